package com.nokia.wtk.util;

import java.io.File;

/**
 * A file chooser filter that accepts directories and files with one of
 * a list of extensions. Extensions are kept without the leading dot and
 * compared ignoring case.
 * <p>
 * The description shown is the raw description followed by the extension
 * list, e.g. "Text files (*.txt)". The description limit is the largest
 * number of extensions listed; 0 lists none.
 */
public class FileFilter extends javax.swing.filechooser.FileFilter
{
    private static final String[] NO_EXTENSIONS = new String[0];

    private String[] extensions;
    private String description;
    private int descriptionLimit = Integer.MAX_VALUE;

    /**
     * Creates a filter that accepts only directories (subclasses override accept).
     */
    public FileFilter()
    {
        this(NO_EXTENSIONS, null);
    }

    public FileFilter(String ext)
    {
        this(new String[] { ext }, null);
    }

    public FileFilter(String[] exts)
    {
        this(exts, null);
    }

    public FileFilter(String ext, String descr)
    {
        this(new String[] { ext }, descr);
    }

    public FileFilter(String[] exts, String descr)
    {
        // Only one leading dot is stripped: ".txt" is kept as "txt".
        extensions = new String[exts.length];
        for (int i = 0; i < exts.length; i++)
            extensions[i] = exts[i].startsWith(".") ? exts[i].substring(1) : exts[i];
        setDescription(descr);
    }

    /**
     * Returns the extension part of a file name (after the last dot),
     * "" if there is none, null for null.
     */
    public static String getFileExtension(String name)
    {
        if (name == null)
            return null;
        int dot = name.lastIndexOf('.');
        // Dots in directory names don't count: "dir.d/file" gives "", "a.tar.gz" gives "gz" and
        // ".profile" gives "profile". Both '/' and the platform separator end a directory name.
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf(File.separatorChar));
        return (dot > sep) ? name.substring(dot + 1) : "";
    }

    /**
     * Returns the extension of a file's name, "" if there is none, null for null.
     */
    public static String getFileExtension(File file)
    {
        return (file == null) ? null : getFileExtension(file.getName());
    }

    /**
     * Returns the first extension, or null if there is none.
     */
    public String getExtension()
    {
        return (extensions.length > 0) ? extensions[0] : null;
    }

    /**
     * Returns all extensions of this filter.
     */
    public String[] getExtensions()
    {
        // A copy, so callers cannot change this filter's extensions.
        return extensions.clone();
    }

    /**
     * Returns true if the extension (with or without leading dot, any case)
     * is one of this filter's.
     */
    public boolean isSupportedExtension(String ext)
    {
        if (ext == null)
            return false;
        if (ext.startsWith("."))
            ext = ext.substring(1);
        for (int i = 0; i < extensions.length; i++)
        {
            if (extensions[i].equalsIgnoreCase(ext))
                return true;
        }
        return false;
    }

    public boolean accept(File f)
    {
        // Directories always pass so the chooser can still navigate into them.
        return f.isDirectory() || isSupportedExtension(getFileExtension(f));
    }

    public void setDescription(String descr)
    {
        description = descr;
    }

    /**
     * Returns the description without the extension list.
     */
    public String getRawDescription()
    {
        return description;
    }

    /**
     * Sets the largest number of extensions listed in the description
     * (0: none; more extensions than the limit end the list with "...").
     */
    public void setDescriptionLimit(int limit)
    {
        descriptionLimit = limit;
    }

    public String getDescription()
    {
        String raw = getRawDescription();
        // A negative limit counts as 0. e.g. {txt, text}, raw "Text files", limit 1: "Text files
        // (*.txt, ...)"; with no limit and no raw description: "*.txt, *.text".
        int n = Math.min(extensions.length, Math.max(descriptionLimit, 0));
        if (n == 0)
            return (raw == null) ? "" : raw;
        StringBuffer buf = new StringBuffer();
        if (raw != null)
            buf.append(raw).append(" (");
        for (int i = 0; i < n; i++)
        {
            if (i > 0)
                buf.append(", ");
            buf.append("*.").append(extensions[i]);
        }
        if (n < extensions.length)
            buf.append(", ...");
        if (raw != null)
            buf.append(')');
        return buf.toString();
    }
}
