package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ui.basic.BitmapAnimation;
import com.nokia.themes.ui.basic.BitmapPixels;
import com.nokia.themes.ui.basic.FlashAnimation;
import com.nokia.themes.ui.basic.GIFAnimation;
import com.nokia.themes.ui.basic.M3GAnimation;
import com.nokia.themes.ui.basic.SvgAnimation;
import com.nokia.themes.ui.basic.ZIPAnimation;
import com.nokia.themes.util.BMPImage;
import com.nokia.themes.util.ImageUtils;
import com.nokia.themes.util.ResourceFileFilter;
import com.nokia.themes.util.WBMPImage;
import com.nokia.wtk.util.FileFilter;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * This class handles the encoding type of the 
 * bitmap image. 
 */
public class HandsetImageType implements Serializable 
{
    private static final Class RES_CLASS = HandsetImageType.class;

	/**
	 * Each code is both the resource id handed to the type's ResourceFileFilter and the value
	 * hashCode returns. Keep each one distinct per type, and declare every constant type above the
	 * lists that hold it, since static fields initialise in textual order.
	 */
	private static final int RES_JPEG = 0;
	private static final int RES_GIF  = 1;
	private static final int RES_PNG  = 2;
	private static final int RES_BMP  = 3;
	private static final int RES_WBMP = 4;
	private static final int RES_N3A  = 5;
	private static final int RES_M3G  = 6;
	private static final int RES_ZIP  = 7;
	private static final int RES_UNKNOWN = 8;
	private static final int RES_UNSUPPORTED = 9;
	private static final int RES_FLASH = 10;
	private static final int RES_SVG = 11;

    /**
     * JPEG/JFIF picture (.jpeg|.jpg).  
     */
	public static final HandsetImageType JPEG = new HandsetImageType("image/jpeg", new String[]{"jpg","jpeg"}, RES_JPEG);

    /**
     * GIF picture (.gif).  
     */
	public static final HandsetImageType GIF = new HandsetImageType("image/gif", "gif", RES_GIF);

    /**
     * PNG picture (.png).  
     */
	public static final HandsetImageType PNG = new HandsetImageType("image/png", "png", RES_PNG);

    /**
     * M3G 3D graphics file (.m3g).  
     */
	public static final HandsetImageType M3G = new M3g();

    /**
     * SVG file (.svg|.svgz).  
     */
	public static final HandsetImageType SVG = new Svg();
	/**
	 * To Support Flash files
	 */
	public static final HandsetImageType FLASH = new Flash();	
	
    /**
     * BMP picture (.bmp).  
     */	
	public static final HandsetImageType BMP = new Bmp();

    /**
     * WAP Bitmap picture (.wbmp).  
     */	
	public static final HandsetImageType WBMP = new Wbmp();
		
    /**
     * ZIP file image (.zip).  
     */
	public static final HandsetImageType ZIP = new Zip();

    /**
     * Place holder type for unknown types.
     */	
	public static final HandsetImageType UNKNOWN = new HandsetImageType("application/octets-unknown", "xxx", RES_UNKNOWN);

    /**
     * Place holder type for unsupported type of image files. 
     */
	public static final HandsetImageType UNSUPPORTED = new HandsetImageType("application/octets-unsupported", "yyy", RES_UNSUPPORTED);
	                                                               
	/**
	 * Support of all the supported image types.
	 */	
	private static HandsetImageType[] gSupportedAllImageTypes = { JPEG, GIF, PNG, BMP, WBMP, M3G, ZIP, SVG, FLASH };

	/**
	 * Support of WP specific Image types.
	 */	
	private static HandsetImageType[] gSupportedWPImageTypes = gSupportedAllImageTypes;

	/**
	 * Support of SS specific Image types.
	 * It doesn't support the zip type.
	 */	
	private static  HandsetImageType[] gSupportedSSImageTypes = 
		new HandsetImageType[] { JPEG, GIF, PNG, BMP, WBMP, M3G, SVG, FLASH };

	/**
	 * Support of general Image types.
	 */
	private static HandsetImageType[] gSupportedGenImageTypes = gSupportedAllImageTypes;

	/**
	 * Gets the general supported Image types.
	 * 
	 * @return  Returns a clone of the array containing the different 
	 * supported image types.
	 */
	public static HandsetImageType[] getGenImageTypes() {
		// The clone stops callers from reordering or replacing entries in the shared list. The
		// elements themselves are the shared constants.
		return (HandsetImageType[])gSupportedGenImageTypes.clone();
	}
	
	/**
	 * Gets the WP supported Image types.
	 * 
	 * @return  Returns a clone of the array containing the different 
	 * supported image types.
	 */
	public static HandsetImageType[] getWPImageTypes() {
		return (HandsetImageType[])gSupportedWPImageTypes.clone();
	}
	
	/**
	 * Gets the SS supported Image types.
	 * 
	 * @return  Returns a clone of the array containing the different
	 * supported image types.
	 */
	public static HandsetImageType[] getSSImageTypes() {
		return (HandsetImageType[])gSupportedSSImageTypes.clone();
	}

	/**
	 * Creates a HandsetImageType with an array of String representing 
	 * the file extension accepted on imported files.
	 *
	 * @param  contentType  the MIME content type of the image, represented by this object
	 * @param  extensions  file extension, for example: <code>jpg</code>,<code>jpeg</code> 
	 * etc
	 * @param  hash  integer value as the unique identifier of the HandsetImageType object that
	 * is to be created
	 */
	protected HandsetImageType( String contentType,String[] extensions, int hash ) 
	{
		this.fileFilter = new ResourceFileFilter( RES_CLASS, hash, extensions );
		this.contentType = contentType;
		this.hash = hash;
	}

	/**
	 * Creates a HandsetImageType with a String representing 
	 * the file extension accepted on imported files.
	 *
	 * @param  contentType the MIME content type of the image, represented by this object
	 * @param  extension  file extension, for example: <code>gif</code>
	 * @param  hash  integer value as the unique identifier of the HandsetImageType object that
	 * is to be created
	 */
	protected HandsetImageType( String contentType,String extension, int hash )
	{
		this.fileFilter = new ResourceFileFilter(RES_CLASS, hash, extension );
		this.contentType = contentType;
		this.hash = hash;
	}

	/**
	 * Finds the HandsetImageType matching a specific FileFilter. 
	 *
	 * @param filter FileFilter object of the file to be found
	 * @return the HandsetImageType object containing the file type, null if not found
	 */
	public static HandsetImageType getImageType(FileFilter filter) 
	{
		int length = gSupportedAllImageTypes.length;
		for(int i=0;i < length;i++) 
		{
			// This compares filter instances by identity, not equality. Only the filter taken from
			// one of the listed types matches, so UNKNOWN and UNSUPPORTED are never returned.
			if ( gSupportedAllImageTypes[i].fileFilter == filter ) 
			{
				return gSupportedAllImageTypes[i];
			}
		}

		return null;
	}

	/**
	 * Finds the HandsetImageType matching a specific file extension.
	 *
	 * @param extension file extension of the file to be found
	 * @return the HandsetImageType object containing the file extension, null if not found
	 */
	public static HandsetImageType getImageTypeForExtension(String extension) 
	{
		// A null extension gives null. Otherwise the first listed type accepting the extension
		// wins, so a registered type never overrides a built-in one.
		if (extension != null) {
			int length = gSupportedAllImageTypes.length;
			for (int i=0; i < length; i++) {
				if (gSupportedAllImageTypes[i].fileFilter.isSupportedExtension(extension)) {
					return gSupportedAllImageTypes[i];
				}
			}
		}
		return null;
	}

	/**
	 * Registers a new HandsetImageType to the array 
	 * <code>gSupportedAllImageTypes</code>
	 *
	 * @param  newType HandsetImageType object to be registered
	 * @return true if the registration succeeded, and false otherwise
	 */
	public static boolean registerImageType( HandsetImageType newType ) 	
	{
		// Only the new type's getExtension() is checked for a clash, so a type with several
		// extensions is accepted even when a later one is already taken. A null newType throws
		// NullPointerException here.
		HandsetImageType old = getImageTypeForExtension( newType.getExtension() );

		if ( old != null ) 
		{
			return false;
		} 
		else {
			// The list grows by copying into a new array one longer, then swapping it in.
			int length = gSupportedAllImageTypes.length;
			HandsetImageType newList[] = new HandsetImageType[length+1];

			for( int i=0; i<length; i++ )
			{
				newList[i] = gSupportedAllImageTypes[i];
			}
			newList[length] = newType;

			// Only the full list is replaced here. The general and WP lists still hold the array
			// captured at class load, so a registered type is found by getImageType and
			// getImageTypeForExtension but never appears in getGenImageTypes, getWPImageTypes or
			// getSSImageTypes.
			gSupportedAllImageTypes = newList;

			return true;
		}
	}

	/**
	 * Finds the HandsetImageType matching a specific <code>File</code> object 
	 *
	 * @param file the <code>File</code> object
	 * @return the HandsetImageType object containing the file extensions, null if not found
	 * @see HandsetImageType#getImageTypeForExtension(String extension)
	 */
	public static HandsetImageType getImageTypeForFile(File file) 
	{
		return getImageTypeForExtension( FileFilter.getFileExtension( file ) );
	}

	/**
	 * Finds the HandsetImageType matching a specific <code>path</code> object 
	 *
	 * @param path path to a file
	 * @return the HandsetImageType object containing the file extension, null if not found
	 * @see HandsetImageType#getImageTypeForExtension(String extension)
	 */
	public static HandsetImageType getImageTypeForPath(String path) 
	{
		return getImageTypeForExtension( FileFilter.getFileExtension( path ) );
	}

	/**
	 * Gets the <code>FileFilter</code> object used internally to filter files
	 *
	 * @return object in HandsetImageType that is of ResourceFileFilter type 
	 */
	public final FileFilter getFileFilter() { return fileFilter; }

	/**
	 * Gets the string that represents the file extension accepted
	 * <br>ex: <code>png</code> for a PNG image
	 *
	 * @return string in HandsetImageType that represents file extension accepted
	 */
	public final String getExtension() { return fileFilter.getExtension(); }


	/**
	 * Identifies if a specific file extension is supported.
	 * 
	 * @param extension file extension to be tested
	 * @return true if the indicated file extension is supported, otherwise
	 * false.
	 */	
	public final boolean isSupportedExtension(String extension) {
		return fileFilter.isSupportedExtension(extension);
	}
	

    /**
     * Gets the MIME content type for this HandsetImageType, e.g. "image/jpeg"
     * 
     * @return the MIME content type definition.
     */
    public final String getContentType() { return contentType; }


	/**
	 * Creates an <code>Image</code> for the given raw data.
	 *
	 * @param  image file image data needed in <code>createImage</code>
	 * @return image Image object
	 */
	public Image createImage( byte[] image ) throws IOException 
	{
		// Toolkit images are produced lazily, so width and height may not be known straight after
		// this returns.
		return Toolkit.getDefaultToolkit().createImage( image );
	}

	
	/**
	 * This default decodes any data as GIF. JPEG, PNG and other types that don't override it come
	 * through here.
	 */
	public BitmapAnimation createAnimation(byte[] gifData) throws IOException {
		return new GIFAnimation(gifData, 20);
	}

	
	/**
	 * Identity equality is enough because each type is a single constant. It is final so
	 * subclasses keep it consistent with hashCode.
	 */
	public final boolean equals(Object that) {
		// this has the same functionality as Object.equals
		return this == that;
	}


	public final int hashCode() {
		return hash;
	}


	private FileFilter 	fileFilter;
	private String contentType;
	private int 	hash;


	private static class Bmp extends HandsetImageType
	{
		Bmp()
		{	
			super("image/bmp", "bmp", RES_BMP);
		}

		public Image createImage(byte[] bmpData) throws IOException
		{
			BMPImage bmp = new BMPImage(bmpData);
			return bmp.createImage(255);
		}		

		public BitmapAnimation createAnimation(byte[] bmpData) throws IOException {
			Image img = createImage(bmpData);
			// BMP and WBMP have no animation, so the single decoded image becomes a one-frame
			// animation.
			return new OneFrame(img);
		}
	}

	private static class Wbmp extends HandsetImageType
	{
		Wbmp()
		{	
			super("image/vnd.wap.wbmp", "wbmp", RES_WBMP);
		}

		public Image createImage(byte[] wbmpData) throws IOException
		{
			WBMPImage wbmp = new WBMPImage(wbmpData);
			return wbmp.createImage(true);
		}		

		public BitmapAnimation createAnimation(byte[] wbmpData) throws IOException {
			Image img = createImage(wbmpData);
			return new OneFrame(img);
		}
	}

	/**
	 * This wraps one still frame. Every index returns the same image, there is no per-frame pixel
	 * data, and listeners are ignored.
	 */
	private static class OneFrame implements BitmapAnimation
	{
		public OneFrame(Image frame) {
			// The frame is converted once up front so its width and height are available
			// immediately.
			_frame = ImageUtils.toBufferedImage(frame);
		}
		
		public int getOriginalWidth() {
			return _frame.getWidth();
		}


		public int getOriginalHeight() {
			return _frame.getHeight();
		}


		public int getFrameCount() {
			return 1;
		}


		public int getRepeatCount() {
			return 1;
		}


		public int getFrameDuration(int i) {
			return -1;
		}

	    public boolean isImage() { return true; }

		public boolean isAnimated() {
			return true;
		}


		public boolean isAsynchronous() {
			return false;
		}


		public void addRefreshListener(RefreshListener l) {
			// do nothing
		}


		public void removeRefreshListener(RefreshListener l) {
			// do nothing
		}


		public BufferedImage getImage(int i) {
			return _frame;
		}


		public BitmapPixels getFramePixels(int i) {
			return null;
		}


		public void setScaledSize(int w, int h) {
			// This scales the current frame, not the first decoded one, so shrinking and then
			// enlarging loses detail.
			_frame = ImageUtils.stretchToFit(_frame, w, h);
		}
	
	
		private BufferedImage _frame;
	}

	
	private static class Zip extends HandsetImageType
	{
		Zip()
		{
			super( "application/zip", "zip", RES_ZIP );
		}

		public Image createImage( byte[] multiBitmapData ) throws IOException
		{
			ZIPAnimation ani = new ZIPAnimation();
			return ani.createImage( multiBitmapData );
		}
			
		public BitmapAnimation createAnimation( byte[] multiBitmapData ) throws IOException
		{
			ZIPAnimation ani =  new ZIPAnimation();
			// The returned image is not needed. The call loads the data into ani, which then
			// serves as the animation.
			ani.createImage( multiBitmapData );
			return ani;
		}
	}

	private static class M3g extends HandsetImageType
	{
		M3g()
		{	
			super("application/m3g", "m3g", RES_M3G);
		}

		public Image createImage(byte[] m3gData) throws IOException
		{
			// The whole animation is parsed just to take frame 0 as the still image. Svg and Flash
			// do the same.
			M3GAnimation m3g = new M3GAnimation(new ByteArrayInputStream(m3gData));
			return m3g.getImage( 0 );			
		}

		public BitmapAnimation createAnimation(byte[] m3gData) throws IOException 
		{
			return new M3GAnimation(new ByteArrayInputStream(m3gData));
		}
	}

	private static class Svg extends HandsetImageType
	{
		Svg()
		{	
			super("image/svg+xml", new String[]{"svg","svgz"}, RES_SVG);
		}

		public Image createImage(byte[] svgData) throws IOException
		{
			
			SvgAnimation animation = new SvgAnimation(svgData);
			return animation.getImage(0);
		}

		public BitmapAnimation createAnimation(byte[] svgData) throws IOException 
		{
			return new SvgAnimation(svgData);
		}
	}

	private static class Flash extends HandsetImageType
	{
		Flash()
		{	
			super("application/x-shockwave-flash", "swf", RES_FLASH);
		}

		public Image createImage(byte[] flashData) throws IOException
		{
			FlashAnimation fa=new FlashAnimation(flashData);
			return fa.getImage( 0 );			
		}

		public BitmapAnimation createAnimation(byte[] flashData) throws IOException 
		{
			return new FlashAnimation(flashData);
		}
	}
}
