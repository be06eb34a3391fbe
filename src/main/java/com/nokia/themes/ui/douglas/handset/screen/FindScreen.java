/*
 * Builds a static preview of a find screen with softkey labels, a status zone with a header, and
 * battery and signal bars on the Douglas Five layout. Below these are four name-list rows with the
 * first highlighted, and an edit box that holds a search string and a find icon. Everything is
 * placed in the constructor from zones of the view's layout, and strings are looked up by number
 * through this class. The screen keeps the property set it was built with, and its Info object
 * creates screens and supplies the description.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.basic.Background;
import com.nokia.themes.ui.basic.BitmapComponent;
import com.nokia.themes.ui.basic.WrapTextComponent;
import com.nokia.themes.ui.douglas.DouglasBorder;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropertySet;

import javax.swing.JComponent;

/** Screen view and definition for Douglas find screen.
 */
public class FindScreen extends BackgroundScreen {
	/**
	 * Indices into this class's resource strings, grouped as the description and header, the three
	 * softkey labels, and the search text with its four list entries.
	 */
	private static final int RES_DESCRIPTION = 0;
	private static final int RES_HEADER = 1;
	
	private static final int RES_LEFT_SOFTKEY	= 10;
	private static final int RES_MIDDLE_SOFTKEY	= 11;
	private static final int RES_RIGHT_SOFTKEY	= 12;
	
	private static final int RES_SEARCH_STRING   = 100;
	private static final int RES_ENTRY_1 = 101;
	private static final int RES_ENTRY_2 = 102;
	private static final int RES_ENTRY_3 = 103;
	private static final int RES_ENTRY_4 = 104;
	
	private static final Class RES_CLASS = classForName("com.nokia.themes.ui.douglas.handset.screen.FindScreen");
    /**
     * Resource base for the find icon, so the bitmap is looked up beside HandsetImage rather than
     * beside this screen.
     */
    private static final Class RES_IMAGE_CLASS = classForName("com.nokia.themes.ui.douglas.handset.HandsetImage");
	
	private static final String PB_FIND = "qgn_indi_pb_find.bmp";
	
	
	/** The singleton screen info object for this screen. This may be used to get the
	 * class object that implements the screen.
	 */
	public static final HandsetScreenInfo INFO = new Info();
	
	private PropertySet properties;
		
	/** Construct...
	 *
	 * @param ps the property set for this screen, this is only meant to be used to keep
	 * track of the property set that was used to construct the screen
	 */
	public FindScreen(HandsetView v, PropertySet ps) {
		this(INFO, v, ps);
	}	
	
	/**
	 * The layout comes from the view passed in, so the screen matches whatever layout that view
	 * uses.
	 */
	public FindScreen(HandsetScreenInfo info, HandsetView v, PropertySet ps) {
		super(info, v);
		
		properties = ps;

		// layout the components
		DouglasLayout layout = v.getLayout();

		// soft key
		setLeftSoftKeyText(RES_CLASS, RES_LEFT_SOFTKEY);
		setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);
		setRightSoftKeyText(RES_CLASS, RES_RIGHT_SOFTKEY);
		
		// Status zone at the top of the screen, showing the header string in this screen's
		// graphics category.
		DouglasStatusZone statusZone = new DouglasStatusZone(getGraphicsCategory(), RES_CLASS, RES_HEADER, layout);
		addScreenComponent(statusZone, layout.getStatusZ().getX(), layout.getStatusZ().getY());
		
		// battery and signal bars only on the Douglas Five layout
		if (layout instanceof DouglasLayout.DouglasFive) {
			// add battery bar and signal strength icon if we can
			addBatteryBar();
                
			// signal strength icon
			addSignalBar();
		}        
		// menu
		int ht = layout.getRNameListZ().getHeight();
		int off = layout.getStatusZ().getHeight() + 2;
		addMenuItem(layout, off, RES_ENTRY_1, true);
		off += ht; addMenuItem(layout, off, RES_ENTRY_2, false);
		off += ht; addMenuItem(layout, off, RES_ENTRY_3, false);
		off += ht; addMenuItem(layout, off, RES_ENTRY_4, false);

        //
        // Edit box
        //
		Background bg = new Background(
			layout.getFindBrZ().getWidth(),
			layout.getFindBrZ().getHeight(),
			0,
			DouglasBorder.getBorderType2(layout, getGraphicsCategory())
		);
		// The edit box frame fills the find border zone and uses the layout's second border type.
		addScreenComponent(bg, layout.getFindBrZ().getX(), layout.getFindBrZ().getY());

        // icon
		BitmapComponent bmp = new BitmapComponent(loadBitmap(RES_IMAGE_CLASS, PB_FIND));
		bmp.setTransparentPixel(0xff);
		addScreenComponent(bmp, layout.getFindGraZ().getX(),
							   layout.getFindGraZ().getY());

		// text
		WrapTextComponent editZone = new WrapTextComponent(
			layout.getFindEditZ().getWidth(),
			layout.getFindEditZ().getHeight()
		);

		editZone.setTextColor(215);
		editZone.setBackgroundColor(0);
		editZone.setFont(layout.getFonts().getFindPopupFont());
		editZone.setText(getResString(RES_SEARCH_STRING));

		addScreenComponent(editZone, layout.getFindEditZ().getX(),
		                      layout.getFindEditZ().getY());

		//
		// init screen properties for this screen
		//
		INFO.initScreenProperties(ps);
	}

	/**
	 * Each row spans the name-list zone's width at x 0; only a selected row gets the highlight
	 * pixel as its background and a different text color from the others.
	 */
	private void addMenuItem(DouglasLayout lt, int y, int textRes, boolean selected) {
		WrapTextComponent text = new WrapTextComponent(
			lt.getRNameListZ().getWidth(),
			lt.getRNameListZ().getHeight()
		);

		text.setAlignment(WrapTextComponent.WEST);
		text.setFont(lt.getFonts().getNameListFont());
		text.setText(getResString(textRes));
		text.setTextMargin(0, 2, 0, 2);
		
		if(selected) {
			text.setBackgroundColor(getHighlightPixel());
			text.setTextColor(0);
		}
		else
		{
			text.setTextColor(215);
		}

		addScreenComponent(text, 0, y);
	}

	public PropertySet getProperties() {
		return properties;
	}	

	/**
	 * A missing class becomes a NoClassDefFoundError that carries the original cause, and failures
	 * are rethrown without wrapping them in a checked exception.
	 */
	static Class classForName(String cn) {
		try
		{
			try {
				return Class.forName(cn);
			}
			catch(ClassNotFoundException e) {
				throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
			}
		}
		catch(Throwable e)
		{
			throw rethrow(e);
		}
	}

	/**
	 * The unchecked cast lets any Throwable escape undeclared; the RuntimeException return type
	 * exists only so callers can write throw rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
	{
		throw (T)t;
	}

	protected static class Info implements HandsetScreenInfo {
		public HandsetScreen createScreen(HandsetView view, PropertySet ps) {
			return new FindScreen(view, ps);
		}

		public String getDescription() {
			return Resources.getString(RES_CLASS, RES_DESCRIPTION);
		}

		/**
		 * Empty, so the call at the end of the constructor has no effect on the property set.
		 */
		public void initScreenProperties(PropertySet ps) {
		}

		/**
		 * No configurator component is offered for this screen.
		 */
		public JComponent createScreenConfigurator(ThemeDevice device, PropertySet vp, String sid) {
			return null;
		}
	}
}
