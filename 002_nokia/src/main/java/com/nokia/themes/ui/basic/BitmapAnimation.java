package com.nokia.themes.ui.basic;

import java.awt.image.BufferedImage;

/**
 * BitmapAnimation is a bitmap animation information interface for the bitmap 
 * component. There are two types of animations supported: Either an animation
 * consists of a set of images or a set of bitmapPixels.
 */
public interface BitmapAnimation {

	/**
	 * Returns the number of frames in this animation.
	 * @return the number of frames
	 */
	public int getFrameCount();
	
	/**
	 * Returns the duration of a given frame
	 * @param idx the frame to inspect
	 * @return the duration in milliseconds
	 */
	public int getFrameDuration(int idx);

	/**
	 * Returns the repeatCount for this animation (0 means forever)
	 * @return the number of times the animation is repeated
	 */
	public int getRepeatCount();

	/**
	 * Returns true if the animation consists of a set of image objects
	 * @return true if the animation is image based
	 */
	public boolean isImage();
	
	/**
	 * Returns the bitmap pixels for frame idx. This information needs to be 
	 * returned for animations that are not image based.
	 * @param idx the frame to inspect
	 * @return the bitmap pixels
	 */
	public BitmapPixels getFramePixels(int idx);
	
	/**
	 * Returns the image for frame idx
	 * @param idx the frame to inspect
	 * @return the image for this frame
	 */
	public BufferedImage getImage(int idx);
}
