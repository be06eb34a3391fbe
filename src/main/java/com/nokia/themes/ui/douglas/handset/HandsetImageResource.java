package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ui.basic.BitmapPixels;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.hobbe.Hobbe;
import com.nokia.themes.util.DummyImageObserver;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.IOUtils;
import com.nokia.wtk.util.Trace;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

//*************************************************************************************************

/**
 * A <code>HandsetImage</code> subclass with a resource source.
 */
public class HandsetImageResource extends HandsetImage {

    //*********************************************************************************************
	
	// Standard Douglas images.
	private static final Class RES_CLASS = HandsetImageResource.cachedResClass == null ? (HandsetImageResource.cachedResClass = loadClass("com.nokia.themes.ui.douglas.handset.HandsetImageResource")) : HandsetImageResource.cachedResClass;
	/**
	 * Resource IDs come in pairs: a label ID followed by its image ID at label + 1. Every scan
	 * below steps by 2 and relies on this.
	 */
	private static final int   RES_DEFAULT             =    0;
	private static final int   RES_DEFAULT_IMAGE       =    1;
	
	/**
	 * First label ID of each layout's gallery range. A scan skips IDs that have no resource, so a
	 * range needs its pairs before the next start ID, or it picks up another range's images.
	 */
	private static final int   RES_GALLERY_D4          =    2;
	private static final int   RES_GALLERY_D5          =  150;
	private static final int   RES_GALLERY_D6          =  200;
	private static final int   RES_GALLERY_D7          =  250;
	private static final int   RES_GALLERY_D8          =  270;
	private static final int   RES_GALLERY_THUMBNAILS  =  300;
	
	private static final int   RES_FOLDER_IMAGES       =  350;
	/**
	 * A number of pairs to collect, not a resource ID.
	 */
	private static final int   RES_FOLDER_IMAGE_COUNT  =   10;

	private static final int   RES_FOLDER_IMAGES_D6    =  450;
	private static final int   RES_FOLDER_IMAGE_COUNT_D6 =  9;
	
	private static final int   RES_FOLDER_IMAGES_D4    =  470;
	private static final int   RES_FOLDER_IMAGES_D5    =  490;

	private static final int   GALLERY_COUNT           =    5;

    // Resource data.
	private static final String RES_DIR              = "resources/";

	private Class  mResClass; // resource class
	private int    mLabelID; // label resource ID
	private int    mImageID; // image resource ID
	/**
	 * Derived from the resource path on first use and kept.
	 */
	protected transient String mFilename;

    //*********************************************************************************************
	
	private static Hashtable imagesByDevice = new Hashtable(4);
	private static Hashtable productImageByDevice = new Hashtable(4);

	private static HandsetImage[] gStandardThumbnails = null;
	private static Hashtable foldersByDevice = new Hashtable(4);

    //*********************************************************************************************
	
    /**
	 * Defines a new image resource based on given resource class and IDs.
     * 
	 * @param resCls The {@linkplain Class} where the resources reside.
	 * @param labelRes The label resource ID.
	 * @param imageRes The image resource ID.
	 */
    public HandsetImageResource(Class resCls, int labelRes, int imageRes) {
		this(null, resCls, labelRes, imageRes);
	}

    /**
	 * Defines a new image resource based on given resource class and IDs.
     * 
	 * @param resCls The {@linkplain Class} where the resources reside.
	 * @param labelRes The label resource ID.
	 * @param imageRes The image resource ID.
	 */
    public HandsetImageResource(Handset device, Class resCls, int labelRes, int imageRes) {
        // The image type is taken from the resource path stored under the image ID, not from the
        // label.
        super(HandsetImageType.getImageTypeForPath(Resources.getString(resCls, imageRes)), device);
		mResClass = resCls;
		mLabelID = labelRes;
		mImageID = imageRes;
	}

    //*********************************************************************************************
	
    /**
	 * Defines a new image resource based on given resource class, IDs and image type.
     * 
	 * @param resCls The {@linkplain Class} where the resources reside.
	 * @param labelRes The label resource ID.
	 * @param imageRes The image resource ID.
	 * @param type The image type
	 */
    public HandsetImageResource(Class resCls, int labelRes, int imageRes, HandsetImageType type) {
		this((Handset)null, resCls, labelRes, imageRes, type);
	}

    /**
	 * Defines a new image resource based on given resource class, IDs and image type.
     * 
	 * @param resCls The {@linkplain Class} where the resources reside.
	 * @param labelRes The label resource ID.
	 * @param imageRes The image resource ID.
	 * @param type The image type
	 */
    public HandsetImageResource(Handset device, Class resCls, int labelRes, int imageRes, HandsetImageType type) {
        super(type, device);
		mResClass = resCls;
		mLabelID = labelRes;
		mImageID = imageRes;
	}

    //*********************************************************************************************
	
    /**
	 * @see HandsetImage#getFileName
	 */
	public String getFileName() {
		if (mFilename == null) {
			String path = Resources.getString(mResClass, mImageID);
			// Keeps the text after the last '/'; for example "a/b/c.png" gives "c.png". A path
			// without '/' is kept whole, since lastIndexOf returns -1.
			mFilename = path.substring(path.lastIndexOf('/') + 1);
		}
		
		return mFilename;
	}
	
    //*********************************************************************************************
	
	public File getFile() {
		return null;
	}
	
    //*********************************************************************************************
	
    /**
	 * @see HandsetImage#getLabel
	 */
    public String getLabel() {
		return Resources.getString(mResClass, mLabelID);
	}

    //*********************************************************************************************
	
	/**
	 * Returns the label resource ID.
	 *
	 * @return The resource ID for the label for this image.
	 */
    public int getLabelID() {
		return mLabelID;
	}
	
    //*********************************************************************************************
	
	/**
	 * Returns the ID of the underlying image resource.
     * 
	 * @return The image resource ID for this image
	 */
    protected int getImageID() {
		return mImageID;
	}

    //*********************************************************************************************
	
	/**
	 * Returns the underlying resource class.
     * 
	 * @return The resource class for this image.
	 */
    protected Class getResClass() {
		return mResClass;
	}
	
    //*********************************************************************************************
	
    /**
	 * @see HandsetImage#getImageData
	 */
    public byte[] getImageData() {
		return Resources.getImageData(mResClass, mImageID);
	}

    //*********************************************************************************************
	
    /**
	 * @see HandsetImage#cloneImage
	 */
    public HandsetImage cloneImage() {
        HandsetImageResource img = new HandsetImageResource((Handset)getDevice(), getResClass(), getLabelID(), getImageID(), getImageType());
        return img;
    }

    //*********************************************************************************************
	
	public static HandsetImage[] getStandardImages(Handset dev) {
		HandsetImage[] imgs = getCachedStandardImages(dev);
		
		// An empty cached array counts as missing, so it is rebuilt on every call.
		if (imgs == null || imgs.length == 0) {
			imgs = createStandardImages(dev);
			
			// Hashtable rejects null keys, and createStandardImages calls dev.getLayout(), so dev
			// must not be null.
			imagesByDevice.put(dev, imgs);
		}
		
		return imgs;
	}
	
    //*********************************************************************************************
	
	public static HandsetImage getStandardProductImage(Handset dev) {
		HandsetImage img = getCachedProductImage(dev);
		
		if (img == null) {
			img = createProductImage(dev);
			
			productImageByDevice.put(dev, img);
		}
		
		return img;
	}
	
    //*********************************************************************************************
	
	public static HandsetImage[] getStandardThumbnails() {
		if (gStandardThumbnails == null) {
			List images = new ArrayList();
			
			// The loop stops only after GALLERY_COUNT existing pairs are found, so at least that
			// many must exist from 300 onward. Pairs are 300/301, 302/303, and so on.
			for (int i = RES_GALLERY_THUMBNAILS, j = 0; j < GALLERY_COUNT; i += 2) {
				if (Resources.hasResource(RES_CLASS, i)) {
					HandsetImage img = new HandsetImageResource(RES_CLASS, i, i + 1);
					images.add(img);
					j++;
				}
			}
			
			gStandardThumbnails = new HandsetImage[images.size()];
			images.toArray(gStandardThumbnails);
		}
		
		return gStandardThumbnails;
	}
	
    //*********************************************************************************************
	
	private static HandsetImage[] createStandardImages(Handset dev) {
		List images = new ArrayList();
		// Any layout other than FIVE to EIGHT uses the D4 range.
		int start = RES_GALLERY_D4;
		
		// Check device generation
		if (dev.getLayout() == DouglasLayout.FIVE)
			start = RES_GALLERY_D5;
		else if (dev.getLayout() == DouglasLayout.SIX)
			start = RES_GALLERY_D6;
		else if (dev.getLayout() == DouglasLayout.SEVEN)
			start = RES_GALLERY_D7;
		else if (dev.getLayout() == DouglasLayout.EIGHT)
			start = RES_GALLERY_D8;
		
		// Create standard images
		for (int i = start, j = 0; j < GALLERY_COUNT; i += 2) {
			if (Resources.hasResource(RES_CLASS, i)) {
				HandsetImage img = new HandsetImageResource(dev, RES_CLASS, i, i + 1);
				images.add(img);
				j++;
			}
		}
		
		HandsetImage[] standardImages = new HandsetImage[images.size()];
		images.toArray(standardImages);
		
		return standardImages;
	}
	
    //*********************************************************************************************
	
	public static HandsetImage[] getFolderImages(Handset dev) {
		Object imageList = foldersByDevice.get(dev);

		// Create a list of folder images
		if (imageList == null) {
			List images = new ArrayList();
			int res_folder_images = RES_FOLDER_IMAGES;
			int res_folder_image_count = RES_FOLDER_IMAGE_COUNT;

			// The Hobbe test comes first, so it takes priority over the layout tests. Only Hobbe
			// changes the count, to 9; the others collect 10.
			if (dev instanceof Hobbe) {
				res_folder_images = RES_FOLDER_IMAGES_D6;
				res_folder_image_count = RES_FOLDER_IMAGE_COUNT_D6;
			} else if (dev.getLayout() instanceof DouglasLayout.DouglasFour) {
				res_folder_images = RES_FOLDER_IMAGES_D4;
			} else if (dev.getLayout() instanceof DouglasLayout.DouglasFive) {
				res_folder_images = RES_FOLDER_IMAGES_D5;
			}
			
			// Create folder images
			for (int i = res_folder_images, j = 0; j < res_folder_image_count; i += 2) {
				if (Resources.hasResource(RES_CLASS, i)) {
					HandsetImage img = new HandsetImageResource(dev, RES_CLASS, i, i + 1);
					images.add(img);
					
					j++;
				}
			}
			
			HandsetImage[] folders = new HandsetImage[images.size()];
			images.toArray(folders);
			
			imageList = folders;
			foldersByDevice.put(dev, imageList);
		}
		
		// The same cached array is returned on every call for a device, so any change a caller
		// makes to it is seen by later callers.
		return (HandsetImage[])imageList;
	}
	
    //*********************************************************************************************
	
	private static HandsetImage createProductImage(Handset dev) {
		HandsetImageResource productImage = new HandsetImageResource(dev, RES_CLASS, RES_DEFAULT, RES_DEFAULT_IMAGE);
		return productImage;
	}
	
    //*********************************************************************************************
	
	private static HandsetImage getCachedProductImage(Handset dev) {
		return (HandsetImage)productImageByDevice.get(dev);
	}
	
    //*********************************************************************************************
	
	private static HandsetImage[] getCachedStandardImages(Handset dev) {
		return (HandsetImage[])imagesByDevice.get(dev);
	}
	
    //*********************************************************************************************
    // Class lookup helper
    //*********************************************************************************************

	/** Cached class of this type, used for resource lookup. */
	static Class cachedResClass;

	static Class loadClass(String className) {
		try {return Class.forName(className);}
		catch (ClassNotFoundException e) {throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);}
	}
	//*********************************************************************************************
	
	public static class Ext extends HandsetImage implements HandsetAnimation {
		private String _label;
		private String _fname;
		private String _path;
		private String _prop;
		
		private BufferedImage _buf; // where the image lives
		private byte[] _data = null;
		private boolean _loaded = false;
		
		public Ext(Handset handset, String label, String fname) {
			super(HandsetImageType.getImageTypeForPath(fname), handset);
			_label = label;
			_fname = fname;
			
			// Example: "resources/" + layout name + "/" + graphic category + "/" + fname. Without
			// a leading '/', getResourceAsStream resolves this relative to the package of
			// RES_CLASS.
			_path =
				RES_DIR
				+ handset.getLayout().getName()
				+ '/'
				+ handset.getGraphicCategory()
				+ '/'
				+ fname;
		}

		//*******************************************************************
		
		public String getFileName() {
			return _fname;
		}
		
		//*******************************************************************
		
		public File getFile() {
			return null;
		}
		
		//*******************************************************************
		
		public String getLabel() {
			return _label;
		}
		
		//*******************************************************************
		
		public HandsetImage cloneImage() {
			Ext img = new Ext((Handset)getDevice(), _label, _fname);
			// Only the theme property is copied; the clone loads its own data and buffer again.
			img.setThemeProperty(_prop);
			return img;
		}
		
		//*******************************************************************
		
		public String getThemeProperty() {
			return _prop;
		}
		
		//*******************************************************************
		
		public void setThemeProperty(String prop) {
			_prop = prop;
		}

		//*******************************************************************
		
		public int getFrameCount() {
			// Ext is always one still frame: one repeat, zero duration, and no BitmapPixels.
			return 1;
		}

		//*******************************************************************
		
		public int getRepeatCount() {
			return 1;
		}

		//*******************************************************************
		
		public int getFrameDuration(int i) {
			return 0;
		}

		//*******************************************************************
		
		public boolean isImage() {
			return true;
		}
		
    	//*******************************************************************
	
		public BitmapPixels getFramePixels(int i) {
			return null;
		}
		
    //*********************************************************************************************
	
    /**
	 * @see HandsetImage#getImage
	 */
		public BufferedImage getImage(int i) {
			// The frame index is ignored; once built, the same buffer is returned for every index.
			if (_buf != null)
				return _buf;
			
			Image img = super.getScaledImage();
			
			// If the image is already a BufferedImage then we can use it as-is
			if (img instanceof BufferedImage)
				return (BufferedImage)img;
			
			// Get the size of the image
			int width = img.getWidth(DummyImageObserver.getInstance());
			int height = img.getHeight(DummyImageObserver.getInstance());
			
			// A negative size means the dimensions are not yet known. _buf stays unset, so a later
			// call tries again.
			if (width < 0 || height < 0)
				return null;
			
			// Create a new buffered image and copy the bits over
			_buf = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			
			Graphics2D g = _buf.createGraphics();
		    g.drawImage(img, 0, 0, null);
		    g.dispose();
			
			return _buf;
		}
		
    //*********************************************************************************************
	
    /**
	 * @see HandsetImage#getImageData
	 */
    public byte[] getImageData() {
		// Data is loaded only once. After a missing resource or a failed read, the empty array
		// stays cached and is never retried.
		if (_loaded)
			return _data;

		// The flag and the empty default are set before reading, so an exception still leaves a
		// non-null result.
		_loaded = true;
		_data = new byte[0];
		
		try {
			InputStream in = RES_CLASS.getResourceAsStream(_path);
			
			if (in != null) {
				try {_data = IOUtils.readStream(in);}
				finally {in.close();}
			}
		} catch (Exception x) {
			// Read failures are logged and not rethrown; the caller gets whatever _data holds.
			Trace.Warning.printStackTrace(x);
		}

		return _data;
	}
	}
}
//*************************************************************************************************
