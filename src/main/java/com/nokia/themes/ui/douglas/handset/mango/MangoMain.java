/*
 * A main-menu screen whose two menu entries are bitmap animations loaded relative to this class,
 * plus screen info that builds the screen and its configurator. The configurator edits the
 * "current-item" property through a list box whose labels are the menu item labels and whose
 * values are their indexes. After each look-and-feel change it reapplies the panel background
 * colour to the list, deferring that work to the Swing event queue.
 */
package com.nokia.themes.ui.douglas.handset.mango;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.HandsetAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetBitmapAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetUtils;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.ui.douglas.handset.screen.HandsetScreen;
import com.nokia.themes.ui.douglas.handset.screen.HandsetScreenInfo;
import com.nokia.themes.ui.douglas.handset.screen.MainMenuScreen;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class MangoMain extends MainMenuScreen {
	private static final Class RES_CLASS = MangoMain.class;

	private static final String PROP_ITEM = "current-item";

	private static final int RES_MENU_TEST = 50;
	private static final int RES_MENU_TEST2 = 51;

	private static final DouglasLayout LAYOUT = Mango.LAYOUT;
	private static final NokiaGraphicCategory CATEGORY = Mango.CATEGORY;
	/**
	 * One shared static array: getMenuItems on every MangoMain instance and every configurator
	 * receive this same array, so changing an element affects all of them.
	 */
	private static final HandsetBitmapAnimation MENU_ITEMS[] = { new JarAnimation(LAYOUT, CATEGORY, RES_CLASS,
			RES_MENU_TEST, "testImageV.bmp"), new JarAnimation(LAYOUT, CATEGORY, RES_CLASS, RES_MENU_TEST2,
			"testImage2.bmp"), };

	public static final HandsetScreenInfo INFO = new Info();

	// Inner classes
	static class JarAnimation extends HandsetBitmapAnimation {
		JarAnimation(NokiaLayout l, NokiaGraphicCategory g, Class cl, int labelRes, String file) {
			super(l, g, cl, labelRes, file);
		}
	}

	public MangoMain(HandsetView v, PropertySet ps) {
		super(v, ps);
	}

	public HandsetAnimation[] getMenuItems() {
		return MENU_ITEMS;
	}

	/**
	 * Info about the main menu class.
	 */
	public static class Info extends MainMenuScreen.Info {
		/**
		 * Create a main menu screen with the given properties.
		 */
		public HandsetScreen createScreen(HandsetView view, PropertySet props) {
			return new MangoMain(view, props);
		}

		public JComponent createScreenConfigurator(ThemeDevice dev, PropertySet ps, String scrName) {
			// The configurator edits the property set created from ps under the screen name, not
			// ps itself.
			return new Configurator(MENU_ITEMS, ps.createPropertySet(scrName));
		}

		/**
		 * Configuration GUI for the main menu screen.
		 */
		protected static class Configurator extends JScrollPane implements Runnable {
			/**
			 * The list component.
			 */
			private JComponent _list;

			/**
			 * Constructor. Creates a GUI for changing the values of the given properties.
			 */
			public Configurator(HandsetAnimation[] menuItems, PropertySet scrProps) {
				// A null array gives an empty list box instead of failing on the length read
				// below.
				if (menuItems == null)
					menuItems = new HandsetAnimation[0];

				int n = menuItems.length;

				// Get the property to edit.
				Property p = scrProps.getProperty(PROP_ITEM);
				Object[] labels = new String[n];
				Object[] values = new Integer[n];
				for (int i = 0; i < n; i++) {
					labels[i] = menuItems[i].getLabel();
					// Each stored value is the item's index, so choosing the second entry sets
					// current-item to Integer 1.
					values[i] = new Integer(i);
				}
				_list = PropertyEditors.createListBox(p, labels, values);

				setViewportView(_list);
				setBorder(HandsetUtils.NULL_BORDER);
				updateSubcomponentUI();
			}

			/**
			 * Updates the UI of sub-components.
			 */
			private void updateSubcomponentUI() {
				_list.setBackground(UIManager.getColor("Panel.background"));
			}

			/**
			 * JScrollPane's constructor calls updateUI before _list is assigned, hence the null
			 * check; run is queued rather than called directly, so the colour is reapplied after
			 * the current UI update finishes.
			 */
			public void updateUI() {
				super.updateUI();
				if (_list != null)
					SwingUtilities.invokeLater(this);
			}

			public void run() {
				updateSubcomponentUI();
			}
		}
	}
}
