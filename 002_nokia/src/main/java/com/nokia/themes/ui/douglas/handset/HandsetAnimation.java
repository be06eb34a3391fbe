package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ui.basic.BitmapAnimation;
import com.nokia.themes.util.ResourceString;

/**
 * Handset animation graphic (note graphic).
 */
public interface HandsetAnimation extends BitmapAnimation {
    /**
     * @return property name
     */
    public String getThemeProperty();
    /**
     * @param s property name
     */
    public void setThemeProperty(String s);
    /**
     * @return string resource
     */
    public ResourceString getResourceString();
}
