package com.nokia.osa;

import com.nokia.wtk.util.Trace;

/**
 * NativeRegistration is used to provide access to native registration
 * functionality on platforms that support this scheme
 */
public final class NativeRegistration
{
    /**
     * NATIVE_TEST is the variableID passed to 
     * Native.getEnv(id, NATIVE_TEST) in <code>isNativeSupportAvailable()</code>
     * to check that the native routines exist.
     * @hide
     */
    private static final int NATIVE_TEST = 1;

    /**
     * DAYS_SINCE_FIRST_RUN is the variableID passed to 
     * Native.getEnv(id, DAYS_SINCE_FIRST_RUN)
     * in  <code>getDaysSinceFirstRun()</code>. 
     * If NativeRegistration is supported,getDaysSinceFirstRun() will return 
     * the number of days the current user has been using the application, 
     * or -1 if the feature is not supported.
     * @hide
     */
    private static final int DAYS_SINCE_FIRST_RUN = 2;

    /**
     * REGISTERED_USER_NAME is used in <code>saveRegistrationInfo(...)</code>
     * and the variableID passed to Native.getEnv(id, REGISTERED_USER_NAME).
     * @hide
     */
    private static final int REGISTERED_USER_NAME = 3;

    /**
     * SERIAL_NUMBER is used in <code>saveRegistrationInfo(...)</code>
     * and the variableID passed to Native.getEnv(id, SERIAL_NUMBER).
     * @hide
     */
    private static final int SERIAL_NUMBER = 4;
    
    /**
     * RAW_COMPUTER_ID is the ID passed to <code>Native.getBytes(id)</code>
     * returned from <code>getRawComputerId()</code> used to fetch the raw
     * computer id. <code>Native.getBytes(id)</code> will return the byte array
     * if NativeRegistration is supported, or null if NativeRegistration is not
     * supported.
     * @hide
     */
    private static final int RAW_COMPUTER_ID = 5;


    /**
     * FIRST_RUN is the variableID passed to 
     * Native.getEnv(id, FIRST_RUN)
     * in  <code>isFirstRun()</code>. 
     * If NativeRegistration is supported, isFirstRun() will return true
     * if we are in a first run of the application, false otherwise.
     * @hide
     */
    private static final int FIRST_RUN = 6;
    
    /**
     * ACTION_BROWSE Action for browseURL ...
     * @hide
     */
    private static final int ACTION_BROWSE = 7;

    /**
     * Shared by all instances and filled on the first getRawComputerId call. After that it is
     * never null: an empty array marks an id that could not be read, so the native lookup is not
     * repeated.
     */
    private static byte[] rawComputerID;
    
    /**
     * Zero means no native environment was obtained. Every instance method checks this first and
     * returns its fallback value without calling native code.
     */
    private long id;

    /**
     * Require a NativeRegistration instance per native environment of the current application
     * @param pid the id of the application passed to Native.newEnv.
     */
    public NativeRegistration(String pid)
    {
        // Any Throwable is caught so the object is still built when the native routines are
        // missing; id then stays 0.
        try
        {
            id = Native.newEnv(pid);
        }
        catch (Throwable x)
        {
            Trace.printStackTrace(x);
        }
    }

    protected void finalize()
    {
        // Only an environment that was actually obtained is released.
        if (id != 0)
        {
            Native.freeEnv(id);
        }
    }

    /**
     * Return whether NativeRegistration is supported on the specified VM
     * @return true if native support is available, false otherwise.
     */
    public boolean isNativeSupportAvailable()
    {
        if (id != 0)
        {
            try
            {
                // The results are ignored. Each call touches one native entry point, and support
                // counts as available only if none of them throws.
                Native.getEnv(id, NATIVE_TEST);//get
                Native.getEnv(id, NATIVE_TEST, 0);//get with default value 0
                Native.setEnv(id, NATIVE_TEST, null);//set with env id
                //ensure that calling without id calls environment function also.
                Native.setEnv(NATIVE_TEST, null); //set without env id
                Native.getBytes(NATIVE_TEST);//getBytes
                return true;
            }
            catch (Throwable x)
            {
                Trace.printStackTrace(x);
                //Method doesn't exist
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns the number of days since the first run of this application.
     * @return the number of days, or -1 if native routines are not supported.
     */
    public int getDaysSinceFirstRun()
    {
        if (id != 0)
        {
            try
            {
                // Passing -1 as the default makes a missing value look the same as the unsupported
                // case.
                return Native.getEnv(id, DAYS_SINCE_FIRST_RUN, -1);
            }
            catch (Throwable x)
            {
                Trace.printStackTrace(x);
                //Method doesn't exist
                return -1;
            }
        }
        else
        {
            return -1;
        }
    }

    /**
     * Get serial number
     * @return the serial number of this application or null if native support is not available
     * @see #saveRegistrationInfo(String, String)
     */
    public String getSerialNumber()
    {

        if(id != 0)
        {
            try
            {
                // A non-String value fails the cast, and the catch below turns that into null, the
                // same as unsupported.
                return (String)Native.getEnv(id, SERIAL_NUMBER);
            }
            catch (Throwable x)
            {
                Trace.printStackTrace(x);
                //Method doesn't exist
                return null;
            }
        }

        else
            return null;
    }

    /**
     * Saves registration info as native variables.
     * @param user the name under which the application in registered
     * @param serial the serial number of this app.
     * @see #getRegisteredUserName()
     * @see #getSerialNumber()
     */
    public void saveRegistrationInfo(String user, String serial)
    {
        if (id != 0)
        {
            try
            {
                // The name is stored before the serial, so if the first call throws, the serial is
                // not saved either. Failures are only traced; the caller gets no signal.
                Native.setEnv(id, REGISTERED_USER_NAME, user);//save name
                Native.setEnv(id, SERIAL_NUMBER, serial);//save sn
            }
            catch (Throwable x)
            {
                Trace.printStackTrace(x);
            }
        }
    }

    /**
     * This function checks that the computer's id exists, static
     * ensures this happens only once.
     * @return the computer's raw id or an empty array if method or return value
     * is not supported
     */
    public static byte[] getRawComputerId()
    {
        // Only the first call does the native lookup. A thrown error or a null result are both
        // cached as an empty array.
        if (rawComputerID == null)
        {
            try
            {
                rawComputerID = Native.getBytes(RAW_COMPUTER_ID);
            }
            catch (Throwable x)
            {
                Trace.printStackTrace(x);
                //Method doesn't exist
            }
            if (rawComputerID == null)
            {//raw computer id null
                rawComputerID = new byte[0];
            }
        }
        // Returns a copy so callers cannot change the shared cached bytes.
        return (byte[]) rawComputerID.clone();
    }

    /**
     * Returns whether the application is being run for the first time
     * by the user.
     * @return true if first run by user, false if not.
     */
    public boolean isFirstRun()
    {
        if (id != 0)
        {
            try
            {
                // Any nonzero value means first run. The default 0 makes an unset value read as
                // false.
                return (Native.getEnv(id, FIRST_RUN, 0)!=0);
            }
            catch (Throwable x)
            {
                Trace.printStackTrace(x);
                //Method doesn't exist
                return false;
            }
        }
        return false;
    }

    /**
     * return the user name this app is registered to.
     * @return user name or null if native support is not available
     * or was not registered
     * @see #saveRegistrationInfo(String, String)
     */
    public String getRegisteredUserName()
    {
        if (id != 0)
        {
            try
            {
                return (String)Native.getEnv(id, REGISTERED_USER_NAME);
            }
            catch (Throwable x)
            {
                Trace.printStackTrace(x);
                return null;
            }
        }
        else
            return null;
    }

    /**
     * open a browser at a specified URL using the platform's default browser
     * @param url the url to browse to.
     * @return true if the native action reported success, false otherwise.
     */
    public static boolean browseURL(String url)
    {
        //setEnv(ACTION_BROWSE, url) is used to trigger Native Action.
        try
        {
            // This uses the setEnv form without an environment id, so no instance is needed. Only
            // a native result of exactly 1 counts as success.
            return Native.setEnv(ACTION_BROWSE, url) == 1;
        }
        catch (Throwable x)
        {
            Trace.printStackTrace(x);
            return false;
        }
    }

}
