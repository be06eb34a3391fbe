/*
 * Static helper that builds the radio menu items used to choose which device screen a view shows;
 * the private constructor throws, so the class can never be instantiated.
 */
package com.nokia.themes.app;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeView;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;

import javax.swing.JMenuItem;

abstract class ThemeAppUtils {

	private ThemeAppUtils() {
		throw new Error("ThemeAppUtils cannot be instantiated");
	}

	public static JMenuItem[] createScreenSelectionMenu(ThemeView view) {
		return createScreenSelectionMenu(view.getDevice(),
			view.getViewProperties());
	}

	public static JMenuItem[] createScreenSelectionMenu(ThemeDevice device,
		PropertySet viewProperties) {

		// Creates one item per screen index, labeled with the screen's description and valued with
		// the index, all bound to the "current-screen" property. A device with no screens yields
		// empty arrays.
		int count = device.getScreenCount();
		String[] labels = new String[count];
		Integer[] values = new Integer[count];
		for (int i = 0; i < count; i++) {
			labels[i] = device.getScreenInfo(i).getDescription();
			values[i] = new Integer(i);
		}

		return PropertyEditors.createRadioMenuItems(
			viewProperties.getProperty("current-screen"), labels, values);
	}
}
