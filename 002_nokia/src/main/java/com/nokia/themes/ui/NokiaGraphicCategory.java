/*
 * Defines graphic categories as shared enum-like constants, each holding an id and a header width,
 * and keeps a static list of the registered ones. Looking up an id scans that list and falls back
 * to CLASSIC when nothing matches, while new ids can be added to the list at run time.
 */
package com.nokia.themes.ui;

import java.util.ArrayList;

/**
 *
 * category is graphics category that other features can use.
 * 
 * There are classic, fashion, active, smart classic, and expression categories
 * currently.
 */

public class NokiaGraphicCategory extends com.nokia.wtk.util.Enum
{
    public static final NokiaGraphicCategory CLASSIC = new NokiaGraphicCategory("classic");
    public static final NokiaGraphicCategory CLASSIC_2003 = new NokiaGraphicCategory("classic2003");
    public static final NokiaGraphicCategory CLASSIC_2004 = new NokiaGraphicCategory("classic2004");

    public static final NokiaGraphicCategory SMART_CLASSIC = new NokiaGraphicCategory("smartclassic");

    public static final NokiaGraphicCategory EXPRESSION = new NokiaGraphicCategory("expression");
    /**
     * EXPRESSION_2004 gets header width 1 and FASHION_2004 gets 0; every other built-in category
     * gets the default width of 3.
     */
    public static final NokiaGraphicCategory EXPRESSION_2004 = new NokiaGraphicCategory("expression2004", 1);

    public static final NokiaGraphicCategory FASHION = new NokiaGraphicCategory("fashion");
    public static final NokiaGraphicCategory FASHION_2004 = new NokiaGraphicCategory("fashion2004", 0);

    public static final NokiaGraphicCategory ACTIVE = new NokiaGraphicCategory("active");

    /**
     * DEFAULT is the CLASSIC instance itself, so it needs no list entry of its own.
     */
    public static final NokiaGraphicCategory DEFAULT = CLASSIC;

    private static ArrayList gCategoryList = null; // contains all registered categories.

    // registers the built-in categories.
    static
    {
        // Static initializers run in textual order, so the constants above already exist here, and
        // the null assigned at the declaration is replaced by this list.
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
    }

    /**
    * Helper method to obtain category from given string.
    */
    public static NokiaGraphicCategory getCategory(String id)
    {
        // An unregistered id yields CLASSIC rather than null, so callers can use the result
        // directly.
        NokiaGraphicCategory categoryEntry = getCategoryEntry(id);

        if(categoryEntry != null) return categoryEntry;

        return DEFAULT;
    }

    /**
     * Registers a new category with the given id unless it is empty or already registered.
     */
    public static void registerCategory(String id)
    {
        // A null or empty id is ignored, and an id that is already registered is not added twice.
        // A new entry takes the default header width.
        if(id == null || id.length() == 0) return;

        NokiaGraphicCategory categoryEntry = getCategoryEntry(id);

        if(categoryEntry == null)
        {
            gCategoryList.add(new NokiaGraphicCategory(id));
        }
    }

    private static NokiaGraphicCategory getCategoryEntry(String id)
    {
        // The copy is scanned in registration order, and the first entry whose id equals the
        // argument is returned.
        NokiaGraphicCategory[] categorys = (NokiaGraphicCategory[])gCategoryList.toArray(new NokiaGraphicCategory[0]);

        for (int i = 0; i < categorys.length; i++)
        {
            NokiaGraphicCategory category = categorys[i];

            if( category.getID().equals(id) )
            {
                return category;
            }
        }

        return null;
    }

    private static final int DEFAULT_HEADER_WIDTH = 3;

    int mHeaderWidth;

    public NokiaGraphicCategory(String id)
    {
        this(id, DEFAULT_HEADER_WIDTH);
    }

    public NokiaGraphicCategory(String id, int headerWidth)
    {
        super(id);
        mHeaderWidth = headerWidth;
    }

    /**
     * Get the header width of this category.
     */
    public int getHeaderWidth() { return mHeaderWidth; }
}
