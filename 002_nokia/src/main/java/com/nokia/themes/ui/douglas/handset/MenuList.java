/*
 * Keeps a static catalog of main-menu items and turns it into HandsetAnimation arrays for a
 * Handset. Each Item pairs a label resource key with a file name kernel and, optionally, a theme
 * property id. createList builds one animation per entry of the handset's own item list by calling
 * createItem, which picks an M3G, GIF or bitmap animation from the file name ending.
 * createMenuResources instead walks FULL_MENU_ITEM_LIST and keeps only items whose bitmap resource
 * is found under a layout and graphic-category path. The class has no instances, and its RES_CLASS
 * is resolved once through cachedMenuListClass.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.douglas.DouglasLayout;

import java.util.ArrayList;

/**
 * Contains Douglas main menu list and produces menu item list for
 * Handset instance, used by {@link MainMenuScreen}
 */
public class MenuList
{
    // ----------------------------------------------------------------------
    // Types of menu item lists
    // ----------------------------------------------------------------------
    static class MenuListType extends com.nokia.wtk.util.Enum
    {
        /**
         * The name goes to the Enum base, but this file compares list types only by identity
         * against TYPE_SMALL and TYPE_LARGE.
         */
        public MenuListType(String name)
        {
            super(name);
        }
    }
    
    /**
     * TYPE_LARGE selects the "qgn_menu_" file prefix and the "-large" property suffix; TYPE_SMALL
     * selects the grid prefix and "-small".
     */
    public static final MenuListType TYPE_LARGE = new MenuListType("large");
    public static final MenuListType TYPE_SMALL = new MenuListType("small");    

    /**
     * Label resource keys passed to each animation through Item.getLabelRes; CALENDAR is built
     * with the organize key 26.
     */
    private static final int RES_MENU_MESSAGES      = 20;
    private static final int RES_MENU_CALLS         = 21;
    private static final int RES_MENU_PHONE_BOOK    = 22;
    private static final int RES_MENU_SETTINGS      = 23;
    private static final int RES_MENU_SERVICE       = 24;
    private static final int RES_MENU_APPS          = 25;
    private static final int RES_MENU_ORGANIZE      = 26;
    private static final int RES_MENU_GALLERY       = 27;
    private static final int RES_MENU_CAMERA        = 28;
    private static final int RES_MENU_EXTRAS        = 29;
    private static final int RES_MENU_SIM           = 30;
    private static final int RES_MENU_CONNECTIVITY  = 31;
    private static final int RES_MENU_NOTEPAD       = 32;
    private static final int RES_MENU_PROFILES      = 33;
    private static final int RES_MENU_RADIO         = 34;
    private static final int RES_MENU_CONTACTS      = 35;
    private static final int RES_MENU_ALARM         = 36;
    private static final int RES_MENU_CALENDAR      = 37;
    private static final int RES_MENU_GAMES         = 38;
    private static final int RES_MENU_GOTO          = 39;
    private static final int RES_MENU_MEDIA         = 40;
    private static final int RES_MENU_MPLAYER       = 41;
    private static final int RES_MENU_MMPLAYER      = 42;
    private static final int RES_MENU_PUSHTALK      = 43;
    private static final int RES_MENU_WVILLAGE      = 44;
    private static final int RES_MENU_NUMENTRY      = 45;
    private static final int RES_MENU_DEFAULT       = 46;
    private static final int RES_MENU_IM            = 47;
    private static final int RES_MENU_AMS           = 48;
    
    /**
     * Runs during static initialization while cachedMenuListClass still holds its default null, so
     * loadClass runs once and stores the Class, which later lookups in createList reuse.
     */
    private static final Class RES_CLASS = 
        MenuList.cachedMenuListClass == null 
            ? (MenuList.cachedMenuListClass = loadClass("com.nokia.themes.ui.douglas.handset.MenuList"))
            : MenuList.cachedMenuListClass;    
    /**
     * Root of the resource path that createMenuResources builds for each layout and graphic
     * category.
     */
    private static final String RES_DIR = "resources/";
        
    /**
     * Menu item structure
     */
        
    public static class Item
    {
        /**
         * A file name is prefix + kernel + suffix, e.g. kernel "calls" with suffix ".bmp" gives
         * "qgn_menu_calls.bmp" for TYPE_LARGE and "qgn_menu_grid_calls.bmp" for TYPE_SMALL.
         */
        public static final String FNAME_PREFIX        = "qgn_menu_";
        public static final String GRID_FNAME_PREFIX   = "qgn_menu_grid_";
        public static final String BMP_SUFFIX          = ".bmp";
        public static final String M3G_SUFFIX          = ".m3g";
        public static final String GIF_SUFFIX           = ".gif";
        public static final String JPG_SUFFIX           = ".jpg";
        
        /**
         * A null kernel (WVILLAGE, DEFAULT) means the item has no file, so getFilename returns
         * null.
         */
        private String _nameKernel;
        /**
         * Null for items built with the two-argument constructor, which makes getPropId return
         * null.
         */
        private String _propID;
        private int    _labelRes;
        /**
         * Starts at 0 and is only stored and read here; createItem takes its frame count as a
         * parameter instead.
         */
        private int    _frameCount;

        
        /**
         * Items made this way carry no theme property id.
         */
        public Item(int labelRes, String nameKernel)
        {
            this(labelRes, nameKernel, null);
        }
        
        public Item(int labelRes, String nameKernel, String propID)
        {
        	_nameKernel = nameKernel;            
            _labelRes = labelRes;
            _propID = propID;
            _frameCount = 0;
        }
        
        /**
         * The suffix is appended as given, so it must include its dot; the returned name has no
         * directory part.
         */
        public String getFilename(MenuListType type, String suffix)
        {
            if (_nameKernel == null)
                return null;
            if (type == TYPE_SMALL)
                return GRID_FNAME_PREFIX + _nameKernel + suffix;
            return FNAME_PREFIX + _nameKernel + suffix;
        }

        public int getLabelRes()
        {
            return _labelRes;
        }

        /**
         * Builds the theme property id, e.g. "icon-settings" with TYPE_LARGE gives
         * "icon-settings-large"; MainMenuScreen uses DEFAULT's large id as its fallback icon key.
         */
        public String getPropId(MenuListType type)
        {
            if (_propID == null)
                return null;
            
            if (type == TYPE_SMALL)
                return _propID + "-small";
            
            return _propID + "-large";
        }
        
        public void setFrameCount(int frameCount)
        {
            _frameCount = frameCount;
        }
        
        public int getFrameCount()
        {
            return _frameCount;
        }
    }
    
    /**
     * Items whose propID ties their icon to a theme property, which MainMenuScreen reads through
     * getThemeProperty to find a custom icon.
     */
    public static final Item CALLS       = new Item(RES_MENU_CALLS,       "calls",        "icon-callregister");
    public static final Item SETTINGS    = new Item(RES_MENU_SETTINGS,    "settings",     "icon-settings");
    public static final Item CALENDAR    = new Item(RES_MENU_ORGANIZE,    "organizer",    "icon-organizer");
    public static final Item GALLERY     = new Item(RES_MENU_GALLERY,     "gallery",      "icon-gallery"); 
    public static final Item SERVICE     = new Item(RES_MENU_SERVICE,     "service",      "icon-services");
    public static final Item MEDIA       = new Item(RES_MENU_MEDIA,       "media",        "icon-media");
    public static final Item APPLICATIONS= new Item(RES_MENU_APPS,        "applications", "icon-applications");
    public static final Item CONTACTS    = new Item(RES_MENU_CONTACTS,    "phonebook",    "icon-contacts");
    public static final Item SIM         = new Item(RES_MENU_SIM,         "sim",          "icon-simatk");
    public static final Item PUSHTALK    = new Item(RES_MENU_PUSHTALK,    "poc",          "icon-push_to_talk");
    public static final Item WVILLAGE    = new Item(RES_MENU_WVILLAGE,    null,           "icon-wireless_village");
    public static final Item NUMENTRY    = new Item(RES_MENU_NUMENTRY,    "numberentry",  "icon-number_entry");
    public static final Item MESSAGES    = new Item(RES_MENU_MESSAGES,    "message",      "icon-messages");    
    public static final Item GOTO        = new Item(RES_MENU_GOTO,        "goto",         "icon-goto");   
    public static final Item DEFAULT     = new Item(RES_MENU_DEFAULT,     null,           "icon-default");
    public static final Item AMS         = new Item(RES_MENU_AMS,         "ams",          "icon-amsmessages");   

    // Items without a theme property
    public static final Item ALARM       = new Item(RES_MENU_ALARM,       "alarm"         );
    public static final Item PROFILES    = new Item(RES_MENU_PROFILES,    "profile"       );
    public static final Item NOTEPAD     = new Item(RES_MENU_NOTEPAD,     "notepad"       );
    public static final Item CAMERA      = new Item(RES_MENU_CAMERA,      "camera"        );
    public static final Item RADIO       = new Item(RES_MENU_RADIO,       "radio"         );
    public static final Item CONNECTIVITY= new Item(RES_MENU_CONNECTIVITY,"connectivity"  );
    public static final Item EXTRAS      = new Item(RES_MENU_EXTRAS,      "extras"        );
    public static final Item GAMES       = new Item(RES_MENU_GAMES,       "games"         );
    public static final Item IM          = new Item(RES_MENU_IM,          "im"            );

    /**
     * Order here fixes the order of the animations returned by createMenuResources.
     */
    public static final Item FULL_MENU_ITEM_LIST[] = new Item[] 
    {
        CALLS, 
        SETTINGS, 
        CALENDAR, 
        GALLERY, 
        SERVICE, 
        MEDIA, 
        APPLICATIONS,
        CONTACTS, 
        SIM, 
        PUSHTALK, 
        WVILLAGE, 
        NUMENTRY,
        MESSAGES,
        GOTO,
        DEFAULT,
        ALARM, 
        PROFILES,
        NOTEPAD,
        CAMERA,
        RADIO,
        CONNECTIVITY,
        EXTRAS,
        GAMES,
        IM
    };

    /** 
     * Default main menu items.
     */
    public static final Item DEFAULT_MENU_ITEM_LIST[] = new Item[]
    {
        MESSAGES, 
        GALLERY, 
        CALLS, 
        CONTACTS, 
        MEDIA,         
        SETTINGS, 
        CALENDAR, 
        APPLICATIONS, 
        SERVICE, 
        IM
    };

    /**
     * Creates the menu item animations for the main menu items of the
     * specified Handset device.
     */
    public static HandsetAnimation[] createList(Handset h, 
                                                MenuListType listType)
    {
        // The suffix and the item list both come from the handset, so the same catalog can yield
        // different file types per device.
        String suffix = h.getMainMenuItemSuffix();
        Item[] itemList = h.getMainMenuItems();
        // The result has exactly one slot per handset item, in the handset's order; an empty item
        // list gives an empty array.
        HandsetAnimation[] items = new HandsetAnimation[itemList.length];
        for (int i = 0; i < itemList.length; ++i)
            items[i] = createItem((cachedMenuListClass == null ? (cachedMenuListClass = loadClass("com.nokia.themes.ui.douglas.handset.MenuList")) : cachedMenuListClass), 
                                  h, listType, itemList[i], suffix, 0);
        return items;
    }

    /**
     * Helper method.
     */
    public static HandsetAnimation createItem(Class resourceClass,
                                              Handset h,
                                              MenuListType listType,
                                              Item item,
                                              String suffix,
                                              int frameCount)
    {
        // Layout and graphic category are read up front because the M3G size and the bitmap
        // constructor both need them.
        DouglasLayout        layout            = h.getLayout();
        NokiaGraphicCategory graphicCategory   = h.getGraphicCategory();            

        String         filename  = item.getFilename(listType, suffix);
        // Whatever branch is taken, the animation is tagged with the item's property id for this
        // list type, which may be null.
        HandsetAnimation animation = null;

        // Create item
        if (filename.endsWith(Item.M3G_SUFFIX))
        {
            // M3G items are scaled to the menu zone
            int width = 0;
            int height = 0;
            
            // Size comes from the large or the grid menu zone
            if (listType == TYPE_LARGE)
            {
                // The large list sizes the M3G to the main-menu graphic zone; the small list uses
                // the grid zone instead.
                width = layout.getMainMenuGrZ().getWidth();
                height = layout.getMainMenuGrZ().getHeight();
            }
            else
            {
                width = layout.getMainMenuGridZ().getWidth();
                height = layout.getMainMenuGridZ().getHeight();
            }
            
            // The path uses the handset's resource prefix and the large file name even for a small
            // list, so both list types share one M3G file while only the size differs.
            String m3gPath = h.getResPrefix() + item.getFilename(TYPE_LARGE, suffix); // Always the large item's file
            animation = new HandsetM3GAnimation(resourceClass, m3gPath, item.getLabelRes(), width, height);
        }
        else if (filename.endsWith(Item.GIF_SUFFIX))
        {
            // GIFs should be preloaded
            HandsetGIFAnimation gif = 
                new HandsetGIFAnimation(resourceClass, h, filename, item.getLabelRes(), frameCount);
            // Preloads the single new GIF through the array-based preload before the animation is
            // returned.
            HandsetGIFAnimation.preload(new HandsetGIFAnimation[] { gif });
            animation = gif;
        }
        else
        {
            // It has to be a bitmap
            animation = new HandsetBitmapAnimation(layout, graphicCategory, resourceClass, item.getLabelRes(), filename);
        }

        // Set theme property (for registry)
        animation.setThemeProperty(item.getPropId(listType));

        // Any ending other than M3G or GIF, such as ".bmp" or ".jpg", reached the bitmap branch
        // above.
        return animation;
    }

    /**
     * Creates bitmap animations for the items of the full menu list whose
     * resources exist in the layout and graphic category directory of the
     * handset. Missing resources are reported on standard output.
     * 
     * @param resourceClass Class used to look up the resources
     * @param h Handset whose layout, graphic category and suffix are used
     * @param listType List type to use
     * 
     * @return HandsetAnimation array
     */
    public static HandsetAnimation[] createMenuResources(Class resourceClass,
                                                         Handset h,
                                                         MenuListType listType)
    {
        // Unlike createList, this ignores the handset's own item list and scans the full catalog.
        DouglasLayout layout = h.getLayout();
        NokiaGraphicCategory graphicCategory = h.getGraphicCategory();            
        
        // E.g. layout name "L" and category id "C" give "resources/L/C/", to which each file name
        // is appended.
        String resPath = RES_DIR + layout.getName() + "/" + graphicCategory.getID() + "/";
        String suffix = h.getMainMenuItemSuffix();
        
        ArrayList list = new ArrayList();
        
        for (int i = 0; i < FULL_MENU_ITEM_LIST.length; ++i)
        {
            Item item = FULL_MENU_ITEM_LIST[i];
            
            // Uses the handset's suffix even though every found item becomes a bitmap animation.
            String id = item.getFilename(listType, suffix);
            
            // Items without a file name kernel, WVILLAGE and DEFAULT, are skipped here instead of
            // being looked up.
            if (id == null)
                continue;
            
            String resID = resPath + id;
            
            // getResource returns null for a missing resource; such items are dropped, so later
            // items move up and indexes no longer match FULL_MENU_ITEM_LIST.
            if (resourceClass.getResource(resID) != null)
            {
                HandsetAnimation menuItem = new HandsetBitmapAnimation(layout, graphicCategory, resourceClass,
                                                                       item.getLabelRes(), id);

                menuItem.setThemeProperty(item.getPropId(listType));                                                      
                list.add(menuItem);
            }
            else
            {
                // Missing resources are only reported on standard output; no exception is thrown.
                System.out.println("findMenu: " + resID + " not found");
            }
        }
        
        // The typed zero-length array makes toArray return a HandsetAnimation array, empty when
        // nothing was found.
        return (HandsetAnimation[]) list.toArray(new HandsetAnimation[0]);
    }
    
    /**
     * Private so the class is used only through its static members.
     */
    private MenuList()
    {
    }
    
    // Cache for RES_CLASS
    static Class cachedMenuListClass;
    
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError so it can be used in
     * field initializers.
     */
    static Class loadClass (String className)
    {
        try            { return  Class.forName (className); }
        catch (ClassNotFoundException e)
                    { throw new java.lang.NoClassDefFoundError (e.getMessage ());}
    }    
}
