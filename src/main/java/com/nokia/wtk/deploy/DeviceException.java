package com.nokia.wtk.deploy;

/**
* Instances of this class are thrown by "active device" operations. 
* 
* This is a runtime exception that may be ignored by the application.
*/
public class DeviceException
   extends RuntimeException
{

   /**
    * Creates a new Device Exception with the given message.
    * 
    * @param msg The detail message. 
    */
    public DeviceException (String msg)
    {
       super(msg);
    }

   /**
    * Creates a new Device Exception with the given message and device instance.
    * 
    * @param devInstance the device instance which is the context of the error.
    * @param msg The detail message. 
    */
   public DeviceException (ActiveDevice devInstance, String msg)
    {
       super(msg);
       this.devInstance = devInstance;
    }

    /**
    * Returns the <var>ActiveDevice</var> instance that is the context (cause) of 
    * the exception.
    * @return The device instance, or <var>null</var> if it is not specified.
    */
    public ActiveDevice getActiveDevice ()
    {
        return devInstance;
    }

    /**
    * Returns a Device Exception's detail message
    * including device specific information.
    * @return The detail message.
    */
    public String toString ()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("[DeviceException: Message=");
        sb.append(getMessage());
        // Device details are appended only when an instance was given, so an exception built from
        // a message alone prints as "[DeviceException: Message=...]" with nothing else.
        if (devInstance!=null)
        {
            sb.append(", Device ID=");
            sb.append(devInstance.getInstalledDevice().getID());
            sb.append(", Instance ID=");
            sb.append(devInstance.getInstanceID());
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Stays null unless set by the two-argument constructor, so callers of getActiveDevice must
     * allow for a null result.
     */
    private ActiveDevice devInstance = null;
}
