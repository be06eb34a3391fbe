/*
 * IOException subtype with an optional message; catching IOException also catches it.
 */
package com.nokia.themes.util;

import java.io.IOException;

public class ImageFormatException extends IOException {
    public ImageFormatException() {}
    public ImageFormatException(String message) {
        super(message);
    }
}
