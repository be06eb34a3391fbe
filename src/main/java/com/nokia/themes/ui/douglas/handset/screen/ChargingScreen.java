/*
 * Builds a handset charging screen preview: a wrapped charging message in the general note text
 * zone and a looping battery animation in the note graphic zone, drawn over the background that
 * BackgroundScreen provides. Construction runs through the protected constructor. It stores the
 * property set, lets the screen info initialise that set and then calls the overridable
 * layoutScreen. The Mini subclass reuses that path with the handset's second-screen layout. It
 * centers its components in a mini area, scales the mini background image to that area and paints
 * black over the rest of the screen.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.basic.BasicTextComponent;
import com.nokia.themes.ui.basic.BitmapAnimationComponent;
import com.nokia.themes.ui.basic.WrapTextComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetBitmapAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetGIFAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropertySet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;

import javax.swing.JComponent;

/** Screen view and definition for Douglas ChargingScreen.
 */
public class ChargingScreen extends BackgroundScreen {
	/**
	 * Resolved once when the class loads and used as the key for every numbered resource string
	 * this screen reads.
	 */
	private static final Class RES_CLASS = classForName("com.nokia.themes.ui.douglas.handset.screen.ChargingScreen");
	private static final int RES_DESCRIPTION = 0;
	private static final int RES_MINI_DESCRIPTION = 1;
	private static final int RES_CHARGING_MESSAGE = 20;
	
	/** The singleton screen info object for this screen. This may be used to get the
	 * class object that implements the screen.
	 */
	public static final HandsetScreenInfo INFO = new Info();
	
	private PropertySet properties;
	protected BasicTextComponent _chargingText;
	private BitmapAnimationComponent _bitmap;
	private HandsetGIFAnimation _batteryGif;
	private HandsetBitmapAnimation _battery;
	private static final String CHARGE_1 = "qgn_sd_note_batt_charging01.bmp";
	private static final String CHARGE_2 = "qgn_sd_note_batt_charging02.bmp";
	private static final String CHARGE_3 = "qgn_sd_note_batt_charging03.bmp";
	private static final String CHARGE_4 = "qgn_sd_note_batt_charging04.bmp";
	
	/** Construct...
	 *
	 * @param ps the property set for this screen, this is only meant to be used to keep
	 * track of the property set that was used to construct the screen
	 */
	public ChargingScreen(HandsetView v, PropertySet ps) {
		this(INFO, v, ps);
	}	
	
	/**
	 * Shared by both screen kinds; the info argument decides which factory and description apply.
	 */
	protected ChargingScreen(HandsetScreenInfo info, HandsetView v, PropertySet ps) {
		super(info, v);	
		properties = ps;
	
		// line up the properties and build the screen
		info.initScreenProperties(ps);
		// layoutScreen runs inside the constructor, so an override such as Mini's runs before the
		// subclass's own field initializers and may rely only on state it sets up itself.
		layoutScreen(ps);
		
	}
	

	protected void layoutScreen(PropertySet ps) {
		DouglasLayout layout = getLayout();
		getHandsetView();
		
		int logo_gap = layout.getOperatorTextMargin();
		

		// The text is moved down by the operator text margin and shortened by the same amount, so
		// its bottom edge stays at the zone's bottom: a zone at y 10 with height 50 and a margin
		// of 6 gives y 16 and height 44, still ending at 60.
		_chargingText = new WrapTextComponent(layout.getGenNoteTxtZ().getWidth(),
													layout.getGenNoteTxtZ().getHeight() - logo_gap,
													BasicTextComponent.NORTHWEST);
		
		_chargingText.setFont(layout.getFonts().getGeneralNoteFont());
		_chargingText.setTextColor(215);
		
		addScreenComponent(_chargingText, layout.getGenNoteTxtZ().getX(), layout.getGenNoteTxtZ().getY() + logo_gap);
		_chargingText.setText(Resources.getString(RES_CLASS, RES_CHARGING_MESSAGE));
		
		// No offset on the full screen; Mini passes the corner of its centered area instead.
		addBatteryIcon(0, 0);
	}
	
	/**
	 * Creates a new animation on each call and starts it at once; offX and offY shift the note
	 * graphic zone, so the icon follows whatever area the caller lays out.
	 */
	protected void addBatteryIcon(int offX, int offY) {
		// add the animated charging battery icon
		DouglasLayout layout = getLayout();
		
		_battery = new BATTERY_CHARGING();
		
		// The layout and graphic category are set before the component wraps the animation, so it
		// is built with this screen's current settings.
		_battery.setLayout(layout);
		// set graphic category
		_battery.setGraphicCategory(getGraphicCategory()); 
		_bitmap = new BitmapAnimationComponent(layout.getGenNoteGraZ().getWidth(), layout.getGenNoteGraZ().getHeight(), _battery);
			
		_bitmap.setTransparentPixel(0xff);

		addScreenComponent(_bitmap, layout.getGenNoteGraZ().getX() + offX, layout.getGenNoteGraZ().getY() + offY );
		//start animation
		_bitmap.startAnimation();
	
	}
	
	public PropertySet getProperties() {
		return properties;
	}
	
	/**
	 * Overridden by Mini to return the second-screen layout, so every layout query in this class
	 * follows the screen kind.
	 */
	protected DouglasLayout getLayout() {
		return getHandsetView().getLayout();
	}
	
	
	public NokiaGraphicCategory getGraphicCategory() {
		return getHandsetView().getGraphicCategory();
	}
	
	protected static class Info implements HandsetScreenInfo {
		public HandsetScreen createScreen(HandsetView v, PropertySet ps) {
			return new ChargingScreen(v, ps);
		}
		
		public String getDescription() {
			return Resources.getString(RES_CLASS, RES_DESCRIPTION);
		}
		
		/**
		 * Does nothing here, so the constructor's call to it leaves the property set unchanged.
		 */
		public void initScreenProperties(PropertySet ps) {
		}
		
		public JComponent createScreenConfigurator(ThemeDevice device, PropertySet vp, String sid) {
			return null;
		}
		
	}
	
	/**
	 * A missing class becomes a NoClassDefFoundError that carries the original exception as its
	 * cause, and any failure is rethrown without wrapping it in a checked exception.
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
	 * Throws its argument unchanged through an unchecked generic cast, which lets checked
	 * exceptions escape undeclared; it never returns, and its return type only lets callers write
	 * throw rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
	{
		throw (T)t;
	}
	
	// mini screen subclass
	public static class Mini extends ChargingScreen {
		public static final HandsetScreenInfo MINI_INFO = new MiniInfo();
		
		/**
		 * Background cache: mCur is the last source image and mScaled is its copy scaled to the
		 * mini area.
		 */
		HandsetImage mCur = null;
		HandsetImage mScaled = null;
		int mMiniWidth, mMiniHeight;
		/**
		 * Assigned on the first getLayout call, which happens while the superclass constructor
		 * runs layoutScreen; this field and the size fields have no initializer, so those values
		 * are kept afterwards.
		 */
		DouglasLayout miniLayout;
		
		public Mini(HandsetView v, PropertySet ps) {
			super(MINI_INFO, v, ps);
		}
		
		protected void layoutScreen(PropertySet ps) {
			getHandsetView();
			// Must come before the centering lines because this call is what fills mMiniWidth and
			// mMiniHeight.
			DouglasLayout layout = getLayout();	// mini layout
			
			// Centers the mini area: a screen 176 wide with a mini width of 96 gives miniX = (176
			// - 96) / 2 = 40.
			int miniX = (getWidth() - mMiniWidth) / 2;
			int miniY = (getHeight() - mMiniHeight) / 2;
			
			_chargingText = new WrapTextComponent(layout.getGenNoteTxtZ().getWidth(),
														layout.getGenNoteTxtZ().getHeight(),
														Resources.getString(RES_CLASS, RES_CHARGING_MESSAGE),
														BasicTextComponent.NORTHWEST);
			
			_chargingText.setFont(layout.getFonts().getGeneralNoteFont());
			_chargingText.setTextColor(215);
			
			addScreenComponent(_chargingText, miniX+ layout.getGenNoteTxtZ().getX(), miniY+ layout.getGenNoteTxtZ().getY() );

			// The battery icon gets the same offset as the text, so both sit in the centered area.
			addBatteryIcon(miniX, miniY);
		}
		
		
		
		/**
		 * Falls back to the main layout when the handset has no second-screen layout, in which
		 * case the mini area equals that layout's screen size.
		 */
		protected DouglasLayout getLayout() {
			// on minis we need to get the second screen layout
			if (miniLayout == null) {
				Handset hs = getHandsetView().getHandsetTheme().getHandsetDevice();
				miniLayout = hs.getSecondScreenLayout();
				if (miniLayout == null) { // no second screen layout, fall back to the standard one
					miniLayout = super.getLayout();
				}
				
				mMiniWidth = miniLayout.getScreenWidth();
				mMiniHeight = miniLayout.getScreenHeight();
			}
			return miniLayout;
		}
		
		public int getWidth() {
			return super.getWidth();
		}
		
		public int getHeight() {
			return super.getHeight();
		}
		
		
		protected HandsetImage getBackgroundImage() {
			// Prefers the theme's mini background and otherwise uses the normal one; an image is
			// rescaled to the mini size only when it differs from the last one seen, else the
			// cached copy is returned, and if neither image exists the earlier copy, or null, is
			// returned.
			HandsetImage mImage = getHandsetView().getHandsetTheme().getImage(HandsetTheme.TE_BACKGROUND_MINI);
			if ( mImage == null ) {
				mImage = super.getBackgroundImage();
			}
			
			if ( (mImage != null) && (mImage != mCur) ) {
				mCur = mImage;
				// scale the image to fit the mini screen
				mScaled = mImage.getImageScaledToFit(mMiniWidth, mMiniHeight, true);
			}
			
			return mScaled;
		}
		
		
		/**
		 * After the normal background, four black rectangles cover everything outside the centered
		 * mini area; with a 176 by 208 screen and a 96 by 64 mini area, miniY is 72, so the top
		 * band covers rows 0 to 71 and the bottom band starts at row 136.
		 */
		protected void paintBackground(java.awt.Graphics2D g, int x, int y) {
			super.paintBackground(g, x, y);
			
			g.setColor(Color.black);
			
			int width = super.getWidth();
			int height = super.getHeight();
			
			int miniX = (super.getWidth() - mMiniWidth) / 2;
			int miniY = (super.getHeight() - mMiniHeight) / 2;
			
			// draw four rectangles around the mini "screen area" to put a border around it
			g.fillRect(x, y, super.getWidth(), miniY); // top
			g.fillRect(x, y + miniY + mMiniHeight, super.getWidth(), super.getHeight()); // bottom			
			g.fillRect(x, y, miniX, super.getHeight()); // left
			g.fillRect(x + miniX + mMiniWidth, y, super.getWidth(), super.getHeight());	//right	
		}
		
		protected static class MiniInfo extends ChargingScreen.Info {
			public HandsetScreen createScreen(HandsetView v, PropertySet ps) {
				return new ChargingScreen.Mini(v, ps);
			}
			
			public String getDescription() {
				return Resources.getString(RES_CLASS, RES_MINI_DESCRIPTION);
			}
		}
		
		/**
		 * A file dropped on this screen becomes the theme's mini background image.
		 */
		protected void setDropFileValue(byte[] data, File file) {
			getHandsetTheme().setBackgroundImageMini(data, file);
		}
	}
	
	/**
	 * Four charging frames, loaded in order relative to this screen's class.
	 */
	public static class BATTERY_CHARGING extends HandsetBitmapAnimation {

		public BATTERY_CHARGING() {
			super(RES_CLASS, 0, new String[] {CHARGE_1,
											  CHARGE_2,
											  CHARGE_3,
											  CHARGE_4}, 500, true);
		}
		
		
	}
}
