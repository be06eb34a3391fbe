package com.nokia.themes;

/**
 * Thrown when an input theme file is of invalid format.
 */
public class ThemeFileFormatException extends Exception {

    /**
     * Builds an exception with no message, so getMessage() returns null.
     */
    public ThemeFileFormatException () {}

    /**
     * @param msg the optional message to describe the problem.
     */
    public ThemeFileFormatException (String msg) {
	super (msg);
    }
}
