package com.nokia.themes.util;

import java.io.IOException;

/**
 * Thrown when an exception occurs while attempting to load or save an image.
 */
@SuppressWarnings("serial")	
public class ImageFormatException extends IOException {

    /**
     * Constructs a new {@code ImageFormatException} with {@code null} as its
     * detail message.
     */
    public ImageFormatException() {
        // Because this extends IOException, callers that already handle IOException from image
        // loading also catch this.
        super();
    }

    /**
     * Constructs a new {@code ImageFormatException} with the specified detail
     * message.
     * 
     * @param message The detail message.
     */
    public ImageFormatException(String message) {
        super(message);
    }

}
