package com.nokia.wtk.util;

import java.io.PrintStream;

/**
 * Diagnostic output channels.
 * <p>
 * Each channel prints to <code>System.err</code> when it is switched on by
 * a system property (read at each call, so it may be changed at run time):
 * <ul>
 * <li><code>nokia.trace.verbose</code> (default off): verbose output;
 *     also switches on the Debug and Warning channels.</li>
 * <li><code>nokia.trace.debug</code> (default off): {@link Trace.Debug}.</li>
 * <li><code>nokia.trace.warning</code> (default off): {@link Trace.Warning}.</li>
 * <li><code>nokia.trace.error</code> (default on): {@link Trace.Error} and
 *     {@link #printStackTrace(Throwable)}, for unexpected exceptions.</li>
 * </ul>
 */
public abstract class Trace
{
    private static final String SYSPROP_VERBOSE = "nokia.trace.verbose";
    private static final String SYSPROP_DEBUG = "nokia.trace.debug";
    private static final String SYSPROP_WARNING = "nokia.trace.warning";
    private static final String SYSPROP_ERROR = "nokia.trace.error";

    private Trace()
    {
        throw new InternalError("Trace is a container of static methods");
    }

    /**
     * Returns true if verbose output is switched on.
     */
    public static boolean isVerbose()
    {
        return Utils.getSystemProperty(SYSPROP_VERBOSE, false);
    }

    /**
     * Prints the stack trace of an unexpected exception on the error channel.
     */
    public static void printStackTrace(Throwable t)
    {
        if (Error.isOn())
            print(null, t);
    }

    private static synchronized void print(String prefix, Object msg)
    {
        PrintStream out = System.err;
        if (msg instanceof Throwable)
        {
            if (prefix != null)
                out.print(prefix);
            ((Throwable)msg).printStackTrace(out);
        }
        else
        {
            out.println(prefix == null ? String.valueOf(msg) : prefix + msg);
        }
    }

    /**
     * Debug channel (<code>nokia.trace.debug</code>, or verbose).
     */
    public static final class Debug
    {
        private Debug() {}

        public static boolean isEnabled()
        {
            return isVerbose() || Utils.getSystemProperty(SYSPROP_DEBUG, false);
        }

        public static void println(String msg)
        {
            if (isEnabled())
                print("DEBUG: ", msg);
        }
    }

    /**
     * Warning channel (<code>nokia.trace.warning</code>, or verbose).
     */
    public static final class Warning
    {
        private Warning() {}

        static boolean isOn()
        {
            return isVerbose() || Utils.getSystemProperty(SYSPROP_WARNING, false);
        }

        public static void println(String msg)
        {
            if (isOn())
                print("WARNING: ", msg);
        }

        public static void printStackTrace(Throwable t)
        {
            if (isOn())
                print("WARNING: ", t);
        }
    }

    /**
     * Error channel (on unless <code>nokia.trace.error</code> is false).
     */
    public static final class Error
    {
        private Error() {}

        static boolean isOn()
        {
            return Utils.getSystemProperty(SYSPROP_ERROR, true);
        }

        public static void println(String msg)
        {
            if (isOn())
                print("ERROR: ", msg);
        }
    }
}
