/*
 * Defines another handset model with a fixed layout and graphic category, a display name from its
 * resources, an ID string, and a static main menu list with a .gif item suffix. Soft-note and
 * general-note animations are built from the standard GIF sets on first request and reused
 * afterwards. The resource class used for the name lookup is resolved by name once during static
 * initialization.
 */
package com.nokia.themes.ui.douglas.handset.troubadix;

import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.douglas.DouglasColorScheme;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetGIFAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetImageType;
import com.nokia.themes.ui.douglas.handset.HandsetRingToneType;
import com.nokia.themes.ui.douglas.handset.MenuList;
import com.nokia.themes.util.Resources;

public final class Troubadix extends Handset {
    
    private static final String RES_PATH = "resources/";
    private static final int    RES_NAME = 0;
    
    private static final String DEVICE_ID = "troubadix";
    
    private static final DouglasLayout LAYOUT = DouglasLayout.FOUR;
    
    private static final NokiaGraphicCategory CATEGORY = NokiaGraphicCategory.FASHION_2004;
    
    private HandsetAnimation[] mSoftNotes; 
    private HandsetAnimation[] mGenNotes; 
    
    private static final HandsetImageType[] IMAGE_TYPES = {
        HandsetImageType.JPEG,
        HandsetImageType.GIF,
        HandsetImageType.PNG,
        HandsetImageType.BMP,
        HandsetImageType.WBMP,
    };
    
    private static final HandsetRingToneType[] RING_TONE_TYPES = {
        HandsetRingToneType.AMR,
        HandsetRingToneType.MID,
    };
    
    /**
     * Menu order follows this array exactly; the array goes to setMainMenuItems directly, without
     * a copy here.
     */
    private static final MenuList.Item[] MAIN_MENU_ITEMS = new MenuList.Item[] {
        MenuList.CALLS,
        MenuList.GALLERY, 
        MenuList.IM, 
        MenuList.MEDIA, 
        MenuList.MESSAGES,
        MenuList.CALENDAR,
        MenuList.CONTACTS,
        MenuList.SERVICE,
        MenuList.SETTINGS,
        MenuList.SIM,
    };
    
    public Troubadix() {
        super(LAYOUT, CATEGORY);
        
        setName(getResourceString(RES_NAME));
        setID(DEVICE_ID);

        setMainMenuItems(MAIN_MENU_ITEMS);
        setMainMenuItemSuffix(".gif");
    }
    
    private static String getResourceString(int key) {
        return Resources.getString(RES_CLASS, key);
    }
    
    static Class resClassCache;
    
    /**
     * resClassCache is null when this runs, so the class is looked up by name and cached there
     * too.
     */
    private static final Class RES_CLASS = 
        (resClassCache == null) 
            ? (resClassCache = classForName("com.nokia.themes.ui.douglas.handset.troubadix.Troubadix"))
            : resClassCache;
    
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Created on the first call only; later calls return the same array, so a change to its
     * elements is seen by every caller.
     */
    public HandsetAnimation[] getSoftNoteAnimations() {
        if (mSoftNotes == null) {
            mSoftNotes = HandsetGIFAnimation.createStandardSoftNotes(this);
        }
        return mSoftNotes;
    }
    
    /**
     * Same build-once pattern as the soft notes, using the standard general-note set.
     */
    public HandsetAnimation[] getGeneralNoteAnimations() {
        if (mGenNotes == null) {
            mGenNotes = HandsetGIFAnimation.createStandardGenNotes(this);
        }
        return mGenNotes;
    }
    
}
