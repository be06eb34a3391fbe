/*
 * Signals why a product key was rejected, carrying one of five reason codes and a message that
 * defaults to a fixed text for that code.
 */
package com.nokia.registration;

public final class ProductKeyException extends Exception
{

    public static final int KEY_TOO_SHORT = 1;
    public static final int KEY_TOO_LONG = 2;
    public static final int KEY_LENGTH_MISMATCH = 3;
    public static final int KEY_INVALID_CHARS = 4;
    public static final int KEY_CORRUPTED = 5;

    private int reason;

    
    /**
     * Package-private, so only registration classes create these.
     */
    ProductKeyException(int reason)
    {
        super(getMessage(reason, null));
        this.reason = reason;
    }

    
    ProductKeyException(int reason, String message)
    {
        super(getMessage(reason, message));
        this.reason = reason;
    }

    
    public int getReason()
    {
        return reason;
    }

    
    /**
     * Static because it runs before super. A non-empty message wins; otherwise the reason picks
     * the text, and an unknown code gives a null message.
     */
    private static String getMessage(int reason, String message)
    {
        if (message != null && message.length() > 0) return message;
                
        switch (reason)
        {
            case KEY_TOO_SHORT:
                return "Key is too short";
                
            case KEY_TOO_LONG:
                return "Key is too long";
                
            case KEY_LENGTH_MISMATCH:
                return "Invalid length";
                
            case KEY_INVALID_CHARS:
                return "Key contains invalid characters";
                
            case KEY_CORRUPTED:
                return "Key is corrupted";

            default:
                return null;
        }        
    }

}
