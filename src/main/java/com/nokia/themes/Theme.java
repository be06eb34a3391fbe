package com.nokia.themes;

import com.nokia.wtk.util.PropertySet;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface that provides access to a theme.
 */
public interface Theme {

    /** Property used to get/set the name of the theme. Type=String.
     */
    String PROP_THEME_NAME = "name";

    /** Property used to access the currently selected ThemeDevice for this Theme.
     *  Modifications are made by calling the {@link #setDevice(ThemeDevice)} method.
     */
    String PROP_CURRENT_DEVICE = "currentDevice";

    /**
     * Returns the list of properties associated with this theme.
     */
    PropertySet getThemeProperties();

    /**
     * Returns the device the theme is set for.
     */
    ThemeDevice getDevice();

    /**
     * Change the current device for the theme.
     * @param newDevice the new device.
     */
    void setDevice(ThemeDevice newDevice);

    /**
     * Creates a new theme view for this theme.
     * You must use the
     * {@link ThemeView#close()} method to close the view when no longer needed.
     */
    ThemeView createView();

    /**
     * Writes the theme data.
     * @param out the OutputStream to write the data to.
     * @exception IOException if an I/O error occurs.
     */
    void saveTheme(OutputStream out) throws IOException;

    /**
     * Gets the various files in this theme.
     */
    ThemeDataFile[] getBillOfMaterials();

    /**
     * Unpacks the data from the supplied file name.
     */
    void unpackTheme(File fileName) throws IOException;
}
