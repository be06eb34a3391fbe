package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.util.ResourceString;
import com.nokia.themes.util.Resources;

import java.net.URL;
import java.util.ArrayList;

public class MenuList
{

    /**
     * A menu item whose label key is resolved against MenuList's own resources rather than the
     * spec's.
     */
    private static class MenuItemResource extends HandsetThemeSpec.MenuItemSet
    {
        /**
         * constructor.
         *
         * @param labelRes resource id of the label for this menu item.
         */
        public MenuItemResource(int labelRes)
        {
            super(labelRes, null);
        }

        /* (non-Javadoc)
         * @see com.nokia.themes.ui.douglas.handset.HandsetThemeSpec.MenuItemSet#getResClass()
         */
        protected Class getResClass()
        {
            return MenuList.class;
        }
    }

    public static class Item
    {
        public static final String BMP_SUFFIX = ".bmp";
        public static final String M3G_SUFFIX = ".m3g";
        public static final String GIF_SUFFIX = ".gif";
        public static final String JPG_SUFFIX = ".jpg";
        public static final String PNG_SUFFIX = ".png";

        private String _nameKernel;
        private HandsetThemeSpec.MenuItemSet _menuSet;
        private String _subItems[];

        /**
         * constructor.
         *
         * @param menuSet information about this menu item.
         */
        public Item(HandsetThemeSpec.MenuItemSet menuSet)
        {
            this(menuSet, null);
        }

        /**
         * constructor.
         *
         * @param menuSet information about this menu item.
         * @param name internal kernal for non-localized icon suffix information.
         */
        public Item(HandsetThemeSpec.MenuItemSet menuSet, String name)
        {
            _nameKernel = name;
            _menuSet = menuSet;
            // Starts empty rather than null, so getSubItems can be iterated without a check. The
            // three-argument constructor replaces it afterwards.
            _subItems = new String[0];
        }

        /**
         * constructor.
         *
         * @param menuSet information about this menu item.
         * @param name internal kernal for non-localized icon suffix information.
         * @param resSubItems resource for the sub-items.
         */
        public Item(HandsetThemeSpec.MenuItemSet menuSet, String name, int resSubItems)
        {
            this(menuSet, name);
            _subItems = getSubItemLabels(resSubItems);
        }

        public String getFilename(MenuListType type, String suffix)
        {
            // A null kernel means the item has no icon file, and this returns null.
            // createMenuResources skips such items.
            if (_nameKernel == null)
                return null;
            // E.g. TYPE_GRID, kernel "calls" and ".png" give "qgn_menu_grid_calls.png". An empty
            // kernel, as in DEFAULT, yields just the prefix plus the suffix.
            return type.getPrefix() + _nameKernel + suffix;
        }

        public int getLabelRes()
        {
            return _menuSet.getLabelRes();
        }

        public Class getResClass()
        {
            return _menuSet.getResClass();
        }

        /**
         * get the Item's label.  This string is query'd as a resource.
         */
        public String getLabel()
        {
            return Resources.getString(getResClass(), getLabelRes());
        }

        public String getPropertyName(MenuListType type)
        {
            return _menuSet.getPropertyName(type.getType());
        }

        /**
         * get any sub-items for this item, queried as resources.
         */
        public String[] getSubItems()
        {
            return _subItems;
        }
    } // end inner class Item

    /**
     * collect the labels of the sub-item resources starting at resStart.
     */
    private static String[] getSubItemLabels(int resStart)
    {
        // Scans exactly ten keys, resStart through resStart + 9, e.g. 170..179 for RES_LOG_ITEMS.
        // Missing keys are skipped rather than ending the scan, so gaps collapse and a label past
        // the tenth key is never read. Keys are always looked up in MenuList's resources, whatever
        // class the item's own label uses.
        ArrayList arr = new ArrayList(3);
        //assume a maximum of 10 subitems.
        for (int i = 0; i < 10; i++)
        {
            int key = i + resStart;
            if (Resources.hasResource(RES_CLASS, key))
            {
                ResourceString s = new ResourceString(RES_CLASS, key);
                arr.add(s.toString());
            }
        }
        String[] list = (String[])arr.toArray(new String[0]);
        return list;
    }

    //  MenuItem types
    public static final String LIST_FNAME_PREFIX = "qgn_menu_";
    public static final String GRID_FNAME_PREFIX = "qgn_menu_grid_";

    // additional item types.

    /** an animation containing the background used in conjunction with and matching * icons of another MenuListType. Background animations are expected
     * to have the same animation length as the other icon types which to which they are
     * intended to match and are expected to contain 2 underlying images.  Opaque
     * background images are expected to have no alpha channel;  Transparent or
     * translucent icons are expected to have an alpha channel.  Alpha aware file formats
     * (e.g. PNG) should be used for such files.
     */
    public static final String ABKG_FNAME_PREFIX = "qgn_menu_bkg_";

    /** an animation of the entire menu with a transparent background.  Useful
     * when an indivudual icon size does not suffice.  Animation dimensions
     * match that of GRID_FNAME_PREFIX and alpha-aware file format MUST
     * be used.
     */
    public static final String ANIM_FNAME_PREFIX = "qgn_menu_anim_";

    public static final MenuListType TYPE_GRID = new MenuListType(
        HandsetThemeSpec.MenuItemType.GRID, GRID_FNAME_PREFIX);
    /**
     * TYPE_LIST_AS_GRID below shares this MenuItemType but uses the grid prefix. It therefore
     * loads grid file names while reporting the list property name.
     */
    public static final MenuListType TYPE_LIST = new MenuListType(
        HandsetThemeSpec.MenuItemType.LIST, LIST_FNAME_PREFIX);

    /** special background images for use when presenting two-dimensional
     * animation/images in a list, e.g. via the GridDecorator.  This
     * permits icons to be constructed for presentation on an opaque
     * background but as list decorators against a custom (e.g.
     * translucent background.)
     */
    public static final MenuListType TYPE_ABKG = new MenuListType(
        HandsetThemeSpec.MenuItemType.ABKG, ABKG_FNAME_PREFIX);
    public static final MenuListType TYPE_ANIM = new MenuListType(
        HandsetThemeSpec.MenuItemType.ANIM, ANIM_FNAME_PREFIX);

    /** special images for use when presenting list images in a
     * two dimensional form, e.g. via the GridDecorator.  This
     * permits icons to be constructed for presentation in a long
     * list but rendering against a custom (e.g. translucent background.)
     */
    public static final MenuListType TYPE_LIST_AS_GRID = new MenuListType(
        HandsetThemeSpec.MenuItemType.LIST, GRID_FNAME_PREFIX);

    /**
     * These are aliases to the same instances, so the identity tests in createItem treat
     * TYPE_LARGE as TYPE_LIST and TYPE_SMALL as TYPE_GRID.
     */
    public static final MenuListType TYPE_LARGE = TYPE_LIST;
    public static final MenuListType TYPE_SMALL = TYPE_GRID;

    /**
     * Label keys for the MenuItemResource items, looked up in MenuList's resources. They must stay
     * clear of the sub-item blocks that begin at 100.
     */
    private static final int RES_MENU_ALARM = 20;
    private static final int RES_MENU_CONNECTIVITY = 22;
    private static final int RES_MENU_EXTRAS = 23;
    private static final int RES_MENU_GAMES = 24;
    private static final int RES_MENU_NOTEPAD = 25;
    private static final int RES_MENU_PROFILES = 26;
    private static final int RES_MENU_RADIO = 27;
    private static final int RES_MENU_MPLAYER = 28;
    private static final int RES_MENU_MMPLAYER = 29;
    private static final int RES_MENU_DEFAULT = 30;
    private static final int RES_MENU_IM = 31;
    private static final int RES_MENU_AUDIO_MSG = 32;

    // first resource ids of the sub-item labels
    private static final int RES_MEDIA_ITEMS = 100;
    /**
     * Sub-item blocks start ten apart to match the ten-key scan in getSubItemLabels. A block with
     * more than ten labels would run into the next one.
     */
    private static final int RES_ORGANIZER_ITEMS = 110;
    private static final int RES_APP_ITEMS = 120;
    private static final int RES_WEB_ITEMS = 130;
    private static final int RES_PTT_ITEMS = 140;
    private static final int RES_GALLERY_ITEMS = 150;
    private static final int RES_SETTINGS_ITEMS = 160;
    private static final int RES_LOG_ITEMS = 170;
    private static final int RES_CONTACTS_ITEMS = 180;
    private static final int RES_MESSAGING_ITEMS = 190;

    public static final MenuItemResource MENU_ALARM = new MenuItemResource(RES_MENU_ALARM);
    public static final MenuItemResource MENU_CONN = new MenuItemResource(RES_MENU_CONNECTIVITY);
    public static final MenuItemResource MENU_EXTRAS = new MenuItemResource(RES_MENU_EXTRAS);
    public static final MenuItemResource MENU_GAMES = new MenuItemResource(RES_MENU_GAMES);
    public static final MenuItemResource MENU_NOTEPAD = new MenuItemResource(RES_MENU_NOTEPAD);
    public static final MenuItemResource MENU_PROFILES = new MenuItemResource(RES_MENU_PROFILES);
    public static final MenuItemResource MENU_RADIO = new MenuItemResource(RES_MENU_RADIO);
    public static final MenuItemResource MENU_MPLAYER = new MenuItemResource(RES_MENU_MPLAYER);
    public static final MenuItemResource MENU_MMPLAYER = new MenuItemResource(RES_MENU_MMPLAYER);
    public static final MenuItemResource MENU_DEFAULT = new MenuItemResource(RES_MENU_DEFAULT);
    public static final MenuItemResource MENU_IM = new MenuItemResource(RES_MENU_IM);
    public static final MenuItemResource MENU_AUDIO_MSG = new MenuItemResource(RES_MENU_AUDIO_MSG);

    /**
     * Static fields initialize in textual order, so this must stay above the Item constants. Their
     * sub-item constructors call getSubItemLabels, which reads RES_CLASS and would see null if it
     * were declared later.
     */
    private static final Class RES_CLASS = MenuList.class;

    private static final String RES_DIR = "resources/";

    public static final Item CALLS = new Item(HandsetTheme.MENU_CALLREG, "calls", RES_LOG_ITEMS);
    public static final Item SETTINGS = new Item(HandsetTheme.MENU_SETTINGS, "settings", RES_SETTINGS_ITEMS);
    public static final Item CALENDAR = new Item(HandsetTheme.MENU_ORGANIZER, "organizer", RES_ORGANIZER_ITEMS);
    public static final Item GALLERY = new Item(HandsetTheme.MENU_GALLERY, "gallery", RES_GALLERY_ITEMS);
    public static final Item SERVICE = new Item(HandsetTheme.MENU_SERVICES, "service", RES_WEB_ITEMS);
    public static final Item MEDIA = new Item(HandsetTheme.MENU_MEDIA, "media", RES_MEDIA_ITEMS);
    public static final Item APPLICATIONS = new Item(HandsetTheme.MENU_APPS, "applications", RES_APP_ITEMS);

    public static final Item CONTACTS  = new Item(HandsetTheme.MENU_CONTACTS, "phonebook", RES_CONTACTS_ITEMS);
    public static final Item SIM = new Item(HandsetTheme.MENU_SIMATK, "sim");
    // Extra and less frequent items.
    public static final Item PUSHTALK = new Item(HandsetTheme.MENU_PUSHTT, "poc", RES_PTT_ITEMS);

    /**
     * A null kernel gives no file name, so this item has a label but no icon file.
     */
    public static final Item WVILLAGE = new Item(HandsetTheme.MENU_WVILLAGE, null);
    public static final Item NUMENTRY = new Item(HandsetTheme.MENU_NUMENTRY, "numberentry");
    public static final Item MESSAGES = new Item(HandsetTheme.MENU_MESSAGES, "message", RES_MESSAGING_ITEMS);
    public static final Item GOTO = new Item(HandsetTheme.MENU_GOTO, "goto");
    public static final Item AMS  = new Item(HandsetTheme.MENU_AMS, "ams");
    public static final Item CAMERA  = new Item(HandsetTheme.MENU_CAMERA, "camera");
    public static final Item EXTRAS  = new Item(HandsetTheme.MENU_EXTRAS, "extras");

    // has no specified icon image
    public static final Item DEFAULT  = new Item(HandsetThemeSpec.MENU_DEFAULT, "");

    public static final Item ALARM  = new Item(MENU_ALARM, "alarm");
    public static final Item CONNECTIVITY  = new Item(MENU_CONN, "connectivity");
    public static final Item GAMES  = new Item(MENU_GAMES, "games");
    public static final Item NOTEPAD = new Item(MENU_NOTEPAD, "notepad");
    public static final Item PROFILES  = new Item(MENU_PROFILES, "profile");
    public static final Item RADIO  = new Item(MENU_RADIO, "radio");
    public static final Item IM = new Item(MENU_IM, "im");

    /**
     * default theme menu items showing all com.nokia.handset.demo menu items.
     */
    public static final Item[] FULL_MENU_ITEM_LIST = new Item[]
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
        IM,
        AMS
    };

    /**
     * default theme menu items.
     */
    public static final Item[] DEFAULT_MENU_ITEM_LIST = new Item[]
    {
        //begin most-frequently used
        MESSAGES,
        GALLERY,
        //
        CALLS,
        CONTACTS,
        MEDIA,
        //end most-frequently used
        SETTINGS,
        CALENDAR,
        APPLICATIONS,
        SERVICE,

        CAMERA,
        EXTRAS
    };

    /**
     * create lists of menu item icons from the configued MenuItemSet.  This
     * implementation creates M3G, GIF or bitmap-based icons depending on the
     * suffix of the expected filenames.
     *
     * @param h handset for which menu item icons are to be created.
     *
     * @param type type of icons to be used.
     *
     * @return an array of handset animations in the order of the
     *  provided list.
     */
    public static HandsetAnimation[] createList(Handset h, MenuListType type)
    {
        String suffix = h.getMainMenuItemSuffix();
        Item items[] = h.getMainMenuItems();

        HandsetAnimation list[] = new HandsetAnimation[items.length];
        for (int i = 0;i < items.length;i++)
        {
            // Items come back in the handset's main-menu order, and every one is built with a
            // frame count of 0.
            list[i] = createItem(h, type, items[i], suffix, 0);
        }
        return list;
    }

    public static HandsetAnimation createItem(Handset h, MenuListType type,
            Item item, String suffix, int frameCount)
    {
        DouglasLayout lt = h.getLayout();
        NokiaGraphicCategory cat = h.getGraphicCategory();

        String fname = item.getFilename(type, suffix);
        HandsetAnimation ha = null;
        // The renderer is picked from the file name suffix alone. ".m3g" and ".gif" get their own
        // classes, and every other suffix, including ".png", ".bmp" and ".jpg", falls through to a
        // bitmap animation.
        if (fname.endsWith(Item.M3G_SUFFIX))
        {
            int w = 0, ht = 0;
            // List and list-as-grid icons take the GrZ size from the layout. Grid, background and
            // whole-menu animation types take the GridZ size.
            if ((type == MenuList.TYPE_LIST) || (type == MenuList.TYPE_LIST_AS_GRID))
            {
                w = lt.getMainMenuGrZ().getWidth();
                ht = lt.getMainMenuGrZ().getHeight();
            }
            else
            {
                w = lt.getMainMenuGridZ().getWidth();
                ht = lt.getMainMenuGridZ().getHeight();
            }
            // Only the M3G path prepends the handset's resource prefix. The GIF and bitmap paths
            // pass the bare file name.
            fname = h.getResPrefix() + item.getFilename(type, suffix);
            ha = new HandsetM3GAnimation(
                item.getResClass(),
                fname, item.getLabelRes(),
                w, ht);
        }
        else if (fname.endsWith(Item.GIF_SUFFIX))
        {
            HandsetGIFAnimation hag = new HandsetGIFAnimation(item.getResClass(), h, fname, item.getLabelRes(), frameCount);
            // Each GIF is preloaded on its own as soon as it is built, before it is returned.
            HandsetGIFAnimation.preload(new HandsetGIFAnimation[]{hag});
            ha = hag;
        }
        else
        {
            ha = new HandsetBitmapAnimation(lt, cat, item.getResClass(),
                item.getLabelRes(), fname);
        }
        // The property name comes from the type's MenuItemType, not its prefix, so
        // TYPE_LIST_AS_GRID reports the list property.
        ha.setThemeProperty(item.getPropertyName(type));
        return ha;
    }

    /**
     * create lists of menu item images from the configued MenuItemSet.  This implementation
     * differs from createList() in that it provides a method by which the size of menu images
     * may be reduced.
     *
     * @param h handset for which menu item icons are to be created.
     *
     * @param type type of icons to be used.
     *
     * @param width desired width of the image.
     * @param height desired height of the image.
     *
     * @return an array of menu images.
     */
    public static HandsetAnimation[] createMenuImages(Handset h, MenuListType type, int width, int height)
    {
        String suffix = h.getMainMenuItemSuffix();
        Item items[] = h.getMainMenuItems();

        HandsetAnimation list[] = new HandsetAnimation[items.length];
        for (int i = 0;i < items.length;i++)
        {
            list[i] = createImage(h, type, items[i], suffix, width, height);
        }
        return list;
    }

    /**
     * Unlike createItem, this leaves the file format and scaling to HandsetUtils.createAnimation,
     * at the requested size.
     */
    public static HandsetAnimation createImage(Handset h, MenuListType type,
            Item item, String suffix,  int width, int height)
    {
        String fname = item.getFilename(type, suffix);
        HandsetAnimation img = HandsetUtils.createAnimation(h,
            item.getResClass(), fname, item.getLabelRes(), width, height);
        img.setThemeProperty(item.getPropertyName(type));
        return img;
    }

    /**
     * find the menu resources from the menu list.
     *
     * @param aClass class used to look up the resources.
     *
     * @param handset which defines the resource directory to search.
     *
     * @param type type of icons desired.  Used as a filename prefix.
     *
     * @return an array of handset animations for any found resource
     *  corresponding to the menu list.
     */
    public static HandsetAnimation[] createMenuResources(final Class aClass, Handset handset, MenuListType type)
    {
        DouglasLayout lt = handset.getLayout();
        NokiaGraphicCategory cat = handset.getGraphicCategory();

        // E.g. "resources/" + layout name + "/" + category ID + "/". With no leading slash,
        // Class.getResource resolves the path relative to aClass's package.
        final String dir = RES_DIR + lt.getName() +
            "/" + cat.getID() + "/";

        String suffix = handset.getMainMenuItemSuffix();

        ArrayList list = new ArrayList();
        // Walks FULL_MENU_ITEM_LIST, not the handset's main-menu items. The result therefore keeps
        // that order and holds at most its 25 entries. Every hit becomes a bitmap animation,
        // whatever the suffix.
        for (int i = 0;i < FULL_MENU_ITEM_LIST.length;i++)
        {
            Item item = FULL_MENU_ITEM_LIST[i];
            String filename = item.getFilename(type, suffix);

            if (filename != null)
            {
                String n = dir + filename;
                URL u = aClass.getResource(n);
                if (u != null)
                {
                    HandsetAnimation mia = new HandsetBitmapAnimation(lt, cat,
                        item.getResClass(),
                        item.getLabelRes(), filename);
                    mia.setThemeProperty(item.getPropertyName(type));
                    list.add(mia);
                }
                else
                {
                    // A missing file is only logged and skipped. The result can be shorter than
                    // the list or empty, but never null.
                    System.out.println("findMenu: " + n + " not found");
                }
            }
        }
        return (HandsetAnimation[])list.toArray(new HandsetAnimation[0]);
    }

    /**
     * The class holds only static members and is never instantiated.
     */
    private MenuList ()
    {
    }

    /**
     * Pairs a MenuItemType, which supplies the enum ID and the theme property name, with the file
     * name prefix for its icons.
     */
    public static class MenuListType extends com.nokia.wtk.util.Enum
    {
        private String _prefix;
        private HandsetThemeSpec.MenuItemType _type;

        public MenuListType(HandsetThemeSpec.MenuItemType type,
                String prefix)
        {
            super(type.getID());
            _type = type;
            _prefix = prefix;
        }

        public HandsetThemeSpec.MenuItemType getType()
        {
            return _type;
        }

        public String getPrefix()
        {
            return _prefix;
        }

    }
}
