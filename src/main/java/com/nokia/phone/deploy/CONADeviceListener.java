package com.nokia.phone.deploy;

/**
 * Provides device notification of device events as described in 
 * {@link com.nokia.phone.deploy.Communicator#addListener Communicator.addListener }.
 * @see com.nokia.phone.deploy.Communicator#addListener Communicator.addListener
 */
public interface CONADeviceListener {
	/**The device list has been updated.*/
	public static final int CONAPI_DEVICE_LIST_UPDATED	= 0;
	/**A new device was added.*/
	public static final int CONAPI_DEVICE_ADDED			= 1;
	/**A device was removed.*/
	public static final int CONAPI_DEVICE_REMOVED		= 2;
	/**A value on the device has changed.*/
	public static final int CONAPI_DEVICE_UPDATED		= 0x04;

	/**
	 * These share the values 1, 2 and 4 with CONAPI_DEVICE_ADDED, CONAPI_DEVICE_REMOVED and
	 * CONAPI_DEVICE_UPDATED. A bare number therefore does not show which set it belongs to; the
	 * argument it arrives in has to decide.
	 */
	public static final int CONAPI_CONNECTION_ADDED		= 1;
	public static final int CONAPI_CONNECTION_REMOVED	= 2;
	public static final int CONAPI_DEVICE_RENAMED		= 4;
	
	/**
	 * This is called when there is any change in the device list. To discern
	 * the type of change it is necessary to look at operation and detail.
	 * 
	 * @param operation The operation that was performed on the device.
	 * @param detail The category ID, device type, or other required attribute.
	 * 
	 * @see com.nokia.phone.deploy.Communicator#addListener Communicator.addListener
	 */
	public void onDeviceNotify( int operation, int detail);
}
