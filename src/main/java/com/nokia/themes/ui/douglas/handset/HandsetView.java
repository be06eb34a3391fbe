/*
 * Builds the handset's on-screen view: a status strip of indicator icons plus screens that are
 * created lazily, one per screen the handset device reports. The constructor copies the shared
 * indicator templates, binds each copy to the device layout and mini-screen flag, and wraps it in
 * a bitmap component. That component is added to the indicator panel and backed by a visibility
 * property named after the indicator. The panel's width tracks the status area minus the clock,
 * and is recomputed whenever the "show-clock" view property changes. Indicator bitmaps are loaded
 * once from class-path resources under a folder named for the layout.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.Theme;
import com.nokia.themes.ThemeScreen;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.basic.BitmapComponent;
import com.nokia.themes.ui.basic.IndicatorPanel;
import com.nokia.themes.ui.basic.ScreenComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasView;
import com.nokia.themes.ui.douglas.handset.screen.HandsetScreen;
import com.nokia.themes.ui.douglas.handset.screen.HandsetScreenInfo;
import com.nokia.themes.util.BMPImage;
import com.nokia.themes.util.ResourceString;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Trace;

import java.awt.Color;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class HandsetView extends DouglasView {
	private HandsetTheme theme;
	private HandsetScreen[] screens;
	private IndicatorPanel indicatorPanel;
	/**
	 * Copied from the device in the constructor; in mini mode the clock never narrows the
	 * indicator panel and indicator bitmaps use the adjusted file name.
	 */
	private boolean  mIsMini = false;

	private static final int CLOCK_GAP = 2;
	/**
	 * The mini flag must be set on each indicator before addIndicator, because the
	 * IndicatorComponent constructor loads and caches the bitmap, fixing its file name at that
	 * moment.
	 */
	public HandsetView(HandsetTheme handsetTheme) {
		super(handsetTheme.getHandsetDevice());
		theme = handsetTheme;

		Handset handset = theme.getHandsetDevice();
		screens = new HandsetScreen[handset.getScreenCount()];

		DouglasLayout l = handset.getLayout();
		indicatorPanel = new IndicatorPanel(l.getStatusIconZ().getWidth(), l.getStatusIconZ().getHeight());

		HandsetIndicator[] ilist = getIndicators(l);
		mIsMini = handset.isMiniScreen();
		for (int i = 0; i < ilist.length; i++) {
			ilist[i].setMiniScreen(mIsMini);
			addIndicator(ilist[i]);
		}
		layoutStatusArea();
		getViewProperties().addPropertyChangeListener("show-clock", new ClockListener());
	}

	/**
	 * Returns fresh copies so each view gets its own layout, mini flag and cached bitmap without
	 * touching the shared templates.
	 */
	public static HandsetIndicator[] getIndicators(DouglasLayout layout) {
		HandsetIndicator[] list = new HandsetIndicator[gIndicators.length];
		for (int i = 0; i < list.length; i++) {
			list[i] = gIndicators[i].copy();
			list[i].setLayout(layout);
		}
		return list;
	}

	/**
	 * Returns the shared template array itself, not a copy, so writing into it changes what every
	 * later view receives.
	 */
	public static HandsetIndicator[] getIndicators() {
		return gIndicators;
	}

	public NokiaGraphicCategory getGraphicCategory() {
		return getDouglasDevice().getGraphicCategory();
	}

	public Theme getTheme() {
		return theme;
	}

	public Handset getHandsetDevice() {
		return theme.getHandsetDevice();
	}

	public final HandsetTheme getHandsetTheme() {
		return theme;
	}

	private class ClockListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			layoutStatusArea();
		}
	}

	/**
	 * Registers the component's visibility as a view property under the indicator's property name,
	 * so toggling that property shows or hides the icon.
	 */
	private void addIndicator(HandsetIndicator ind) {
		PropertySet ps = getViewProperties();
		IndicatorComponent ind_ui = new IndicatorComponent(ind);
		ps.addProperty(new ComponentVisibleProperty(ind_ui, ind.getPropName()));
		indicatorPanel.addIndicator(ind_ui);
	}

	/**
	 * Example: a status zone 96 wide with a visible clock 30 wide leaves 96 - (30 + 2) = 64 for
	 * indicators; with the clock hidden, or in mini mode, the panel gets the full 96.
	 */
	private void layoutStatusArea() {
		ScreenComponent clock = getClock();
		Handset h = getHandsetDevice();
		int width = h.getLayout().getStatusIconZ().getWidth();
		if (!mIsMini) {
			if (clock.isVisible())
				width -= clock.getWidth() + CLOCK_GAP;
		}
		indicatorPanel.setWidth(width);
	}

	public ScreenComponent getIndicatorPanel() {
		return indicatorPanel;
	}

	public ThemeScreen getScreen(int i) {
		return getHandsetScreen(i);
	}

	/**
	 * Indexes past the end are clamped to the last screen; a negative index is not clamped and
	 * fails on the array access.
	 */
	public HandsetScreen getHandsetScreen(int i) {
		if (i >= screens.length)
			i = screens.length - 1;
		// Each screen is created on first request from the device's screen info and cached, and
		// starts visible only if it is the current screen.
		if (screens[i] == null) {
			Handset h = getHandsetDevice();
			HandsetScreenInfo info = h.getHandsetScreenInfo(i);
			PropertySet screenProps = getScreenProperties(i);
			screens[i] = info.createScreen(this, screenProps);
			screens[i].setVisible(i == getCurrentScreen());
		}
		return screens[i];
	}

	/**
	 * Only screens already created are refreshed; screens not yet requested pick up the current
	 * look when built.
	 */
	public void updateUI() {
		int n = screens.length;
		for (int i = 0; i < n; i++) {
			if (screens[i] != null)
				screens[i].updateUI();
		}
	}

	/**
	 * Destroys every created screen and drops the panel and theme, so no method that reaches them
	 * should run after close.
	 */
	public void close() {
		super.close();
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] != null)
				screens[i].destroy();
			screens[i] = null;
		}
		indicatorPanel = null;
		theme = null;
	}

	public static class HandsetIndicator {
		public static final IndicatorPanel.Align LEFT = IndicatorPanel.LEFT;
		public static final IndicatorPanel.Align RIGHT = IndicatorPanel.RIGHT;

		public static final IndicatorPanel.Align ALIGN_DEFAULT = LEFT;
		public static final IndicatorPanel.Priority PRIORITY_DEFAULT = IndicatorPanel.LOW;

		private static final int TRANSPARENT_PIXEL = 255;
		private static final BMPImage EMPTY_BITMAP = new BMPImage();

		private boolean mVisibleByDefault;
		private String mPropName;
		private ResourceString mLabel;
		private Icon mIcon;
		private int mLabelKey, mIconKey;
		private BMPImage mBitmap = null;
		private IndicatorPanel.Align mAlign;
		private IndicatorPanel.Priority mPriority;
		/**
		 * Used as the resource folder name; stays FOUR unless a non-null layout is set.
		 */
		private DouglasLayout mLayout = DouglasLayout.FOUR;

		private boolean  mIsMini = false;
		public HandsetIndicator(String prop, int icon, int label, boolean visible) {
			this(prop, icon, label, visible, ALIGN_DEFAULT, PRIORITY_DEFAULT);
		}

		public HandsetIndicator(String prop, int icon, int label, boolean visible, IndicatorPanel.Align align,
				IndicatorPanel.Priority priority) {
			mPropName = prop;
			mIconKey = icon;
			mLabelKey = label;
			mVisibleByDefault = visible;
			mAlign = align;
			mPriority = priority;
		}

		/**
		 * The copy carries only the constructor arguments; layout, mini flag, label, icon and
		 * bitmap start at their defaults and must be set again.
		 */
		public HandsetIndicator copy() {
			return new HandsetIndicator(mPropName, mIconKey, mLabelKey, mVisibleByDefault, mAlign,
					mPriority);
		}

		public IndicatorPanel.Align getAlignment() {
			return mAlign;
		}

		public IndicatorPanel.Priority getPriority() {
			return mPriority;
		}

		public void setLayout(DouglasLayout layout) {
			if (layout != null)
				mLayout = layout;
		}

		public boolean isVisibleByDefault() {
			return mVisibleByDefault;
		}
		public boolean isMini() {
			return mIsMini;
		}
		public void setMiniScreen(boolean isMini) {
			mIsMini = isMini;
		}

		public String getPropName() {
			return mPropName;
		}

		/**
		 * Built lazily from the label resource key and cached.
		 */
		public ResourceString getLabel() {
			if (mLabel == null)
				mLabel = new ResourceString(getResClass(), mLabelKey);
			return mLabel;
		}

		public String toString() {
			return getLabel().toString();
		}

		/**
		 * Converts the cached bitmap once, treating TRANSPARENT_PIXEL as transparent; later calls
		 * return the same icon.
		 */
		public Icon getIcon() {
			if (mIcon == null) {
				BMPImage bmp = getBitmap();
				Image i = bmp.createImage(TRANSPARENT_PIXEL);
				mIcon = new ImageIcon(i);
			}
			return mIcon;
		}

		/**
		 * Resolves the file name from the icon key, then loads RES_DIR + layout name + '/' + name
		 * relative to RES_CLASS. Example: layout name L and file x gives "resources/L/x". A
		 * missing resource or any exception during loading stores the shared EMPTY_BITMAP, so the
		 * lookup is not retried.
		 */
		public BMPImage getBitmap() {
			if (mBitmap == null) {
				try {
					String name = Resources.getString(getResClass(), mIconKey);
					if(mIsMini)
					{
						name = adjustForMiniScreen(name);
					}
					String path = RES_DIR + mLayout.getName() + '/' + name;

					InputStream in = getResClass().getResourceAsStream(path);
					if (in != null)
						mBitmap = new BMPImage(in);
					else
						mBitmap = EMPTY_BITMAP;
				} catch (Exception e) {
					Trace.Warning.printStackTrace(e);
					mBitmap = EMPTY_BITMAP;
				}
			}
			return mBitmap;
		}
		/**
		 * Inserts "sd_" after the first four characters: "abcdefg" becomes "abcdsd_efg". A name
		 * shorter than four characters throws, which getBitmap catches, falling back to the empty
		 * bitmap.
		 */
		private String adjustForMiniScreen(String n)
		{
			StringBuffer sb = new StringBuffer();

			sb.append(n.substring(0,4));
			sb.append("sd_");
			sb.append(n.substring(4,n.length()));

			return sb.toString();

		}

		protected static Class getResClass() {
			return RES_CLASS;
		}
	}

	public static class IndicatorComponent extends BitmapComponent implements
			IndicatorPanel.Indicator {
		/**
		 * Delegates alignment, priority and bitmap lookups to this indicator.
		 */
		HandsetIndicator _indicator;

		/**
		 * Starts visible according to the indicator's default; the visibility property added by
		 * addIndicator controls it afterwards.
		 */
		public IndicatorComponent(HandsetIndicator ind) {
			super(ind.getBitmap());
			setVisible(ind.isVisibleByDefault());
			setTransparentPixel(HandsetIndicator.TRANSPARENT_PIXEL);
			_indicator = ind;
		}

		public IndicatorPanel.Align getIndicatorAlignment() {
			return _indicator.getAlignment();
		}

		public IndicatorPanel.Priority getPriority() {
			return _indicator.getPriority();
		}
		/**
		 * Recolours the indicator's cached bitmap in place by RGB value, so every user of that
		 * bitmap object sees the change.
		 */
		public void changeColor( Color oldColor, Color newColor)
		{
			_indicator.getBitmap().changeColor( oldColor.getRGB(), newColor.getRGB());
		}
	}

	static Class handsetViewClass;
	/**
	 * Resolved during static initialisation, when handsetViewClass is still null, so loadClass
	 * always runs here.
	 */
	private static final Class RES_CLASS = (handsetViewClass == null) ? (handsetViewClass = loadClass("com.nokia.themes.ui.douglas.handset.HandsetView"))
			: handsetViewClass;

	private static final String RES_DIR = "resources/";

	public static final String PROP_TEXT_MESSAGE = "text-message";
	/**
	 * Each property pairs an icon key and a label key, used as resource indices through
	 * Resources.getString and ResourceString.
	 */
	private static final int RES_TM_ICON = 0;
	private static final int RES_TM_LABEL = 1;

	public static final String PROP_VOICE_MESSAGE = "voice-message";
	private static final int RES_VM_ICON = 2;
	private static final int RES_VM_LABEL = 3;

	public static final String PROP_SILENT = "silent";
	private static final int RES_SILENT_ICON = 4;
	private static final int RES_SILENT_LABEL = 5;

	public static final String PROP_ROAM = "roaming";
	private static final int RES_ROAM_ICON = 6;
	private static final int RES_ROAM_LABEL = 7;

	public static final String PROP_IR_ACTIVE = "ir-active";
	private static final int RES_IR_ICON = 8;
	private static final int RES_IR_LABEL = 9;

	public static final String PROP_KEYGUARD = "keyguard";
	private static final int RES_KEYGUARD_ICON = 10;
	private static final int RES_KEYGUARD_LABEL = 11;

	public static final String PROP_ALARM = "alarm";
	private static final int RES_ALARM_ICON = 12;
	private static final int RES_ALARM_LABEL = 13;

	/**
	 * Template order is the order indicators are added to the panel. Only alarm uses right
	 * alignment and high priority, and only silent and text-message are visible by default.
	 */
	private static final HandsetIndicator[] gIndicators = {
			new HandsetIndicator(PROP_SILENT, RES_SILENT_ICON,
					RES_SILENT_LABEL, true),
			new HandsetIndicator(PROP_ALARM, RES_ALARM_ICON, RES_ALARM_LABEL,
					false,IndicatorPanel.RIGHT,IndicatorPanel.HIGH),
			new HandsetIndicator(PROP_TEXT_MESSAGE, RES_TM_ICON, RES_TM_LABEL,
					true),
			new HandsetIndicator(PROP_VOICE_MESSAGE, RES_VM_ICON,
					RES_VM_LABEL, false),
			new HandsetIndicator(PROP_ROAM, RES_ROAM_ICON, RES_ROAM_LABEL, false),
			new HandsetIndicator(PROP_IR_ACTIVE, RES_IR_ICON, RES_IR_LABEL, false),
			new HandsetIndicator(PROP_KEYGUARD, RES_KEYGUARD_ICON, RES_KEYGUARD_LABEL, false) };

	/**
	 * Rethrows a missing class as NoClassDefFoundError with the original exception as its cause,
	 * so class initialisation fails rather than returning null.
	 */
	static Class loadClass(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
