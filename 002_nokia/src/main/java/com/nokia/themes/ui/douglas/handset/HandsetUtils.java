package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.util.ResourceLabel;
import com.nokia.themes.util.ResourceString;
import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.FileFilter;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Utils;
import com.nokia.wtk.util.gui.GUI;
import com.nokia.wtk.util.gui.RowColumnLayout;
import com.nokia.wtk.util.gui.SolidBorder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public abstract class HandsetUtils {

	/**
	 * Throwing stops instances even through reflection. The class only holds static helpers.
	 */
	private HandsetUtils() {
		throw new Error ("HandsetUtils");
	}

	/**
	 * Get a standard way to represent NULL borders.  Can only use these
	 * borders for components that will never be in a scrollpane.
	 */
	public static final Border NULL_BORDER = new EmptyBorder (0, 0, 0, 0);

	/**
	 * Get a standard way to represent EMPTY borders.  Can only use these
	 * borders for components that will never be in a scrollpane.
	 */
	public static final Border EMPTY_BORDER = new SolidBorder (GUI.GAP, GUI.GAP, GUI.GAP, GUI.GAP);

	/**
	 * Get a standard way to represent LOWERED borders.
	 */
	public static final Border LOWERED_BORDER = new BevelBorder (BevelBorder.LOWERED);

	/**
	 * Get a standard way to represent RAISED borders.
	 */
	public static final Border RAISED_BORDER = new BevelBorder (BevelBorder.RAISED);

	//The following resource references names and ids of all messages and resources
	private static final Class RES_CLASS = HandsetUtils.class;
	private static final int RES_SIGNAL_LABEL = 0;
	private static final int RES_SIGNAL_MNEM = 1;
	private static final int RES_BATTERY_LABEL = 2;
	private static final int RES_BATTERY_MNEM = 3;
	private static final int RES_UNSUPP_IMAGE_STR = 10;
	private static final int RES_UNSUPP_RINGTONE_STR = 11;
	private static final int RES_APP_NAME_STR = 12;

	/**
	 * Create an "equalizer" panel for the given component.  By default
	 * the specified component is aligned to the EAST of the panel.
	 */
	public static class Equalizer extends BasicEqualizer {
		public Equalizer (Component[] comps, int which) {
			this (comps, which, GridBagConstraints.EAST);
		}

		/**
		 * Create an "equalizer" panel for the given component.
		 * Takes an anchor argument describing how to align the
		 * panel.
		 */
		public Equalizer (Component[] comps, int which, int align) {
			super (comps, new GridBagLayout ( ));
			GridBagConstraints gbc = new GridBagConstraints ( );
			gbc.gridheight = GridBagConstraints.REMAINDER;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.anchor = align;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 1;
			gbc.weighty = 1;
			// With fill NONE and full weights, spare space surrounds the component, which sits at
			// the anchor.
			superAdd (comps[which], gbc, -1);
		}
	}

	/**
	 * Create an "equalizer" panel for the given component.  This lets
	 * the component fill the panel.
	 */
	public static class EqualizerStretch extends BasicEqualizer {
		/**
		 * Package-private, so only this package can build stretch equalizers.
		 */
		EqualizerStretch (Component[] comps, int which) {
			super (comps, new BorderLayout ( ));
			superAdd (comps[which], BorderLayout.CENTER, -1);
		}
	}

	// Panel holding a single component, as wide as the widest of a group of components.
	private static class BasicEqualizer extends JPanel {

		/**
		 * The array is shared with the other equalizers of the same group and is read on every
		 * size request.
		 */
		private Component[] comps;

		BasicEqualizer (Component[] comps, LayoutManager layout) {
			super (layout);
			setOpaque (false);
			this.comps = comps;
		}

		// Shortcut to mean super.add.
		protected void superAdd (Component comp, Object cons, int index) {
			// An index of -1 appends the component.
			super.addImpl (comp, cons, index);
		}

		// We can only really use this with one component.
		protected void addImpl (Component comp, Object cons, int index) {
			// Any add() after construction throws; only superAdd places the single child.
			throw new UnsupportedOperationException ("add");
		}

		// Get the preferred size to equalize all components.
		public Dimension getPreferredSize ( ) {
			// Height comes from comps[0] alone and width is the widest non-null entry, so comps[0]
			// must be non-null. Equalizers built over the same array get equal widths, which lines
			// up columns across rows.
			Dimension size = comps[0].getPreferredSize ( );
			for (int i=1; i<comps.length; i++) {
				if (comps[i] != null) {
					int width = comps[i].getPreferredSize ( ).width;
					size.width = Math.max (size.width, width);
				}
			}
			return size;
		}

		public Dimension getMinimumSize ( ) {
			Dimension size = comps[0].getMinimumSize ( );
			for (int i=1; i<comps.length; i++) {
				if (comps[i] != null) {
					int width = comps[i].getMinimumSize ( ).width;
					size.width = Math.max (size.width, width);
				}
			}
			return size;
		}
	}

	/**
	 * Create an editor for the "signal-strength" property that consists
	 * of a vertical slider with the values 0 to 7.
	 *
	 * @param  props  The properties containing the signal strength.
	 * @return A component for editing.
	 */
	public static JComponent createSignalStrengthEditor (PropertySet props) {
		// Eight entries, 0 through 7.
		final int max = 7;
		Object[] entries = new Object[max + 1];
		for (int i=0; i<=max; i++) {
			entries[i] = new Integer (i);
		}

		JComponent slider = PropertyEditors.createVerticalSlider (
		                        props.getProperty ("signal-strength"),
		                        entries,
		                        null
		                    );
		Dimension dim = slider.getPreferredSize ( );
		// Only the height is forced to 50 pixels; the slider's own preferred width is kept.
		dim.height = 50;
		slider.setPreferredSize (dim);
		return slider;
	}
	/**
	 * Create an editor for the "battery-level" property that consists
	 * of a vertical slider with the values 0 to 7.
	 *
	 * @param  props  The properties containing the battery level.
	 * @return A component for editing.
	 */
	public static JComponent createBatteryLevelEditor (PropertySet props) {
		final int max = 7;
		Object[] entries = new Object[max + 1];
		for (int i=0; i<=max; i++) {
			entries[i] = new Integer (i);
		}

		JComponent slider = PropertyEditors.createVerticalSlider (
		                        props.getProperty ("battery-level"),
		                        entries,
		                        null
		                    );
		Dimension dim = slider.getPreferredSize ( );
		dim.height = 50;
		slider.setPreferredSize (dim);
		return slider;
	}
	/**
	 * Create a panel containing signal and battery level editors.
	 * Takes a set of properties that should have
	 * "signal-strength" and "battery-level" values.
	 *
	 * @param props  The properties.
	 * @return The editor panel.
	 */
	public static JComponent createSignalBatteryBarPanel (PropertySet props) {
		JComponent signal = createSignalStrengthEditor (props);
		JComponent battery = createBatteryLevelEditor (props);

		// Row one holds the two labels and row two the two sliders, each label above its slider.
		JPanel top = new JPanel (new GridBagLayout ( ));
		GridBagConstraints gbc = new GridBagConstraints ( );
		gbc.weightx = 1;
		gbc.insets.bottom = GUI.GAP;
		gbc.insets.right = GUI.GAP;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTH;

		ResourceLabel signalLabel = new ResourceLabel (RES_CLASS, RES_SIGNAL_LABEL);
		signalLabel.setMnemonicResource (RES_SIGNAL_MNEM);
		signalLabel.setLabelFor (signal);
		top.add (signalLabel, gbc);

		gbc.insets.right = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		ResourceLabel batteryLabel = new ResourceLabel (RES_CLASS, RES_BATTERY_LABEL);
		batteryLabel.setMnemonicResource (RES_BATTERY_MNEM);
		batteryLabel.setLabelFor (battery);
		top.add (batteryLabel, gbc);

		// A vertical weight on the slider row gives it all extra height, so the labels stay at the
		// top.
		gbc.weighty = 1;
		gbc.gridwidth = 1;

		gbc.insets.bottom = 0;
		gbc.insets.right = GUI.GAP;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.gridheight = GridBagConstraints.REMAINDER;

		top.add (signal, gbc);
		gbc.insets.right = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		top.add (battery, gbc);

		JPanel panel = new JPanel (new BorderLayout (GUI.GAP, GUI.GAP));
		// EAST keeps the bars at their preferred width on the right edge.
		panel.add (top, BorderLayout.EAST);
		return panel;
	}

	/**
	 * Creates a list box for selecting one of the given animations.
	 * The property specifies the index of the selected item.
	 *
	 * @param prop  The property containing the current animation index.
	 * @param bitmaps  The list of available animations.
	 * @return The list box for selection.
	 */
	public static JComponent createBitmapList (Property prop, HandsetAnimation[] bitmaps) {
		int count = bitmaps.length;
		ResourceString[] names = new ResourceString[count];
		Integer[] values = new Integer[count];
		for (int i=0; i<count; i++) {
			names[i] = bitmaps[i].getResourceString ( );
			values[i] = new Integer (i);
		}
		// At most three rows show at once: 5 animations give 3 rows, 2 give 2. Values are indexes
		// into bitmaps, so the property holds an array position.
		return PropertyEditors.createListBox (prop, names, values, Math.min (count, 3));
	}

	/**
	 * Creates a choice box for selecting one of the given animations.
	 * The property specifies the index of the selected item.
	 *
	 * @param prop  The property containing the current animation index.
	 * @param bitmaps  The list of available animations.
	 * @return The choice box for selection.
	 */
	public static JComponent createBitmapComboBox (Property prop, HandsetAnimation[] bitmaps) {
		int count = bitmaps.length;
		ResourceString[] names = new ResourceString[count];
		Integer[] values = new Integer[count];
		for (int i=0; i<count; i++) {
			names[i] = bitmaps[i].getResourceString ( );
			values[i] = new Integer (i);
		}
		return PropertyEditors.createComboBox (prop, names, values);
	}

	// Panel that shows the state of the indicators
	private static class IndicatorPanel extends JPanel implements Scrollable {

		private static final Dimension PREF_SIZE = new Dimension (100, 100);
		private int step;

		/**
		 * Each row pairs an icon with its check box, both sized to their widest column member.
		 */
		private IndicatorPanel (Handset handset, PropertySet props, ResourceString timeLabel) {
			super (new RowColumnLayout (RowColumnLayout.ROWS, GUI.GAP, 0));
			HandsetView.Indicator[] indicators = HandsetView.getIndicators (handset.getLayout ( ));
			int count = 0;
			Insets insets = new Insets (0, 0, 0, 0);

			// One extra slot holds the clock row. Every indicator is either LEFT or not, so all
			// slots are filled and count ends at indicators.length + 1.
			JLabel[] icons = new JLabel[indicators.length + 1];
			JComponent[] checks = new JComponent[indicators.length + 1];

			for (int i=0; i<indicators.length; i++) {
				HandsetView.Indicator ind = indicators[i];
				if (ind.getAlignment ( ) == HandsetView.Indicator.LEFT) {
					AbstractButton check = (AbstractButton) PropertyEditors.createCheckBox (props, ind.getPropName ( ), ind.getLabel ( ));
					check.setMargin (insets);
					icons[count] = new JLabel (indicators[i].getIcon ( ));
					checks[count] = check;
					count += 1;
				}
			}
			// Left-aligned indicators come first in array order, then the rest in reverse order,
			// then the clock. For indicators A(left), B(right), C(left), D(right) the rows read A,
			// C, D, B, clock.
			for (int i=indicators.length-1; i>=0; i--) {
				HandsetView.Indicator ind = indicators[i];
				if (ind.getAlignment ( ) != HandsetView.Indicator.LEFT) {
					AbstractButton check = (AbstractButton) PropertyEditors.createCheckBox (props, ind.getPropName ( ), ind.getLabel ( ));
					check.setMargin (insets);
					icons[count] = new JLabel (indicators[i].getIcon ( ));
					checks[count] = check;
					count += 1;
				}
			}
			AbstractButton check = (AbstractButton) PropertyEditors.createCheckBox (props, "show-clock", timeLabel);
			check.setMargin (insets);
			icons[count] = new JLabel ( );
			checks[count] = check;
			// The clock check box height sets one vertical scroll step.
			this.step = check.getPreferredSize ( ).height;
			count+=1;

			int indent = 17;
			for (int i=0; i<count; i++) {
				JPanel panel = new JPanel (new BorderLayout ( ));
				panel.add (new Equalizer (icons, i, GridBagConstraints.CENTER), BorderLayout.WEST);
				panel.add (new Equalizer (checks, i, GridBagConstraints.WEST), BorderLayout.CENTER);
				add (panel);
			}
		}
		public Dimension getPreferredScrollableViewportSize ( ) {
			// The shared constant is cloned so callers cannot alter it.
			return (Dimension) PREF_SIZE.clone ( );
		}
		public int getScrollableUnitIncrement (Rectangle vis, int orient, int direct) {
			// Vertical unit scrolling moves one row; horizontal moves a full view width.
			return (orient == SwingConstants.VERTICAL ? step : vis.width);
		}
		public int getScrollableBlockIncrement (Rectangle vis, int orient, int direct) {
			return (orient == SwingConstants.VERTICAL ? vis.height : vis.width);
		}
		/**
		 * Tracking the viewport width means only vertical scrolling occurs.
		 */
		public boolean getScrollableTracksViewportWidth ( ) {
			return true;
		}
		public boolean getScrollableTracksViewportHeight ( ) {
			return false;
		}
	}

	/**
	 * Creates a panel for selecting which indicators are on the
	 * layout.  The created panel is a scrollable JPanel that
	 * uses RowColumnLayout to place rows of check boxes.  Each check
	 * box is labeled by its respective Indicator as found in
	 * HandsetView, followed by a check box for showing the clock.
	 *
	 * @param handset  The handset whose indicators are to be chosen.
	 * @param props  The properties for the handset.
	 * @param timeLabel  The label of the clock check box.
	 * @return The list of checkboxes for selecting the indicators.
	 */
	public static JPanel createIndicatorPanel (final Handset handset, PropertySet props, ResourceString timeLabel) {
		return new IndicatorPanel (handset, props, timeLabel);
	}

	/**
	 * Find the custom images stored under the given property of the handset.
	 *
	 * @param handset  The handset to get the list of images.
	 * @param imgProp  The property name used to find the images.
	 * @return The list of custom images.
	 */
	public static HandsetImage[] getCustomImages (Handset handset, String imgProp) {
		// Any value that is not a HandsetImage[], null included, counts as no custom images.
		Object images = handset.getDeviceProperties().getValue(imgProp);
		if (images instanceof HandsetImage[]) {
			return (HandsetImage[]) images;
		} else {
			return HandsetImage.NO_IMAGES;
		}
	}

	/**
	 * Finds all of the images stored under the given property
	 * of the handset.  This includes both the standard images
	 * and any custom images.
	 *
	 * @param handset  The handset to get the list of images.
	 * @param imgProp  The property name used to find the images.
	 * @return The total list of images.
	 */
	public static HandsetImage[] getAllImages (Handset handset, String imgProp) {
		Object images = handset.getDeviceProperties().getValue(imgProp);
		HandsetImage[] custom;
		if (images instanceof HandsetImage[]) {
			custom = (HandsetImage[]) images;
		} else {
			custom = HandsetImage.NO_IMAGES;
		}

		HandsetImage[] standard = null;
		// Only "custom-thumbnails" uses the standard thumbnails; every other property uses the
		// handset's standard images.
		if ("custom-thumbnails".equals (imgProp)) {
			standard = HandsetImageResource.getStandardThumbnails ( );
		} else {
			standard = HandsetImageResource.getStandardImages (handset);
		}

		// Standard entries come first and custom ones follow, so custom index i sits at
		// standard.length + i.
		HandsetImage[] all = new HandsetImage[standard.length + custom.length];
		for (int i=0; i<standard.length; i++) {
			all[i] = standard[i];
		}
		if (custom.length > 0) {
			System.arraycopy (custom, 0, all, standard.length, custom.length);
		}
		return all;
	}

	/**
	 * Set the custom image.  This first checks to see if the given
	 * image data corresponds to an image already in the Handset.  If it
	 * does, then the current property value is set to that image.  Otherwise,
	 * a new image is created with the given data.
	 *
	 * @param handset  The handset to add the image to.
	 * @param props  The props to change the property.
	 * @param imageData  The image data.
	 * @param imageFile  The file containing the image data.
	 * @param clientProp  The property name to set to the image.
	 * @param listProp  The property name of the custom image list.
	 * @return False if the image could not be read or is not in a known format.
	 */
	public static boolean setCustomImage (
	    Handset handset,
	    PropertySet props,
	    byte[] imageData,
	    File imageFile,
	    String clientProp,
	    String listProp
	) {

		// Built-in images match on data alone. Custom images below must also match the file name,
		// so equal data under a new name is added as a separate entry.
		int numImages = handset.getImageCount ( );
		// First check if the image data exists anywhere in the handset.
		for (int i=0; i<numImages; i++) {
			HandsetImage image = handset.getImage (i);

			byte[] itemData = image.getImageData ( );
			if (Arrays.equals (itemData, imageData)) {
				props.setValue (clientProp, image);
				return true;
			}
		}

		// Next check if the image file matches anything in
		// the custom images list.
		HandsetImage[] customImages = getCustomImages (handset, listProp);
		int numCustom = customImages.length;
		for (int i=0; i<numCustom; i++) {
			byte[] itemData = customImages[i].getImageData ( );
			if (Arrays.equals (itemData, imageData)) {
				// imageFile must be non-null from here on, because it is dereferenced whenever
				// custom data matches or a new image is made.
				if (imageFile.getName ( ).equals (customImages[i].getFileName ( ))) {
					props.setValue (clientProp, customImages[i]);
					return true;
				}
			}
		}

		FileFilter.getFileExtension (imageFile);
		// An unrecognised type still gets stored and selected below, but the method then returns
		// false.
		HandsetImageType imageType = HandsetImageType.getImageTypeForFile (imageFile);
		if (imageType == null) {
			imageType = HandsetImageType.UNKNOWN;
		}

		// If we get here, then we have to create a new HandsetImage,
		// then create a new list of HandsetImages, and set the property
		// to the newly added image.
		try {
			// The list and the property are only changed after the file object is built, so an
			// IOException leaves both untouched.
			HandsetImageFile theFile = null;
			if (imageType == HandsetImageType.M3G) {
				theFile = new HandsetImageM3GFile (handset, imageData, imageFile);
			} else {
				theFile = new HandsetImageFile (handset, imageData, imageFile, imageType);
			}
			// The grown list is stored back under listProp, so custom images keep their insertion
			// order after the standard ones.
			HandsetImage[] setProp = (HandsetImage[]) ArrayUtils.add (customImages, theFile);
			handset.getDeviceProperties ( ).setValue (listProp, setProp);

			props.setValue (clientProp, theFile);
		} catch (IOException ioe) {
			// False is returned for unreadable data as well as for an unknown format.
			return false;
		}

		//This next check will make sure that we return false for formatting errors.
		return imageType != HandsetImageType.UNKNOWN;
	}

	/**
	 * Find the custom ringtones for the handset.
	 *
	 * @param handset  The handset to get the list of ringtones.
	 * @return The list of custom ringtones.
	 */
	public static HandsetRingTone[] getCustomRingTones (Handset handset) {
		Object ringtoneList = handset.getDeviceProperties().getValue("custom-ringtones");
		if (ringtoneList instanceof HandsetRingTone[]) {
			return (HandsetRingTone[]) ringtoneList;
		} else {
			return HandsetRingTone.NO_RINGTONES;
		}
	}

	/**
	 * Finds all of the ringtones associated with the given handset.
	 * This includes both the ringtones in the given handset
	 * definition and any custom ringtones.
	 *
	 * @param handset  The handset to get the list of ringtones.
	 * @return The total list of ringtones.
	 */
	public static HandsetRingTone[] getAllRingTones (Handset handset) {
		Object ringtoneList = handset.getDeviceProperties().getValue("custom-ringtones");
		HandsetRingTone[] custom;
		if (ringtoneList instanceof HandsetRingTone[]) {
			custom = (HandsetRingTone[]) ringtoneList;
		} else {
			custom = HandsetRingTone.NO_RINGTONES;
		}

		int builtIn = handset.getRingToneCount ( );
		HandsetRingTone[] allTones = new HandsetRingTone[builtIn + custom.length];
		for (int i=0; i<builtIn; i++) {
			allTones[i] = handset.getRingTone (i);
		}
		if (custom.length > 0) {
			System.arraycopy (custom, 0, allTones, builtIn, custom.length);
		}
		return allTones;
	}

	/**
	 * Set the custom ringtone.  This first checks to see if the given
	 * ringtone data corresponds to a tone already in the Handset.  If
	 * it does, then the current property value is set to that tone.
	 * Otherwise, a new tone is created with the given data.
	 * If the data does not match any known tone and is not in a supported
	 * format, false is returned.  Otherwise, true is returned.
	 *
	 * @param handset  The handset to add the ringtone to.
	 * @param props  The props to change the property.
	 * @param soundData  The ringtone data.
	 * @param fileName  The full path of the file containing the ringtone data.
	 * @return True if the ringtone was set to a known ringtone or created
	 * and is in supported format.  False if the file was not in a supported format.
	 */
	public static boolean setCustomRingTone (Handset handset, PropertySet props, byte[] soundData, String fileName) {
		// Same matching order as setCustomImage: built-in tones match on data, custom tones on
		// data plus file name.
		int num = handset.getRingToneCount ( );
		for (int i=0; i<num; i++) {
			HandsetRingTone ringTone = handset.getRingTone (i);
			if (Arrays.equals (ringTone.getRingToneData ( ), soundData)) {
				props.setValue ("ringtone", ringTone);
				return true;
			}
		}

		HandsetRingTone[] customRingTones = getCustomRingTones (handset);
		for (HandsetRingTone ringTone : customRingTones) {
			if (Arrays.equals (ringTone.getRingToneData( ), soundData)) {
				if (Utils.equals (ringTone.getFileName ( ), fileName)) {
					props.setValue ("ringtone", ringTone);
					return true;
				}
			}
		}

		HandsetRingToneType type = HandsetRingToneType.getRingToneTypeForPath (fileName);
		if (type == null) {
			type = HandsetRingToneType.UNKNOWN;
		}
		File file = new File (fileName);
		// An unknown type is still added and selected. Only the return value reports it.
		HandsetRingToneFile newTone = new HandsetRingToneFile (soundData, file, type);
		HandsetRingTone[] newCustom =
		    (HandsetRingTone[]) ArrayUtils.add (customRingTones, newTone);

		handset.getDeviceProperties ( ).setValue ("custom-ringtones", newCustom);
		props.setValue ("ringtone", newTone);

		// False means the tone was stored and selected but its format is not recognised.
		return type != HandsetRingToneType.UNKNOWN;
	}

	//return the font to use for the handset.
	private static Font globalFont = null;
	/**
	 * The flag caches the lookup result even when it is null, so the font search runs only once.
	 */
	private static boolean searchedFonts = false;
	public static Font getGlobalFont() {
		if (searchedFonts) {
			return globalFont;
		} else {
            globalFont = GUI.getFontByName ( "Arial Unicode MS");
            searchedFonts = true;
			return globalFont;
		}
	}

	//messages for unsupported formats.
	private static ResourceString unsuppImageMessage = new ResourceString (RES_CLASS, RES_UNSUPP_IMAGE_STR);

	public static String getUnsupportedImageMessage() {
		return unsuppImageMessage.toString();
	}

	private static ResourceString unsuppRingtoneMessage = new ResourceString (RES_CLASS, RES_UNSUPP_RINGTONE_STR);

	public static String getUnsupportedRingtoneMessage() {
		return unsuppRingtoneMessage.toString();
	}
	
	private static ResourceString appNameMessage = new ResourceString(RES_CLASS, RES_APP_NAME_STR );
	public static String getAppName() {
		return appNameMessage.toString();
	}
}
