package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ui.basic.BitmapAnimation;

/**
 * A contract specifying the requirements for an animatable handset resource.
 * 
 */
public interface HandsetAnimation extends BitmapAnimation
{
	/**
	 * Returns the theme property id of this animation.
	 * 
	 * @return The theme property id
	 */
	public String getThemeProperty();

	/**
	 * Sets the theme property id of this animation.
	 * 
	 * @param name
	 *            The theme property id
	 */
	public void setThemeProperty(String name);

	/**
	 * Returns the descriptive label of this animation.
	 * 
	 * @return The animation label
	 */
	public String getLabel();
}
