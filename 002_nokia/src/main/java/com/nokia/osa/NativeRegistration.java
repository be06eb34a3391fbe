package com.nokia.osa;

import com.nokia.wtk.util.Trace;

/**
*	Provides access to the underlying native registration info.  For this to work
*	the appropriate native library for the operating system must be included.
*/
public final class NativeRegistration {
	
	/**
	 * Native environment handle. 0 means newEnv failed, and every instance method then returns its
	 * default.
	 */
	private long id = 0;
	
	/**
	 * Command codes passed to the native getEnv, setEnv and getBytes calls. They must agree with
	 * the native library.
	 */
	private static final int NATIVE_TEST = 1;
	private static final int DAYS_SINCE_FIRST_RUN = 2;
	private static final int REGISTERED_USER_NAME = 3;
	private static final int SERIAL_NUMBER = 4;
	private static final int RAW_COMPUTER_ID = 5;
	private static final int FIRST_RUN = 6;
	private static final int ACTION_BROWSE = 7;
	
	/**
	* Create a new instance of the native registration support.
	*
	* @param productName	the product name to register
	*/
	public NativeRegistration(String productName) {
		try {
			id = Native.newEnv(productName);
		}
		catch (Throwable t) {
		    Trace.printStackTrace(t);
		}
	}
	
	/**
	 * Frees the native environment only if one was created.
	 */
	protected void finalize() {
		if (id != 0) {
			Native.freeEnv(id);
		}
	}
	
	/**
	* Returns true if the native support is available
	*/
	public boolean isNativeSupportAvailable() {
		// Calls each native entry point once. A link error or any other Throwable marks support as
		// unavailable.
		if (id != 0) {
			try {
				// simple test for method availability of native methods
		    	Native.getEnv(id, NATIVE_TEST);
				Native.getEnv(id, NATIVE_TEST, 0);
				Native.setEnv(id, NATIVE_TEST, null);
                Native.setEnv(NATIVE_TEST, null);
				Native.getBytes(NATIVE_TEST);
			}
			catch (Throwable t) {
			    Trace.printStackTrace(t);
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	* Returns the internal number of days since the first run of the program
	* 
	* @return the days since the first run of the program or -1 if this number could not be found.
	*/
	public int getDaysSinceFirstRun() {
		if (id != 0) {
			try {
		    	// -1 serves as both the native default and the error result.
		    	return Native.getEnv(id, DAYS_SINCE_FIRST_RUN, -1);
			}
			catch (Throwable t) {
			    Trace.printStackTrace(t);
			}
		}
		return -1;
	}
	
	/**
	* Get the serial number for this product installation (if any).
	* 
	* @return the system serial number or null if one doesn't exist.
	*/
	public String getSerialNumber() {
		if (id != 0) {
			try {
		    	return (String)Native.getEnv(id, SERIAL_NUMBER);
			}
			catch(Throwable t) {
			    Trace.printStackTrace(t);
			}
		}
		return null;
	}
	
	/**
	* Saves this product's registration info
	*/
	public void saveRegistrationInfo(String userName, String serialNum) {
		if (id != 0) {
			try {
				Native.setEnv(id, REGISTERED_USER_NAME, userName);
				Native.setEnv(id, SERIAL_NUMBER, serialNum);
			}
			catch (Throwable t) {
			    Trace.printStackTrace(t);
			}
		}
	}
	
	private static byte[] rawComputerID = null;
	
	/**
	* Returns the raw computer id, if any.
	*/
	public static byte[] getRawComputerId() throws CloneNotSupportedException {
		// Cached for the process. A failed lookup is cached as an empty array and is never
		// retried.
		if (rawComputerID == null) {
			try {
				rawComputerID = Native.getBytes(RAW_COMPUTER_ID);
			}
			catch (Throwable t) {
			    Trace.printStackTrace(t);
			}
			if (rawComputerID == null) {
				rawComputerID = new byte[0];
			}
		}
		// Returns a copy so callers cannot alter the cached array.
		return (byte[])rawComputerID.clone();
	}
	
	/**
	* Gets whether this install is for the first run of the program.
	*/
	public boolean isFirstRun() {
		if (id != 0) {
			try {
		    	return Native.getEnv(id, FIRST_RUN, 0) != 0;
			}
			catch (Throwable t) {
				Trace.printStackTrace(t);
			}
		}
		return false;
	}
	
	/**
	*	Get the user name for this native installation
	*/
	public String getRegisteredUserName() {
		if (id != 0) {
			try {
		    	return (String)Native.getEnv(id, REGISTERED_USER_NAME);
			}
			catch (Throwable t) {
			    Trace.printStackTrace(t);
			}
		}
		return null;
	}
	
	/**
	* Browse a web address
	* 
	* @param url the URL to browse
	* 
	* @return whether this method worked or not
	*/
	public static boolean browseURL(String url) {
		try {
			// Uses the global setter, which needs no instance. Only a native result of 1 counts as
			// success.
			return Native.setEnv(ACTION_BROWSE, url) == 1;
		}
		catch (Throwable t) {
		    Trace.printStackTrace(t);
		}
		return false;
	}
}
