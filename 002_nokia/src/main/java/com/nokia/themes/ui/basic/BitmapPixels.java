/*
 * Holds a bitmap as a width, a height and a flat int array of pixels, built from ints, from raw
 * bytes or from a decoded BMPImage. It paints by handing the array to NokiaGraphics.putPixels with
 * the width as the row stride.
 */
package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.util.BMPImage;

/**
 * Bitmap paintable class
 */
public class BitmapPixels {
	public static final BitmapPixels EMPTY = new BitmapPixels();
	
    private static final int NOTHING[] = new int[0];
	private int width, height; 
	private int pixels[];
	
	public BitmapPixels(int width, int height, int pixels[]) {
		this.width = width;
		this.height = height;
		// The array is stored as given, not copied, and getPixels returns this same array.
		this.pixels = pixels;
	}
	
	public BitmapPixels(int width, int height, byte bytes[]) {
		this.width = width;
		this.height = height;
		this.pixels = bytesToInts(bytes);
	}
	
	public BitmapPixels() {
		this (0, 0, NOTHING);
	}
	
	public BitmapPixels(BMPImage bmp) {
		this(bmp.getWidth(), bmp.getHeight(), bmp.getPixels());
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int[] getPixels() {
		return pixels;
	}
	
	public void paint(NokiaGraphics g, int x, int y) {
		g.putPixels(x, y, pixels, width, -1);
	}
	
	private static int[] bytesToInts(byte bytes[]) {
		if (bytes == null) {
			return NOTHING;
		}

		// Each group of four bytes becomes one int, so trailing bytes are dropped: 10 bytes give 2
		// pixels.
		int ints[] = new int[bytes.length / 4];
		for (int i = 0; i < ints.length; i++) {
			// the loop bound guarantees four bytes per value, so every value is a pixel
			ints[i] = bytesToOneInt(bytes, i * 4);
		}
		return ints;
	}

	private static int bytesToOneInt(byte bytes[], int startIndex) {
		if (bytes.length < startIndex + 4) {
			return -1;
		}
		// Bytes are joined little-endian, so 0x01, 0x02, 0x03, 0x04 give 0x04030201.
		return (bytes[startIndex] & 0xFF) | ((bytes[startIndex + 1] & 0xFF) << 8)
				| ((bytes[startIndex + 2] & 0xFF) << 16) | ((bytes[startIndex + 3] & 0xFF) << 24);
	}
}
