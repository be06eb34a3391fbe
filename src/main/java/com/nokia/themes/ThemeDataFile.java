package com.nokia.themes;

/**
 * Read-only interface that defines a theme file and its data.
 */
public interface ThemeDataFile {
    /**
     * Returns the file name.
     */
    String getFileName ();

    /**
     * Returns the "human readable" label for the file.
     */
    String getLabel ();

    /**
     * Is this a custom item?
     * @return true if custom item, false if not
     */
    boolean isCustom ();

    /**
     * Returns the file extension for the file.
     */
    String getExtension ();

    /**
     * Returns the file data.
     */
    byte[] getFileData ();

    /**
     * Test for equality.
     * @return true if the files are equal
     */
    boolean equalsTo ( ThemeDataFile other );
 }
