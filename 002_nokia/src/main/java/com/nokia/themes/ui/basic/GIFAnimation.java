/*
 * Decodes a GIF through the AWT toolkit into a list of ARGB frame copies plus per-frame delays,
 * and serves the frames by index to animation players. The inner GIFBitmaps starts the
 * asynchronous decode and then blocks its caller until its ImageObserver signals completion
 * through the shared mDone flag. The observer snapshots each frame as it arrives and times the
 * gaps between arrivals. Instances built from a resource class and name defer loading until the
 * first getFrameCount or getImage call, while the file and byte constructors load at once.
 */
package com.nokia.themes.ui.basic;

import com.nokia.wtk.util.IOUtils;
import com.nokia.wtk.util.Utils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * GIF Animation holder
 */
public class GIFAnimation implements BitmapAnimation {
    /**
     * A GIFBitmaps that never loaded still reports one 8x8 frame with delay 0, using this
     * placeholder.
     */
    private final static BufferedImage EMPTY_IMAGE = new BufferedImage( 8, 8, 2/*BufferedImage.TYPE_INT_ARGB*/);
    public final static BitmapPixels EMPTY_PIXELS = new BitmapPixels();
	
    public static final int DEFAULT_REPEATS	= 3;
    public static final int DEFAULT_DURATION = 250; 
    private int mRepeatCount = DEFAULT_REPEATS;
    private Class mResClass;
    private String mName = null;
    private GIFBitmaps mGif;
	private BitmapPixels mBitmaps[] = null;

	public GIFAnimation(Class resClass, String name, int maxFrames) {
		super();
		
		mResClass = resClass;
		mGif = new GIFBitmaps(maxFrames);
		mName = name;
		mLoaded = false;
	}
		
	public GIFAnimation(File file) throws IOException {
		mGif = new GIFBitmaps();
		mLoaded = mGif.load(file);
	}
	
	public GIFAnimation(byte bytes[], int maxFrames) {
		mGif = new GIFBitmaps(maxFrames);
		mLoaded = mGif.load(bytes);
	}
	
	private void translate() {
		//Convert bitmap into BitmapPixel
		if (mBitmaps == null) {
			BufferedImage images[] = mGif.getImages();
			mBitmaps = new BitmapPixels[images.length];
			for (int i = 0; i < images.length; i++) {
				BufferedImage image = images[i];
				int pixels[] = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
				mBitmaps[i] = new BitmapPixels(image.getWidth(), image.getHeight(), pixels);
			}
		}
	}

	public boolean isImage() {
		return true;
	}

	private boolean mLoaded = false;
	public int getFrameCount() {
		// Loading happens at most once, because the flag is set even when load() fails; the count
		// then reflects the placeholder frame.
		if (!mLoaded) {
			mGif.load();
			mLoaded = true;
		}
		return mGif.getCount();
	}
	
	public BufferedImage getImage(int frameIdx) {
		if (!mLoaded) {
			mLoaded = true;
			mGif.load();
		}
		if (frameIdx < 0) {
			frameIdx = 0;
		}
		return mGif.getImage(frameIdx);
	}
	
	public BitmapPixels getFramePixels(int frameIdx) {
		return EMPTY_PIXELS;
	}
	
	public int getFrameDuration(int frameIdx) {
		return mGif.getFrameDuration(frameIdx);
	}
	
    protected Class getResClass() {
    	return mResClass;
    }	

	public int getRepeatCount() {
		return mRepeatCount;
	}
	
	public void setRepeatCount(int count) {
		mRepeatCount = count;
	}
	
	class GIFBitmaps {
		//An image observer that stores all the images loaded in a vector
		private ImageObserver mImageObserver;
		private boolean mDone;
		private int mImageCount;
		private Vector mList;	
		private Vector mDelayList;
		private java.awt.image.BufferedImage mImages[];
		private Integer mDelays[];
		private int mMaxFrames;
		private long mCurTime;
		private static final int DEFAULT_MAX_FRAMES = 16;
		
		public GIFBitmaps() {
			mImageObserver = new MyImageObserver();
			mDone = false;
			mImageCount = 0;
			mList = new Vector(3);
			mDelayList = new Vector(3);
			mImages = new java.awt.image.BufferedImage[] {EMPTY_IMAGE};
			mDelays = new Integer[] {new Integer(0)};
			mMaxFrames = DEFAULT_MAX_FRAMES;
			mCurTime = 0;
		}	
		
		public GIFBitmaps(int maxFrames) {
			this();
			// A non-positive maxFrames keeps the default limit of 16 frames.
			if (maxFrames > 0) {
				mMaxFrames = maxFrames;
			}
		}
		
		public boolean load() {
			boolean ok = false;
	    	// The resource is looked up first, so a missing name returns false without reading,
	    	// and a read failure also returns false.
	    	if (GIFAnimation.this.getResClass().getResource(mName) != null) {
	    		try {
	    			byte[] bytes = IOUtils.readStream(getResClass().getResourceAsStream(mName));
	    			ok = load(bytes);
	    		} catch(IOException ex) {
	    			//Don't load any thing.
	    		}
	    	}
	    	return ok;
		}
		
		public boolean load(File file) throws IOException {
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			try {
				fis = new FileInputStream(file);
				bis = new BufferedInputStream(fis);
				byte[] bytes = new byte[(int)file.length()];
				bis.read(bytes);
				return load(bytes);
			} catch(IOException ex) {
				mDone = true;
				throw ex;
			}
		}
		
		//Load the images using the ImageObserver and wait until all the frames are loaded
		public boolean load(byte bytes[]) {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			try {
				Image image = toolkit.createImage(bytes);
				// prepareImage starts decoding in the background and returns true only if the
				// image is already complete; otherwise the observer receives updates on another
				// thread.
				boolean ready = toolkit.prepareImage(image, -1, -1, mImageObserver);
	    		if (!ready) {
					while (!mDone) {
						synchronized (mImageObserver) {
		  					// mDone is checked again while holding the observer's lock, the same
		  					// lock under which the observer sets it before notifyAll, so a
		  					// completion arriving between the outer check and the wait is not
		  					// missed.
		  					if (!mDone) {
		  						Utils.waitFor(mImageObserver);
		  					}
						}
					}
	    		}
    		} catch (Exception ex) {
    			return false;
    		}
			//Store all the images from the vector in the array, keeping the previous ones if none were loaded
			java.awt.image.BufferedImage images[] = (java.awt.image.BufferedImage[]) mList.toArray(new java.awt.image.BufferedImage[0]);
			Integer delays[] = (Integer[]) mDelayList.toArray(new Integer[0]);
			// If no frame was captured, the earlier frames and delays stay (at first the single
			// placeholder) and the method still reports true.
			if (images.length > 0) {
				mImages = images;
				mDelays = delays;
			}
			
			return true;
		}
		
		int getCount() {
			return mImages.length;
		}

		java.awt.image.BufferedImage[] getImages() {
			return mImages;
		}
		
		java.awt.image.BufferedImage getImage(int frameIdx) {
			return mImages[frameIdx];
		}

		public int getFrameDuration(int frameIdx) {
			// Frames without a recorded gap return 0 instead of failing.
			if (frameIdx >= mDelays.length) {
				return 0;
			}
			return mDelays[frameIdx].intValue();
		}
		
		public GIFBitmaps(byte bytes[]) {
			load(bytes);
		}
				
		private boolean addImage(Image image) {
			long curTime = System.currentTimeMillis();
			// Each call after the first stores the wall-clock gap since the previous call, so
			// frames arriving at 1000, 1100 and 1250 ms record delays of 100 and 150. The gap is
			// recorded before the frame limit is checked.
			if (mCurTime > 0) {
				long delay = curTime - mCurTime;
				mDelayList.add(new Integer((int) (delay)));
			} 
			mCurTime = curTime;
			// Once mMaxFrames copies exist, further frames are dropped, and false tells the
			// observer to stop loading.
			if (mImageCount >= mMaxFrames) {
				return false;
			}
			// The source image is redrawn into a fresh ARGB buffer so that each stored frame keeps
			// its own pixels while the decoder draws later frames.
			BufferedImage fixedImg = new BufferedImage(
					image.getWidth(null), image.getHeight(null),
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = fixedImg.createGraphics();
			g2d.drawImage(image, null, null);
			g2d.dispose();
	         
			mList.add(fixedImg);
			mImageCount++;
			return true;
		}
		
		//Store the frames in an array using the ImageObserver callback
		private class MyImageObserver implements ImageObserver
		{
			public boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height)
			{
				// ALLBITS means the whole image is done: its final state is stored as one more
				// frame and the waiting loader is released. Returning false ends further updates.
				if ((infoflags & ImageObserver.ALLBITS) != 0) {
					synchronized (this) {
						addImage(image);
						mDone = true;
						this.notifyAll();
					}
					return false;
				}
				if ((infoflags & ImageObserver.FRAMEBITS) != 0) {
					//A new frame has been acquired, copy it into the frame list
					if (!addImage(image)) {
						synchronized (this) {
							mDone = true;
		            		this.notifyAll();
		            	}
						return false;
					}
				}
				//Return false on error or abort, otherwise keep receiving updates
				if ((infoflags & (ImageObserver.ABORT | ImageObserver.ERROR)) != 0) {
					synchronized (this) {
						mDone = true;
						this.notifyAll();
					}
					return false;
				}
				return true;
			}
		}
	}
}
