package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.util.BMPImage;
import com.nokia.wtk.util.IOUtils;
import com.nokia.wtk.util.Trace;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

/**
 * A raw bitmap with direct access to pixel data. Like a light-weight
 * BufferedImage.
 * 
 */

public class BitmapPixels {

	/** A zero-sized bitmap. */
	public final static BitmapPixels EMPTY = new BitmapPixels();
	/**
	 * Shared empty array, used by the no-data constructor and for null byte input.
	 */
	private final static int[] NOTHING = new int[0];

	/** The width of this bitmap. */
	private int width;
	/** The height of this bitmap. */
	private int height;
	/** The raw data represented as 24 bit RGB pixels. */
	private int[] pixels;

	/**
	 * Create a new bitmap of specified width and height.
	 * 
	 * @param w
	 *            the width of this bitmap
	 * @param h
	 *            height of this bitmap
	 * @param values
	 *            pixel values that the new bitmap takes.
	 */
	public BitmapPixels(int w, int h, int[] values) {
		// The array is kept as is, not copied, so writes by the caller or through getPixels show
		// up in this bitmap.
		this.width = w;
		this.height = h;
		this.pixels = values;
	}

	/**
	 * Create a new bitmap of specified width and height.
	 * 
	 * @param w
	 *            the width of this bitmap
	 * @param h
	 *            height of this bitmap
	 * @param data
	 *            bytes that the new bitmap takes.
	 */
	public BitmapPixels(int w, int h, byte[] data) {
		this.width = w;
		this.height = h;
		this.pixels = bytesToInts(data);
	}

	/** Create a new bitmap of no data. */
	public BitmapPixels() {
		this(0, 0, NOTHING);
	}

	/** Create a bitmap that shares the bmp's data. */
	public BitmapPixels(BMPImage bmp) {
		// Uses whatever array bmp.getPixels() returns, without copying it.
		this(bmp.getWidth(), bmp.getHeight(), bmp.getPixels());
	}

	// Accessors

	/** The width of this bitmap (pixels). */
	public int getWidth() {
		return width;
	}

	/** The height of this bitmap (pixels). */
	public int getHeight() {
		return height;
	}

	/**
	 * Get the raw data represented as 24 bit RGB pixels.
	 * 
	 * @return can be read, or written to, elsewhere
	 */
	public int[] getPixels() {
		return pixels;
	}

	// Drawing

	/**
	 * Paint this into a canvas at specifed location.
	 * 
	 * @param g
	 *            the canvas to draw into
	 * @param x
	 *            target's coordinate for upper left corner of this bitmap
	 * @param y
	 *            target's coordinate
	 */
	public void paint(NokiaGraphics g, int x, int y) {
		g.putPixels(x, y, pixels, width, -1);
	}

	// Loading

	/**
	 * Load a bitmap from same location as given cls. Loads either a BMP or an
	 * image or returns an empty bitmap.
	 * 
	 * @param resClass
	 *            a resource package location
	 * @param name
	 *            the bitmap's name
	 */
	public static BitmapPixels loadBitmap(Class resClass, String name) {
		// A missing resource or a decoding error gives an empty bitmap, never null. The stream is
		// closed either way.
		InputStream in = resClass.getResourceAsStream(name);
		if (in != null) {
			try {
				// The format is chosen by file extension, case-sensitively. Anything else, e.g.
				// "icon.PNG", is parsed as BMP.
				if (name.endsWith(".jpg") || name.endsWith(".gif")
						|| name.endsWith(".png")) {
					return convertImage(in);
				} else {
					return new BitmapPixels(new BMPImage(in));
				}
			} catch (Exception x) {
				Trace.printStackTrace(x);
			} finally {
				try {
					in.close();
				} catch (IOException x) {
					// ignored
				}
			}
		}
		// the icon is missing, return nada
		return new BitmapPixels();
	}

	/**
	 * Converts a GIF, JPG or PNG to a BitmapPixels.
	 * 
	 * @return BMP with pixels converted to from image
	 */
	public static BitmapPixels convertImage(InputStream in) {
		try {
			byte[] data = IOUtils.readStream(in);
			// ImageIcon waits for decoding to finish, so the width and height are known here.
			ImageIcon icon = new ImageIcon(data);
			Image img = icon.getImage();
			// The image is redrawn into ARGB so that getRGB returns alpha-carrying pixels in
			// row-major order, one row per width.
			BufferedImage bi = new BufferedImage(img.getWidth(null), img
					.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = bi.createGraphics();
			g2.drawImage(img, null, null);
			g2.dispose();
			int[] pixels = bi.getRGB(0, 0, bi.getWidth(), bi.getHeight(), null,
					0, bi.getWidth());
			return new BitmapPixels(bi.getWidth(), bi.getHeight(), pixels);
		} catch (IOException ex) {
			// couldn't read the stream
		}
		return new BitmapPixels(); // couldn't load
	}

	private static int[] bytesToInts(byte[] arr) {
		if (arr == null) {
			return NOTHING;
		}
		// Four bytes make one int, and trailing bytes are dropped. E.g. 10 bytes give 2 ints.
		int[] rtn = new int[arr.length / 4];

		for (int x = 0; x < rtn.length; x++) {
			int tempInt = bytesToOneInt(arr, x * 4);
			if (arr.length < (x * 4 + 4)) {
				break;
			}
			rtn[x] = tempInt;
		}
		return rtn;
	}

	/** Assemble a little-endian int from four bytes; -1 if too few remain. */
	private static int bytesToOneInt(byte[] arr, int start) {
		if (arr.length < (start + 4)) {
			return -1;
		} else {

			int byte1 = arr[start] & 0xFF;
			int byte2 = arr[start + 1] & 0xFF;
			int byte3 = arr[start + 2] & 0xFF;
			int byte4 = arr[start + 3];

			// Little-endian: bytes 01 02 03 04 give 0x04030201. byte4 needs no mask because the
			// shift by 24 discards its sign-extended bits.
			return byte1 | byte2 << 8 | byte3 << 16 | byte4 << 24;
		}
	}

}
