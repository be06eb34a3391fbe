/*
 * Wraps an M3G animation loaded from a class resource with a label read from resources and an
 * optional theme property string, so it can serve as a HandsetAnimation.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ui.basic.M3GAnimation;
import com.nokia.themes.util.ResourceString;

public class HandsetM3GAnimation extends M3GAnimation implements HandsetAnimation
{
	private static final int DEFAULT_WIDTH = 128;
	private static final int DEFAULT_HEIGHT = 128;
	
	private ResourceString mLabel;
	private String mProp = null;
	

	/**
	 * The handset's resource prefix is prepended to fileRes_, so one resource name picks a
	 * per-handset file.
	 */
	public HandsetM3GAnimation(Handset handset, Class resClass, String fileRes_, int labelRes_, int w, int h) {
		super( resClass, handset.getResPrefix() + fileRes_, w, h );
		mLabel = new ResourceString( resClass, labelRes_ );
	}


	public HandsetM3GAnimation(Class resClass, String fileRes_, int labelRes_, int w, int h) {
		super( resClass, fileRes_, w, h );
		mLabel = new ResourceString( resClass, labelRes_ );
	}


	public String getThemeProperty() { return mProp; }
	public void setThemeProperty(String prop) { mProp = prop; }


	public String getLabel() { return mLabel.toString(); }
}
