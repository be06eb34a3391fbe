/*
 * Maps element names and attributes from the 1.1 handset theme format onto current theme spec
 * items. convert first drops colorscheme elements, then looks the element name up in a table of
 * single items. Failing that, it reads the item_id and size attributes and matches the id against
 * a table of menu entries. Both tables are static, built on first use and then reused by every
 * later call. Input that matches nothing yields null.
 */
package com.nokia.themes.ui.douglas.handset;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Converts elements of the 1.1 handset theme spec into current spec items.
 */
public class HandsetThemeSpec1_1 {
    // /////////////////////////////////////////////////////////////////////////////
    // Constants
    // /////////////////////////////////////////////////////////////////////////////

    private static final String WALLPAPER = "wallpaper";
    private static final String WALLPAPER_MINI = "wallpaper-mini";
    private static final String SCREENSAVER = "screensaver";
    private static final String BACKGROUND = "background";
    private static final String BACKGROUND_MINI = "background-mini";
    private static final String COLORSCHEME = "colorscheme";
    private static final String COLORSCHEME_MINI = "colorscheme-mini";
    private static final String RINGTONE = "ringtone";
    private static final String ICON = "icon";
    private static final String SRC = "src";
    // Menu item attribute names and size values.
    private static final String SMALL = "small";
    private static final String LARGE = "large";
    private static final String SIZE = "size";
    /**
     * Attribute names are matched against these ignoring case, but the attribute values are
     * compared exactly.
     */
    private static final String ITEM_ID = "item_id";
    // Menu IDs.
    private static final String CALLREG = "callregister";
    private static final String SETTINGS = "settings";
    private static final String ORGANIZER = "organizer";
    private static final String GALLERY = "gallery";
    private static final String SERVICES = "services";
    private static final String MEDIA = "media";
    private static final String APPS = "applications";
    private static final String CONTACTS = "contacts";
    private static final String SIMATK = "simatk";
    private static final String PUSHTT = "push_to_talk";
    private static final String WVILLAGE = "wireless_village";
    private static final String NUMENTRY = "number_entry";
    private static final String MESSAGES = "messages";
    private static final String GOTO = "goto";
    private static final String AMS = "amsmessages";
    @SuppressWarnings("unused")
    private static final String DEFAULT = "default";

    /**
     * Only the static members are used, so no instances are created.
     */
    private HandsetThemeSpec1_1() {
    }

    // /////////////////////////////////////////////////////////////////////////////
    // Classes
    // /////////////////////////////////////////////////////////////////////////////

    /**
     * Very simple class, just makes a table construction a bit more friendly.
     */
    private static class Cvt {
        /**
         * The legacy menu ID string that convert compares with the item_id attribute.
         */
        private String _oldID;
        /**
         * Holds both the GRID and LIST variants, so one entry serves either size.
         */
        private HandsetThemeSpec.MenuItemSet _curItem;

        Cvt(String oldID, HandsetThemeSpec.MenuItemSet curItem) {
            _oldID = oldID;
            _curItem = curItem;
        }

        public String getOldID() {
            return _oldID;
        }

        public HandsetThemeSpec.MenuItemSet getMenuItem() {
            return _curItem;
        }
    }

    // /////////////////////////////////////////////////////////////////////////////
    // Fields
    // /////////////////////////////////////////////////////////////////////////////

    private static Map gSingleTable = null;
    /**
     * Both caches stay null until their getter first runs, and are never rebuilt afterwards.
     */
    private static Cvt[] gMenuTable = null;

    // /////////////////////////////////////////////////////////////////////////////
    // Private Methods
    // /////////////////////////////////////////////////////////////////////////////

    private static Cvt[] getMenuTable() {
        // Built once; convert scans the entries in this order and returns on the first ID match.
        if (gMenuTable == null) {
            Vector v = new Vector();

            v.add(new Cvt(CALLREG, HandsetTheme.MENU_CALLREG));
            v.add(new Cvt(SETTINGS, HandsetTheme.MENU_SETTINGS));
            v.add(new Cvt(ORGANIZER, HandsetTheme.MENU_ORGANIZER));
            v.add(new Cvt(GALLERY, HandsetTheme.MENU_GALLERY));
            v.add(new Cvt(SERVICES, HandsetTheme.MENU_SERVICES));
            v.add(new Cvt(MEDIA, HandsetTheme.MENU_MEDIA));
            v.add(new Cvt(APPS, HandsetTheme.MENU_APPS));
            v.add(new Cvt(CONTACTS, HandsetTheme.MENU_CONTACTS));
            v.add(new Cvt(SIMATK, HandsetTheme.MENU_SIMATK));
            v.add(new Cvt(PUSHTT, HandsetTheme.MENU_PUSHTT));
            v.add(new Cvt(WVILLAGE, HandsetTheme.MENU_WVILLAGE));
            v.add(new Cvt(NUMENTRY, HandsetTheme.MENU_NUMENTRY));
            v.add(new Cvt(MESSAGES, HandsetTheme.MENU_MESSAGES));
            v.add(new Cvt(GOTO, HandsetTheme.MENU_GOTO));
            v.add(new Cvt(AMS, HandsetTheme.MENU_AMS));
            // Passing a typed, correctly sized array makes toArray return a Cvt[], so the cast
            // succeeds.
            gMenuTable = (Cvt[]) v.toArray(new Cvt[v.size()]);
        }
        return gMenuTable;
    }

    private static Map getSingleTable() {
        if (gSingleTable == null) {
            // Keys are exact element names, so this lookup is case-sensitive, unlike the
            // colorscheme check; "Wallpaper" finds nothing here.
            gSingleTable = new Hashtable();
            gSingleTable.put(SCREENSAVER, HandsetTheme.TE_SCREENSAVER);
            gSingleTable.put(WALLPAPER, HandsetTheme.TE_WALLPAPER);
            gSingleTable.put(WALLPAPER_MINI, HandsetTheme.TE_WALLPAPER_MINI);
            gSingleTable.put(BACKGROUND, HandsetTheme.TE_BACKGROUND);
            gSingleTable.put(BACKGROUND_MINI, HandsetTheme.TE_BACKGROUND_MINI);
            gSingleTable.put(RINGTONE, HandsetTheme.TE_RINGTONE);
        }
        return gSingleTable;
    }

    // /////////////////////////////////////////////////////////////////////////////
    // Public Methods
    // /////////////////////////////////////////////////////////////////////////////

    public static HandsetThemeSpec.Item convert(String elem, Attributes attrs) {
        // Color schemes are not converted here.
        if (elem.equalsIgnoreCase(COLORSCHEME)
                || elem.equalsIgnoreCase(COLORSCHEME_MINI)) {
            // Matched ignoring case, so "ColorScheme" also returns null before any table lookup.
            return null;
        }

        Map map = getSingleTable();
        // elem must be non-null, because equalsIgnoreCase was already called on it above.
        HandsetThemeSpec.Item item = (HandsetThemeSpec.Item) map.get(elem);
        if (item != null) {
            return item;
        }
        // Draw out the item attributes and see if this is a menu item.
        String id = null;
        String size = null;
        // Takes the value of the first attribute whose qualified name equals item_id in any case,
        // reading it back by that same name.
        for (int i = 0; i < attrs.getLength(); i++) {
            String attr = attrs.getQName(i);
            if (attr.equalsIgnoreCase(ITEM_ID)) {
                id = attrs.getValue(attr);
                break;
            }
        }
        // A second pass finds size independently, so the two attributes may appear in either
        // order.
        for (int i = 0; i < attrs.getLength(); i++) {
            String attr = attrs.getQName(i);
            if (attr.equalsIgnoreCase(SIZE)) {
                size = attrs.getValue(attr);
                break;
            }
        }
        // Both attributes are required; if either is missing, the element falls through to null.
        if ((id != null) && (size != null)) {
            Cvt[] table = getMenuTable();
            for (int i = 0; i < table.length; i++) {
                Cvt mitem = table[i];
                // An id that matches no entry leaves the loop and ends in the null return below.
                if (mitem.getOldID().equals(id)) {
                    // Only the exact value "small" selects GRID; "large", "Small" or any other
                    // value selects LIST.
                    if (size.equals(SMALL)) {
                        return mitem.getMenuItem().GRID;
                    } else {
                        return mitem.getMenuItem().LIST;
                    }
                }
            }
        }
        // Ignore the item if it is not supported.
        return null;
    }

}
