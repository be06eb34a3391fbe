package com.nokia.wtk.util;

/**
 * Implementations overriding equals by name and value must derive hashCode from both, or equal
 * headers break as hash keys.
 */
public interface HTTPHeader extends HTTPHeaderNames
{
	/**
	 * Returns the header name.
	 * 
	 * @return The header name.
	 */
	public String getName ();
	
	/**
	 * Returns the header value.
	 * 
	 * @return The header value.
	 */
	public String getValue ();	
	
	/**
	 * Compares the specified object to this header.
	 * The specified object is required to be a
	 * HTTPHeader with equivalent name and value.
	 * 
	 * @return true if the specified object is an
	 * 		   equivalent HTTP header.
	 */
	public boolean equals (Object other);

	/**
	 * Returns the hash code of the header.
	 * 
	 * @return The hash code of the header.
	 */
	public int hashCode ();
}
