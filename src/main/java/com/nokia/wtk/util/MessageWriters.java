package com.nokia.wtk.util;

/**
 * Shared switch of classes that write diagnostic messages.
 */
public interface MessageWriters
{
    /**
     * True if verbose messages are wanted (system property
     * <code>nokia.trace.verbose</code>, see {@link Trace#isVerbose()}).
     */
    public static final boolean verbose = Trace.isVerbose();
}
