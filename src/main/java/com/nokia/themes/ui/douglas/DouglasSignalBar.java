package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.ui.basic.BasicScreenComponent;
import com.nokia.themes.ui.basic.BitmapPixels;
import com.nokia.themes.util.BMPImage;

/**
 * The <code>DouglasSignalBar</code> class is a Douglas indicator for the
 * signal strength.
 */
public class DouglasSignalBar extends BasicScreenComponent {

    /**
     * Defines the maximum signal strength value that actually represents
     * the maximum number of signal levels displayed.
     */
    public static final int MAX_SIGNAL_STRENGTH = 7;
    
    /**
     * Defines the number of signal levels to scale down from the maximum
     * signal strength to set a display of the signal levels by the
     * {@link #setSignalStrength} call.
     * This scaling is done to reflect the signal strength in the indication bar.
     * The scaling factor depends on the <code>MAX_SIGNAL_STRENGTH</code>
     * parameter used to indicate the maximum signal strength.
     */
    public static final int SIGNAL_LEVEL_SCALE = MAX_SIGNAL_STRENGTH;
    
    /**
     * Defines the height (in pixels) between two levels of the signal bar.
     * The default value is 1.
     */
    public static final int SIGNAL_GAP = 1;

    
    private static final String NETWORK_INDICATOR = "qgn_indi_network.bmp";
    private static final String MINI_NETWORK_INDICATOR = "qgn_sd_indi_network.bmp";
    
    /**
     * Index i names the bitmap for level i+1. Each array needs MAX_SIGNAL_STRENGTH entries because
     * painting indexes it up to the level count minus one.
     */
    private static final String SIGNAL_ON[] = { 
        "qgn_indi_signal_bar1_on.bmp",
        "qgn_indi_signal_bar2_on.bmp",
        "qgn_indi_signal_bar3_on.bmp",
        "qgn_indi_signal_bar4_on.bmp",
        "qgn_indi_signal_bar5_on.bmp",
        "qgn_indi_signal_bar6_on.bmp",
        "qgn_indi_signal_bar7_on.bmp"
    };

    private static final String SIGNAL_OFF[] = { 
        "qgn_indi_signal_bar1_off.bmp",
        "qgn_indi_signal_bar2_off.bmp",
        "qgn_indi_signal_bar3_off.bmp",
        "qgn_indi_signal_bar4_off.bmp",
        "qgn_indi_signal_bar5_off.bmp",
        "qgn_indi_signal_bar6_off.bmp",
        "qgn_indi_signal_bar7_off.bmp"
    };
    
    private static final String MINI_SIGNAL_ON[] = { 
        "qgn_sd_indi_signal_bar1_on.bmp",
        "qgn_sd_indi_signal_bar2_on.bmp",
        "qgn_sd_indi_signal_bar3_on.bmp",
        "qgn_sd_indi_signal_bar4_on.bmp",
        "qgn_sd_indi_signal_bar5_on.bmp",
        "qgn_sd_indi_signal_bar6_on.bmp",
        "qgn_sd_indi_signal_bar7_on.bmp"
    };

    private static final String MINI_SIGNAL_OFF[] = { 
        "qgn_sd_indi_signal_bar1_off.bmp",
        "qgn_sd_indi_signal_bar2_off.bmp",
        "qgn_sd_indi_signal_bar3_off.bmp",
        "qgn_sd_indi_signal_bar4_off.bmp",
        "qgn_sd_indi_signal_bar5_off.bmp",
        "qgn_sd_indi_signal_bar6_off.bmp",
        "qgn_sd_indi_signal_bar7_off.bmp"
    };

    private int mSignalStrength;
    /**
     * This starts equal to MAX_SIGNAL_STRENGTH, so strengths pass unscaled until a smaller level
     * count is set.
     */
    private int maxSignalStrength = MAX_SIGNAL_STRENGTH;
    private DouglasLayout mLayout = null;
    protected int mLevelGap = SIGNAL_GAP;
    protected BitmapPixels mIndicatorPixels;
    protected BitmapPixels[] mSignalOnPixels = new BitmapPixels[MAX_SIGNAL_STRENGTH];
    protected BitmapPixels[] mSignalOffPixels = new BitmapPixels[MAX_SIGNAL_STRENGTH];
        
    /**
     * Creates a signal bar using the Douglas layout and the indicated
     * signal strength.
     * @param layout the Douglas screen layout
     * @param category the Douglas graphic category
     * @param width width of signal bar
     * @param height height of signal bar
     * @param signal level the signal strength 
     *
     * @see DouglasSignalBar#setSignalStrength
     */
    public DouglasSignalBar(DouglasLayout layout,
			    NokiaGraphicCategory category,
			    int width, int height, int signal) 
    {
        super(category, width, height);
        mLayout = layout;
        mLevelGap = layout.getLevelGap();
        // The level count must be set before setSignalStrength, which scales by it. It must lie in
        // 0..MAX_SIGNAL_STRENGTH or the constructor throws.
        setMaximumSignalStrength(layout.getSignalLevels());
        setSignalStrength(signal);
    }
    
    /**
     * Constructs a signal bar using the Douglas layout and the indicated
     * signal strength. The width and height are determined by the constructor.
     * @param layout the Douglas screen layout
     * @param category the Douglas graphic category
     * @param signal level the signal strength 
     * 
     * @see DouglasSignalBar#setSignalStrength
     */
    public DouglasSignalBar(DouglasLayout layout,
			    NokiaGraphicCategory category,
			    int signal) 
    {
        // The height stacks the network indicator, the bar zone and one extra pixel.
        this(layout, category,
	     layout.getSignalZ().getWidth(),
	     layout.getSignalZ().getHeight()+layout.getSignalBarZ().getHeight() +1,
	     signal);
    }

    /**
     * Returns the signal strength to indicate the present signal strength.
     * 
     * @return the signal strength
     */
    public int getSignalStrength() {
        return mSignalStrength;
    }

    /**
     * Sets the signal strength to indicate the present signal strength.
     * The <code>MAX_SIGNAL_STRENGTH</code> constant indicates the maximum
     * signal strength to be specified as the <code>signalStrength</code> argument.
     * The maximum signal strength is converted by scaling it down to the number of
     * signal levels. To prevent it from scaling down, see the
     * {@link #setMaximumSignalStrength} method.
     * 
     * @param signalStrength the signal strength to be set to
     * @exception IllegalArgumentException is thrown if the signal strength is less than zero
     * @see #getSignalStrength
     */
    public void setSignalStrength(int signalStrength) {
        if (signalStrength < 0) {
            throw new IllegalArgumentException(Integer.toString(signalStrength));
        }
        // Scaling from the 0..MAX_SIGNAL_STRENGTH input range to the layout's level count uses
        // integer division and truncates. With 5 levels, 7 gives 5, 4 gives 20/7 = 2 and 3 gives
        // 15/7 = 2. No upper bound is checked: 10 gives 50/7 = 7, which just lights all 5 levels
        // when painted.
        signalStrength = signalStrength * maxSignalStrength / MAX_SIGNAL_STRENGTH;
        // Listeners hear only of a change in the scaled level, so inputs 3 and 4 above give no
        // second event. The field starts at 0, so constructing with signal 0 fires nothing.
        if (mSignalStrength != signalStrength) {
            mSignalStrength = signalStrength;
            fireComponentChanged();
        }
    }

    /**
     * Sets the maximum signal strength to be specified by a {@link #setSignalStrength}
     * call. The maximum signal strength will be scaled down to the number of levels that
     * is indicated by the <code>MAX_SIGNAL_STRENGTH</code> constant.
     * This method can be used to prevent scaling down the maximum signal strength.
     *
     * @param maxSignalStrength the maximum signal strength to be specified
     * @exception IllegalArgumentException is thrown if the specified parameter is
     *            below Zero or greater than <code>MAX_SIGNAL_STRENGTH</code>
     */
    public void setMaximumSignalStrength(int maxSignalStrength) {
        // The upper bound keeps every level index below the length of the name arrays and pixel
        // caches, which hold MAX_SIGNAL_STRENGTH entries. Zero is accepted: every strength then
        // scales to 0 and no level is painted.
        if ((maxSignalStrength < 0) || (maxSignalStrength > MAX_SIGNAL_STRENGTH)) {
            throw new IllegalArgumentException(Integer.toString(maxSignalStrength));
        }

        this.maxSignalStrength = maxSignalStrength;
    }

    /**
     * Returns the maximum signal strength that can be specified by a
     * {@link #setSignalStrength} call. The value is defined by the
     * {@link #setMaximumSignalStrength} method and does not take into account the scaling.
     *
     * @return the maximum signal strength level
     * @see #setMaximumSignalStrength
     */
    public int getMaximumSignalStrength() {
        return maxSignalStrength;
    }
    
    /**
     * Paints the Douglas signal bar.
     * 
     * @param g the graphics object on which to paint
     * @param originX screen x-position of this bar calculated from the 
     *                top-left corner of the screen.
     * @param originY screen y-position of this bar calculated from the 
     *                top-left corner of the screen.
     */    
    public void paintComponent(NokiaGraphics g, int originX, int originY) {
        DouglasLayout l = getLayout();
	int alpha = 255;
        // The DouglasSix branch reloads each bitmap on every paint and draws at the layout's
        // absolute zone positions, ignoring originX and originY. The other branch uses cached
        // pixels placed relative to the origin.
        if(l instanceof  DouglasLayout.DouglasSix) {  //D6
            BMPImage i = loadSignalBitmap(NETWORK_INDICATOR);
            g.drawImage(i.createImage(alpha), l.getSignalZ().getX(), l.getSignalZ().getY());
                 
            int y = l.getSignalBarZ().getY();
	    int x = l.getSignalBarZ().getX();
	    BMPImage bar = null;
            // Levels are painted from the highest index down, top to bottom. Each one sits one bar
            // height plus mLevelGap below the last. Indices below mSignalStrength are on, so
            // strength 2 lights the two lowest bars.
            for (int ix = maxSignalStrength - 1; ix >= 0; ix--) {
                boolean on = ix < mSignalStrength;
                bar = on ? loadSignalBitmap(SIGNAL_ON[ix]) : loadSignalBitmap(SIGNAL_OFF[ix]);
                g.drawImage(bar.createImage(alpha), x, y);
                y += bar.getHeight() + mLevelGap;
            }
        } else {
	    BitmapPixels pixels = getIndicatorPixels();
            // The network indicator keeps the vertical offset the layout gives between the signal
            // zone and the bar zone, measured from the origin.
            int y = originY + (l.getSignalZ().getY() - l.getSignalBarZ().getY());
	    int x = originX;
	    g.putPixels(x, y, pixels.getPixels(), pixels.getWidth(), alpha);
            y = originY;
	    x = originX;
            for (int ix = maxSignalStrength - 1; ix >= 0; ix--) {
                boolean on = ix < mSignalStrength;
                pixels = on ? getSignalOnPixels(ix) : getSignalOffPixels(ix);
		g.putPixels(x, y, pixels.getPixels(), pixels.getWidth(), alpha);
                y += pixels.getHeight() + mLevelGap;
            }
        }
    }

    protected DouglasLayout getLayout() {
        return mLayout;
    }
    /**
     * Changes the spacing for the vertical paint only; Sideways lays its levels edge to edge.
     */
    protected void setGap(int gap) {
	mLevelGap = gap;
    }

    protected String[] getBitmapOnList() {
	return SIGNAL_ON;
    }

    protected String[] getBitmapOffList() {
	return SIGNAL_OFF;
    }
    protected String getNetworkBitmap() {
	return NETWORK_INDICATOR;
    }

    protected BitmapPixels getIndicatorPixels() {
	// Loaded on first use and kept per instance, so a subclass's network bitmap name is read once.
	if  (null == mIndicatorPixels) {
	    mIndicatorPixels =  new BitmapPixels(loadSignalBitmap(getNetworkBitmap()));
	}
	return mIndicatorPixels;
    }

    /**
     * nIndex must be 0..MAX_SIGNAL_STRENGTH-1. Each level's bitmap is loaded once and then reused
     * from the cache.
     */
    protected BitmapPixels getSignalOnPixels(int nIndex) {
	BitmapPixels pixels = mSignalOnPixels[nIndex];
	if (null == pixels)  {
	    pixels = new BitmapPixels(loadSignalBitmap(getBitmapOnList()[nIndex]));
	    mSignalOnPixels[nIndex] = pixels;
	}
	return pixels;
    }

    protected BitmapPixels getSignalOffPixels(int nIndex) {
	BitmapPixels pixels = mSignalOffPixels[nIndex];
	if (null == pixels)  {
	    pixels = new BitmapPixels(loadSignalBitmap(getBitmapOffList()[nIndex]));
	    mSignalOffPixels[nIndex] = pixels;
	}
	return pixels;
    }

    private BMPImage loadSignalBitmap(String sBmpPath) {
	return loadBitmap(getResClass(), getLayout(),
			    getGraphicCategory(), sBmpPath);
    }

    public static class Sideways extends DouglasSignalBar {
	public Sideways(DouglasLayout layout,  NokiaGraphicCategory category, int signal) {
	    // The width covers the indicator and the bars side by side; the height is the bar zone's
	    // alone.
	    super(layout, category, layout.getSignalZ().getWidth() + layout.getSignalBarZ().getWidth(),
		  layout.getSignalBarZ().getHeight(), signal);
	}
	/**
	 * Draws at the layout's absolute positions; originX, originY and mLevelGap are not used.
	 */
	public void paintComponent(NokiaGraphics g, int originX, int originY) {
	    DouglasLayout l = getLayout();
	    BitmapPixels pixels = getIndicatorPixels();
	    int y = l.getSignalZ().getY();
	    int x = l.getSignalZ().getX();
	    int alpha = 255;
	    g.putPixels(x, y, pixels.getPixels(), pixels.getWidth(), alpha);

	    y = l.getSignalBarZ().getY();
	    // Levels go right to left from the bar zone's right edge with no gap, so the highest index
	    // ends up rightmost. With 3-pixel-wide bars and an edge at 40, the top level starts at 37
	    // and the next at 34.
	    x = l.getSignalBarZ().getX()+ l.getSignalBarZ().getWidth();
	    for (int ix = getMaximumSignalStrength() - 1; ix >= 0; ix--) {
		boolean on = ix < getSignalStrength();
		pixels = on ? getSignalOnPixels(ix) : getSignalOffPixels(ix);
		int w = pixels.getWidth();
		x -= w;
		g.putPixels(x, y, pixels.getPixels(), w, alpha);
	    }
        }
    }

    /**
     * Differs from Sideways only in bitmap names, which reach painting through the overridden list
     * and network-bitmap getters.
     */
    public static class SidewaysMini extends Sideways {
	public SidewaysMini(DouglasLayout layout,  NokiaGraphicCategory category, int signal) {
	    super(layout, category, signal);
	}
	protected String[] getBitmapOnList() {
	    return MINI_SIGNAL_ON;
	}

	protected String[] getBitmapOffList() {
	    return MINI_SIGNAL_OFF;
	}

	protected String getNetworkBitmap() {
	    return MINI_NETWORK_INDICATOR;
	}
    }

    /**
     * Creates an instance of <code>DouglasSignalBar</code> class using
     * the Douglas layout and the indicated signal strength.
     *
     * @param layout the Douglas screen layout
     * @param category the Douglas graphic category
     * @param signal the signal strength as an integer from 0 to {@link #MAX_SIGNAL_STRENGTH}
     * @return the created <code>DouglasSignalBar</code>
     */
    public static DouglasSignalBar create(DouglasLayout layout, NokiaGraphicCategory category, int signal) {
        // Layout types are checked in this order; a layout matched by neither test gets the
        // standard vertical bar.
        if ((layout instanceof DouglasLayout.DouglasEight) ||
	    (layout instanceof DouglasLayout.DouglasFive)) {
	    return new Sideways(layout, category, signal);
	}
        if ((layout instanceof DouglasLayout.Fold2) ||
	    (layout instanceof DouglasLayout.Fold4)) {
            // creates the signal bar for mini screen
            return new SidewaysMini(layout, category, signal);
	}
	// creates the signal bar for standard screen
	return new DouglasSignalBar(layout, category, signal);
    }
}
