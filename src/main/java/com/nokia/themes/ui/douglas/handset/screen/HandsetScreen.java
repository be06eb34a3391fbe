package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeScreen;

import java.awt.Color;

/**
 * Interface for the different screens of the Handset UI.
 */
public interface HandsetScreen extends ThemeScreen
{
    /** The default color for frames around the screens */
    Color DEFAULT_FRAME_COLOR = Color.white;

    /**
     * Black alternative to the white DEFAULT_FRAME_COLOR, named for wallpaper screens.
     */
    Color WALLPAPER_FRAME_COLOR = Color.black;
    
	public Color getScreenFrameColor();
    
}
