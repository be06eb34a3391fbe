package com.nokia.themes.ui.douglas;

import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.basic.BasicScreen;
import com.nokia.themes.ui.basic.BasicTextComponent;
import com.nokia.themes.ui.basic.ScreenComponent;
import com.nokia.themes.ui.basic.ScreenComponentListener;
import com.nokia.themes.ui.basic.TextImageComponent;
import com.nokia.themes.ui.basic.WrapTextComponent;
import com.nokia.themes.util.BMPImage;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Trace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;

/**
 * DouglasScreen is the abstract superclass of all Douglas screens. Douglas
 * screens typically have soft key labels displayed at the bottom of the screen.
 */
public abstract class DouglasScreen extends BasicScreen {

	/**
	 * The directory within the theme class file jar containing the Douglas theme
	 * resources.
	 * 
	 * @see #loadBitmap
	 */
	private static final String RES_DIR = "resources/";
	
	private static final int HIGHLIGHT_PIXEL = 244;
	private static final int BACKGROUND_PIXEL = 0; 

	private TextImageComponent leftSoftKey;
	private TextImageComponent middleSoftKey;
	private TextImageComponent rightSoftKey;
	protected BasicTextComponent operatorText;
	private DouglasView douglasView;

	/**
	 * The soft keys are created here, so all three exist before a subclass constructor body runs.
	 */
	protected DouglasScreen(ThemeScreenInfo info, DouglasView v) {
		super(info, v);
		douglasView = v;
		addLeftSoftKey(v.getLayout());
		addMiddleSoftKey(v.getLayout());
		addRightSoftKey(v.getLayout());
	}

	private void addLeftSoftKey(DouglasLayout l) {
		int x = l.getLKeyZ().getX();
		int y = l.getLKeyZ().getY();
		int w = l.getLKeyZ().getWidth();
		int h = l.getLKeyZ().getHeight();
		leftSoftKey = new TextImageComponent(w, h, l.getLKeyAlignment());
		leftSoftKey.setFont(l.getFonts().getSoftkeySecFont());
		leftSoftKey.setTextColor(215);
		addScreenComponent(leftSoftKey, x, y);
	}

	private void addMiddleSoftKey(DouglasLayout l) {
		int x = l.getMKeyZ().getX();
		int y = l.getMKeyZ().getY();
		int w = l.getMKeyZ().getWidth();
		int h = l.getMKeyZ().getHeight();
		middleSoftKey = new TextImageComponent(w, h, l.getMKeyAlignment());
		middleSoftKey.setFont(l.getFonts().getMidSoftkeyFont());
		middleSoftKey.setTextColor(215);
		addScreenComponent(middleSoftKey, x, y);
	}

	private void addRightSoftKey(DouglasLayout l) {
		int x = l.getRKeyZ().getX();
		int y = l.getRKeyZ().getY();
		int w = l.getRKeyZ().getWidth();
		int h = l.getRKeyZ().getHeight();
		rightSoftKey = new TextImageComponent(w, h, l.getRKeyAlignment());
		// Only the right soft key gets a text margin.
		rightSoftKey.setTextMargin(0, 0, 0, 2);
		rightSoftKey.setFont(l.getFonts().getSoftkeySecFont());
		rightSoftKey.setTextColor(215);
		addScreenComponent(rightSoftKey, x, y);
	}

	/**
	 * Adds a BasicTextComponent to be used for displaying the operator logo.
	 * 
	 * @param layout
	 *            the DouglasLayout instance for the current layout
	 */
	protected BasicTextComponent addOperatorLogo(DouglasLayout layout) {
		// Each call creates a new text component and registers another listener on
		// "operator-logo". The listener always writes to the latest operatorText, so after a
		// second call the first component no longer updates.
		PropertySet ps = douglasView.getViewProperties();
		NokiaLayout.Zone logoZone = layout.getHeaderZ();
		BasicTextComponent.Alignment align = BasicTextComponent.LEFT;
		// DouglasFour and DouglasSix centre the text in the operator zone. Other layouts
		// left-align it in the header zone.
		if (layout instanceof DouglasLayout.DouglasFour || layout instanceof DouglasLayout.DouglasSix) {
			logoZone = layout.getOperatorZone();
			align = BasicTextComponent.CENTER;
		}
		operatorText = new WrapTextComponent(logoZone.getWidth(), logoZone.getHeight(), align);
		operatorText.setFont(layout.getFonts().getOperatorFont());
		operatorText.setTextColor(215);
		addScreenComponent(operatorText, logoZone.getX(), logoZone
				.getY());
		// Seeds the current value; later changes arrive through the listener.
		operatorText.setText(ps.getStringValue("operator-logo"));
		ps.addPropertyChangeListener("operator-logo", new OperatorChangeHandler());
		return operatorText;
	}

	/**
	 * Gets the NokiaGraphicCategory for the screen.
	 * 
	 * @return the NokiaGraphicCategory for the screen
	 */
	protected NokiaGraphicCategory getGraphicsCategory() {
		return getDouglasDevice().getGraphicCategory();
	}

	/**
	 * Gets the DouglasDevice instance.
	 * 
	 * @return the DouglasDevice instance
	 */
	protected DouglasDevice getDouglasDevice() {
		return douglasView.getDouglasDevice();
	}

	/**
	 * Adds a signal bar to the screen.
	 */
	protected void addSignalBar() {
        DouglasLayout l = douglasView.getLayout();
            addScreenComponent(douglasView.getSignalBar(), l.getSignalBarZ().getX(), l.getSignalBarZ().getY());
	}

	/**
	 * Adds a battery bar to the screen.
	 */
	protected void addBatteryBar() {
        DouglasLayout l = douglasView.getLayout();
            // DouglasBatteryBar offsets its indicator from this origin, so the bar must be placed
            // at the bar zone.
            addScreenComponent(douglasView.getBatteryBar(), l.getBatteryBarZ().getX(), l.getBatteryBarZ().getY());
	}

	protected DouglasClock getClock() {
		return douglasView.getClock();
	}

	protected DouglasClock getIdleClock() {
		return douglasView.getIdleClock();
	}
	/**
	 * Adds the clock to the screen. The exact location of the clock depends on
	 * the current screen layout, size of the text, etc.
	 */
	protected void addClock() {
		DouglasLayout l = douglasView.getLayout();
		DouglasClock clock = getClock();
    	// A clock zone of zero width means the layout has none, so the status zone is used
    	// instead.
    	if (l.getClockZone().getWidth() > 0) {
    		addScreenComponent(clock, l.getClockZone().getX(), l.getClockZone().getY());
    	} else {
    		addScreenComponent(clock, l.getStatusZ().getX(), l.getStatusZ().getY());
    	}
		// The clock is right-aligned, so its x depends on its width. The listener moves it when
		// that width changes.
		clock.addComponentListener(new ClockResizeHandler(clock));
		positionClock(clock);
	}
	
	private void positionClock(DouglasClock clock) {
		DouglasLayout l = douglasView.getLayout();
		int x, y;
		// Right-aligned with a 2-pixel inset. A zone at x 100 that is 60 wide, with a 30-wide
		// clock, gives x = 128.
		x = l.getClockZone().getX() + l.getClockZone().getWidth() - clock.getWidth() - 2;
		y = l.getClockZone().getY();
		if (l.getClockZone().getWidth() == 0) {
			x = l.getStatusZ().getX() + l.getStatusZ().getWidth() - clock.getWidth() - 2;
		}
    	// The row always comes from the status zone, even when a clock zone exists.
    	y = l.getStatusZ().getY();
		setScreenComponentPos(clock, x, y);
	}

	/**
	 * Adds the idle clock to the screen.
	 * 
	 * @param l
	 *            the DouglasLayout instance for the current layout
	 */
	protected void addIdleClock(DouglasLayout l) {
            DouglasClock clock = getIdleClock();
            // Same fallback as addClock: a zero-width clock zone means the status zone is used.
            if (l.getClockZone().getWidth() > 0) {
                addScreenComponent(clock, l.getClockZone().getX(), l.getClockZone()
                        .getY());
            } else {
                addScreenComponent(clock, l.getStatusZ().getX(), l.getStatusZ()
                        .getY());
            }
            clock.addComponentListener(new ClockResizeHandler(clock));
            positionIdleClock(clock, l);
    }
    private void positionIdleClock(DouglasClock clock, DouglasLayout l) {
		int x, y;
		x = l.getClockZone().getX() + l.getClockZone().getWidth() - clock.getWidth() - 2;
		y = l.getClockZone().getY();
		if (l instanceof DouglasLayout.DouglasEight) {
			// DouglasEight centres the clock vertically. A zone at y 10 that is 20 high, with a
			// 12-high clock, gives y = 10 + 10 - 6 = 14.
			y = l.getClockZone().getY() + l.getClockZone().getHeight() / 2 - clock.getHeight() / 2;
		}
		
		if (l.getClockZone().getWidth() == 0) {
			x = l.getStatusZ().getX() + l.getStatusZ().getWidth() - clock.getWidth() - 2;
			y = l.getStatusZ().getY();
			if (l instanceof DouglasLayout.DouglasEight) {
				// Without a clock zone, DouglasEight centres within the status background zone
				// rather than the status zone.
				y = l.getStatusBgZone().getY() + l.getStatusBgZone().getHeight() / 2 - clock.getHeight() / 2;
			}
		}
		setScreenComponentPos(clock, x, y);
    }

	/**
	 * Gets the leftSoftKey in order to set its text, bitmap, etc.
	 * 
	 * @return the leftSoftKey
	 */
	protected TextImageComponent getLeftSoftKey() {
		return leftSoftKey;
	}

	/**
	 * Gets the middleSoftKey in order to set its text, bitmap, etc.
	 * 
	 * @return the middleSoftKey
	 */
	protected TextImageComponent getMiddleSoftKey() {
		return middleSoftKey;
	}

	/**
	 * Gets the rightSoftKey in order to set its text, bitmap, etc.
	 * 
	 * @return the rightSoftKey
	 */
	protected TextImageComponent getRightSoftKey() {
		return rightSoftKey;
	}

	/**
	 * Sets the left soft key's text resource.
	 * 
	 * @param cl
	 *            the sundial text resources class
	 * @param key
	 *            key value from the text resources class
	 */
	protected void setLeftSoftKeyText(Class cl, int key) {
		leftSoftKey.setTextResource(cl, key);
	}

	/**
	 * Sets the middle soft key's text resource.
	 * 
	 * @param cl
	 *            the sundial text resources class
	 * @param key
	 *            key value from the text resources class
	 */
	protected void setMiddleSoftKeyText(Class cl, int key) {
		middleSoftKey.setTextResource(cl, key);
	}

	/**
	 * Sets the right soft key's text resource.
	 * 
	 * @param cl
	 *            the sundial text resources class
	 * @param key
	 *            key value from the text resources class
	 */
	protected void setRightSoftKeyText(Class cl, int key) {
		rightSoftKey.setTextResource(cl, key);
	}

	/**
	 * Gets a palette index for the highlight pixel color, i.e. the color of
	 * heavier screen elements.
	 * 
	 * @return the highlight pixel
	 * 
	 */
	protected int getHighlightPixel() {
		return HIGHLIGHT_PIXEL;
	}

	/**
	 * Gets a palette index for the background fill pixel color.
	 * 
	 * @return the background fill pixel
	 * 
	 */
	protected int getBackgroundFillPixel() {
		return BACKGROUND_PIXEL;
	}

	/////////////////////////////////////////////////////////////////////////////////////

	/**
	 * ClockResizeHandler handles repositioning the clock if its width changes
	 * when taking effect.
	 */
	private class ClockResizeHandler implements ScreenComponentListener {
		private DouglasClock myClock;

		/**
		 * Creates a new ClockResizeHandler instance.
		 */
		protected ClockResizeHandler(DouglasClock clock) {
			myClock = clock;
		}

		public void componentShown(ScreenComponent sc) {
		}
		public void componentHidden(ScreenComponent sc) {
		}
		public void componentChanged(ScreenComponent sc) {
		}
		/**
		 * Only size changes matter. Show, hide and content changes leave the position alone.
		 */
		public void componentResized(ScreenComponent sc, int oldw, int oldh) {
			positionClock(myClock);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////

	/**
	 * OperatorChangeHandler handles updating the operatorText when the underlying
	 * property changes.
	 */
	private class OperatorChangeHandler implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			operatorText.setText((String) e.getNewValue());
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Loads the bitmap specified in <code>name</code>, with a theme resource
	 * path. The bitmap may be layout and/or category specific. The
	 * bitmaps are expected to be located in the following directories:
	 * 
	 * <br>
	 * <br>
	 * 
	 * classes/<theme>/resources/<layout>
	 * classes/<theme>/resources/<layout>/<category>
	 * 
	 * where:
	 * 
	 * <ul>
	 * <li>classes - root directory of theme application jar</li>
	 * <li>theme - theme name</li>
	 * <li>layout - layout name</li>
	 * <li>category - theme category</li>
	 * </ul>
	 * 
	 * 
	 * @param name
	 *            icon file name and path
	 * @return BMPImage bitmap
	 */
	protected BMPImage loadBitmap(String name) {
		return loadBitmap(this.getResClass(), name);
	}

	/**
	 * Loads the bitmap specified in the resource class and name, with a theme
	 * resource path. The bitmap may be layout and/or category specific.
	 * The bitmaps are expected to be located in the following directories:
	 * 
	 * <br>
	 * <br>
	 * 
	 * classes/<theme>/resources/<layout>
	 * classes/<theme>/resources/<layout>/<category>
	 * 
	 * where:
	 * 
	 * <ul>
	 * <li>classes - root directory of theme application jar</li>
	 * <li>theme - theme name</li>
	 * <li>layout - layout name</li>
	 * <li>category - theme category</li>
	 * </ul>
	 * 
	 * 
	 * @param resClass the resource class
	 * @param name the icon file name and path
	 * 
	 * @return BMPImage bitmap
	 */
	protected BMPImage loadBitmap(Class resClass, String name) {
		// Lookup order is resources/<layout>/<category>/name, then resources/<layout>/name, then
		// the default layout with the default category. A stream that fails to decode is logged
		// and the next candidate is tried. Never returns null: when nothing loads, an empty
		// BMPImage is returned.
		BMPImage bmpImage = null;
		InputStream in = null;
		String path = null;
		NokiaGraphicCategory graphicCategory = getGraphicsCategory();
		DouglasLayout layout = douglasView.getLayout();
		String layoutDir = null;

		if (layout != null) {
			// With no layout, both layout-specific paths are skipped.
			layoutDir = RES_DIR + layout.getName() + '/';
		}
		if (graphicCategory != null && layoutDir != null) {
			// The category enters the path through its string form.
			path = layoutDir + graphicCategory + '/' + name;
			in = resClass.getResourceAsStream(path);
			if (in != null) {
				try {
					bmpImage = new BMPImage(in);
					return bmpImage;
				} catch (IOException x) {
					Trace.printStackTrace(x);
				} finally {
					try {
						// Runs after the successful return as well, so the stream is closed on
						// every path.
						in.close();
					} catch (IOException x) {
						Trace.printStackTrace(x);
					}
				}
			}
		}
		
		if (layoutDir != null) {
			path = layoutDir + name;
			in = resClass.getResourceAsStream(path);
			if (in != null) {
				try {
					bmpImage = new BMPImage(in);
					return bmpImage;
				} catch (IOException x) {
					Trace.printStackTrace(x);
				} finally {
					try {
						in.close();
					} catch (IOException x) {
						Trace.printStackTrace(x);
					}
				}
			}
		}

		/* Now try searching the default themes category */
		if (NokiaGraphicCategory.DEFAULT != graphicCategory || DouglasLayout.DEFAULT != layout) {
			// The condition above compares by reference. It skips this step only when both the
			// category and the layout already are the defaults, since the first step then tried
			// this same path.
			path = RES_DIR + DouglasLayout.DEFAULT.getName() + '/'
					+ NokiaGraphicCategory.DEFAULT + '/' + name;
			in = resClass.getResourceAsStream(path);
			if (in != null) {
				try {
					bmpImage = new BMPImage(in);
					return bmpImage;
				} catch (IOException x) {
					Trace.printStackTrace(x);
				} finally {
					try {
						in.close();
					} catch (IOException x) {
						Trace.printStackTrace(x);
					}
				}
			}
		}

		/* Fall back to a default BMPImage */
		bmpImage = new BMPImage();
		return bmpImage;
	}

}
