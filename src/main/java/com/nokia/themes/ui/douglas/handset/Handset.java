package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.Theme;
import com.nokia.themes.ThemeEditor;
import com.nokia.themes.ThemeFileFormatException;
import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.douglas.DouglasDevice;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.screen.CalendarScreen;
import com.nokia.themes.ui.douglas.handset.screen.FindScreen;
import com.nokia.themes.ui.douglas.handset.screen.GeneralNoteScreen;
import com.nokia.themes.ui.douglas.handset.screen.GridScreen;
import com.nokia.themes.ui.douglas.handset.screen.HandsetScreenInfo;
import com.nokia.themes.ui.douglas.handset.screen.IdleScreen;
import com.nokia.themes.ui.douglas.handset.screen.MainMenuScreen;
import com.nokia.themes.ui.douglas.handset.screen.MultiSelectionScreen;
import com.nokia.themes.ui.douglas.handset.screen.OneRowListScreen;
import com.nokia.themes.ui.douglas.handset.screen.ScreenSaver;
import com.nokia.themes.ui.douglas.handset.screen.SoftNotificationScreen;
import com.nokia.themes.ui.douglas.handset.screen.TwoRowListScreen;
import com.nokia.themes.util.ResourceFileFilter;
import com.nokia.wtk.util.FileFilter;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Utils;
import com.nokia.wtk.util.gui.PropPageFactory;

import java.awt.Insets;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Specifies basic information about a handset.
 * 
 */
public class Handset extends DouglasDevice
{
    //***********************************************************************************
    // Static Data
    //***********************************************************************************

    private static final int UNKNOWN_WIDTH  = 10;
    private static final int UNKNOWN_HEIGHT = 10;
    private static final String UNKNOWN_ID = "unknown";
    private static final String UNKNOWN_NAME = "Unknown";

    /** 
     * The platform graphic category that this handset is designed for. The name of a 
     * {@link com.nokia.themes.ui.NokiaGraphicCategory} in the
     * <code>nokia.themes.handset.graphic-category</code> system property. 
     * By default, the value is <code>Expression</code>.
     */
    public static final NokiaGraphicCategory GRAPHIC_CATEGORY = NokiaGraphicCategory.getCategory(
        Utils.getSystemProperty("nokia.themes.handset.graphic-category", NokiaGraphicCategory.EXPRESSION.getID()));

    static final String PROP_FILE_DIALOG_SIZE   = "browse-dialog-size";
    static final String PROP_WALLPAPER_DIR      = "wallpaper-dir";
    static final String PROP_WALLPAPER_FILTER   = "wallpaper-filter";
    static final String PROP_SCREENSAVER_DIR    = "screen-saver-dir";
    static final String PROP_SCREENSAVER_FILTER = "screen-saver-filter";
    static final String PROP_RINGTONE_DIR       = "ring-tone-dir";
    static final String PROP_RINGTONE_FILTER    = "ring-tone-filter";
    static final String PROP_CUSTOM_RINGTONES   = "category-tone";
    static final String PROP_CUSTOM_WALLPAPERS  = "category-wallpaper";
    static final String PROP_CUSTOM_ICONS       = "category-menu-icon";
    static final String PROP_CUSTOM_DETAILS     = "category-detail";
    static final String PROP_CUSTOM_THUMBNAILS  = "category-thumbnail";
    static final String PROP_ICON_DIR           = "icon-dir";

    /**
     * Only the image-valued category properties are grouped here; the ring tone category is left
     * out because it is registered to hold ring tones, not images.
     */
    static final String[] PROP_CUSTOM_IMAGES = {
        PROP_CUSTOM_WALLPAPERS, PROP_CUSTOM_ICONS, PROP_CUSTOM_DETAILS, PROP_CUSTOM_THUMBNAILS
    };
    
    private static final Class RES_CLASS = Handset.class;
    private static final int RES_TITLE = 0;
    private static final int RES_THEME_FILES = 1;
    
    //***********************************************************************************
    // Instance Data
    //***********************************************************************************
    // General

    private String mName = null;
    private String mDeviceId = null;

    private int mWidth = 0;
    private int mHeight = 0;

    // Image cache (lazy loaded)

    private Hashtable mImageCache;

    // Info objects

    private HandsetScreenInfo[] screenInfo = null;
    
    // Main menu

    private MenuList.Item[] mMainMenuList = null;
    private String mMainMenuItemSuffix = null;

    // Animations (lazy loaded)

    private HandsetAnimation[] mSoftNoteAnimations = null;
    private HandsetAnimation[] mGenNoteAnimations = null;

    // Theme files

    private static Insets SCREEN_INSETS = new Insets(1, 1, 1, 1);

    /**
     * One filter shared by every handset, described by resource entry 1 of Handset and matching
     * the "nth" extension.
     */
    private static FileFilter THEME_FILE_FILTER =
        new ResourceFileFilter(RES_CLASS, RES_THEME_FILES, "nth");

    // Theme property set & specific properties

    private PropertySet props;
    
    //***********************************************************************************
    // Constructors
    //***********************************************************************************

    /** Constructor. Creates an instance of this class with the default graphic category. */
    public Handset()
    {
        // With no arguments, the main layout is FOUR and the graphic category comes from the
        // system property.
        this(DouglasLayout.FOUR);
    }

    /** 
     * Constructor. Creates an instance of this class with the default graphic category.
     * @param layout    handset screen mode
     */
    public Handset(DouglasLayout layout)
    {
        this(layout, GRAPHIC_CATEGORY);
    }

    /** 
     * Constructor. Creates an instance of this class.
     * @param layout    handset screen mode
     */
    protected Handset(DouglasLayout layout, NokiaGraphicCategory graphicCategory)
    {
        // No secondary layout is passed up to DouglasDevice.
        this(layout, null, graphicCategory);
    }

    /** Constructor. Creates an instance of this class with specific graphic category. */
    protected Handset(DouglasLayout mainLayout, DouglasLayout secondaryLayout, NokiaGraphicCategory graphicCategory)
    {
        super(mainLayout, secondaryLayout, graphicCategory);

        //***********************************************************************************
        // Theme Property Set
        //***********************************************************************************

        props = new PropertySet();

        //===================================================================================
        // Initialize category properties

        props.addProperty(PROP_CUSTOM_RINGTONES,   HandsetRingTone[].class,   false);
        // Each image category holds an array of images, so one category can carry several images.
        props.addProperty(PROP_CUSTOM_WALLPAPERS,  HandsetImage[].class,      false);
        props.addProperty(PROP_CUSTOM_ICONS,       HandsetImage[].class,      false);
        props.addProperty(PROP_CUSTOM_THUMBNAILS,  HandsetImage[].class,      false);
        props.addProperty(PROP_CUSTOM_DETAILS,     HandsetImage[].class,      false);

        //===================================================================================
        // Init general data

        mImageCache = new Hashtable();

        //===================================================================================
        // Init info objects for standard screens

        screenInfo = new HandsetScreenInfo[]{
            IdleScreen.INFO,                //  1
            ScreenSaver.INFO,               //  2
            MainMenuScreen.INFO,            //  3
            GridScreen.INFO,                //  4
            GeneralNoteScreen.INFO,         //  5
            SoftNotificationScreen.INFO,    //  6
            TwoRowListScreen.INFO,          //  7
            OneRowListScreen.INFO,          //  8
            MultiSelectionScreen.INFO,      //  9
            FindScreen.INFO,                // 10
            CalendarScreen.INFO,            // 11
        };

        //===================================================================================
        // Init screen size

        setWidth(mainLayout.getScreenWidth());
        // Width and height always come from the main layout; the secondary layout never changes
        // what getWidth and getHeight return.
        setHeight(mainLayout.getScreenHeight());
    }

    //***********************************************************************************
    // General Methods
    //***********************************************************************************

    /** Returns the theme property set. */
    public PropertySet getDeviceProperties()
    {
        return props;
    }

    /** Returns a device handset ID. */
    public String getID()
    {
        return mDeviceId;
    }

    /** Returns a handset product name. */
    public String getName()
    {
        return mName;
    }

    /**  Sets a device handset ID; <code>null</code> becomes the unknown handset ID. */
    protected void setID(String aDeviceId)
    {
        if (aDeviceId == null) aDeviceId = UNKNOWN_ID;
        mDeviceId = aDeviceId;
    }

    /**  Sets a handset name; <code>null</code> becomes the unknown handset name. */
    protected void setName(String aName)
    {
        if (aName == null) aName = UNKNOWN_NAME;
        mName = aName;
    }

    //***********************************************************************************
    // Screen Mgmt
    //***********************************************************************************

    /** Return the width of the main layout screen mode. */
    public int getWidth()
    {
        return mWidth;
    }

    /** Sets the screen width, in pixels. */
    private void setWidth(int aWidth)
    {
        // A zero or negative width falls back to 10 pixels, so getWidth never returns a
        // non-positive value once the constructor has run.
        if (aWidth <= 0) aWidth = UNKNOWN_WIDTH;
        mWidth = aWidth;
    }

    /** Return the height of the main layout screen mode. */
    public int getHeight()
    {
        return mHeight;
    }

    /** Sets the screen height, in pixels. */
    private void setHeight(int aHeight)
    {
         // Same rule as the width: zero or negative becomes 10 pixels.
         if (aHeight <= 0) aHeight = UNKNOWN_HEIGHT;
        mHeight = aHeight;
    }

    /** Returns <code>true</code> if the handset has the mini screen capability. */
    public boolean isMiniScreen()
    {
        return false;
    }

    /**
     * Returns the number of user interface screens supported by the handset.
     */

     public int getScreenCount()
    {
        // The screen list is fixed at construction, so every handset reports 11 screens.
        return screenInfo.length;
    }

    /** Returns the specified theme screen information. */
    public ThemeScreenInfo getScreenInfo(int index)
    {
        return getHandsetScreenInfo(index);
    }

    /**
     * Returns the specified theme screen information.
     * @param index     the index of the screen to look up
     */
    public HandsetScreenInfo getHandsetScreenInfo(int index)
    {
        // Indexes are zero-based, so IdleScreen is index 0 even though the list comments count
        // from 1. An index outside 0 to 10 throws ArrayIndexOutOfBoundsException.
        return screenInfo[index];
    }

    //***********************************************************************************
    // Standard Image Mgmt
    //***********************************************************************************

    /** Returns the number of standard images. */
    public int getImageCount()
    {
        // Each call asks HandsetImageResource for the standard images again rather than keeping
        // them on the handset.
        return HandsetImageResource.getStandardImages(this).length;
    }

    /** Returns the specified standard images. */
    public HandsetImage getImage(int index)
    {
        // The index must be below getImageCount(), or the array access throws.
        return HandsetImageResource.getStandardImages(this)[index];
    }

    /** Returns the default image for an id. */
    public HandsetImage getDefaultImage(String id)
    {
        // One image object is kept per id, so repeated calls with the same id return the same
        // instance. A null id makes the Hashtable throw NullPointerException.
        HandsetImage img = (HandsetImage)mImageCache.get(id);
        if (img == null)
        {
            // The id is passed for both arguments of the resource.
            img = new HandsetImageResource.Ext(this, id, id);
            mImageCache.put(id, img);
        }
        return img;
    }

    /**
     * Returns the default background image, or <code>null</code> if the theme does not
     * have a specific background image.
     */
    public HandsetImage getDefaultBackgroundImage()
    {
        // Subclasses override this to supply a background; null here means the theme has no
        // specific one.
        return null;
    }
    
    /** Returns the product feature image, or <code>null</code> if none exists. */
    public HandsetImage getProductImage()
    {
        return HandsetImageResource.getStandardProductImage(this);
    }
    
    /** Always return true. */
    public boolean isImageCentered()
    {
        return true;
    }

    //***********************************************************************************
    // Ring tone Mgmt
    //***********************************************************************************

    /** Returns the number of ring tones. */
    public int getRingToneCount()
    {
        return HandsetRingToneResource.getRingToneCount();
    }

    /** Returns the specified ring tone. */
    public HandsetRingTone getRingTone(int index)
    {
        return HandsetRingToneResource.getRingTone(index);
    }

    /**
     * Returns the main menu items, or the default list if none were set.
     */
    public MenuList.Item[] getMainMenuItems()
    {
        // Only null falls back to the default list; an empty array that was set is returned as is.
        if (mMainMenuList != null) {
        	return mMainMenuList;
        }
        return MenuList.DEFAULT_MENU_ITEM_LIST;
    }

    /**
     * Sets the main menu items.
     */
    protected void setMainMenuItems(MenuList.Item[] aMenuItems)
    {
        mMainMenuList = aMenuItems;
    }

    /**
     * Returns the main menu item file suffix, <code>.bmp</code> if none was set.
     */
    public String getMainMenuItemSuffix()
    {
    	// A null suffix, whether never set or set explicitly, yields ".bmp".
    	if (mMainMenuItemSuffix != null) {
    		return mMainMenuItemSuffix;
    	}
    	return ".bmp";
    }

    /**
     * Sets the main menu item file suffix.
     */
    public void setMainMenuItemSuffix(String aSuffix)
    {
        mMainMenuItemSuffix = aSuffix;
    }

    //***********************************************************************************
    // Animation Mgmt
    //***********************************************************************************

    /** Returns the soft notification animations. */
    public HandsetAnimation[] getSoftNoteAnimations()
    {
        // The array is built once, on the first call, and cached. Layout and graphic category are
        // read only at that moment, so later calls return animations carrying the values from the
        // first call.
        if (mSoftNoteAnimations == null)
        {
            HandsetBitmapAnimation[] hab = {
                new HandsetBitmapAnimation.ALARM(),
                new HandsetBitmapAnimation.RING()
            };
            // Each animation is given this handset's layout and category so that it matches the
            // screens it is shown on.
            for (int i=0; i<hab.length; i++)
            {
                hab[i].setLayout(getLayout());
                hab[i].setGraphicCategory(getGraphicCategory());
            }
            mSoftNoteAnimations = (HandsetAnimation[])hab;
        }
        return mSoftNoteAnimations;
    }

    /** Returns the global note animations. */
    public HandsetAnimation[] getGeneralNoteAnimations()
    {
        // Same lazy, build-once rule as the soft note animations, here for the nine general note
        // animations.
        if (mGenNoteAnimations == null)
        {
            HandsetBitmapAnimation[] hab = {
                new HandsetBitmapAnimation.OK(),
                new HandsetBitmapAnimation.MESSAGE_SENDING(),
                new HandsetBitmapAnimation.INFO(),
                new HandsetBitmapAnimation.WARNING(),
                new HandsetBitmapAnimation.ERROR(),
                new HandsetBitmapAnimation.BATTERY_LOW(),
                new HandsetBitmapAnimation.BATTERY_EMPTY(),
                new HandsetBitmapAnimation.BATTERY_CHARGING(),
                new HandsetBitmapAnimation.BATTERY_FULL(),
            };
            for (int i=0; i<hab.length; i++)
            {
                hab[i].setLayout(getLayout());
                hab[i].setGraphicCategory(getGraphicCategory());
            }
            mGenNoteAnimations = (HandsetAnimation[])hab;
        }
        return mGenNoteAnimations;
    }

    //***********************************************************************************
    // Theme File Mgmt
    //***********************************************************************************

    /** Returns a copy of the screen frame insets. */
    public Insets getScreenFrameInsets()
    {
        // SCREEN_INSETS is a single mutable static Insets. A copy is returned so that a caller
        // changing the result cannot alter the insets of every handset.
        return (Insets)SCREEN_INSETS.clone();
    }

    /** Returns a file filter for Nokia theme files. */
    public FileFilter getThemeFileFilter()
    {
        return THEME_FILE_FILTER;
    }

    /** Create a theme based on this handset. */
    public Theme createTheme()
    {
        return new HandsetTheme(this);
    }

    /** Create a theme editor based on this handset. */
    public ThemeEditor createThemeEditor(PropertySet props)
    {
        return new HandsetThemeEditor(this, props);
    }

    /** Returns the device property pages; this handset has none. */
    public PropPageFactory[] getDevicePropertyPages()
    {
        // Callers receive null rather than an empty array and must check for it.
        return null;
    }

    /**
     * Loads the specified theme file for this device.
     * @param is theme input stream
     */
    public Theme loadTheme(InputStream is) throws IOException, ThemeFileFormatException
    {
        // Parsing is left to HandsetTheme. Read and format errors reach the caller as IOException
        // or ThemeFileFormatException.
        return HandsetTheme.loadTheme(this, is);
    }
}
