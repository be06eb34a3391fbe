package com.nokia.themes;

import com.nokia.wtk.util.PropertySet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;

/**
 * Represents a single screen of a particular view.
 */
public interface ThemeScreen {
    PropertySet getProperties();
    
    ThemeView getView();
    
    ThemeDevice getDevice();
    
    /**
     * Inidicates what kind of a screen this is.
     */
    ThemeScreenInfo getScreenInfo();
    
    /**
     * The frame colour is per screen, while the frame insets come from the device.
     */
    Color getScreenFrameColor();
    
    boolean isVisible();
    
    void setVisible(boolean vis);
    
    /**
     * If the screen depends on global theme attributes which have been updated 
     * this method indicates the screen needs to be refreshed.
     */
    void updateUI();
    
    /**
     * Indicates that a drag and drop operation succeeding will successfully call {@link #dropFile}.
     */
    boolean acceptsFileDrop();

    /**
     * Attempts to drop a file onto the screen in spite of the previous
     * indication of whether or not this operation will successed.
     *
     * @return true if the operation succeded, false otherwise
     */
    boolean dropFile(File file) throws UnsupportedOperationException;

    /**
     * Renders the screen into a graphics context.
     */
    void paintScreen(Graphics2D g, int x, int y);
    
    /**
     * Registered listeners receive screenShown, screenHidden and screenChanged for this screen.
     */
    void addScreenListener(ThemeScreenListener listener);
    
    void removeScreenListener(ThemeScreenListener listener);
    
    void setParent(javax.swing.JComponent comp);
	javax.swing.JComponent getParent();
}
