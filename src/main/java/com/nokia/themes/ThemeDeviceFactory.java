/*
 * A holder that cannot be instantiated and returns the theme device list supplied by
 * HandsetFactory.
 */
package com.nokia.themes;

import com.nokia.themes.ui.douglas.handset.HandsetFactory;

public class ThemeDeviceFactory {
    
    private ThemeDeviceFactory() {
    }
    
    public static ThemeDevice[] getDeviceList() {
        return HandsetFactory.getDeviceList();
    }
}
