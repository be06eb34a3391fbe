/*
 * Runs one emulator process for an installed device and delivers content to it by copying files
 * into the inbox folder named in the device profile. The constructor reads the executable and
 * command-line options from the parent device's profile, starts the process with the profile
 * directory as its working directory, and wraps it in a SubProcess whose completion is forwarded
 * to the DeviceStateListener. load copies a local file into the inbox, and close kills the
 * process; both rely on the profile and process set up by the constructor.
 */
package com.nokia.wtk.deploy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class represents an instance of an  InstalledDeviceImpl
 * that is installed on the host computer.
 *
 */

class InboxDevice implements ActiveDevice{
    
    /**
     * Source of the DeviceProfile for every lookup, including the device name used in log and
     * error messages.
     */
    private InstalledDevice parentDev = null;
    private SubProcess subProcess = null;
    private String instanceID = null;
    /**
     * May be null, in which case process exit is reported to no one.
     */
    private DeviceStateListener listener = null;
    
    
    /**
     * Local aliases for the profile keys and the single list value this class reads.
     */
    private static final String PROFILE_NAME_EXECUTABLE =
            DeviceProfile.DEVICE_EXECUTABLE;
    private static final String PROFILE_NAME_DEVICE =
            DeviceProfile.DEVICE_NAME;
    private static final String PROFILE_NAME_INBOX =
            DeviceProfile.DEVICE_MMS_INBOX_FOLDER;
    private static final String PROFILE_NAME_MMS =
            DeviceProfile.DEVICE_MMS_SUPPORT;
    private static final String PROFILE_VALUE_RECEIVE =
            DeviceProfile.MMS_SUPPORT_RECEIVE;
    private static final String PROFILE_NAME_CLI_OPTIONS =
            DeviceProfile.DEVICE_IF_CLI_OPTIONS;
    
    /**
     * Constructor for the Active Device instance.
     * Started the process as specified in DeviceProfile
     *
     * @param instID Instance ID
     * @param parentDev InstalledDevice instance
     * @param dsl listener notified when the device is closed
     */
    InboxDevice(String instID, InstalledDevice parentDev, DeviceStateListener dsl) {
        // The instance ID and parent are required because debugOut and every profile lookup go
        // through them; only the listener may be null.
        if (instID == null) {
            throw new NullPointerException("No instance ID specified.");
        }
        if (parentDev == null) {
            throw new NullPointerException("No install device specified.");
        }
        
        this.instanceID = instID;
        this.parentDev = parentDev;
        this.listener = dsl;
        
        DeviceProfile p = parentDev.getDeviceProfile();
        
        // The executable path is resolved against the profile directory, so a relative value such
        // as bin/emu.exe names a file under that folder; null means the key is missing or empty.
        File cmdFile = p.getFileValue(PROFILE_NAME_EXECUTABLE);
        
        if (cmdFile == null) {
            throw new DeviceException(null,
                                      "Executable name not specified in device profile for " +
                    p.getValue(PROFILE_NAME_DEVICE));
        }
        if (!cmdFile.exists()) {
            throw new DeviceException(null,
                                      "Executable " + cmdFile.getPath() +
                    " not found as specified in device profile for " +
                    p.getValue(PROFILE_NAME_DEVICE));
        }
        
        //get CLI options
        String []phOptions = p.getValues(PROFILE_NAME_CLI_OPTIONS);
        
        //create string array of cmds
        String[] cmd = null;
        // Slot 0 is kept for the executable and the options fill the rest, so options "-a, -b"
        // give {path, "-a", "-b"}; with no options the array holds only the path.
        if (phOptions != null) {
            //executable plus options
            cmd = new String[1 + phOptions.length];
            for (int i = 0; i < phOptions.length; i++) {
                cmd[i + 1] = phOptions[i];
            }
        }
        else {
            //just the executable
            cmd = new String[1];
        }
        cmd[0] = cmdFile.getPath();
        
        Process process = null;
        try {
            // A null environment lets the child inherit this process's environment, and the
            // profile directory becomes its working directory.
            process = Runtime.getRuntime().exec(cmd, null, p.getDirectory());
            // subProcess is assigned before the listener is added so the identity check in
            // processDone can match it.
            subProcess = new SubProcess(process);
            
            debugOut(" emulator process created for the Inbox device.");
            subProcess.addListener(new SubProcess.Listener() {
                public void processDone(SubProcess proc) {
                    
                    if (proc == subProcess) {
                        
                        if (InboxDevice.this.listener != null) {
                            debugOut(" Instance closed, notifying tool about closure.");
                            
                            // Errors thrown by the listener are printed and swallowed so they do
                            // not escape into the SubProcess notification.
                            try {
                                InboxDevice.this.listener.deviceClosed(InboxDevice.this);
                            }
                            catch (Throwable x) {
                                x.printStackTrace();
                            }
                        }
                        
                    }
                }
            });
        }
        catch (IOException e) {
            // Launch failures become DeviceException with no device attached, since this instance
            // was never fully created; the constructor declares no checked exceptions.
            throw new DeviceException(null,
                                      "I/O error occoured while creating a new instance of " +
                    p.getValue(PROFILE_NAME_DEVICE));
        }
        catch (SecurityException sec) {
            throw new DeviceException(null,
                                      "Creation of sub-process is not allowed for " +
                    p.getValue(PROFILE_NAME_DEVICE));
        }
    }
    
    /**
     * Returns the parent installed device of the device instance.
     */
    public InstalledDevice getInstalledDevice () {
        return this.parentDev;
    }
    
    /**
     * Returns the 'instanceId' of the device.
     */
    public String getInstanceID () {
        return this.instanceID;
    }
    
    /**
     * Copies the file given by the uri into the device's inbox folder.
     * @param uri The uri of the application to load
     */
    public void load (String uri){
        // Checks run in a fixed order: null uri, missing source file, profile not listing receive,
        // missing inbox key, missing inbox folder; the first failure aborts before any stream is
        // opened.
        if (uri == null) {
            throw new NullPointerException("URI to load not specified.");
        }
        File inFile = new File(uri);
        if (!inFile.exists()) {
            throw new DeviceException(this,
                                      "URI specified to load does not exists: " + uri);
        }
        
        DeviceProfile p = parentDev.getDeviceProfile();
        // contains compares trimmed list entries exactly, so a profile value "send, receive"
        // passes and "receiver" does not.
        if (!p.contains(PROFILE_NAME_MMS, PROFILE_VALUE_RECEIVE)) {
            throw new DeviceException(this, "MMS message receive is not supported by this phone simulator.");
        }
        
        String inbox = p.getValue(PROFILE_NAME_INBOX);
        if (inbox == null) {
            throw new DeviceException(this, "Inbox-folder value not specified in the device profile");
        }
        // The inbox value is relative to the profile directory, like the executable.
        File inboxFolder =  new File(p.getDirectory(), inbox);
        if (!inboxFolder.exists()) {
            throw new DeviceException(this,
                                      "Inbox-folder does not exists: " + inbox);
        }
        
        // The whole file is read into one array sized by its length cast to int.
        int length = (int)inFile.length();
        FileInputStream input = null;
        try{
            input = new FileInputStream(inFile);
        }catch(FileNotFoundException f){
            throw new DeviceException(this,
                                      "URI specified to load does not exists: " + uri);
        }
        byte [] data = new byte[length];
        try{
            input.read(data);
        }catch(IOException io){
            throw new DeviceException(this,
                                      "Error while reading data from this file : " + uri);
        }
        // The copy keeps the source file name, so loading msgs/a.mms with inbox "inbox" writes
        // inbox/a.mms under the profile directory, replacing any file of that name.
        File out = new File(inboxFolder, inFile.getName());
        FileOutputStream output = null;
        try{
            output = new FileOutputStream(out);
        }catch(FileNotFoundException f){
            throw new DeviceException(this,
                                      "Inbox-folder does not exists: " + inbox);
        }
        
        try{
            debugOut(" Loading uri: " + uri);
            output.write(data);
            input.close();
            output.close();
        }catch(IOException io){
            throw new DeviceException(this,
                                      "Error while deploynig content to the inbox : " + inbox);
        }
    }
    
    /**
     * This method closes and may attempt to exit this instance of the device.
     */
    public void closeAndExit () {
        // Has the same effect as close.
        close();
    }

    /**
     * Closes this device instance by killing its emulator process.
     */
    public void close () {
        debugOut(" closing device instance.");
        // Closure is reported through the processDone callback registered in the constructor, not
        // from here.
        subProcess.kill();
    }
    
    /**
     * Prefixes each message with the device name and instance ID; msg is appended directly, so
     * callers start it with a space.
     */
    private void debugOut (String msg){
        DeviceProfile p = parentDev.getDeviceProfile();
        msg = "Device: " + p.getValue(PROFILE_NAME_DEVICE)
        + " InstanceID: " + instanceID + msg;
        DeploymentManager.debugOut(msg);
    }
    
    /**
     * Manual check: builds a profile from a fixed folder, starts one instance, loads a sample
     * message, waits for console input and then closes the instance.
     */
    public static void main(String []args){
        try{
            File dir = new File("C:\\Program Files\\Nokia\\emulators\\Nokia_Series_60_MMS_SDK_Beta_0_2\\bin\\Epoc32");
            
            DeviceProfile p = null;
            try{
                p = new DeviceProfileImpl(dir);
            }catch(Exception e){
                System.out.println("DeviceProfile Exception occoured:\n "+ e.toString());
            }
            InstalledDevice dev = new InstalledDeviceImpl("1", p, null);
            
            ActiveDevice ad = new InboxDevice("1", dev, null);
            
            ad.load("C:\\Program Files\\Nokia\\MobileInternet\\samples\\MMS\\WorldCup\\worldcupupdate_nosmil.mms");
            System.out.println("Reading...");
            System.in.read(new byte[10]);
            System.out.println("Woke up...closing...");
            ad.close();
            System.out.println("Closed.");
        }catch(Exception e){
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }    
    
}
