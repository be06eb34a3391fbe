package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.ui.basic.BasicScreenComponent;
import com.nokia.themes.ui.basic.BitmapPixels;
import com.nokia.themes.util.BMPImage;

/**
 * Signal bar component.
 */
public class DouglasSignalBar extends BasicScreenComponent {

    /** The maximum signal strength. */
    public static final int MAX_SIGNAL_STRENGTH = 7;

    /** The signal level scale. */
    public static final int SIGNAL_LEVEL_SCALE = 7;

    /** The empty signal gap. */
    public static final int SIGNAL_GAP = 1;

    /** The Nokia network icon file name. */
    private static final String NETWORK_INDICATOR = "qgn_indi_network.bmp";

    /** The Nokia on signal bar levels file names. */
    private static final String[] SIGNAL_ON = {
            "qgn_indi_signal_bar1_on.bmp",
            "qgn_indi_signal_bar2_on.bmp",
            "qgn_indi_signal_bar3_on.bmp",
            "qgn_indi_signal_bar4_on.bmp",
            "qgn_indi_signal_bar5_on.bmp",
            "qgn_indi_signal_bar6_on.bmp",
            "qgn_indi_signal_bar7_on.bmp"
    };

    /** The Nokia off signal bar levels file names. */
    private static final String[] SIGNAL_OFF = {
            "qgn_indi_signal_bar1_off.bmp",
            "qgn_indi_signal_bar2_off.bmp",
            "qgn_indi_signal_bar3_off.bmp",
            "qgn_indi_signal_bar4_off.bmp",
            "qgn_indi_signal_bar5_off.bmp",
            "qgn_indi_signal_bar6_off.bmp",
            "qgn_indi_signal_bar7_off.bmp"
    };

    /** The current signal strength. */
    private int signalStrength;

    private int maxSignalStrength = MAX_SIGNAL_STRENGTH;

    private DouglasLayout layout = null;
    private int mLevelGap = SIGNAL_GAP;

    private BitmapPixels indicatorPixels;
    private BitmapPixels[] signalOnPixels = new BitmapPixels[MAX_SIGNAL_STRENGTH];
    private BitmapPixels[] signalOffPixels = new BitmapPixels[MAX_SIGNAL_STRENGTH];

    /**
     * Creates a new signal bar with the given graphics category.
     *
     * @param category the graphics catagory, such as <tt>CLASSIC_2003</tt>
     * @param layout   the new layout
     */
    public DouglasSignalBar(DouglasLayout layout, NokiaGraphicCategory category) {
        // The starting strength of 4 is given on the 0 to 7 scale and is rescaled to the layout's
        // levels.
        this(layout, category, 4);
    }

    /**
     * Creates a new signal bar with the given graphics category and signal strength.
     *
     * @param category the graphics category, such as <tt>CLASSIC_2003</tt>
     * @param strength the signal strength
     * @param layout   the new layout
     */
    public DouglasSignalBar(DouglasLayout layout, NokiaGraphicCategory category, int strength) {
        // The height covers the signal zone plus the signal bar zone and one extra pixel.
        super(category, layout.getSignalZ().getWidth(), layout.getSignalZ().getHeight() + layout.getSignalBarZ().getHeight() + 1);
        this.layout = layout;
        this.mLevelGap = layout.getLevelGap();
        // The maximum must be set before the strength, because setSignalStrength rescales by the
        // current maximum.
        setMaximumSignalStrength(layout.getSignalLevels());
        setSignalStrength(strength);
    }

    /**
     * Gets the current signal strength.
     *
     * @return the signal strength
     */
    public int getSignalStrength() {
        return signalStrength;
    }

    /**
     * Sets the current signal strength.
     *
     * @param strength the signal strength
     */
    public void setSignalStrength(int strength) {
        if (strength < 0)
            throw new IllegalArgumentException(Integer.toString(strength));
        // Rescales from the 0 to 7 scale to the layout's levels, truncating. With 5 levels, 4
        // becomes 20 / 7 = 2, and getSignalStrength then returns 2. Values above 7 are not
        // rejected; they simply light every level.
        strength = strength * maxSignalStrength / MAX_SIGNAL_STRENGTH;

        if (signalStrength != strength) {
            signalStrength = strength;
            fireComponentChanged();
        }
    }

    /**
     * Sets the maximum signal strength; signal strength values set afterwards
     * are rescaled to it.
     *
     * @param max max signal level (depends on platform)
     */
    public void setMaximumSignalStrength(int max) {
        // The bound is 7 because the name and cache arrays hold MAX_SIGNAL_STRENGTH entries and
        // paintComponent indexes up to max - 1. A maximum of 0 draws no levels and forces every
        // strength to 0.
        if (max < 0 || max > 7) throw new IllegalArgumentException(Integer.toString(max));
        // The stored strength is not rescaled here; only later setSignalStrength calls use the new
        // maximum.
        this.maxSignalStrength = max;
    }

    public void paintComponent(NokiaGraphics g, int x, int y) {
        DouglasLayout layout = this.getLayout();

        BitmapPixels indicatorPixels = getIndicatorPixels();

        // the network indicator goes at the signal zone, offset from the signal bar zone
        int signalY = y + (layout.getSignalZ().getY() - layout.getSignalBarZ().getY());
        // DouglasScreen.addSignalBar places this component at the signal bar zone origin, so the
        // zone difference moves the indicator into the signal zone.
        g.putPixels(x, signalY, indicatorPixels.getPixels(),
                indicatorPixels.getWidth(), 255);

        // the signal levels start at the top of the component
        signalY = y;
        int signalX = x;
        // draw the highest signal level earliest, from top to bottom
        // and increase y-position
        for (int i = maxSignalStrength - 1; i >= 0; i--) {
            // Level i is lit when i < signalStrength, so the lit levels are the lowest ones. With
            // strength 3 and 7 levels, the top four are off and the bottom three are on.
            BitmapPixels pixels = (i < signalStrength)
                    ? getSignalOnPixels(i)
                    : getSignalOffPixels(i);
            g.putPixels(signalX, signalY, pixels.getPixels(),
                    pixels.getWidth(), 255);
            // Each level's own bitmap height sets the step, so levels of different heights stack
            // with exactly mLevelGap between them.
            signalY += pixels.getHeight() + mLevelGap;
        }
    }

    protected DouglasLayout getLayout() {
        return layout;
    }

    protected void setGap(int levelGap) {
        // Takes effect on the next paint; no change event is fired.
        this.mLevelGap = levelGap;
    }

    // Private utilities ///////////////////////////////////////////////

    /**
     * Gets the indicator pixels.
     */
    private BitmapPixels getIndicatorPixels() {
        // Bitmaps load on first paint and are cached per instance, so later changes to the layout
        // or category resources are not picked up.
        if (indicatorPixels == null) {
            indicatorPixels = new BitmapPixels(loadSignalBitmap(NETWORK_INDICATOR));
        }
        return indicatorPixels;
    }

    /**
     * Gets the on signal level bitmap.
     *
     * @param index the on level index.
     * @return the signal on pixels
     */
    private BitmapPixels getSignalOnPixels(int index) {
        BitmapPixels pixels = signalOnPixels[index];
        if (pixels == null) {
            pixels = new BitmapPixels(loadSignalBitmap(SIGNAL_ON[index]));
            signalOnPixels[index] = pixels;
        }
        return pixels;
    }

    /**
     * Gets the off signal level bitmap.
     *
     * @param index the off level index
     * @return the signal off pixels
     */
    private BitmapPixels getSignalOffPixels(int index) {
        BitmapPixels pixels = signalOffPixels[index];
        if (pixels == null) {
            pixels = new BitmapPixels(loadSignalBitmap(SIGNAL_OFF[index]));
            signalOffPixels[index] = pixels;
        }
        return pixels;
    }

    /**
     * Loads the base image.
     *
     * @param name the file name
     * @return the image
     */
    private BMPImage loadSignalBitmap(String name) {
        return loadBitmap(getResClass(), getLayout(), getGraphicCategory(), name);
    }
}
