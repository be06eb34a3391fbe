/*
 * Gives empty bodies for every ThemeProjectListener callback so a listener can override only the
 * ones it needs.
 */
package com.nokia.themes.app;

import com.nokia.themes.ThemeView;

class ThemeProjectAdapter implements ThemeProjectListener {

    public void projectSaved(ThemeProject project) {}
    
    public void viewAdded(ThemeProject project, ThemeView added) {}

    public void viewRemoved(ThemeProject project, ThemeView removed) {}

}
