/*
 * Sample screen that wraps a DouglasMessageScreen built for the view's handset device with a fixed
 * title. Painting, visibility, frame color and properties are all forwarded to that wrapped
 * screen. The nested Info gives the title as the description, creates an int property
 * "mango-test-screen" set to 0 and offers no configurator. The screen refuses file drops.
 */
package com.nokia.themes.ui.douglas.handset.mango;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.douglas.DouglasMessageScreen;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.ui.douglas.handset.screen.BasicHandsetScreen;
import com.nokia.themes.ui.douglas.handset.screen.HandsetScreen;
import com.nokia.themes.ui.douglas.handset.screen.HandsetScreenInfo;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.PropertySet;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

class TestMessage extends BasicHandsetScreen {

	private static final String TITLE = "Sample Test Screen";
	/**
	 * Name of the int property that initScreenProperties creates with value 0.
	 */
	private static final String PROP_ITEM = "mango-test-screen";

	/**
	 * Static and not final; Mango lists this instance among its screens.
	 */
	static Info INFO = new Info();

	private DouglasMessageScreen _msgScreen;
	private Handset _handset;

	public static class Info implements HandsetScreenInfo {
		/**
		 * Create a screen with the given properties.
		 */
		public HandsetScreen createScreen(HandsetView view, PropertySet ps) {
			return new TestMessage(view, ps);
		}

		public String getDescription() {
			return TITLE;
		}

		public void initScreenProperties(PropertySet props) {
			PropUtils.makeIntProperty(props, PROP_ITEM, 0);
		}

		public JComponent createScreenConfigurator(ThemeDevice dev, PropertySet ps, String scrName) {
			// Returns null, so this screen has no configuration component.
			return null;
		}
	}

	public TestMessage(HandsetView view, PropertySet ps) {
		super(INFO, view);

		// The handset must be resolved first because the message screen's constructor takes it.
		_handset = view.getHandsetTheme().getHandsetDevice();
		_msgScreen = new DouglasMessageScreen(_handset, TITLE);

	}

	public void paintScreen(Graphics2D g, int w, int h) {
		_msgScreen.paintScreen(g, w, h);
	}

	/**
	 * Sets visual presentation to the underlying visualization.
	 */
	public void setVisible(boolean b) {
		_msgScreen.setVisible(b);
	}

	public Color getScreenFrameColor() {
		return _msgScreen.getScreenFrameColor();
	}

	public boolean acceptsFileDrop() {
		return false;
	}

	public PropertySet getProperties() {
		// Returns the wrapped message screen's properties, not the PropertySet that was passed to
		// the constructor.
		return _msgScreen.getProperties();
	}

}
