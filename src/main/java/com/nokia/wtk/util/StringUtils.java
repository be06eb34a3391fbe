package com.nokia.wtk.util;

/**
 * Static string helpers.
 */
public abstract class StringUtils
{
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private StringUtils()
    {
        throw new InternalError("StringUtils is a container of static methods");
    }

    /**
     * Replaces each <code>{n}</code> in a format string with the n-th argument
     * (<code>String.valueOf</code>). Other text, including apostrophes and
     * placeholders with no matching argument, is copied unchanged.
     *
     * @param format the format string
     * @param args the arguments
     * @return the formatted string
     */
    public static String format(String format, Object... args)
    {
        StringBuffer buf = new StringBuffer(format.length() + 32);
        int len = format.length();
        int i = 0;
        while (i < len)
        {
            char c = format.charAt(i);
            if (c == '{')
            {
                int end = format.indexOf('}', i + 1);
                if (end > i + 1)
                {
                    int n = parseIndex(format, i + 1, end);
                    if (n >= 0 && args != null && n < args.length)
                    {
                        buf.append(String.valueOf(args[n]));
                        i = end + 1;
                        continue;
                    }
                }
            }
            buf.append(c);
            i++;
        }
        return buf.toString();
    }

    private static int parseIndex(String s, int begin, int end)
    {
        int n = 0;
        for (int i = begin; i < end; i++)
        {
            char c = s.charAt(i);
            if (c < '0' || c > '9' || n > 1000)
                return -1;
            n = n*10 + (c - '0');
        }
        return n;
    }

    /**
     * Replaces every character of <code>text</code> that occurs in
     * <code>chars</code> with <code>replacement</code> (which may be empty,
     * deleting those characters).
     */
    public static String replaceChars(String text, String chars, String replacement)
    {
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (chars.indexOf(c) >= 0)
                buf.append(replacement);
            else
                buf.append(c);
        }
        return buf.toString();
    }

    /**
     * Escapes the XML special characters of a string for use in element
     * content or an attribute value. Returns null for null.
     */
    public static String xmlize(String s)
    {
        if (s == null)
            return null;
        StringBuffer buf = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
            case '&':  buf.append("&amp;");  break;
            case '<':  buf.append("&lt;");   break;
            case '>':  buf.append("&gt;");   break;
            case '"':  buf.append("&quot;"); break;
            case '\'': buf.append("&apos;"); break;
            default:   buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Returns the bytes as hexadecimal pairs separated by spaces,
     * e.g. "0a ff 10". Returns "null" for null.
     */
    public static String toString(byte[] data)
    {
        if (data == null)
            return "null";
        StringBuffer buf = new StringBuffer(data.length*3);
        for (int i = 0; i < data.length; i++)
        {
            if (i > 0)
                buf.append(' ');
            buf.append(HEX[(data[i] >> 4) & 0xf]).append(HEX[data[i] & 0xf]);
        }
        return buf.toString();
    }
}
