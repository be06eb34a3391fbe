package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.util.BMPImage;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;

import java.awt.Image;
import java.awt.Insets;
import java.io.InputStream;

/**
 * Component which displays a BMPImage.
 */
public class BitmapComponent extends BasicScreenComponent {
	/**
	 * Dataclass to indicate positioning in various positions along the edges
	 * and corners
	 */
	public final static class Alignment extends com.nokia.wtk.util.Enum {
		public final static Alignment CENTER = new Alignment("CENTER");
		public final static Alignment NORTH = new Alignment("NORTH");
		public final static Alignment NORTHEAST = new Alignment("NORTHEAST");
		public final static Alignment EAST = new Alignment("EAST");
		public final static Alignment SOUTHEAST = new Alignment("SOUTHEAST");
		public final static Alignment SOUTH = new Alignment("SOUTH");
		public final static Alignment SOUTHWEST = new Alignment("SOUTHWEST");
		public final static Alignment WEST = new Alignment("WEST");
		public final static Alignment NORTHWEST = new Alignment("NORTHWEST");

		private Alignment(String id) {
			super(id);
		}
	}

	public final static Alignment CENTER = Alignment.CENTER;
	public final static Alignment NORTH = Alignment.NORTH;
	public final static Alignment NORTHEAST = Alignment.NORTHEAST;
	public final static Alignment EAST = Alignment.EAST;
	public final static Alignment SOUTHEAST = Alignment.SOUTHEAST;
	public final static Alignment SOUTH = Alignment.SOUTH;
	public final static Alignment SOUTHWEST = Alignment.SOUTHWEST;
	public final static Alignment WEST = Alignment.WEST;
	public final static Alignment NORTHWEST = Alignment.NORTHWEST;
	public final static Alignment LEFT = Alignment.WEST;
	public final static Alignment RIGHT = Alignment.EAST;
	public final static Alignment DEFAULT = Alignment.NORTHWEST;
	/** Where this bitmap is positioned when not filling this component. */
	private Alignment align = DEFAULT;
	/** Empty space surrounding this bitmap; often used for padding. */
	private Insets bitmapMargin = new Insets(0, 0, 0, 0);
	/** Cache of unchanged bitmap converted to Image. */
	private Image bitmapImage;
	/** The displayed bitmap, defaults to empty. */
	private BMPImage bitmap;
	private int transparentPixel = -1;
	private Class resClass;
	private String resPath;

	/**
	 * Construct this component.
	 * 
	 * @param w
	 *            width of this component
	 * @param h
	 *            height
	 */
	public BitmapComponent(int w, int h) {
		super(w, h);
	}

	/**
	 * Construct this component, showing a bitmap from a class's resource.
	 * 
	 * @param w
	 *            width of this component
	 * @param h
	 *            height
	 * @param cls
	 *            cls with a resource
	 */
	public BitmapComponent(int w, int h, Class cls) {
		this(w, h, cls, null);
	}

	/**
	 * Construct this component, showing a bitmap from a class's resource.
	 * 
	 * @param w
	 *            width of this component
	 * @param h
	 *            height
	 * @param cls
	 *            cls with a resource
	 * @param path
	 *            bmp resource
	 */
	public BitmapComponent(int w, int h, Class cls, String path) {
		super(w, h);
		resPath = path;
		resClass = cls;
	}

	/**
	 * Construct a component of given bitmap's size.
	 * 
	 * @param bmp
	 *            the bitmap to display
	 */
	public BitmapComponent(BMPImage bmp) {
		super(bmp.getWidth(), bmp.getHeight());
		this.bitmap = bmp;
	}

	/**
	 * Construct a component of bitmap's size, loaded from a class resource.
	 * 
	 * @param cls
	 *            cls with a resource
	 * @param path
	 *            bmp resource
	 */
	public BitmapComponent(Class cls, String path) {
		this(loadBitmap(cls, path));
	}

	/** Get the position of the bitmap if this component's larger than it. */
	public Alignment getAlignment() {
		return align;
	}

	/**
	 * Set the bitmap's location when it's smaller than this component. Does
	 * nothing if passed value is already set.
	 */
	public void setAlignment(Alignment alignment) {
		if (alignment == null) {
			alignment = DEFAULT;
		}
		if (align != alignment) {
			align = alignment;
			fireComponentChanged();
		}
	}

	/**
	 * Borders surrounding this bitmap in screen pixels; often used for padding.
	 * 
	 * @return a copy of the margin - use setter to change them
	 */
	public Insets getMargin() {
		return (Insets) bitmapMargin.clone();
	}

	/**
	 * Set how much space to add around the bitmap; often used for padding.
	 * Margins may be negative to deliberately clip the bitmap. Does nothing if
	 * this margin is already specified exactly. Screen pixels.
	 */
	public void setMargin(int top, int left, int bottom, int right) {
		if ((bitmapMargin.top != top) || (bitmapMargin.left != left)
				|| (bitmapMargin.bottom != bottom)
				|| (bitmapMargin.right != right)) {
			// ok, values not all equal so copy them and update
			bitmapMargin.top = top;
			bitmapMargin.left = left;
			bitmapMargin.bottom = bottom;
			bitmapMargin.right = right;
			fireComponentChanged();
		}
	}

	/**
	 * Set how much space to add around the bitmap; often used for padding.
	 * Margins may be negative to deliberately clip the bitmap. Does nothing if
	 * this margin is already specified exactly. Screen pixels.
	 */
	public void setMargin(Insets margin) {
		if (!bitmapMargin.equals(margin)) {
			bitmapMargin.top = margin.top;
			bitmapMargin.left = margin.left;
			bitmapMargin.bottom = margin.bottom;
			bitmapMargin.right = margin.right;
			fireComponentChanged();
		}
	}

	/**
	 * Load the given bmp as this background. A repaint is forced if value
	 * changes. Resource path
	 * 
	 * @param path
	 *            the path to give the next background bitmap, null for nothing.
	 */
	public void setBitmap(String path) {
		if (!Utils.equals(path, resPath)) {
			resPath = path;
			bitmap = null;
			bitmapImage = null;
			fireComponentChanged();
		}
	}

	/**
	 * Set the displayed bitmap to the given image. A repaint is forced if the
	 * bitmap is changed.
	 * 
	 * @param bmp
	 *            the next bitmap to give this component
	 */
	public void setBitmap(BMPImage bmp) {
		if (bitmap != bmp) {
			bitmap = bmp;
			bitmapImage = null;
			fireComponentChanged();
		}
	}

	/** Get the bitmap this component is using. */
	public BMPImage getBitmap() {
		if (bitmap == null) {
			bitmap = loadBitmap(resClass, resPath);
		}
		return bitmap;
	}

	/**
	 * Get this bitmap's transparent pixel.
	 * 
	 * @return transparent pixel currently passed to BMPImage
	 */
	public int getTransparentPixel() {
		return transparentPixel;
	}

	/** Set this bitmap's transparent pixel. */
	public void setTransparentPixel(int pixel) {
		if (transparentPixel != pixel) {
			// ok, pixel value changed; update settings
			transparentPixel = pixel;
			bitmapImage = null;
			fireComponentChanged();
		}
	}

	/**
	 * Load a bmp from this cls's resource.
	 * 
	 * @param cls
	 *            cls whose resource is bmp
	 * @param path
	 *            resource file
	 * @return bmp from given resource file
	 */
	private static BMPImage loadBitmap(Class cls, String path) {
		if (path != null) {
			try {
				InputStream in = cls.getResourceAsStream(path);
				if (in != null) {
					try {
						return new BMPImage(in);
					} finally {
						in.close();
					}
				} else {
					Trace.Warning.println("missing resource " + path
							+ "for class " + cls.getName());
				}
			} catch (Exception e) {
				Trace.Warning.printStackTrace(e);
			}
		}
		// return empty image
		return new BMPImage();
	}

	/** Get the bitmap's image, converting as neccessary. */
	private Image getBitmapImage() {
		if (bitmapImage == null) {
			bitmapImage = getBitmap().createImage(transparentPixel);
		}
		return bitmapImage;
	}

	/**
	 * Paint the bitmap and background within this component.
	 */
	public void paintComponent(NokiaGraphics g, int x, int y) {
		BMPImage bmp = getBitmap();
		if (bmp.getWidth() > 0 && bmp.getHeight() > 0) {
			x += bitmapMargin.left;
			y += bitmapMargin.top;
			int w = getWidth() - bitmapMargin.left - bitmapMargin.right;
			int h = getHeight() - bitmapMargin.top - bitmapMargin.bottom;
			if (align == EAST || align == NORTHEAST || align == SOUTHEAST) {
				x += w - bmp.getWidth();
			} else if (align == CENTER || align == NORTH || align == SOUTH) {
				x += (w - bmp.getWidth()) / 2;
			}
			if (align == SOUTH || align == SOUTHEAST || align == SOUTHWEST) {
				y += h - bmp.getHeight();
			} else if (align == CENTER || align == EAST || align == WEST) {
				y += (h - bmp.getHeight()) / 2;
			}
			// paint the specified bitmap
			if (bmp.getPalette() != null) {
				int[] pixels = bmp.getPixels();
				g.putChangedColorPixels(x, y, pixels, bmp.getWidth(),
						transparentPixel, bmp);
			} else {
				g.drawImage(getBitmapImage(), x, y);
			}
		}
	}
}
