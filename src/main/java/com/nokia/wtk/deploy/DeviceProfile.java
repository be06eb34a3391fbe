package com.nokia.wtk.deploy;

import java.io.File;

/**
 * This is a class for reading the device profile.
 *
 */

public interface DeviceProfile {
    
    /**
     * Retrieves the value of a profile property.
     * As an example, for get the name of device of given a InstalledDevice
     * instance,
     * <pre>
     * <code>
     *          InstalledDevice id = ... 				// from DeploymentManager
     *          DeviceProfile profile = id.getDeviceProfile ();
     *          String deviceName = profile.getValue(DeviceProfile.DEVICE_NAME);
     * </code>
     * </pre>
     * @param name a valid property name registered into constants for this
     * class.
     * @return the value of a profile property.
     */
    public String getValue (String name);
    
    /**
     * Retrieves the list of values of a profile property.
     * For profile properties that have a list of values, e.g.,
     * DEVICE_MMS_SUPPORT, a list of values is returned. For each value in the
     * returned array,
     * leading and trailing whitespace have been removed.
     *
     * @param name a valid property name registered into constants for this
     * class.
     * @return the list of values for a profile property, or
     * <code>null</code> if the property is not found in the profile.
     */
    public String[] getValues (String name);
    
    /**
     * Check if a specified value is contained the list of values of a profile
     * property.
     * For profile properties that have a list of values, e.g., DEVICE_MMS_SUPPORT, a list of values is returned. For each value in the returned array, leading
     * and trailing whitespace have been removed.
     *
     * @param property a valid property name registered into constants for this
     * class.
     * @param value a item or the list of values for a profile property.
     * @return <code>TRUE</code> if the list values for a profile property
     * has the value of the second parameter else <code>FALSE</code>.
     */
    public boolean contains (String property, String value);
    
    /**
     * Retrieves the file folder of profile file.
     * @return the directory file of profile file.
     */
    public File getDirectory ();
    
    /**
     * Retrieves the value of given profile property.
     * For profile property names, both executable and embedded documents,
     * a file path relative to the profile directory is returned.
     * @param name a valid property name registered into constants for this
     * class.
     * @return the file path of a profile property, or
     * <code>null</code> if the property is not found in the profile.
     */
    public File getFileValue (String name);
    
    /**
     * The device name value of the listing DeviceProfile's device.
     */
    public final static String		DEVICE_NAME = "device.name";
    
    /**
     * The device executable file value of the listing DeviceProfile's device.
     *
     * Used for creating instances of the device.
     */
    public final static String DEVICE_EXECUTABLE = "device.executable";
    
    /**
     * The instance handling of the listing DeviceProfile's device.
     *
     * Either "multiple", "autosingle", "autonew", "new", "attach".
     */
    public final static String DEVICE_INSTANCE
            = "device.instance";
    
    //Add the DEVICE_INSTANCE's values
    
    /**
     * The device instance value of "multiple" is used to describe instances
     * of the listing DeviceProfile's device.
     *
     * The value is for device which is can create multiple instances.
     */
    public final static String		INSTANCE_MULTIPLE   = "multiple";
    
    /**
     * The device instance value of "autosingle" is used to describe instances
     * of the listing DeviceProfile's device.
     */
    
    public final static String		INSTANCE_AUTOSINGLE = "autosingle";
    
    /**
     * The device instance value of "autonew" is used to describe instances
     * of the listing DeviceProfile's device.
     *
     * The value is for device which is started as a new instance only.
     */
    public final static String		INSTANCE_AUTONEW    = "autonew";
    
    /**
     * The device instance value of "new" is used to describe instances
     * of the listing DeviceProfile's device.
     *
     * The value is for device which is started as a new instance first.
     */
    public final static String		INSTANCE_NEW        = "new";
    
    /**
     * The device instance value of "attach" is used to describe instances
     * of the listing DeviceProfile's device.
     *
     * The value is for device which is opened by the user already instead of
     * creating it.
     */
    public final static String		INSTANCE_ATTACH     = "attach";
    
    /**
     * The device vendor's device version value of the listing DeviceProfile's
     * device.
     */
    public final static String DEVICE_VERSION = "device.version";
    
    /**
     * The device vendor's users guide file value of the listing
     * DeviceProfile's device.
     *
     * The developer may open this file to read product documentation.
     */
    public final static String		DEVICE_USER_DOC = "device.doc.user";
    
    /**
     * The device interface command-line previlege of the listing DeviceProfile's
     * device.
     */
    public final static String		DEVICE_IF_CLI = "device.interface.cli";
    
    /**
     * The device interface command-line options of the listing DeviceProfile's
     * device.
     *
     * These may be used as arguments provided to the executable of the device
     * above DEVICE_EXECUTABLE.
     */
    public final static String		DEVICE_IF_CLI_OPTIONS = "device.interface.cli-options";
    
    /**
     * The device load-over types of the listing DeviceProfile's device.
     *
     * Mutiple values MUST be seperated by ",".
     */
    public final static String		DEVICE_LOAD_TYPES = "device.load-types";
    
    /**
     * The device load-over character encoding name of the listing DeviceProfile's
     * device.
     */
    public final static String		DEVICE_LOAD_CHARENC = "device.load-charenc";
    
    /**
     * The device web browser support types of the listing DeviceProfile's
     * device.
     *
     * Multiple values MUST be seperated by ",". Possible values include
     * "http-wap", "http-tcp", "http-direct" and "file".
     */
    public final static String		DEVICE_BROWSER_SUPPORT = "device.browser.support";
    
    /**
     * The device mms send and receive support value of the listing
     * DeviceProfile's device.
     *
     * Mutiple values MUST be seperated by ",". Possible values include "send",
     * "receive" or both to support both directions.
     */
    public final static String DEVICE_MMS_SUPPORT = "device.mms.support";
    
    /**
     * The device mms receive interfaces value of the listing DeviceProfile's
     * device.
     *
     * Multiple values MUST be seperated by ",". Possible values include
     * "inbox-folder" and "cli".
     */
    public final static String		DEVICE_MMS_RECEIVE = "device.mms.receive";
    
    /**
     * The device mms outbound send interfaces value of the listing
     * DeviceProfile's device.
     *
     * Multiple values MUST be seperated by ",". Possible values include
     * "outbox-folder" and "mmsc".
     */
    public final static String		DEVICE_MMS_SEND = "device.mms.send";
    
    /**
     * The device mms buffered inbound messages folder value of the listing
     * DeviceProfile's device.
     *
     * If DEVICE_MMS_RECEIVE includes "inbox-folder", this describes the folder
     * in which to deploy messages into.
     */
    public final static String		DEVICE_MMS_INBOX_FOLDER = "device.mms.inbox-folder";
    
    /**
     * The device mms buffered outbound messages folder value of the listing
     * DeviceProfile's device.
     *
     * If DEVICE_MMS_SEND includes "outbox-folder", this describes the folder
     * to get messages from.
     */
    public final static String		DEVICE_MMS_OUTBOX_FOLDER = "device.mms.outbox-folder";
    
    /**
     * The device supported mms message profile types of the listing DeviceProfile's device.
     *
     * Multiples values MUST be seperated by a comma ",". These are a list of which mms content
     * types can be sent and receieved by the device.
     */
    public final static String		DEVICE_MMS_MESSAGE_TYPES = "device.mms.message-types";
    
    /**
     * The device supported embedded media types of the listing DeviceProfile's device.
     *
     * Multiple values MUST be seperated by a comma ",". These media types are of which
     * embedded content can be made by the device simulator.
     */
    public final static String		DEVICE_MMS_MEDIA_TYPES = "device.mms.media-types";
    
    /**
     * The device maximum supported mms message size of the listing DeviceProfile's device.
     */
    public final static String		DEVICE_MMS_MAX_MESSAGE_SIZE = "device.mms.max-message-size";
    
    /**
     * One of the values of DEVICE_BROWSER_SUPPORT
     *
     */
    public final static String		BROWSER_WAP = "http-wap";
    
    /**
     * One of the values of DEVICE_BROWSER_SUPPORT
     *
     */
    public final static String		BROWSER_TCP = "http-tcp";
    
    
    /**
     * One of the values of DEVICE_BROWSER_SUPPORT
     *
     */
    public final static String		BROWSER_HTTP = "http-direct";
    
    /**
     * One of the values of DEVICE_BROWSER_SUPPORT
     *
     */
    public final static String		BROWSER_FILE = "file";
    
    // DEVICE_MMS_SUPPORT values
    /**
     * Signifies that the device supports sending.
     *
     */
    public final static String		MMS_SUPPORT_SEND = "send";
    
    /**
     * Signifies that the device supports receiving.
     *
     */
    public final static String		MMS_SUPPORT_RECEIVE = "receive";
    
    //DEVICE_MMS_RECEIVE values
    /**
     * Signifies that the device provides command line interface
     * for receiving messages.
     *
     */
    public final static String		MMS_RECEIVE_CLI = "cli";
    
    /**
     * Signifies that the device provides a file folder to receive
     * messages.
     *
     */
    public final static String		MMS_RECEIVE_FOLDER = "inbox-folder";
    
    //DEVICE_MMS_SEND values
    
    /**
     * Signifies that the device provides a MMSC to send messages
     * to.
     */
    public final static String		MMS_SEND_MMSC = "mmsc";
    
    
    /**
     * Signifies that the device provides a file folder to store
     * out-going messages.
     */
    public final static String		MMS_SEND_FOLDER = "outbox-folder";
    
}
