/*
 * Screen saver subclass whose own Info creates instances of it. Painting is passed unchanged to
 * ScreenSaver, so it draws exactly what its parent draws.
 */
package com.nokia.themes.ui.douglas.handset.mango;

import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.ui.douglas.handset.screen.HandsetScreen;
import com.nokia.themes.ui.douglas.handset.screen.ScreenSaver;
import com.nokia.wtk.util.PropertySet;

import java.awt.Graphics2D;

class SmallScreenSaver extends ScreenSaver {

	/**
	 * Static and not final; it hides ScreenSaver's INFO when code refers to SmallScreenSaver.INFO.
	 */
	static Info INFO = new Info();

	private static final int SMALL_SCR_WIDTH = 150;
	private static final int SMALL_SCR_HEIGHT = 150;

	static class Info extends ScreenSaver.Info {
		public HandsetScreen createScreen(HandsetView view, PropertySet ps) {
			return new SmallScreenSaver(view, ps);
		}

	}

	public SmallScreenSaver(HandsetView v, PropertySet ps) {
		super(v, ps);

	}

	public void paintScreen(Graphics2D g, int w, int h) {
		// Only calls the superclass, so the output matches ScreenSaver.
		super.paintScreen(g, w, h);
	}

}
