/*
 * Serves string resources from a Properties set and image icons loaded from URLs relative to a
 * base URL, with each lookup falling back to an optional parent bundle. createResourceBundle finds
 * a "resources/" directory and its Registration.properties file next to a given class; if either
 * is missing, or on any exception, it logs and returns null. Icons are loaded lazily: a key's
 * string value is resolved against the base URL, its bytes are read into an ImageIcon, and the
 * icon is cached per key. getImage builds on getIcon, and getInt builds on getString.
 */
package com.nokia.registration.client.gui;

import com.nokia.wtk.util.IOUtils;
import com.nokia.wtk.util.Trace;

import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;

public class RegistrationResourceBundle
{
    private RegistrationResourceBundle parentBundle;
    private Map stringLookup;
    private Map imageIconLookup;
    private URL baseURL;

    public RegistrationResourceBundle(URL base, Properties properties)
    {
        this(null, base, properties);
    }

    public RegistrationResourceBundle(
        RegistrationResourceBundle parent,
        URL base,
        Properties properties)
    {
        baseURL = base;
        // Only the direct entries of the Properties are copied into a HashMap, not its defaults,
        // so later changes to the passed object do not reach this bundle.
        stringLookup = new HashMap(properties);
        parentBundle = parent;
    }

    public static RegistrationResourceBundle createResourceBundle(Class c)
    {
        String resDir = "resources/";
        // The names carry no leading slash, so Class.getResource resolves them against the package
        // of the given class.
        String resMap = new StringBuffer().append(resDir).append("Registration.properties").toString();
        try
        {
            URL base = c.getResource(resDir);
            if(base != null)
            {
                InputStream in = c.getResourceAsStream(resMap);
                if(in != null)
                {
                    Properties p = new Properties();
                    p.load(in);
                    return new RegistrationResourceBundle(base, p);
                }
                else
                {
                    // The message joins the package's own URL from getResource("") with the
                    // relative path, showing where the file was looked for.
                    Trace.Error.println(new StringBuffer()
                        .append("resources ")
                        .append(c.getResource(""))
                        .append(resMap)
                        .append(" not found").toString());
                }
            }
            else
            {
                Trace.Error.println(new StringBuffer()
                    .append("resource directory ")
                    .append(c.getResource(""))
                    .append(resDir)
                    .append(" not found").toString());
            }
        }
        catch(Exception x)
        {
            Trace.printStackTrace(x);
        }
        return null;
    }

    RegistrationResourceBundle getParentBundle()
    {
        return parentBundle;
    }

    void setParentBundle(RegistrationResourceBundle parent)
    {
        parentBundle = parent;
    }

    private synchronized String getStringFromThisBundle(String key)
    {
        return (String)stringLookup.get(key);
    }

    /**
     * A null key returns null without asking the parent. A value in this bundle overrides the
     * parent, so the parent is consulted only when this bundle lacks the key, recursively up the
     * chain.
     */
    String getString(String key)
    {
        if(key != null)
        {
            String value = getStringFromThisBundle(key);
            if(value != null)
            {
                return value;
            }
            else if(parentBundle != null)
            {
                return parentBundle.getString(key);
            }
        }
        return null;
    }

    /**
     * An icon is built from this bundle's own string and base URL only; a key defined in a parent
     * is resolved by the parent against the parent's base URL. A failed load is logged and not
     * cached, so the next call tries to read the URL again. An empty value is treated as no icon.
     */
    private synchronized ImageIcon getIconFromThisBundle(String key)
    {
        ImageIcon icon = null;
        if(imageIconLookup != null)
        {
            icon = (ImageIcon)imageIconLookup.get(key);
        }
        if(icon == null)
        {
            String value = getStringFromThisBundle(key);
            if(value != null && value.length() > 0)
            {
                try
                {
                    byte[] data = IOUtils.readURL(new URL(baseURL, value));
                    icon = new ImageIcon(data);
                    if(imageIconLookup == null)
                    {
                        imageIconLookup = new HashMap();
                    }
                    // The cache map is created on first successful load, which is why the lookup
                    // above checks it for null.
                    imageIconLookup.put(key, icon);
                }
                catch(Exception x)
                {
                    Trace.printStackTrace(x);
                }
            }
        }
        return icon;
    }

    ImageIcon getIcon(String key)
    {
        if(key != null)
        {
            ImageIcon value = getIconFromThisBundle(key);
            if(value != null)
            {
                return value;
            }
            else if(parentBundle != null)
            {
                return parentBundle.getIcon(key);
            }
        }
        return null;
    }

    Image getImage(String key)
    {
        ImageIcon icon = getIcon(key);
        if(icon != null)
        {
            return icon.getImage();
        }
        return null;
    }

    /**
     * A missing key, or a value that Integer.parseInt rejects, yields def; a parse failure is also
     * logged. For example "12" gives 12, and "abc" gives def.
     */
    int getInt(String key, int def)
    {
        String value = getString(key);
        if(value != null)
        {
            try
            {
                return Integer.parseInt(value);
            }
            catch(Exception x)
            {
                Trace.printStackTrace(x);
            }
        }
        return def;
    }
}
