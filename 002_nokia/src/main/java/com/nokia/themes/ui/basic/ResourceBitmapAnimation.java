/*
 * Plays a sequence of image resources as frames, loading each resource only when its frame is
 * first requested and caching the resulting BitmapPixels. Names ending in .jpg or .gif are decoded
 * through AWT and all others as BMP, and a failure yields an empty bitmap rather than an
 * exception. Unlike the image-based animations, isImage is false and frames come only from
 * getFramePixels.
 */
package com.nokia.themes.ui.basic;

import com.nokia.themes.util.BMPImage;
import com.nokia.wtk.util.IOUtils;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.swing.ImageIcon;

/**
 * Resource bitmap animation
 */
public class ResourceBitmapAnimation implements BitmapAnimation {
    private Class resClass;
    private String fileNames[];
    private int delays[];
    private int frameCount;
    private BitmapPixels bitmaps[];
    private int repeatCount = 1;
    
    public ResourceBitmapAnimation(Class resClass, String fileNames[], int delay) {
        this.resClass = resClass;
        // The arrays are cloned, so later changes to the caller's arrays do not affect the
        // animation.
        this.fileNames = (String[])fileNames.clone();
        this.delays = new int[fileNames.length];
        Arrays.fill(delays, delay);
        this.bitmaps = new BitmapPixels[fileNames.length];
    }

    public ResourceBitmapAnimation(Class resClass, String fileNames[], int delays[]) {
        // Each frame needs its own delay, so the two arrays must be the same length.
        if (fileNames.length != delays.length)
            throw new IllegalArgumentException("arrays lengths don't match");
        this.resClass = resClass;
        this.fileNames = (String[])fileNames.clone();
        this.delays = (int[])delays.clone();
        this.bitmaps = new BitmapPixels[fileNames.length];
    }

    public int getFrameCount() {
        return bitmaps.length;
    }

    public int getFrameDuration(int frameIdx) {
        return delays[frameIdx];
    }
    
    public boolean isImage() {
    	return false;
    }

    public BufferedImage getImage(int frameIdx) {
    	return null;
    }
    
    protected Class getResClass() {
        return resClass;
    }

	protected BitmapPixels loadBitmap(String fileName) {
		InputStream is = getResClass().getResourceAsStream(fileName);
		if (is != null) {
			try {
				// Suffix matching is case-sensitive, so a name ending in .JPG is read as BMP.
				if (fileName.endsWith(".jpg") || fileName.endsWith(".gif") ) {
					//JPEG and GIF are decoded through AWT
					return convertImage(is);
				} else {
					return new BitmapPixels(new BMPImage(is));
				}
			} catch (Exception e) {
				// Any decoding exception is traced and falls through to an empty bitmap; the
				// stream is closed either way.
				Trace.printStackTrace(e);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return new BitmapPixels();
	}	
	
    public static BitmapPixels convertImage(InputStream is) {
		try {
			byte bytes[] = IOUtils.readStream(is);
			// ImageIcon waits for the image to finish loading, so the width and height read next
			// are final.
			ImageIcon icon = new ImageIcon(bytes);
			Image image = icon.getImage();
			BufferedImage fixedImg = new BufferedImage(
					image.getWidth(null), image.getHeight(null),
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = fixedImg.createGraphics();
			g2d.drawImage(image, null, null);
			g2d.dispose();
			// Pixels come out in row-major order with a scan width equal to the image width, which
			// matches the stride BitmapPixels paints with.
			int pixels[] = fixedImg.getRGB(0, 0, fixedImg.getWidth(), fixedImg.getHeight(), null, 0, fixedImg.getWidth());
			return new BitmapPixels(fixedImg.getWidth(), fixedImg.getHeight(), pixels);
		} catch (IOException e) {
		}
    	return new BitmapPixels();
    }
    
    public BitmapPixels getFramePixels(int frameIdx) {
        // A frame loads on its first request and its file name is then cleared, so later calls
        // return the cached bitmap.
        if (bitmaps[frameIdx] == null) {
            if (fileNames[frameIdx] != null)
                bitmaps[frameIdx] = loadBitmap(fileNames[frameIdx]);
            // copy to other animation frames too

            for (int i = frameIdx + 1; i < frameCount; i++)
                if (Utils.equals(fileNames[i], fileNames[frameIdx])) {
                    bitmaps[i] = bitmaps[frameIdx];
                    fileNames[i] = null;
                }

            fileNames[frameIdx] = null;
        }

        return bitmaps[frameIdx];
    }

	public int getRepeatCount() {
		return repeatCount;
	}
	
	public void setRepeatCount(int count) {
		repeatCount = count;
	}
}
