package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.util.ResourceFileFilter;
import com.nokia.wtk.util.FileFilter;

import java.io.File;
import java.io.Serializable;

/**
 * Describes a ringtone type supported by a handset theme.
 */
public class HandsetRingToneType implements Serializable {

    /**
     * Class handed to every ResourceFileFilter along with the RES_* ID below.
     */
    private final static Class RES_CLASS = HandsetRingToneType.class;
    /**
     * Each RES_* ID is also the hashCode of its type, so predefined types get distinct values 0 to
     * 7.
     */
    private final static int RES_MID = 0;
    private final static int RES_AMR = 1;
    private final static int RES_AWB = 2;
    private final static int RES_MP3 = 3;
    private final static int RES_AAC = 4;
    private final static int RES_MP4 = 5;
    /**
     * UNKNOWN and UNSUPPORTED share a content type, and only their IDs (6 and 7) tell them apart.
     */
    private final static int RES_UNKN = 6;
    private final static int RES_UNSUPP = 7;

    /**
     * The supported ringtone types. Note the MIME content type of AMR Wide-band
     * does not appear to be standardized.
     */
    public final static HandsetRingToneType MID = new HandsetRingToneType(
            "audio/midi", new String[] { "mid", "midi" }, RES_MID);
    public final static HandsetRingToneType AMR = new HandsetRingToneType(
            "audio/amr", "amr", RES_AMR);
    public final static HandsetRingToneType AWB = new HandsetRingToneType(
            "audio/amr-wb", "awb", RES_AWB);
    public final static HandsetRingToneType MP3 = new HandsetRingToneType(
            "audio/mpeg3", "mp3", RES_MP3);
    public final static HandsetRingToneType MP4 = new HandsetRingToneType(
            "audio/mpeg4", "mp4", RES_MP4);
    public final static HandsetRingToneType AAC = new HandsetRingToneType(
            "audio/mp4a-latm", "aac", RES_AAC);
    /** Unknown/unrecognized ringtone type. */
    public final static HandsetRingToneType UNKNOWN = new HandsetRingToneType(
            "application/octets", "xxx", RES_UNKN);
    /** Supported, but not valid ringtone type. */
    public final static HandsetRingToneType UNSUPPORTED = new HandsetRingToneType(
            "application/octets", "zzz", RES_UNSUPP);
    /** Currently known ringtone types */
    private static HandsetRingToneType ringToneTypes[] = { MID, AMR, AWB, MP3,
            MP4, AAC };

    /** Returns the valid ringtone types. */
    public static HandsetRingToneType[] getRingToneTypes() {
        // Returns a copy so callers cannot reorder or replace entries in the registry. The
        // elements themselves are shared.
        return (HandsetRingToneType[]) ringToneTypes.clone();
    }

    private FileFilter fileFilter;
    private String contentType;
    private int hash;

    protected HandsetRingToneType(String mimeType, String extensions[],
            int resourceID) {
        this.fileFilter = new ResourceFileFilter(RES_CLASS, resourceID,
                extensions);
        this.contentType = mimeType;
        // The resource ID becomes the hash code. Equality is by identity, so equal IDs on
        // different instances only collide.
        this.hash = resourceID;
    }

    protected HandsetRingToneType(String mimeType, String extensions,
            int resourceID) {
        this.fileFilter = new ResourceFileFilter(RES_CLASS, resourceID,
                extensions);
        this.contentType = mimeType;
        this.hash = resourceID;
    }

    /**
     * Returns the ringtone type for the specified ringtone file filter.
     * 
     * @param fileFilter
     *            The file filter to lookup.
     * @return The ringtone type or <code>null</code> if the filter is not
     *         valid.
     */
    public static HandsetRingToneType getRingToneType(FileFilter fileFilter) {
        for (int i = 0; i < ringToneTypes.length; i++) {
            // Filters are compared by reference. Only the exact instance from getFileFilter()
            // matches, and an equivalent but separate filter yields null. UNKNOWN and UNSUPPORTED
            // are not registered, so they are never found here.
            if (ringToneTypes[i].fileFilter == fileFilter) {
                return ringToneTypes[i];
            }
        }

        return null;
    }

    /**
     * Returns the ringtone type for the specified ringtone file extension.
     * 
     * @param extension
     *            The file extension to lookup.
     * @return The ringtone type or <code>null</code> if the extension is not
     *         valid.
     */
    public static HandsetRingToneType getRingToneTypeForExtension(
            String extension) {
        // A null extension yields null rather than failing in a filter.
        if (extension != null) {
            for (int i = 0; i < ringToneTypes.length; i++) {
                // The first registered type that accepts the extension wins, so earlier types
                // shadow later ones that claim the same extension.
                if (ringToneTypes[i].fileFilter.isSupportedExtension(extension)) {
                    return ringToneTypes[i];
                }
            }
        }

        return null;
    }

    /**
     * Returns the ringtone type for the specified ringtone file.
     * 
     * @param file
     *            The file to lookup.
     * @return The ringtone type or <code>null</code> if the file is not
     *         valid.
     */
    public static HandsetRingToneType getRingToneTypeForFile(File file) {
        // The type is chosen from the file name's extension only. File contents are not examined.
        return getRingToneTypeForExtension(FileFilter.getFileExtension(file));
    }

    /**
     * Returns the ringtone type for the specified ringtone file path.
     * 
     * @param path
     *            The file path to lookup.
     * @return The ringtone type or <code>null</code> if the path is not
     *         valid.
     */
    public static HandsetRingToneType getRingToneTypeForPath(String path) {
        return getRingToneTypeForExtension(FileFilter.getFileExtension(path));
    }

    /**
     * Registers a new ringtone type. New ringtone types can be added
     * dynamically by invoking this method.
     * 
     * @param ringToneType
     *            The new ringtone type to register.
     * @return <code>true</code> if ringtone type has been successfully added,
     *         <code>false</code> if a type for its extension already existed.
     */
    public static boolean registerRingToneType(HandsetRingToneType ringToneType) {
        // Only the extension returned by getExtension() is checked for duplicates. A type whose
        // other extensions overlap an existing type still registers, and lookups of those
        // extensions keep returning the earlier type.
        HandsetRingToneType oldRingToneType = getRingToneTypeForExtension(ringToneType
                .getExtension());

        if (oldRingToneType != null) {
            return false;
        }

        int len = ringToneTypes.length;
        HandsetRingToneType newList[] = new HandsetRingToneType[len + 1];

        for (int i = 0; i < len; i++) {
            newList[i] = ringToneTypes[i];
        }

        newList[len] = ringToneType;
        // The array is replaced rather than grown in place, so arrays already returned by
        // getRingToneTypes() stay unchanged.
        ringToneTypes = newList;
        return true;
    }

    /** Returns file filter for given ringtone type. */
    public final FileFilter getFileFilter() {
        return fileFilter;
    }

    /** Returns extension for given ringtone type. */
    public final String getExtension() {
        return fileFilter.getExtension();
    }

    /** Returns MIME content type for given ringtone type. */
    public final String getContentType() {
        return contentType;
    }

    /** Compares two objects for equality. */
    public final boolean equals(Object other) {
        // Ringtone types are compared by identity.
        return this == other;
    }

    /** Returns hash code value for this object. */
    public final int hashCode() {
        // The resource ID provided at creation time.
        return hash;
    }
}
