package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.util.BMPImage;
import com.nokia.themes.util.DummyImageObserver;
import com.nokia.themes.util.ResourceFileFilter;
import com.nokia.themes.util.WBMPImage;
import com.nokia.wtk.util.FileFilter;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import javax.swing.ImageIcon;

/**
 * This class defines general image types.
 */
public class HandsetImageType implements Serializable
{
  /*
   * String constants.
   */
    private final static Class RES_CLASS = HandsetImageType.resClassCache == null ? HandsetImageType.resClassCache = loadClass("com.nokia.themes.ui.douglas.handset.HandsetImageType") : HandsetImageType.resClassCache;

  /*
   * Resource constants.
   */
  /** Handset image type JPEG resource ID */
  private final static int RES_JPEG = 0;
  /** Handset image type GIF resource ID */
  private final static int RES_GIF = RES_JPEG+1;
  /** Handset image type PNG resource ID */
  private final static int RES_PNG = RES_GIF+1;
  /** Handset image type BMP resource ID */
  private final static int RES_BMP = RES_PNG+1;
  /** Handset image type WBMP resource ID */
  private final static int RES_WBMP = RES_BMP+1;
  /** Handset image type N3A resource ID */
  private final static int RES_N3A = RES_WBMP+1;
  /** Handset animation type M3G resource ID */
  private final static int RES_M3G = RES_N3A+1;
  /** Handset image type UNKNOWN resource ID */
  private final static int RES_UNKNOWN = RES_M3G+1;
  /** Handset image type UNSUPPORTED resource ID */
  private final static int RES_UNSUPPORTED = RES_UNKNOWN+1;

  /** 
    * type JPEG
    */
  public final static HandsetImageType JPEG = new HandsetImageType("image/jpeg", new String[] { "jpg", "jpeg" }, RES_JPEG);
  /** 
    * type GIF
    */
  public final static HandsetImageType GIF = new HandsetImageType("image/gif", "gif", RES_GIF);

  /**
   * type PNG
   */
  public final static HandsetImageType PNG = new HandsetImageType("image/png", "png", RES_PNG);
  
  /**
   * type M3G
   */
  public final static HandsetImageType M3G = new HandsetImageType("application/m3g", "m3g", RES_M3G);

  /**
   * type BMP
   */
  public final static HandsetImageType BMP = new Bmp();

  /**
   * type WBMP
   */
  public final static HandsetImageType WBMP = new Wbmp();
  
  /**
   * type UNKNOWN
   */
  public final static HandsetImageType UNKNOWN = new HandsetImageType("application/octets-unknown", "xxx", RES_UNKNOWN);
  
  /**
   * type UNSUPPORTED
   */
  public final static HandsetImageType UNSUPPORTED = new HandsetImageType("application/octets-unsupported", "yyy", RES_UNSUPPORTED);
  
  /**
   * Details of supported image types.
   */
  private static HandsetImageType[] gSupportedImageTypes = {JPEG, GIF, PNG, BMP, WBMP, M3G};
  
  /**
   * Built from the type's resource ID and extensions. getImageType matches on this exact instance.
   */
  private FileFilter fileFilter;
  private String contentType;
  /**
   * Holds the resource ID. The constants use IDs 0 to 8, so their hash codes all differ.
   */
  private int hash;

  /**
   * get supported image types
   *
   * @return handset image types
   */
  public static HandsetImageType[] getImageTypes()
  {
    try {
      // Returns a copy, so callers cannot replace or reorder entries in the registry. Types
      // registered later do not appear in a copy already returned.
      return gSupportedImageTypes.clone();
    } catch (Throwable thrown) {
      // Cloning an array throws no checked exception. rethrow passes any Throwable on unchanged,
      // without wrapping it.
      throw rethrow(thrown);
    }
  }

  /**
   * Constructor
   *
   * @param contentType the specified content type
   * @param extensions the array of extensions
   * @param resID the resource ID for the type
   */
  protected HandsetImageType(String contentType, String extensions[], int resID)
  {
    // RES_CLASS is declared above the type constants, so static initialization has already set it
    // when they are built here. Moving it below them would pass null.
    this.fileFilter = new ResourceFileFilter(RES_CLASS, resID, extensions);
    this.contentType = contentType;
    hash = resID;
  }
  
  /**
   * Constructor
   *
   * @param contentType the specified content type
   * @param extension the specified extension
   * @param resID the resource ID for the type
   */
  protected HandsetImageType(String contentType, String extension, int resID)
  {
    this.fileFilter = new ResourceFileFilter(RES_CLASS, resID, extension);
    this.contentType = contentType;
    hash = resID;
  }

  /**
   * Get handset image type
   *
   * @param fileFilter the specified file filter
   * @return handset image type
   */
  public static HandsetImageType getImageType(FileFilter fileFilter)
  {
    for (int i = 0; i < gSupportedImageTypes.length; i++) {
      // Matches by identity, so only the object returned by getFileFilter finds its type. UNKNOWN
      // and UNSUPPORTED are not registered, so their filters yield null.
      if (gSupportedImageTypes[i].fileFilter == fileFilter) {
        return gSupportedImageTypes[i];
      }
    }
    return null;
  }
  
  /**
   * Get handset image type for the specified extension
   *
   * @param extension the specified extension
   * @return handset image type
   */
  public static HandsetImageType getImageTypeForExtension(String extension)
  {
    if (extension != null) {
      for (int i = 0; i < gSupportedImageTypes.length; i++) {
        // Types are tried in registration order and the first match wins. A later type cannot take
        // over an extension already claimed.
        if (gSupportedImageTypes[i].fileFilter.isSupportedExtension(extension)) {
          return gSupportedImageTypes[i];
        }
      }
    }
    // Null for a null or unrecognized extension. UNKNOWN and UNSUPPORTED are never returned.
    return null;
  }
  
  /**
   * register image type
   *
   * @param imageType the specified image type
   * @return whether image type registered
   */
  public static boolean registerImageType(HandsetImageType imageType)
  {
    // do not add new image type if the extension is already supported
    if (getImageTypeForExtension(imageType.getExtension()) != null) {
      // Only the primary extension is checked. Other extensions of the new type may overlap
      // existing ones, and lookup still gives those to the earlier type.
      return false;
    }
    
    // copy previously registered image types
    int count = gSupportedImageTypes.length;
    // Grows by one and keeps the existing order, which sets lookup priority.
    HandsetImageType[] newImageTypes = new HandsetImageType[count+1];
    for (int i = 0; i < count; i++) {
      newImageTypes[i] = gSupportedImageTypes[i];
    }
  
    // add new image type
    newImageTypes[count] = imageType;
    
    // set new image types
    gSupportedImageTypes = newImageTypes;
    
    return true;
  }
  
  /**
   * Get handset image type for the specified file
   *
   * @param file the specified file
   * @return handset image type
   */
  public static HandsetImageType getImageTypeForFile(File file)
  {
    return getImageTypeForExtension(FileFilter.getFileExtension(file));
  }
  
  /**
   * Get handset image type for the specified path
   *
   * @param path the specified path
   * @return handset image type
   */
  public static HandsetImageType getImageTypeForPath(String path)
  {
    return getImageTypeForExtension(FileFilter.getFileExtension(path));
  }

  /**
   * Get file filter for this image type.
   *
   * @return file filter for this type
   */
  public final FileFilter getFileFilter()
  {
    return fileFilter;
  }

  /**
   * Get extension for this image type.
   *
   * @return file extension for this type
   */
  public final String getExtension()
  {
    return fileFilter.getExtension();
  }
  
  /**
   * Determines if given extension is the one of supported extensions.
   *
   * @param extension to verify
   * @return true if extension is supported by this image type
   */
  public final boolean isSupportedExtension(String extension)
  {
    return fileFilter.isSupportedExtension(extension);
  }
  
  /**
   * Get the MIME content type corresponding to this image type.
   *
   * @return content type for this image type
   */
  public final String getContentType()
  {
    return contentType;
  }

  /**
   * Converts the specified data to an image object for this image type.
   *
   * @param data array of data bytes that contain the image data
   *
   * @return image for specified image data
   *
   * @throws IOException if there is an error while decoding the image
   */
  public Image createImage(byte [] data) throws IOException
  {
    // use default image creation support
    return Toolkit.getDefaultToolkit().createImage(data);
  }

  /**
   * Converts the specified data to an buffered image object for this image type.
   *
   * @param data array of data bytes that contain the image data
   *
   * @return image for specified image data
   *
   * @throws IOException if there is an error while decoding the image
   */
  public BufferedImage createBufferedImage(byte [] data) throws IOException
  {
    // ImageIcon waits for the image to finish loading, so width and height are known below rather
    // than -1.
    Image image = new ImageIcon(createImage(data)).getImage();

    // If the data cannot be decoded, the size stays -1 and the BufferedImage constructor throws
    // IllegalArgumentException.
    BufferedImage bufferedImage = createBufferedImage(
      image.getWidth(DummyImageObserver.getInstance()), 
      image.getHeight(DummyImageObserver.getInstance())
    );
    
    Graphics2D ig = bufferedImage.createGraphics();
    // The image is already fully loaded, so no observer is needed.
    ig.drawImage(image, 0, 0, null);
    ig.dispose();

    return bufferedImage;
  }
  
  private static BufferedImage createBufferedImage(int width, int height) {
    // ARGB keeps any transparency of the source image.
    return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
  }
  
  /**
   * Compares handset image types for equality.
   *
   * @return whether objects are equal
   */
  public final boolean equals(Object object)
  {
    // Types are shared constants, so identity is equality. A separately built type with the same
    // values is not equal.
    return this == object;
  }

  /**
   * Returns a hashcode for this handset image type.
   *
   * @return hashcode for this object
   */
  public final int hashCode()
  {
    return hash;
  }

  /**
   * BMP image type
   */
  private static class Bmp extends HandsetImageType
  {
    /**
     * Construct BMP image type.
     */
    Bmp()
    {
      super("image/bmp", "bmp", RES_BMP);
    }

    /**
     * Converts the specified data to an image object for this image type.
     *
     * @param data array of data bytes
     *
     * @return image for the given data
     */
    public Image createImage(byte [] data) throws IOException
    {
      // The default Toolkit decodes only GIF, JPEG and PNG, so BMP and WBMP data go through their
      // own decoders.
      return new BMPImage(data).createImage(0xff);
    }
  }

  /**
   * WBMP image type
   */
  private static class Wbmp extends HandsetImageType
  {
    /**
     * Construct WBMP image type.
     */
    Wbmp()
    {
      super("image/vnd.wap.wbmp", "wbmp", RES_WBMP);
    }

    /**
     * Converts the specified data to an image object for this image type.
     *
     * @param data array of data bytes
     *
     * @return image for the given data
     */
    public Image createImage(byte [] data) throws IOException
    {
      return new WBMPImage(data).createImage(true);
    }
  }
  static Class resClassCache;

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so the call can sit in a
   * static field initializer.
   */
  static Class loadClass(String name)  {
    try {
        return Class.forName(name);
    } catch (ClassNotFoundException e) {
        NoClassDefFoundError error = new NoClassDefFoundError(e.getMessage());
        throw error;
    }
    
  }
  /**
   * Throws t as it is. The unchecked cast lets a checked exception escape without a throws clause.
   * The return type only lets callers write throw rethrow(...).
   */
  private static<T extends java.lang.Throwable>RuntimeException rethrow(java.lang.Throwable t) throws T {
        throw (T) t;
  }
}
