/*
 * Declares a map keyed by primitive int rather than Object, with operations modelled on
 * java.util.Map; keys() returns an int array.
 */
package com.nokia.wtk.util;

import java.util.Collection;
import java.util.Set;

public interface IntMap
{
	public int size ();
	
	public boolean isEmpty ();

	public boolean containsKey (int key);
	
	public boolean containsValue (Object value);

	public Object get (int key);

	public Object put (int key, Object value);

	public Object remove (int key);

	public void putAll (IntMap map);

	public void clear ();

	public int [] keys ();
	
	public Collection values ();
	
	public Set entrySet ();

	/**
	 * An entry pairs an int key with an Object value.
	 */
	public interface Entry
	{
		public int getKey ();

		public Object getValue ();

		public Object setValue (Object obj);
	}
}
