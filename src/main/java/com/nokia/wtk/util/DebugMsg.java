package com.nokia.wtk.util;

/**
 * Debug message output for classes that check {@link MessageWriters#verbose}
 * themselves.
 */
public abstract class DebugMsg
{
    private DebugMsg()
    {
        throw new InternalError("DebugMsg is a container of static methods");
    }

    /**
     * Prints the stack trace of a throwable to <code>System.err</code>.
     */
    public static void printStackTrace(Throwable t)
    {
        t.printStackTrace(System.err);
    }
}
