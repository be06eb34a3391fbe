package com.nokia.wtk.deploy;

/**
 * An ActiveDevice represents a installed device that has been started.  
 * This active instantition of the device is used for deploying/running 
 * content on the device.
 * <br>Warning: This interface is considered proprietary and subject to 
 * change without notice.
 *
 */
public interface ActiveDevice
{
    /** 
     * Get a unique instance ID for this ActiveDevice.  The ID is unique
     * across time and only applies to this instance of the ActiveDevice.
     * Restarting the device will result in a different instance ID.
     * @return A unique instance ID for this device.
     */
    String getInstanceID();
    
    
    /** 
     * Get the installed device.
     * @return The InstalledDevice this ActiveDevice belongs to.
     */
    InstalledDevice getInstalledDevice();

    
    /**
     * Load content onto the device.
     * <br>Warning: Implemenations of this method must block until 
     * execution of the content has either failed or completed.
     * @param URI The URI of the content to be executed.  This is the 
     * same URI signature used to launch application using the application 
     * descriptor files provided by the Java Wireless Toolkit.
     * @throws DeviceException If the URI is invalid or failed to execute.
     */
    void load(String URI);
    

    /**
     * Close the device instance.
     * @throws DeviceException If the device failed to close.
     */
    void close();

    /**
     * Close the device instance and signal to devices that no new instances
     * of the device will be created.  This will cause the device to exit 
     * after closing this instance (device dependent). It is up to the client
     * to call System.exit() after closing.
     */
    void closeAndExit();
}
