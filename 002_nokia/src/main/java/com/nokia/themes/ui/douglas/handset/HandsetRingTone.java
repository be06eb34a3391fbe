package com.nokia.themes.ui.douglas.handset;

import com.nokia.wtk.util.FileFilter;
import com.nokia.wtk.util.Utils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * HandsetRingTone defines methods to get ringtone data.
 */
public abstract class HandsetRingTone implements Serializable
{
  /*
   * Resource class, string cache and resource keys
   */

  /** Resource class. */
  private final static Class RES_CLASS = HandsetRingTone.resClassCache == null ? HandsetRingTone.resClassCache = loadClass("com.nokia.themes.ui.douglas.handset.HandsetRingTone") : HandsetRingTone.resClassCache;

  /** Default ringtone label key*/
  private static final int RES_DEFAULT = 0;
  /**
   * the theme's default ringtone
   */
  public static final HandsetRingTone DEFAULT = new DefaultRingTone();

  /** no handset ringtones */
  public static final HandsetRingTone[] NO_RINGTONES = new HandsetRingTone[0];

  /**
   * Represents no sound (silence)
   */
  public static final HandsetRingTone NONE = new NoRingTone();
  /**
   * Handset ring-tone type
   */
  private HandsetRingToneType ringToneType;

  /** 
   * Default ringtone
   */
  private static class DefaultRingTone extends HandsetRingTone
  {
    /** Create default ring tone */
    DefaultRingTone()
    {
      // No type. The default tone has no file, label or data, and its getRingToneType returns
      // null.
      super(null);
    }
  
    /**
     * Returns null for default ringtone.
     *
     * @return null
     */
    public String getFileName()
    {
      return null;
    }
  
    /**
     * Returns null for default ringtone.
     *
     * @return null
     */
    public String getLabel()
    {
      return null;
    }
  
    /**
     * This is not a custom ring tone.
     *
     * @return false
     */
    public boolean isCustom()
    {
      return false;
    }
  
    /**
     * Return null for default ringtone.
     *
     * @return null
     */
    public byte[] getRingToneData()
    {
      return null;
    }
  }

  /**
   * Represents no sound
   */
  public static class NoRingTone extends HandsetRingTone
  {
    /** Create no ring tone */
    public NoRingTone()
    {
      // Uses UNSUPPORTED rather than null, so equalsTo tells it apart from DEFAULT by type as well
      // as by file name.
      super(HandsetRingToneType.UNSUPPORTED);
    }
  
    /**
     * Returns an empty filename, as no ringtone cannot be read from a file.
     *
     * @return ""
     */
    public String getFileName()
    {
      return "";
    }
  
    /**
     * Returns the label for "not playing ringtones".
     *
     * @return &lt;none&gt;
     */
    public String getLabel()
    {
      return "<none>";
    }
  
    /**
     * This is not a custom ring tone.
     *
     * @return false
     */
    public boolean isCustom()
    {
      return false;
    }
  
    /**
     * As this is an empty ringtone, the extension is empty.
     * @return ""
     */
    public String getExtension()
    {
      // Overridden so that the empty file name is not passed to FileFilter.
      return "";
    }
  
    /**
     * Return 0-length ring tone data.
     *
     * @return zero length array
     */
    public byte[] getRingToneData()
    {
      // Empty rather than null: silence has data of length zero.
      return new byte[0];
    }
  }

  /** 
   * Creates ringtone with given RingToneType
   *
   * @param ringToneType the given ring tone type.
   */
  public HandsetRingTone(HandsetRingToneType ringToneType)
  {
    // DEFAULT passes null here. HandsetRingToneFile rejects null.
    this.ringToneType = ringToneType;
  }

  /** 
   * Get ringtone type
   *
   * @return ring tone type for this ringtone
   */
  public HandsetRingToneType getRingToneType()
  {
    return ringToneType;
  }

  /**
   * Get ringtone file name
   *
   * @return file name for this ringtone
   */
  public abstract String getFileName();

  /**
   * Get ringtone label
   *
   * @return label for this ringtone
   */
  public abstract String getLabel();

  /**
   * Is this custom or built-in ringtone?
   *
   * @return whether the ringtone is custom
   */
  public abstract boolean isCustom();

  /** get ringtone extension
   *
   * @return extension for this ringtone
   */
  public String getExtension()
  {
    // Derived from the file name. Subclasses without a file override this.
    return FileFilter.getFileExtension(getFileName());
  }
  
  /**
   * Get ringtone data
   *
   * @return ringtone data for this ringtone
   */
  public abstract byte[] getRingToneData();

  /** Checks if this HandsetRingTone is equals to another tone.
   *
   * @param ringTone other ringtone to test against
   * @return <code>true</code> if the tones are equal, false otherwise
   */
  public boolean equalsTo(HandsetRingTone ringTone)
  {
    if (ringTone == null) return false;
    if (ringTone == this) return true;
    // Data is compared only when this tone is custom, so built-in tones match on file name and
    // type alone. Null names or types are equal only to null.
    return Utils.equals(getFileName(), ringTone.getFileName()) &&
           Utils.equals(getRingToneType(), ringTone.getRingToneType()) &&
           (!isCustom() || Arrays.equals(getRingToneData(), ringTone.getRingToneData()));
  }
  static Class resClassCache;

  static Class loadClass(String name)  {
    try {
        return Class.forName(name);
    } catch (ClassNotFoundException e) {
        NoClassDefFoundError error = new NoClassDefFoundError(e.getMessage());
        throw error;
    }
    
  }
}
