/*
 * A callback interface for a theme screen being shown, hidden or changed within a rectangle.
 */
package com.nokia.themes;

public interface ThemeScreenListener {
    void screenShown(ThemeScreen screen);
    
    void screenHidden(ThemeScreen screen);
    
    void screenChanged(ThemeScreen screen, int x, int y, int width, int height);
}
