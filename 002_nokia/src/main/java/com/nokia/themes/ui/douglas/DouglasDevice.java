/*
 * Holds each device's theme setup: a main layout, an optional second-screen layout, a signal bar
 * and a battery bar for each layout, a graphic category and a list of color schemes. The
 * constructor builds all bars up front and derives a resource path prefix from the main layout.
 * The getters return these shared objects. A new graphics object and a new start animation are
 * made on each call, while the multiple-selection screen is built once and reused.
 */
package com.nokia.themes.ui.douglas;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeScreen;
import com.nokia.themes.ui.NokiaColorScheme;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.util.Animation;
import com.nokia.themes.util.Resources;

public abstract class DouglasDevice implements ThemeDevice
{
    /**
     * Resolved during class initialization and passed to Resources.getString as the class whose
     * string resources are read.
     */
    private final static Class RES_CLASS = loadClass("com.nokia.themes.ui.douglas.DouglasDevice");

//static field indices within RES_CLASS
    private final static int RES_MULTIPLE_THEMES = 0;

    private final static String RES_DIR = "resources/";

    /**
     * Used whenever no palettes were set, so getColorSchemeCount returns 8 in that case.
     */
    private static DouglasColorScheme[] DEFAULT_COLOR_SCHEMES = {
        DouglasColorScheme.TH_BLUE,
        DouglasColorScheme.TH_BLACK,
        DouglasColorScheme.TH_RED,
        DouglasColorScheme.TH_ORANGE,
        DouglasColorScheme.TH_GRAY,
        DouglasColorScheme.TH_GREEN,
        DouglasColorScheme.TH_BROWN,
        DouglasColorScheme.TH_PINK
    };

    private ThemeScreen mMultiSelectionScreen;

    private NokiaGraphicCategory mGraphicCategory;
    private DouglasLayout mMainLayout;
    private DouglasLayout mSecondScreenLayout;
    private DouglasColorScheme[] mPalettes = null;
    private DouglasSignalBar mSignalBar;
    private DouglasBatteryBar mBatteryBar;
    private String mResPrefix;
    private DouglasSignalBar mSecondScreenSignalBar = null;
    private DouglasBatteryBar mSecondScreenBatteryBar = null;

    protected DouglasDevice(DouglasLayout layout, NokiaGraphicCategory graphicCategory)
    {
        this(layout, null, graphicCategory);
    }

    protected DouglasDevice(DouglasLayout mainLayout, DouglasLayout secondScreenLayout,
                            NokiaGraphicCategory graphicCategory)
    {
        mGraphicCategory = graphicCategory;
        mMainLayout = mainLayout;

        // The signal bar gets a fixed 4, while the battery bar takes its level count from the
        // layout; mainLayout must be non-null or this line throws.
        mSignalBar = new DouglasSignalBar(mMainLayout, graphicCategory, 4);
        mBatteryBar = new DouglasBatteryBar(mMainLayout, graphicCategory, mainLayout.getBatteryLevels());

        // Without a second layout, the three second-screen fields stay null and their getters
        // return null.
        if (secondScreenLayout != null)
        {
            mSecondScreenLayout = secondScreenLayout;
            mSecondScreenSignalBar = new DouglasSignalBar(mSecondScreenLayout, graphicCategory, 4);
            mSecondScreenBatteryBar = new DouglasBatteryBar(mSecondScreenLayout, graphicCategory, mSecondScreenLayout.getBatteryLevels());
        }
        
        // For a main layout named L and category ID C, the prefix is "resources/L/C/"; the second
        // layout plays no part in it.
        mResPrefix = new StringBuffer().append(RES_DIR).append(mMainLayout.getName()).append("/").append(graphicCategory.getID()).append("/").toString();             
    }

    public NokiaGraphicCategory getGraphicCategory()
    {
        return mGraphicCategory;
    }

    public Animation getStartAnimation()
    {
        return new DouglasHandshake(mMainLayout);
    }

    public DouglasSignalBar getSignalBar()
    {
        return mSignalBar;
    }

    public DouglasSignalBar get2ndScreenSignalBar()
    {
        return mSecondScreenSignalBar;
    }

    public int getSignalLevels()
    {
        return getLayout() != null ? getLayout().getSignalLevels() : 7;
    }

    public DouglasBatteryBar getBatteryBar()
    {
        return mBatteryBar;
    }

    public DouglasBatteryBar get2ndScreenBatteryBar()
    {
        return mSecondScreenBatteryBar;
    }

    public int getBatteryLevels()
    {
        return getLayout() != null ? getLayout().getBatteryLevels() : 7;
    }

    public int getColorSchemeCount()
    {
        return getPalettes().length;
    }

    public NokiaColorScheme getColorScheme(int index)
    {
        // The index must lie in 0..getColorSchemeCount()-1, otherwise
        // ArrayIndexOutOfBoundsException is thrown.
        return getPalettes()[index];
    }

    public NokiaGraphics createGraphics()
    {
        return new DouglasGraphics(this);
    }

    public ThemeScreen getMultipleSelectionScreen()
    {
        // Built on the first call and cached, so later calls return the same screen, showing
        // string RES_MULTIPLE_THEMES of RES_CLASS.
        if (mMultiSelectionScreen == null)
        {
            String message = Resources.getString(RES_CLASS, RES_MULTIPLE_THEMES);
            mMultiSelectionScreen = new DouglasMessageScreen(this, message);
        }
        return mMultiSelectionScreen;
    }
    
    public DouglasLayout getLayout()
    {
        return mMainLayout;
    }
    
    public String getResPrefix()
    {
        return mResPrefix;
    }

    public DouglasLayout getSecondScreenLayout()
    {
        return mSecondScreenLayout;
    }

    protected void setPalettes(DouglasColorScheme[] palettes)
    {
        mPalettes = palettes;
    }
    
    public DouglasColorScheme[] getPalettes()
    {
        // Passing null to setPalettes brings back the defaults; the stored array itself is
        // returned.
        return mPalettes != null ? mPalettes : DEFAULT_COLOR_SCHEMES;
    }

    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            // Turns the checked failure into an Error so the method can run inside a static field
            // initializer.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
