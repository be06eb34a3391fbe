package com.nokia.registration;

/**
 * This exception is thrown is a ProductKey is constructed with invalid
 * materials. The {@link #getReason() reason} is given the reason for the
 * error.
 *
 */

public final class ProductKeyException extends Exception {
    /**
     * The key given is too short.
     */
    public final static int KEY_TOO_SHORT = 1;

    /**
     * The key given is too long.
     */
    public final static int KEY_TOO_LONG = 2;

    /**
     * The length of a key is not the same as what would be expected.
     */
    public final static int KEY_LENGTH_MISMATCH = 3;

    /**
     * The key contains invalid characters.
     */
    public final static int KEY_INVALID_CHARS = 4;

    /**
     * The key is corrupted. This usually means that the CRC does not turnout to
     * be what was expected.
     */
    public final static int KEY_CORRUPTED = 5;


    /**
     * The reason the exception was thrown.
     */
    private int reason;


    /**
     * Creates a ProductKeyException with the given reason.
     *
     * @param reason
     *            the reason.
     */
    ProductKeyException(int reason) {
        // Constructors are package-private, so only this package raises the exception. The message
        // may be null for an unknown reason code.
        super(getMessage(reason, null));

        this.reason = reason;
    }

    /**
     * Creates a ProductKeyException with the given reason.
     *
     * @param reason
     *            the reason.
     * @param message
     *            the detailed message.
     */
    ProductKeyException(int reason, String message) {
        super(getMessage(reason, message));

        this.reason = reason;
    }

    /**
     * Gets the reason this exception was thrown.
     *
     * @return the reason.
     */
    public int getReason() {
        // Callers compare this against the KEY_ constants, so those values must stay stable and
        // distinct.
        return reason;
    }

    /**
     * Gives a text string for the reason supplied. A non-empty detailed
     * message takes precedence. This method will return null if the reason
     * could not be matched to a text string.
     *
     * @param reason
     *            the reason for the exception.
     * @param message
     *            the detailed message.
     * @return the text string for the reason or null.
     */
    private static String getMessage(int reason, String message) {
        String text = null;

        // A non-empty detail message replaces the stock text. An empty string is treated like
        // null.
        if (message != null && message.length() > 0) {
            text = message;
        } else {
            // Reason codes outside 1 to 5 match no case and leave the text null.
            switch (reason) {
                case KEY_TOO_SHORT:
                    text = "Key is too short";
                    break;

                case KEY_TOO_LONG:
                    text = "Key is too long";
                    break;

                case KEY_LENGTH_MISMATCH:
                    text = "Invalid length";
                    break;

                case KEY_INVALID_CHARS:
                    text = "Key contains invalid characters";
                    break;

                case KEY_CORRUPTED:
                    text = "Key is corrupted";
                    break;
            }
        }

        return text;
    }

}
