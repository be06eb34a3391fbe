package com.nokia.phone.deploy;

/**
 * Provides notification of events as described in 
 * {@link com.nokia.phone.deploy.Communicator#setDeviceNotifyCategory Communicator.setDeviceNotifyCategory }.
 * @see com.nokia.phone.deploy.Communicator#setDeviceNotifyCategory
 */
public interface CONAFileOperationListener {

	/**Refreshes a device's unformatted and total bytes.*/
	public final int 	CONARefreshDeviceMemoryValues	= 0x0001;
	/**Sets the current folder on the device.*/
	public final int 	CONASetCurrentFolder			= 0x0002;
	/**Initiates a new file-finding operation.*/
	public final int 	CONAFindBegin					= 0x0004;
	/**Creates a new folder on the device.*/
	public final int 	CONACreateFolder				= 0x0008;
	/**Deletes an existing folder on the device.*/
	public final int 	CONADeleteFolder				= 0x0010;
	/**Renames a folder on the device.*/
	public final int 	CONARenameFolder				= 0x0020;
	/**Requests information about a file on the device.*/
	public final int 	CONAGetFileInfo					= 0x0040;
	/**Deletes a file on the device, or a list of files.*/
	public final int 	CONADeleteFile					= 0x0080;
	/**Moves a file to another folder on the device.*/
	public final int 	CONAMoveFile					= 0x0100;
	/**Copies a file to another folder on the device.*/
	public final int 	CONACopyFile					= 0x0200;
	/**Renames a file on the device.*/
	public final int 	CONARenameFile					= 0x0400;
	/**Reads a file from the device.*/
	public final int 	CONAReadFile					= 0x0800;
	/**Writes a file to the device.*/
	public final int 	CONAWriteFile					= 0x1000;
	/**Notification that the connection to the peer has been lost, for any reason.*/
	public final int 	CONAConnectionLost				= 0x2000;
	/**Installation of an application via file copy has been completed.*/
	public final int 	CONAInstallApplication			= 0x4000;

	/**
	 * Every asynchronous call must provide an implementation of this interface
	 * to receive callbacks and notifications from the API service. This interface
	 * contains handlers for every asynchronous call.
	 * 
	 * @param operation The operation that was performed on the device.
	 * @param result Return status of the operation.
	 * @param detail Detail value for the operation, whose meaning varies according
	 * 		to the operation. It might be the percentage complete for an
	 * 		operation, or a count of bytes or items, depending on the operation.
	 * @param value A value that may be important to the change. Examples:
	 * 		1 if operation was successful; else, a CONA_ERROR_XXXX 
	 * 			value.
	 * 		For CONASetCurrentFolder, this is the folder ID.
	 * 		For CONADeleteFile, this value is the number of files successfully
	 * 			deleted (if 0, none were).
	 * 		For CONAMoveFile and CONACopyFile, this value is the number of 
	 * 			files that were successfully moved or copied.
	 * 
	 * @see com.nokia.phone.deploy.Communicator#setDeviceNotifyCategory Communicator.setDeviceNotifyCategory
	 */
	public void onFileOperationNotify( int operation, int result, int detail, int value );

}
