package com.nokia.wtk.util;

/**
 * Static helpers over property sets, properties and dotted property paths.
 */
public class PropUtils
{
    private PropUtils()
    {
    }

    /**
     * Returns the property at the path, adding an archiveable one of the
     * type if there is none.
     */
    public static Property makeProperty(PropertySet ps, String path, Class type)
    {
        Property p = ps.getProperty(path);
        return (p != null) ? p : ps.addProperty(path, type, true);
    }

    public static Property makeIntProperty(PropertySet ps, String path)
    {
        return makeIntProperty(ps, path, 0);
    }

    /**
     * Returns the property at the path, adding an archiveable Integer
     * property with the default value if there is none.
     */
    public static Property makeIntProperty(PropertySet ps, String path, int def)
    {
        Property p = ps.getProperty(path);
        return (p != null) ? p : ps.addIntProperty(path, def, true);
    }

    public static Property makeStringProperty(PropertySet ps, String path)
    {
        return makeStringProperty(ps, path, null);
    }

    /**
     * Returns the property at the path, adding an archiveable String
     * property with the default value if there is none.
     */
    public static Property makeStringProperty(PropertySet ps, String path, String def)
    {
        Property p = ps.getProperty(path);
        return (p != null) ? p : ps.addStringProperty(path, def, true);
    }

    /**
     * Returns the Boolean value of the property, or def.
     */
    public static boolean getValue(Property p, boolean def)
    {
        Object v = (p == null) ? null : p.getValue();
        return (v instanceof Boolean) ? ((Boolean)v).booleanValue() : def;
    }

    /**
     * Returns the numeric value of the property as an int, or def.
     */
    public static int getValue(Property p, int def)
    {
        Object v = (p == null) ? null : p.getValue();
        return (v instanceof Number) ? ((Number)v).intValue() : def;
    }

    /**
     * Returns the node part of a dotted path ("a.b" of "a.b.c"),
     * or null if the path has a single name. Trailing dots are ignored.
     */
    public static String getNodeName(String path)
    {
        path = (path == null) ? null : trim(path);
        int i = (path == null) ? -1 : path.lastIndexOf('.');
        return (i < 0) ? null : path.substring(0, i);
    }

    /**
     * Returns the last name of a dotted path ("c" of "a.b.c").
     * Trailing dots are ignored.
     */
    public static String getPropertyName(String path)
    {
        path = (path == null) ? null : trim(path);
        int i = (path == null) ? -1 : path.lastIndexOf('.');
        return (i < 0) ? path : path.substring(i + 1);
    }

    /**
     * Returns true if the node and the path name the same node; trailing
     * dots are ignored ("themes." and "themes").
     */
    public static boolean equalNode(String node, String path)
    {
        return trim(node).equals(trim(path));
    }

    private static String trim(String path)
    {
        int n = path.length();
        while (n > 0 && path.charAt(n - 1) == '.')
            n--;
        return path.substring(0, n);
    }
}
