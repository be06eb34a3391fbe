package com.nokia.themes;

import com.nokia.wtk.util.PropertySet;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A theme object consists of attributies which specify properties a particular theme for a
 * particular device and it has no visual presentation - its rendering is done by a view whose 
 * rendering properties are defined by a theme coupled with the view.
 */
public interface Theme {
    /**
     * Key for the theme's name in the theme property set.
     */
    static final String PROP_THEME_NAME = "name";		

	PropertySet getThemeProperties();
	
	ThemeDevice getDevice();
	
	ThemeView createView();
	
	void saveTheme(OutputStream out) throws IOException;
	
}
