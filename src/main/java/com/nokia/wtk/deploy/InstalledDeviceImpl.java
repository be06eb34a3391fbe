/*
 * Keeps the profile of one installed device and the array of its currently open ActiveDevice
 * instances. New instances come from a lazily obtained ActiveDeviceFactory, receive sequential
 * instance IDs and are appended to the array; getActiveDevices also asks the factory for instances
 * matching the IDs already known. The factory reports closures to an inner listener that removes
 * the instance from the array and then forwards the event to the listener given at construction.
 */
package com.nokia.wtk.deploy;

import java.io.File;

/**
 * This class represents the implementation of an  InstalledDeviceImpl
 * that is installed on the host computer.

 */

class InstalledDeviceImpl implements InstalledDevice{
    
    private DeviceProfile profile = null;
    
    private String ID = null;
    
    /**
     * Never null after construction; replaced by a new array on every add or remove rather than
     * changed in place.
     */
    private ActiveDevice[] activeDevs = null;
    
    private ActiveDeviceFactory devFactory = null;
    
    private DeviceStateListener listener = null;
    
    /**
     * Counter behind generateInstanceID; it only grows, so IDs are not reused within this object.
     */
    private int numInstances = 0;
    
    private static final String PROFILE_NAME_EXECUTABLE =
            DeviceProfile.DEVICE_EXECUTABLE;
    private static final String PROFILE_NAME_DEVICE =
            DeviceProfile.DEVICE_NAME;
    
    /**
     * Handed to the factory so closures shrink activeDevs; its own monitor also guards
     * addActiveDevice, so both changes to the array take the same lock.
     */
    private DeviceStateListener activeDevListener = new DeviceStateListener() {
        /**
         * Called when a device and its instance is closed.
         *
         * @param devInstance device instance closed
         */
        public void deviceClosed (ActiveDevice devInstance) {
            if (devInstance != null)
                synchronized(this) {
                // Delete the closed ActiveDevice object.
                int i = ArrayUtils.indexOf(activeDevs, devInstance);
                // Instances not found in the array are ignored and not forwarded.
                if (i >= 0) {
                    if (activeDevs.length == 1)	{
                        // If there is only one ActiveDevice it is going
                        // to be zaped, directly create a empty one
                        activeDevs = new ActiveDevice[0];
                    } else {
                        activeDevs = (ActiveDevice[])
                        ArrayUtils.remove(activeDevs, devInstance);
                    }
                    // Listener errors are printed so they do not reach whoever reported the
                    // closure.
                    if (listener != null) {
                        try {
                            listener.deviceClosed(devInstance);
                        }
                        catch (Throwable x) {
                            x.printStackTrace();
                        }
                    }
                }
            }
        }
    };
    
    
    /**
     * Constructor for the Installed Device.
     * @param ID the identifier for the device
     * @param profile the device profile
     * @param dsl listener notified when an active device is closed
     */
    InstalledDeviceImpl(String ID, DeviceProfile profile, DeviceStateListener dsl) {
        // Profile and ID are both required; a null listener only turns off forwarding of closure
        // events.
        if (profile == null || ID == null) {
            throw new IllegalArgumentException("Device Profile OR ID is null.");
        }
	// The executable is checked for existence only when its value contains no space, e.g. emu.exe
	// is looked up under the profile directory but "emu.exe -x" is not.
	String exe = profile.getValue (PROFILE_NAME_EXECUTABLE);
	
	//we do not explicitly check the file stats when spaces are specified
	if(exe.indexOf(" ") == -1){
	    File exeFile = new File(profile.getDirectory(), exe);
	    if(!exeFile.exists())
		throw new DeviceException(
		    "Executable file not found: "+exeFile.getAbsolutePath());
	}
        
        this.profile = profile;
        this.ID = ID;
        this.listener = dsl;
        
        //No active devices yet properly created
        this.activeDevs = new ActiveDevice[0];
        
        debugOut ("InstalledDevice created ID: "+ID+
        " Name: "+profile.getValue(PROFILE_NAME_DEVICE));
    }
    
    public String getID () {
        return this.ID;
    }
    
    public DeviceProfile getDeviceProfile () {
        return this.profile;
    }
    
    public ActiveDevice createActiveDevice (int startUpWait)
    throws DeviceException, InterruptedException {
        ActiveDevice dev = null;
        synchronized(this) {
            ActiveDeviceFactory factory = getActiveDeviceFactory();
            
            // Getting the factory, taking the next ID and recording the instance all happen under
            // this object's lock, so two callers cannot receive the same ID.
            dev = factory.createActiveDevice(startUpWait, generateInstanceID());
            addActiveDevice(dev);
        }
        return dev;
    }

    public ActiveDevice [] getActiveDevices () {
        synchronized(this) {
            try {
                ActiveDeviceFactory factory = getActiveDeviceFactory();
                // The factory is given the IDs already held and each instance it returns is
                // appended; a DeviceException is only logged, and the array as it stands is
                // returned.
                ActiveDevice [] aDevs = factory.queryActiveDevices(
                        getActiveDeviceIDs());
                for (int i = 0; i < aDevs.length; i++) {
                    addActiveDevice(aDevs[i]);
                }
            } catch (DeviceException e) {
                debugOut(profile.getValue(PROFILE_NAME_DEVICE)+
		    " is getting ActiveDevice's, the warning is: "+
		    e.getMessage());
            }
        }
        return this.activeDevs;
    }
    
    public ActiveDevice getActiveDevice (String instanceID) {
        if (instanceID == null) {
            return null;
        }
        
	ActiveDevice dev = null;
        int count = this.activeDevs.length;
        // Linear search by instance ID; the first match wins, and null means no open instance has
        // that ID.
        for (int i = 0; i < count; i++) {
            if (activeDevs[i].getInstanceID().equals(instanceID)) {
                dev = activeDevs[i];
                break;
            }
        }
        return dev;
    }
    
    private ActiveDeviceFactory getActiveDeviceFactory()
    {
        synchronized(this) {
            // Created once per object and wired to activeDevListener before first use.
            if (this.devFactory == null) {
                this.devFactory = ActiveDeviceFactory.getInstance(this);
                this.devFactory.setDeviceStateListener(activeDevListener);
            }
        }
        return this.devFactory;
    }
    
    private String generateInstanceID()
    {
        // Pre-increment makes the first ID "1", then "2", and so on.
        return String.valueOf(++numInstances);
    }
    
    private void addActiveDevice(ActiveDevice dev)
    {
        if (dev != null) {
            synchronized(activeDevListener) {
                activeDevs = (ActiveDevice[])ArrayUtils.add(activeDevs, dev);
            }
        }
    }
    
    private String [] getActiveDeviceIDs()
    {
        // IDs come back in array order, or as an empty array when no instance is open.
        String [] IDs = new String[0];
        
        if (activeDevs.length != 0) {
            int count = this.activeDevs.length;
            IDs = new String[count];
            for (int i = 0; i < count; i++) {
                IDs[i] = activeDevs[i].getInstanceID();
            }
        }
        return IDs;
    }
    
    private static void debugOut (String s){
        DeploymentManager.debugOut(s);
    }
    
}
