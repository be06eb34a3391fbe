/*
 * Plays the start animation as a fixed sequence of ten bitmap frames read from a folder named
 * after the layout. configFiles turns each frame name into a full resource path. The base
 * animation class receives those paths together with a matching array of per-frame durations.
 */
package com.nokia.themes.ui.douglas;

import com.nokia.themes.util.BMPAnimation;

public class DouglasHandshake extends BMPAnimation
{
    private final static String[] FILE_NAMES = {
        "wug/qgn_indi_wug_01.bmp",
        "wug/qgn_indi_wug_02.bmp",
        "wug/qgn_indi_wug_03.bmp",
        "wug/qgn_indi_wug_04.bmp",
        "wug/qgn_indi_wug_05.bmp",
        "wug/qgn_indi_wug_06.bmp",
        "wug/qgn_indi_wug_07.bmp",
        "wug/qgn_indi_wug_08.bmp",
        "wug/qgn_indi_wug_09.bmp",
        "wug/qgn_indi_wug_10.bmp"
    };

    private final static Class RES_CLASS = loadClass("com.nokia.themes.ui.douglas.DouglasHandshake");

    private final static int TIC = 80;
    /**
     * One duration per entry of FILE_NAMES, in the same order: nine frames of TIC and a last frame
     * of 1000, so both arrays must keep the same length.
     */
    private final static int[] imageDurations = {TIC, TIC, TIC, TIC, TIC, TIC, TIC, TIC, TIC, 1000};
    private static String RES_DIR = "resources/";

    public DouglasHandshake(DouglasLayout layout)
    {
        this(RES_CLASS, layout);
    }

    public DouglasHandshake(Class clazz, DouglasLayout layout)
    {
        super(clazz, configFiles(layout), imageDurations);
    }

    protected int[] getDurations()
    {
        return imageDurations;
    }
    
    private static String[] configFiles(DouglasLayout layout)
    {
        String[] files = new String[FILE_NAMES.length];
        // For a layout named L, the first frame path becomes
        // "resources/L/wug/qgn_indi_wug_01.bmp".
        String res_prefix = new StringBuffer().append(RES_DIR).append(layout.getName()).append("/").toString();
        for (int ii = 0; ii < files.length; ii++)
        {
            files[ii] = new StringBuffer().append(res_prefix).append(FILE_NAMES[ii]).toString();
        }
        return files;
    }


    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
