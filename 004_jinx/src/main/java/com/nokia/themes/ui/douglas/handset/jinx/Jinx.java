/*
 * Describes one handset model to the theme tooling. The constructor passes a fixed layout and
 * graphic category to the superclass, then registers the device name, ID, supported image and ring
 * tone formats, main menu items and palettes. The display name comes from a resource table keyed
 * by this class. Screen descriptions live in a per-instance array built in the constructor, and
 * every screen query indexes into it.
 */
package com.nokia.themes.ui.douglas.handset.jinx;

import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.douglas.DouglasColorScheme;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.FindScreen;
import com.nokia.themes.ui.douglas.handset.GeneralNoteScreen;
import com.nokia.themes.ui.douglas.handset.GridScreen;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetImageType;
import com.nokia.themes.ui.douglas.handset.HandsetRingToneType;
import com.nokia.themes.ui.douglas.handset.HandsetScreenInfo;
import com.nokia.themes.ui.douglas.handset.IdleScreen;
import com.nokia.themes.ui.douglas.handset.MainMenuScreen;
import com.nokia.themes.ui.douglas.handset.MenuList;
import com.nokia.themes.ui.douglas.handset.MultiSelectionScreen;
import com.nokia.themes.ui.douglas.handset.OneRowListScreen;
import com.nokia.themes.ui.douglas.handset.ScreenSaver;
import com.nokia.themes.ui.douglas.handset.SoftNotificationScreen;
import com.nokia.themes.ui.douglas.handset.TwoRowListScreen;
import com.nokia.themes.util.Resources;

public final class Jinx extends Handset
{
    private static final String JINX_DEVICE_ID = "jinx";

    private static final DouglasLayout MAIN_LAYOUT = DouglasLayout.SEVEN;
    private static final NokiaGraphicCategory GRAPHICS_STYLE = NokiaGraphicCategory.FASHION_2004;

    /* Cached class object used for resource lookup */
    static Class resClassCache;

    /* Resources */
    private static final Class RES_CLASS = 
        (resClassCache == null) ?
                (resClassCache = loadClass("com.nokia.themes.ui.douglas.handset.jinx.Jinx")) : resClassCache;
    private static final String RES_PATH = "resources/";
    /**
     * Index passed with RES_CLASS to Resources.getString to fetch the device's display name.
     */
    private static final int RES_JINX_NAME = 0;

    /**
     * Handed as-is to setImageTypes in the constructor.
     */
    private static final HandsetImageType[] gImageTypes = {
        HandsetImageType.JPEG, HandsetImageType.GIF, HandsetImageType.PNG, HandsetImageType.BMP, HandsetImageType.WBMP }; 
  
    private static final HandsetRingToneType[] gRingToneTypes = {
        HandsetRingToneType.AAC, HandsetRingToneType.AMR, HandsetRingToneType.MID, HandsetRingToneType.MP3 };

    /**
     * Registered in the listed order, together with the .gif suffix set in the constructor.
     */
    private static final MenuList.Item[] gMainMenuList = {
        MenuList.MESSAGES, MenuList.CALLS, MenuList.CONTACTS, MenuList.SETTINGS, MenuList.GALLERY, MenuList.MEDIA,
        MenuList.CALENDAR, MenuList.SERVICE, MenuList.NUMENTRY, MenuList.IM, MenuList.SIM };

    /**
     * Stays null until the constructor assigns it, so the screen accessors depend on construction
     * having finished.
     */
    private HandsetScreenInfo[] screenInfo = null;
    
    public Jinx()
    {
        super(MAIN_LAYOUT, GRAPHICS_STYLE);
        // RES_CLASS is resolved during class initialization, so it is already set before any
        // constructor runs.
        setName(getResourceString(RES_JINX_NAME));
        setID(JINX_DEVICE_ID);
        setImageTypes(gImageTypes);
        setRingToneTypes(gRingToneTypes);
        setMainMenuItems(gMainMenuList);
        setMainMenuItemSuffix(".gif");
        setPalettes(DouglasColorScheme.Fashion2004.PALETTE_SET);
        // Ten entries, and their order defines the screen indices: for example, index 2 returns
        // MainMenuScreen.INFO, and only 0 to 9 are valid.
        screenInfo = new HandsetScreenInfo[] {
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
    

    public int getScreenCount()
    {
    	return screenInfo.length;
    }
    

    public ThemeScreenInfo getScreenInfo(int index)
    {
    	// Shares one lookup with getHandsetScreenInfo, so an index outside 0 to 9 throws
    	// ArrayIndexOutOfBoundsException from either method.
    	return getHandsetScreenInfo(index);
    }

    public HandsetScreenInfo getHandsetScreenInfo(int index)
    {
    	return screenInfo[index];
    }
    
    public boolean isImageCentered()
    {
    	return false;
    }
  
  
    private static String getResourceString(int id)
    {
        return Resources.getString(RES_CLASS, id);
    }

    
    /**
     * Rethrows the checked ClassNotFoundException as an Error, so the method can be called from a
     * static field initializer; a failure then surfaces while this class is being initialized.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
