package com.nokia.wtk.deploy;

import java.io.File;
import java.io.PrintWriter;

/**
 * The top-level interface responsible for getting already
 * installed devices, or installing new ones.
 *
 */
public interface I_DeviceDeployment {
    
    /**
     * Returns an array of installed devices which are recognized by this
     * manager.
     *
     * @param filter to filter installed devices by certain criteria
     */
    InstalledDevice [] getInstalledDevices (DeviceFilter filter);
    
    
    /**
     * Returns the <code>InstalledDevice</code> for the given ID.
     * If a device with the given ID is not found,
     * <code>null</code> is returned.
     * @param deviceID a device id of an   InstalledDevice
     */
    InstalledDevice getInstalledDevice (String deviceID);
    
    /**
     * Closes all active devices which are opened by the DeploymentManager.
     */
    void closeAllDevices ();
    
    /**
     * Add the <code>DeviceStateListener</code> to be used to tell this
     * DeploymentManager, and indirectly the installed devices
     * when the ActiveDevice is closed.
     *
     * @param listener the listener to signal when a device is closed.
     */
    void addDeviceStateListener (DeviceStateListener listener);
    
    
    /**
     * Remove the <code>DeviceStateListener</code> to be used to tell this
     * DeploymentManager, and indirectly the installed devices
     * when the ActiveDevice is closed.
     *
     * @param listener the listener to signal when a device is closed.
     */
    void removeDeviceStateListener (DeviceStateListener listener);
    
    /**
     * Deploys a device.
     *
     * @param folder the folder that contains files to deploy.
     */
    InstalledDevice addInstalledDevice (File folder);
    
    
    /**
     * Sets the stream to output the log messages.
     *
     * @param wtr the stream to output the message.
     */
    void setLogWriter (PrintWriter wtr);
    
    /**
     * Returns an array of installed products which are recognized by this
     * manager.
     */
    InstalledProduct [] getInstalledProducts ();
    
    /**
     * Represents various products that have been installed and are capable
     * of emulation applications and services.
     *
     * Instances of this class are returned when calling the
     * <code>getInstalledProducts()</code> method.
     */
    static interface InstalledProduct {
        
        // Installed product types
        
        /**
         * This constant provides the name value of the <code>getType</code>
         * method in order to identify NMIT (Nokia Mobile Internet Toolkit).
         */
        public static final String NMIT			 = "Nokia Mobile Internet Toolkit";
        
        /**
         * This constant provides the name value of the <code>getType</code>
         * method in order to identify Nokia WAP Gateway Simulator.
         */
        public final static String WAP_GATEWAY = "Nokia WAP Gateway Simulator";
        
        /**
         * This constant provides the name value of the <code>getType</code>
         * method in order to identify Nokia Update Manager.
         */
        public final static String UPDATE_MGR  = "Nokia Update Manager";
        
        /**
         * This constant provides the name value of the <code>getType</code>
         * method in order to identify Nokia Mobile Browser Simulator.
         */
        public final static String NMB = "Nokia Mobile Browser Simulator";
        
        /**
         * This constant provides the name value of the <code>getType</code>
         * method in order to identify Nokia Developer's Suite For MMS.
         */
        public final static String NDS_MMS = "Nokia Developer's Suite For MMS";
        
        /**
         * One of the values of <code>getType</code>.
         *
         */
        public String getType();
        
        /**
         * Retrieves the name of the component, e.g., "Nokia WAP Gateway Simulator".
         */
        public String getName ();
        
        
        /**
         * Retrieves the version of the component.
         */
        public String getVersion ();
        
        /**
         * Retrieves the file location of the component, which may be used
         * to construct resource URL's starting with "file://...".
         *
         */
        public File getLocation ();
        
        
        /**
         * Gets the executable file for this product.
         */
        public String getExecutable ();
    }
}
