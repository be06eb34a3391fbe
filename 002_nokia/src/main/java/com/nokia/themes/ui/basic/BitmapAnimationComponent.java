package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.wtk.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Basic implementation of a bitmap component capable to display an 
 * bitmap-based animation. The animation is either represented by a set of
 * images or a set of bitmaps. The elements are provided by BitmapAnimation 
 * implementations.
 */
public class BitmapAnimationComponent extends BasicScreenComponent {
	
	/**
	 * The active animation
	 */
	private BitmapAnimation animation;
	
	/**
	 * The current transparent pixel
	 */
	private int transparentPixel = -1;
	
	/**
	 * Number of animation loops
	 */
	private int loopCount;
	
	/**
	 * Index selector for multiple elements (images or bitmap pixels)
	 */
	private int currentIndex = -1;
	
	/**
	 * The currently active pixel area to paint
	 */
	private BitmapPixels pixels;
	
	/**
	 * Index of the element currently shown
	 */
	private int shownIndex = 0;
	
	/**
	 * The timer object that is used to switch and repaint the animation
	 */
	private Timer timer;
	
	/**
	 * Additional repeating timer used on Java versions before 1.4
	 */
	private Timer workaround;
	
	/**
	 * Create a new animation component with given dimensions.
	 * @param width the requested component width
	 * @param height the requested component height
	 * @param animation the animation object associated with this component
	 */
	public BitmapAnimationComponent(int width, 
									int height, 
									BitmapAnimation animation) {
		super(width, height);
		this.animation = animation;
		// The timer is one-shot and does not coalesce. Each frame re-arms it with that frame's own
		// duration.
		this.timer = new Timer(0, new TimerHandler());
		this.timer.setRepeats(false);
		this.timer.setCoalesce(false);
		// The animation must not be null. Frame 0 is shown before any animation starts.
		this.pixels = this.animation.getFramePixels(0);
		if(!Utils.is1dot4orBetter()) {
			this.workaround = new Timer(200, new Kicker());
			this.workaround.setRepeats(true);
		}
	}
	
	/**
	 * Set a new backing store for this animation.
	 * @param animation the new animation
	 */
	public void setAnimation(BitmapAnimation animation) {
		// The new animation's first frame is loaded before the timer is stopped. stopAnimation
		// sets currentIndex to -1, so no tick advances the old sequence.
		this.pixels = animation.getFramePixels(0);
		this.shownIndex = 0;
		stopAnimation();
		this.animation = animation;
		fireComponentChanged();
	}
	
	/**
	 * Return the current animation object associated with this component
	 * @return the current animation object
	 */
	public BitmapAnimation getAnimation() {
		return animation;
	}
	
	/**
	 * Skip to the last image inside this animation
	 */
	public void skipToLastImage() {
		int range = animation.getFrameCount() - 1;
		this.pixels = animation.getFramePixels(range);
		this.shownIndex = range;
		// The running index is moved only while an animation is active. A running animation
		// continues from the last frame, so its next tick wraps to 0 and counts a loop.
		if (currentIndex >= 0) {
			currentIndex = range;
		}
		fireComponentChanged();
	}

	/**
	 * Start an animation sequence
	 */
	public void startAnimation() {
		this.currentIndex = 0;
		this.loopCount = 0;
		this.pixels = animation.getFramePixels(0);
		this.shownIndex = 0;
		// The first tick waits for frame 0's duration, and restart discards any pending tick.
		timer.setInitialDelay(animation.getFrameDuration(0));
		startTimer();
		fireComponentChanged();
	}
	
	/**
	 * Stop animation sequence
	 */
	public void stopAnimation() {
		this.currentIndex = -1;
		stopTimer();
	}
	
	/**
	 * Starts (or restarts) the associated animation timer
	 */
	private void startTimer() {
		timer.restart();
		if(workaround != null) {
			workaround.start();
		}
	}
	
	/**
	 * Stops the timer and all dependent stuff
	 */
	private void stopTimer() {
		timer.stop();
		if(workaround != null) {
			workaround.stop();
		}
	}
	
	/**
	 * Returns the current transparent pixel
	 * @return the pixel value, or -1
	 */
	public int getTransparentPixel() {
		return transparentPixel;
	}
	
	public void setTransparentPixel(int transparentPixel) {
		if (this.transparentPixel != transparentPixel) {
			this.transparentPixel = transparentPixel;
			fireComponentChanged();
		}
	}

	/**
	 * @see com.nokia.themes.ui.basic.BasicScreenComponent#paintComponent(NokiaGraphics, int, int)
	 */
	public void paintComponent(NokiaGraphics graphics, int x, int y) {

		int width = getWidth(), height = getHeight();
		
		if (animation.isImage()) {
			// paint the current image centered if it is smaller than the component
			BufferedImage img = animation.getImage(shownIndex);
			// Smaller images are centered. For example, a 40 px wide component with a 30 px image
			// gives x += 5. Larger images are drawn from the origin.
			if (img.getWidth() < width) {
				x += (width - img.getWidth()) / 2;
			}
			if (img.getHeight() < height) {
				y += (height - img.getHeight()) / 2;
			}
			graphics.drawImage(img, x, y);
		} else if (pixels != null) {
			// paint using the pixel buffer
			if (pixels.getWidth() < width) {
				x += (width - pixels.getWidth()) / 2;
			}
			if (pixels.getHeight() < height) {
				y += (height - pixels.getHeight()) / 2;
			}
			graphics.putPixels(x, y, pixels.getPixels(), 
				pixels.getWidth(), transparentPixel);
		}
	}		 
	
	/**
	 * Returns the next index and increases loop count as necessary
	 * @return the next index to show
	 */
	private int nextIndex() {
		// For example, with 3 frames and a repeat count of 2, the frames shown are 0,1,2,0,1,2 and
		// then -1 is returned. The last frame stays on screen. A repeat count of 0 or less loops
		// forever.
		if (currentIndex >= 0) {
			if (++currentIndex >= animation.getFrameCount()) {
				// at that point, check the loop count
				int repeatCount = animation.getRepeatCount();
				currentIndex = 0;
				loopCount++;
				if (repeatCount > 0 && loopCount >= repeatCount) 
				{
					// the loop count has been reached
					currentIndex = -1;
				}
			}
		}
		return currentIndex;
	}
	
	/**
	 * Helper class for event handling of the animation timer
	 */
	private class TimerHandler implements ActionListener, Runnable {

		private long nextEvent;
		
		/**
		 * When called from the timer, the deadline for the next frame is taken now and run() is
		 * queued. run() then waits only for the time still remaining, so delays in the event queue
		 * do not stretch frame durations.
		 */
		private void handleTimer(boolean parallel) {
			
			if (nextIndex() >= 0) {
				int delay;
				pixels = animation.getFramePixels(currentIndex);
				shownIndex = currentIndex;
				fireComponentChanged();
				delay = animation.getFrameDuration(currentIndex);
				if(parallel) {
					nextEvent = System.currentTimeMillis() + delay;
					SwingUtilities.invokeLater(this);
				} else {
					timer.setInitialDelay(delay);
					timer.restart();
				}
			} else {
				// turn off animation
				stopTimer();
			}		
		}
	
		/**
		 * Helper method for event handling
		 */
		public void actionPerformed(ActionEvent e) {
			handleTimer(true);
		}
	
		public void run() {
			// If the animation was stopped while run() was queued, the timer is not re-armed.
			if (currentIndex >= 0) {
				int delay = 
					(int)(nextEvent - System.currentTimeMillis());
				// If the deadline has already passed, the next frame is shown immediately and the
				// timer is re-armed directly, without another queued pass.
				if(delay <= 0) {
					handleTimer(false);
				} else {
					// delegate remaining delay
					timer.setInitialDelay(delay);
					timer.restart();
				}
			}
		}
	}
	
	/**
	 * Utility class for workaround handling
	 */
	private class Kicker 
		implements ActionListener
	{
		public void actionPerformed(ActionEvent e) {
		}
	}
}
