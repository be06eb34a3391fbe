package com.nokia.wtk.deploy;

/**
* A device filter can be used to filter the list of devices
* returned by I_DeviceDeployment.getInstalledDevices(). A device will be
* included in the result only if accepted by the device filter.
*/
public interface DeviceFilter
{
   /**
   * Returns whether or not a device whose profile is the specified
   * device profile should be accepted.
   * 
   * @param profile The device profile of the device being considered.
   * @return <var>true</var> if the device is accepted, <var>false</var> otherwise.
   */
   boolean accept (DeviceProfile profile);    
}
