package com.nokia.themes.ui.douglas.handset;

import com.nokia.wtk.util.IOUtils;

import java.io.File;
import java.io.IOException;

/**
 * Image read from a file on disk. The size and modification time are recorded at construction so
 * isCurrent can tell whether the file has changed since.
 */
public class HandsetImageFile extends HandsetImage {
	private File			file;
	private long			fileSize;
	private long			fileLastModified;
	private byte[]			imageData;

	/**
	 * Initializes themeImage with file.
	 * @param file File for an image.
	 * @throws IOException
	 */
	public HandsetImageFile (File file) throws IOException {
		// Has no owning handset; the image type comes from the file.
		this (null, file, HandsetImageType.getImageTypeForFile (file));
	}

	/**
	 * Initializes themeImage with file.
	 * @param file File for an image.
	 * @param imageType Image type for file.
	 * @throws IOException
	 */
	public HandsetImageFile (Handset device, File file, HandsetImageType imageType) throws IOException {
		// Reads the whole file into memory before construction continues.
		this(device, IOUtils.readFile(file), file, imageType);
	}
	
	/**
	 * Initializes themeImage with imageData and fileName.
	 * @param handset Device to which this image belongs.
	 * @param imageData Image data for the image;
	 * @param file File for the image.
	 */
	public HandsetImageFile (Handset handset, byte[] imageData, File file) {
		this (handset, imageData, file, HandsetImageType.getImageTypeForFile (file));
	}
	
	/**
	 * Initializes themeImage with imageData and fileName.
	 * @param handset Device to which this image belongs.
	 * @param imageData Image data for the image;
	 * @param file File for the image (must not be null).
	 * @param imageType File type used for image data (must not be null).
	 */
	public HandsetImageFile (Handset handset, byte[] imageData, File file, HandsetImageType imageType) {
		// The superclass call must come first, so the null checks run only after it has received
		// the type.
		super (imageType, handset);
		if (file == null) {
			throw new NullPointerException ("no file");
		}
		if (imageType == null) {
			throw new IllegalArgumentException ("no type");
		}
		this.file = file;
		// These snapshots are taken here, after the data was supplied or read. For a missing file
		// java.io.File reports 0 for both.
		this.fileSize = file.length();
		this.fileLastModified = file.lastModified();
		this.imageData = imageData;
	}
	
	/**
	 * Returns the File object for the file for this resource.
	 */
	public File getFile () {
		return file;
	}
	
	/**
	 * Returns true if the file no longer exists or its size and modification
	 * time have not changed, otherwise false.
	 */
	public boolean isCurrent () {
		// A deleted file counts as current, so callers keep the data already held in memory.
		if (!file.exists()) {
			return true;
		}
		return (file.length() == fileSize) && (file.lastModified() == fileLastModified);
	}
	
	public String getFileName () {
		return file.getName();
	}

	public String getLabel () {
		return getFileName();
	}
	
	public byte[] getImageData () {
		// An empty array is reported as null, so callers see one "no data" value.
		return (imageData.length == 0) ? null : imageData;
	}
	
	/**
	 * Returns null if the copy's constructor throws.
	 */
	public HandsetImage cloneImage () {
		HandsetImageFile handsetImageFile = null;
		try {
		handsetImageFile = new HandsetImageFile ((Handset) getDevice(),
						getImageData(),
						getFile(),
						getImageType());
		}
		catch (Exception e) {
			// don't do anything!
		}
		return handsetImageFile;
	}
}
