package com.nokia.wtk.deploy;

/**
 * Factory for creating new ActiveDevices on an InstalledDevice.
 * 
 */
final class ActiveDeviceFactory
{
    
    /**
     * Profile constants.
     */
    private static final String PROFILE_NAME_DEVICE 
        = "device.name";
    private static final String PROFILE_NAME_CLI 
        = "device.interface.cli";
    private static final String PROFILE_NAME_INSTANCE 
        = "device.instance";
    private static final String PROFILE_NAME_INBOX 
        = "device.mms.inbox-folder";
    private static final String PROFILE_NAME_RECEIVE
        = "device.mms.receive";
    private static final String PROFILE_VALUE_RECEIVE
        = "receive";
    private static final String PROFILE_VALUE_INBOX
        = "inbox-folder";
    private static final String PROFILE_VALUE_BCLI 
        = "nokbos-devsimcli-1.0";
    private static final String PROFILE_VALUE_MULTIPLE
        = "multiple";
    private static final String PROFILE_VALUE_AUTOSINGLE
        = "autosingle";
    private static final String PROFILE_VALUE_ATTACH
        = "attach";
    
    /**
     * Private fields.
     */
    private InstalledDevice device = null;
    private DeviceStateListener listener = null;
    
    
    /**
     * Constructs a new ActiveDeviceFactory.
     */
    private ActiveDeviceFactory(InstalledDevice device)
    {
        this.device = device;
    }
    
    
    /**
     * Factory constructor for creating new ActiveDeviceFactories.
     * @param device The install device this factory supports.
     */
    public static final ActiveDeviceFactory getInstance(InstalledDevice device)
    {
        if (device == null)
        {
            // Rejecting null here lets the other methods use device without checks.
            throw new NullPointerException("No install device specified.");
        }
        return new ActiveDeviceFactory(device);
    }
    
    
    /**
     * Set the device listener any new ActiveDevices should send events to.
     * No event (null) listener means the device will not send events.
     * @param dsl The device listener.
     */
    public void setDeviceStateListener(DeviceStateListener dsl)
    {
        // The listener is passed to each device as it is created, so changing it later does not
        // affect devices already created.
        this.listener = dsl;
    }
    

    /** 
     * Creates a new ActiveDevice instance.
     * @param startUpTime The number of seconds to wait for the device to start.
     * @param defaultInstID The instance ID to use for instance identification.
     * Support for this parameter is device dependance. 
     * @return An ActiveDevice instance for the device.
     * @throws InterruptedException If interrupted while waiting for start.
     * @throws DeviceException If the device instance failed to start.
     */
    public final ActiveDevice createActiveDevice(int startUpTime, 
        String defaultInstID)
        throws InterruptedException
    {
        DeviceProfile p = device.getDeviceProfile();
        ActiveDevice d = null;
        // The CLI interface is checked first, so a profile that also names an inbox folder still
        // gets a BCLIDevice.
        if (p.contains(PROFILE_NAME_CLI, PROFILE_VALUE_BCLI))
        {
            // Devices without multiple-instance support are refused when one instance is already
            // active.
            if (!p.contains(PROFILE_NAME_INSTANCE, PROFILE_VALUE_MULTIPLE))
            {
                ActiveDevice[] ad = device.getActiveDevices();
                if (ad != null && ad.length == 1)
                {
                    throw new DeviceException(null, 
                        p.getValue(PROFILE_NAME_DEVICE)
                        + " does not support multiple device instances.");
                }
            }
            if (p.contains(PROFILE_NAME_INSTANCE, PROFILE_VALUE_AUTOSINGLE))
            {
                ActiveDevice[] ad = device.getActiveDevices();
                if (ad != null && ad.length == 1)
                {
                    throw new DeviceException(null, 
                        p.getValue(PROFILE_NAME_DEVICE)
                        + " does not support multiple device instances.");
                }
            }
            d = new BCLIDevice(device, this.listener, defaultInstID, 
                    startUpTime);
        }
        else if (p.getValue(PROFILE_NAME_INBOX) != null 
            && p.contains(PROFILE_NAME_RECEIVE, PROFILE_VALUE_INBOX))
        {
            // Inbox devices are treated as single-instance whatever the instance profile value
            // says.
            ActiveDevice[] ad = device.getActiveDevices();
            if (ad != null && ad.length == 1)
            {
                throw new DeviceException(null, 
                    p.getValue(PROFILE_NAME_DEVICE)
                    + " does not support multiple device instances.");
            }
            // Inbox devices get no startup time, so startUpTime has no effect on this path.
            d = new InboxDevice(defaultInstID, device, this.listener);
        }
        else 
        {
            // Neither a BCLI interface nor an inbox receive mode was found, so no device can be
            // created for this profile.
            throw new DeviceException(null, 
                p.getValue(PROFILE_NAME_DEVICE)
                + " does not provide external interfaces for content"
                + " deployment.");
        }
        return (d);
    }
    

    /** 
     * Queries for active devices that do not have ActiveDevice instances
     * associated with them.  
     * @param IDs An array of device instance IDs that already have corresponding
     * ActiveDevice instances.  An empty array is valid.  A null array is the same
     * as an empty array.
     * @return An array of ActiveDevice instances for the new instances found.  A 0
     * length array is returned if no new instances found.
     */
    public final ActiveDevice[] queryActiveDevices(String[] IDs)
    {
        DeviceProfile p = device.getDeviceProfile();
        
        // If instance attach is not supported, return attach exception.
        if (!p.contains(PROFILE_NAME_CLI, PROFILE_VALUE_BCLI))
        {
            throw new DeviceException(null,
                "Does not support instance attachment.");
        }
        
        // Query for attachable instances.
        String[] devIDs = BCLIDevice.queryInstances(device.getDeviceProfile());
        // Starts empty and grows by one per successful attach, so a zero-length array is returned
        // when nothing new is found or every attach fails.
        ActiveDevice[] devs = new ActiveDevice[0];
        
        // Look for new instance IDs.
        for (int i = 0; i < devIDs.length; i++)
        {
            // Search for new ID.
            boolean notAttached = true;
            // A null IDs array is treated as empty, so every queried instance is a candidate for
            // attaching.
            int count = (IDs == null) ? 0 : IDs.length;
            for (int j = 0; j < count; j++)
            {
                if (IDs[j].equals(devIDs[i]))
                {
                    notAttached = false;
                    break;
                }
            }
            if (notAttached)
            {
                // Attempt to attach instance found.
                try
                {
                    ActiveDevice ad = new BCLIDevice(device, this.listener, 
                        devIDs[i]);
                    devs = (ActiveDevice[])ArrayUtils.add(devs, ad);
                } 
                catch (DeviceException e)
                {
                    // A failed attach is logged and skipped, so the remaining IDs are still tried
                    // and the failed ID is simply absent from the result.
                    debugOut(device.getDeviceProfile().getValue(
                        PROFILE_NAME_DEVICE) 
                        + " error while attaching device instance, ID: " 
                        + devIDs[i]);
                }
            }            
        }
        return (devs);
    }

    
    /**
     * Debug logging.
     */
    private static void debugOut(String s)
    {
        DeploymentManager.debugOut(s);
    }

}
