/*
 * Declares a set of primitive ints whose members toArray returns as an int array.
 */
package com.nokia.wtk.util;

public interface IntSet
{
	public int size ();
	
	public boolean isEmpty ();
	
	public void clear ();
	
	public boolean contains (int val);	
	
	public boolean add (int val);
	
	public boolean remove (int val);
	
	public int [] toArray ();
}
