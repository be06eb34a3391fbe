package com.nokia.themes.app;

import com.nokia.themes.ThemeView;

/**
 * An adapter class with empty methods receiving ThemeProjectListener events
 * from ThemeProject.
 */
class ThemeProjectAdapter implements ThemeProjectListener
{
	public void projectSaved(ThemeProject project) {}
	
	public void viewAdded(ThemeProject project, ThemeView view) {}
	
	public void viewRemoved(ThemeProject project, ThemeView view) {}
}
