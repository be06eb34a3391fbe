package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.wtk.util.PropertySet;

/**
 * Screen info interface specific to handset UI. Takes an additional HandsetView
 * parameter into the screen creation method.
 */
public interface HandsetScreenInfo extends ThemeScreenInfo
{
    /**
     * Create the actual screen that this screen info represents.
     */
    public HandsetScreen createScreen( HandsetView hv, PropertySet ps );

}
