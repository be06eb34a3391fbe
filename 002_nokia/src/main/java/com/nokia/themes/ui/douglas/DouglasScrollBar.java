package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.ui.basic.BasicScreenComponent;

/**
 * Scroll bar component for Douglas menu areas.
 */
public class DouglasScrollBar extends BasicScreenComponent {

    /**
     * The width of the scrollbar.
     */
    public static final int WIDTH = 4;

    /**
     * The height of the scrollbar.
     */
    public static final int HEIGHT = 98;


    /**
     * These defaults give a range of 0 to 10 with a block of 1 until setValues or setLimits
     * changes them.
     */
    private int minPosition = 0;
    private int maxPosition = 10;
    private int position = 0;
    private int blockSize = 1;
    private ScrollBarPainter mPainter;

    /**
     * Creates a new scrollbar sized to the layout's menu scroll zone.
     *
     * @param category the graphic category for the bar
     * @param layout   the layout providing the size
     */
    public DouglasScrollBar(NokiaGraphicCategory category, DouglasLayout layout) {
        // The size comes from the layout's menu scroll zone, not from WIDTH and HEIGHT.
        super(category, layout.getMenuScrollZ().getWidth(), layout.getMenuScrollZ().getHeight());
        setPainter(category);
    }

    /**
     * Creates a new scrollbar with explicit parameters.
     *
     * @param category  the graphic category for the bar
     * @param min       the minimum scrollbar position
     * @param max       the maximum scrollbar position
     * @param position  the initial scrollbar position
     * @param blockSize the block size
     * @param layout    the layout providing the size
     */
    public DouglasScrollBar(NokiaGraphicCategory category, int min, int max, int position, int blockSize,
                            DouglasLayout layout) {
        this(category, layout);
        setValues(min, max, position, blockSize);
        setPainter(category);
    }

    /**
     * Creates a new scroller with default limits and dimensions.
     *
     * @param category the graphic category for the bar
     */
    public DouglasScrollBar(NokiaGraphicCategory category) {
        super(category, WIDTH, HEIGHT);
        setPainter(category);
    }

    /**
     * Creates a new scrollbar with explicit parameters and default height.
     *
     * @param category  the graphic category for the bar
     * @param min       the minimum scrollbar position
     * @param max       the maximum scrollbar position
     * @param position  the initial scrollbar position
     * @param blockSize the block size
     */
    public DouglasScrollBar(NokiaGraphicCategory category, int min, int max, int position, int blockSize) {
        this(category);
        setValues(min, max, position, blockSize);
    }

    /**
     * Modifies all the scrollbar attributes at once to avoid multiple
     * revalidations of the same component.
     *
     * @param min       the minimum scrollbar position
     * @param max       the maximum scrollbar position
     * @param position  the scrollbar position, clamped to the range
     * @param blockSize the block size
     */
    public void setValues(int min, int max, int position, int blockSize) {
        // Reversed limits are swapped and the position is clamped into them. For example,
        // setValues(10, 2, 15, 3) gives min 2, max 10 and position 10. Only one change event
        // fires.
        this.minPosition = Math.min(min, max);
        this.maxPosition = Math.max(min, max);
        this.position = Math.max(Math.min(position, this.maxPosition), this.minPosition);
        this.blockSize = blockSize;
        fireComponentChanged();
    }

    /**
     * Changes the thumb position in the scrollbar.
     *
     * @param position the new thumb position
     */
    public void setPosition(int position) {
        // Unlike setValues, this stores the position unclamped, so getPosition can return a value
        // outside the limits. paintComponent clamps it only when drawing.
        if (this.position != position) {
            this.position = position;
            fireComponentChanged();
        }
    }

    /**
     * Gets the thumb position.
     *
     * @return the thumb position
     */
    public int getPosition() {
        return position;
    }

    /**
     * Changes the block size.
     *
     * @param blockSize the blocks size
     */
    public void setBlockSize(int blockSize) {
        if (this.blockSize != blockSize) {
            this.blockSize = blockSize;
            fireComponentChanged();
        }
    }

    /**
     * Gets the block size.
     *
     * @return the block size
     */
    public int getBlockSize() {
        return blockSize;
    }

    /**
     * Sets the range limits.
     *
     * @param min the minimum position
     * @param max the maximum position
     */
    public void setLimits(int min, int max) {
        if (min != this.minPosition || max != this.maxPosition) {
            // The stored position is not re-clamped to the new limits here.
            this.minPosition = Math.min(min, max);
            this.maxPosition = Math.max(min, max);
            fireComponentChanged();
        }
    }

    /**
     * Gets the min position.
     *
     * @return the min position
     */
    public int getMinPosition() {
        return minPosition;
    }

    /**
     * Gets the max position.
     *
     * @return the max position
     */
    public int getMaxPosition() {
        return maxPosition;
    }

    private void setPainter(NokiaGraphicCategory category) {
        // CLASSIC_2004 shares the Classic 2003 painter. Any other category, including null, gets
        // the default painter.
        if (category == NokiaGraphicCategory.CLASSIC_2004) {
            setPainter(new Classic2003BarPainter());
        }
        else if (category == NokiaGraphicCategory.EXPRESSION_2004) {
            setPainter(new Expression2004BarPainter());
        }
        else if (category == NokiaGraphicCategory.CLASSIC_2003) {
            setPainter(new Classic2003BarPainter());
        }
        else if (category == NokiaGraphicCategory.FASHION_2004) {

            setPainter(new Fashion2004BarPainter());
        }
        else {
            setPainter(new DefaultBarPainter());
        }
    }

    /**
     * Sets the painter for the scroller bar.
     *
     * @param painter the new painter object
     */
    protected void setPainter(ScrollBarPainter painter) {
        this.mPainter = painter;
    }

    public void paintComponent(NokiaGraphics g, int x, int y) {
        int barHeight = getHeight();
        final NokiaGraphicCategory category = getGraphicCategory();

        // This is a clamped local copy; the field keeps whatever setPosition stored.
        int position = Math.max(Math.min(this.position, maxPosition), minPosition);
        // For the default range 0 to 10 with block 1 this is 11.
        int barSize = maxPosition - minPosition + blockSize;

        final int thumbMinSize;
        final int thumbTopMargin;
        final int thumbBottomMargin;
        // Classic 2003 uses a minimum thumb of 14 pixels; every other category uses 9.
        if (category == NokiaGraphicCategory.CLASSIC_2003) {
            thumbMinSize = 14;
            thumbTopMargin = 1;
            thumbBottomMargin = 1;
        }
        else {
            thumbMinSize = 9;
            thumbTopMargin = 1;
            thumbBottomMargin = 1;
        }

        int thumbSize;
        int range = barHeight - thumbTopMargin - thumbBottomMargin;
        // barSize is 0 when max - min + blockSize is 0, for example min equal to max with block 0.
        // The thumb then fills the space between the margins.
        if (barSize == 0) {
            thumbSize = range;
        }
        else {
            // Integer division truncates before the bounds apply. With height 98 and barSize 11,
            // 98 * 1 / 11 gives 8, which is then raised to the minimum of 9.
            thumbSize = Math.max(Math.min(barHeight * blockSize / barSize, range), thumbMinSize);
        }

        // center the thumb on the position, kept within the bar margins
        int thumbPos = Math.min(Math.max(
                0, (int) (range * (position + 0.5 - minPosition) / (barSize))
                        - thumbSize / 2) + thumbTopMargin,
                barHeight - thumbBottomMargin - thumbSize) + y;
        // Worked example for the default category, height 98, range 0 to 10, block 1 and position
        // 5. The range is 96, and 96 * 5.5 / 11 = 48. Subtracting half the 9-pixel thumb gives 44,
        // and adding the top margin gives 45, which is within the limit of 88. The thumb therefore
        // starts at y + 45 and ends before y + 54.
        int thumbStartY = thumbPos;
        int thumbEndY = thumbPos + thumbSize;

        // Every constructor calls setPainter(category), so a painter is always set unless a
        // subclass passes null to setPainter.
        mPainter.paintBar(g, barHeight, thumbSize, x, y, thumbStartY, thumbEndY);
    }

    /**
     * Interface for the platform-specific painters for scroll bars.
     */
    public interface ScrollBarPainter {
        void paintBar(NokiaGraphics g, int barHeight, int thumbSize, int x, int y, int thumbStart, int thumbEnd);
    }

    /**
     * Scrollbar painter for Fashion 2004.
     */
    static class Fashion2004BarPainter implements ScrollBarPainter {

        private static final int BAR_WIDTH = 3;

        private static final int COLOUR_SCHEME_SCROLLBAR_1 = 231;

        public void paintBar(NokiaGraphics g, int barHeight, int thumbSize, int x, int y,
                             int thumbStart, int thumbEnd) {
            g.setColor(0);
            // The background is BAR_WIDTH + 1 pixels wide, so the 3-pixel thumb drawn one pixel in
            // ends flush with its right side.
            g.fillRect(x, y, BAR_WIDTH + 1, barHeight);


            g.setColor(COLOUR_SCHEME_SCROLLBAR_1);
            g.fillRect(x + 1, thumbStart, BAR_WIDTH, thumbSize);
        }
    }

    /**
     * Scrollbar painter for Expression 2004.
     */
    static class Expression2004BarPainter implements ScrollBarPainter {
        private static final int COLOUR_SCHEME_SCROLLBAR_1 = 215;
        private static final int COLOUR_SCHEME_SCROLLBAR_2 = 227;
        private static final int COLOUR_SCHEME_SCROLLBAR_3 = 0;
        private static final int COLOUR_SCHEME_SCROLLBAR_4 = 230;

        public void paintBar(NokiaGraphics g, int barHeight, int thumbSize, int x, int y,
                             int thumbStart, int thumbEnd) {
            // Outline above and below the thumb
            g.setColor(COLOUR_SCHEME_SCROLLBAR_4);
            // The lines stop at thumbStart - 2 so they do not overlap the rectangle filled from
            // thumbStart - 1.
            g.drawLine(x + 2, y, x + 2, thumbStart - 2);
            g.drawLine(x + 2, thumbEnd + 1, x + 2, y + barHeight - 1);

            g.setColor(COLOUR_SCHEME_SCROLLBAR_2);
            g.drawLine(x + 3, y, x + 3, thumbStart - 2);
            g.drawLine(x + 3, thumbEnd + 1, x + 3, y + barHeight);

            g.setColor(COLOUR_SCHEME_SCROLLBAR_1);

            g.fillRect(x, thumbStart - 1, 3, thumbSize);

            // Thumb
            g.setColor(COLOUR_SCHEME_SCROLLBAR_2);
            g.fillRect(x + 1, thumbStart, 3, thumbSize);
            g.setColor(COLOUR_SCHEME_SCROLLBAR_3);
            // The inner line starts two pixels below the top of the thumb.
            g.fillRect(x + 2, thumbStart + 2, 1, thumbSize - 2);

        }
    }

    /**
     * Scrollbar painter for Classic 2003.
     */
    static class Classic2003BarPainter implements ScrollBarPainter {

        private static int BAR_WIDTH = 2;
        private static int SHADOW_WIDTH = 2;

        private static final int COLOUR_SCHEME_SCROLLBAR_1 = 0;
        private static final int COLOUR_SCROLLBAR_3 = 218;
        private static final int COLOUR_SCHEME_SCROLLBAR_3 = 231;
        private static final int COLOUR_SCHEME_SCROLLBAR_4 = 239;
        private static final int COLOUR_SCROLLBAR_5 = 218;
        private static final int COLOUR_SCROLLBAR_SHADOW = 43;

        private static final int COLOUR_SCROLLBAR_2 = 217;

        public void paintBar(NokiaGraphics g, int barHeight, int thumbSize, int x, int y,
                             int thumbStart, int thumbEnd) {

            // First draw the thumb
            g.setColor(COLOUR_SCHEME_SCROLLBAR_1);
            // The thumb is drawn first. The background afterwards only covers rows above
            // thumbStart and from thumbEnd on, so the two never overlap.
            g.drawLine(x, thumbStart, x, thumbEnd - 1);

            // top thumb edge
            g.drawLine(x + 1, thumbStart, x + 3, thumbStart);

            g.setColor(COLOUR_SCROLLBAR_2);
            g.drawLine(x + 1, thumbStart + 1, x + 3, thumbStart + 1);   // top thumb edge
            g.drawLine(x + 1, thumbStart + 2, x + 1, thumbEnd - 2);     // left thumb edge

            g.setColor(COLOUR_SCROLLBAR_3);
            g.drawLine(x + 2, thumbStart + 2, x + 2, thumbEnd - 3);     // thumb fill

            g.setColor(COLOUR_SCHEME_SCROLLBAR_4);
            g.drawLine(x + 3, thumbStart + 2, x + 3, thumbEnd - 2);     // right edge

            g.putPixel(x + 2, thumbEnd - 2);

            g.setColor(COLOUR_SCROLLBAR_3);
            g.putPixel(x + 1, thumbEnd - 2);

            // Draw the background bar
            g.setColor(COLOUR_SCHEME_SCROLLBAR_1);
            g.drawLine(x, y, x, thumbStart - 1);

            g.setColor(COLOUR_SCHEME_SCROLLBAR_3);  // scrollbar bg
            // The heights thumbStart - y and y + barHeight - thumbEnd, together with the thumb,
            // cover the full barHeight.
            g.fillRect(x + 1, y, BAR_WIDTH, thumbStart - y);
            g.fillRect(x + 1, thumbEnd, BAR_WIDTH, y + barHeight - thumbEnd);

            g.setColor(COLOUR_SCROLLBAR_SHADOW);
            g.drawLine(x + 3, y, x + 3, thumbStart - 1);
            g.drawLine(x + 3, thumbEnd, x + 3, y + barHeight - 1);
        }
    }

    /**
     * Default scrollbar painter.
     */
    static class DefaultBarPainter implements ScrollBarPainter {

        private static int BAR_WIDTH = 2;

        private static int SHADOW_WIDTH = 2;

        public void paintBar(NokiaGraphics g, int barHeight, int thumbSize, int x, int y,
                             int thumbStart, int thumbEnd) {

            g.setColor(0);      // left outline
            g.drawLine(x, y, x, thumbStart - 1);

            // bar background above and below the thumb
            int COLOUR_SCROLLBAR_1 = 231;
            // The two fills leave out exactly the thumb rows from thumbStart to thumbEnd - 1,
            // which are painted last.
            g.setColor(COLOUR_SCROLLBAR_1);
            g.fillRect(x + 1, y, BAR_WIDTH, thumbStart - y);
            g.fillRect(x + 1, thumbEnd, BAR_WIDTH, y + barHeight - thumbEnd);

            // paint shadow
            int COLOUR_SCROLLBAR_SHADOW = 43;
            g.setColor(COLOUR_SCROLLBAR_SHADOW);
            g.drawLine(x + 3, y, x + 3, thumbStart - 1);
            g.drawLine(x + 3, thumbEnd, x + 3, y + barHeight - 1);

            // outline the thumb
            g.setColor(0);
            g.drawLine(x, thumbStart, x, thumbEnd - 1);             // left edge
            g.drawLine(x + 1, thumbStart, x + 3, thumbStart);           // top edge
            g.drawLine(x + 1, thumbEnd - 1, x + 3, thumbEnd - 1);   // bottom edge

            // fill the thumb
            g.setColor(244);
            // The fill is inset by one row at the top and bottom so the outline rows at thumbStart
            // and thumbEnd - 1 stay visible.
            g.fillRect(x + 1, thumbStart + 1, 3, thumbSize - 2);
        }
    }
}
