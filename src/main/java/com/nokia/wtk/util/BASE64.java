package com.nokia.wtk.util;

import java.util.Base64;

/**
 * BASE64 codec (RFC 2045 alphabet), handing on to <code>java.util.Base64</code>.
 */
public abstract class BASE64
{
    private BASE64()
    {
        throw new InternalError("BASE64 is a container of static methods");
    }

    /**
     * Encodes bytes on one line, with '=' padding.
     */
    public static String encode(byte[] data)
    {
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * Decodes BASE64 text; line breaks and other characters outside the
     * alphabet are skipped.
     *
     * @throws IllegalArgumentException if the text is not valid BASE64
     */
    public static byte[] decode(String text)
    {
        return Base64.getMimeDecoder().decode(text);
    }
}
