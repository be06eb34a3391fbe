package com.nokia.themes.ui.basic;

import com.nokia.flashlite.FlashBufferedImage;
import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.IOUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays Flash data as a BitmapAnimation. In async mode a background thread redraws one buffer
 * while refresh listeners exist. Otherwise a fixed number of frames is rendered in order and
 * cached.
 */
public class FlashAnimation implements BitmapAnimation {
	/** Constants for memory tuning. */
	private static final BitmapPixels EMPTY_FRAME = new BitmapPixels();
	private static final BufferedImage EMPTY_IMAGE
		= new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	private static final int DEFAULT_WIDTH = 340;
	private static final int DEFAULT_HEIGHT = 340;
	// default to 2 frames per second.
	private static final int DEFAULT_DURATION = 500;
	// safe lower bound - want to avoid affecting other threads too much
	private static final int MIN_DURATION = 120;
	// duration = 500msec * 30 frames = 15 sec
	private static final int DEFAULT_FRAME_COUNT = 30;
	/**
	 * Frame count reported in async mode and before loading.
	 */
	private static final int INFINITE_FRAMES = -1;
	/** Pixel value the flash player uses for the background. */
	private static final int FLASH_TRANSPARENT_PIXEL = 0xFFFFFFFF;
	
	private static int gCounter = 1;
	
	/**
	 * Array of previously generated frames.
	 */
	private BufferedImage[] mImageList;
	private FlashBufferedImage mFlashPlayer;
	/** The width to make this flash animation. */
	private int mWidth;
	/** The height to make the frame. */
	private int mHeight;
	/** The width last given to setScaledSize. */
	private int mOrigWidth;
	/** The height last given to setScaledSize. */
	private int mOrigHeight;
	/** A cached copy of the filename. */
	private String mFilename;
	/** The number of frames in this animation. */
	private int mFrameCount;
	/** The duration per frame. */
	private int mDuration;
	/** The data backing this flash animation. */
	private byte[] mData;
	/** The last frame for which pixels were created. */
	private int mCurFrame;
	/** Whether previous load was successful. */
	private boolean mIsLoaded;
	/** Unique id for this flash animation. For debugging only. */
	private int mID;
	/** Flag for whether async mode is enabled. */
	private boolean mIsAsync = true;
	/** 
	 * Private flag for whether first frame has been rendered in async mode.
	 */
	private boolean mRenderedFirst = false;
	
	/** The thread for async rendering to the single buffer. */
	private volatile Thread mAsyncThread = null;
	/** Whether any refresh listeners are registered; async stops without. */
	private volatile boolean mHasListeners = false;
	/** Whether async thread is currently running. */
	private volatile boolean mAsyncRunning;
	/** The single buffer for image in async mode. */
	private BufferedImage mAsyncBuffer;
	/** 
	 * Cache of first frame in async mode so don't need to re-render each time 
	 * frame 0 is requested.
	 */ 
	private BufferedImage mFirstFrame;
	
	/** Refresh listeners that need to be notified. */
	private BitmapAnimation.RefreshListener[] mListeners;
	
	public FlashAnimation(int w, int h) {
		mWidth = w;
		mHeight = h;
		mOrigWidth = -1;
		mOrigHeight = -1;
		// Stays INFINITE_FRAMES until reloadPlayer runs.
		mFrameCount = INFINITE_FRAMES; // INFINITE number of frames
		mCurFrame = INFINITE_FRAMES;
		mImageList = new BufferedImage[0];
		mFilename = "<unknown>";
		mDuration = DEFAULT_DURATION;
		mIsLoaded = false;
		mFirstFrame = null;
		mID = gCounter++;
	}
	
	public FlashAnimation(int w, int h, int frameCount) {
		this(w, h);
		mFrameCount = frameCount;
	}
	
	public FlashAnimation(Class cl, String name, int w, int h) {
		this(w, h);
		// An IOException is ignored, so getImage returns EMPTY_IMAGE. The player is only built on
		// the first getImage.
		InputStream in = cl.getResourceAsStream(name);
		try {
			byte[] data = IOUtils.readStream(in);
			setData(data);
		} catch (IOException ex) {
		}
	}
	
	public FlashAnimation(byte[] data) throws IOException {
		this(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		setData(data);
	}
	
	/**
	 * Load an animation from the given byte array in memory.
	 */
	public void load(byte[] data) throws IOException {
		// Null or empty data is ignored and the previous data is kept. On failure the data is
		// cleared so that getImage does not retry it.
		if (data != null && data.length > 0) {
			try {
				setData(data);
				reloadPlayer();
			} catch (IOException ex) {
				mData = null;
				throw ex;
			}
		}
	}
	
	/** Assumes length > 0 */
	private void setData(byte[] data) {
		mData = data;
	}
	
	/**
	 * Create a new flash player using given data and calculate values for
	 * frame count and duration.
	 */
	private synchronized void reloadPlayer() throws IOException {
		if (mData == null) {
			return; 
		}
		// there is an updated copy of the data, load it
		mIsLoaded = true;
		// mIsLoaded is set before trying, so getImage does not retry a failed load until new data
		// or a new size arrives.
		try {
			mFlashPlayer = new FlashBufferedImage(mWidth, mHeight);
			mFlashPlayer.load(mData);
			mDuration = mFlashPlayer.getFrameInterval();
			// Clamped so the render thread sleeps at least 120 ms per frame, e.g. a 40 ms interval
			// becomes 120.
			if (mDuration < MIN_DURATION) {
				mDuration = MIN_DURATION;
			}
			if (isAsynchronous()) {
				// node: in async mode the buffer is given an alpha channel
				mAsyncBuffer = new BufferedImage(
						mWidth, mHeight, BufferedImage.TYPE_INT_ARGB);
				mFrameCount = INFINITE_FRAMES;
			} else {
				// Replaces the cache with 30 empty slots, so frames rendered at an old size are
				// dropped.
				mFrameCount = DEFAULT_FRAME_COUNT; 
				mImageList = new BufferedImage[mFrameCount];				
			}
		} catch (IOException ex) {
			// After a failure the synchronous path shows one empty frame.
			mFrameCount = 1;
			mImageList = new BufferedImage[1];
			mImageList[0] = EMPTY_IMAGE;
			throw ex;
		}
	}
	
	public void load(InputStream in) throws IOException {
		if (in != null) {
			byte[] data = IOUtils.readStream(in);
			setData(data);
			// Only stores the bytes. The player is rebuilt on the next getImage.
			mIsLoaded = false;
		}
	}

	public void load(File f) throws IOException {
		load(new FileInputStream(f));
		mFilename = f.getName();
	}

	/** -1 until a scaled size has been set. */
	public int getOriginalWidth() { 
		return mOrigWidth; 
	}

	/** -1 until a scaled size has been set. */
	public int getOriginalHeight() {
		return mOrigHeight; 
	}

	public int getFrameCount() {
		return mFrameCount;
	}
	
	public int getRepeatCount() {
		return 1; 
	}
	
	public boolean isImage() {
		return true;
	}

	public boolean isAnimated() {
		return true;
	}

	public boolean isAsynchronous() {
		return mIsAsync;
	}
	
	/** 
	 * Add a refresh listener. 
	 * @see BitmapAnimation#addRefreshListener(RefreshListener)
	 */
	public synchronized void addRefreshListener(
			BitmapAnimation.RefreshListener l) {
		if (mListeners == null) {
			mListeners = new BitmapAnimation.RefreshListener[] {l};
			// The render thread polls this flag, not the array, to decide whether to keep running.
			mHasListeners = true;
		} else {
			if (ArrayUtils.contains(mListeners, l)) {
				return;
			}
			mListeners = (BitmapAnimation.RefreshListener[])
				ArrayUtils.add(mListeners, l);
		}
	}
	
	/** 
	 * Remove a refresh listener. 
	 * @see BitmapAnimation#removeRefreshListener(RefreshListener)
	 */
	public synchronized void removeRefreshListener(
			BitmapAnimation.RefreshListener l) {
		if (mListeners != null) {
			if (mListeners.length == 1) {
				// Removing the last listener clears the flag, so the render thread exits after its
				// current sleep.
				if (mListeners[0] == l) {
					mListeners = null;
					mHasListeners = false;
				}
			} else {
				mListeners = (BitmapAnimation.RefreshListener[]) 
					ArrayUtils.remove(mListeners, l);
			}
		}
	}

	/** Tell all listeners to refresh themselves. */
	private void notifyRefreshListeners() {
		// Read once. The arrays are replaced, never modified, so this copy stays consistent while
		// the render thread iterates it without the lock.
		BitmapAnimation.RefreshListener[] refresh = mListeners;
		if (refresh != null) {
			for (int i = 0; i < refresh.length; i++) {
				if (refresh[i] != null) {
					refresh[i].refresh();
				}
			}
		}
	}
	
	public int getFrameDuration(int i) {
		return mDuration;
	}
	
	public void setFrameDuration(int dur) {
		mDuration = dur;
	}

	/** Flash doesn't support bitmap data so we return a zero-width bitmap. */
    public BitmapPixels getFramePixels(int i) {
    	return EMPTY_FRAME;
    }
    
    public synchronized void setScaledSize(int w, int h) {
        // The same size keeps the current player and cached frames.
        if (w == mWidth && h == mHeight) {
        	return; // no change now
        }
        mWidth = w;
        mHeight = h;
        // The original size records the last requested size, and the player is rebuilt at that
        // size on the next getImage.
        mOrigWidth = w;
        mOrigHeight = h;
        mIsLoaded = false;
    }

    public synchronized BufferedImage getImage(int i) {
    	if (!mIsLoaded) {
    		try {
    			// node: reloading the player will change properties as needed
    			//  including the mImageList and frame duration
    			reloadPlayer();
    		} catch (IOException ex) {
    			// load failures are ignored here
    		}
    	}
    	if (mFlashPlayer == null) {
    		return EMPTY_IMAGE;
    	}
    	if (isAsynchronous()) {
    		// The first frame is rendered on the calling thread so that a frame exists before any
    		// thread starts. Frame 0 then comes from its own copy.
    		if (!mRenderedFirst) {
    			// render 1st frame here synchronously (or else the object gets
    			// sent out to render before any data has been loaded) 
    			doAsyncRender(true); // render immediately the image here
    			mFirstFrame = renderCurrentFrame(null);
    			mRenderedFirst = true;
    		}
    		if (i == 0) {
    			return mFirstFrame;
    		} else if (mHasListeners) {
    			// kick off async thread and render now if necessary
    			checkAsyncThread();
    		}
        	// Shared buffer that the render thread keeps overwriting, so callers see the newest
        	// frame.
        	return mAsyncBuffer;
    	} else {
	    	// Out-of-range indices are clamped, e.g. 45 with 30 frames gives frame 29, and -3
	    	// gives frame 0.
	    	if (i >= mFrameCount) {
	    		i = mFrameCount - 1;
	    	} else if (i < 0) {
	    		i = 0;
	    	}
	    	return getFrame(i);
    	}
    }

    /** 
     * Get the next frame in the animation.  This method is only called from
     * this class once.
     * 
     * @preconditions #i is less than mFrameCount.
     */
    private BufferedImage getFrame(int i) {
    	if (mImageList[i] != null) {
			// if this outpaces the current frame then return it now
			return mImageList[i];			
		}			
    	// The player only steps forward, so asking for frame 10 first renders and caches every
    	// frame up to 10.
    	while (mCurFrame < i) {
    		// do another step to get length in frames
    		mCurFrame++;
    		mFlashPlayer.step();
			mImageList[mCurFrame] = renderCurrentFrame(null);
    	}
    	// finally we can return the frame
    	return mImageList[i];
    }
    
    /** 
     * Prerender all sequential frames. This method assumes that mImageList
     * is equal to the frame count.
     */
    private void createAllFrames() {
    	// start at the beginning of the animation
    	mFlashPlayer.rewind();
    	// progress forward until end
    	for (int i = 0; i < mFrameCount; i++) {
    		mFlashPlayer.step();
    		mImageList[i] = renderCurrentFrame(null);
    	}    
    }

    /** 
     * Get the bitmap of the flash's frame, converting background to
     * transparent.
     * @return currently rendered flash animation as buffered image
     */
    private BufferedImage renderCurrentFrame(BufferedImage img) {
		int[] pixels = mFlashPlayer.getRGB(0, 0, mWidth, mHeight, 
    				null, 0, mWidth);
    	for (int j = 0; j < pixels.length; j++) {
			// Opaque white becomes fully transparent, including white that belongs to the content.
			if (pixels[j] == FLASH_TRANSPARENT_PIXEL) {
				pixels[j] = 0x00000000;
			}
		}
    	// Reuses the given image when there is one, so the async buffer keeps its identity.
    	if (img == null) {
    		img = new BufferedImage(mWidth, mHeight, 
    				BufferedImage.TYPE_INT_ARGB);
    	}
    	img.setRGB(0, 0, mWidth, mHeight, pixels, 0, mWidth);
    	return img;
	}
    	
    /**
     * Render the next frame into the async buffer.  This is called when the
     * first frame needs to be computed and also for updating the async
     * version.
     */
    private synchronized void doAsyncRender(boolean doRewind) {
    	if (doRewind) {
    		mFlashPlayer.rewind();
    	}
    	mFlashPlayer.step();
    	mAsyncBuffer = renderCurrentFrame(mAsyncBuffer);
    }

    /**
     * Check if the thread should still be running and if so create this 
     * object.
     */
    private synchronized void checkAsyncThread() {
    	if (mHasListeners) {
    		if (!mAsyncRunning) {
    			// start it if it isn't already running
    			mAsyncThread = createAsyncThread();
    			// Renders before the thread starts so the buffer holds a frame. The flag is set
    			// before start so a second call cannot start another thread.
    			doAsyncRender(true); // render immediately the image here
    			mAsyncRunning = true;
    			mAsyncThread.start();
    		}
    	}
    }
    
    /** Create the thread that renders frames while listeners are registered. */
    private Thread createAsyncThread() {
    	Thread t = new Thread(
    		new Runnable() {
    			public void run() {
    				try {
	    				while (true) {
	    					// Exits once no listeners remain. The next getImage with listeners
	    					// starts a new thread.
	    					if (!mHasListeners) {
		    					mAsyncRunning = false;
		    					return;
		    				}
	    					doAsyncRender(false);
	    					notifyRefreshListeners();
	    					// mDuration is read on every loop, so setFrameDuration takes effect
	    					// from the next frame.
	    					Thread.sleep(mDuration);
	    				}
    				} catch (Exception e) {
    					// thread died somewhere
    				}
	    			// Any exception, including an interrupt during sleep, ends the loop and clears
	    			// the running flag.
	    			mAsyncRunning = false;
    			}
    		} 
    	);
    	t.setPriority(Thread.MAX_PRIORITY);
    	return t;
    }
    
}
