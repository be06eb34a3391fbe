package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeDataFile;
import com.nokia.wtk.util.FileFilter;
import com.nokia.wtk.util.Utils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The ringtone object that represents a ringtone including the
 * data file contains it.
 */
public abstract class HandsetRingTone implements Serializable, ThemeDataFile {
    /**
     * Resource class for the HandsetRingTone
     */
    private static final Class RES_CLASS = HandsetRingTone.class;


    /**
     * Resource type of the ringtones
     */
    private static final int RES_DEFAULT = 0;


    /**
     * Special ringtone object that represent the default phone's ringtone.
     */
    public static final HandsetRingTone DEFAULT = new DefaultRingTone();


    /**
     * Empty ringtone array.
     */
    public static final HandsetRingTone[] NO_RINGTONES = new HandsetRingTone[0];
    /**
     * Special ringtone object that represent no ringtone
     * for the phone 
     */
    public static final HandsetRingTone NONE = new NoRingTone();



    /**
     * The constructor of the HandsetRingTone class
     *
     * @param type the ring tone type e.g midi, mp3 etc.
     * @see HandsetRingToneType
     */
	public HandsetRingTone(HandsetRingToneType type) {
		// The type may be null; DEFAULT passes null.
		ringToneType = type;
	}

    /**
     * Get the ring tone type e.g. midi, mp3, etc.
     *
     * @return the ring tone type
     * @see HandsetRingToneType
     **/
	public HandsetRingToneType getRingToneType() { return ringToneType; }


    /**
     * Get the ring tone file name
     *
     * @return the file name of the ring tone e.g myToneFile.ext
     */
	public abstract String getFileName();


    /**
     * Gets the label which will be shown in the ring tone combo box.
     *
     * @return the label of the ring tone
     */
	public abstract String getLabel();


    /**
     * Is this ring tone a custom ring tone or not
     *
     * @return true if this a custom ring tone
     *         false if this a standard ring tone
     */
	public abstract boolean isCustom();


    /**
     * Gets the ring tone extension.
     *
     * @return ring tone extension
     */
    public String getExtension() {
		return FileFilter.getFileExtension(getFileName());
	}


    /**
     * Get the ring tone data file data
     *
     * @return the ring tone file data
     **/
    public abstract byte[] getRingToneData();


    /**
     * Gets data for the file associated with this theme data object,
     * or null if there is none.
     *
     * @return data for the file associated with this theme data object
    */
    public byte[] getFileData() {
        return getRingToneData();
    }

    /**
     * Determines if two ringtones have the same content
     *
     * @param tone the theme data file to compare with
     * @return true if the content is the same, false otherwise
     */
    public boolean equalsTo(ThemeDataFile tone) {
        if (tone == null) {
            return false;
        }
        if (tone == this) {
            return true;
        }
        // Types are compared only when both objects are ringtones. Any other ThemeDataFile is
        // judged by name and content.
        if (tone instanceof HandsetRingTone) {
            HandsetRingTone rt = (HandsetRingTone)tone;
            if (!Utils.equals(this.getRingToneType(), rt.getRingToneType())) {
                return false;
            }
        }
        // Names must always match, but contents are compared only when this tone is custom. A
        // non-custom tone therefore matches by type and name alone, and the result can depend on
        // which side is called.
        return Utils.equals(getFileName(), tone.getFileName()) &&
                (!isCustom() || Arrays.equals(this.getFileData(), tone.getFileData()));
    }

    /**
     * The Ring tone type
     * @see HandsetRingToneType
     **/
	private HandsetRingToneType ringToneType;


    public static class NoRingTone extends HandsetRingTone {
        public NoRingTone() {
            // NONE reports an empty name and extension rather than null. Two NoRingTone instances
            // are therefore equal under equalsTo.
            super(HandsetRingToneType.UNSUPPORTED);
        }
        public String getFileName() {
            return "";
        }
        public String getLabel() {
            return "<None>";
        }
    	public boolean isCustom() {
            return false;
        }
        public String getExtension() {
            return "";
        }
    	public byte[] getRingToneData() {
    		// This returns a fresh empty array on every call, never null, unlike DEFAULT.
    		return new byte[0];
        }
    }


    private static class DefaultRingTone extends HandsetRingTone {
        DefaultRingTone() {
            // DEFAULT has a null type, name, label and data. Callers of getRingToneType and
            // getFileData must allow for null here.
            super(null);
        }
        public String getFileName() {
            return null;
        }
        public String getLabel() {
            return null;
        }
    	public boolean isCustom() {
            return false;
        }
    	public byte[] getRingToneData() {
    		return null;
        }
    }
}
