package com.nokia.themes;

import com.nokia.wtk.util.PropertySet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;

import javax.swing.JComponent;

/**
 * Interface to a device's theme screen.
 */
public interface ThemeScreen {

    /**
     * Returns the screen properties.
     */
    PropertySet getProperties();

    /**
     * Gets the theme view containing this screen.
     */
    ThemeView getView();

    /**
     * Returns the device this screen is set for.
     */
    ThemeDevice getDevice();

    /**
     * Gets the screen info definition for this screen.
     */
    ThemeScreenInfo getScreenInfo();

    /**
     * Returns the color used when rendering this screen frame.
     */
    Color getScreenFrameColor();

    /**
     * Returns true if this screen is visible.
     */
    boolean isVisible();

    /**
     * Sets the visibility of this screen.
     */
    void setVisible(boolean visible);

    /**
     * Updates the user interface of this screen.
     */
    void updateUI();

    /**
     * Can this screen accept file drops?
     */
    public boolean acceptsFileDrop();

    /**
     * Drops the specified file onto this screen.
     */
    public boolean dropFile(File theFile) throws UnsupportedOperationException;

    /**
     * Paints the contents of this screen using the specified graphics context.
     */
    void paintScreen(Graphics2D g, int zoom, int border);

    /**
     * Adds a screen listener.
     */
    void addScreenListener(ThemeScreenListener l);

    /**
     * Removes a screen listener.
     */
    void removeScreenListener(ThemeScreenListener l);

    /**
     * Sets the parent component for this screen.
     */
    void setParent(JComponent parent);

    /**
     * This should be called when this screen is no longer needed.
     * The implementation can use this method to release any resources
     * or listeners it may be using.
     */
    void destroy();

}
