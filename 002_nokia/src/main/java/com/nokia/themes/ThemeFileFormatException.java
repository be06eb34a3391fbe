package com.nokia.themes;

/**
 * Exception thrown if a theme file does not have proper format
 * or if it is corrupted.
 */
public class ThemeFileFormatException extends Exception {
    /**
     * Without a message, getMessage() returns null.
     */
    public ThemeFileFormatException() {
    }
    
    public ThemeFileFormatException(String message) {
        super(message);
    }
}
