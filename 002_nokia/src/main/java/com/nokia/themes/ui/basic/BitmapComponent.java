package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.util.BMPImage;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;

import java.awt.Image;
import java.awt.Insets;
import java.io.InputStream;

/**
 * Basic implementation of a bitmap component.
 */
public class BitmapComponent extends BasicScreenComponent {

	/**
	 * Valid alignment value for bitmaps. The alignment may center it, or
	 * cause it to be aligned in any of the eight compass directions.
	 */
	public static final Alignment	
		CENTER = Alignment.CENTER,
		NORTH = Alignment.NORTH, NORTHEAST = Alignment.NORTHEAST, 
		EAST = Alignment.EAST, SOUTHEAST = Alignment.SOUTHEAST, 
		SOUTH = Alignment.SOUTH, SOUTHWEST = Alignment.SOUTHWEST, 
		WEST = Alignment.WEST, NORTHWEST = Alignment.NORTHWEST;
	
	/**
	 * Additional alignment values for bitmaps. Those are redundant to EAST and
	 * WEST, but may convey two different meanings depending on the language.
	 */
	public static final Alignment LEFT = Alignment.WEST, RIGHT = Alignment.EAST;
	
	/**
	 * Default value for bitmap alignment
	 */
	public static final Alignment DEFAULT = Alignment.NORTHWEST;
	
	/**
	 * The current bitmap alignment
	 */
	private Alignment align = DEFAULT;
	
	/**
	 * The margins around the bitmap
	 */
	private Insets bitmapMargin = new Insets(0, 0, 0, 0);
	
	/**
	 * The cached image for the bitmap, created lazily for the current
	 * transparent pixel.
	 */
	private Image bitmapImage;
	
	/**
	 * The bitmap associated with this component.
	 */
	private BMPImage bitmap;
	
	/**
	 * The current transparent pixel
	 */
	private int transparentPixel = -1;
	
	/**
	 * The class used to load resources for this component.
	 */
	private Class resClass;
	
	/**
	 * The name of the resource to get bitmap data from, may be
	 * <code>null</code>.
	 */
	private String resPath;
	
	/**
	 * Create a new bitmap component with given dimensions. 
	 * @param width the requested component width
	 * @param height the requested component height
	 */
	public BitmapComponent(int width, int height) {
		super(width, height);
	}
	
	/**
	 * Create a new bitmap component with given dimensions and attached to 
	 * the given <code>resClass</code> class loader.
	 * @param width the requested component width
	 * @param height the requested component height
	 * @param resClass a class that is used to get the resources from.  
	 */
	public BitmapComponent(int width, int height, Class resClass) {
		this(width, height, resClass, null);
	}

	/**
	 * Create a new bitmap component with given dimensions and attached to 
	 * the given <code>resClass</code> class loader but using the resource
	 * <code>resource</code> for reading in the bitmap information.
	 * @param width the requested component width
	 * @param height the requested component height
	 * @param resClass a class that is used to get the resources from.  
	 * @param resource the name of the resource to read bitmap information from.
	 * @see java.lang.Class#getResource(String)
	 */
	public BitmapComponent(int width, int height, Class resClass, String resource) {
		super(width, height);
		this.resPath = resource;
		this.resClass = resClass;
	}

	/**
	 * Creates a bitmap component from a given BMPImage instance. The preferred
	 * size of this component is set to the dimensions of the BMPImage.
	 * @param bitmap the BMPImage instance
	 */
	public BitmapComponent(BMPImage bitmap) {
		// The bitmap must not be null. resClass and resPath stay null, so a later lazy load gets
		// an empty BMPImage.
		super(bitmap.getWidth(), bitmap.getHeight());
		this.bitmap = bitmap;
		// this constructor does not set the classloader or the path name as 
		// the bitmap itself is the "designated" source of information.
	}
	
	/**
	 * Creates a bitmap component from a given BMPImage at given resource path 
	 * relative to <code>caller</code>.
	 * @param caller the class that is used to load the bitmap from
	 * @param resource the resource name of the image provding bitmap data
	 */
	public BitmapComponent(Class caller, String resource) {
		// This constructor loads the bitmap eagerly, unlike the resource-path constructors, which
		// defer loading to getBitmap.
		this(loadBitmap(caller, resource));
	}
	
	/**
	 * Get the current bitmap alignment
	 * @return the current bitmapAlignment
	 */
	public Alignment getAlignment() {
		return align;
	}

	/**
	 * Sets the bitmap alignment. This implementation calls repaint if
	 * needed.
	 * @param align the new bitmap alignment, may be set to null to choose
	 * 		  DEFAULT alignment
	 * @see #DEFAULT
	 */
	public void setAlignment(Alignment align) {
		if (align == null) {
			align = DEFAULT;
		}
		if (this.align != align) {
			this.align = align;
			fireComponentChanged();
		}
	}


	/**
	 * Get the margin around this component. The default implementation returns
	 * a margin set to all 0's.
	 * @return the current bitmap margin
	 */
	public Insets getMargin() {
		return (Insets)bitmapMargin.clone();
	}
	
	/**
	 * Convenience method for setting the margin by guiding it component
	 * by component. This implementation calls repaint if needed.
	 * @param top the new top margin size
	 * @param left the new left margin size
	 * @param bottom the new bottom margin size
	 * @param right the new right margin size
	 */
	public void setMargin(int top, int left, int bottom, int right) {
		if (	bitmapMargin.top != top ||
				bitmapMargin.left != left ||
				bitmapMargin.bottom != bottom ||
				bitmapMargin.right != right)
		{
			bitmapMargin.top = top;
			bitmapMargin.left = left;
			bitmapMargin.bottom = bottom;
			bitmapMargin.right = right;
			fireComponentChanged();
		}
	}
	
	/**
	 * Set an entire margin at once. This implementation calls repaint if
	 * needed.
	 * @param insets the new insets for the margin
	 */
	public void setMargin(Insets insets) {
		if (!bitmapMargin.equals(insets)) {
			bitmapMargin.top = insets.top;
			bitmapMargin.left = insets.left;
			bitmapMargin.bottom = insets.bottom;
			bitmapMargin.right = insets.right;
			fireComponentChanged();
		}
	}
	
	/**
	 * Convenience method for setting the bitmap to a given resourcePath. The
	 * default implementation resets all bitmaps set before. The new bitmap is
	 * then loaded lazily whenever it needs to be repainted.
	 * @param resource the name of the new resource to load from, or
	 * 		  <code>null</code> to remove the bitmap
	 */
	public void setBitmap(String resource) {
		if (!Utils.equals(resource, this.resPath)) {
			this.resPath = resource;
			// Both cached objects are dropped, so the next paint reloads from the new path through
			// getBitmap.
			this.bitmap = null;
			this.bitmapImage = null;
			fireComponentChanged();
		}
	}
	
	/**
	 * Set a new bitmap as the image to display in this component
	 * @param bitmap the bitmap instance of this component
	 */	
	public void setBitmap(BMPImage bitmap) {
		// Identity comparison is used here. Passing null makes the next getBitmap load from
		// resPath.
		if (this.bitmap != bitmap) {
			this.bitmap = bitmap;
			this.bitmapImage = null;
			fireComponentChanged();
		}
	}

	/**
	 * Query for the bitmap set to this component. For performance reasons
	 * the bitmap is lazily loaded with this call.
	 * @return the current BMPImage instance
	 */
	public BMPImage getBitmap() {
		if (bitmap == null) {
			// A failed load yields an empty BMPImage, which is cached like any other. It is not
			// retried until setBitmap changes the source.
			bitmap = loadBitmap(resClass, resPath);
		}
		return bitmap;
	}
	
	/**
	 * Returns the current transparent pixel
	 * @return the pixel value, or -1
	 */
	public int getTransparentPixel() {
		return transparentPixel;
	}
	
	/**
	 * Change the transparent pixel. This implementation forces a repaint of
	 * the bitmap component.
	 * @param pixel the pixel that is a possible transparent pixel. If it is 
	 * 		  found within the bitmap image, it will be used for creating a 
	 * 		  transparent overlay, or -1 to not create any overlay.
	 */
	public void setTransparentPixel(int pixel) {
		if (this.transparentPixel != pixel) {
			this.transparentPixel = pixel;
			// The cached image is built for one specific transparent pixel, so it must be rebuilt
			// whenever that pixel changes.
			this.bitmapImage = null;
			fireComponentChanged();
		}
	}

	/**
	 * Returns a bitmap image for given class 
	 * @param caller the class to load the resource from
	 * @param path the path name
	 * @return the bitmap image
	 */
	private static BMPImage loadBitmap(Class caller, String path) {
		if (path != null) {
			try {
				// caller must be non-null whenever path is non-null. Class resource lookup
				// resolves a relative path against the class's package.
				InputStream in = caller.getResourceAsStream(path);
				if (in != null) {
					try {
						return new BMPImage(in);
					} finally {
						// The stream is closed even if decoding throws. The exception is then
						// logged below, and the empty bitmap is returned.
						in.close();
					}
				}
				Trace.Warning.println(new StringBuffer()
					.append("missing resource ").append(path)
					.append("for class ").append(caller.getName())
					.toString());
			} catch (Exception ex) {
				Trace.Warning.printStackTrace(ex);
			}
		}
		// This is reached for a null path, a missing resource or a load error. The method never
		// returns null.
		return new BMPImage();
	}
	
	/**
	 * Helper to return the cached bitmap image object
	 * @return the Image for this bitmap
	 */
	private Image getBitmapImage() {
		if (bitmapImage == null) {
			this.bitmapImage = getBitmap().createImage(transparentPixel);
		}
		return bitmapImage;
	}

	/**
	 * @see com.nokia.themes.ui.basic.BasicScreenComponent#paintComponent(NokiaGraphics, int, int)
	 */
	public void paintComponent(NokiaGraphics graphics, int x, int y) {
		
		BMPImage bitmap = getBitmap();
		
		// for efficiency reasons, do nothing if the bitmap dimensions are 
		// below 1x1
		if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			// Empty bitmaps, such as the fallback from a failed load, are skipped before any
			// offset is computed.
			return;
		}
		
		// For example, with a 100 px wide component, 10 px left and right margins and a 30 px
		// bitmap: dw = 80. CENTER gives dx = x + 10 + 25, and EAST gives dx = x + 10 + 50.
		int dx = x + bitmapMargin.left, dy = y + bitmapMargin.top;
		int dw = getWidth() - bitmapMargin.left - bitmapMargin.right;
		int dh = getHeight() - bitmapMargin.top - bitmapMargin.bottom;
		
		// WEST, NORTHWEST and SOUTHWEST leave dx at the left margin. A bitmap wider than dw gets a
		// negative offset and starts left of the margin.
		if (align == EAST || align == NORTHEAST || align == SOUTHEAST) {
			dx += (dw - bitmap.getWidth());
		} else if (align == CENTER || align == NORTH || align == SOUTH) {
			dx += (dw - bitmap.getWidth()) / 2;
		}

		if (align == SOUTH || align == SOUTHEAST || align == SOUTHWEST) {
			dy += (dh - bitmap.getHeight());
		} else if (align == CENTER || align == EAST || align == WEST) {
			dy += (dh - bitmap.getHeight()) / 2;
		}
		
		// Palette bitmaps never touch the cached image. bitmapImage is only built for bitmaps
		// without a palette.
		if (bitmap.getPalette() != null) {
			// bitmaps that have a palette are painted using putPixels
			graphics.putPixels(dx, dy, bitmap.getPixels(), 
				bitmap.getWidth(), transparentPixel);
		} else {
			// bitmaps without a palette are painted as a cached image
			graphics.drawImage(getBitmapImage(), dx, dy);
		}
	}
	
	/**
	 * Represents the possible values for setting bitmap alignment
	 */
	public static final class Alignment extends com.nokia.wtk.util.Enum {
		
		/**
		 * The private constructor limits instances to the nine constants, so == comparisons in
		 * paintComponent are valid.
		 */
		private Alignment(String n) {
			super(n);
		}
		
		public static final Alignment
			CENTER = new Alignment("CENTER"),
			NORTH = new Alignment("NORTH"), 
			NORTHEAST = new Alignment("NORTHEAST"),
			EAST = new Alignment("EAST"), 
			SOUTHEAST = new Alignment("SOUTHEAST"),
			SOUTH = new Alignment("SOUTH"), 
			SOUTHWEST = new Alignment("SOUTHWEST"), 
			WEST = new Alignment("WEST"), 
			NORTHWEST = new Alignment("NORTHWEST");
	}
}
