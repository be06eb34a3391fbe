package com.nokia.wtk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Static I/O helpers.
 */
public abstract class IOUtils
{
    private IOUtils()
    {
        throw new InternalError("IOUtils is a container of static methods");
    }

    /**
     * Reads a whole file.
     */
    public static byte[] readFile(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            return readStream(in);
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Reads a stream to its end. The stream is not closed, so this can read
     * one entry of a <code>ZipInputStream</code>.
     *
     * @throws FileNotFoundException if the stream is null (a missing resource)
     */
    public static byte[] readStream(InputStream in) throws IOException
    {
        if (in == null)
            throw new FileNotFoundException("no input stream");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) >= 0;)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Reads the whole content of a URL.
     */
    public static byte[] readURL(URL url) throws IOException
    {
        InputStream in = url.openStream();
        try
        {
            return readStream(in);
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Writes data to a file, replacing its content.
     */
    public static void writeFile(byte[] data, File file) throws IOException
    {
        OutputStream out = new FileOutputStream(file);
        try
        {
            out.write(data);
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Reads back an object written with Java serialization. Only primitives,
     * classes of java.lang, sub- and superclasses of the expected type (if
     * not null) and arrays of these are read; other classes are refused with
     * an InvalidClassException.
     */
    public static Object deserialize(byte[] data, Class type) throws IOException, ClassNotFoundException
    {
        Class elementType = type;
        while (elementType != null && elementType.isArray())
            elementType = elementType.getComponentType();
        final Class t = elementType;
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        in.setObjectInputFilter(new ObjectInputFilter()
        {
            public Status checkInput(FilterInfo info)
            {
                Class c = info.serialClass();
                if (c == null)
                    return Status.UNDECIDED;
                while (c.isArray())
                    c = c.getComponentType();
                return (c.isPrimitive() || "java.lang".equals(c.getPackageName()) ||
                        (t != null && (t.isAssignableFrom(c) || c.isAssignableFrom(t))))
                    ? Status.ALLOWED : Status.REJECTED;
            }
        });
        try
        {
            return in.readObject();
        }
        finally
        {
            in.close();
        }
    }
}
