/*
 * Defines a named set of graphic categories and resolves names to them; each category carries an
 * ID and a bitmap header width. The built-in constants are created first, and the static block
 * then collects them into gCategoryList. getCategory and registerCategory both go through
 * getCategoryEntry, which matches IDs one by one over that list. Unknown names fall back to
 * DEFAULT rather than null, and registration only adds IDs that are not already present.
 */
package com.nokia.themes.ui;

import java.util.ArrayList;

/**
 * Defines categories of UI graphic assets.
 * 
 * Each category should specify a different set (or order)
 * of graphics in the bitmap files.
 * 
 * New categories can be registered using
 * registerCategory.
 */
public class NokiaGraphicCategory extends com.nokia.wtk.util.Enum {
    /**
     * Holds every known category in registration order. It stays null until the static block below
     * runs, because the constructors never add to it.
     */
    private static ArrayList gCategoryList = null;
    
    public static final NokiaGraphicCategory CLASSIC = new NokiaGraphicCategory("classic");
    public static final NokiaGraphicCategory CLASSIC_2003 = new NokiaGraphicCategory("classic2003");
    public static final NokiaGraphicCategory CLASSIC_2004 = new NokiaGraphicCategory("classic2004");
    public static final NokiaGraphicCategory SMART_CLASSIC = new NokiaGraphicCategory("smartclassic");
    public static final NokiaGraphicCategory EXPRESSION = new NokiaGraphicCategory("expression");
    /**
     * Header width 1 instead of the DEFAULT_HEADER_WIDTH of 3 that most built-in categories get.
     */
    public static final NokiaGraphicCategory EXPRESSION_2004 = new NokiaGraphicCategory("expression2004",1);
    public static final NokiaGraphicCategory FASHION = new NokiaGraphicCategory("fashion");
    /**
     * Header width 0; every other built-in category uses 1 or 3.
     */
    public static final NokiaGraphicCategory FASHION_2004 = new NokiaGraphicCategory("fashion2004",0);
    public static final NokiaGraphicCategory ACTIVE = new NokiaGraphicCategory("active");
    public static final NokiaGraphicCategory CHER = new NokiaGraphicCategory("cher");
    
    public static final NokiaGraphicCategory DEFAULT = CLASSIC;
    
    
    /**
     * Never returns null: a null, empty or unregistered name such as "foo" yields CLASSIC.
     */
    public static NokiaGraphicCategory getCategory(String name) {
        NokiaGraphicCategory ent = getCategoryEntry(name);
        if (ent != null)
            return ent;
        
        return DEFAULT;
    }
    
    /**
     * Null, empty and already registered IDs are ignored, so calling this twice with "custom" adds
     * a single entry with header width 3.
     */
    public static void registerCategory(String id) {
        if ((id == null) || (id.length() == 0))
            return;
        NokiaGraphicCategory ent = getCategoryEntry(id);
        if (ent != null)
            return;
        ent = new NokiaGraphicCategory(id);
        gCategoryList.add(ent);
    }
    
    private static NokiaGraphicCategory getCategoryEntry(String name) {
        // Searches a snapshot array of the list; a null name never matches, because equals(null)
        // is false.
        NokiaGraphicCategory[] list = (NokiaGraphicCategory[])gCategoryList.toArray(new NokiaGraphicCategory[0]);
        NokiaGraphicCategory ent = null;
        for (int i=0; i<list.length; i++) {
            if (list[i].getID().equals(name)) {
                ent = list[i];
                break;
            }
        }
        return ent;
    }
    
    static {
        gCategoryList = new ArrayList(8);
        gCategoryList.add(CLASSIC);
        gCategoryList.add(CLASSIC_2003);
        gCategoryList.add(CLASSIC_2004);
        gCategoryList.add(SMART_CLASSIC);
        gCategoryList.add(EXPRESSION);
        gCategoryList.add(EXPRESSION_2004);
        gCategoryList.add(FASHION);
        gCategoryList.add(FASHION_2004);
        gCategoryList.add(ACTIVE);
        gCategoryList.add(CHER);
    }
    
    private static final int DEFAULT_HEADER_WIDTH = 3;
    
    int mHeaderWidth;
    
    public NokiaGraphicCategory(String id) {
        this(id,DEFAULT_HEADER_WIDTH);
    }
    
    public NokiaGraphicCategory(String id,int headerWidth) {
        super(id);
        mHeaderWidth = headerWidth;
    }
    
    /**
     * Return the width (in pixels) of the bitmap headers for this
     * particular category of graphics. 
     * @return width of header in pixels
     */
    public int getHeaderWidth() {
        return mHeaderWidth;
    }
}
