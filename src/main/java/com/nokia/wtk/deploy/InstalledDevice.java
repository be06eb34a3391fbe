package com.nokia.wtk.deploy;

/**
 * This class represents an instance of an  InstalledDeviceImpl
 * that is installed on the host computer.

 */

public interface InstalledDevice {
    
    /**
     * Returns the 'ID' of the device. This is used by
     * DeploymentManager.getInstalledDevice(java.lang.String).
     */
    String getID ();
    
    /**
     * Provides direct access to the DeviceProfile of this device.
     * Do not modify or delete this file.
     */
    DeviceProfile getDeviceProfile ();
    
    
    /**
     * This method creates and starts an instance of the device.
     *
     * @param startUpWait the length of time in milliseconds to wait for the device
     * to be started before it is considered ready to be used. This method blocks
     * until the device is ready or when the time runs out.
     */
    ActiveDevice createActiveDevice (int startUpWait)
            throws DeviceException, InterruptedException;
    
    /**
     * Returns an array of <code>ActiveDevices's</code> of that are currently
     * opened for this <code>InstalledDevice</code> instance.
     *
     * Devices which have been closed are not returned.
     *
     * If no device instances have been opened, then an empty array is returned.
     */
    ActiveDevice [] getActiveDevices ();
    
    /**
     * Returns the <code>ActiveDevices</code> with the given instance ID
     * which is currently
     * opened for this <code>InstalledDevice</code> instance.
     *
     * If the instance ID doesn't correspond to a currently open device,
     * <code>null</code> is returned.
     *
     * @param instanceID the instance ID of the ActiveDevice to be retrieved.
     */
    ActiveDevice getActiveDevice (String instanceID);
    
}
