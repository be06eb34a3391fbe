package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * HandsetRingToneResource defines standard built-in ring tones of the
 * handset, read from resources by
 * {@link #getStandardTones() getStandardTones}.
 */
public class HandsetRingToneResource extends HandsetRingTone
{
  /** Resource class. */
  private final static Class RES_CLASS = HandsetRingToneResource.resClassCache == null ? HandsetRingToneResource.resClassCache = loadClass("com.nokia.themes.ui.douglas.handset.HandsetRingToneResource") : HandsetRingToneResource.resClassCache;

  /*
   * Resource keys.
   */

  /** Default ringtone key*/
  private static final int RES_TONES = 0;
  private int labelRes;
  private int dataRes;

  /**
   * Transient and derived from dataRes, so it is rebuilt on first use after deserialization.
   */
  private transient String fileName;

  /**
   * the standard tones
   */
  private static HandsetRingTone[] standardTones;

  /**
   * Create handset ring tone file resource
   *
   * @param labelRes the resource label
   * @param dataRes the data resource
   */
  public HandsetRingToneResource(int labelRes, int dataRes)
  {
    // The type comes from the extension of the data resource path. An unrecognized extension
    // leaves the type null.
    super(HandsetRingToneType.getRingToneTypeForPath(Resources.getString(RES_CLASS, dataRes)));
    this.labelRes = labelRes;
    this.dataRes = dataRes;
  }

  /**
   * Get file name
   *
   * @return the file name
   */
  public String getFileName()
  {
    if (fileName == null) {
      String path = Resources.getString(RES_CLASS, dataRes);
      // Keeps the part after the last '/'. A path without '/' gives -1+1 = 0 and stays whole.
      // Example: "tones/ring.mid" gives "ring.mid".
      fileName = path.substring(path.lastIndexOf('/')+1);
    }
    return fileName;
  }

  /**
   * Get the label.
   *
   * @return the label
   */
  public String getLabel()
  {
    return Resources.getString(RES_CLASS, labelRes);
  }

  public boolean isCustom()
  {
    return false;
  }

  /**
   * Return ringtone data.
   *
   * @return the ringtone data
   */
  public byte[] getRingToneData()
  {
    return Resources.getBinaryData(RES_CLASS, dataRes);
  }

  /**
   * get standard ring tones
   *
   * @return array of standard tones
   */
  private static HandsetRingTone[] getStandardTones()
  {
    // Built once and cached, so later calls return the same array.
    if (standardTones == null) {
      // read label/data resource pairs until no more resources exist
      List stTones = new ArrayList();
      // Even IDs are labels, and the next odd ID holds that tone's data: 0/1 is the first tone,
      // 2/3 the second. Scanning stops at the first even ID with no resource.
      for (int i = 0; Resources.hasResource(RES_CLASS, i); i+=2) {
        stTones.add(new HandsetRingToneResource(i, i+1));
      }
      // return the array of all defined standard ring tones
      standardTones = new HandsetRingTone[stTones.size()];
      stTones.toArray(standardTones);
    }
    return standardTones;
  }

  /**
   * Gets number of enabled standard ringtones.
   *
   * @return number of standard tones
   */
  public static int getRingToneCount()
  {
    return getStandardTones().length;
  }

  /**
   * Gets requested standard ringtone (index is valid)
   *
   * @param index of standard tone
   * @return the requested standard tone
   */
  public static HandsetRingTone getRingTone(int index)
  {
    // An index outside 0 to getRingToneCount()-1 throws ArrayIndexOutOfBoundsException.
    return getStandardTones()[index];
  }

  /**
   * Gets given ringnote index related to standard ringtones
   *
   * @param ringTone of given ringtone
   * @return the index of given tone, -1 if not in standard tones
   */
  public static int getRingToneIndex(HandsetRingTone ringTone)
  {
    return getRingToneIndex(ringTone.getFileName(), ringTone.getRingToneData());
  }

  /**
   * Like {@link #getRingToneIndex(HandsetRingTone)} except that
   * ringtone is specified only by using filename and data.
   *
   * @param fileName of ringtone file
   * @param data of ringtone
   * @return the index of given tone, -1 if not in standard tones
   */
  public static int getRingToneIndex(String fileName, byte[] data)
  {
    // A tone with no file name or no data never matches a standard tone.
    if (fileName == null || data == null) return -1;
    // This call fills standardTones, which the loop below reads directly. It must come first.
    int count = getStandardTones().length;
    for (int i = 0; i < count; i++ ) {
      if (Utils.equals(fileName, standardTones[i].getFileName()) && Arrays.equals(data, standardTones[i].getRingToneData())) return i;
    }
    return -1;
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
