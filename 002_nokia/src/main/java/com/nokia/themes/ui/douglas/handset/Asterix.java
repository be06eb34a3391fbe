/*
 * Describes one handset model. The constructor hands a fixed layout and graphic category to
 * Handset. It then sets a display name looked up in this class's string resources, a fixed device
 * id, the image and ring-tone formats the handset accepts, and the Expression 2004 palette set.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.douglas.DouglasColorScheme;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.util.Resources;

public final class Asterix extends Handset
{
    static Class resClassCache;
    /**
     * Resolved once, when the class initializes; Resources uses this Class object as the key to
     * find this model's strings, so the name lookup in the constructor depends on it.
     */
    private static final Class RES_CLASS = (resClassCache == null ? resClassCache = loadClass("com.nokia.themes.ui.douglas.handset.Asterix") : resClassCache);
    private static final String RES_PATH = "resources/"; 
    
    // Resource ids
    private static final int RES_NAME = 0;
    private static final int RES_DEFAULT = 1;
    private static final int RES_DEFAULT_IMAGE = 2;
    private static final int RES_GALLERY = 3;

    private static final String DEVICE_ID = "asterix";
    private static final DouglasLayout LAYOUT = DouglasLayout.FOUR;
    private static final NokiaGraphicCategory CATEGORY = NokiaGraphicCategory.EXPRESSION_2004;        
   
    /**
     * Image formats accepted by the handset; every instance shares this one array.
     */
    private static final HandsetImageType[] gImageTypes = { HandsetImageType.JPEG, HandsetImageType.GIF, HandsetImageType.PNG, HandsetImageType.BMP, HandsetImageType.WBMP };
    private static final HandsetRingToneType[] gRingToneTypes = { HandsetRingToneType.AMR, HandsetRingToneType.MID };

    public Asterix()
    {
        super(LAYOUT, CATEGORY);
        setName(getResourceString(RES_NAME));
        setID(DEVICE_ID);
        setImageTypes(gImageTypes);
        setRingToneTypes(gRingToneTypes);
        setPalettes(DouglasColorScheme.Expression2004.PALETTE_SET);
        
    }
    
    private static String getResourceString(int id)
    {
        return Resources.getString(RES_CLASS, id);
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError, so static initialization fails rather than
     * leaving RES_CLASS null.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
