package com.nokia.themes.ui.douglas;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeScreen;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.util.Animation;
import com.nokia.themes.util.Resources;

import java.awt.Image;

/**
 * Base class for all device types with Nokia UI style.
 */
public abstract class DouglasDevice implements ThemeDevice
{
    /** Default colour scheme with blue colours. */
    public static final DouglasColorScheme DEFAULT_COLORSCHEME = 
            DouglasColorScheme.TH_BLUE;
    
    /** Name of the resource file (DouglasDevice.resources). */
    private static final Class RES_CLASS = DouglasDevice.class;
    /** Resource string when activating "Select Multiple Themes" action. */
    private static final int RES_MULTIPLE_THEMES = 0;
    
    

    /** The layout for the UI in a normal view. */
    private DouglasLayout mMainLayout;
    
    /** The layout for the UI in a fold of a two screen view. */
    private DouglasLayout mSecondScreenLayout;
    
    /** The signal bar graphics component. */
    private DouglasSignalBar mSignalBar;

    /** The battery bar graphics component. */
    private DouglasBatteryBar mBatteryBar;
    
    /** Signal bar for second screen. */
    private DouglasSignalBar mSecondScreenSignalBar = null;
    
    /** Battery bar for second screen. */
    private DouglasBatteryBar mSecondScreenBatteryBar = null;

    /** The device's multiple-select screen. */
    private ThemeScreen mMultiSelectionScreen;
    
    /** The graphic category of the device. */
    private NokiaGraphicCategory mGraphicCategory;    
    
    /** Resource prefix. */
    private String mResPrefix;
    
    /** Path of resource files. */
    private static final String RES_DIR = "resources/";
    
    

    /**
     * Creates a device instance.
     *
     * @param layout The main layout for the device.
     * @param graphicCategory The device's graphic category.
     */
    protected DouglasDevice(DouglasLayout layout, 
                            NokiaGraphicCategory graphicCategory)
    {
        // Delegates with no second layout, so every second-screen field stays null and the
        // get2ndScreen and getSecondScreenLayout getters return null.
        this(layout, null, graphicCategory);
    }
    

    /**
     * Creates a device instance.
     *
     * @param layout The main layout for the device.
     * @param layout2 The second screen device layout.
     * @param graphicCategory The device's graphic category.
     */
    protected DouglasDevice(DouglasLayout layout,
                            DouglasLayout layout2,
                            NokiaGraphicCategory graphicCategory)
    {
        mGraphicCategory = graphicCategory;
        mMainLayout = layout;
        // The main signal bar is always built with 7 levels, while getSignalLevels reads the count
        // from the layout, so the two can differ.
        mSignalBar = DouglasSignalBar.create(layout,
                                             graphicCategory,
                                             7);
        // Likewise the main battery bar is fixed at 7 levels, independent of getBatteryLevels.
        mBatteryBar = DouglasBatteryBar.create(layout, 
                                               graphicCategory,
                                               7);
        // Second-screen bars exist only when a second layout is given; callers must check for
        // null.
        if (layout2 != null) {
            mSecondScreenLayout = layout2;
            // The second-screen signal bar is fixed at 4 levels, unlike its battery bar, which
            // takes its count from layout2.
            mSecondScreenSignalBar = 
                    DouglasSignalBar.create(layout2, graphicCategory, 4);
            mSecondScreenBatteryBar = 
                DouglasBatteryBar.create(layout2, 
                                        graphicCategory,
                                        layout2.getBatteryLevels());
        }
        
        // Both layout and graphicCategory are dereferenced here, so neither may be null. A layout
        // named A with category ID B gives "resources/A/B/".
        mResPrefix = RES_DIR + layout.getName() + "/" + graphicCategory.getID() + "/";
    }



    // from ThemeDevice
    public NokiaGraphicCategory getGraphicCategory()
    {
        return mGraphicCategory;
    }
    
    
    // from ThemeDevice
    public Image getThumbnail()
    {
        // This device type supplies no thumbnail; callers always receive null.
        return null;
    }
    

    // from ThemeDevice
    /**
     * Returns the startup animation for this device type, a handshake
     * animation for the main layout.
     */
    public Animation getStartAnimation()
    {
        // Each call builds a new animation, so callers do not share animation state.
        return new DouglasHandshake(mMainLayout);
    }
    
    
    // from ThemeDevice
    public DouglasSignalBar getSignalBar()    
    {
        return mSignalBar;
    }
    
    /** 
     * Returns the signal bar for the second screen or null if the model
     * does not support two screens. 
     */
    public DouglasSignalBar get2ndScreenSignalBar()    
    {
        return mSecondScreenSignalBar;
    }
    
    
    // from ThemeDevice
    /**
     * Returns the number of bars in this device's signal strength bar graphic.
     * This may corresponds to the number of states for signal strength that is
     * simulated.
     *
     * @return The number of bars in this device's signal strength bar.
     */
    public int getSignalLevels()
    {
        // Falls back to 7 only when getLayout returns null, matching the fixed count of the main
        // signal bar.
        if (getLayout() != null) {
            return getLayout().getSignalLevels();
        }
        return 7;
    }
    
    
    // from ThemeDevice
    public DouglasBatteryBar getBatteryBar()    
    {
        return mBatteryBar;
    }

    /** 
     * Returns the battery bar for the second screen or null if the model
     * does not support two screens. 
     */
    public DouglasBatteryBar get2ndScreenBatteryBar()    
    {
        return mSecondScreenBatteryBar;
    }

    // from ThemeDevice
    /**
     * Returns the number of bars in this device's battery strength bar graphic.
     * This may corresponds to the number of states for battery strength that is
     * simulated.
     *
     * @return The number of bars in this device's battery strength bar.
     */
    public int getBatteryLevels()
    {
        // Same fallback of 7 as getSignalLevels when there is no layout.
        if (getLayout() != null) {
            return getLayout().getBatteryLevels();
        }
        return 7;
    }


    /**
     * Creates the device's implementation of <code>NokiaGraphics</code>.
     *
     * @return Theme graphics object that is device specific.
     */
    public NokiaGraphics createGraphics()
    {
        // A new graphics object is created per call, bound to this device.
        return new DouglasGraphics(this);
    }
    
    
    /**
     * Gets the device's implementation of an Multiple Themes Selection screen.
     * 
     * @return The "non-selectable" selection screen instance.
     */
    public ThemeScreen getMultipleSelectionScreen()
    {
        // Built on first request and then reused, so the resource string is read once and later
        // calls return the same screen.
        if (mMultiSelectionScreen == null) {
            String msg = Resources.getString(RES_CLASS, RES_MULTIPLE_THEMES);
            mMultiSelectionScreen = new DouglasMessageScreen(this, msg);
        }
        return mMultiSelectionScreen;
    }


    /**
     * Returns the layout for this device.
     *
     * @return Device layout
     */
    public DouglasLayout getLayout()
    {
        return mMainLayout;
    }
    
    
    /**
     * Always ends with "/", so callers can append a file name directly.
     */
    public String getResPrefix()
    {
        return mResPrefix;
    }
    
    
    /**
     * Null for devices created without a second layout.
     */
    public DouglasLayout getSecondScreenLayout()
    {
        return mSecondScreenLayout;
    }
}
