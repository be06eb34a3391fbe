/*
 * Wraps GIF data in a BitmapAnimation whose frames the AWT toolkit decodes into BufferedImages,
 * through one of two loaders behind the Loader interface. The resource constructor uses
 * SyncLoader. It keeps the bytes and decodes only when asked: size or first-frame requests decode
 * one frame, and frame-count, later-frame or duration requests decode every frame up to a cap,
 * blocking until its observer signals the end. The file and byte-array constructors use
 * AsyncLoader. It decodes during load and exposes one changing image plus a copy of the first
 * frame, and it calls the registered refresh listeners whenever the toolkit delivers a frame. The
 * scaled size and the fixed frame duration live in this outer object and both loaders read them.
 */
package com.nokia.themes.ui.basic;

import com.nokia.themes.util.ImageUtils;
import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.IOUtils;
import com.nokia.wtk.util.Utils;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Each instance takes a sequence number in init, and the constructor chooses the loader in mGif,
 * which is never replaced afterwards.
 */
public class GIFAnimation
    implements BitmapAnimation {
  //--- Defined constants ---------------------------------------------//

  public static final int DEFAULT_DURATION = 250;
  /**
   * Initial value returned by getRepeatCount until setRepeatCount changes it.
   */
  public static final int DEFAULT_REPEATS = 3;

  //--- Class data ----------------------------------------------------//

  private static int gifCount = 0;

  /**
   * Placeholder returned by both loaders before any frame has been decoded; it is one object
   * shared by every instance.
   */
  public static final BufferedImage EMPTY_IMAGE =
      new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);

  /**
   * Returned by getFramePixels for every index, as no per-frame pixel data is kept.
   */
  public static final BitmapPixels EMPTY_PIXELS = new BitmapPixels();

  public static final BitmapAnimation EMPTY_ANIMATION = new Empty();

  //--- Instance data -------------------------------------------------//

  private Loader mGif;
  private int mRepeatCount = DEFAULT_REPEATS;
  private String mName = null;
  private File mFile = null;
  private Class mResClass;
  /**
   * Target frame size; frames are stretched only when both values are positive, so -1 keeps the
   * decoded size.
   */
  private volatile int mScaledWidth = -1;
  private volatile int mScaledHeight = -1;
  private volatile int gifNo = -1; // Arbitrary and unique GIF number
  /**
   * Fixed per-frame duration; while it is zero or negative, getFrameDuration falls back to the
   * loader's delays, though AsyncLoader returns this field directly.
   */
  private int mDuration = -1;

  // The refresh listeners
  private RefreshListener[] mListeners = null;

  /**
   * True for the file and byte-array constructors, which use AsyncLoader.
   */
  private boolean mIsAsync = false;

  //====================================================================//

  public GIFAnimation(Class resClass, String resName, int maxFrames) {
    init();
    mResClass = resClass;
    // A non-positive maxFrames keeps SyncLoader's default cap of 20 frames.
    mGif = new SyncLoader(maxFrames);
    mName = resName;
    // The result is dropped, so a missing resource leaves the loader without data and getImage
    // keeps returning EMPTY_IMAGE.
    loadFromResource();
  }

  /**
   * Reads the whole file and decodes it in AsyncLoader; load blocks until the toolkit reports a
   * frame, the complete image, or an error.
   */
  public GIFAnimation(File file) throws IOException {
    init();
    mIsAsync = true;
    mGif = new AsyncLoader();
    load(file);

  }

  /**
   * Decodes the bytes at once through AsyncLoader, blocking as the file constructor does.
   */
  public GIFAnimation(byte[] data, int maxFrames) {
    init();
    mIsAsync = true;
    mGif = new AsyncLoader();
    mGif.load(data);
  }

  /**
   * Every constructor calls this first, so each instance is numbered before loading begins.
   */
  private void init() {
    gifNo = ++gifCount;
  }

  /**
   * Returns false without reading when the resource cannot be found or reading throws; otherwise
   * it passes the bytes to the loader and returns true. mResClass and mName must already be set.
   */
  public boolean loadFromResource() {
    if (getResClass().getResource(mName) != null) {
      try {
        InputStream in = getResClass().getResourceAsStream(mName);
        byte[] data = IOUtils.readStream(in);
        mGif.load(data);
      }
      catch (IOException ex) {
        return false;
      }
      return true;
    }
    return false;
  }

  public boolean load(File f) throws IOException {
    byte[] buf = null;

    // Stored so getName can fall back to the file name.
    mFile = f;

    try {
      FileInputStream fis = new FileInputStream(f);
      BufferedInputStream bis = new BufferedInputStream(fis);

      // The buffer is sized from the file length cast to int.
      buf = new byte[ (int) f.length()];
      bis.read(buf);
    }
    catch (IOException ex) {
      throw ex;
    }

    mGif.load(buf);

    return true;
  }

  /**
   * Repeating the current size does nothing. A new size is stored and the loader resets:
   * SyncLoader re-decodes on the next request, while AsyncLoader re-decodes at once and blocks.
   */
  public void setScaledSize(int w, int h) {
    if ( (w == mScaledWidth) && (h == mScaledHeight)) {
      return;
    }

    mScaledWidth = w;
    mScaledHeight = h;
    mGif.reload();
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

  public void addRefreshListener(RefreshListener l) {
    if (mListeners == null) {
      mListeners = new RefreshListener[] {
          l}

      ;
    }
    else {
      mListeners = (RefreshListener[]) ArrayUtils.add(mListeners, l);
    }
    // The new listener is refreshed straight away so it can draw the current state.
    l.refresh();
  }

  /**
   * With exactly one listener, the array is cleared only if that listener is l; with more,
   * ArrayUtils.remove does the lookup.
   */
  public void removeRefreshListener(RefreshListener l) {
    if (mListeners != null) {
      if (mListeners.length == 1) {
        if (mListeners[0] == l) {
          mListeners = null;
        }
      }
      else {
        mListeners = (RefreshListener[]) ArrayUtils.remove(mListeners, l);
      }
    }
  }

  /**
   * AsyncLoader.imageUpdate calls this for each delivered frame; null slots are skipped.
   */
  private synchronized void notifyAnimationListeners() {
    if (mListeners != null) {
      for (int i = 0; i < mListeners.length; i++) {
        if (mListeners[i] != null) {
          mListeners[i].refresh();
        }
      }
    }
  }

  public int getFrameCount() {
    return mGif.getFrameCount();
  }

  public BufferedImage getImage(int i) {
    return mGif.getImage(i);
  }

  public int getOriginalWidth() {
    return mGif.getOriginalWidth();
  }

  public int getOriginalHeight() {
    return mGif.getOriginalHeight();
  }

  public BitmapPixels getFramePixels(int i) {
    return EMPTY_PIXELS;
  }

  public int getFrameDuration(int i) {
    // Example: after setFrameDuration(100) every frame reports 100; with the default -1,
    // SyncLoader reports the measured gap, which is at least 150 ms, or 0 past its last recorded
    // gap.
    return (mDuration > 0) ? mDuration : mGif.getFrameDuration(i);
  }

  public void setFrameDuration(int dur) {
    mDuration = dur;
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

  /**
   * Prefers the resource name, then the file name; the byte-array constructor sets neither.
   */
  public String getName() {
    if (mName != null) {
      return mName;
    }
    if (mFile != null) {
      return mFile.getName();
    }
    return "unknown";
  }

  //====================================================================//
  //                   Wrapper for image loading algorithm              //
  //====================================================================//

  interface Loader {
    public int getOriginalWidth();

    public int getOriginalHeight();

    public BufferedImage getImage(int i);

    public int getFrameCount();

    public int getFrameDuration(int i);

    /**
     * SyncLoader only stores the bytes and decodes later on demand, while AsyncLoader decodes
     * before returning.
     */
    public boolean load(byte[] b);

    /**
     * Discards decoded frames so the next decode uses the current scaled size.
     */
    public void reload();
  }

  //====================================================================//
  //                Synchronous GIF loader                              //
  //    Loads only the first frame until more are needed, then loads    //
  //        all frames (up to a maximum).                               //
  //  This uses Toolkit.prepareImage with an image observer, rather     //
  //                than creating a full blown MediaTracker.            //
  //====================================================================//

  class SyncLoader
      implements Loader {

    /**
     * Runs on the toolkit's loading thread. Each finished frame goes through addImage, and the
     * decode ends, with mDone set and waiters woken, when all bits arrive, when addImage refuses a
     * frame, or on abort or error. Returning false tells the toolkit to stop sending updates.
     */
    private class MyImageObserver
        implements ImageObserver {
      public boolean imageUpdate(Image img,
                                 int flags,
                                 int x, int y,
                                 int w, int h) {
        if ( (flags & ImageObserver.ALLBITS) != 0) {
          // Locks the observer itself, the same monitor that createFrames waits on.
          synchronized (this) {
            addImage(img);
            mDone = true;
            notifyAll();
          }
          // Done loading!
          return false;
        }
        else if ( (flags & ImageObserver.FRAMEBITS) != 0) {
          // Add it to our list.
          if (addImage(img) == false) {
            synchronized (this) {
              mDone = true;
              notifyAll();
            }
            return false;
          }
        }

        if ( (flags & (ImageObserver.ABORT | ImageObserver.ERROR)) != 0) {
          // Problems.
          synchronized (this) {
            mDone = true;
            notifyAll();
          }
        }

        // Return true if still going
        return ( (flags & (ImageObserver.ABORT | ImageObserver.ERROR)) == 0);
      }
    };

    /**
     * Cap used when the constructor receives a non-positive maxFrames.
     */
    private static final int DEFAULT_MAX_FRAMES = 20;

    /**
     * Measured gaps shorter than this many milliseconds are raised to it.
     */
    private static final int MIN_FRAME_DELAY = 150;

    private ImageObserver mImageObserver = new MyImageObserver();

    private int mImageCount;
    /**
     * Frames collected by the observer during one decode; createFrames copies them into mImages
     * when it finishes.
     */
    private Vector mList;
    /**
     * Gaps measured by addImage between successive calls; the first call of a decode adds none.
     */
    private Vector mDelayList;
    private BufferedImage[] mImages;
    private Integer[] mDelays;
    private int mMaxFrames = DEFAULT_MAX_FRAMES;
    /**
     * Time of the previous addImage call; 0 means no frame has been seen yet in this decode.
     */
    private long mCurTime = 0;

    private int mOrigWidth;
    private int mOrigHeight;

    // The image data to be processed
    private byte[] mImageData;
    /**
     * Set once a full decode starts and cleared only by initForLoading, so a full decode runs at
     * most once per reset.
     */
    private volatile boolean mRendered;
    private volatile boolean mDone;
    /**
     * Set once a frame has been collected, which lets size and first-frame requests skip decoding.
     */
    private volatile boolean mHaveFirstFrame;
    /**
     * When false, addImage ends the decode after the first frame.
     */
    private volatile boolean mGetAllFrames;

    SyncLoader() {
      mList = new Vector(3);
      mDelayList = new Vector(3);
      initForLoading();
    }

    SyncLoader(int maxFrames) {
      this();
      if (maxFrames > 0) {
        mMaxFrames = maxFrames;
      }
    }

    SyncLoader(byte[] imgData) {
      this();
      load(imgData);
    }

    /**
     * Resets to one placeholder frame with delay 0 so the getters have something to return before
     * decoding; reload also uses this to force a re-decode.
     */
    private void initForLoading() {
      mImageCount = 0;
      mImages = new BufferedImage[] {
          EMPTY_IMAGE};
      mDelays = new Integer[] {
          new Integer(0)};
      mList.clear();
      mDelayList.clear();
      mRendered = false;
      mHaveFirstFrame = false;
      mDone = false;
      mCurTime = 0;
    }

    public boolean load(byte[] imageData) {
      if (imageData == null) {
        return false;
      }
      mImageData = imageData;
      return true;
    }

    public void reload() {
      initForLoading();
    }

    /**
     * Decodes mImageData and blocks until the observer sets mDone. A first-frame request returns
     * early once a frame exists. A full request sets mRendered before decoding, so it is not
     * retried even if it fails. Collected frames replace mImages only when at least one exists, so
     * a failed decode keeps the placeholder. Returns false when there is no data or decoding
     * throws.
     */
    public synchronized boolean createFrames(boolean needAll) {
      // If we loaded already, or only getting first frame, skip loading.
      if (needAll == false && mHaveFirstFrame) {
        return true;
      }

      if (mRendered) {
        return true;
      }

      if (needAll) {
        // Clears any frame left by an earlier first-frame decode so the full list starts at frame
        // one.
        initForLoading();
        mRendered = true;
      }

      if (mImageData == null) {
        return false;
      }

      mGetAllFrames = needAll;

      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Image image;

      try {
        image = toolkit.createImage(mImageData);

        // prepareImage returns true only when the image is already fully prepared. Otherwise the
        // thread waits in 500 ms slices and rechecks mDone under the observer's lock, so a notify
        // that lands between the check and the wait is not missed.
        if (toolkit.prepareImage(image, -1, -1, mImageObserver) == false) {
          while (mDone == false) {
            synchronized (mImageObserver) {
              if (mDone == false) {
                Utils.waitFor(mImageObserver, 500);
              }
            }
          }
        }
      }
      catch (Exception ex) {
        System.out.println("Could not load image: " + ex.getMessage());
        return false;
      }

      BufferedImage[] imgs = (BufferedImage[]) mList.toArray(new
          BufferedImage[0]);

      Integer[] delays = (Integer[]) mDelayList.toArray(
          new Integer[0]);

      if (imgs.length > 0) {
        mImages = imgs;
        mDelays = delays;
      }
      return true;
    }

    public int getFrameCount() {
      // Forces a full decode, so the count covers every frame up to mMaxFrames, or 1 when nothing
      // was decoded.
      createFrames(true);
      return mImages.length;
    }

    public int getOriginalWidth() {
      // A first-frame decode is enough because addImage records the size with each frame; the
      // value stays 0 when no frame was decoded.
      createFrames(false);
      return mOrigWidth;
    }

    public int getOriginalHeight() {
      createFrames(false);
      return mOrigHeight;
    }

    BufferedImage getFirstFrame() {
      if (mHaveFirstFrame == false) {
        createFrames(false);
      }
      return mImages[0];
    }

    /**
     * Index 0 needs only a first-frame decode; any other index forces a full decode and is
     * clamped, so with 5 frames getImage(9) returns frame 4 and getImage(-2) returns frame 0.
     */
    public BufferedImage getImage(int i) {
      if (i == 0) {
        return getFirstFrame();
      }

      if (mRendered == false) {
        createFrames(true);
      }

      if (i < 0) {
        i = 0;
      }
      if (i >= mImages.length) {
        i = mImages.length - 1;
      }

      return mImages[i];
    }

    public int getFrameDuration(int i) {
      if (mRendered == false) {
        createFrames(true);
      }
      // Entry i is the gap measured after frame i; an index past the recorded gaps reports 0.
      if (i >= mDelays.length) {
        return 0;
      }

      return mDelays[i].intValue();
    }

    /**
     * Records the gap since the previous call before checking the cap, then converts the frame,
     * stretches it when needed, and stores it. Returns false to end the decode once the cap is
     * reached or only the first frame was wanted. Example: frames arriving 40 ms and then 300 ms
     * apart record the delays 150 and 300.
     */
    private boolean addImage(Image img) {
      long now = System.currentTimeMillis();
      if (mCurTime > 0) {
        long delta = now - mCurTime;
        if (delta < MIN_FRAME_DELAY) {
          delta = MIN_FRAME_DELAY;
        }
        mDelayList.add(new Integer( (int) delta));
      }
      mCurTime = now;

      if (mImageCount >= mMaxFrames) {
        return false;
      }

      // The size of the most recent frame is what the size getters report.
      mOrigWidth = img.getWidth(null);
      mOrigHeight = img.getHeight(null);
      BufferedImage bi = ImageUtils.toBufferedImage(img);

      if ( (mScaledWidth > 0) && (mScaledHeight > 0)) {
        bi = ImageUtils.stretchToFit(bi, mScaledWidth, mScaledHeight);
      }
      mList.add(bi);
      mImageCount++;
      mHaveFirstFrame = true;
      if (mGetAllFrames == false) {
        return false;
      }

      return true;
    }
  } // class SyncLoader

  //====================================================================//
  //                Asynchronous GIF animation                          //
  //====================================================================//

  class AsyncLoader
      implements Loader, ImageObserver {

    private BufferedImage mAsyncImage; // The single-frame image
    /**
     * Stays fixed while mAsyncImage changes with later frames, so index 0 keeps showing the first
     * frame.
     */
    private BufferedImage mFirstFrame; // A copy of the first loaded frame

    private int mOrigWidth = -1;
    private int mOrigHeight = -1;

    // The image data to be processed
    private byte[] mImageData;

    /**
     * Set when a frame, the full image or an error arrives; reload clears it and waiters check it
     * under this loader's monitor.
     */
    private boolean _done;

    AsyncLoader() {
      mAsyncImage = null;
      mFirstFrame = null;
    }

    public int getOriginalWidth() {
      // When the width is still unknown, waits for the current decode to finish; it stays -1 if
      // the toolkit never reported it.
      if (mOrigWidth < 0) {
        synchronized (this) {
          while (_done == false) {
            Utils.waitFor(this, 5000);
          }
        }
      }
      return mOrigWidth;
    }

    public int getOriginalHeight() {
      if (mOrigHeight < 0) {
        synchronized (this) {
          while (_done == false) {
            Utils.waitFor(this, 5000);
          }
        }
      }
      return mOrigHeight;
    }

    /**
     * Returns the placeholder before any frame arrives; index 0 gives the stored first frame and
     * every other index the latest frame.
     */
    public BufferedImage getImage(int i) {
      if (mAsyncImage == null) {
        return EMPTY_IMAGE;
      }
      if (i == 0) {
        return mFirstFrame;
      }

      return mAsyncImage;
    }

    /**
     * The animation is exposed as one changing image rather than as a list of frames.
     */
    public int getFrameCount() {
      return 1;
    }

    public int getFrameDuration(int i) {
      return mDuration;
    }

    public boolean load(byte[] b) {
      mImageData = b;
      reload();
      return true;
    }

    /**
     * Null or empty data leaves the current image as it is. If prepareImage reports the image
     * complete and no update has set _done, the frame is captured here; otherwise the loop waits
     * on this loader in 5000 ms slices until imageUpdate sets _done. Exceptions are printed.
     */
    public synchronized void reload() {
      if ( (mImageData == null) || (mImageData.length == 0)) {
        return;
      }
      _done = false;
      // Clearing the copy makes the next delivered frame the new first frame, for example at a new
      // scaled size.
      mFirstFrame = null;
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Image image;
      // let the observer do the rest...
      try {
        image = toolkit.createImage(mImageData);
        if (toolkit.prepareImage(image, -1, -1, this) == true) {
          if (_done == false) {
            mAsyncImage = ImageUtils.toBufferedImage(image);
            if ( (mScaledWidth > 0) && (mScaledHeight > 0)) {
              mAsyncImage = ImageUtils.stretchToFit(mAsyncImage, mScaledWidth,
                  mScaledHeight);
            }
            if (mFirstFrame == null) {
              mFirstFrame = ImageUtils.copyBufferedImage(mAsyncImage);
            }
            _done = true;
          }
        }
        else {
          // Wait for completion.
          for (; ; ) {
            if (_done == true) {
              break;
            }
            synchronized (this) {
              Utils.waitFor(this, 5000);
            }
          }
        }
      } catch (Exception e) {
        System.out.println("Reload exception:" + e.getMessage());
      }
    }

    //================= IMAGE OBSERVER (FOR ASYNC LOAD) ===================//

    public boolean imageUpdate(Image img,
                               int flags,
                               int x, int y,
                               int width, int height) {
      // The toolkit reports width and height as soon as it knows them, which is where the size
      // getters get their values.
      if ( (flags & ImageObserver.WIDTH) != 0) {
        mOrigWidth = width;
      }
      if ( (flags & ImageObserver.HEIGHT) != 0) {
        mOrigHeight = height;
      }
      // Each delivered frame replaces mAsyncImage; the first one wakes the waiters, and listeners
      // are refreshed after the lock is released.
      if ( (flags & (ImageObserver.ALLBITS | ImageObserver.FRAMEBITS)) != 0) {
        synchronized (this) {
          mAsyncImage = ImageUtils.toBufferedImage(img);
          if ( (mScaledWidth > 0) && (mScaledHeight > 0)) {
            mAsyncImage = ImageUtils.stretchToFit(mAsyncImage, mScaledWidth,
                mScaledHeight);
          }
          if (mFirstFrame == null) {
            mFirstFrame = ImageUtils.copyBufferedImage(mAsyncImage);
          }
          if (_done == false) {
            _done = true;
            this.notifyAll(); // notify anybody who's waiting.
          }
        }
        notifyAnimationListeners();
      }
      if ( (flags & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0) {
        System.out.println("ERROR loading GIF");
        synchronized (this) {
          if (_done == false) {
            _done = true;
            this.notifyAll(); // notify anybody who's waiting.
          }
        }
      }
      // Keeps receiving updates after a frame so later animation frames keep arriving, and stops
      // once all bits arrive or an error occurs.
      return ( (flags & (ImageObserver.ALLBITS | ImageObserver.ERROR)) == 0);
    }

  } // class AsyncLoader

  //====================================================================//

  public static class Empty
      implements BitmapAnimation {
    /**
     * A one-pixel image that starts fully transparent and is returned for every index.
     */
    BufferedImage _dot;

    public Empty() {
      _dot = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    }

    public int getOriginalWidth() {
      return 1;
    }

    public int getOriginalHeight() {
      return 1;
    }

    public int getFrameCount() {
      return 1;
    }

    public int getRepeatCount() {
      return 1;
    }

    public int getFrameDuration(int i) {
      // Every index reports -1.
      return -1;
    }

    public boolean isImage() {
      return true;
    }

    public boolean isAnimated() {
      return true;
    }

    public boolean isAsynchronous() {
      return false;
    }

    public void addRefreshListener(RefreshListener l) {
    }

    public void removeRefreshListener(RefreshListener l) {
    }

    public BufferedImage getImage(int i) {
      return _dot;
    }

    public BitmapPixels getFramePixels(int i) {
      return null;
    }

    public void setScaledSize(int w, int h) {
    }
  }

}
