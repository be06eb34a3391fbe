package com.nokia.wtk.util;

/**
 * Check isEnabled first, so message strings are built only when logging is on.
 */
public interface MessageLog
{

    /**
     * Indicate whether logging is enabled
     */
    public boolean isEnabled ();

	/**
	 * Print a message to the log.
	 * 
	 * @param msg A log entry message.
	 */
	public void println (String msg);
	
	/**
	 * Print the call stack to the log
	 * 
	 * @param t The throwable to print.
	 */
	public void printStackTrace (Throwable t);
}
