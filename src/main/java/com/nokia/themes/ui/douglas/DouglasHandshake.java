package com.nokia.themes.ui.douglas;

import com.nokia.themes.util.BMPAnimation;

/**
 * Handshake animation shown when the device starts up.
 */
public class DouglasHandshake extends BMPAnimation
{
    /**
     * One frame per entry. imageDurations must keep the same length, with one duration per file.
     */
    private static final String[] FILE_NAMES = {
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
    
    /** Name of the resource file (DouglasHandshake.resources). */
    private static final Class RES_CLASS = DouglasHandshake.class;
    
    /**
     * Shared duration of frames 1 to 9.
     */
    private static final int TIC = 80;
    
    private static final int imageDurations[] = {
        TIC,    // 1
        TIC,    // 2
        TIC,    // 3
        TIC,    // 4
        TIC,    // 5
        TIC,    // 6
        TIC,    // 7       
        TIC,    // 8       
        TIC,    // 9       
        1000,   // 10 - long delay before restart
    };
    
    private static String RES_DIR = "resources/";
    
    /**
     * Creates an animation using default resource class.
     */
    public DouglasHandshake(DouglasLayout layout)
    {       
        this(RES_CLASS, layout);
    }
    
    
    /**
     * Creates an animation using the specified resource class.
     */
    public DouglasHandshake(Class res, DouglasLayout layout)
    {
        // configFiles is static because it runs inside the super() call, before the instance
        // exists.
        super(res, configFiles(layout), imageDurations);
    }
    
    
    protected int[] getDurations()
    {
        return imageDurations;
    }
    
    
    /**
     * Transforms short file names to device specific path.
     */
    private static String[] configFiles(DouglasLayout layout)
    {
        String[] list = new String[FILE_NAMES.length];
        // A layout named L yields "resources/L/wug/qgn_indi_wug_01.bmp".
        String prefix = RES_DIR + layout.getName() + "/";
        for (int i=0; i<list.length; i++) {
            list[i] = prefix + FILE_NAMES[i];
        }
        return list;
    }
}
