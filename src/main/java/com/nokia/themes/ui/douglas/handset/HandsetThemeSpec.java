/*
 * Describes every themeable part of a handset theme as static Item objects, each linking a
 * PropertySet key, a localized label and tooltip, and an XML attribute. Items are grouped into the
 * XmlWriter entries of THEME_XML_ELEMENTS. An XmlElement writes one self-closing element whose
 * attributes are its items' current values. An XmlElementSet writes one such element per ItemSet,
 * tagged with an id attribute such as display or item_id. The lookup helpers go the other way,
 * from element and attribute names read from XML back to the Item that owns the property.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeDataFile;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.StringUtils;

import java.awt.Color;

import org.xml.sax.Attributes;

/**
 * Has no instance fields and a do-nothing protected constructor, so everything is reached through
 * the nested types, static fields and static lookup methods.
 */
public class HandsetThemeSpec {

	//----------------------------------------------------------------------------------------------
    // Inner classes
    //
    
    /**
     * Header class for theme XML components (element name etc)
     */
    public static interface XmlWriter {
        /**
         * Returns the element text for the given property values, indented by aTabPrefix.
         * aExtraAttr is an attribute string already formatted as name="value", or null. Both
         * implementations here return an empty string when nothing would be written.
         */
        public String getXmlString(PropertySet aThemeProps, String aTabPrefix, String aExtraAttr);
        /**
         * The items this writer serializes; findItemsByElement hands these to callers that parse
         * an element back. For an XmlElementSet these are ItemSet objects, not leaf items.
         */
        public Item[] getItems();
        /**
         * Element name; findItemsByElement matches it ignoring case.
         */
        public String getName();
    }

    /**
     * Header class for theme components in the UI (label, xml attr name)
     */
    public static class Item {
        /** XML attribute name. */
        private String _xmlAttr;
        /** Item UI label. */
        private String _label;
        /**
         * Kept next to the resolved label so callers can fetch the same resource again through
         * getLabelRes.
         */
        private int _labelRes;
        /**
         * Stays null until setTooltipText runs; getTooltipText then substitutes TT_NOT_SHOWN.
         */
        private String _tt; // tooltip

        /**
         * Resolves the label at once, so the string is fixed at construction. getResClass is a
         * virtual call made from the constructor, so an override runs before the subclass's own
         * fields are assigned and must not read them. aXmlAttr may be null, as the thumbnail items
         * pass.
         */
        public Item(int aLabelRes, String aXmlAttr) {
            _xmlAttr = aXmlAttr;
            _labelRes = aLabelRes;
            _label = Resources.getString(getResClass(), aLabelRes);
            _tt = null;
        }
        
        /**  Get XML attribute name for this item. */
        public String getXmlAttr() {
            return _xmlAttr;
        }
        
        /** Get label for user display. */
        public String getLabel() {
            return _label;
        }
        
        /** Get resource id for label string.  */
        public int getLabelRes() {
            return _labelRes;
        }
        
        /** Get tooltip text for user display.  */
        public String getTooltipText() {
            // Items built without a tooltip id fall back to the text of RES_TT_NOSIM, the same
            // text shown by items given that id explicitly.
            if (_tt == null) {
                return TT_NOT_SHOWN;
            }
            return _tt;
        }
        
        /** Set tooltip text.  */
        public void setTooltipText(int aTooltipRes) {
            // Replaces any earlier tooltip and resolves it against getResClass, like the label.
            _tt = Resources.getString(getResClass(), aTooltipRes);
        }
        
        /** 
         * Get properties resource class for label string 
         */
        protected Class getResClass() {
            // Every string of the items here is resolved against HandsetThemeSpec; a subclass can
            // override this to use strings defined for another class.
            return RES_CLASS;
        }
        
        /**
         * For type or set of item types, return the individual sub-items. For a basic type this 
         * returns the type itself. 
         */
        public Item[] getSubItems() {
            // A fresh one-element array on each call, so callers can walk a plain item and an
            // ItemSet the same way.
            Item[] items = new Item[] { this };
            return items;
        }
        
        /**
         * Get theme property name for the item
         */
        public String getPropertyName() {
            // The base class keys the property by its localized label. SimpleItem and the color
            // and menu inner classes override this with a fixed key, so their property names do
            // not change with the UI language.
            return _label;
        }
        
        /**
         * @param aThemeProps to get value from
         * @return String representation for this property value.
         */
        public String getValue(PropertySet aThemeProps) {
            // Returns the raw string stored in the property set. Subclasses whose values are
            // objects (images, tones, colors, integers) override this to turn the object into the
            // text written as the XML attribute value.
            String prop = getPropertyName();
            String value = aThemeProps.getStringValue(prop);
            return value;
        }
        
        /**
         * Get data file (mainly for images, tones and audio data) for this property value
         */
        public ThemeDataFile getDataFile(PropertySet aThemeProps) {
            // Plain items have no backing file; ImageItem and ToneItem override this.
            return null;
        }
        
        /**
         * @return property value class 
         */
        public Class getValueClass() {
            // Tells the editor what kind of object the property holds: String unless a subclass
            // overrides it.
            return String.class;
        }
        
        /**
         * @return property category for custom properties
         */
        public String getCategory() {
            // "none" marks items outside the custom categories; subclasses return one of the
            // CATEGORY_ constants.
            return "none";
        }
    }
    
    /**
     * Parent class for item sets (groups of basic types under the same parent type). Several 
     * colors or menu icons for example have sub-types such as list and grid view icons.  
     */
    public static abstract class ItemSet extends Item {
        /** Sub-item types. */
        private Item[] _subitems;
        
        /**
         * Sub-items are not set here. A subclass must call setSubItems before getSubItems or
         * findItem is used, or those see null.
         */
        public ItemSet(int aLabelRes, String aXmlAttr) {
            super(aLabelRes, aXmlAttr);
        }
        
        /**
         * Name of the attribute that says which set an element belongs to: item_id for menus,
         * display for colors.
         */
        public abstract String getSetXmlAttrName();
        
        /**
         * The set's own XML attribute doubles as the id value, so the main display's colors
         * produce display="main" when paired with getSetXmlAttrName.
         */
        public String getSetXmlAttrValue() {
            return super.getXmlAttr();
        }
        
        /**
         * Stores the caller's array itself, so later changes to that array show through
         * getSubItems.
         */
        protected void setSubItems(Item[] aSubItems) {
            _subitems = aSubItems;
        }
        
        /**
         * Overrides the one-element default, so callers get the group's members instead of the set
         * itself.
         */
        public Item[] getSubItems() {
            return _subitems;
        }
        
        /**
         * Linear scan that ignores case and returns the first sub-item whose XML attribute
         * matches, or null. Each sub-item needs a non-null XML attribute, or the comparison
         * throws.
         */
        public Item findItem(String aXmlAttr) {
            Item[] subtypes = getSubItems();
            for (int i = 0; i < subtypes.length; i++) {
                Item item = subtypes[i];
                if (item.getXmlAttr().equalsIgnoreCase(aXmlAttr)) {
                    return item;
                }
            }
            return null;
        }
    }
    
    /**
     * Item whose property key is given explicitly instead of coming from the label; used directly
     * for the two thumbnail items.
     */
    public static class SimpleItem extends Item {
        /** Property value in PropertySet. */
        private String _prop;
        
        /**
         * aProp becomes the PropertySet key returned by getPropertyName.
         */
        public SimpleItem(int aLabelRes, String aProp, String aXmlAttr) {
            super(aLabelRes, aXmlAttr);
            _prop = aProp;
        }
        
        public String getPropertyName() {
            return _prop;
        }
        
        /**
         * Plain SimpleItems fall in the thumbnail category; the image and tone subclasses override
         * this.
         */
        public String getCategory() {
            return CATEGORY_THUMBNAIL;
        }
    }
    
    /**
     * Item whose property value is an image object; the XML attribute carries only the image's
     * file name.
     */
    public static class ImageItem extends SimpleItem {
        
        public ImageItem(int aLabelRes, String aProp, String aXmlAttr) {
            super(aLabelRes, aProp, aXmlAttr);
        }
        
        /**
         * Same as the three-argument form, then loads the tooltip text for the given resource id.
         */
        public ImageItem(int aLabelRes, String aProp, String aXmlAttr, int aTooltipID) {
            this(aLabelRes, aProp, aXmlAttr);
            setTooltipText(aTooltipID);
        }
        
        /**
         * Writes the image's file name, or null when no image is set, which makes XmlElement leave
         * the attribute out.
         */
        public String getValue(PropertySet aThemeProps) {
            ThemeDataFile img = getDataFile(aThemeProps);
            if (img == null)
                return null;
            return img.getFileName();
        }
        
        public Class getValueClass() {
            return HandsetImage.class;
        }
        
        /**
         * A null value and the HandsetImage.NONE marker both give null. Any other value is cast to
         * HandsetImage, so a value of another type throws ClassCastException.
         */
        public ThemeDataFile getDataFile(PropertySet aThemeProps) {
            HandsetImage img = (HandsetImage)aThemeProps.getValue(getPropertyName());
            if (img == HandsetImage.NONE)
                return null;
            return (ThemeDataFile)img;
        }
        
        public String getCategory() {
            return CATEGORY_WALLPAPER;
        }
    }
    
    /**
     * Image item whose only difference is being filed under the detail category.
     */
    public static class ImageDetailItem extends ImageItem {
        
        public ImageDetailItem(int aLabelRes, String aProp, String aXmlAttr) {
            super(aLabelRes, aProp, aXmlAttr);
        }
        
        public ImageDetailItem(int aLabelRes, String aProp, String aXmlAttr, int aTooltipID) {
            super(aLabelRes, aProp, aXmlAttr, aTooltipID);
        }
        
        public String getCategory() {
            return CATEGORY_DETAIL;
        }
    }
    
    /**
     * Counterpart of ImageItem for tones: the value object is a HandsetRingTone, and only its file
     * name is written.
     */
    public static class ToneItem extends SimpleItem {
        
        public ToneItem(int aLabelRes, String aProp, String aXmlAttr) {
            super(aLabelRes, aProp, aXmlAttr);
        }
        
        /**
         * Null when no tone is set, so the attribute is left out of the element.
         */
        public String getValue(PropertySet aThemeProps) {
            ThemeDataFile tone = getDataFile(aThemeProps);
            if (tone == null)
                return null;
            return tone.getFileName();
        }
        
        public Class getValueClass() {
            return HandsetRingTone.class;
        }
        
        /**
         * Null and the HandsetRingTone.NONE marker both map to null; any other value is cast and
         * throws ClassCastException if it is not a HandsetRingTone.
         */
        public ThemeDataFile getDataFile(PropertySet aThemeProps) {
            HandsetRingTone tone = (HandsetRingTone)aThemeProps.getValue(getPropertyName());
            if (tone == HandsetRingTone.NONE)
                return null;
            return (ThemeDataFile)tone;
        }
        
        public String getCategory() {
            return CATEGORY_TONE;
        }
    }
    
    /**
     * Item whose value is a java.awt.Color. The constructor appends "_color" to the XML attribute,
     * so "menu_font" is written as menu_font_color.
     */
    public static class ColorItem extends Item {
        private Color _defaultVal = Color.BLACK;
        
        /**
         * Package-private, so only code in this package, such as ColorItemSet.Detail, creates
         * color items.
         */
        ColorItem(int aLabelRes, String aXmlAttr, Color aDefaultVal) {
            super(aLabelRes, aXmlAttr + "_color");
            _defaultVal = aDefaultVal;
        }
        
        public String getCategory() {
            return CATEGORY_COLOR;
        }
        
        /**
         * Writes "0x" plus the lowercase hex of the RGB bits with alpha masked off, without zero
         * padding. For pure blue, getRGB() is 0xFF0000FF, the mask leaves 0x0000FF, and the text
         * is "0xff". A null color gives null and the attribute is left out. A value that is not a
         * Color throws ClassCastException.
         */
        public String getValue(PropertySet aThemeProps) {
            Color c = (Color)aThemeProps.getValue(getPropertyName());
            if (c == null)
                return null;
            int cval = c.getRGB() & 0x00FFFFFF; // drop alpha
            return new StringBuffer("0x").append(Integer.toHexString(cval)).toString();
        }
        
        public Class getValueClass() {
            return Color.class;
        }
        
        /**
         * Default offered for this color. getValue never consults it and writes nothing when the
         * property is unset.
         */
        public Color getDefaultValue() {
            return _defaultVal;
        }
    }
    
    /**
     * Whole-number item whose editor range runs from getMinValue to getMaxValue; the minimum is 1
     * unless a subclass overrides the getter.
     */
    public static class IntegerItem extends SimpleItem {
        private int maxValue;
        private int minValue = 1;
        private int defaultValue;
        
        /**
         * aMax and aDefault are only stored for the editor; getValue neither clamps to the range
         * nor falls back to the default.
         */
        public IntegerItem(int aLabelRes, String aProp, String aXmlAttr, int aMax, int aDefault) {
            super(aLabelRes, aProp, aXmlAttr);
            maxValue = aMax;
            defaultValue = aDefault;
        }
        
        /**
         * Reads with fallback 0 and treats 0 as unset, returning null so the attribute is omitted;
         * a stored 0 is therefore never written. A startup duration of 3000 is written as
         * duration="3000".
         */
        public String getValue(PropertySet aThemeProps) {
            int i = aThemeProps.getIntValue(getPropertyName(), 0);
            if (i == 0)
            	return null;
            return Integer.toString(i);
        }
        
        public Class getValueClass() {
            return Integer.class;
        }
        
        public int getMaxValue() {
            return maxValue;
        }
        
        public int getMinValue() {
            return minValue;
        }
        
        public int getDefaultValue() {
            return defaultValue;
        }
    }
    
    /**
     * Integer item for transformation durations whose lower bound is TRANS_DURATION_MIN (1000)
     * instead of 1.
     */
    public static class TransformationInteger extends IntegerItem {

        public TransformationInteger(int aLabelRes, String aProp, String aXmlAttr, int aMax, int aDefault) {
            super(aLabelRes, aProp, aXmlAttr, aMax, aDefault);
        }
        
        /**
         * Overrides only the getter; the inherited minValue field stays 1 and is not reached
         * through this class.
         */
        public int getMinValue() {
            return TRANS_DURATION_MIN;
        }
    }
    
    /**
     * Month background image. The XML attribute is the month name and the property key is
     * PROP_CALENDAR plus that name, so "january" gives the key calendar_bg-january.
     */
    public static class CalendarItem extends ImageItem {
        public CalendarItem(int aLabelRes, String aXmlAttr) {
            super(aLabelRes, PROP_CALENDAR + aXmlAttr, aXmlAttr, RES_TT_CAL);
        }
    }
    
    /**
     * The four menu icon kinds, each identified by the XML attribute it is written under.
     */
    public static class MenuItemType extends com.nokia.wtk.util.Enum {
        public MenuItemType(String aXmlAttr) {
            super(aXmlAttr);
        }
        
        /**
         * The id is the XML attribute name itself; LIST yields list_view_icon.
         */
        public String getXmlAttr() {
            return super.getID();
        }
        
        /**
         * The XML_MENU_*_TYPE_ATTR values are compile-time String constants of the outer class, so
         * these initializers get their text even though those fields are declared further down.
         */
        public static final MenuItemType LIST = new MenuItemType(XML_MENU_LIST_TYPE_ATTR);
        public static final MenuItemType GRID = new MenuItemType(XML_MENU_GRID_TYPE_ATTR);
        public static final MenuItemType ABKG = new MenuItemType(XML_MENU_ABKG_TYPE_ATTR);
        public static final MenuItemType ANIM = new MenuItemType(XML_MENU_ANIM_TYPE_ATTR);
    }
    
    /**
     * One menu entry, identified by item_id, with four icon images as sub-items; each instance
     * creates its own four MenuIconItem objects.
     */
    public static class MenuItemSet extends ItemSet {
        /**
         * Non-static inner class, so it can read the enclosing set's XML attribute when it builds
         * its property key.
         */
        public class MenuIconItem extends ImageItem {
            private String _propName;
            
            /**
             * Passes null as the SimpleItem property because getPropertyName is overridden. The
             * enclosing set's XML attribute was assigned by the Item constructor before these
             * field initializers run, so it can be read here.
             */
            MenuIconItem(int aLabelRes, MenuItemType aType, int aTooltipID) {
                super(aLabelRes, null, aType.getXmlAttr(), aTooltipID);
                // Key format is menu-<set id>-<icon type>, for example
                // "menu-camera-grid_view_icon". findMenuItem parses this format back, so both must
                // change together.
                _propName = ICON_PREFIX + MenuItemSet.this.getXmlAttr() + "-" + aType.getXmlAttr();
            }
            
            public String getPropertyName() {
                return _propName;
            }
            
            public String getCategory() {
                // The application-specific background is listed with the wallpapers; the other
                // three icon kinds go under menu icons.
                if (XML_MENU_ABKG_TYPE_ATTR.equals(getXmlAttr())) {
                    return CATEGORY_WALLPAPER; // background wallpaper in category tree
                }
                return CATEGORY_MENU_ICON;
            }
        }
        
        /**
         * Instance fields are initialized in textual order right after the superclass constructor,
         * so these four exist before _types below collects them.
         */
        public final MenuIconItem LIST = new MenuIconItem(RES_MENUTYPE_LIST_LABEL, MenuItemType.LIST, RES_TT_LIST);
        public final MenuIconItem GRID = new MenuIconItem(RES_MENUTYPE_GRID_LABEL, MenuItemType.GRID, RES_TT_GRID);
        public final MenuIconItem ANIM = new MenuIconItem(RES_MENUTYPE_ANIM_LABEL, MenuItemType.ANIM, RES_TT_GRID);
        public final MenuIconItem ABKG = new MenuIconItem(RES_MENUTYPE_ABKG_LABEL, MenuItemType.ABKG, RES_TT_TAB);
     
        /**
         * Must stay below LIST..ABKG; declared earlier, it would capture nulls. This order is the
         * order in which the sub-items are offered and written.
         */
        private MenuIconItem[] _types = {
            LIST, GRID, ANIM, ABKG
        };
        
        /**
         * The field initializers above have already run when setSubItems is called, so _types is
         * filled when it is handed over.
         */
        public MenuItemSet(int aLabelRes, String aXmlAttr) {
            super(aLabelRes, aXmlAttr);
            setSubItems(_types);
        }
        
        /**
         * Menu sets are told apart in XML by item_id, as in item_id="camera" on a menu_item
         * element.
         */
        public String getSetXmlAttrName() {
            return XML_MENU_ID_ATTR;
        }
        
        /**
         * Reverses the key built by MenuIconItem. It strips ICON_PREFIX, splits at the first "-",
         * finds the set by id ignoring case, then finds the icon by type. For
         * "menu-camera-list_view_icon" the id is "camera" and the type "list_view_icon".
         */
        public static MenuIconItem findMenuItem(MenuItemSet[] aItemSets, String aPropertyName) {
            aPropertyName = aPropertyName.substring(ICON_PREFIX.length()); // strip prefix
            // The name must start with the prefix and contain a further "-"; otherwise indexOf
            // gives -1 and the substring call below throws.
            int separator = aPropertyName.indexOf("-");
            String id = aPropertyName.substring(0, separator);
            String type = aPropertyName.substring(separator + 1);
            for (int i = 0; i < aItemSets.length; i++) {
                if (aItemSets[i].getXmlAttr().equalsIgnoreCase(id)) {
                    // Only the first set with a matching id is searched; an unknown type comes
                    // back as null from findItem.
                    MenuIconItem item = (MenuIconItem)(aItemSets[i].findItem(type));
                    return item;
                }
            }
            return null;
        }
        
        /**
         * Compares by reference, so only the four shared constants match; any other MenuItemType,
         * or null, falls through to the grid icon's key.
         */
        public String getPropertyName(MenuItemType aType) {
            if (aType == MenuItemType.GRID) {
                return GRID.getPropertyName();
            } else if (aType == MenuItemType.LIST) {
                return LIST.getPropertyName();
            } else if (aType == MenuItemType.ABKG) {
                return ABKG.getPropertyName();
            } else if (aType == MenuItemType.ANIM) {
                return ANIM.getPropertyName();
            }
            return GRID.getPropertyName();
        }
    }
    
    /**
     * The two displays a color set can apply to; the private constructor limits the instances to
     * MAIN and MINI.
     */
    public static class DisplayType extends com.nokia.wtk.util.Enum {
        private DisplayType(String aXmlAttr) {
            super(aXmlAttr);
        }
        
        public String getXmlAttr() {
            return super.getID();
        }

        public static final DisplayType MAIN = new DisplayType("main");
        /**
         * The mini display is written as "second", as in display="second".
         */
        public static final DisplayType MINI = new DisplayType("second");
    }
    
    /**
     * Per-display color settings. The detail colors are the sub-items, and each key includes the
     * display id, so MAIN_COLORS and MINI_COLORS keep separate values for the same detail.
     */
    public static class ColorItemSet extends ItemSet {
        
        /**
         * Default colors for the Detail entries below.
         */
        public static final Color BLACK = new Color(0x000000);
        public static final Color WHITE = new Color(0xFFFFFF);
        public static final Color GREEN = new Color(0xFB94);
        public static final Color GRAY1 = new Color(0xC8C8C8);
        public static final Color GRAY2 = new Color(0xAAAAAA);
        public static final Color BLUE1 = new Color(0x11D63);
        public static final Color BLUE2 = new Color(0x99BBFF);
        public static final Color BLUE3 = new Color(0x330099);
        public static final Color BLUE4 = new Color(0xB9D4F4);
        
        /**
         * Color detail tied to the display of its enclosing set; it is an inner class so it can
         * reach _dtype.
         */
        public class Detail extends ColorItem {
            private String _propName;
            
            /**
             * ColorItem appends "_color" to aXmlAttr, so the written attribute differs from the
             * argument.
             */
            Detail(int aLabelRes, String aXmlAttr, Color aDefaultVal) {
                super(aLabelRes, aXmlAttr, aDefaultVal);
            }
            
            Detail(int aLabelRes, String aXmlAttr, Color aDefaultVal, int aTooltipID) {
                super(aLabelRes, aXmlAttr, aDefaultVal);
                setTooltipText(aTooltipID);
            }
            
            /**
             * Built lazily because _dtype is assigned in the ColorItemSet constructor body, after
             * these Detail fields were created; building the key in the Detail constructor would
             * read a null _dtype. HEADER_FONT in MAIN_COLORS gets "color-header_font_color-main".
             */
            public String getPropertyName() {
                if (_propName == null) {
                    _propName = COLOR_PREFIX + super.getXmlAttr() + "-" + _dtype.getXmlAttr();
                }
                return _propName;
            }
        }
        
        /**
         * Each detail takes a label id, the XML base name, a default color and optionally a
         * tooltip id; details without a tooltip id show TT_NOT_SHOWN.
         */
        public final Detail HEADER_FONT = new Detail(RES_CL_HEADER_FONT_LABEL, "header_font", GRAY1, RES_TT_MOST); 
        public final Detail STATUS_FONT = new Detail(RES_CL_STATUS_FONT_LABEL, "status_area_font", GRAY1, RES_TT_MOST_CLK); 
        public final Detail SOFTKEY_FONT = new Detail(RES_CL_SOFTKEY_FONT_LABEL, "softkey_font", BLUE1, RES_TT_MOST); 
        public final Detail CALENDAR_HL = new Detail(RES_CL_CALENDAR_HL_LABEL, "calendar_highlight", BLUE2, RES_TT_CAL);
        public final Detail IDLE_FONT = new Detail(RES_CL_IDLE_FONT_LABEL, "idle_font", BLACK, RES_TT_IDLE); 
        public final Detail AI_ACT_FONT = new Detail(RES_CL_AI_ACT_FONT_LABEL, "active_idle_active_font", WHITE, RES_TT_AI);
        public final Detail AI_CONT_BKG = new Detail(RES_CL_AI_CONT_BKG_LABEL, "active_idle_content_background", GRAY2, RES_TT_NOSIM);
        public final Detail SHORTC_FONT = new Detail(RES_CL_SHORTC_FONT_LABEL, "shortcut_bar_popup_font", WHITE, RES_TT_NOSIM);
        public final Detail SHORTC_BKG = new Detail(RES_CL_SHORTC_BKG_LABEL, "shortcut_bar_popup_background", BLUE3, RES_TT_NOSIM);
        public final Detail MENU_FONT = new Detail(RES_CL_MENU_FONT_LABEL, "menu_font", WHITE, RES_TT_FLDR_AUDIO); 
        public final Detail MENU_HL_FONT = new Detail(RES_CL_MENU_HL_FONT_LABEL, "menu_highlight_font", BLUE1, RES_TT_SEVERAL); 
        public final Detail GRID_FONT = new Detail(RES_CL_GRIDMENU_FONT_LABEL, "grid_menu_font", WHITE, RES_TT_GRID); 
        public final Detail GRID_HL_FONT = new Detail(RES_CL_GRID_HL_FONT_LABEL, "grid_menu_highlight_font", BLUE1, RES_TT_GRID); 
        public final Detail REORD_HL_FONT = new Detail(RES_CL_REORDER_HL_FONT_LABEL, "reorder_highlight_font", BLACK); 
        public final Detail GRID_HL = new Detail(RES_CL_GRID_HL_LABEL, "grid_highlight", WHITE, RES_TT_GRID); 
        public final Detail REORD_HL = new Detail(RES_CL_REORDER_HL_LABEL, "reorder_highlight", GREEN);
        public final Detail IDLE_FONT_OL = new Detail(RES_CL_IDLE_FONT_OL_LABEL, "idle_font_outline", WHITE, RES_TT_NOSIM);
        
        public final Detail FORMS_SELECTED = new Detail(RES_CL_FORMS_SELECTED_LABEL, "forms_selected", WHITE, RES_TT_FORMS);
        public final Detail FORMS_UNSELECTED = new Detail(RES_CL_FORMS_UNSELECTED_LABEL, "forms_unselected", BLUE4, RES_TT_FORMS);
        public final Detail FORMS_SELECTED_FONT = new Detail(RES_CL_FORMS_SELECTED_FONT_LABEL, "forms_selected_font", WHITE, RES_TT_FORMS); 
        public final Detail FORMS_UNSELECTED_FONT = new Detail(RES_CL_FORMS_UNSELECTED_FONT_LABEL, "forms_unselected_font", BLUE1, RES_TT_FORMS);
        
        public final Detail IDLE_STATUS_AREA_FONT = new Detail(RES_CL_IDLE_STATUS_AREA_FONT_LABEL, "idle_status_area_font", BLACK, RES_TT_IDLEAI); 
        public final Detail IDLE_SOFTKEY_AREA_FONT = new Detail(RES_CL_IDLE_SOFTKEY_AREA_FONT_LABEL, "idle_softkey_area_font", BLACK, RES_TT_IDLEAI); 
        
        
        // Note: detail subtypes are shown in the GUI in this order 
        public final Item[] DETAILS = { 
            HEADER_FONT, STATUS_FONT, SOFTKEY_FONT, CALENDAR_HL, 
            IDLE_FONT, IDLE_STATUS_AREA_FONT, IDLE_SOFTKEY_AREA_FONT, IDLE_FONT_OL, 
            AI_ACT_FONT, AI_CONT_BKG, SHORTC_FONT, SHORTC_BKG, MENU_FONT, MENU_HL_FONT, 
            GRID_FONT, GRID_HL_FONT, REORD_HL_FONT, GRID_HL, REORD_HL,
            FORMS_SELECTED_FONT, FORMS_UNSELECTED_FONT, FORMS_SELECTED, FORMS_UNSELECTED
        };
        
        /**
         * The color scheme selector for one display. It is not in DETAILS, so it is not a
         * sub-item, and the colors element written from this set does not contain it.
         */
        public class Scheme extends Item {
            private String _propName;
           
            public Scheme(int aLabelRes, String aXmlAttr) {
                super(aLabelRes, aXmlAttr);
            }
            
            /**
             * Same lazy pattern as Detail. Its XML attribute "color" gets no "_color" suffix
             * because Scheme extends Item directly, so the main display's key is
             * "color-color-main".
             */
            public String getPropertyName() {
                if (_propName == null) {
                    _propName = COLOR_PREFIX + super.getXmlAttr() + "-" + _dtype.getXmlAttr();
                }
                return _propName;
            }
        }
        
        /**
         * Assigned once in the constructor body, after every Detail and Scheme field exists; their
         * getPropertyName must not be called before then.
         */
        private DisplayType _dtype;
        public final Scheme SCHEME = new Scheme(RES_CL_COLORSCHEME_LABEL, XML_COLORSCHEME_ATTR);
        
        /**
         * The display id doubles as the set's XML attribute, so getSetXmlAttrValue returns "main"
         * or "second".
         */
        public ColorItemSet(int aLabelRes, DisplayType aType) {
            super(aLabelRes, aType.getXmlAttr());
            _dtype = aType;
            // DETAILS is already filled, since instance field initializers run before this body.
            setSubItems(DETAILS);
        }
        
        /**
         * Color elements are told apart by the display attribute.
         */
        public String getSetXmlAttrName() {
            return XML_DISPLAY_ATTR;
        }
        
    }

    /**
     * Keeps an element for which the spec has no Item, so it can be written back out.
     */
    static class UnknownXmlItem {
        private String _xmlElement;
        private String[] _xmlAttrNames = new String[0];
        private String[] _xmlAttrVals = new String[0];
        
        UnknownXmlItem(String aXmlElement, Attributes aAttrs) {
            _xmlElement = aXmlElement;
            // The two arrays are sized together and stay index-aligned: entry i of each describes
            // the same attribute.
            int n = aAttrs.getLength();
            _xmlAttrNames = new String[n];
            _xmlAttrVals = new String[n];
            for (int i = 0; i < n; i++) {
                // Each value is looked up by the qualified name read at the same index.
                String attr = aAttrs.getQName(i);
                _xmlAttrNames[i] = attr;
                // parsed values are unescaped; escape them again for writing
                _xmlAttrVals[i] = StringUtils.xmlize(aAttrs.getValue(attr));
            }
        }
        
        /**
         * Single-attribute form. The value is stored as given, without escaping, so callers must
         * pass text that is already escaped.
         */
        UnknownXmlItem(String aXmlElement, String aXmlAttrName, String aXmlAttrVal) {
            _xmlElement = aXmlElement;
            _xmlAttrNames = new String[] { aXmlAttrName };
            _xmlAttrVals = new String[] { aXmlAttrVal };
        }
        
        public String getElementName() {
            return _xmlElement;
        }
        
        /**
         * Writes a self-closing element with each attribute on its own line indented by two tabs,
         * with no trailing newline. Element x with a="1" becomes "<x\n\t\ta=\"1\" />".
         */
        public String toXmlString() {
            StringBuffer sb = new StringBuffer("<");
            sb.append(_xmlElement);
            sb.append(getAttrString());
            sb.append(" />");
            return sb.toString();
        }
        
        public String getAttrString() {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < _xmlAttrNames.length; i++) {
                sb.append("\n\t\t").append(_xmlAttrNames[i]).append("=\"").append(_xmlAttrVals[i]).append("\"");
            }
            return sb.toString();
        }      
    }
    
    /**
     * Pairs a source string with either a property name or an Item; each constructor sets only one
     * of the two and leaves the other null.
     */
    public static class XmlItem {
        private String _prop;
        private String _src;
        private Item _item;
        
        public XmlItem(String aProperty, String aSrc) {
            _prop = aProperty;
            _src = aSrc;
        }
        
        public XmlItem(Item aItem, String aSrc) {
            _item = aItem;
            _src = aSrc;
        }
        
        public String getPropertyName() {
            return _prop;
        }
        
        public String getSrc() {
            return _src;
        }
        
        public Item getItem() {
            return _item;
        }
    }
    
    /**
     * Writer for a single element whose attributes come from a fixed item array.
     */
    public static class XmlElement implements XmlWriter {
        private String _name;
        private Item[] _attrs;
        /**
         * A pre-formatted attribute such as item_id="camera", written right after the element
         * name; null for plain elements.
         */
        private String _type; // type/id attr
        
        XmlElement(String aName, Item[] aAttrs) {
            this(aName, aAttrs, null);
        }
        
        XmlElement(String aName, Item[] aAttrs, String aType) {
            _name = aName;
            _attrs = aAttrs;
            _type = aType;
        }
        
        public String getName() {
            return _name;
        }
        
        /**
         * Writes one attribute line per item with a non-null value, indented by the prefix plus a
         * tab, then aExtraAttr without the prefix, and closes with " />". With prefix "\t" and a
         * wallpaper value a.jpg the result is "\t<wallpaper\n\t\tmain_display_graphics=\"a.jpg\"
         * />\n".
         */
        public String getXmlString(PropertySet aProps, String aTabPrefix, String aExtraAttr) {
            boolean atLeastOne = false;
            StringBuffer sb = new StringBuffer(aTabPrefix + "<");
            sb.append(_name);
            // The id attribute alone does not set atLeastOne, so a set element with no values is
            // still dropped.
            if (_type != null) {
                sb.append("\n\t"); // add 1 tab for attrs
                sb.append(aTabPrefix);
                sb.append(_type);
            }
            for (int i = 0; i < _attrs.length; i++) {
                Item item = _attrs[i];
                // Each value is escaped before the null check, and only non-null results become
                // attributes.
                String val = StringUtils.xmlize(item.getValue(aProps));
                if (val != null) {
                    atLeastOne = true;
                    sb.append("\n\t"); // add 1 tab for attrs
                    sb.append(aTabPrefix);
                    sb.append(item.getXmlAttr());
                    sb.append("=\"");
                    sb.append(val);
                    sb.append("\"");
                }
            }
            // The extra attribute counts as content, so an element carrying only that attribute is
            // still written.
            if (aExtraAttr != null) {
                atLeastOne = true;
                sb.append("\n\t"); // add 1 tab for attrs
                sb.append(aExtraAttr);
            }
            sb.append(" />\n");
            // Nothing to write: the whole element, including its id, is replaced by an empty
            // string.
            if (!atLeastOne) 
                return "";
            return sb.toString();
        }
        
        public Item[] getItems() {
            return _attrs;
        }
    }
    
    /**
     * Writer for a family of same-named elements, one per ItemSet, each carrying that set's id
     * attribute.
     */
    public static class XmlElementSet implements XmlWriter {
        private ItemSet[] _set;
        private String _name;
        
        public XmlElementSet(String aName, ItemSet[] aItemSets) {
            _name = aName;
            _set = aItemSets;
        }
        
        public String getXmlString(PropertySet aProps, String aTabPrefix, String aExtraAttr) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < _set.length; i++) {
                // Builds the id attribute, such as item_id="camera" or display="main", from the
                // set's attribute name and value.
                String id = _set[i].getSetXmlAttrName() + "=\"" + _set[i].getSetXmlAttrValue() + "\"";
                XmlElement el = new XmlElement(_name, _set[i].getSubItems(), id);
                // Sets with no values give "" and vanish from the output. aExtraAttr goes to the
                // first set only, so it appears once, and it forces that first element to be
                // written even when the set has no values.
                sb.append(el.getXmlString(aProps, aTabPrefix, i == 0 ? aExtraAttr : null));
            }
            return sb.toString();
        }
        
        public String getName() {
            return _name;
        }
        
        /**
         * Returns the ItemSets themselves; findSetItem or ItemSet.findItem is needed to reach the
         * leaf items.
         */
        public Item[] getItems() {
            return _set;
        }
    }
	
    /**
     * Only subclasses can call this constructor; there is no state to set up.
     */
    protected HandsetThemeSpec() {
        // do nothing
    }
    
    /**
     * Linear search of one item array that ignores case and returns the first match or null.
     * Attribute names such as tone, duration and main_display_graphics repeat across elements, so
     * the array should come from findItemsByElement for the element at hand.
     */
    public static Item findItem(Item[] aItems, String aXmlAttr) {
        for (int i = 0; i < aItems.length; i++) {
            Item item = aItems[i];
            if (item.getXmlAttr().equalsIgnoreCase(aXmlAttr)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Two-level lookup: picks each set whose id value matches aSubTypeAttr, then a sub-item by XML
     * attribute, ignoring case both times. Color attributes include the suffix, so
     * findSetItem(COLOR_DETAIL_ITEMS, "main", "menu_font_color") returns MAIN_COLORS.MENU_FONT.
     * Returns null when nothing matches.
     */
    public static Item findSetItem(ItemSet[] aItemSets, String aSubTypeAttr, String aXmlAttr) {
        for (int i = 0; i < aItemSets.length; i++) {
            ItemSet set = aItemSets[i];
            if (set.getSetXmlAttrValue().equalsIgnoreCase(aSubTypeAttr)) {
                Item[] types = set.getSubItems();
                // A matching set without the attribute does not end the search; later sets with
                // the same id are checked too.
                for (int j = 0; j < types.length; j++) {
                    Item item = types[j];
                    if (item.getXmlAttr().equalsIgnoreCase(aXmlAttr)) {
                        return item;
                    }
                }
            } 
        }
        return null;
    }
    
    /**
     * Maps an element name to the items of the first writer in THEME_XML_ELEMENTS with that name,
     * ignoring case; returns null for names that are not listed.
     */
    public static Item[] findItemsByElement(String aElementName) {
        for (int i = 0; i < THEME_XML_ELEMENTS.length; i++) {
            XmlWriter el = THEME_XML_ELEMENTS[i];
            if (el.getName().equalsIgnoreCase(aElementName)) {
                return el.getItems();
            }
        }
        return null;
    }
    
    //----------------------------------------------------------------------------------------------
    // UI element names
    private static final int RES_WALLPAPER_LABEL = 10;
    /**
     * Resource ids for UI labels, grouped by tens per element, resolved through
     * Resources.getString with RES_CLASS; they must match the strings defined for that class.
     */
    private static final int RES_WALLPAPER_MINI_LABEL = 11;

    private static final int RES_SCREENSAVER_LABEL = 20;
    private static final int RES_SCREENSAVER_MINI_LABEL = 21;

    private static final int RES_BACKGROUND_LABEL = 30;
    private static final int RES_BACKGROUND_MINI_LABEL = 31;
    private static final int RES_BACKGROUND_GRID_LABEL = 32;
    private static final int RES_BACKGROUND_NOTE_LABEL = 33;
    private static final int RES_BACKGROUND_IDLE_STATUS_AREA_LABEL = 34;
    private static final int RES_BACKGROUND_IDLE_SOFTKEY_AREA_LABEL = 35;

    private static final int RES_STARTUP_LABEL = 40;
    private static final int RES_STARTUP_MINI_LABEL = 41;
    private static final int RES_STARTUP_TONE_LABEL = 42;
    private static final int RES_STARTUP_DUR_LABEL = 43;

    private static final int RES_SHUTDOWN_LABEL = 50;
    private static final int RES_SHUTDOWN_MINI_LABEL = 51;
    private static final int RES_SHUTDOWN_TONE_LABEL = 52;
    private static final int RES_SHUTDOWN_DUR_LABEL = 53;

    private static final int RES_RINGTONE_LABEL = 60;
    private static final int RES_MSG_ALERT_LABEL = 61;
    private static final int RES_CAL_ALERT_LABEL = 62;
    
    private static final int RES_RADIO_BKG_LABEL = 70;
    private static final int RES_AUDIO_BKG_LABEL = 71;
    
    private static final int RES_SOFTKEY_L_LABEL = 80;
    private static final int RES_SOFTKEY_C_LABEL = 81;
    private static final int RES_SOFTKEY_R_LABEL = 82;
    
    private static final int RES_WAIT_GRAPHICS_LABEL = 90;
    
    private static final int RES_HIGHLIGHT_AI_LABEL = 100;
    private static final int RES_HIGHLIGHT_LIST_LABEL = 101;
    private static final int RES_HIGHLIGHT_GRID_LABEL = 102;
    private static final int RES_HIGHLIGHT_REORDER_LABEL = 103;
    private static final int RES_HIGHLIGHT_SHORTCUT_LABEL = 104;
    private static final int RES_HIGHLIGHT_TAB_LABEL = 105;
    private static final int RES_HIGHLIGHT_FORMS_SELECTED_LABEL = 106;
    private static final int RES_HIGHLIGHT_FORMS_UNSELECTED_LABEL = 107;

    private static final int RES_BORDER_TL_LABEL = 110;
    private static final int RES_BORDER_TR_LABEL = 111;
    private static final int RES_BORDER_BL_LABEL = 112;
    private static final int RES_BORDER_BR_LABEL = 113;
    private static final int RES_BORDER_TOP_LABEL = 114;
    private static final int RES_BORDER_BOT_LABEL = 115;
    private static final int RES_BORDER_LEFT_LABEL = 116;
    private static final int RES_BORDER_RIGHT_LABEL = 117;
    private static final int RES_BORDER_BKG_LABEL = 118;
    
    /**
     * Month labels, numbered 150 to 161 in calendar order.
     */
    private static final int RES_CAL_JANUARY = 150;
    private static final int RES_CAL_FEBRUARY = 151;
    private static final int RES_CAL_MARCH = 152;
    private static final int RES_CAL_APRIL = 153;
    private static final int RES_CAL_MAY = 154;
    private static final int RES_CAL_JUNE = 155;
    private static final int RES_CAL_JULY = 156;
    private static final int RES_CAL_AUGUST = 157;
    private static final int RES_CAL_SEPTEMBER = 158;
    private static final int RES_CAL_OCTOBER = 159;
    private static final int RES_CAL_NOVEMBER = 160;
    private static final int RES_CAL_DECEMBER = 161;

    /**
     * Labels for the ColorItemSet details; the same ids serve both displays.
     */
    private static final int RES_CL_HEADER_FONT_LABEL = 170;
    private static final int RES_CL_STATUS_FONT_LABEL = 171;
    private static final int RES_CL_SOFTKEY_FONT_LABEL = 172;
    private static final int RES_CL_CALENDAR_HL_LABEL = 173;
    private static final int RES_CL_IDLE_FONT_LABEL = 174;
    private static final int RES_CL_AI_ACT_FONT_LABEL = 175;
    private static final int RES_CL_AI_CONT_BKG_LABEL = 176;
    private static final int RES_CL_SHORTC_FONT_LABEL = 177;
    private static final int RES_CL_SHORTC_BKG_LABEL = 178;
    private static final int RES_CL_MENU_FONT_LABEL = 179;
    private static final int RES_CL_MENU_HL_FONT_LABEL = 180;
    private static final int RES_CL_GRIDMENU_FONT_LABEL = 181;
    private static final int RES_CL_GRID_HL_FONT_LABEL = 182;
    private static final int RES_CL_REORDER_HL_FONT_LABEL = 183;
    private static final int RES_CL_GRID_HL_LABEL = 184;
    private static final int RES_CL_REORDER_HL_LABEL = 185;
    private static final int RES_CL_IDLE_FONT_OL_LABEL = 186;
    
    private static final int RES_CL_FORMS_SELECTED_FONT_LABEL = 187;
    private static final int RES_CL_FORMS_UNSELECTED_FONT_LABEL = 188;
    private static final int RES_CL_FORMS_SELECTED_LABEL = 189;
    private static final int RES_CL_FORMS_UNSELECTED_LABEL = 190;
    
    private static final int RES_CL_IDLE_STATUS_AREA_FONT_LABEL = 191;
    private static final int RES_CL_IDLE_SOFTKEY_AREA_FONT_LABEL = 192;
    
    /**
     * Label for the Scheme item of each color set.
     */
    private static final int RES_CL_COLORSCHEME_LABEL = 200;

    /**
     * Labels for the four menu icon kinds used by MenuIconItem.
     */
    private static final int RES_MENUTYPE_LIST_LABEL = 210;
    private static final int RES_MENUTYPE_GRID_LABEL = 211;
    private static final int RES_MENUTYPE_ABKG_LABEL = 212;
    private static final int RES_MENUTYPE_ANIM_LABEL = 213;
    
    // menu item ids 
    private static final int RES_MI_CALLREG_LABEL = 220;
    /**
     * Labels for the menu entries; RES_MI_DEFAULT_LABEL (300) is the only one kept apart from this
     * range.
     */
    private static final int RES_MI_SETTINGS_LABEL = 221;
    private static final int RES_MI_ORGANIZER_LABEL = 222;
    private static final int RES_MI_GALLERY_LABEL = 223;
    private static final int RES_MI_SERVICES_LABEL = 224;
    private static final int RES_MI_MEDIA_LABEL = 225;
    private static final int RES_MI_APPS_LABEL = 226;
    private static final int RES_MI_CONTACTS_LABEL = 227;
    private static final int RES_MI_SIMATK_LABEL = 228;
    private static final int RES_MI_PUSHTT_LABEL = 229;
    private static final int RES_MI_WVILLAGE_LABEL = 230;
    private static final int RES_MI_NUMENTRY_LABEL = 231;
    private static final int RES_MI_MESSAGES_LABEL = 232;
    private static final int RES_MI_GOTO_LABEL = 233;
    private static final int RES_MI_AMS_LABEL = 234;
    private static final int RES_MI_CAMERA_LABEL = 235;
    private static final int RES_MI_CDMA_CUST_LABEL = 236;
    private static final int RES_MI_EXTRAS_LABEL = 237;
    private static final int RES_MI_BREW_LABEL = 238;
    private static final int RES_MI_VOICEPORTAL_LABEL = 239;
    /**
     * Thumbnail labels, placed inside the menu label range.
     */
    private static final int RES_THUMB_LARGE_LABEL = 240;
    private static final int RES_THUMB_SMALL_LABEL = 241;
    private static final int RES_MI_SPORT_LABEL = 242;

    // device display names
    private static final int RES_DISPLAY_MAIN = 250;
    /**
     * Display names, used as the labels of MAIN_COLORS and MINI_COLORS.
     */
    private static final int RES_DISPLAY_MINI = 251;        
    
    // Transformations
    private static final int RES_TRANSFORM_OPEN_MAIN_LABEL  = 260;
    /**
     * Labels for the transformation items.
     */
    private static final int RES_TRANSFORM_OPEN_MINI_LABEL  = 261;
    private static final int RES_TRANSFORM_OPEN_TONE_LABEL  = 262;
    private static final int RES_TRANSFORM_OPEN_DUR_LABEL   = 263;
    private static final int RES_TRANSFORM_CLOSE_MAIN_LABEL = 264;
    private static final int RES_TRANSFORM_CLOSE_MINI_LABEL = 265;
    private static final int RES_TRANSFORM_CLOSE_TONE_LABEL = 266;
    private static final int RES_TRANSFORM_CLOSE_DUR_LABEL  = 267;

    private static final int RES_MI_DEFAULT_LABEL = 300;

    // tooltips
    private static final int RES_TT_IDLE = 400;
    /**
     * Tooltip ids passed to setTooltipText; 414 is also the fallback through TT_NOT_SHOWN.
     */
    private static final int RES_TT_AI = 401;
    private static final int RES_TT_SS = 402;
    private static final int RES_TT_GRID = 403;
    private static final int RES_TT_LIST = 404;
    private static final int RES_TT_CAL = 405;
    private static final int RES_TT_AUDIO = 406;
    private static final int RES_TT_RADIO = 407;
    private static final int RES_TT_NOTE = 408;
    private static final int RES_TT_TAB = 409;
    private static final int RES_TT_WAIT = 410;
    private static final int RES_TT_MOST = 411;
    private static final int RES_TT_MOST_CLK = 412;
    private static final int RES_TT_IDLEAI = 413;
    private static final int RES_TT_NOSIM = 414;
    private static final int RES_TT_FLDR = 415;
    private static final int RES_TT_FORMS = 416;
    private static final int RES_TT_FLDR_AUDIO = 417;
    private static final int RES_TT_SEVERAL = 418;

    /**
     * An ordinary static field, initialized in textual order. It must stay above every static item
     * built below, since each Item constructor calls getResClass.
     */
    private static final Class RES_CLASS = HandsetThemeSpec.class;

    // Category attributes for custom item property groups
    public static final String CATEGORY_WALLPAPER = "category-wallpaper";
    /**
     * Values returned by getCategory, grouping custom items into categories.
     */
    public static final String CATEGORY_MENU_ICON = "category-menu-icon";
    public static final String CATEGORY_DETAIL = "category-detail";
    public static final String CATEGORY_TONE = "category-tone";
    public static final String CATEGORY_COLOR = "category-color";
    public static final String CATEGORY_THUMBNAIL = "category-thumbnail";
    
    /**
     * Resolved once at class load and shared by every item without its own tooltip.
     */
    private static final String TT_NOT_SHOWN = Resources.getString(RES_CLASS, RES_TT_NOSIM);

    /**
     * PROP_ constants are PropertySet keys and XML_ constants are the attribute names written.
     * Main and mini pairs reuse the same two display attributes in several elements.
     */
    public static final String PROP_WALLPAPER = "wallpaper";
    public static final String PROP_WALLPAPER_MINI = "wallpaper_mini";
    public static final String XML_MAIN_DISPLAY_ATTR = "main_display_graphics";
    public static final String XML_SECOND_DISPLAY_ATTR = "second_display_graphics";
    
    /**
     * Image items take label id, property key, XML attribute and an optional tooltip id.
     */
    public static final ImageItem TE_WALLPAPER = 
        new ImageItem(RES_WALLPAPER_LABEL, PROP_WALLPAPER, XML_MAIN_DISPLAY_ATTR, RES_TT_IDLEAI);
    public static final ImageItem TE_WALLPAPER_MINI = 
        new ImageItem(RES_WALLPAPER_MINI_LABEL, PROP_WALLPAPER_MINI, XML_SECOND_DISPLAY_ATTR, RES_TT_IDLEAI);
    
    public static final String PROP_SCREEN_SAVER = "screensaver";
    public static final String PROP_SCREEN_SAVER_MINI = "screensaver_mini";
    public static final ImageItem TE_SCREENSAVER = 
        new ImageItem(RES_SCREENSAVER_LABEL, PROP_SCREEN_SAVER, XML_MAIN_DISPLAY_ATTR, RES_TT_SS);
    public static final ImageItem TE_SCREENSAVER_MINI = 
        new ImageItem(RES_SCREENSAVER_MINI_LABEL, PROP_SCREEN_SAVER_MINI, XML_SECOND_DISPLAY_ATTR, RES_TT_SS);
    
    public static final String PROP_BACKGROUND = "background";
    public static final String PROP_BACKGROUND_MINI = "background_mini";
    public static final String PROP_BACKGROUND_GRID = "background_grid";
    public static final String PROP_BACKGROUND_NOTE = "background_note";
    public static final String PROP_BACKGROUND_IDLE_STATUS_AREA = "background_status_area";
    public static final String PROP_BACKGROUND_IDLE_SOFTKEY_AREA = "background_softkey_area";
    
    public static final String XML_BACKGROUND_ATTR = "main_default_bg";
    public static final String XML_BACKGROUND_MINI_ATTR = "second_default_bg";
    public static final String XML_BACKGROUND_GRID_ATTR = "grid_menu_bg";
    public static final String XML_BACKGROUND_NOTE_ATTR = "note_bg"; // image for notes subwindow
    public static final String XML_BACKGROUND_IDLE_STATUS_AREA_ATTR   = "idle_status_area_bg";
    public static final String XML_BACKGROUND_IDLE_SOFTKEY_AREA_ATTR  = "idle_softkey_area_bg";

    public static final ImageItem TE_BACKGROUND = 
        new ImageItem(RES_BACKGROUND_LABEL, PROP_BACKGROUND, XML_BACKGROUND_ATTR, RES_TT_MOST);
    /**
     * Built without a tooltip id, so it shows TT_NOT_SHOWN.
     */
    public static final ImageItem TE_BACKGROUND_MINI = 
        new ImageItem(RES_BACKGROUND_MINI_LABEL, PROP_BACKGROUND_MINI, XML_BACKGROUND_MINI_ATTR);
    public static final ImageItem TE_BACKGROUND_GRID = 
        new ImageItem(RES_BACKGROUND_GRID_LABEL, PROP_BACKGROUND_GRID, XML_BACKGROUND_GRID_ATTR, RES_TT_GRID);
    /**
     * Declared as ImageDetailItem, so it falls under the detail category instead of wallpaper.
     */
    public static final ImageDetailItem TE_BACKGROUND_NOTE = 
        new ImageDetailItem(RES_BACKGROUND_NOTE_LABEL, PROP_BACKGROUND_NOTE, XML_BACKGROUND_NOTE_ATTR, RES_TT_NOTE);
    
    public static final ImageDetailItem TE_BACKGROUND_IDLE_STATUS_AREA = 
        new ImageDetailItem(RES_BACKGROUND_IDLE_STATUS_AREA_LABEL, PROP_BACKGROUND_IDLE_STATUS_AREA, XML_BACKGROUND_IDLE_STATUS_AREA_ATTR, RES_TT_IDLEAI);
    public static final ImageDetailItem TE_BACKGROUND_IDLE_SOFTKEY_AREA =
        new ImageDetailItem(RES_BACKGROUND_IDLE_SOFTKEY_AREA_LABEL, PROP_BACKGROUND_IDLE_SOFTKEY_AREA, XML_BACKGROUND_IDLE_SOFTKEY_AREA_ATTR, RES_TT_IDLEAI);
    
    public static final String PROP_STARTUP_IMG = "startup_img";
    public static final String PROP_STARTUP_MINI_IMG = "startup_mini";
    public static final String PROP_STARTUP_TONE = "startup_tone";
    public static final String PROP_STARTUP_DUR = "startup_dur";

    public static final String XML_TONE_ATTR = "tone";
    public static final String XML_DURATION_ATTR = "duration";
    
    /**
     * IntegerItem keeps its own minimum of 1 and takes only the maximum and default from here.
     */
    public static final int SU_DURATION_MIN = 1;
    public static final int SU_DURATION_MAX = 65535;
    public static final int SU_DURATION_DEFAULT = 3000;
    
    public static final ImageItem TE_STARTUP_IMG = 
        new ImageItem(RES_STARTUP_LABEL, PROP_STARTUP_IMG, XML_MAIN_DISPLAY_ATTR, RES_TT_SS);
    public static final ImageItem TE_STARTUP_MINI_IMG = 
        new ImageItem(RES_STARTUP_MINI_LABEL, PROP_STARTUP_MINI_IMG, XML_SECOND_DISPLAY_ATTR, RES_TT_SS);
    public static final ToneItem TE_STARTUP_TONE = 
        new ToneItem(RES_STARTUP_TONE_LABEL, PROP_STARTUP_TONE, XML_TONE_ATTR);
    /**
     * Startup duration in the startup element, written only when the stored value is non-zero.
     */
    public static final IntegerItem TE_STARTUP_DUR = 
        new IntegerItem(RES_STARTUP_DUR_LABEL, PROP_STARTUP_DUR, XML_DURATION_ATTR, SU_DURATION_MAX, SU_DURATION_DEFAULT);

    public static final String PROP_SHUTDOWN_IMG = "shutdown_img";
    public static final String PROP_SHUTDOWN_MINI_IMG = "shutdown_mini";
    public static final String PROP_SHUTDOWN_TONE = "shutdown_tone";
    public static final String PROP_SHUTDOWN_DUR = "shutdown_dur";
    
    public static final ImageItem TE_SHUTDOWN_IMG = 
        new ImageItem(RES_SHUTDOWN_LABEL, PROP_SHUTDOWN_IMG, XML_MAIN_DISPLAY_ATTR, RES_TT_SS);
    public static final ImageItem TE_SHUTDOWN_MINI_IMG = 
        new ImageItem(RES_SHUTDOWN_MINI_LABEL, PROP_SHUTDOWN_MINI_IMG, XML_SECOND_DISPLAY_ATTR, RES_TT_SS);
    public static final ToneItem TE_SHUTDOWN_TONE = 
        new ToneItem(RES_SHUTDOWN_TONE_LABEL, PROP_SHUTDOWN_TONE, XML_TONE_ATTR);
    public static final IntegerItem TE_SHUTDOWN_DUR = 
        new IntegerItem(RES_SHUTDOWN_DUR_LABEL, PROP_SHUTDOWN_DUR, XML_DURATION_ATTR, SU_DURATION_MAX, SU_DURATION_DEFAULT);
    
    public static final String PROP_RINGTONE = "ringtone";
    public static final String PROP_MSG_ALERT = "msg_alert";
    public static final String PROP_CAL_ALERT = "cal_alert";
    
    public static final String XML_RINGTONE_ATTR = "ringtone";
    public static final String XML_MSG_ALERT_ATTR = "msg_alert";
    public static final String XML_CAL_ALERT_ATTR = "cal_alert";
    
    /**
     * The three tones of the tones element; each writes only the tone's file name.
     */
    public static final ToneItem TE_RINGTONE = 
        new ToneItem(RES_RINGTONE_LABEL, PROP_RINGTONE, XML_RINGTONE_ATTR);
    public static final ToneItem TE_MSG_ALERT = 
        new ToneItem(RES_MSG_ALERT_LABEL, PROP_MSG_ALERT, XML_MSG_ALERT_ATTR);
    public static final ToneItem TE_CAL_ALERT = 
        new ToneItem(RES_CAL_ALERT_LABEL, PROP_CAL_ALERT, XML_CAL_ALERT_ATTR);
    
    public static final String PROP_RADIO_BKG = "radio_bkg";
    public static final String PROP_AUDIO_BKG = "audio_bkg";
    public static final String XML_RADIO_BKG_ATTR = "radio_bg";
    public static final String XML_AUDIO_BKG_ATTR = "audio_bg";
    
    /**
     * The radio and audio backgrounds make up the radio_audio_bg element.
     */
    public static ImageItem TE_RADIO_BKG = 
        new ImageItem(RES_RADIO_BKG_LABEL, PROP_RADIO_BKG, XML_RADIO_BKG_ATTR, RES_TT_RADIO);
    public static ImageItem TE_AUDIO_BKG = 
        new ImageItem(RES_AUDIO_BKG_LABEL, PROP_AUDIO_BKG, XML_AUDIO_BKG_ATTR, RES_TT_AUDIO);

    public static final String PROP_SOFTKEY_L = "softkey_left";
    public static final String PROP_SOFTKEY_C = "softkey_middle";
    public static final String PROP_SOFTKEY_R = "softkey_right";
    
    public static final String XML_SOFTKEY_L_ATTR = "left";
    public static final String XML_SOFTKEY_C_ATTR = "middle";
    public static final String XML_SOFTKEY_R_ATTR = "right";
    
    /**
     * Softkey images are detail-category images written in the softkey_bg element.
     */
    public static final ImageDetailItem TE_SOFTKEY_LEFT = 
        new ImageDetailItem(RES_SOFTKEY_L_LABEL, PROP_SOFTKEY_L, XML_SOFTKEY_L_ATTR, RES_TT_MOST);
    public static final ImageDetailItem TE_SOFTKEY_CENTER = 
        new ImageDetailItem(RES_SOFTKEY_C_LABEL, PROP_SOFTKEY_C, XML_SOFTKEY_C_ATTR, RES_TT_MOST);
    public static final ImageDetailItem TE_SOFTKEY_RIGHT = 
        new ImageDetailItem(RES_SOFTKEY_R_LABEL, PROP_SOFTKEY_R, XML_SOFTKEY_R_ATTR, RES_TT_MOST);

    public static final String PROP_WAIT_GRAPHICS = "wait_graphics";
    public static String XML_WAIT_GRAPHICS_ATTR = "src";
    /**
     * Written as the src attribute of the wait_graphics element.
     */
    public static ImageDetailItem TE_WAIT_GRAPHICS = 
        new ImageDetailItem(RES_WAIT_GRAPHICS_LABEL, PROP_WAIT_GRAPHICS, XML_WAIT_GRAPHICS_ATTR, RES_TT_WAIT);
    
    public static final String PROP_HIGHLIGHT_LIST = "highlight_list";
    public static final String PROP_HIGHLIGHT_GRID = "highlight_grid";
    public static final String PROP_HIGHLIGHT_AI = "highlight_active_idle";
    public static final String PROP_HIGHLIGHT_TAB = "highlight_tab";
    public static final String PROP_HIGHLIGHT_SHORTCUT = "highlight_active_shortcut";
    public static final String PROP_HIGHLIGHT_REORDER = "highlight_reorder";
    public static final String PROP_HIGHLIGHT_FORMS_SELECTED = "highlight_forms_selected";
    public static final String PROP_HIGHLIGHT_FORMS_UNSELECTED = "highlight_forms_unselected";
    
    public static final String XML_HIGHLIGHT_LIST_ATTR = "list";
    public static final String XML_HIGHLIGHT_GRID_ATTR = "grid";
    public static final String XML_HIGHLIGHT_TAB_ATTR = "tab";
    public static final String XML_HIGHLIGHT_REORDER_ATTR = "reorder";
    public static final String XML_HIGHLIGHT_AI_ATTR = "active_idle_row";
    public static final String XML_HIGHLIGHT_SHORTCUT_ATTR = "active_idle_shortcut_bar";
    public static final String XML_HIGHLIGHT_FORMS_SELECTED_ATTR = "forms_selected";
    public static final String XML_HIGHLIGHT_FORMS_UNSELECTED_ATTR = "forms_unselected";
    
    /**
     * Declared as ImageItem but built as ImageDetailItem, so getCategory returns the detail
     * category; the same holds for the other highlight items.
     */
    public static final ImageItem TE_HIGHLIGHT_TAB = 
        new ImageDetailItem(RES_HIGHLIGHT_TAB_LABEL, PROP_HIGHLIGHT_TAB, XML_HIGHLIGHT_TAB_ATTR, RES_TT_TAB); 
    public static final ImageItem TE_HIGHLIGHT_LIST = 
        new ImageDetailItem(RES_HIGHLIGHT_LIST_LABEL, PROP_HIGHLIGHT_LIST, XML_HIGHLIGHT_LIST_ATTR, RES_TT_FLDR); 
    public static final ImageItem TE_HIGHLIGHT_GRID = 
        new ImageDetailItem(RES_HIGHLIGHT_GRID_LABEL, PROP_HIGHLIGHT_GRID, XML_HIGHLIGHT_GRID_ATTR, RES_TT_GRID);
    public static final ImageItem TE_HIGHLIGHT_REORDER = 
        new ImageDetailItem(RES_HIGHLIGHT_REORDER_LABEL, PROP_HIGHLIGHT_REORDER, XML_HIGHLIGHT_REORDER_ATTR); 
    public static final ImageItem TE_HIGHLIGHT_AI = 
        new ImageDetailItem(RES_HIGHLIGHT_AI_LABEL, PROP_HIGHLIGHT_AI, XML_HIGHLIGHT_AI_ATTR, RES_TT_AI);
    public static final ImageItem TE_HIGHLIGHT_SHORTCUT = 
        new ImageDetailItem(RES_HIGHLIGHT_SHORTCUT_LABEL, PROP_HIGHLIGHT_SHORTCUT, XML_HIGHLIGHT_SHORTCUT_ATTR, RES_TT_AI);
    public static final ImageItem TE_HIGHLIGHT_FORMS_SELECTED = 
        new ImageDetailItem(RES_HIGHLIGHT_FORMS_SELECTED_LABEL, PROP_HIGHLIGHT_FORMS_SELECTED, XML_HIGHLIGHT_FORMS_SELECTED_ATTR, RES_TT_FORMS); 
    public static final ImageItem TE_HIGHLIGHT_FORMS_UNSELECTED = 
        new ImageDetailItem(RES_HIGHLIGHT_FORMS_UNSELECTED_LABEL, PROP_HIGHLIGHT_FORMS_UNSELECTED, XML_HIGHLIGHT_FORMS_UNSELECTED_ATTR, RES_TT_FORMS); 
    
    /**
     * TransformationInteger.getMinValue returns TRANS_DURATION_MIN; the default equals the
     * minimum.
     */
    public static final int TRANS_DURATION_MIN = 1000;
    public static final int TRANS_DURATION_MAX = 10000;
    public static final int TRANS_DURATION_DEFAULT = 1000;

    // Transformations
    public static final String PROP_TRANSFORM_CLOSE_MAIN = "close_main";
    public static final String PROP_TRANSFORM_CLOSE_MINI = "close_mini";
    public static final String PROP_TRANSFORM_CLOSE_TONE = "close_tone";
    public static final String PROP_TRANSFORM_CLOSE_DUR = "close_dur";

    public static final ImageItem TE_TRANSFORM_CLOSE_MAIN =
        new ImageItem(RES_TRANSFORM_CLOSE_MAIN_LABEL, PROP_TRANSFORM_CLOSE_MAIN, XML_MAIN_DISPLAY_ATTR, RES_TT_SS);
    public static final ImageItem TE_TRANSFORM_CLOSE_MINI =
        new ImageItem(RES_TRANSFORM_CLOSE_MINI_LABEL, PROP_TRANSFORM_CLOSE_MINI, XML_SECOND_DISPLAY_ATTR, RES_TT_SS);
    public static final ToneItem TE_TRANSFORM_CLOSE_TONE =
        new ToneItem(RES_TRANSFORM_CLOSE_TONE_LABEL, PROP_TRANSFORM_CLOSE_TONE, XML_TONE_ATTR);
    /**
     * Close and open transformations each combine main and mini images, a tone and a duration,
     * mirroring startup and shutdown.
     */
    public static final IntegerItem TE_TRANSFORM_CLOSE_DUR =
        new TransformationInteger(RES_TRANSFORM_CLOSE_DUR_LABEL, PROP_TRANSFORM_CLOSE_DUR, XML_DURATION_ATTR, TRANS_DURATION_MAX, TRANS_DURATION_DEFAULT);

    public static final String PROP_TRANSFORM_OPEN_MAIN = "open_main";
    public static final String PROP_TRANSFORM_OPEN_MINI = "open_mini";
    public static final String PROP_TRANSFORM_OPEN_TONE = "open_tone";
    public static final String PROP_TRANSFORM_OPEN_DUR = "open_dur";

    public static final ImageItem TE_TRANSFORM_OPEN_MAIN =
        new ImageItem(RES_TRANSFORM_OPEN_MAIN_LABEL, PROP_TRANSFORM_OPEN_MAIN, XML_MAIN_DISPLAY_ATTR, RES_TT_SS);
    public static final ImageItem TE_TRANSFORM_OPEN_MINI =
        new ImageItem(RES_TRANSFORM_OPEN_MINI_LABEL, PROP_TRANSFORM_OPEN_MINI, XML_SECOND_DISPLAY_ATTR, RES_TT_SS);
    public static final ToneItem TE_TRANSFORM_OPEN_TONE =
        new ToneItem(RES_TRANSFORM_OPEN_TONE_LABEL, PROP_TRANSFORM_OPEN_TONE, XML_TONE_ATTR);
    public static final IntegerItem TE_TRANSFORM_OPEN_DUR =
        new TransformationInteger(RES_TRANSFORM_OPEN_DUR_LABEL, PROP_TRANSFORM_OPEN_DUR, XML_DURATION_ATTR, TRANS_DURATION_MAX, TRANS_DURATION_DEFAULT);

    // Calendars
    //      <calendar_bg january="january.jpg" february="february.jpg" ... />
    
    public static final String PROP_CALENDAR = "calendar_bg-";
    
    /**
     * Each month keeps its own key, calendar_bg-<month>.
     */
    public static final CalendarItem CAL_JANUARY = new CalendarItem(RES_CAL_JANUARY, "january");
    public static final CalendarItem CAL_FEBRUARY = new CalendarItem(RES_CAL_FEBRUARY, "february");
    public static final CalendarItem CAL_MARCH = new CalendarItem(RES_CAL_MARCH, "march");
    public static final CalendarItem CAL_APRIL = new CalendarItem(RES_CAL_APRIL, "april");
    public static final CalendarItem CAL_MAY = new CalendarItem(RES_CAL_MAY, "may");
    public static final CalendarItem CAL_JUNE = new CalendarItem(RES_CAL_JUNE, "june");
    public static final CalendarItem CAL_JULY = new CalendarItem(RES_CAL_JULY, "july");
    public static final CalendarItem CAL_AUGUST = new CalendarItem(RES_CAL_AUGUST, "august");
    public static final CalendarItem CAL_SEPTEMBER = new CalendarItem(RES_CAL_SEPTEMBER, "september");
    public static final CalendarItem CAL_OCTOBER = new CalendarItem(RES_CAL_OCTOBER, "october");
    public static final CalendarItem CAL_NOVEMBER = new CalendarItem(RES_CAL_NOVEMBER, "november");
    public static final CalendarItem CAL_DECEMBER = new CalendarItem(RES_CAL_DECEMBER, "december");
    
    /**
     * Order in which the months are written in calendar_bg and shown in the UI.
     */
    public static final CalendarItem[] CALENDAR_ITEMS = { // order for UI/props

        CAL_JANUARY, CAL_FEBRUARY, CAL_MARCH, CAL_APRIL, CAL_MAY, CAL_JUNE,
        CAL_JULY, CAL_AUGUST, CAL_SEPTEMBER, CAL_OCTOBER, CAL_NOVEMBER, CAL_DECEMBER
    };
    
    // Menu icons
    //  <menu_item item_id="default" list_view_icon="list_menu_icons.jpg" grid_view_icon="grid_menu_icons.jpg" />
    
    public static final String XML_MENU_GRID_TYPE_ATTR = "grid_view_icon";
    /**
     * XML attributes for the icon kinds, then the menu ids used as item_id values.
     */
    public static final String XML_MENU_LIST_TYPE_ATTR = "list_view_icon";
    public static final String XML_MENU_ABKG_TYPE_ATTR = "app_specific_bg";
    public static final String XML_MENU_ANIM_TYPE_ATTR = "animating_grid";
    /**
     * Attribute that identifies a menu_item element, returned by MenuItemSet.getSetXmlAttrName.
     */
    public static final String XML_MENU_ID_ATTR = "item_id";
    public static final String XML_MENU_CALLREG_ATTR = "callregister";
    public static final String XML_MENU_SETTINGS_ATTR = "settings";
    public static final String XML_MENU_ORGANIZER_ATTR = "organizer";
    public static final String XML_MENU_GALLERY_ATTR = "gallery";
    public static final String XML_MENU_SERVICES_ATTR = "services";
    public static final String XML_MENU_MEDIA_ATTR = "media";
    public static final String XML_MENU_APPS_ATTR = "applications";
    public static final String XML_MENU_CONTACTS_ATTR = "contacts";
    public static final String XML_MENU_SIMATK_ATTR = "simatk";
    public static final String XML_MENU_PUSHTT_ATTR = "push_to_talk";
    public static final String XML_MENU_WVILLAGE_ATTR = "wireless_village";
    public static final String XML_MENU_NUMENTRY_ATTR = "number_entry";
    public static final String XML_MENU_MESSAGES_ATTR = "messages";
    public static final String XML_MENU_GOTO_ATTR = "goto";
    public static final String XML_MENU_AMS_ATTR = "ams_messages";
    public static final String XML_MENU_CAMERA_ATTR = "camera";
    public static final String XML_MENU_CDMA_CUST_ATTR = "cdmacust";
    public static final String XML_MENU_EXTRAS_ATTR = "extras";
    public static final String XML_MENU_BREW_ATTR = "brew";
    public static final String XML_MENU_VOICEPORTAL_ATTR = "voiceportal";
    public static final String XML_MENU_SPORT_ATTR = "sport";
    public static final String XML_MENU_DEFAULT_ATTR = "default";
    
    /**
     * Prefix of menu icon keys, stripped again by findMenuItem. The menu ids above use
     * underscores, not hyphens; an id containing "-" would be split at the wrong place.
     */
    public static final String ICON_PREFIX = "menu-";
    
    /**
     * Each MenuItemSet creates its own four icon items with keys built from its id.
     */
    public static final MenuItemSet MENU_CALLREG = new MenuItemSet(RES_MI_CALLREG_LABEL, XML_MENU_CALLREG_ATTR);
    public static final MenuItemSet MENU_SETTINGS = new MenuItemSet(RES_MI_SETTINGS_LABEL, XML_MENU_SETTINGS_ATTR);
    public static final MenuItemSet MENU_ORGANIZER = new MenuItemSet(RES_MI_ORGANIZER_LABEL, XML_MENU_ORGANIZER_ATTR);
    public static final MenuItemSet MENU_GALLERY = new MenuItemSet(RES_MI_GALLERY_LABEL, XML_MENU_GALLERY_ATTR);
    public static final MenuItemSet MENU_SERVICES = new MenuItemSet(RES_MI_SERVICES_LABEL, XML_MENU_SERVICES_ATTR);
    public static final MenuItemSet MENU_MEDIA = new MenuItemSet(RES_MI_MEDIA_LABEL, XML_MENU_MEDIA_ATTR);
    public static final MenuItemSet MENU_APPS = new MenuItemSet(RES_MI_APPS_LABEL, XML_MENU_APPS_ATTR);
    public static final MenuItemSet MENU_CONTACTS = new MenuItemSet(RES_MI_CONTACTS_LABEL, XML_MENU_CONTACTS_ATTR);
    public static final MenuItemSet MENU_SIMATK = new MenuItemSet(RES_MI_SIMATK_LABEL, XML_MENU_SIMATK_ATTR);
    public static final MenuItemSet MENU_PUSHTT = new MenuItemSet(RES_MI_PUSHTT_LABEL, XML_MENU_PUSHTT_ATTR);
    public static final MenuItemSet MENU_WVILLAGE = new MenuItemSet(RES_MI_WVILLAGE_LABEL, XML_MENU_WVILLAGE_ATTR);
    public static final MenuItemSet MENU_NUMENTRY = new MenuItemSet(RES_MI_NUMENTRY_LABEL, XML_MENU_NUMENTRY_ATTR);
    public static final MenuItemSet MENU_MESSAGES = new MenuItemSet(RES_MI_MESSAGES_LABEL, XML_MENU_MESSAGES_ATTR);
    public static final MenuItemSet MENU_GOTO = new MenuItemSet(RES_MI_GOTO_LABEL, XML_MENU_GOTO_ATTR);
    public static final MenuItemSet MENU_AMS = new MenuItemSet(RES_MI_AMS_LABEL, XML_MENU_AMS_ATTR);
    public static final MenuItemSet MENU_CAMERA = new MenuItemSet(RES_MI_CAMERA_LABEL, XML_MENU_CAMERA_ATTR);
    public static final MenuItemSet MENU_CDMA_CUST = new MenuItemSet(RES_MI_CDMA_CUST_LABEL, XML_MENU_CDMA_CUST_ATTR);
    public static final MenuItemSet MENU_EXTRAS = new MenuItemSet(RES_MI_EXTRAS_LABEL, XML_MENU_EXTRAS_ATTR);
    public static final MenuItemSet MENU_BREW = new MenuItemSet(RES_MI_BREW_LABEL, XML_MENU_BREW_ATTR);
    public static final MenuItemSet MENU_VOICEPORTAL = new MenuItemSet(RES_MI_VOICEPORTAL_LABEL, XML_MENU_VOICEPORTAL_ATTR);
    public static final MenuItemSet MENU_SPORT = new MenuItemSet(RES_MI_SPORT_LABEL, XML_MENU_SPORT_ATTR);
    /**
     * Not in MENU_ICON_ITEMS, so the menu_item writer in THEME_XML_ELEMENTS does not write it.
     */
    public static final MenuItemSet MENU_DEFAULT = new MenuItemSet(RES_MI_DEFAULT_LABEL, XML_MENU_DEFAULT_ATTR); // default menu 
    
    // order for UI/props
    public static final MenuItemSet[] MENU_ICON_ITEMS = {
        MENU_AMS, MENU_APPS, MENU_BREW, MENU_CALLREG, MENU_CAMERA, MENU_CDMA_CUST, 
        MENU_CONTACTS, MENU_EXTRAS,
        MENU_GALLERY, MENU_GOTO, MENU_MEDIA,
        MENU_MESSAGES, MENU_NUMENTRY, MENU_ORGANIZER, MENU_PUSHTT, MENU_SERVICES,
        MENU_SETTINGS, MENU_SIMATK, MENU_SPORT, MENU_VOICEPORTAL, MENU_WVILLAGE
    };
    
    // Colors
    //  <colors display="main" header_font_color="0xAABBCC" .../>        

    public static final String XML_COLORSCHEME_ATTR = "color";
    public static final int COLOR_INDEX_NONE = -1; // standard (non-custom) color
    
    /**
     * Prefix of color keys built by Detail and Scheme.
     */
    public static final String COLOR_PREFIX = "color-";
    /**
     * Returned by ColorItemSet.getSetXmlAttrName as the id of each colors element.
     */
    public static final String XML_DISPLAY_ATTR = "display"; // details item type
    
    /**
     * Each set creates its own Detail and Scheme objects with keys ending in the display id.
     */
    public static final ColorItemSet MAIN_COLORS = new ColorItemSet(RES_DISPLAY_MAIN, DisplayType.MAIN);
    public static final ColorItemSet MINI_COLORS = new ColorItemSet(RES_DISPLAY_MINI, DisplayType.MINI);
    
    // for convenience (details are in subtypes/item set)
    public static final Item TE_COLORSCHEME = MAIN_COLORS.SCHEME;
    /**
     * Shortcuts to the schemes, which are kept outside DETAILS.
     */
    public static final Item TE_COLORSCHEME_MINI = MINI_COLORS.SCHEME;
    
    // order for UI/props 
    public static final ColorItemSet[] COLOR_DETAIL_ITEMS = {
        MAIN_COLORS, MINI_COLORS
    };
    
    // Thumbnails for Applications view
    
    public static final String PROP_THUMBNAIL_LARGE = "icon-thumbnail-large";
    public static final String PROP_THUMBNAIL_SMALL = "icon-thumbnail-small";
    /**
     * The thumbnails have a null XML attribute and are part of no element in THEME_XML_ELEMENTS.
     */
    public static final SimpleItem TE_THUMBNAIL_LARGE = 
        new SimpleItem(RES_THUMB_LARGE_LABEL, PROP_THUMBNAIL_LARGE, null);
    public static final Item TE_THUMBNAIL_SMALL = 
        new SimpleItem(RES_THUMB_SMALL_LABEL, PROP_THUMBNAIL_SMALL, null);

    // The complete set of item sets/individual items.
    public static final XmlWriter[] THEME_XML_ELEMENTS = {

        new XmlElementSet("colors", COLOR_DETAIL_ITEMS),
        new XmlElementSet("menu_item", MENU_ICON_ITEMS),
        new XmlElement("wallpaper", new Item[] { TE_WALLPAPER, TE_WALLPAPER_MINI }),
        new XmlElement("screensaver", new Item[]{ TE_SCREENSAVER, TE_SCREENSAVER_MINI }),
        new XmlElement("background", new Item[] { 
            TE_BACKGROUND, TE_BACKGROUND_MINI, TE_BACKGROUND_GRID, 
            TE_BACKGROUND_NOTE, TE_BACKGROUND_IDLE_STATUS_AREA, TE_BACKGROUND_IDLE_SOFTKEY_AREA }),
        new XmlElement("calendar_bg", CALENDAR_ITEMS),
        new XmlElement("radio_audio_bg", new Item[] { TE_RADIO_BKG, TE_AUDIO_BKG }),
        new XmlElement("softkey_bg", new Item[] { TE_SOFTKEY_LEFT, TE_SOFTKEY_CENTER, TE_SOFTKEY_RIGHT }),
        new XmlElement("wait_graphics", new Item[] { TE_WAIT_GRAPHICS }),
        new XmlElement("highlight", new Item[] { 
            TE_HIGHLIGHT_TAB, TE_HIGHLIGHT_LIST, TE_HIGHLIGHT_GRID, TE_HIGHLIGHT_AI, TE_HIGHLIGHT_SHORTCUT, TE_HIGHLIGHT_REORDER, TE_HIGHLIGHT_FORMS_SELECTED, TE_HIGHLIGHT_FORMS_UNSELECTED }),
        new XmlElement("tones", new Item[] { TE_RINGTONE, TE_MSG_ALERT, TE_CAL_ALERT }),
        new XmlElement("startup", new Item[] { TE_STARTUP_IMG, TE_STARTUP_MINI_IMG, TE_STARTUP_TONE, TE_STARTUP_DUR }),
        new XmlElement("shutdown", new Item[]{ TE_SHUTDOWN_IMG, TE_SHUTDOWN_MINI_IMG, TE_SHUTDOWN_TONE, TE_SHUTDOWN_DUR }),
        new XmlElement("transformation_open", new Item[]{ TE_TRANSFORM_OPEN_MAIN, TE_TRANSFORM_OPEN_MINI, TE_TRANSFORM_OPEN_TONE, TE_TRANSFORM_OPEN_DUR }),
        new XmlElement("transformation_close", new Item[]{ TE_TRANSFORM_CLOSE_MAIN, TE_TRANSFORM_CLOSE_MINI, TE_TRANSFORM_CLOSE_TONE, TE_TRANSFORM_CLOSE_DUR }),
    };

    /**
     * Root element name, matching the theme element opened in XML_FORMAT_HEADER.
     */
    static final String XML_ROOT_TAG = "theme";
    
    /**
     * Package-private tag names kept apart from the element names of THEME_XML_ELEMENTS; several
     * differ from them, such as wallpaper-mini and colorscheme.
     */
    static final String XML_WALLPAPER_TAG = "wallpaper";
    static final String XML_SCREENSAVER_TAG = "screensaver";
    static final String XML_RINGTONE_TAG = "ringtone";
    static final String XML_COLORSCHEME_TAG = "colorscheme";
    static final String XML_WALLPAPER_MINI_TAG = "wallpaper-mini";
    static final String XML_COLORSCHEME_MINI_TAG = "colorscheme-mini";
    static final String XML_BACKGROUND_TAG = "background";
    static final String XML_BACKGROUND_MINI_TAG = "background-mini";
    static final String XML_ICON_TAG = "icon";
    static final String XML_CALENDAR_TAG = "calendar_bg";
    
    /**
     * Attribute names used with the tags above and on the root element.
     */
    static final String XML_VERSION_ATTR = "version";
    static final String XML_NAME_ATTR = "name";
    static final String XML_SRC_ATTR = "src";
    static final String XML_ICON_ID_ATTR = "item_id";
    static final String XML_ICON_SIZE_ATTR = "size";

    /**
     * Version strings; the header always declares VERSION_2_0.
     */
    public static final String VERSION_2_0 = "2.0";
    public static final String VERSION_1_1 = "1.1";
    public static final String VERSION_1_0 = "1.0";
    
    /**
     * Encoding named in the XML declaration of the header.
     */
    protected static final String XML_ENC = "UTF-8";
    /**
     * Opens the document and the theme root element, with a {0} placeholder in the name attribute
     * for the theme name; XML_FORMAT_TRAILER closes the root.
     */
    protected static final String XML_FORMAT_HEADER = 
        "<?xml version=\"1.0\" encoding=\"" + XML_ENC + "\"?>\n" +  
        "<!DOCTYPE theme PUBLIC \"-//NOKIA//DTD THEME " + VERSION_2_0 + "//EN\" \"theme.dtd\">\n" +
        "<theme name=\"{0}\" version=\"" + VERSION_2_0 + "\">\n";
    
    /**
     * Closes a self-closing tag.
     */
    protected static final String XML_FORMAT_END = "/>\n";
    /**
     * Closes the theme root opened by XML_FORMAT_HEADER.
     */
    protected static final String XML_FORMAT_TRAILER = "</theme>\n";
    
    /**
    * File name of the theme descriptor.
    */
    static final String UI_THEME_DESCRIPTOR_NAME = "theme_descriptor.xml";
    
    // Property name for non-standard items.
    public static String PROP_UNKNOWN_ITEMS = "unknown";

}
