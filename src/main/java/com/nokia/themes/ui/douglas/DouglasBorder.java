/*
 * Supplies borders for screen components: two fixed-colour borders drawn with lines and
 * rectangles, and a bitmap border assembled from four corner and four edge bitmaps. Each
 * implementation reports the space it occupies as Insets and paints inside the given rectangle.
 * The bitmap border loads each piece on first use and caches it. The name arrays must list the
 * pieces in the order of its index constants.
 */
package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.NokiaBorder;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.ui.basic.BasicScreenComponent;
import com.nokia.themes.ui.basic.BitmapPixels;

import java.awt.Insets;

public abstract class DouglasBorder
{
  /**
   * Only the static members are meant for use; construction always fails.
   */
  private DouglasBorder() {
    throw new Error("cannot instantiate DouglasBorder");
  }
  
  /**
   * Order must match BitmapBorder's index constants: bottom-left, bottom-right, top-left and
   * top-right corners, then bottom, left, right and top edges.
   */
  private static final String[] TYPE_1_BITMAPS = new String[] {
    "qgn_bt1_corner_bl.bmp",
    "qgn_bt1_corner_br.bmp",
    "qgn_bt1_corner_tl.bmp",
    "qgn_bt1_corner_tr.bmp",
    "qgn_bt1_edge_b.bmp",
    "qgn_bt1_edge_l.bmp",
    "qgn_bt1_edge_r.bmp",
    "qgn_bt1_edge_t.bmp",
  };
  
  private static final String[] TYPE_2_BITMAPS = new String[] {
    "qgn_bt2_corner_bl.bmp",
    "qgn_bt2_corner_br.bmp",
    "qgn_bt2_corner_tl.bmp",
    "qgn_bt2_corner_tr.bmp",
    "qgn_bt2_edge_b.bmp",
    "qgn_bt2_edge_l.bmp",
    "qgn_bt2_edge_r.bmp",
    "qgn_bt2_edge_t.bmp",
  };
  
  private static class ClassicBorderType1 implements NokiaBorder
  {
    public Insets getInsets() {
      // Top and left take four pixels for the four nested rectangles; right and bottom take two
      // more for the two offset lines drawn beside them.
      return new Insets(4, 4, 6, 6);
    }
    
    public void paintBorder(NokiaGraphics g, int x, int y, int width, int height) {
      g.setColor(0x2b);
      // These lines run along the bottom and right sides only, starting further in, so the extra
      // band appears just on those two sides.
      g.drawLine(x + 4, y + height - 1, x + width - 1, y + height - 1);
      g.drawLine(x + width - 1, y + 4, x + width - 1, y + height - 2);
      
      g.setColor(0x56);
      g.drawLine(x + 2, y + height - 2, x + width - 2, y + height - 2);
      g.drawLine(x + width - 2, y + 2, x + width - 2, y + height - 3);
      
      g.setColor(0xd7);
      // Each later rectangle starts one pixel further in and is two pixels smaller in each size,
      // shrinking by one pixel per side.
      g.drawRect(x, y, width - 3, height - 3);
      
      g.setColor(0x00);
      g.drawRect(x + 1, y + 1, width - 5, height - 5);
      
      g.setColor(0xe6);
      g.drawRect(x + 2, y + 2, width - 7, height - 7);
      
      g.setColor(0xe4);
      g.drawRect(x + 3, y + 3, width - 9, height - 9);
    }
    
  }
  
  private static class ClassicBorderType2 implements NokiaBorder
  {
    public Insets getInsets() {
      return new Insets(2, 2, 2, 2);
    }
    
    public void paintBorder(NokiaGraphics g, int x, int y, int width, int height) {
      g.setColor(0xdd);
      // The two rectangles are offset by one pixel, matching the two-pixel inset on every side.
      g.drawRect(x + 1, y + 1, width - 2, height - 2);
      
      g.setColor(0xf2);
      g.drawRect(x, y, width - 2, height - 2);
    }
    
  }
  
  public static class BitmapBorder implements NokiaBorder
  {
    private static final int BOTTOM_LEFT_CORNER = 0;
    private static final int BOTTOM_RIGHT_CORNER = 1;
    private static final int TOP_LEFT_CORNER = 2;
    private static final int TOP_RIGHT_CORNER = 3;
    private static final int BOTTOM_EDGE = 4;
    private static final int LEFT_EDGE = 5;
    private static final int RIGHT_EDGE = 6;
    private static final int TOP_EDGE = 7;
    
    private static final int NUM_BITMAPS = 8;
    
    /**
     * mBitmapPixels caches each loaded piece under the same index as its name.
     */
    private String[] mBitmapNames;
    private BitmapPixels[] mBitmapPixels;
    private NokiaGraphicCategory mGraphicCategory;
    private DouglasLayout mLayout;
    
    public BitmapBorder(DouglasLayout layout, NokiaGraphicCategory graphicCategory, String[] bitmapNames) {
      if (bitmapNames.length != NUM_BITMAPS) {
        throw new IllegalArgumentException("bitmap count: " + bitmapNames.length);
      }
      
      // Cloned so that later changes to the caller's array do not affect this border.
      mBitmapNames = (String[]) bitmapNames.clone();
      mBitmapPixels = new BitmapPixels[NUM_BITMAPS];
      mGraphicCategory = graphicCategory;
      mLayout = layout;
    }
    
    protected BitmapPixels getPixels(int index) {
      BitmapPixels pixels = mBitmapPixels[index];
      
      if (pixels == null) {
        // A null name yields BitmapPixels.EMPTY instead of a load, and that result is cached like
        // a loaded bitmap.
        if (mBitmapNames[index] != null) {
          // getClass() is the runtime class, so for BitmapBorderType1 or BitmapBorderType2 the
          // subclass is what loadBitmap receives.
          pixels = new BitmapPixels(BasicScreenComponent.loadBitmap(getClass(), mLayout, mGraphicCategory, mBitmapNames[index]));
        }
        else {
          pixels = BitmapPixels.EMPTY;
        }
        mBitmapPixels[index] = pixels;
      }
      
      return pixels;
    }
    
    public Insets getInsets() {
      // Insets come from the edge pieces only; corner sizes do not count.
      return new Insets(
        getPixels(TOP_EDGE).getHeight(),
        getPixels(LEFT_EDGE).getWidth(),
        getPixels(BOTTOM_EDGE).getHeight(),
        getPixels(RIGHT_EDGE).getWidth());
    }
    
    public void paintBorder(NokiaGraphics g, int x, int y, int width, int height) {
      final BitmapPixels bl = getPixels(BOTTOM_LEFT_CORNER);
      final BitmapPixels br = getPixels(BOTTOM_RIGHT_CORNER);
      final BitmapPixels tl = getPixels(TOP_LEFT_CORNER);
      final BitmapPixels tr = getPixels(TOP_RIGHT_CORNER);
      final BitmapPixels b = getPixels(BOTTOM_EDGE);
      final BitmapPixels l = getPixels(LEFT_EDGE);
      final BitmapPixels r = getPixels(RIGHT_EDGE);
      final BitmapPixels t = getPixels(TOP_EDGE);
      
      final int startTX = x + tl.getWidth();
      final int endTX = x + width - tr.getWidth();
      final int startBX = x + bl.getWidth();
      final int endBX = x + width - br.getWidth();
      final int rightX = x + width - r.getWidth();
      // Side edges start one row above the top edge's last row and stop where the bottom edge
      // begins.
      final int startY = y + t.getHeight() - 1;
      final int endY = y + height - b.getHeight();
      final int bottomY = y + height;
      
      // Edge bitmaps are stamped once per pixel position; for example, with width 20 and 3-pixel
      // top corners the top edge is stamped at x+3 through x+16 and the top-right corner goes at
      // x+17.
      for (int i = startTX; i < endTX; ++i) {
        t.paint(g, i, y);
      }

      for (int i = startBX; i < endBX; ++i) {
        b.paint(g, i, endY);
      }

      for (int i = startY; i < endY; ++i) {
        l.paint(g, x, i);
        r.paint(g, rightX, i);
      }
      
      // Corners are painted last, so they cover any edge pixels that reached into them.
      tl.paint(g, x, y);
      tr.paint(g, endTX, y);
      bl.paint(g, x, bottomY - bl.getHeight());
      br.paint(g, endBX, bottomY - br.getHeight());
    }
    
  }
  
  /**
   * The subclass fixes the type 1 names; getBorderType1 builds a plain BitmapBorder with the same
   * names.
   */
  public static class BitmapBorderType1 extends BitmapBorder {
    public BitmapBorderType1(DouglasLayout layout, NokiaGraphicCategory graphicCategory) {
      super(layout, graphicCategory, TYPE_1_BITMAPS);
    }
  }
  
  public static class BitmapBorderType2 extends BitmapBorder {
    public BitmapBorderType2(DouglasLayout layout, NokiaGraphicCategory graphicCategory) {
      super(layout, graphicCategory, TYPE_2_BITMAPS);
    }
  }
  
  
  /**
   * The classic borders hold no fields, so one shared instance of each serves every caller.
   */
  public static final NokiaBorder ClassicType1 = new ClassicBorderType1();
  public static final NokiaBorder ClassicType2 = new ClassicBorderType2();
  
  public static NokiaBorder getBorderType1(DouglasLayout layout, NokiaGraphicCategory graphicCategory) {
    return new BitmapBorder(layout, graphicCategory, TYPE_1_BITMAPS);
  }
  
  public static NokiaBorder getBorderType2(DouglasLayout layout, NokiaGraphicCategory graphicCategory) {
    return new BitmapBorder(layout, graphicCategory, TYPE_2_BITMAPS);
  }

}
