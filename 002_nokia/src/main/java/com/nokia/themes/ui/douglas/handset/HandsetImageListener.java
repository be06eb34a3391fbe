/*
 * Callback through which an image reports each update of its content, such as a new animation
 * frame, to a listener.
 */
package com.nokia.themes.ui.douglas.handset;

interface HandsetImageListener {
	public void imageUpdate (HandsetImage image);
}
