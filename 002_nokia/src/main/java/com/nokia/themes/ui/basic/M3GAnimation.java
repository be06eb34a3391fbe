/*
 * Wraps a NativeImage scene as a square frame animation, rendering frames on demand and caching
 * each one as an ARGB BufferedImage. The frame count is fixed at construction (24 by default), and
 * every frame reports the same duration.
 */
package com.nokia.themes.ui.basic;

import com.nokia.m3g.NativeImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * M3GAnimation support
 */
public class M3GAnimation implements BitmapAnimation {
    private static final int INFINITY = 0xEFFE;
	private static final BitmapPixels EMPTY_FRAME = new BitmapPixels();
    private NativeImage mM3gImage;
    private BufferedImage mImageList[];
    private int mWidth, mHeight;
	private boolean mLoadedImage = false;
	private static final int DEFAULT_DURATION = 400;
	private static final int DEFAULT_COUNT = 24;
	private int mDuration = DEFAULT_DURATION;
	
	public M3GAnimation(int width, int height) {
		this(width, height, DEFAULT_COUNT);
	}
	public M3GAnimation(int width, int height, int frameCount) {
        // Both sides take the smaller of width and height, so 40x30 becomes 30x30.
        mWidth = width > height ? height : width;
        mHeight = height > width ? width : height;
        mM3gImage = new NativeImage(mWidth, mHeight);
        
        mImageList = new BufferedImage[frameCount];
	}
	
	public M3GAnimation(Class resClass, String name, int width, int height) {
		this(width, height, DEFAULT_COUNT);
		InputStream in = resClass.getResourceAsStream(name);
		if (in != null) {
			// A load failure is ignored and leaves the animation unloaded; a missing resource
			// skips loading.
			try {
				mM3gImage.load(in);
				mM3gImage.render(0);
				mLoadedImage = true;
			} catch (IOException ex) {
			}
		}
	}
	
	public void load(File file) throws IOException {
		mM3gImage.load(file);
		mLoadedImage = true;
	}
	
	public int getFrameCount() {
		return mImageList.length;
	}
	
	public boolean isImage() {
		return true;
	}
	
	public int getFrameDuration(int currentFrameIdx) {
		return mDuration;
	}
	
	public void setFrameDuration(int duration) {
		mDuration = duration;
	}
	
	public BitmapPixels getFramePixels(int frameIdx) {
		return EMPTY_FRAME;
	}
	
	public BufferedImage getImage(int frameIdx) {
		// Out-of-range indices clamp to the first or last frame.
		if (frameIdx >= mImageList.length) {
			frameIdx = mImageList.length - 1;
		} else if (frameIdx < 0) {
			frameIdx = 0;
		}
		// Each frame renders only once: render gets frameIdx * mDuration, so frame 3 at 400 uses
		// 1200, and a later setFrameDuration does not change frames already cached.
		if (mImageList[frameIdx] == null) {
			mM3gImage.render(frameIdx*mDuration);
			int pixels[] = mM3gImage.getRGB(0, 0, mWidth, mHeight, null, 0, mWidth);
			BufferedImage image = new BufferedImage(mWidth, mHeight, BufferedImage.TYPE_INT_ARGB);
			image.setRGB(0, 0, mWidth, mHeight, pixels, 0, mWidth);
			mImageList[frameIdx] = image;
		}
		return mImageList[frameIdx];
	}
	public int getRepeatCount() {
		return 1;
	}
}
