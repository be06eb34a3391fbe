/*
 * Draws a battery meter: an indicator bitmap plus a column of level bars, where each bar below the
 * current index uses an "on" bitmap and the rest an "off" bitmap. setBatteryLevel takes a raw
 * level on a 0 to MAX_BATTERY_LEVEL scale, and adjustLevel maps it to an index within the layout's
 * bar count. paintComponent reads that index. Bar bitmaps are loaded on first use and cached per
 * bar. The nested Simple and SimpleMini variants instead paint one whole-meter bitmap chosen by
 * the index, and create picks the variant from the layout type.
 */
package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.ui.basic.BasicScreenComponent;
import com.nokia.themes.ui.basic.BitmapPixels;
import com.nokia.themes.util.BMPImage;

public class DouglasBatteryBar extends BasicScreenComponent {

  /**
   * Raw levels are on a 0 to 7 scale, and this value also sizes the bitmap caches, so a bar index
   * must stay below it.
   */
  public static final int MAX_BATTERY_LEVEL = 7;
  public static final int BATTERY_LEVEL_SCALE = MAX_BATTERY_LEVEL;

  /**
   * Default spacing in pixels between bars; the constructor replaces it with the layout's gap.
   */
  public static final int BATT_GAP = 1;

  private static final String BATTERY_INDICATOR = "qgn_indi_battery.bmp";

  private static final String[] BATTERY_ON = {
    "qgn_indi_battery_bar1_on.bmp",
    "qgn_indi_battery_bar2_on.bmp",
    "qgn_indi_battery_bar3_on.bmp",
    "qgn_indi_battery_bar4_on.bmp",
    "qgn_indi_battery_bar5_on.bmp",
    "qgn_indi_battery_bar6_on.bmp",
    "qgn_indi_battery_bar7_on.bmp",
  };

  private static final String[] BATTERY_OFF = {
    "qgn_indi_battery_bar1_off.bmp",
    "qgn_indi_battery_bar2_off.bmp",
    "qgn_indi_battery_bar3_off.bmp",
    "qgn_indi_battery_bar4_off.bmp",
    "qgn_indi_battery_bar5_off.bmp",
    "qgn_indi_battery_bar6_off.bmp",
    "qgn_indi_battery_bar7_off.bmp",
  };

  private static final String[] MINI_BATTERY_ON = {
    "qgn_sd_indi_battery_bar1_on.bmp",
    "qgn_sd_indi_battery_bar2_on.bmp",
    "qgn_sd_indi_battery_bar3_on.bmp",
    "qgn_sd_indi_battery_bar4_on.bmp",
  };

  /**
   * Raw level as last set, returned by getBatteryLevel and compared to detect changes; _adjLevel
   * is the mapped bar index used for painting.
   */
  private int _batteryLevel = 4;
  private int _adjLevel = 4;

  private int _batteryLevelCount = MAX_BATTERY_LEVEL;

  private DouglasLayout _layout = null;

  private int _levelGap = BATT_GAP;

  private BitmapPixels indicatorPixels;
  /**
   * Per-bar caches filled lazily; batteryOnPixels is protected so SimpleMini can store its own
   * bitmaps in the same slots.
   */
  protected BitmapPixels[] batteryOnPixels = new BitmapPixels[MAX_BATTERY_LEVEL];
  private BitmapPixels[] batteryOffPixels = new BitmapPixels[MAX_BATTERY_LEVEL];

  public DouglasBatteryBar(DouglasLayout layout, NokiaGraphicCategory category) {
    this(layout, category, MAX_BATTERY_LEVEL);
  }

  public DouglasBatteryBar(DouglasLayout layout, NokiaGraphicCategory category, int level) {
    // Height reserves the indicator zone, the bar zone and one extra pixel; width comes from the
    // indicator zone alone.
    super(category, layout.getBatteryZ().getWidth(), layout.getBatteryZ().getHeight() + layout.getBatteryBarZ().getHeight() + 1);
    _layout = layout;
    _levelGap = layout.getLevelGap();
    // The count is set before the level so that adjustLevel maps against this layout's bar count.
    setBatteryLevelCount(layout.getBatteryLevels());
    setBatteryLevel(level);
  }

  public int getBatteryLevel() {
    return _batteryLevel;
  }
  
  protected int getBatteryIndex() {
    return _adjLevel;
  }

  public void setBatteryLevel(int level) {
    
    // Only negative levels are rejected; larger levels reach adjustLevel unchecked.
    if (level < 0) {
      throw new IllegalArgumentException(Integer.toString(level));
    }
    
    // Convert from level of MAX_BATTERY_LEVEL to our battery count
    _adjLevel = adjustLevel(level);
    
    // Listeners hear only of a changed raw level, but the index above is recomputed on every call,
    // so a new bar count takes effect on the next call.
    if (_batteryLevel != level) {
      _batteryLevel = level;
      fireComponentChanged();
    }
  }
  
  /**
   * Scales proportionally, with integer division rounding down: with 4 bars, level 5 gives 5*4/7 =
   * 2 lit bars and level 7 gives 4.
   */
  protected int adjustLevel(int level) {
    return (level * _batteryLevelCount) / MAX_BATTERY_LEVEL;
  }

  public void setBatteryLevelCount(int level) {

    if (level < 0 || level > MAX_BATTERY_LEVEL) {
      throw new IllegalArgumentException(Integer.toString(level));
    }

    // _adjLevel is not remapped here; it changes only on the next setBatteryLevel.
    _batteryLevelCount = level;
  }

  public int getBatteryLevelCount() {
    return _batteryLevelCount;
  }

  public void paintComponent(NokiaGraphics g, int x, int y) {
    DouglasLayout layout = getLayout();
    int alpha = 255;
    
    // DouglasSix draws the indicator at the battery zone's y from the layout, not at the y
    // argument, and then one whole-meter bitmap; both are loaded on each paint rather than taken
    // from the caches.
    if (layout instanceof DouglasLayout.DouglasSix) {
      BMPImage batteryIndD6 = loadBattBitmap(BATTERY_INDICATOR);
      g.drawImage(batteryIndD6.createImage(alpha), x, layout.getBatteryZ().getY());  

      // Index 0 draws no meter bitmap; index n uses BATTERY_ON[n - 1].
      if (getBatteryIndex() > 0) {
        BMPImage batteryD6 = loadBattBitmap(BATTERY_ON[getBatteryIndex() - 1]);
        g.drawImage(batteryD6.createImage(alpha), x, y);
      }
    }
    else {
      int batteryX, batteryY;
      BitmapPixels pixels;

      // Paint battery indicator
      pixels = getIndicatorPixels();
      batteryX = x;
      // The indicator is offset by the distance between the battery zone and the bar zone, keeping
      // their layout positions relative to each other.
      batteryY = y + (layout.getBatteryZ().getY() - layout.getBatteryBarZ().getY());
      g.putPixels(batteryX, batteryY, pixels.getPixels(), pixels.getWidth(), alpha);

      // Paint the battery state, top bar first
      batteryY = y;
      boolean paintOn = true;
      int battLev = getBatteryIndex();
      // Bars run from the top (highest index) down; bar i is lit when i is below the index, so
      // with 7 bars and index 3 the top four are off and the bottom three on.
      for (int i = _batteryLevelCount - 1; i >= 0; --i) {
        paintOn = i < battLev;
        pixels = paintOn ? getBatteryOnPixels(i) : getBatteryOffPixels(i);

        // Right-aligns each bar within the component width, since bar bitmaps can differ in width.
        batteryX = x + getWidth() - pixels.getWidth();
        g.putPixels(batteryX, batteryY, pixels.getPixels(), pixels.getWidth(), alpha);

        // Steps down by this bar's own height plus the gap, so bars of different heights stack
        // without overlap.
        batteryY += pixels.getHeight() + _levelGap;
      }
    }
  }

  protected DouglasLayout getLayout() {
    return _layout;
  }

  protected void setGap(int gap) {
    _levelGap = gap;
  }

  protected BitmapPixels getIndicatorPixels() {
    if (indicatorPixels == null) {
      indicatorPixels = new BitmapPixels(loadBattBitmap(BATTERY_INDICATOR));
    }
    return indicatorPixels;
  }

  protected BitmapPixels getBatteryOnPixels(int level) {
    BitmapPixels pixels = batteryOnPixels[level];
    if (pixels == null) {
      pixels = new BitmapPixels(loadBattBitmap(BATTERY_ON[level]));
      batteryOnPixels[level] = pixels;
    }
    return pixels;
  }

  protected BitmapPixels getBatteryOffPixels(int level) {
    BitmapPixels pixels = batteryOffPixels[level];
    if (pixels == null) {
      pixels = new BitmapPixels(loadBattBitmap(BATTERY_OFF[level]));
      batteryOffPixels[level] = pixels;
    }
    return pixels;
  }

  protected BMPImage loadBattBitmap(String filename) {
    return loadBitmap(getResClass(), getLayout(), getGraphicCategory(), filename);
  }

  /**
   * Paints a single on-bitmap selected by the index, without the indicator or off bitmaps.
   */
  public static class Simple extends DouglasBatteryBar
  {
    public Simple(DouglasLayout layout, NokiaGraphicCategory category, int level) {
      super(layout, category, level);
    }

    public void paintComponent(NokiaGraphics g, int x, int y) {
      BitmapPixels pixels = getBatteryOnPixels(getBatteryIndex());
      g.putPixels(x, y, pixels.getPixels(), pixels.getWidth(), 255);
    }
    
    protected int adjustLevel(int level)
    {
    	// Subtracting one yields a zero-based bitmap index from 0 to count - 1: with 4 bars, level
    	// 7 gives 27/7 = 3 and level 1 gives 3/7 = 0, while level 0 gives -1/7, which Java
    	// truncates to 0.
    	return ((level * getBatteryLevelCount()) - 1) / MAX_BATTERY_LEVEL;
    }
  }

  public static class SimpleMini extends Simple {

    public SimpleMini(DouglasLayout layout, NokiaGraphicCategory category, int level)
    {
      super(layout, category, level);
    }

    /**
     * Uses the four mini names but caches them in the inherited seven-slot array, so the index
     * must stay below four.
     */
    protected BitmapPixels getBatteryOnPixels(int level) {
      BitmapPixels pixels = batteryOnPixels[level];
      if (pixels == null) {
        pixels = new BitmapPixels(loadBattBitmap(MINI_BATTERY_ON[level]));
        batteryOnPixels[level] = pixels;
      }
      return pixels;
    }

  }

  /**
   * Eight and Five layouts get Simple, both fold layouts get SimpleMini, and any other layout gets
   * the bar-column meter.
   */
  public static DouglasBatteryBar create(DouglasLayout layout, NokiaGraphicCategory category, int level) {
    if (layout instanceof DouglasLayout.DouglasEight || layout instanceof DouglasLayout.DouglasFive) {
      return new Simple(layout, category, level);
    }
    else if (layout instanceof DouglasLayout.Fold4) {
      return new SimpleMini(layout, category, level);
    }
    else if (layout instanceof DouglasLayout.Fold2) {
      return new SimpleMini(layout, category, level);
    }
    else {
      return new DouglasBatteryBar(layout, category, level);
    }
  }

}
