/*
 * Draws a battery indicator as a frame bitmap plus a vertical column of level bars, each bar taken
 * from an on or off bitmap depending on the current level. The constructor reads the bar count and
 * gap from the layout before setting the level, because setBatteryLevel scales its input by that
 * count. Bitmaps are loaded lazily on first paint and kept in per-index caches, so each file is
 * read once per instance.
 */
package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.ui.basic.BasicScreenComponent;
import com.nokia.themes.ui.basic.BitmapPixels;
import com.nokia.themes.util.BMPImage;

public class DouglasBatteryBar extends BasicScreenComponent
{
    /** The number of battery levels available as BMPs - do not change */
    public static final int MAX_BATTERY_LEVEL = 7;

    /** The scale to use when setting the battery level */
    public static final int BATTERY_LEVEL_SCALE = 7;

    public static final int BATT_GAP = 1;

    private static final String BATTERY_INDICATOR =
        "qgn_indi_battery.bmp";

    private static final String[] BATTERY_ON = {
        "qgn_indi_battery_bar1_on.bmp",
        "qgn_indi_battery_bar2_on.bmp",
        "qgn_indi_battery_bar3_on.bmp",
        "qgn_indi_battery_bar4_on.bmp",
        "qgn_indi_battery_bar5_on.bmp",
        "qgn_indi_battery_bar6_on.bmp",
        "qgn_indi_battery_bar7_on.bmp"
    };

    private static final String[] BATTERY_OFF = {
        "qgn_indi_battery_bar1_off.bmp",
        "qgn_indi_battery_bar2_off.bmp",
        "qgn_indi_battery_bar3_off.bmp",
        "qgn_indi_battery_bar4_off.bmp",
        "qgn_indi_battery_bar5_off.bmp",
        "qgn_indi_battery_bar6_off.bmp",
        "qgn_indi_battery_bar7_off.bmp"
    };

    /**
     * Bars with an index below this value are painted as on.
     */
    private int batteryLevel = 4;

    private int maxBatteryLevel = MAX_BATTERY_LEVEL;

    private DouglasLayout mLayout = null;

    private int mLevelGap = BATT_GAP;

    private BitmapPixels indicatorPixels;

    private BitmapPixels[] batteryOnPixels = new BitmapPixels[MAX_BATTERY_LEVEL];

    private BitmapPixels[] batteryOffPixels = new BitmapPixels[MAX_BATTERY_LEVEL];

    public DouglasBatteryBar(DouglasLayout layout, NokiaGraphicCategory category)
    {
        this(layout, category, 4);
    }

    public DouglasBatteryBar(DouglasLayout layout, NokiaGraphicCategory category,
        int level)
    {
        // Height stacks the battery zone, the bar zone and one BATT_GAP, while the gap used
        // between bars when painting comes from the layout.
        super(category, layout.getBatteryZ().getWidth(),
            layout.getBatteryZ().getHeight()
            + layout.getBatteryBarZ().getHeight() + BATT_GAP);

        mLayout = layout;
        mLevelGap = layout.getLevelGap();
        // Must run before setBatteryLevel, which scales by maxBatteryLevel; a layout count above
        // MAX_BATTERY_LEVEL throws here.
        setMaximumBatteryLevel(layout.getBatteryLevels());
        setBatteryLevel(level);
    }

    public int getBatteryLevel()
    {
        return this.batteryLevel;
    }

    public void setBatteryLevel(int level)
    {
        if (level < 0)
        throw new IllegalArgumentException(Integer.toString(level));

        // The bmps have 7 levels. To set the correct number of levels,
        // scale the user setting to 7.
        level = (level*maxBatteryLevel)/BATTERY_LEVEL_SCALE;

        // Scaling example: with 5 layout levels an input of 4 gives 4*5/7 = 2 lit bars, while with
        // 7 levels the input is kept as is; listeners are notified only when the scaled value
        // differs.
        if (this.batteryLevel != level)
        {
        this.batteryLevel = level;
        fireComponentChanged();
        }
    }

    public void setMaximumBatteryLevel(int maximum)
    {
        if (maximum < 0 || maximum > MAX_BATTERY_LEVEL)
        throw new IllegalArgumentException(Integer.toString(maximum));

        // The current level is neither rescaled nor repainted here.
        this.maxBatteryLevel = maximum;
    }

    public void paintComponent(NokiaGraphics graphics, int x, int y)
    {
        DouglasLayout layout = getLayout();

        // Paint the frame
        final BitmapPixels indicatorPixels = this.getIndicatorPixels();
        // The frame's offset from the bar zone, so y stays the top of the bar column.
        int indicatorY = y + (layout.getBatteryZ().getY() - layout.getBatteryBarZ().getY());
        graphics.putPixels(x, indicatorY, indicatorPixels.getPixels(),
            indicatorPixels.getWidth(), 255);

        // Paint battery Levels
        for (int i = maxBatteryLevel-1; i >= 0; i--)
        {
        // Bars go from the highest index at the top down to index 0 at the bottom, so level 2 of 7
        // lights indices 0 and 1, the two lowest.
        final BitmapPixels levelPixels = (i < batteryLevel)? this.getBatteryOnPixels(i): this.getBatteryOffPixels(i);
        graphics.putPixels(x, y, levelPixels.getPixels(), levelPixels.getWidth(), 255);
        // Each next bar starts below the previous bar's own height plus the layout gap.
        y += levelPixels.getHeight() + mLevelGap;
        }
    }

    protected DouglasLayout getLayout()
    {
        return mLayout;
    }

    protected void setGap(int iGap)
    {
        mLevelGap = iGap;
    }

    private BitmapPixels getIndicatorPixels()
    {
        if (this.indicatorPixels == null)
        {
        this.indicatorPixels = new BitmapPixels(this.loadBattBitmap(BATTERY_INDICATOR));
        }
        return this.indicatorPixels;
    }

    private BitmapPixels getBatteryOnPixels(int index)
    {
        BitmapPixels pixels = this.batteryOnPixels[index];
        if (pixels == null)
        {
        pixels = new BitmapPixels(this.loadBattBitmap(BATTERY_ON[index]));
        this.batteryOnPixels[index] = pixels;
        }
        return pixels;
    }

    private BitmapPixels getBatteryOffPixels(int index)
    {
        BitmapPixels pixels = this.batteryOffPixels[index];
        if (pixels == null)
        {
        pixels = new BitmapPixels(this.loadBattBitmap(BATTERY_OFF[index]));
        this.batteryOffPixels[index] = pixels;
        }
        return pixels;
    }

    private BMPImage loadBattBitmap(String key)
    {
        // Resolves the file through the shared loader with this component's resource class, layout
        // and graphic category.
        return this.loadBitmap(this.getResClass(), this.getLayout(), this.getGraphicCategory(), key);
    }
}
