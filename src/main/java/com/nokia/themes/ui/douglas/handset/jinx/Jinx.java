/*
 * Describes one handset device to the theme tool. The constructor passes a fixed layout and
 * graphic category to Handset, then sets the display name from resource key 0, a fixed ID, eleven
 * main menu items with a ".gif" suffix and a fixed list of eleven screen descriptors. Screen count
 * and lookup both read that one array, so valid screen indices run from 0 to 10. getScreenInfo
 * forwards to getHandsetScreenInfo, and images are reported as not centered.
 */
package com.nokia.themes.ui.douglas.handset.jinx;

import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.MenuList;
import com.nokia.themes.ui.douglas.handset.screen.CalendarScreen;
import com.nokia.themes.ui.douglas.handset.screen.FindScreen;
import com.nokia.themes.ui.douglas.handset.screen.GeneralNoteScreen;
import com.nokia.themes.ui.douglas.handset.screen.GridScreen;
import com.nokia.themes.ui.douglas.handset.screen.HandsetScreenInfo;
import com.nokia.themes.ui.douglas.handset.screen.IdleScreen;
import com.nokia.themes.ui.douglas.handset.screen.MainMenuScreen;
import com.nokia.themes.ui.douglas.handset.screen.MultiSelectionScreen;
import com.nokia.themes.ui.douglas.handset.screen.OneRowListScreen;
import com.nokia.themes.ui.douglas.handset.screen.ScreenSaver;
import com.nokia.themes.ui.douglas.handset.screen.SoftNotificationScreen;
import com.nokia.themes.ui.douglas.handset.screen.TwoRowListScreen;
import com.nokia.themes.util.Resources;

/**
 * Provides basic definitions for the Jinx handset.
 */
public final class Jinx extends Handset {
	private static final String JINX_DEVICE_ID = "jinx";

	private static final DouglasLayout MAIN_LAYOUT = DouglasLayout.SEVEN;
	private static final NokiaGraphicCategory GRAPHICS_STYLE = NokiaGraphicCategory.FASHION_2004;

	private static final Class RES_CLASS = Jinx.class;
	private static final String RES_PATH = "resources/";
	
	/**
	 * Key passed to Resources.getString together with RES_CLASS; key 0 supplies the device's
	 * display name.
	 */
	private static final int RES_JINX_NAME = 0;

	/**
	 * Handed unchanged to setMainMenuItems; it holds eleven entries.
	 */
	private static final MenuList.Item[] gMainMenuList = {MenuList.MESSAGES, MenuList.CALLS, MenuList.CONTACTS, MenuList.SETTINGS,
			MenuList.GALLERY, MenuList.MEDIA, MenuList.CALENDAR, MenuList.SERVICE, MenuList.NUMENTRY,
			MenuList.IM, MenuList.SIM };
	
	/**
	 * Filled once in the constructor and never replaced, so every later lookup sees the same
	 * eleven entries.
	 */
	private HandsetScreenInfo[] screenInfo = null;

	public Jinx() {
		// Java requires the superclass call first, so layout and category are fixed before name,
		// ID or menu data are set.
		super(MAIN_LAYOUT, GRAPHICS_STYLE);

		// Theme device header
		setName(getResourceString(RES_JINX_NAME));
		setID(JINX_DEVICE_ID);

		// Main menu
		setMainMenuItems(gMainMenuList);
		// The suffix is handed to Handset along with the menu items; for this device it is ".gif".
		setMainMenuItemSuffix(".gif");
		
		// Array position is the screen index, so IdleScreen is screen 0 and CalendarScreen is
		// screen 10.
		screenInfo = new HandsetScreenInfo[] {
			IdleScreen.INFO,
			ScreenSaver.INFO,
			MainMenuScreen.INFO,
			GridScreen.INFO,
			GeneralNoteScreen.INFO,
			SoftNotificationScreen.INFO,
			TwoRowListScreen.INFO,
			OneRowListScreen.INFO,
			MultiSelectionScreen.INFO, 
			FindScreen.INFO,
			CalendarScreen.INFO
		};
	}

	public int getScreenCount() {
		// Always 11 once the constructor has run.
		return screenInfo.length;
	}

	public ThemeScreenInfo getScreenInfo(int screen) {
		// Returns the same object as getHandsetScreenInfo, seen through its ThemeScreenInfo type.
		return getHandsetScreenInfo(screen);
	}

	public HandsetScreenInfo getHandsetScreenInfo(int screen) {
		// There is no bounds check: a negative index or one of 11 or more throws
		// ArrayIndexOutOfBoundsException.
		return screenInfo[screen];
	}

	public boolean isImageCentered() {
		// Always false for this device.
		return false;
	}

	private static String getResourceString(int key) {
		return Resources.getString(RES_CLASS, key);
	}
}
