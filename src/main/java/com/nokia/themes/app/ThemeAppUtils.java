package com.nokia.themes.app;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeView;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;

import javax.swing.JMenuItem;

/**
 * ThemeAppUtils is designed to provide common operations to Theme Builder
 * Demo applications.
 *
 */
abstract class ThemeAppUtils {
	/**
	 * Cannot create ThemeAppUtils objects
	 */
	private ThemeAppUtils() {
		// Throwing here stops even reflective calls from creating an instance.
		throw new Error("ThemeAppUtils cannot be instantiated");
	}

	/**
	 * This method creates a pop-up menu for the internal ThemeView specified
	 * by the view argument. This menu will include menu items that show the
	 * current selected screen number and allow that setting to be changed.
	 *
	 * @param view A reference to an internal ThemeView for a WTB document
	 *
	 * @return A pop-up menu with several JMenuItems
	 */
	public static JMenuItem[] createScreenSelectionMenu(ThemeView view) {
		ThemeDevice device = view.getDevice();
		PropertySet viewProps = view.getViewProperties();

		return createScreenSelectionMenu(device, viewProps);
	}

	/**
	 * This method can be called to generate a pop-up menu for the given theme
	 * device and properties. The properties should return a valid
	 * "current-screen" property.
	 *
	 * @param device A reference to a ThemeDevice
	 * @param viewProps The properties of the internal WTB document view
	 *
	 * @return A pop-up menu with several JMenuItems
	 */
	public static JMenuItem[] createScreenSelectionMenu(ThemeDevice device,
	    PropertySet viewProps) {
		// Get the device screen count
		int n = device.getScreenCount();

		// Build the two lists - one of values and one of descriptions.
		String[] labels = new String[n];
		// Labels and values are parallel arrays: index i holds both the description and the number
		// of screen i, so they must keep the same length and order.
		Integer[] values = new Integer[n];

		for (int i = 0; i < n; i++) {
			labels[i] = device.getScreenInfo(i).getDescription();
			// Screen numbers start at zero, so with three screens "current-screen" takes 0, 1 or
			// 2.
			values[i] = new Integer(i);
		}

		// Get the property
		Property p = viewProps.getProperty("current-screen");

		// It is a Radio Menu.  Use the PropertyEditors class to make it easy.
		return PropertyEditors.createRadioMenuItems(p, labels, values);
	}
}
