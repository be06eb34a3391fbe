/*
 * Sets up a Handset with the FOUR layout and the EXPRESSION_2004 graphic category, takes its
 * display name from string resources tied to this class, and fixes its device ID.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.util.Resources;

/**
 * Specifies information about the Asterix handset.
 * 
 */
public final class Asterix extends Handset 
{
    private static final Class RES_CLASS = Asterix.class;
    private static final String RES_PATH = "resources/";
    private static final int RES_NAME = 0;
    
    private static final String DEVICE_ID = "asterix";
    private static final DouglasLayout LAYOUT = DouglasLayout.FOUR;
    private static final NokiaGraphicCategory CATEGORY = NokiaGraphicCategory.EXPRESSION_2004;

    /** Constructor. */
    public Asterix()
    {
        super(LAYOUT, CATEGORY);
        // If the resource lookup returns null, setName falls back to the unknown handset name.
        setName(getResourceString(RES_NAME));
        setID(DEVICE_ID);
    }

        private static String getResourceString(int id){
            return Resources.getString(RES_CLASS, id);
        }
    }
