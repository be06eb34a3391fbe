package com.nokia.themes.ui.douglas.handset;

import com.nokia.wtk.util.IOUtils;

import java.io.File;
import java.io.IOException;

/**
 *
 * HandsetRingToneFile implements handset ringtone file, that contains
 * ringtone data and its file.
 */
public class HandsetRingToneFile extends HandsetRingTone
{
  private File file;
  private byte[] ringToneData;

  /** create a ringtone file from given file
   * @param file the specified file
   * @throws IOException if IOException
   */
  public HandsetRingToneFile(File file) throws IOException
  {
    // The type comes from the file's extension. An unrecognized extension yields null, which the
    // main constructor rejects.
    this(file, HandsetRingToneType.getRingToneTypeForFile(file));
  }

  /** create a ringtone file from given file
   * @param file the specified file
   * @param ringToneType the specified ring tone type
   * @throws IOException occurs when error happened reading the file
   */
  public HandsetRingToneFile(File file, HandsetRingToneType ringToneType)
  throws IOException
  {
    // Reads the whole file before the null checks in the main constructor run.
    this(IOUtils.readFile(file), file, ringToneType);
  }

  /** create a ringtone file from given byte data and file
   * @param data the specified data
   * @param file the specified file
   */
  public HandsetRingToneFile(byte[] data, File file)
  {
    this(data, file, HandsetRingToneType.getRingToneTypeForFile(file));
  }

  /** create a ringtone file from given data, file, and ringtone type
   * @param data the specified data
   * @param file the specified file
   * @param ringToneType the specified ringtone type
   */
  public HandsetRingToneFile(byte[] data, File file, HandsetRingToneType ringToneType)
  {
    super(ringToneType);
    // These checks follow the super call, which Java requires first. A null file or type is
    // rejected before any field is set.
    if (file == null) throw new NullPointerException("no file");
    if (ringToneType == null) throw new IllegalArgumentException("unknown file type");
    this.file = file;
    this.ringToneData = data;
  }

  /**
   * Get file name
   * @return file name
   */
  public String getFileName()
  {
    // Name only, without the directory. equalsTo and getRingToneIndex therefore treat same-named
    // files in different folders alike when their data matches.
    return file.getName();
  }

  /**
   * Get file
   * @return file for this ring tone
   */
  public File getFile()
  {
    return file;
  }

  /**
   * Get file name as label.
   * @return file name
   */
  public String getLabel()
  {
    return getFileName();
  }

  public boolean isCustom()
  {
    return true;
  }

  /**
   * Return ringtone data.
   *
   * @return ringtone data
   */
  public byte[] getRingToneData()
  {
    // Empty data is reported as null, which getRingToneIndex answers with -1.
    return ringToneData.length == 0 ? null : ringToneData;
  }
}
