package com.nokia.themes;

import com.nokia.wtk.util.PropertySet;

/**
 * Represents a theme's view.
 */
public interface ThemeView {
    /**
     * Property key naming the view's current screen. Its value is hyphenated, unlike the
     * camel-case keys such as "currentDevice" that Theme defines.
     */
    String PROP_VIEW_SCREEN = "current-screen";
    PropertySet getViewProperties();
    Theme getTheme();
    /**
     * Gets the device this view is associated with.
     */
    ThemeDevice getDevice();
    /**
     * Returns true if this view is selected.
     */
    boolean isSelected();
    /**
     * Sets the view selected/deselected.
     */
    void setSelected(boolean b);
    void updateUI();

    ThemeScreen getScreen(int position);

    void addViewListener (ThemeViewListener l);
    void removeViewListener (ThemeViewListener l);

    /** Closes this view.
     */
    void close();
}
