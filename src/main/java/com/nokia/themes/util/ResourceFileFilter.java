package com.nokia.themes.util;

import com.nokia.wtk.util.FileFilter;

/**
 * Implementation of a FileFilter that loads its human-readable description
 * from resources.
 *
 */
public class ResourceFileFilter extends FileFilter {

    //member vars
    private Class resClass;
    private int resKey;

    /**
     * The description key is resolved against resCls; the extension handling is left to the
     * superclass.
     */
    public ResourceFileFilter(Class resCls, int descrKey, String ext) {
        super(ext);
        resClass = resCls;
        resKey = descrKey;
    }


    public ResourceFileFilter(Class resCls, int descrKey, String[] exts) {
        super(exts);
        resClass = resCls;
        resKey = descrKey;
    }

    /**
     * Read from resources on every call, not cached, so the text follows resource changes.
     */
    public String getRawDescription() {
        return Resources.getString(resClass, resKey);
    }

    /**
     * The description comes from resources, so only <code>null</code> is
     * accepted here; any other value is rejected.
     */
    public void setDescription(String description) {
        if (description != null) {
            throw new UnsupportedOperationException("setDescription");
        }
    }


}
