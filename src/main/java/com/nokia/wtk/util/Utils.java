package com.nokia.wtk.util;

/**
 * Miscellaneous static helpers.
 */
public abstract class Utils
{
    private Utils()
    {
        throw new InternalError("Utils is a container of static methods");
    }

    /**
     * Null-safe equality check.
     */
    public static boolean equals(Object o1, Object o2)
    {
        return (o1 == o2) || (o1 != null && o1.equals(o2));
    }

    /**
     * Null-safe hash code: 0 for null.
     */
    public static int hashCode(Object obj)
    {
        return (obj == null) ? 0 : obj.hashCode();
    }

    /**
     * Returns the shared Boolean instance for a boolean value.
     */
    public static Boolean getBoolean(boolean b)
    {
        return b ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Gets a system property.
     *
     * @param key the property name
     * @param def the value returned if the property is not set or cannot be read
     */
    public static String getSystemProperty(String key, String def)
    {
        try
        {
            return System.getProperty(key, def);
        }
        catch (SecurityException x)
        {
            return def;
        }
    }

    /**
     * Gets a boolean system property. "true" (in any case) or an empty value
     * (<code>-Dname</code>) mean true, any other value means false.
     *
     * @param key the property name
     * @param def the value returned if the property is not set
     */
    public static boolean getSystemProperty(String key, boolean def)
    {
        String value = getSystemProperty(key, null);
        if (value == null)
            return def;
        value = value.trim();
        return value.length() == 0 || value.equalsIgnoreCase("true");
    }

    /**
     * Returns true if running on a Java 1.3 virtual machine.
     */
    public static boolean is1dot3()
    {
        return getSpecVersion().startsWith("1.3");
    }

    /**
     * Returns true if running on Java 1.4 or later.
     */
    public static boolean is1dot4orBetter()
    {
        String v = getSpecVersion();
        if (v.startsWith("1."))
        {
            try
            {
                return Integer.parseInt(v.substring(2).split("\\D", 2)[0]) >= 4;
            }
            catch (NumberFormatException x)
            {
                return false;
            }
        }
        // "9", "11", "17", ...
        return true;
    }

    private static String getSpecVersion()
    {
        return getSystemProperty("java.specification.version", "");
    }

    /**
     * Waits on an object's monitor until notified. An interrupt ends the wait
     * early and is swallowed (callers wait in a loop on their own condition).
     */
    public static void waitFor(Object lock)
    {
        waitFor(lock, 0);
    }

    /**
     * Waits on an object's monitor until notified or until the timeout
     * (milliseconds; 0 means no timeout) has passed. An interrupt ends the
     * wait early and is swallowed.
     */
    public static void waitFor(Object lock, long timeout)
    {
        synchronized (lock)
        {
            try
            {
                lock.wait(timeout);
            }
            catch (InterruptedException x)
            {
            }
        }
    }
}
