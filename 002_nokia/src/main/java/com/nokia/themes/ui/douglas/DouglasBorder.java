/*
 * Supplies NokiaBorder implementations for the Douglas look: bitmap borders built from eight tile
 * images, and two classic borders drawn with lines and rectangles in fixed colour values. The
 * class is a non-instantiable holder. getBorderType1/2 build a new BitmapBorder on each call, each
 * with its own lazy tile cache, while ClassicType1 and ClassicType2 are single shared instances;
 * sharing them works because the classic classes keep no fields. A BitmapBorder reports its insets
 * from its edge tile sizes and paints the edges first, then the corners over them.
 */
package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.NokiaBorder;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.ui.basic.BasicScreenComponent;
import com.nokia.themes.ui.basic.BitmapPixels;

import java.awt.Insets;

/**
 * <code>DouglasBorder</code> contains static methods for retrieval of border
 * objects that match the graphic specification for Douglas. There are two
 * types of border defined.
 *
 * <table border=1 rules=groups>
 *      <colgroup>
 *          <col>
 *          <col align="center" span="4">
 *      </colgroup>
 *      <tr>
 *          <th> Name</th>
 *          <th> Insets t,l,b,r</th>
 *          <th> Type1</th>
 *          <th> Type2</th>
 *          <th> hbox</th>
 *      </tr>
 *      <tr>
 *          <td width="250" align="left"> A clock with text in it<br>
 *          Nested single pixel border</td>
 *          <td> 4,4,6,6</td>
 *          <td> <img src="docfiles/bordertype1.png" alt="Type 1"></td>
 *          <td valign="middle" style="valign='middle'"><img src="docfiles/bordertype2.png" alt="Type 2"></td>
 *          <td valign="middle" style="valign='middle'"><img src="docfiles/hbox.png" alt="hbox"></td>
 *      </tr>
 *
 * </table>
 *
 */
public abstract class DouglasBorder
{
    public static final NokiaBorder ClassicType1 = new ClassicBorderType1();

    public static final NokiaBorder ClassicType2 = new ClassicBorderType2();

    /** File name of bitmaps that describe type 1 border. */
    private static final String[] TYPE_1_BITMAPS = {
        "qgn_bt1_corner_bl.bmp",
        "qgn_bt1_corner_br.bmp",
        "qgn_bt1_corner_tl.bmp",
        "qgn_bt1_corner_tr.bmp",
        "qgn_bt1_edge_b.bmp",
        "qgn_bt1_edge_l.bmp",
        "qgn_bt1_edge_r.bmp",
        "qgn_bt1_edge_t.bmp",
    };

    /** File name of bitmaps that describe type 2 border. */
    private static final String[] TYPE_2_BITMAPS = {
        "qgn_bt2_corner_bl.bmp",
        "qgn_bt2_corner_br.bmp",
        "qgn_bt2_corner_tl.bmp",
        "qgn_bt2_corner_tr.bmp",
        "qgn_bt2_edge_b.bmp",
        "qgn_bt2_edge_l.bmp",
        "qgn_bt2_edge_r.bmp",
        "qgn_bt2_edge_t.bmp",
    };

    /**
     * Throwing, not only hiding the constructor, also stops instantiation through reflection.
     */
    private DouglasBorder()
    {
        // no instances allowed
        throw new Error("cannot instantiate DouglasBorder");
    }

    /**
     * Returns parametrized type 1 NokiaBorder.
     * @return border that describe type 1 border
     */
    public static NokiaBorder getBorderType1(DouglasLayout layout, NokiaGraphicCategory category)
    {
        // Each call returns a fresh border with an empty cache, so tiles are loaded again for
        // every returned object.
        return new BitmapBorder(layout, category, TYPE_1_BITMAPS);
    }

    /**
     * Returns parametrized type 2 NokiaBorder.
     * @return border that describe type 2 border
     */
    public static NokiaBorder getBorderType2(DouglasLayout layout, NokiaGraphicCategory category)
    {
        return new BitmapBorder(layout, category, TYPE_2_BITMAPS);
    }

    /**
     * Fixes the name list, so callers pass only the layout and category.
     */
    public static class BitmapBorderType2 extends BitmapBorder
    {
        public BitmapBorderType2(DouglasLayout layout, NokiaGraphicCategory category)
        {
            super(layout, category, TYPE_2_BITMAPS);
        }
    }

    public static class BitmapBorderType1 extends BitmapBorder
    {
        public BitmapBorderType1(DouglasLayout layout, NokiaGraphicCategory category)
        {
            super(layout, category, TYPE_1_BITMAPS);
        }
    }

    public static class BitmapBorder implements NokiaBorder
    {
        /**
         * Slot indices into the name and pixel arrays. The TYPE_*_BITMAPS entries are listed in
         * this same order, so reordering either one breaks the mapping.
         */
        private static final int BOTTOM_LEFT_CORNER = 0;
        private static final int BOTTOM_RIGHT_CORNER = 1;
        private static final int TOP_LEFT_CORNER = 2;
        private static final int TOP_RIGHT_CORNER = 3;
        private static final int BOTTOM_EDGE = 4;
        private static final int LEFT_EDGE = 5;
        private static final int RIGHT_EDGE = 6;
        private static final int TOP_EDGE = 7;
        private static final int NUM_BITMAPS = 8;

        private String[] mBitmapNames;
        private BitmapPixels[] mBitmapPixels;
        private NokiaGraphicCategory mGraphicCategory;
        private DouglasLayout mLayout;

        public BitmapBorder(DouglasLayout layout, NokiaGraphicCategory category, String[] bitmapNames)
        {
            // Exactly NUM_BITMAPS names are required, since painting reads every slot index.
            if (bitmapNames.length != NUM_BITMAPS)
            throw new IllegalArgumentException("bitmap count: " + bitmapNames.length);

            // Cloned so that later changes to the caller's array do not change which tiles this
            // border loads.
            this.mBitmapNames = (String[])bitmapNames.clone();
            this.mBitmapPixels = new BitmapPixels[NUM_BITMAPS];
            this.mGraphicCategory = category;
            this.mLayout = layout;
        }

        protected BitmapPixels getPixels(int index)
        {
            BitmapPixels pixels = this.mBitmapPixels[index];
            if (pixels == null)
            {
            // A null name yields BitmapPixels.EMPTY, which is cached like a loaded tile, so the
            // check is not repeated.
            if (this.mBitmapNames[index] != null)
            {
                // getClass() returns the runtime class, so a subclass supplies the class used for
                // resource lookup.
                pixels = new BitmapPixels(BasicScreenComponent.loadBitmap(this.getClass(), this.mLayout, this.mGraphicCategory, mBitmapNames[index]));
            }
            else
            {
                pixels = BitmapPixels.EMPTY;
            }

            this.mBitmapPixels[index] = pixels;
            }
            return pixels;
        }

        /** {@inheritDoc} */
        public java.awt.Insets getInsets()
        {
            // Top and bottom come from the edge tile heights and left and right from the edge tile
            // widths; any of these four tiles not yet cached is loaded here.
            return new java.awt.Insets(
                getPixels(TOP_EDGE).getHeight(),
                getPixels(LEFT_EDGE).getWidth(),
                getPixels(BOTTOM_EDGE).getHeight(),
                getPixels(RIGHT_EDGE).getWidth());
        }

        /** {@inheritDoc} */
        public void paintBorder(NokiaGraphics graphics, int x, int y,
            int width, int height)
        {
            final BitmapPixels blPixels = getPixels(BOTTOM_LEFT_CORNER);
            final BitmapPixels brPixels = getPixels(BOTTOM_RIGHT_CORNER);
            final BitmapPixels tlPixels = getPixels(TOP_LEFT_CORNER);
            final BitmapPixels trPixels = getPixels(TOP_RIGHT_CORNER);
            final BitmapPixels bPixels = getPixels(BOTTOM_EDGE);
            final BitmapPixels lPixels = getPixels(LEFT_EDGE);
            final BitmapPixels rPixels = getPixels(RIGHT_EDGE);
            final BitmapPixels tPixels = getPixels(TOP_EDGE);

            // calculate the edge limit positions (outside the four corners).
            int xEdgeStart = x + tlPixels.getWidth();
            // Example: with x=0, width=20 and corner widths of 3, the top edge covers columns 3 to
            // 16, and the top-right corner starts at column 17.
            int xEdgeEnd = x + width - trPixels.getWidth();
            // The yEdge values bound the bottom edge horizontally, between the widths of the
            // bottom corners.
            int yEdgeStart = x + blPixels.getWidth();
            int yEdgeEnd = x + width - brPixels.getWidth();

            // calculate positions of the right and bottom edges. top and left coincide with x and y
            int rEdgeX = x + width - rPixels.getWidth();
            int tEdgeY = y + tPixels.getHeight() - 1;
            int bEdgeY = y + height - bPixels.getHeight();
            // From here on y is the bottom of the border; y - height gives the top again, and each
            // bottom corner sits at y minus its own height.
            y += height;

            // top edge
            for (int i = xEdgeStart; i < xEdgeEnd; i++)
            {
                // One edge copy is painted per pixel step, each one column or row past the
                // previous copy.
                tPixels.paint(graphics, i, y - height);
            }

            // bottom edge
            for (int i = yEdgeStart; i < yEdgeEnd; i++)
            {
                bPixels.paint(graphics, i, bEdgeY);
            }

            // left and right edges
            for (int i = tEdgeY; i < bEdgeY; i++)
            {
                // The left edge runs at x and the right edge at rEdgeX, for rows from tEdgeY up to
                // but not including bEdgeY.
                lPixels.paint(graphics, x, i);
                rPixels.paint(graphics, rEdgeX, i);
            }

            // the four corners
            tlPixels.paint(graphics, x, y - height);
            // Corners are painted after the edges, so they cover any edge pixels beneath them; the
            // top-right corner starts at xEdgeEnd and the bottom-right at yEdgeEnd.
            trPixels.paint(graphics, xEdgeEnd, y - height);
            blPixels.paint(graphics, x, y - blPixels.getHeight());
            brPixels.paint(graphics, yEdgeEnd, y - brPixels.getHeight());
        }
    }

    private static class ClassicBorderType2 implements NokiaBorder
    {
        /** {@inheritDoc} */
        public java.awt.Insets getInsets()
        {
            // Two pixels on each side cover the two one-pixel rectangles, which are offset from
            // each other by one.
            return new java.awt.Insets(2, 2, 2, 2);
        }

        /** {@inheritDoc} */
        public void paintBorder(NokiaGraphics graphics, int x, int y,
            int width, int height)
        {
            graphics.setColor(0xDD);
            graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
            graphics.setColor(0xF2);
            // Drawn second, this rectangle wins wherever the two overlap.
            graphics.drawRect(x, y, width - 2, height - 2);
        }
    }

    private static class ClassicBorderType1 implements NokiaBorder
    {
        /** {@inheritDoc} */
        public java.awt.Insets getInsets()
        {
            // The right and bottom insets are two larger than top and left, to make room for the
            // two shadow lines.
            return new java.awt.Insets(4, 4, 6, 6);
        }

        /** {@inheritDoc} */
        public void paintBorder(NokiaGraphics graphics, int x, int y,
            int width, int height)
        {
            // The outer shadow line runs along the bottom row and right column, starting four
            // pixels in from the top-left.
            graphics.setColor(0x2B); // bottom right shadow
            graphics.drawLine(
                x + 4,
                y + height - 1,
                x + width - 1,
                y + height - 1);
            graphics.drawLine(
                x + width - 1,
                y + 4,
                x + width - 1,
                y + height - 2);

            // A second shadow line, one pixel further in.
            graphics.setColor(0x56); // bottom right shadow
            graphics.drawLine(
                x + 2,
                y + height - 2,
                x + width - 2,
                y + height - 2);
            graphics.drawLine(
                x + width - 2,
                y + 2,
                x + width - 2,
                y + height - 3);

            // All around border
            graphics.setColor(0xD7);
            // Four nested rectangles follow, each one pixel further in and two pixels narrower and
            // shorter than the one before.
            graphics.drawRect(
                x,
                y,
                width - 3,
                height - 3);

            graphics.setColor(0); // inner
            graphics.drawRect(
                x + 1,
                y + 1,
                width - 5,
                height - 5);

            graphics.setColor(0xE6);
            graphics.drawRect(
                x + 2,
                y + 2,
                width - 7,
                height - 7);

            graphics.setColor(0xE4);
            graphics.drawRect(
                x + 3,
                y + 3,
                width - 9,
                height - 9);
        }

    }


}
