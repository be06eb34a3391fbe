/*
 * Graphics for a theme device that overrides only the transparent pixel value, returning 0xFF, and
 * takes everything else from the base class.
 */
package com.nokia.themes.ui.douglas;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.NokiaGraphics;

public class DouglasGraphics extends NokiaGraphics
{

    public DouglasGraphics(ThemeDevice device)
    {
        super(device);
    }
    
    /** 
     * This pixel is used for the transparent-pixel.
     */
    protected int getTransparentPixel()
    {
        return 0xFF;
    }
}
