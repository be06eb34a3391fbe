/*
 * A callback interface notified when a theme view is selected or deselected.
 */
package com.nokia.themes;

public interface ThemeViewListener {
    void viewSelected(ThemeView view);
    
    void viewDeselected(ThemeView view);
}
