/*
 * Adds only a frame color to BasicHandsetScreen: each screen reports the inherited
 * DEFAULT_FRAME_COLOR unless a subclass overrides it.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeScreenInfo;

import java.awt.Color;

public abstract class DefaultHandsetScreen extends BasicHandsetScreen
{
    protected DefaultHandsetScreen(ThemeScreenInfo info, HandsetView handsetView)
    {
        super(info, handsetView);
    }
    
    public Color getScreenFrameColor()
    {
        return DEFAULT_FRAME_COLOR;
    }
}
