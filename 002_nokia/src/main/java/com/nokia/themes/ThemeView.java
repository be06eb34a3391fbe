package com.nokia.themes;

import com.nokia.wtk.util.PropertySet;

/**
 * A view of a particular theme consisting of several screens.
 */
public interface ThemeView {
    /**
     * Key in the view properties for the current screen index; AllScreensPanel reads it with
     * default 0 and sets it when a screen is clicked.
     */
    static final String PROP_VIEW_SCREEN = "current-screen";	
    
    PropertySet getViewProperties();
    
    Theme getTheme();
    
    ThemeDevice getDevice();
    
    boolean isSelected();
    
    void setSelected(boolean sel);
    
    /**
     * Refreshes the view after a change which requires a layout rebuild.
     */
    void updateUI();
    
    ThemeScreen getScreen(int index);

    void addViewListener(ThemeViewListener viewListener);
    
    void removeViewListener(ThemeViewListener viewListener);
}
