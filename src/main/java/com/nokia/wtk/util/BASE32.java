package com.nokia.wtk.util;

import java.io.IOException;

/**
 * BASE32 codec with the alphabet of RFC 4648 (A-Z, 2-7). Five bytes make
 * eight characters; a 25-byte product key makes 40 characters.
 */
public abstract class BASE32
{
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private static final char PAD = '=';

    private BASE32()
    {
        throw new InternalError("BASE32 is a container of static methods");
    }

    /**
     * Encodes bytes, padding the result with '=' to a multiple of eight characters.
     */
    public static String encode(byte[] data)
    {
        return encode(data, true);
    }

    /**
     * Encodes bytes.
     *
     * @param data the bytes
     * @param pad if true, '=' characters pad the result to a multiple of
     *            eight characters; false leaves them out (as in URLs)
     */
    public static String encode(byte[] data, boolean pad)
    {
        StringBuffer buf = new StringBuffer((data.length*8 + 4)/5 + 8);
        int bits = 0;
        int nbits = 0;
        for (int i = 0; i < data.length; i++)
        {
            bits = (bits << 8) | (data[i] & 0xFF);
            nbits += 8;
            while (nbits >= 5)
            {
                nbits -= 5;
                buf.append(ALPHABET.charAt((bits >> nbits) & 0x1F));
            }
        }
        if (nbits > 0)
            buf.append(ALPHABET.charAt((bits << (5 - nbits)) & 0x1F));
        if (pad)
        {
            while (buf.length() % 8 != 0)
                buf.append(PAD);
        }
        return buf.toString();
    }

    /**
     * Decodes a BASE32 string. Letters may be in either case; trailing '='
     * padding is optional. Left-over bits that make no whole byte are dropped.
     *
     * @throws IOException if the text holds a character outside the alphabet
     */
    public static byte[] decode(String text) throws IOException
    {
        int len = text.length();
        while (len > 0 && text.charAt(len - 1) == PAD)
            len--;
        byte[] out = new byte[len*5/8];
        int bits = 0;
        int nbits = 0;
        int n = 0;
        for (int i = 0; i < len; i++)
        {
            int v = ALPHABET.indexOf(Character.toUpperCase(text.charAt(i)));
            if (v < 0)
                throw new IOException("invalid BASE32 character '" + text.charAt(i) + "' at " + i);
            bits = (bits << 5) | v;
            nbits += 5;
            if (nbits >= 8)
            {
                nbits -= 8;
                out[n++] = (byte)(bits >> nbits);
            }
        }
        return out;
    }
}
