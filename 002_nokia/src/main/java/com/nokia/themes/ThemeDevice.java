package com.nokia.themes;

import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.util.Animation;
import com.nokia.wtk.util.FileFilter;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.gui.PropPageFactory;

import java.awt.Insets;
import java.io.IOException;
import java.io.InputStream;

/**
 * Represents a class which serves as a factory for creating
 * theme objects that are suitable for a particular device.
 */
public interface ThemeDevice {

    String getID();
    
    String getName();
    
    int getWidth();
    
    int getHeight();
    
    Animation getStartAnimation();
    
    /**
     * AllScreensPanel builds one screen panel for each index from 0 up to this count.
     */
    int getScreenCount();
    
    ThemeScreenInfo getScreenInfo(int index);
    
    /**
     * AllScreensPanel shows this screen in every slot when no view is set.
     */
    ThemeScreen getMultipleSelectionScreen();
    
    // the insets of a panel to display the actual screen
    Insets getScreenFrameInsets();
    
    FileFilter getThemeFileFilter();

    Theme createTheme();
    
    ThemeEditor createThemeEditor(PropertySet viewProperties);
    
    PropertySet getDeviceProperties();
    
    PropPageFactory[] getDevicePropertyPages();
	
	/**
	 * Fails with ThemeFileFormatException when the stream is malformed or corrupted, and with
	 * IOException on read errors.
	 */
	Theme loadTheme(InputStream in) throws IOException, ThemeFileFormatException;
	
	NokiaGraphics createGraphics();
}
