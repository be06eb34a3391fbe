/*
 * Represents the built-in ringtones stored as resources of this class: each tone keeps a label
 * index and a data index, derives its file name and type from the data resource path, and loads
 * its bytes on demand. A lazily built static table lists every standard tone and maps a tone back
 * to its position.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HandsetRingToneResource extends HandsetRingTone {
    private static final Class RES_CLASS = HandsetRingToneResource.class;
    private static final int RES_TONES = 0;


    public HandsetRingToneResource(int labelRes_, int dataRes_) {
        super(HandsetRingToneType.getRingToneTypeForPath(Resources.getString(RES_CLASS, dataRes_)));
        labelRes = labelRes_;
        dataRes = dataRes_;
    }


    /**
     * Keeps the text after the last '/', e.g. "tones/ring.mid" gives "ring.mid"; a path with no
     * '/' stays whole. The field is transient, so it is recomputed after deserialization.
     */
    public String getFileName() {
        if (fileName == null) {
            String path = Resources.getString(RES_CLASS, dataRes);
            fileName = path.substring(path.lastIndexOf('/') + 1);
        }
        return fileName;
    }


    public String getLabel() {
        return Resources.getString(RES_CLASS, labelRes);
    }


    public boolean isCustom() {
        return false;
    }


    public byte[] getRingToneData() {
        return Resources.getBinaryData(RES_CLASS, dataRes);
    }


    /**
     * Built on the first call and then cached; the loop stops at the first even index with no
     * resource, so label resources 0, 2 and 4 give three tones.
     */
    private static HandsetRingTone[] getStandardTones() {
        if (standardTones == null) {
            List tones = new ArrayList();
            // resources come in pairs: label at even index, data at the following odd index
            for (int i = 0; Resources.hasResource(RES_CLASS, i); i += 2) {
                tones.add(new HandsetRingToneResource(i, i+1));
            }
            standardTones = new HandsetRingTone[tones.size()];
            tones.toArray(standardTones);
        }
        return standardTones;
    }


    public static int getRingToneCount() {
        return getStandardTones().length;
    }


    public static HandsetRingTone getRingTone(int i) {
        return getStandardTones()[i];
    }


    public static int getRingToneIndex(HandsetRingTone tone) {
        return getRingToneIndex(tone.getFileName(), tone.getRingToneData());
    }


    /**
     * A tone matches only if both its name and bytes are equal; a null argument or no match gives
     * -1.
     */
    public static int getRingToneIndex(String filename, byte[] data) {
        if (filename == null || data == null) {
            return -1;
        }
        for (int i = 0, n = getStandardTones().length; i < n; i++) {
            if (Utils.equals(filename, standardTones[i].getFileName()) &&
                    Arrays.equals(data, standardTones[i].getRingToneData())) {
                return i;
            }
        }
        return -1;
    }


    private int labelRes;
    private int dataRes;
    private transient String fileName;
    private static HandsetRingTone[] standardTones;
}
