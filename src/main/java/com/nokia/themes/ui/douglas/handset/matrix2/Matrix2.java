/*
 * Defines one handset model by handing the base Handset a fixed layout and graphics category, then
 * setting its name from a resource string, its id, a twelve-item main menu and a list of ten
 * screen descriptors in the constructor. Screen queries read the array built there, while image
 * and product-image queries pass straight to the base class. The soft-note and general-note
 * animation arrays are built on first request and cached in fields, so every later call returns
 * the same array.
 */
package com.nokia.themes.ui.douglas.handset.matrix2;

import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.douglas.DouglasColorScheme;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.screen.FindScreen;
import com.nokia.themes.ui.douglas.handset.screen.GeneralNoteScreen;
import com.nokia.themes.ui.douglas.handset.screen.GridScreen;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetGIFAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetImageType;
import com.nokia.themes.ui.douglas.handset.screen.HandsetScreenInfo;
import com.nokia.themes.ui.douglas.handset.screen.IdleScreen;
import com.nokia.themes.ui.douglas.handset.screen.MainMenuScreen;
import com.nokia.themes.ui.douglas.handset.MenuList;
import com.nokia.themes.ui.douglas.handset.screen.MultiSelectionScreen;
import com.nokia.themes.ui.douglas.handset.screen.OneRowListScreen;
import com.nokia.themes.ui.douglas.handset.screen.ScreenSaver;
import com.nokia.themes.ui.douglas.handset.screen.SoftNotificationScreen;
import com.nokia.themes.ui.douglas.handset.screen.TwoRowListScreen;
import com.nokia.themes.util.Resources;

/**
 * The definition for matrix2 handset. 
 * 
 */
public final class Matrix2 extends Handset {
	
	// 
	// Resource definitions
	//
    // 0 - NAME
    //
    private final static String DEVICE_ID = "matrix2";

    // Cached class object used for resource lookups
    static Class matrix2ClassCache;

    /**
     * Runs once during class initialization: the cache field is still null then, so the class is
     * looked up by name and stored in both fields. If the lookup fails, classForName throws an
     * Error, which fails class initialization.
     */
    private static final Class RES_CLASS = (matrix2ClassCache==null) ? (matrix2ClassCache = classForName("com.nokia.themes.ui.douglas.handset.matrix2.Matrix2")) : matrix2ClassCache;

    /**
     * Resource index that getResourceString passes along with RES_CLASS to fetch the handset name
     * shown by setName.
     */
    private static final int RES_NAME = 0;
    private static final int RES_DEFAULT = 1;
    private static final int RES_DEFAULT_IMAGE = 2;
    private static final int RES_GALLERY = 3;
	
	

    // The layout that this theme has
    static final DouglasLayout LAYOUT = DouglasLayout.SIX;

    // The graphics category to use
    static final NokiaGraphicCategory CATEGORY = NokiaGraphicCategory.CLASSIC_2004;

    // Main menu items to use
    private final static MenuList.Item[] MAIN_MENU_ITEMS = {
        MenuList.MESSAGES,
        MenuList.CALLS,
        MenuList.CONTACTS,
        MenuList.SETTINGS,
        MenuList.GALLERY,
        MenuList.MEDIA,
        MenuList.PUSHTALK,
        MenuList.CALENDAR,
        MenuList.SERVICE,
        MenuList.APPLICATIONS,
        MenuList.IM,
        MenuList.SIM
    };

    // 
    // Image Types that the default theme supports
    // 
    private static HandsetImageType[] gImageTypes = {
        HandsetImageType.JPEG,
        HandsetImageType.GIF,
        HandsetImageType.PNG,
        HandsetImageType.BMP,
        HandsetImageType.WBMP,
        HandsetImageType.M3G
    };

    /**
     * Filled only by the constructor; getScreenCount and getHandsetScreenInfo read it, so its
     * order defines the screen indices.
     */
    private HandsetScreenInfo[] mScreenInfo = null;
    /**
     * Stays null until the first getSoftNoteAnimations call; the same rule holds for mGenNotes and
     * getGeneralNoteAnimations.
     */
    private HandsetAnimation[] mSoftNotes;
    private HandsetAnimation[] mGenNotes;

    public Matrix2() {
        // The layout and category must reach the base class in this first statement, before the
        // name, id and menu setters run.
        super(LAYOUT, CATEGORY);

        // The name of the Handset
        setName(getResourceString(RES_NAME)); 

        setID(DEVICE_ID);

        // The image types of the Handset


        setMainMenuItems(MAIN_MENU_ITEMS);
        setMainMenuItemSuffix(".m3g");
        // Set the default palettes for the Handset

        // 
        // Add screens to the handset
        // 
        mScreenInfo = new HandsetScreenInfo[] {
            IdleScreen.INFO,
            ScreenSaver.INFO,
            MainMenuScreen.INFO,
            GridScreen.INFO,
            GeneralNoteScreen.INFO,
            SoftNotificationScreen.INFO,
            TwoRowListScreen.INFO,
            OneRowListScreen.INFO,
            MultiSelectionScreen.INFO,
            FindScreen.INFO
        };
    }

    /**
     * Always 10 after construction, one per entry in the constructor's array.
     */
    public int getScreenCount() {
        return mScreenInfo.length;
    }

    /**
     * Valid idx runs from 0 to getScreenCount() - 1; for example, 0 gives the idle screen info and
     * 9 the find screen info, and any other value throws ArrayIndexOutOfBoundsException.
     */
    public HandsetScreenInfo getHandsetScreenInfo(int idx) {
        return mScreenInfo[idx];
    }

    public int getImageCount() {
        return super.getImageCount();
    }

    public HandsetImage getImage(int idx) {
        return super.getImage(idx);
    }

    public HandsetAnimation [] getSoftNoteAnimations(){
        if(mSoftNotes==null){
            // Built from this handset on the first call only, then reused, so callers share one
            // array rather than each getting a new one.
            mSoftNotes = HandsetGIFAnimation.createStandardSoftNotes(this);
        }

        return mSoftNotes;
    }

    public HandsetAnimation [] getGeneralNoteAnimations(){
        if(mGenNotes==null){
            mGenNotes = HandsetGIFAnimation.createStandardGenNotes(this);
        }

        return mGenNotes;
    }

    public HandsetImage getProductImage() {
        return super.getProductImage();
    }

        // Looks up a string resource of this handset
        private static String getResourceString (final int resource) {
            // The class object chooses which resources are read and the integer chooses the entry,
            // so RES_NAME here yields the handset name.
            return Resources.getString(RES_CLASS,resource);
        }
        
        static Class classForName(String name) {        
            try {           
                    return Class.forName(name);            
            } catch (ClassNotFoundException e) {            
                    // A checked exception cannot leave a static initializer, so it is rethrown as
                    // an Error that keeps the original message.
                    throw new NoClassDefFoundError(e.getMessage());            
            }        
        }
}
