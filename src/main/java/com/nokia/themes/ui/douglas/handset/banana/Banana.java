/*
 * Defines the handset with ID "banana" on a four-style layout whose fonts come from the Chinese
 * bitmap set. Its display name is read through Resources from key 0 of this class.
 */
package com.nokia.themes.ui.douglas.handset.banana;

import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.util.Resources;

public final class Banana extends Handset {
    // Handset resources
    private static final Class RES_CLASS = Banana.class;
    private static final String RES_PATH = "resources/";
    private static final int RES_NAME = 0;
    private static final int RES_DEFAULT = 1;
    private static final int RES_DEFAULT_IMAGE = RES_DEFAULT+1;
    private static final int RES_GALLERY = RES_DEFAULT_IMAGE+1;

    private static final String DEVICE_ID = "banana";
    
    public Banana() {
        super(new DouglasFourChinese());
        setName(getResourceString(RES_NAME));
        setID(DEVICE_ID);
    }

    private static String getResourceString(int key) {
        return Resources.getString(RES_CLASS, key);
    }
}
