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

/**
 * Stores resources.
 */
public class RegistrationResourceBundle
{

	private RegistrationResourceBundle parentBundle;

	private Map stringLookup;

	private Map imageIconLookup;

	private URL baseURL;


	/**
	 * Constructs a bundle without a parent bundle.
	 */
	public RegistrationResourceBundle(URL baseURL, Properties strings)
	{
		this(null, baseURL, strings);
	}


	/**
	 * Constructs a bundle with the specified parent bundle, base URL for
	 * icons and strings.
	 */
	public RegistrationResourceBundle(RegistrationResourceBundle parentBundle,
		URL baseURL, Properties strings)
	{
		this.baseURL = baseURL;
		// Later changes to the Properties object are not seen. Only its own entries are copied,
		// not its defaults.
		stringLookup = new HashMap(strings);
		this.parentBundle = parentBundle;
	}


	/**
	 * Creates a bundle from the <tt>resources/</tt> directory next to the
	 * specified class.  Returns <tt>null</tt> if the resources are not
	 * found or cannot be loaded.
	 */
	public static RegistrationResourceBundle createResourceBundle(Class clazz)
	{
		String prefix = "resources/";
		String name = prefix + "Registration.properties";

		try {
			// Icon file names in this bundle are resolved against this directory URL.
			URL baseURL = clazz.getResource(prefix);
			if(baseURL == null) {
				Trace.Error.println(
					"resource directory " + clazz.getResource("") + prefix +
						" not found");
				return null;
			}
			InputStream is = clazz.getResourceAsStream(name);
			if(is == null) {
				Trace.Error.println(
					"resources " + clazz.getResource("") + name +
						" not found");
				return null;
			}
			Properties props = new Properties();
			props.load(is);
			RegistrationResourceBundle result =
				new RegistrationResourceBundle(baseURL, props);
			return result;
		} catch(Exception err) {
			Trace.printStackTrace(err);
		}

		return null;
	}


	/**
	 * Returns the parent resource bundle.
	 */
	RegistrationResourceBundle getParentBundle()
	{
		return parentBundle;
	}


	/**
	 * Sets the parent resource bundle.
	 */
	void setParentBundle(RegistrationResourceBundle root)
	{
		parentBundle = root;
	}



	/**
	 * Returns a string from this bundle only.  If there is no string,
	 * then it returns <tt>null</tt>.
	 */
	private synchronized String getStringFromThisBundle(String key)
	{
		return (String)stringLookup.get(key);
	}


	/**
	 * Returns a string, searching this bundle and then its parent
	 * bundles.  If there is no string, then it returns <tt>null</tt>.
	 */
	String getString(String key)
	{
		// This bundle is searched first, then each parent in turn, so a child's strings override
		// its parents'. A null key gives null.
		if(key != null) {
			String result = getStringFromThisBundle(key);
			if(result != null) return result;
			if(parentBundle != null) return parentBundle.getString(key);
		}
		return null;
	}


	/**
	 * Returns an icon from this bundle only.  If there is no icon, then
	 * it returns <tt>null</tt>.
	 */
	private synchronized ImageIcon getIconFromThisBundle(String key)
	{
		// The icon map is created on first use. Only icons that load successfully are cached, so a
		// failed load is tried again on the next call.
		ImageIcon result = null;
		if(imageIconLookup != null) {
			result = (ImageIcon)imageIconLookup.get(key);
		}
		if(result == null) {
			// Icons should have URLs or image file names as their value.
			String filename = getStringFromThisBundle(key);
			// A missing or empty value counts as no icon here, and the parent bundle is searched
			// next.
			if(filename != null && filename.length() > 0) {
				try {
					// A relative file name is resolved against this bundle's baseURL, and an
					// absolute URL is used as it is.
					URL url = new URL(baseURL, filename);
					byte[] data = IOUtils.readURL(url);
					result = new ImageIcon(data);
					if(imageIconLookup == null) {
						imageIconLookup = new HashMap();
					}
					imageIconLookup.put(key, result);
				} catch(Exception err) {
					Trace.printStackTrace(err);
				}
			}
		}
		return result;
	}


	/**
	 * Returns an icon, searching this bundle and then its parent
	 * bundles.  If there is no icon, then it returns <tt>null</tt>.
	 */
	ImageIcon getIcon(String key)
	{
		if(key != null) {
			ImageIcon result = getIconFromThisBundle(key);
			if(result != null) return result;
			if(parentBundle != null) return parentBundle.getIcon(key);
		}
		return null;
	}


	/**
	 * Returns an image, searching this bundle and then its parent
	 * bundles.  If there is no image, then it returns <tt>null</tt>.
	 */
	Image getImage(String key)
	{
		ImageIcon icon = getIcon(key);
		if(icon != null) return icon.getImage();
		return null;
	}


	/**
	 * Returns the string as an integer.  If there is no string, then
	 * it just returns the default value.
	 */
	int getInt(String key, int defaultValue)
	{
		String str = getString(key);
		if(str != null) {
			try {
				// A value that is not a number is logged and the default is returned.
				return Integer.parseInt(str);
			} catch(Exception err) {
				Trace.printStackTrace(err);
			}
		}
		return defaultValue;
	}

}
