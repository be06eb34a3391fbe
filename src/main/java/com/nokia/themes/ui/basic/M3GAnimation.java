package com.nokia.themes.ui.basic;

import com.nokia.m3g.NativeImage;
import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.IOUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * M3G animation class. The animation can be configured to do a redraw at an
 * interval, or only when a listener is present. Also, the size can be
 * configured.
 *
 * If it is specified that it is an animation, a background thread will do the
 * rendering while a refresh listener is present.
 */
public class M3GAnimation implements BitmapAnimation {

    /**
     * Reported as the frame count of async animations in place of a real count.
     */
    private static final int INFINITE = 0xEFFE;
    /**
     * Time multiplier applied when rendering frames by index.
     */
    private static final int SPEED_FACTOR = 2;
    private static final BitmapPixels EMPTY_FRAME = new BitmapPixels();
    /**
     * Default image duration, 200 ms.
     */
    private static final int DEFAULT_DURATION = 200;
    /**
     * How many frames to draw by default for image animations.
     */
    private static final int DEFAULT_COUNT = 30;
    private static final int DEFAULT_WIDTH = 340;
    private static final int DEFAULT_HEIGHT = 340;

    private NativeImage mM3gImage;
    private BufferedImage mImageList[];
    private boolean mLoadedImage = false;
    private int mDuration = DEFAULT_DURATION;
    private int mWidth, mHeight;
    private int mOrigWidth, mOrigHeight;
    private byte[] mData;
    /**
     * Signals that this is a animation that is rendered by a background
     * thread.
     *
     */
    private boolean mIsAsync = true;
    /**
     * Flag that signals that first frame is rendered from
     * {@link #getImage(int)} call, to make sure that it is not rendered twice
     */
    private boolean mRenderedFirst = false;
    /**
     * Thread used for rendering the native images that have the individual
     * frames of the asynchronous animation.
     *
     */
    private volatile Thread mAsyncThread = null;
    /**
     * A flag that tells if listeners are present.
     *
     */
    private volatile boolean mHasListeners = false;
    /**
     * A flag that tells if the async rendering thread is running.
     *
     */
    private volatile boolean mAsyncRunning;
    /**
     * Used for rendering only the asynchronous animations
     * (mIsAsync must == true).
     */
    private BufferedImage mTransBuf;
    /**
     * Holds a copy of the first frame, rendered at time 0 when
     * {@link #getImage(int)} is first called, so that requesting frame 0
     * does not return a frame rendered by the async thread.
     */
    private BufferedImage mFirstFrame = null;

    private static final int M3G_TRANSPARENT_PIXEL = 0xFFFFFFFF;
    /**
     * Listeners for both sync and async animations.
     *
     */
    private BitmapAnimation.RefreshListener[] mListeners;

    public M3GAnimation(int w, int h, int frameCount) {
        setCanvasSize(w, h);
        // The original size stays -1 until setScaledSize sets it.
        mOrigWidth = -1;
        mOrigHeight = -1;
        mImageList = new BufferedImage[frameCount];
        mAsyncRunning = false;
    }

    public M3GAnimation(int w, int h) {
        this(w, h, DEFAULT_COUNT);
    }

    public M3GAnimation(Class cl, String name, int w, int h) {
        this(w, h, DEFAULT_COUNT);
        // A missing resource gives a null stream, and load ignores it. Read errors are dropped, so
        // the instance stays empty.
        InputStream in = cl.getResourceAsStream(name);
        try {
            load(in);
        } catch (IOException ex) {
        }
    }

    public M3GAnimation(InputStream in) throws IOException {
        this(DEFAULT_WIDTH, DEFAULT_HEIGHT, DEFAULT_COUNT);
        load(in);
    }

    public void load(InputStream in) throws IOException {
        if (in != null) {
            try {
                mData = IOUtils.readStream(in);
                reload();
            } catch (IOException ex) {
                throw ex;
            }
        }
    }

    private synchronized void reload() {
        if (mData != null) {
            mRenderedFirst = false;
            // Clearing the cache makes every sync frame render again from the reloaded data.
            for (int i = 0; i < mImageList.length; i++) {
                mImageList[i] = null;
            }
            try {
                mM3gImage.loadBytes(mData);
                // Renders frame 0 straight away. For async animations this also fills mFirstFrame
                // and mTransBuf.
                getImage(0);
                mLoadedImage = true;
            } catch (IOException ex) {
                System.out.println("Could not reload M3G data");
            }
        }
    }

    public void load(File f) throws IOException {
        load(new FileInputStream(f));
    }

    @Override
    public int getOriginalWidth() {
        return mOrigWidth;
    }

    @Override
    public int getOriginalHeight() {
        return mOrigHeight;
    }

    @Override
    public int getFrameCount() {
        if (this.isAsynchronous()) {
            return INFINITE;
        }
        return mImageList.length;
    }

    /**
     * Check if animation is used as an image.
     */
    @Override
    public boolean isImage() {
        return true;
    }

    /**
     * Always true, the image could be asynchronous or more frames could be
     * added.
     */
    @Override
    public boolean isAnimated() {
        return true;
    }

    /**
     * Tells if animation is asynchronous. Affects also the behaviour of
     * {@link #getFrameCount()}.
     *
     */
    @Override
    public boolean isAsynchronous() {
        return mIsAsync;
    }

    @Override
    public synchronized void addRefreshListener(BitmapAnimation.RefreshListener l) {
        if (mListeners == null) {
            mListeners = new BitmapAnimation.RefreshListener[]{l};
            mHasListeners = true;
        } else {
            // Duplicate listeners are ignored. Registering does not trigger a refresh.
            if (ArrayUtils.contains(mListeners, l)) {
                return;
            }
            mListeners = (BitmapAnimation.RefreshListener[]) ArrayUtils.add(mListeners, l);
        }
    }

    @Override
    public synchronized void removeRefreshListener(BitmapAnimation.RefreshListener l) {
        if (mListeners != null) {
            if (mListeners.length == 1) {
                if (mListeners[0] == l) {
                    mListeners = null;
                    mHasListeners = false;
                }
            } else {
                mListeners = (BitmapAnimation.RefreshListener[]) ArrayUtils.remove(mListeners, l);
            }
        }
    }

    @Override
    public int getFrameDuration(int i) {
        return mDuration;
    }

    public void setFrameDuration(int dur) {
        mDuration = dur;
    }

    public void setScaledSize(int w, int h) {
        if (w == mWidth && h == mHeight) {
            return;
        }
        // The canvas is resized before reload() so the data is loaded into the new native image.
        // The reported original size becomes the scaled size.
        setCanvasSize(w, h);
        mOrigWidth = w;
        mOrigHeight = h;
        mLoadedImage = false;
        reload();
    }

    /**
     * Create the drawables. This must be possible to use separately, for
     * instance to reset the sizes to original ones.
     *
     */
    private synchronized void setCanvasSize(int w, int h) {
        mWidth = w;
        mHeight = h;
        // A new NativeImage holds no data, so reload() must run after every size change.
        mM3gImage = new NativeImage(mWidth, mHeight);
        mTransBuf = new BufferedImage(mWidth, mHeight, BufferedImage.TYPE_INT_ARGB);
        mRenderedFirst = false;
    }

    @Override
    public BitmapPixels getFramePixels(int i) {
        return EMPTY_FRAME;
    }

    /**
     * Notify listeners.
     *
     */
    private void notifyAnimationListeners() {
        // The field is read once, so an add or remove that assigns a new array does not change
        // this pass.
        BitmapAnimation.RefreshListener[] refresh = mListeners;
        if (refresh != null) {
            for (int i = 0; i < refresh.length; i++) {
                if (refresh[i] != null) {
                    refresh[i].refresh();
                }
            }
        }
    }

    @Override
    public BufferedImage getImage(int i) {
        if (this.isAsynchronous()) {
            // render the first frame once, at time 0
            if (!mRenderedFirst) {
                doAsyncRender(0);
                // keep a separate copy of the first frame
                mFirstFrame = createFrame(0);
                mRenderedFirst = true;
            }
            // Frame 0 is the copy rendered at time 0. All other indexes share mTransBuf, which the
            // render thread overwrites.
            if (i == 0) {
                return mFirstFrame;
            }
            // The render thread starts only when a listener exists and a frame other than 0 is
            // requested.
            if (mHasListeners) {
                checkAsyncThread();
            }
            // Return the async buffer anyway.
            return mTransBuf;
        }
        // Range checks...:
        if (i >= mImageList.length) {
            i = mImageList.length - 1;
        } else if (i < 0) {
            i = 0;
        }
        if (mImageList[i] == null) {
            mImageList[i] = createFrame(i);
        }
        return mImageList[i];
    }

    /**
     * Do a synchronous async rendering of the M3G image.
     *
     */
    private synchronized void doAsyncRender(int ms) {
        mM3gImage.render(ms);
        int[] pixels = mM3gImage.getRGB(0, 0, mM3gImage.getWidth(),
                mM3gImage.getHeight(), null, 0, mM3gImage.getWidth());
        for (int j = 0; j < pixels.length; j++) {
            int p = pixels[j];
            // Pixels equal to opaque white (0xFFFFFFFF) become fully transparent 0.
            if (p == M3G_TRANSPARENT_PIXEL) {
                pixels[j] = 0;
            }
        }
        mTransBuf.setRGB(0, 0, mM3gImage.getWidth(), mM3gImage.getHeight(),
                pixels, 0, mM3gImage.getWidth());
    }

    /**
     * Start the async rendering thread if listeners are present and it is
     * not already running.
     *
     */
    private synchronized void checkAsyncThread() {
        // The check and the start run under the same lock, so only one render thread runs at a
        // time.
        if (mHasListeners && !mAsyncRunning) {
            mAsyncThread = createAsyncThread();
            mAsyncRunning = true;
            mAsyncThread.start();
        }
    }

    /**
     * Create the rendering thread.
     *
     */
    private Thread createAsyncThread() {
        Thread t = new Thread(new Runnable() {
            int timeCount;

            @Override
            public void run() {
                timeCount = 0;
                try {
                    while (true) {
                        // The thread exits once the last listener is removed. It clears
                        // mAsyncRunning so a later request can start a new one.
                        if (!mHasListeners) {
                            mAsyncRunning = false;
                            return;
                        }
                        doAsyncRender(timeCount);
                        notifyAnimationListeners();
                        Thread.currentThread().sleep(mDuration);
                        // Time advances by mDuration per tick, so at 200 ms the renders happen at
                        // 0, 200, 400 ms and so on.
                        timeCount += mDuration;
                    }
                } catch (Exception e) {
                    mAsyncRunning = false;
                }
            }
        });
        t.setPriority(Thread.MAX_PRIORITY);
        return t;
    }

    /**
     * Create the M3G frame at given frame index. Synchronous animations
     * always use this, and for asynchronous animations this gets called when
     * the frame is rendered by the user component and not by the separate
     * rendering thread.
     *
     */
    private synchronized BufferedImage createFrame(int i) {
        // Frame i is rendered at i * mDuration * 2 ms. At the default 200 ms, frame 3 renders at
        // 1200 ms.
        mM3gImage.render(i * mDuration * SPEED_FACTOR);
        int[] pixels = mM3gImage.getRGB(0, 0, mWidth, mHeight, null, 0, mWidth);
        for (int j = 0; j < pixels.length; j++) {
            if (pixels[j] == M3G_TRANSPARENT_PIXEL) {
                pixels[j] = 0;
            }
        }
        BufferedImage img = new BufferedImage(
                mWidth, mHeight, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, mWidth, mHeight, pixels, 0, mWidth);
        return img;
    }

    @Override
    public int getRepeatCount() {
        return 1;
    }
}
