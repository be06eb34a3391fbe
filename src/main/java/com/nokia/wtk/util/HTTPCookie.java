/*
 * Declares a read-only view of an HTTP cookie: the URL it belongs to, its name and value, and
 * named attributes reachable by count, iterator, array or name lookup.
 */
package com.nokia.wtk.util;

import java.util.Iterator;

public interface HTTPCookie
{
	/* Standard cookie attribute names. */
	public static final String COMMENT = "Comment";
	public static final String COMMENT_URL = "CommentURL";
	public static final String DISCARD = "Discard";
	public static final String DOMAIN = "Domain";
	public static final String MAX_AGE = "Max-Age";
	public static final String PATH = "Path";
	public static final String PORT = "Port";
	public static final String SECURE = "Secure";
	public static final String VERSION = "Version";

	public String getURL ();

	public String getName ();
	
	public String getValue ();
	
	public int getAttributeCount ();

	public Iterator getAttributes ();
	
	public Attribute [] getAllAttributes ();
	
	/**
	 * The name can be one of the standard attribute names declared above, such as PATH or MAX_AGE.
	 */
	public Attribute getAttribute (String name);
	
	/**
	 * An attribute is a name and value pair held only as strings.
	 */
	public interface Attribute
	{
		public String getName ();

		public String getValue ();
	}
}
