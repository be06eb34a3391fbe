/*
 * Loads a fixed sequence of bitmap frames from class resources on demand and reports them through
 * the BitmapAnimation interface with per-frame delays. Each constructor takes the resource names
 * and delays up front and copies them. The bitmap array starts empty, and getFramePixels fills
 * each slot the first time its index is asked for. The original size is taken from the first
 * frame. The class gives no BufferedImage and ignores refresh listeners and scaling.
 */
package com.nokia.themes.ui.basic;

import com.nokia.wtk.util.Utils;

import java.awt.image.BufferedImage;
import java.util.Arrays;

public class ResourceBitmapAnimation implements BitmapAnimation {

    private Class resClass;
    private int frameCount;
    private String[] fileNames;
    private BitmapPixels[] bitmaps;
    private int[] delays;
    private int repeatCount = 1;


    /**
     * Every frame gets the same delay. Both arrays are cloned, so later changes to the caller's
     * arrays do not change the animation.
     */
    public ResourceBitmapAnimation(Class cls, String files[], int duration) {
        resClass = cls;
        fileNames = (String[]) files.clone();
        delays = new int[files.length];
        Arrays.fill(delays, duration);
        bitmaps = new BitmapPixels[files.length];
    }

    /**
     * One delay per file is required. Mismatched lengths are rejected before any field is set.
     */
    public ResourceBitmapAnimation(Class cls, String files[], int dur[]) {
        if (files.length != dur.length) {
            throw new IllegalArgumentException("arrays lengths don't match");
        }
        resClass = cls;
        fileNames = (String[]) files.clone();
        delays = (int[]) dur.clone();
        bitmaps = new BitmapPixels[files.length];
    }


    public int getFrameCount() {
        return bitmaps.length;
    }


    public int getFrameDuration(int i) {
        return delays[i];
    }


    public boolean isImage() {
        return false;
    }


    public boolean isAnimated() {
        // A single frame, or none, counts as a still image.
        return getFrameCount() > 1;
    }


    public boolean isAsynchronous() {
        return false;
    }


    public void addRefreshListener(BitmapAnimation.RefreshListener l) {
    }


    public void removeRefreshListener(BitmapAnimation.RefreshListener l) {
    }

    /**
     * There is no BufferedImage form. Pixels come only from getFramePixels.
     */
    public BufferedImage getImage(int i) {
        return null;
    }

    /**
     * Loads frame 0 if it is not yet cached, so asking for the size can cause the first resource
     * load.
     */
    public int getOriginalWidth() {
        return getFramePixels(0).getWidth();
    }


    public int getOriginalHeight() {
        return getFramePixels(0).getHeight();
    }


    public void setScaledSize(int w, int h) {
    }


    protected Class getResClass() {
        return resClass;
    }

    protected BitmapPixels loadBitmap(String name) {
        return BitmapPixels.loadBitmap(getResClass(), name);
    }


    /**
     * Loads lazily and caches the result in bitmaps[i].
     */
    public BitmapPixels getFramePixels(int i) {
        if (bitmaps[i] == null) {
            if (fileNames[i] != null) {
                bitmaps[i] = loadBitmap(fileNames[i]);
            }
            for (int j = i + 1; j < frameCount; j++) {
                if (Utils.equals(fileNames[j], fileNames[i])) {
                    bitmaps[j] = bitmaps[i];
                    fileNames[j] = null;
                }
            }
            // Clearing the name marks the slot as handled. A later call that finds bitmaps[i]
            // still null skips loading and returns null.
            fileNames[i] = null;
        }
        return bitmaps[i];
    }


    public int getRepeatCount() {
        return repeatCount;
    }


    public void setRepeatCount(int count) {
        repeatCount = count;
    }

}
