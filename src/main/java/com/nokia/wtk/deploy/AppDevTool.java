/*
 * An interactive console menu for driving the device deployment API. The constructor gets the
 * deployment manager into the static depLib, registers a close listener, fills the devices table
 * from the installed devices, then never returns because mainMenu loops forever. Each menu choice
 * is a number read from stdin and dispatched to one handler. Handlers that need a device look it
 * up by the typed ID in the devices table, call the deployment API, and print a DeviceException's
 * message instead of stopping. Exit closes every running instance before System.exit.
 */
package com.nokia.wtk.deploy;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

public class AppDevTool
{
    /**
     * Profile constants.
     */
    private static final String PROFILE_NAME_DEVICE_NAME
        = "device.name";
    private static final String PROFILE_NAME_MMS_SUPPORT 
        = "device.mms.support";
    private static final String PROFILE_VALUE_MMS_RECEIVE
        = "receive";
    
    // Option constants
    private static final int DEVICES = 1;
    private static final int INSTANCES = 2;
    private static final int START = 3;
    private static final int STOP = 4;
    private static final int LOAD = 5;
    private static final int STOPALL = 6;
    private static final int IMPORT = 7;
    private static final int PRODUCTS = 8;
    private static final int DEBUG = 9;
    private static final int EXIT = 10;
    
    // Menu Strings
    private static final String DEVICES_STR   = ":Devices ";
    private static final String INSTANCES_STR = ":Instances ";
    private static final String START_STR     = ":Start ";
    private static final String STOP_STR      = ":Stop ";
    private static final String LOAD_STR      = ":Load ";
    private static final String EXIT_STR      = ":Exit ";
    private static final String STOPALL_STR   = ":StopAll ";
    private static final String IMPORT_STR    = ":Import ";
    private static final String PRODUCTS_STR  = ":Products ";
    private static final String DEBUG_STR     = ":Debug ";
    private static final String OPTIONS_ARE_STR = "Options are:\n";
    /**
     * Concatenating each int with its label gives one line after the header, e.g. "1:Devices
     * 2:Instances 3:Start ... 10:Exit ".
     */
    private static final String MAIN_OPTIONS = OPTIONS_ARE_STR
        +  DEVICES     + DEVICES_STR
        +  INSTANCES   + INSTANCES_STR
        +  START       + START_STR
        +  STOP        + STOP_STR
        +  LOAD        + LOAD_STR
        +  STOPALL     + STOPALL_STR
        +  IMPORT      + IMPORT_STR
        +  PRODUCTS    + PRODUCTS_STR
        +  DEBUG       + DEBUG_STR
        +  EXIT        + EXIT_STR;
    
    // Misc
    private static final BufferedReader in
        = new BufferedReader(new InputStreamReader(System.in));
    /**
     * Static, but assigned only in the constructor; every handler assumes the constructor has
     * already run.
     */
    private static I_DeviceDeployment depLib = null;
    /**
     * Maps each device ID string to its InstalledDevice; setDevices replaces the whole table
     * rather than merging into it.
     */
    private Hashtable devices = new Hashtable();
    /**
     * Tracks whether a LogWriter is installed, so toggleDebug knows which way to switch.
     */
    private boolean debugOn = false;
    
    
    //---------------------------
    //---- Public Methods -------
    //---------------------------
    
    
    /**
     * Constructor; loads the installed devices and runs the command menu.
     */
    AppDevTool() 
    {
        depLib = DeploymentManager.getDeploymentManager();
        if (this.debugOn)
        {
            depLib.setLogWriter(new LogWriter());
        }
        
        // The listener is called with each ActiveDevice that closes, and reads the device name
        // from its installed device's profile.
        depLib.addDeviceStateListener(new DeviceStateListener()
            {
                public void deviceClosed(ActiveDevice dev)
                {
                    DeviceProfile p = dev.getInstalledDevice().getDeviceProfile();
                    String output = p.getValue(PROFILE_NAME_DEVICE_NAME)
                            + " phone emulator instance ID "
                            + dev.getInstanceID()
                            + " closed. ";
                }
            });
        
        //
        // Find installed devices
        //
        setDevices(depLib.getInstalledDevices(null));

        //
        // Go to command handing.
        //    
        mainMenu();    
    }

    
    /**
     * Update the list of known devices (hashed on their ids).
     * @param devs Array list of devices.
     */
    void setDevices(InstalledDevice[] devs)
    {
        // A null array is handled as an empty one, which leaves the table empty.
        int count = (devs == null) ? 0: devs.length;
        // A fresh table ensures devices no longer installed drop out instead of lingering from an
        // earlier load.
        this.devices = new Hashtable();
        for (int i = 0; i < count; i++) {
            // If two devices share an ID, the later one in the array replaces the earlier one.
            this.devices.put(devs[i].getID(), devs[i]);
        }
    }

    
    /**
     * Displays main menu. 
     */
    void mainMenu() 
    {
        // The only way out of this loop is the EXIT case, which ends the JVM; every other case
        // loops back to redraw the menu.
        while (true) 
        {
            println();
            showMainOptions();
            switch (getMainOption()) {
                case DEVICES:
                    showDevices();
                    continue;
                case INSTANCES:
                    showInstances();
                    continue;
                case START:
                    doStart();
                    continue;
                case STOP:
                    doStop();
                    continue;
                case LOAD:
                    doLoad();
                    continue;
                case STOPALL:
                    doStopAll();
                    continue;
                case IMPORT:
                    doImport();
                    continue;
                case PRODUCTS:
                    showProducts();
                    continue;
                case DEBUG:
                    toggleDebug();
                    continue;
                case EXIT:
                    // Running instances are closed first so they are not left behind when the JVM
                    // exits.
                    doStopAll();
                    System.exit( 0 );
                    continue;
                default:
                    println( "Invalid option!" );
                    continue;
            }
        }
    }
    
    
    void showMainOptions()
    {
        println(MAIN_OPTIONS);
    }
    
    
    /**
     * Get a menu option
     * @return Option number
     */
    int getMainOption()
    {
        // -1 matches no case, so unparsable input falls to the "Invalid option!" branch.
        int option = -1;
        print("\nEnter Option:");
        try {
            String s = read();
            // A null line means stdin has ended; mapping it to EXIT makes the tool shut down
            // instead of looping forever on empty reads. For example, "3" gives START, while "abc"
            // or "" throws and keeps -1.
            option = (s == null) ? EXIT : Integer.parseInt( s );
        } catch (NumberFormatException e) {}
        return option;
    }
    
    
    /** 
     * Show Installed Devices.
     */
    void showDevices()
    {
        println("ID\tName:");
        // The table is reloaded here, so a device added through Import only becomes reachable by
        // Start, Stop, Load or Instances after this option has been run.
        setDevices(depLib.getInstalledDevices(null));
        
        // Hashtable key order is unspecified, so devices are not listed in any fixed order.
        for (Enumeration e = devices.keys(); e.hasMoreElements();) {
            String ID = (String)e.nextElement();
            InstalledDevice dev = (InstalledDevice)devices.get(ID);
            DeviceProfile p = dev.getDeviceProfile();
            String name = p.getValue(PROFILE_NAME_DEVICE_NAME);
            println(ID + "\t" + name);
        }
    }
    
    
    /**
     * List installed products.
     */
    void showProducts()
    {
        I_DeviceDeployment.InstalledProduct[] p = depLib.getInstalledProducts();
        System.out.println("Product count:" + p.length);
        for (int i=0; i< p.length; ++i)
        {
            System.out.println("Name: " + p[i].getName());
            System.out.println("Type: " + p[i].getType());
            System.out.println("Version: " + p[i].getVersion());
            // getLocation must return a File here; there is no null check before getAbsolutePath.
            System.out.println("Location: " + p[i].getLocation().getAbsolutePath());
            System.out.println("Executable: " + p[i].getExecutable());
            System.out.println();
        }
    }

    
    /**
     * Show active instances.
     */
    void showInstances()
    {
        for (Enumeration e = devices.keys(); e.hasMoreElements();) {
            String ID = (String)e.nextElement();
            InstalledDevice dev = (InstalledDevice)devices.get(ID);
            DeviceProfile p = dev.getDeviceProfile();
            String name = p.getValue(PROFILE_NAME_DEVICE_NAME);
            println("Device ID\tName:");
            println(ID + "\t" + name);
            println();
            
            // Unlike showDevices, this uses the table as last loaded, without refreshing it.
            ActiveDevice[] ad = dev.getActiveDevices();
            // A null result is reported as zero instances.
            int count = (ad == null) ? 0 : ad.length;
            println(count + " instances found. Instance IDs are:");
            if (count == 0) 
            {
                println("None.");
            }
            for (int i = 0; i < count; i++) 
            {
                // Instance IDs are printed on one line, each followed by a comma, e.g. "A,B,".
                print(ad[i].getInstanceID() + ",");
            }
            println();
        }
    }
    
    
    /**
     * Starts a new instance of a device.
     */
    void doStart()
    {
        print("Enter Device ID:");
        String devID = read();
        InstalledDevice dev = (InstalledDevice)devices.get(devID);
        if (dev == null) 
        {
            println("Invalid Device ID!");
            return;
        }
        try {
            // Waits up to 60 seconds for start-up. The returned ActiveDevice is not kept; Stop and
            // Load find it later by instance ID through getActiveDevice.
            dev.createActiveDevice(60);
        } catch (DeviceException e) {
            println("Start failed! " + e.getMessage());
        } catch (InterruptedException ie) {
            println("Start Interrupted! " + ie.getMessage());
        }
    }
    
    
    /**
     * Stops one running instance of a device.
     */
    void doStop() 
    {
        print("Enter Device ID:");
        String devID = read();
        InstalledDevice dev = (InstalledDevice)devices.get(devID);
        if (dev == null) 
        {
            println("Invalid Device ID!");
            return;
        }
        print("Enter Instance ID:");
        String instID = read();
        // A null return is taken to mean no running instance has that ID.
        ActiveDevice ad = dev.getActiveDevice(instID);
        if (ad == null) 
        {
            println("Invalid Instance ID!");
            return;
        }
        try {
            ad.close();
        } catch (DeviceException e) {
            println("Stop failed! " + e.getMessage());
        }
    }
    
    
    /**
     * Stops all the running instances of all the devices
     */
    void doStopAll() 
    {
        try {
            // One call closes the instances of every device; a failure is printed and the menu
            // carries on.
            depLib.closeAllDevices();
        } catch (DeviceException e) {
            println("StopAll failed! " + e.getMessage());
        }
    }
    
    
    /**
     * Load applications
     */
    void doLoad()
    {
        print("Enter Device ID:");
        String devID = read();
        InstalledDevice dev = (InstalledDevice)devices.get(devID);
        if (dev == null)
        {
            println("Invalid Device ID!");
            return;
        }
        print("Enter Instance ID:");
        String instID = read();
        ActiveDevice ad = dev.getActiveDevice(instID);
        if (ad == null)
        {
            println("Invalid Instance ID!");
            return;
        }
        print("Enter URI:");
        String uri = read();
        try {
            // Per the ActiveDevice contract, this blocks until the content completes or fails, so
            // the menu does not return until then.
            ad.load(uri);
        } catch (DeviceException e) {
            println("Load failed! " + e.getMessage());
        }
    }
    
    
    /**
     * Install a device.
     */
    void doImport()
    {
        println("Enter Device Profile Directory:");
        String dir = read();
        File f = new File(dir);
        try
        {
            // The new device is not added to the devices table here; run Devices to refresh it.
            depLib.addInstalledDevice(f);
        }
        catch (DeviceException e)
        {
            println(e.getMessage());
        }
    }

    
    /**
     * Toggle debug on/off
     */
    void toggleDebug() 
    {
        // The writer is swapped before the flag flips, so debugOn always shows the state that is
        // now in effect.
        if (this.debugOn) 
        {
            depLib.setLogWriter(null);
            println("Debug off!");
        }
        else 
        {
            depLib.setLogWriter(new LogWriter());
            println("Debug on!");
        }
        this.debugOn = !this.debugOn; 
    }
    

    //---------------------------
    //---- Private Methods ------
    //---------------------------
    
    
    /**
     * Read from stdin.
     * @return String user entered.
     */
    String read() 
    {
        String input = "";
        try 
        {
            // On IOException the empty string is kept, which getMainOption treats as an invalid
            // option rather than as end of input.
            input = in.readLine();
        } 
        catch (IOException e) {}
        return input;
    }
    
    
    /**
     * Print an empty line.
     */
    void println()
    {
        System.out.println("");
    }
    
    
    /**
     * Print line.
     * @param m Message to print.
     */
    void println(String m) 
    {
        System.out.println(m);
        System.out.flush();
    }
    
    
    /**
     * Print a line of text.
     * @param m The line to print.
     */
    void print(String m) 
    {
        System.out.print(m);
        System.out.flush();
    }
    
    
    //---------------------------
    //---------- Main -----------
    //---------------------------
    
    public static void main(String[] args) 
    {
        new AppDevTool();
    }
   

    //---------------------------
    //---------- Debug ----------
    //---------------------------
    
    static class LogWriter extends PrintWriter
    {
        LogWriter()
        {
            // The StringWriter only satisfies PrintWriter's need for an underlying writer.
            super(new StringWriter());
        }
        
        public void println(String x)
        {
            System.out.println(x);
            // Flushing after each line makes log output appear in step with the menu prompts.
            System.out.flush();
        }
    }

}
