package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.util.ResourceFileFilter;
import com.nokia.wtk.util.FileFilter;

import java.io.File;
import java.io.Serializable;

/**
 * This class defines general ring tone types.
 */
public class HandsetRingToneType implements Serializable
{
  /*
   * String constants.
   */

  /** Resource class */
  private final static Class RES_CLASS = HandsetRingToneType.resClassCache == null ? HandsetRingToneType.resClassCache = loadClass("com.nokia.themes.ui.douglas.handset.HandsetRingToneType") : HandsetRingToneType.resClassCache;

  /*
   * Resource constants.
   */
  /** Handset ring tone type MID resource ID */
  private final static int RES_MID = 0;
  /** Handset ring tone type AMR resource ID */
  private final static int RES_AMR = RES_MID+1;
  /** Handset ring tone type AWB resource ID */
  private final static int RES_AWB = RES_AMR+1;
  /** Handset ring tone type MP3 resource ID */
  private final static int RES_MP3 = RES_AWB+1;
  /** Handset ring tone type AAC resource ID */
  private final static int RES_AAC = RES_MP3+1;
    /** Handset ring tone type MP4 resource ID */
  private final static int RES_MP4 = RES_AAC+1;
  /** Handset ring tone type UNKNOWN resource ID */
  private final static int RES_UNKN = RES_MP4+1;
  /** Handset ring tone type UNSUPPORTED resource ID */
  private final static int RES_UNSUPP = RES_UNKN+1;

  /**
   * type MID
   */
  public final static HandsetRingToneType MID = new HandsetRingToneType("audio/midi", new String[] { "mid", "midi" }, RES_MID);

  /**
   * type AMR
   */
  public final static HandsetRingToneType AMR = new HandsetRingToneType("audio/amr", "amr", RES_AMR);

  /**
   * type AWB
   */
  public final static HandsetRingToneType AWB = new HandsetRingToneType("audio/amr-wb", "awb", RES_AWB);

  /**
   * type MP3
   */
  public final static HandsetRingToneType MP3 = new HandsetRingToneType("audio/mpeg3", "mp3", RES_MP3);

  /**
   * type MP4
   */
  public final static HandsetRingToneType MP4 = new HandsetRingToneType("audio/mpeg4", "mp4", RES_MP4);

  /**
   * type AAC
   */
  public final static HandsetRingToneType AAC = new HandsetRingToneType("audio/mp4a-latm", "aac", RES_AAC);

  /**
   * type UNKNOWN
   */
  public final static HandsetRingToneType UNKNOWN = new HandsetRingToneType("application/octets", "xxx", RES_UNKN);
  
  /**
   * type UNSUPPORTED
   */
  public final static HandsetRingToneType UNSUPPORTED = new HandsetRingToneType("application/octets", "zzz", RES_UNSUPP);

  /**
   * Details of supported ring tone types.
   */
  private static HandsetRingToneType[] ringToneTypes = {MID, AMR, AWB, MP3, MP4, AAC};

  /**
   * Built from the resource ID and extensions. getRingToneType matches on this exact instance.
   */
  private FileFilter fileFilter;
  private String contentType;
  /**
   * Holds the resource ID. The constants use IDs 0 to 7, so their hash codes all differ.
   */
  private int hash;

  /**
   * Returns supported handset ring tone types
   * @return the available ring tone types
   */
  public static HandsetRingToneType[] getRingToneTypes()
  {
    try {
      // Returns a copy, so callers cannot change the registry. Types registered later are missing
      // from copies already returned.
      return ringToneTypes.clone();
    } catch (Throwable thrown) {
      // Cloning an array throws no checked exception. rethrow passes any Throwable on unchanged.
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
  protected HandsetRingToneType(String contentType, String extensions[], int resID)
  {
    // RES_CLASS is declared above the type constants, so it is already set when they are built
    // here. Moving it below them would pass null.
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
  protected HandsetRingToneType(String contentType, String extension, int resID)
  {
    this.fileFilter = new ResourceFileFilter(RES_CLASS, resID, extension);
    this.contentType = contentType;
    hash = resID;
  }

  /**
   * Get handset ringtone type
   *
   * @param fileFilter the specified filter
   * @return handset ring tone type
   */
  public static HandsetRingToneType getRingToneType(FileFilter fileFilter)
  {
    for (int i = 0; i < ringToneTypes.length; i++) {
      // Matches by identity. UNKNOWN and UNSUPPORTED are not registered, so their filters yield
      // null.
      if (ringToneTypes[i].fileFilter == fileFilter) {
        return ringToneTypes[i];
      }
    }
    return null;
  }
  
  /**
   * Get handset ring tone type by the given extension
   *
   * @param extension the specified extension (without dot)
   * @return handset ring tone type
   */
  public static HandsetRingToneType getRingToneTypeForExtension(String extension)
  {
    if (extension != null) {
      for (int i = 0; i < ringToneTypes.length; i++) {
        // Types are tried in registration order and the first match wins. "midi" finds MID through
        // its second extension.
        if (ringToneTypes[i].fileFilter.isSupportedExtension(extension)) {
          return ringToneTypes[i];
        }
      }
    }
    
    // Null for a null or unrecognized extension. UNKNOWN and UNSUPPORTED are never returned.
    return null;
  }
  
  /**
   * Get handset ringtone type for the specified file
   *
   * @param file the specified file
   * @return handset ring tone type
   */
  public static HandsetRingToneType getRingToneTypeForFile(File file)
  {
    return getRingToneTypeForExtension(FileFilter.getFileExtension(file));
  }
  
  /**
   * Get handset ringtone type for the specified path
   *
   * @param path the specified file path
   * @return handset ring tone type
   */
  public static HandsetRingToneType getRingToneTypeForPath(String path)
  {
    return getRingToneTypeForExtension(FileFilter.getFileExtension(path));
  }
  
  /**
   * register ringtone type
   * @param ringTone the specified ring tone
   * @return whether the ring tone was registered
   */
  public static boolean registerRingToneType(HandsetRingToneType ringTone)
  {
    // do not add new ringtone if the extension is already supported (or has been registered)
    if (getRingToneTypeForExtension(ringTone.getExtension()) != null) {
      // Only the primary extension is checked. Overlapping secondary extensions stay with the
      // earlier type on lookup.
      return false;
    }
    
    // copy previously registered ringtone types
    int count = ringToneTypes.length;
    // Grows by one and keeps the existing order, which sets lookup priority.
    HandsetRingToneType[] newRingToneTypes = new HandsetRingToneType[count+1];
    for (int i = 0; i < count; i++) newRingToneTypes[i] = ringToneTypes[i];
  
    // add new ringtone type
    newRingToneTypes[count] = ringTone;
    
    // set new ringtones
    ringToneTypes = newRingToneTypes;
    
    return true;
  }

  /**
   * Get file filter for this ring tone type.
   *
   * @return file filter
   */
  public final FileFilter getFileFilter()
  {
    return fileFilter;
  }

  /**
   * Get extension for this ring tone type.
   *
   * @return extension name
   */
  public final String getExtension()
  {
    return fileFilter.getExtension();
  }

  /**
   * Get the MIME content type corresponding to this ringtone type.
   *
   * @return content type for this ringtone type
   */
  public final String getContentType()
  {
    // UNKNOWN and UNSUPPORTED share "application/octets", so the content type alone does not tell
    // them apart.
    return contentType;
  }

  /**
   * Compares handset ring tone types for equality.
   *
   * @param object the object to compare
   * @return whether the given object and this object match
   */
  public final boolean equals(Object object)
  {
    // Types are shared constants, so identity is equality. A separately built type with the same
    // values is not equal.
    return this == object;
  }

  /**
   * Returns a hashcode for this handset ring tone type.
   *
   * @return hash code for this handset ringtone type
   */
  public final int hashCode()
  {
    return hash;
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
