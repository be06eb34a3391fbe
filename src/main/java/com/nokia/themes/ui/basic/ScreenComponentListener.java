/*
 * Receives notices that a screen component was shown, hidden, changed or resized.
 */
package com.nokia.themes.ui.basic;

public interface ScreenComponentListener {
	public void componentShown(ScreenComponent c);
	public void componentHidden(ScreenComponent c);
	public void componentChanged(ScreenComponent c);
	public void componentResized(ScreenComponent c, int w, int h);
}
