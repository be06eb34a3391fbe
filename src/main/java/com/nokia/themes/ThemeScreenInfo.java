package com.nokia.themes;

import com.nokia.wtk.util.PropertySet;

import javax.swing.JComponent;

/**
 * Describes the screen and indicates what kinds of properties the
 * screen has.
 */
public interface ThemeScreenInfo {
    String getDescription();
    
    /**
     * Sets up the given screen property set for the kind of screen this info describes.
     */
    void initScreenProperties(PropertySet screenProperties);
    
    JComponent createScreenConfigurator(ThemeDevice device, 
                                        PropertySet properties, String id);
}
