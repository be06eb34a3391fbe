/*
 * Defines one handset model with a fixed layout and graphic category, a display name read from its
 * resources, and an ID string. Its main menu comes from a static table that pairs menu items with
 * frame counts. The constructor copies just the items, in table order, into the handset's main
 * menu. The resource class used for the name lookup is resolved once by name during static
 * initialization.
 */
package com.nokia.themes.ui.douglas.handset.obelix;

import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.douglas.DouglasColorScheme;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetImageType;
import com.nokia.themes.ui.douglas.handset.HandsetRingToneType;
import com.nokia.themes.ui.douglas.handset.MenuList;
import com.nokia.themes.util.Resources;

/**
 * Obelix phone.
 *
 */
public final class Obelix extends Handset {
    
    private static final String RES_PATH = "resources/";
    private static final int RES_NAME    = 0;
    
    private static final String DEVICE_ID = "obelix";
    
    private static final DouglasLayout LAYOUT = DouglasLayout.FOUR;
    
    private static final NokiaGraphicCategory CATEGORY = NokiaGraphicCategory.CLASSIC_2004;
    
    private static class ProductBitmap {
          MenuList.Item menuItem;
          int           frameCount;
          public ProductBitmap(MenuList.Item menuItem, int frameCount){
            this.menuItem   = menuItem;
            this.frameCount = frameCount;
          }
    }
    
    
    /**
     * Table order is menu order; each item carries a count, but the constructor passes only the
     * items to the menu.
     */
    private static final ProductBitmap[] MENU_ICONS = {
        new ProductBitmap(MenuList.MESSAGES, 29),
        new ProductBitmap(MenuList.GALLERY,  31),
        new ProductBitmap(MenuList.APPLICATIONS,  31),
        new ProductBitmap(MenuList.PUSHTALK, 27),
        new ProductBitmap(MenuList.SETTINGS, 31),
        new ProductBitmap(MenuList.SIM,      31),
        new ProductBitmap(MenuList.SERVICE,  22),
        new ProductBitmap(MenuList.CONTACTS, 29),
        new ProductBitmap(MenuList.CALENDAR, 31),
        new ProductBitmap(MenuList.CALLS,    24),
        new ProductBitmap(MenuList.MEDIA,    27),
        new ProductBitmap(MenuList.IM,       24),
    };

    private static final HandsetImageType[] gImageTypes = {
        HandsetImageType.JPEG,
        HandsetImageType.GIF,
        HandsetImageType.PNG,
        HandsetImageType.BMP,
        HandsetImageType.WBMP,
    };
    
    private static final HandsetRingToneType[] gRingToneTypes = {
        HandsetRingToneType.AMR,
        HandsetRingToneType.MID,
    };
    
    private MenuList.Item[] mMainMenuList;
    
    public Obelix() {
        super(LAYOUT, CATEGORY);
        
        setName(getResourceString(RES_NAME));
        setID(DEVICE_ID);
        
        // One slot per table entry, so the 12 entries give a 12-item array starting with MESSAGES.
        mMainMenuList = new MenuList.Item[MENU_ICONS.length];
        for(int i = 0; i < MENU_ICONS.length; i++){
          MenuList.Item item = MENU_ICONS[i].menuItem;
          mMainMenuList[i] = item;
        }
        setMainMenuItems(mMainMenuList);
    }
    
    private static String getResourceString(int key) {
        return Resources.getString(RES_CLASS, key);
    }
    
    static Class resClassCache;
    
    /**
     * resClassCache is still null when this initializer runs, so the class is loaded by name and
     * the result is also kept in resClassCache.
     */
    private static final Class RES_CLASS = 
        (resClassCache == null) 
            ? (resClassCache = classForName("com.nokia.themes.ui.douglas.handset.obelix.Obelix"))
            : resClassCache;
    
    /**
     * Rethrows a missing class as NoClassDefFoundError with the same message, so static
     * initialization fails with an Error rather than a checked exception.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
