package com.nokia.wtk.deploy;

/**
 * The listener for the device instance state.
 *
 */

public interface DeviceStateListener {
    
    /**
     * Called when a device and its instance is closed.
     *
     * @param devInstance device instance closed
     */
    public void deviceClosed (ActiveDevice devInstance);
    
}
