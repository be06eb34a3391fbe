package com.nokia.osa;

/**
* Support for native implementations of various functions.
*/
abstract class Native {
	/**
	* Registers support for a particular product
	*/
	public static native long newEnv(String id);

	/**
	* Gets an integer value for a native function.
	*/
	public static native int getEnv(long id, int cmd, int defVal);
	
	/**
	* Gets a binary value from native code.
	*/
	public static native byte[] getBytes(long id);
	
	/**
	* Gets a string value for a native function.
	*/
	public static native Object getEnv(long id, int cmd);

    // This is a global set only version of setEnv()
    public static native int setEnv(int cmd, String value);

	/**
	* Sets a value for a native function.
	*/
	public static native int setEnv(long id, int cmd, String value);
	
	/**
	* Releases the native support for a product.
	*/
	public static native void freeEnv(long id);
}
