/*
 * Describes theme images stored as class resources, each identified by a label id and an image id
 * that are resolved through Resources. It also builds per-handset galleries of such images. Two
 * static Hashtables cache one standard image array and one product image per handset. A single
 * thumbnail array is shared by all handsets. Each of these is built on first request and reused
 * afterwards. The gallery builders scan numbered resource ids in steps of two and pair each label
 * id with the image id right after it.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.util.Resources;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class HandsetImageResource extends HandsetImage {
	private Class mResClass;
	private int mLabelID;
	private int mImageID;
	/**
	 * Transient, so it is left out of default serialization; it stays null until getFileName
	 * derives it again.
	 */
	private transient String mFilename;
	
	/**
	 * Resource-owning class used for every built-in gallery, thumbnail and product image.
	 */
	private static final Class RES_CLASS = HandsetImageResource.class;

	// images used for various screens
	private static final int RES_DEFAULT       = 0;
	private static final int RES_DEFAULT_IMAGE = 1;
	/**
	 * Gallery start ids: each layout's entries begin at its own id and continue in label/image
	 * pairs.
	 */
	private static final int RES_GALLERY_D4    = 2;
	private static final int RES_GALLERY_D5    = 150;
	private static final int RES_GALLERY_D6    = 200;
	private static final int RES_GALLERY_D7    = 250;
	private static final int RES_GALLERY_THUMBNAILS = 300;
	private final static int GALLERY_COUNT		= 5;

	/**
	 * Hashtable rejects null keys, so a null handset fails here with NullPointerException.
	 */
	private static Hashtable imagesByDevice        = new Hashtable(4); // note: imagesByDevice keyed by device, array for value
	private static Hashtable productImageByDevice = new Hashtable(4); // note:  productImageByDevice also keyed by device, single for value

	
	private static HandsetImage[] gStandardThumbnails = null;

	public HandsetImageResource (Class resClass, int labelID, int imageID) {
		this((Handset) null, resClass, labelID, imageID);
	}

	public HandsetImageResource (Handset device, Class resClass, int labelID, int imageID) {
		// The image type is inferred from the resource path string for imageID, not from the image
		// bytes.
		super (HandsetImageType.getImageTypeForPath (Resources.getString (resClass, imageID)), device);
		mResClass = resClass;
		mLabelID = labelID;
		mImageID = imageID;
	}

	public HandsetImageResource (Class resClass, int labelID, int imageID, HandsetImageType type) {
		this(null, resClass, labelID, imageID, type);
	}

	/**
	 * Use this form when the type is known and the path should not be consulted.
	 */
	public HandsetImageResource (Handset device, Class resClass, int labelID, int imageID, HandsetImageType type) {
		super (type, device);
		mResClass = resClass;
		mLabelID = labelID;
		mImageID = imageID;
	}

	/**
	 * Keeps only the text after the last '/', e.g. "gallery/sea.png" gives "sea.png". A path
	 * without '/' is returned whole, because lastIndexOf yields -1.
	 */
	public String getFileName () {
		// Computed lazily on first use.
		if (mFilename == null) {
			String filepath = Resources.getString(mResClass, mImageID);
			mFilename = filepath.substring(filepath.lastIndexOf('/') + 1);
		}
		return mFilename;
	}

	/**
	 * Resource images have no backing file.
	 */
	public File getFile () {
		return null;
	}

	public String getLabel () {
		return Resources.getString (mResClass, mLabelID);
	}

	public int getLabelID () {
		return mLabelID;
	}

	protected int getImageID () {
		return mImageID;
	}

	protected Class getResClass () {
		return mResClass;
	}

	public byte[] getImageData () {
		return Resources.getImageData (mResClass, mImageID);
	}

	public HandsetImage cloneImage () {
		return new HandsetImageResource ((Handset) getDevice(),
				getResClass(),
				getLabelID(),
				getImageID(),
				getImageType());
	}

	/**
	 * Retrieves an array of Handset Images
	 * @param handset
	 * @return
	 */
	public static HandsetImage[] getStandardImages (Handset handset) {
		HandsetImage[] standardImages = getCachedStandardImages (handset);
		// An empty cached array counts as missing, so it is rebuilt and replaced.
		if ((standardImages == null) || (standardImages.length == 0)) {
			standardImages = createStandardImages (handset);
			imagesByDevice.put (handset, standardImages);
		}
		return standardImages;
	}

	public static HandsetImage getStandardProductImage (Handset handset) {
		HandsetImage productImage = getCachedProductImage (handset);
		if (productImage == null) {
			productImage = createProductImage (handset);
			productImageByDevice.put (handset, productImage);
		}
		return productImage;		
	}

	public static HandsetImage[] getStandardThumbnails () {
		// Built once for the process and not tied to any handset.
		if (gStandardThumbnails == null) {
			ArrayList standardImages = new ArrayList();
			HandsetImageResource imageResource;
			int i = RES_GALLERY_THUMBNAILS;
			int count = 0;
			// Resource ids are probed in pairs from 300 until five labels exist. For example, if
			// 304 is absent, the result holds 300/301, 302/303, 306/307 and so on. The loop only
			// ends once five are found.
			while (count < GALLERY_COUNT) {
				if (Resources.hasResource (RES_CLASS, i)) {
					imageResource = new HandsetImageResource (RES_CLASS, i, i + 1);
					standardImages.add (imageResource);
					++ count;
				}
				i += 2;
			}
			gStandardThumbnails = new HandsetImage [standardImages.size()];
			standardImages.toArray (gStandardThumbnails);
		}
		return gStandardThumbnails;
	}


	private static HandsetImage[] createStandardImages (Handset handset) {
		ArrayList standardImages = new ArrayList();
		HandsetImageResource imageResource;
		int i = RES_GALLERY_D4;
		// Any layout other than FIVE, SIX or SEVEN uses the D4 range starting at id 2.
		if (handset.getLayout() == DouglasLayout.FIVE) {
			i = RES_GALLERY_D5;
		} else if (handset.getLayout() == DouglasLayout.SIX) {
			i = RES_GALLERY_D6;
		} else if (handset.getLayout() == DouglasLayout.SEVEN) {
			i = RES_GALLERY_D7;
		}
		
		int count = 0;
		while (count < GALLERY_COUNT) {
			if (Resources.hasResource (RES_CLASS, i)) {
				imageResource = new HandsetImageResource (handset, RES_CLASS, i, i + 1);
				standardImages.add (imageResource);
				++ count;
			}
			i += 2;
		}
		HandsetImage[] images = new HandsetImage [standardImages.size()];
		standardImages.toArray (images);
		return images;
	}

	private static HandsetImage createProductImage (Handset handset) {
		// Product image uses label id 0 and image id 1.
		return new HandsetImageResource (handset, RES_CLASS, RES_DEFAULT, RES_DEFAULT_IMAGE);
	}

	private static HandsetImage getCachedProductImage (Handset handset) {
		return (HandsetImage) productImageByDevice.get (handset);
	}

	private static HandsetImage[] getCachedStandardImages (Handset handset) {
		return (HandsetImage[]) imagesByDevice.get (handset);
	}
}
