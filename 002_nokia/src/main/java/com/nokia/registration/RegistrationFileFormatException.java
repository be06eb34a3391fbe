package com.nokia.registration;

import java.io.IOException;

/**
 * Thrown when a registration file is not in the correct format.
 *
 */

public final class RegistrationFileFormatException extends IOException {
    /**
     * Creates a new RegistrationFileFormatException.
     *
     * @param message
     *            the detail message.
     */
    RegistrationFileFormatException(String message) {
        // Extends IOException, so callers of load that catch IOException also catch format errors.
        super(message);
    }
}
