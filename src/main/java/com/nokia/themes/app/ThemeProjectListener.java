package com.nokia.themes.app;

import com.nokia.themes.ThemeView;

/**
 * Listener for object updates from the ThemeProject class.
 * 
 * @see ThemeProject
 */
interface ThemeProjectListener
{
	/**
	 * Notified after the project is marked unmodified, whether or not its file changed.
	 */
	void projectSaved(ThemeProject project);

	/**
	 * Notified after the undo update that adds the view has been closed.
	 */
	void viewAdded(ThemeProject project, ThemeView view);

	void viewRemoved(ThemeProject project, ThemeView view);
}
