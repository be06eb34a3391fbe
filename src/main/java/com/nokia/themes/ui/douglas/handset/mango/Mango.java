/*
 * Describes a small handset device with layout FIVE and category CLASSIC_2004. The constructor
 * sets a resource-based name, a fixed ID and seven screen descriptors, including MangoMain.INFO
 * and TestMessage.INFO from this package. Screen count and lookup read that array, and
 * getScreenInfo forwards to getHandsetScreenInfo. The image count, image and product image
 * overrides only call the superclass. LAYOUT and CATEGORY are package-visible so that MangoMain
 * builds its menu animations with the same values.
 */
package com.nokia.themes.ui.douglas.handset.mango;

import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.screen.GeneralNoteScreen;
import com.nokia.themes.ui.douglas.handset.screen.HandsetScreenInfo;
import com.nokia.themes.ui.douglas.handset.screen.IdleScreen;
import com.nokia.themes.ui.douglas.handset.screen.ScreenSaver;
import com.nokia.themes.ui.douglas.handset.screen.SoftNotificationScreen;
import com.nokia.themes.ui.douglas.handset.screen.TwoRowListScreen;
import com.nokia.themes.util.Resources;

/**
 * The MANGO device
 */
public class Mango extends Handset {

	/**
	 * Device ID corresponding to this device.
	 */
	private final static String DEVICE_ID = "mango";

	// Resources
	private static final Class RES_CLASS = Mango.class;
	/**
	 * Key 0 gives the display name through getResourceString.
	 */
	private static final int RES_NAME = 0; // Device / theme / theme set name
	private static final int RES_DEFAULT = 1; // Default item in e.g. Themes
	private static final int RES_DEFAULT_IMAGE = 2; // Default background image
	private static final int RES_GALLERY = 3;
	/**
	 * Null until the constructor assigns the seven-entry array.
	 */
	private HandsetScreenInfo[] screenInfo = null;

	/**
	 * MangoMain reads these two constants, so changing them also changes its menu animations.
	 */
	static final DouglasLayout LAYOUT = DouglasLayout.FIVE;
	static final NokiaGraphicCategory CATEGORY = NokiaGraphicCategory.CLASSIC_2004;

	/**
	 * Constructor.
	 */
	public Mango() {
		// Java requires the superclass call first, so layout and category are set before name and
		// ID.
		super(LAYOUT, CATEGORY);

		// Theme device header
		setName(getResourceString(RES_NAME));
		setID(DEVICE_ID);

		// Screen info data
		screenInfo = new HandsetScreenInfo[] {
				MangoMain.INFO,
				IdleScreen.INFO,
				TestMessage.INFO,
				ScreenSaver.INFO,
				GeneralNoteScreen.INFO,
				SoftNotificationScreen.INFO,
				TwoRowListScreen.INFO
		};
	}

	public int getImageCount() {
		// Only calls the superclass.
		return super.getImageCount();
	}

	public HandsetImage getImage(int image) {
		return super.getImage(image);
	}

	public HandsetImage getProductImage() {
		return super.getProductImage();
	}

	public int getScreenCount() {
		// Always 7 once the constructor has run.
		return screenInfo.length;
	}

	public ThemeScreenInfo getScreenInfo(int screen) {
		return getHandsetScreenInfo(screen);
	}

	public HandsetScreenInfo getHandsetScreenInfo(int screen) {
		// There is no bounds check: an index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
		return screenInfo[screen];
	}

	private static String getResourceString(int r) {
		return Resources.getString(RES_CLASS, r);
	}

}
