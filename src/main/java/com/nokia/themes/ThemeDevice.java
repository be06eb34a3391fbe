package com.nokia.themes;

import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.util.Animation;
import com.nokia.wtk.util.FileFilter;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.gui.PropPageFactory;

import java.awt.Image;
import java.awt.Insets;
import java.io.IOException;
import java.io.InputStream;

/**
 * Collects together information about a device.
 * Themes are device-specific. Device-specific information is managed
 * by specific implementations of the ThemeDevice interface.
 */
public interface ThemeDevice {

    /**
     * Gets the id of this device.
     */
    String getID();

    /**
     * Gets the simple human-readable name of this device.
     */
    String getName();

    /**
     * Gets the width of this device's screen(s) in pixels.
     */
    int getWidth();

    /**
     * Gets the height of this device's screen(s) in pixels.
     */
    int getHeight();

    /**
     * Gets the thumbnail image for this device.
     */
    Image getThumbnail();

    /**
     * Gets the start-up animation frames.
     */
    Animation getStartAnimation();

    /**
     * Gets the number of screens for this device.
     */
    int getScreenCount();

    /**
     * Gets specific screen info.  If a single device has multiple screens then each screen may have different characteristics.
     * @param position is the theme screen position
     */
    ThemeScreenInfo getScreenInfo(int position);

    /**
     * Returns a representative screen for multiple-selections.
     */
    ThemeScreen getMultipleSelectionScreen();

    /**
     * Gets the insets for rendering the screen frames.
     * This is useful for preview components displaying multiple screens.
     */
    Insets getScreenFrameInsets();

    /**
     * Gets the file filter for theme files for this device.
     * @return the filter, or null if not supported.
     */
    FileFilter getThemeFileFilter();

    /**
     * Creates a new theme for this device.
     */
    Theme createTheme();

    /**
     * Creates a new instance of an editor component for this device.
     * @param themeEditorProperties the editor properties.
     * @return the ThemeEditor.
     */
    ThemeEditor createThemeEditor(PropertySet themeEditorProperties);

    /**
     * Gets the properties associated with this device.
     */
    PropertySet getDeviceProperties();

    /**
     * Gets the property pages associated with this
     * device.
     */
    PropPageFactory[] getDevicePropertyPages();

    /**
     * Loads a theme for this device from the specified input stream.
     * @param inps the stream to load.
     * @return the loaded Theme.
     * @throws IOException if an I/O error occurs.
     * @throws ThemeFileFormatException if the theme data is invalid.
     */
    Theme loadTheme(InputStream inps) throws IOException, ThemeFileFormatException;

    /**
     * Creates an instance of a NokiaGraphics for this device.  
     * @return the NokiaGraphics for a device.
     */
    NokiaGraphics createGraphics ();
}
