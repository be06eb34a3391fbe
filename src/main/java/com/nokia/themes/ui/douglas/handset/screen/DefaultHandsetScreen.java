/*
 * Base for handset screens that bind their softkey images, and the status and softkey font colors,
 * to the theme's property set, so that editing a theme value updates the preview at once. The
 * constructor wires the three softkey images. Subclasses call initStandardFontColors for the
 * colors. They can use HighlightChangeListener to keep a list highlight image in step with a
 * property; it scales the image to a zone and repaints the screen on each change.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.basic.TextImageComponent;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.wtk.util.PropertySet;

import java.awt.Color;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Class DefaultHandsetScreen is the base class for the Douglas handset screen.
 */
public abstract class DefaultHandsetScreen extends BasicHandsetScreen
{
	protected DefaultHandsetScreen(ThemeScreenInfo info, HandsetView v)  {
		super(info, v);
		
		// set soft key images
		PropertySet ps = getHandsetTheme().getThemeProperties();
		// Runs in the constructor, after BasicHandsetScreen has built the softkey components that
		// these calls fetch.
		addSoftkeyImageListener(ps, HandsetTheme.TE_SOFTKEY_LEFT.getPropertyName(), getLeftSoftKey());
		addSoftkeyImageListener(ps, HandsetTheme.TE_SOFTKEY_CENTER.getPropertyName(), getMiddleSoftKey());
		addSoftkeyImageListener(ps, HandsetTheme.TE_SOFTKEY_RIGHT.getPropertyName(), getRightSoftKey());
	}
	
	
	protected void initStandardFontColors() {
		PropertySet ps = getHandsetTheme().getThemeProperties();
		
		// One listener drives the clock's text color and a second drives all three softkey labels,
		// each from its own theme color item.
		ColorListener cl2 = new ColorListener.Font(getClock());
		cl2.initPropertySet(ps, HandsetTheme.MAIN_COLORS.STATUS_FONT);
		
		ColorListener l = new ColorListener.Font(getRightSoftKey());
		l.addTextComponent(getMiddleSoftKey());
		l.addTextComponent(getLeftSoftKey());
		l.initPropertySet(ps, HandsetTheme.MAIN_COLORS.SOFTKEY_FONT);
	}
	
	
	/** Get the screen frame color.
	 */
	public Color getScreenFrameColor() {
		return DEFAULT_FRAME_COLOR;
	}
	
	
	/** Add a listener for the softkey image change and update the key image.
	 */
	private void addSoftkeyImageListener(final PropertySet themeProps,
											final String prop,
											final TextImageComponent key) {
		
		// The listener reads the value from the property set rather than from the event; a NONE
		// image clears the key background, and values that are not images are ignored.
		themeProps.addPropertyChangeListener(prop, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				Object image = themeProps.getValue(prop);
				if(image instanceof HandsetImage)
				{
					HandsetImage skImage = (HandsetImage)image;
					if(image == null || skImage == HandsetImage.NONE) {
						key.setBackgroundImage((Image)null);
					}
					else {
						setNewImage(skImage, key);
					}
				}
			}
		});
		
		// Applies the current value right away, so the key is correct before any change event.
		HandsetImage ski = (HandsetImage)themeProps.getValue(prop);
		setNewImage(ski, key);
	}

	/** Set the scaled softkey image as the key background unless it is unset or none. */			
	private void setNewImage(HandsetImage newVal, TextImageComponent key) {
		if(newVal != null && newVal != HandsetImage.NONE) {
			// The image is scaled to fit the key's size and only its first frame is used, so an
			// animated image shows as a still; null or NONE leaves the key's background as it was.
			HandsetImage clone = newVal.getImageScaledToFit(key.getWidth(), key.getHeight(), true);
			key.setBackgroundImage(clone.getFirstFrame());
		}
	}


	/** Class HighlightChangeListener is
	 * an implementation of PropertyChangeListener
	 * for changing the highlight for an item in a list.
	 */
	public abstract class HighlightChangeListener implements PropertyChangeListener {
		/**
		 * Size that every new highlight image is stretched to.
		 */
		int _w = 0;
		int _h = 0;
		HandsetImage _std;
		
		protected HighlightChangeListener(NokiaLayout.Zone zone, HandsetImage standard)
		{
			this(zone.getWidth(), zone.getHeight(), standard);
		}
			
		/**
		 * The standard image must not be null; it is stretched once here and reused whenever the
		 * property is unset.
		 */
		protected HighlightChangeListener(int width, int height, HandsetImage standard)
		{
			_w = width;
			_h = height;
			_std = standard.getImageScaledToStretch(width, height);
		}

		/**
		 * Applies the current value before registering, so the first image is set without waiting
		 * for an event.
		 */
		public void initPropertySet(PropertySet ps, String propName) {
			setImage((HandsetImage)ps.getValue(propName));
			ps.addPropertyChangeListener(propName, this);
		}
		
		public void propertyChange(PropertyChangeEvent e) {
			setImage((HandsetImage)e.getNewValue());
		}

		/**
		 * Null or NONE selects the stretched standard image; any other image is stretched to _w by
		 * _h, and each call repaints the whole screen.
		 */
		private final void setImage(HandsetImage newImage) {
			if(newImage == HandsetImage.NONE || newImage == null) {
				setImageImpl(_std);
			}
			else {
				HandsetImage newImg =  newImage.getImageScaledToStretch(_w,_h);
				setImageImpl(newImg);
			}
			
			// schedule screen repaint 
			fireScreenChanged(0, 0, getWidth(), getHeight());
		}
		
		protected abstract void setImageImpl(HandsetImage image);
	}
}
