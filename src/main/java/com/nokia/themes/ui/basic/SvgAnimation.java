/*
 * Wraps an SVGPlayer that renders frames on its own and reports them through an ImageObserver. The
 * observer records the reported width and height. On each frame or completion update it takes the
 * player's current image, drawn into a fixed-size buffer when a scaled size is set, stores it as
 * imageBuffer, and refreshes the listeners. getImage hands out that latest buffer. Adding the
 * first listener starts the player, and removing the last one stops it.
 */
package com.nokia.themes.ui.basic;

import com.nokia.svg.SVGPlayer;
import com.nokia.themes.util.ImageUtils;
import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.IOUtils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 *
 * SVG animator class that uses the SVGPlayer class to do the actual work.
 */
public class SvgAnimation implements BitmapAnimation {

    private static final int FIRST_REAL_FRAME = 2;

    public SvgAnimation(byte[] imageData) throws IOException {
        // The observer is installed before start() and load() are called, so it is in place for
        // every update the player reports after that.
        this.player.setImageObserver(new ImageObserver() {

            @Override
            public boolean imageUpdate(final Image img, final int flags,
                    final int x, final int y, final int width, final int height) {
                // Only the dimension whose flag is set is updated. A later setScaledSize
                // overwrites both values.
                if ((flags & ImageObserver.WIDTH) != 0) {
                    mOrigWidth = width;
                }
                if ((flags & ImageObserver.HEIGHT) != 0) {
                    mOrigHeight = height;
                }
                // Frame and completion bits mean new pixels are ready. The swap happens under the
                // instance lock that getImage also holds, so a caller never sees a half-updated
                // imageBuffer.
                if ((flags & (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0) {
                    synchronized (SvgAnimation.this) {
                        SvgAnimation.this.imageBuffer = getNewPlayerImage();
                        if (mFirstFrame == null && SvgAnimation.this.mPg == FIRST_REAL_FRAME) {
                            mFirstFrame = ImageUtils.copyBufferedImage(SvgAnimation.this.imageBuffer);
                        }
                    }
                    // Listeners are refreshed after imageBuffer has been replaced, so a refresh
                    // that calls getImage gets the new frame.
                    notifyAnimationListeners();
                }
                // As the ImageObserver contract requires, this returns false once ALLBITS or ERROR
                // is reported, to ask for no further updates, and true otherwise.
                return (flags & (ImageObserver.ALLBITS | ImageObserver.ERROR)) == 0;
            }
        });
        this.start();
        this.load(imageData);
    }

    /**
     * Use this method to manually start the svg animation.
     */
    public void start() {
        // The isRunning check makes repeated calls harmless. origView is invoked only when the
        // player is actually being started.
        if (!this.player.isRunning()) {
            this.player.origView();
            this.player.start();
        }
    }

    /**
     * Use this method to manually stop the svg animation.
     */
    public void stop() {
        if (this.player.isRunning()) {
            this.player.stop();
        }
    }

    /**
     * Plays the buffer of an svg file.
     *
     * @throws IOException in case of errors.
     */
    private void load(byte[] imageData) throws IOException {
        this.player.load(imageData);
    }

    /**
     * Plays an svg file.
     *
     * @throws IOException in case of file errors.
     */
    private void load(File f) throws IOException {
        // A FileNotFoundException is rethrown as a plain IOException that carries only its
        // message.
        try {
            final FileInputStream in = new FileInputStream(f);
            final byte[] data = IOUtils.readStream(in);
            in.close();
            this.load(data);
        } catch (FileNotFoundException ex) {
            throw new IOException(ex.getMessage());
        } catch (IOException ex) {
            throw ex;
        }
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
        return 1;
    }

    /**
     * Returns -1 because frames have no fixed timing here. New frames arrive through the observer
     * instead.
     */
    @Override
    public int getFrameDuration(int i) {
        return -1;
    }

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
     * Tells if animation is asynchronous.
     */
    @Override
    public boolean isAsynchronous() {
        return true;
    }

    @Override
    public void addRefreshListener(BitmapAnimation.RefreshListener l) {
        // The first listener starts the player and gets an immediate refresh, so it can draw
        // whatever image is current. Duplicate listeners are ignored.
        if (listeners == null) {
            listeners = new RefreshListener[]{l};
            this.start();
            notifyAnimationListeners();
        } else {
            if (ArrayUtils.contains(listeners, l)) {
                return;
            }
            listeners = (RefreshListener[]) ArrayUtils.add(listeners, l);
        }

    }

    @Override
    public void removeRefreshListener(BitmapAnimation.RefreshListener l) {
        // Removing the last registered listener stops the player. Removing a listener that is not
        // registered does nothing.
        if (listeners != null) {
            if (listeners.length == 1) {
                if (listeners[0] == l) {
                    listeners = null;
                    this.stop();
                }
            } else {
                listeners = (RefreshListener[]) ArrayUtils.remove(listeners, l);
            }
        }
    }

    /**
     * Notify all the registered listeners about the new frame.
     */
    private synchronized void notifyAnimationListeners() {
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                if (listeners[i] != null) {
                    listeners[i].refresh();
                }
            }
        }
    }

    @Override
    public BitmapPixels getFramePixels(final int i) {
        return EMPTY_FRAME;
    }

    @Override
    public int getRepeatCount() {
        return 0;
    }

    @Override
    public synchronized BufferedImage getImage(int i) {
        // Until the player delivers a frame, this returns a 1x1 fully transparent image instead of
        // null.
        if (this.imageBuffer == null) {
            return DUMMY_IMAGE;
        }
        // Frame 0 returns the saved copy when one exists. Every other index, and frame 0 without a
        // copy, gets the latest frame.
        if (i == 0 && mFirstFrame != null) {
            return mFirstFrame;
        }
        return this.imageBuffer;
    }

    /**
     * With a scaled size set, the same scaledImage object is redrawn on every frame. The image
     * handed out earlier therefore changes in place, which is why the first frame is kept as a
     * separate copy. For example, a 200x100 player image maps source corners (0,0)-(199,99) onto
     * (0,0)-(99,49) of a 100x50 buffer.
     */
    private BufferedImage getNewPlayerImage() {
        BufferedImage image = this.player.getImage();
        if (this.scaledImage != null) {
            final Graphics2D g = this.scaledImage.createGraphics();
            g.drawImage(image, 0, 0, this.scaledImage.getWidth() - 1, this.scaledImage.getHeight() - 1,
                    0, 0, image.getWidth() - 1, image.getHeight() - 1, null);
            g.dispose();
            image = this.scaledImage;
        }
        return image;
    }

    @Override
    public synchronized void setScaledSize(int w, int h) {
        // The original size now reports the scaled size. The saved first frame is dropped because
        // it has the old dimensions.
        this.scaledImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        this.imageBuffer = getNewPlayerImage();
        mOrigWidth = w;
        mOrigHeight = h;
        mFirstFrame = null;
        notifyAnimationListeners();
    }
    private static final BitmapPixels EMPTY_FRAME = new BitmapPixels();
    /**
     * Newly created ARGB pixels are zero, so this placeholder is fully transparent.
     */
    private static final BufferedImage DUMMY_IMAGE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    private BufferedImage imageBuffer;
    private BufferedImage scaledImage;
    /**
     * Copy of the first real frame delivered by the player, returned for
     * frame index 0.
     */
    private BufferedImage mFirstFrame;
    private SVGPlayer player = new SVGPlayer();
    private int mOrigWidth = -1;
    private int mOrigHeight = -1;
    private int mPg = 1;
    private RefreshListener[] listeners;
}
