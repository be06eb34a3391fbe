package com.nokia.wtk.deploy;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 *  An <code>ActiveDevice</code> backed by an emulator process that is
 *  controlled through its BCLI command line shell.
 */
class BCLIDevice implements ActiveDevice, BCLIResponseListener {

    /**
     *<code>
     *     <ul>
     *          <li>parentDev	       - Install device that created this device.</li>
     *          <li>subProcess         - subprocess required to get a connection with the emulator.</li>
     *          <li>instanceID	       - emulator-assigned instance ID.</li>
     *          <li>listener           - notification listener to notify the listener about the emulator exit. </li>
     *          <li>resp	       - Response class for casual communication with the emulator.</li>
     *          <li>mWasAttached	       - true if dev was attached to an already running device.</li>
     *          <li>closeCommandSent   - true if it is a close or close/exit command.</li>
     *          <li>closeNotificationSent   - true if <code>deviceClosed()</code> method is called on <code>listener</code>.</li>
     *     </ul>
     *</code>
     */
    private InstalledDevice parentDev = null;

    private SubProcess subProcess = null;

    private String instanceID = null;

    private DeviceStateListener listener = null;

    private BCLIResponse resp = null;

    private PrintWriter out = null;
    
    private boolean mWasAttached;

    private boolean closeNotificationSent = false;
    
    private boolean closeCommandSent = false;
    
    /**
     * static properties from device config file.
     */
    private static final String PROFILE_NAME_EXECUTABLE = "device.executable";
    private static final String PROFILE_NAME_DEVICE = "device.name";
    private static final String PROFILE_NAME_INBOX = "device.mms.inbox-folder";
    private static final String PROFILE_NAME_INSTANCE = "device.instance";
    private static final String PROFILE_NAME_CLI_OPTIONS = "device.interface.cli-options";

    private static final String PROFILE_VALUE_AUTONEW = "autonew";
    private static final String PROFILE_VALUE_ATTACH = "attach";

    /**
     * BCLI related options
     */
    private static final String BCLI_OPTION_NEW = "-new";
    private static final String BCLI_OPTION_NEW_SHELL = "-new -shell";
    private static final String BCLI_OPTION_SHELL = "-shell";
    private static final String BCLI_OPTION_USE = "-use:";
    private static final String BCLI_OPTION_QUERY = "-qinst";
    /**
     * BCLI commands
     */
    private static final String BCLI_COMMAND_LOAD = "load ";
    private static final String BCLI_COMMAND_CLOSE = "close" ;
    private static final String BCLI_COMMAND_CLOSE_EXIT = "close -exit" ;
    
    private static final String BCLI_QUOTE = "\"";

    /**
     * creates and returns an instace of <code>ActiveDevice</code>
     * @param instID
     *           	Intance ID of the device.
     * @param parentDev
     * 	 	Installed Device.
     * @param dsl  
     * 		DeviceStateListener object.   
     */
    private BCLIDevice(String instID, InstalledDevice parentDev, DeviceStateListener dsl) {
	// Debug output always dereferences parentDev, so it must be present from construction.
	if (parentDev == null) {
	    throw new NullPointerException("No install device specified.");
	}

	this.parentDev = parentDev;
	this.listener = dsl;
	this.instanceID = instID;
    }


    /**
     * 	Connects to an Installed device by starting an emulator instance for it.
     * @param parentDev
     * 		Installed device <code>InstalledDevice</code> object.
     * @param dsl
     * 		<code>DeviceStateListener</code> object.
     * @param instID
     * 		Instance ID for the device.
     * @param startUpTime 
     * 		Time to wait for the emulator to come up.
     * @throws InterruptedException InterruptedException
     * @see InstalledDevice
     * @see DeviceStateListener
     */
    BCLIDevice(InstalledDevice parentDev, DeviceStateListener dsl,String instID, int startUpTime ) throws InterruptedException {
	// The instance ID stays null until a response is parsed, so early debug lines print null for
	// it.
	this( null , parentDev , dsl);
	DeviceProfile p = parentDev.getDeviceProfile();
	String[] bcliCmds = null;
	
	/**
	 * Device profile allows the device to support auto instance allocation. 
	 * "autonew" is set for "device.instance" for such devices.
	 */
	boolean autoNewDev = p.contains(PROFILE_NAME_INSTANCE,PROFILE_VALUE_AUTONEW);

	// For autonew profiles the emulator allocates the instance itself and only -shell is passed.
	// Otherwise -new is passed as well.
	if(autoNewDev) {
	    bcliCmds = new String[] {BCLI_OPTION_SHELL};
	}else {
	    // manual instance id allocation 
	    bcliCmds = new String[] {BCLI_OPTION_NEW , BCLI_OPTION_SHELL};
	}
	
	// The command line is the executable, then the profile's cli-options, then the BCLI options.
	// An executable X with options [a,b] gives [X,a,b,-new,-shell].
	String[] cmd =formCommand(p,bcliCmds);
	
	//Just to debug.
	StringBuffer s = new StringBuffer();
	for(int i=0;i<cmd.length;i++)
	    s.append(cmd[i]);
	debugOut("sending BCLI start Request to the emulator: "+s.toString());

	if(startUpTime<1) {
	    // Any value below 1 becomes 0 here, and wait(0) waits until notified with no timeout. For
	    // example, -5 becomes 0.
	    startUpTime -= startUpTime;  //non-positive values mean waiting indefinitely.
	}
	
	try {
	    // The monitor is held from exec through wait, so a response on another thread blocks in
	    // gotDeviceResponse until wait releases it. Its notify therefore cannot be missed.
	    synchronized(this) {
		Process process = Runtime.getRuntime().exec(cmd,null,p.getDirectory());
		resp = new BCLIResponse(BCLIDevice.this);
		subProcess = new SubProcess(process,resp,null);

		debugOut("emulator process created,waiting for BCLI response, secs:"+((startUpTime==0)? "infinite" : String.valueOf(startUpTime)));
		try {
    		    // This returns on notify or on timeout; in both cases the last stored response is
    		    // parsed below.
    		    wait(startUpTime*1000);  //converting secs to mili secs.
		}catch(InterruptedException e){
		    debugOut("device startup thred interupted,killing emultor process.");
		    // On interrupt, the emulator is killed before rethrowing so no process is left behind.
		    subProcess.kill();
		    throw new InterruptedException("User cancelled device startup.");
		}
		
		if(autoNewDev) {
		    instanceID=resp.getDefaultResponse();	
		    // The caller's instID is used as the fallback when the autonew response carries no ID.
		    if(instanceID==null) {  //does not return instance ID for autonew devices
			instanceID=instID;
		    }
		}
		else {
		    instanceID=resp.getNewResponse();
		}
	    }
	    
	    // load and close send their commands through this writer.
	    out = new PrintWriter(subProcess.getOutputStream());
	    registerSubProcess();	
	    debugOut("device started.");
	}catch(IOException e) {
	    throw new DeviceException(null,"I/O error occoured while creating a new instance of "+p.getValue(PROFILE_NAME_DEVICE));
	}
	catch (SecurityException sec) {
	    throw new DeviceException(null,"Creation of sub-process is not allowed for "+p.getValue(PROFILE_NAME_DEVICE));
	}
	catch (BCLIException e) {
	    // A failed parse kills the started emulator before the exception propagates.
	    if (subProcess != null) {
		subProcess.kill();
	    }
	    throw new DeviceException(null, e.getMessage());
	}
	mWasAttached = false;
    }



    /**
     * 	Connects to a running instace and returns an ativeDevice instance.
     * @param parentDev
     * 	Installed device <code>InstalledDevice</code> object.
     * @param dsl
     * 	 <code>DeviceStateListener</code> object.
     * @param instID
     * 	 Instance ID for the device.
     * @see InstalledDevice
     * @see DeviceStateListener
     */
    BCLIDevice(InstalledDevice parentDev,DeviceStateListener dsl,String instID) {
	this(instID,parentDev,dsl);
	// This check runs only after the delegated constructor, which has already rejected a null
	// parentDev.
	if(instID==null){
	    throw new NullPointerException("Instance ID not specified to attach.");
	}
	DeviceProfile p = parentDev.getDeviceProfile();
	
	// The ID is joined to -use: as a single argument.
	String[] cmd = formCommand(p,new String[] {BCLI_OPTION_USE+instID,BCLI_OPTION_SHELL});
	//Just to debug.
	StringBuffer s = new StringBuffer();
	for(int i=0;i<cmd.length;i++)
	    s.append(cmd[i]);
	debugOut("attaching BCLI emulator BCLI cmd is: "+s.toString());
	
	try {
	    synchronized(this) {
		Process process = Runtime.getRuntime().exec(cmd,null,p.getDirectory());
		resp = new BCLIResponse(BCLIDevice.this);
		subProcess = new SubProcess(process,resp,null);
		debugOut("emultor process created,waiting 30 sec for device startup.");
		try {
    		    // This is a fixed 30-second wait; an interrupt is ignored and the response is
    		    // checked anyway.
    		    wait(30000); //30 secs or 30000 miliseconds.
		}catch(InterruptedException e){}
		if(!resp.getUseResponse().equals(instID)){
		    throw new DeviceException(null,"Instance ID does not match.");
		}
	    }
	    out = new PrintWriter(subProcess.getOutputStream());
	    registerSubProcess();
	    debugOut("device started.");
	}catch(IOException e) {
	    throw new DeviceException(null,"I/O error occoured while creating a new instance of "+p.getValue(PROFILE_NAME_DEVICE));
	}
	catch (SecurityException sec) {
	    throw new DeviceException(null,"Creation of sub-process is not allowed for "+p.getValue(PROFILE_NAME_DEVICE));
	}
	catch (BCLIException e) {
	    if (subProcess != null) {
		subProcess.kill();
	    }
	    throw new DeviceException(null, e.getMessage());
	}
	
	
	mWasAttached = true;
    }
	
    
     /**
      * This ensures the listener hears of an emulator exit even when no close command was sent.
      * The identity check ignores events from any other SubProcess.
      */
     private void registerSubProcess() {
        if (subProcess != null) {

            // Add a listener to ensure that the system is notified
            // if the emulator exits without a BCLI close command being
            // issued.
            subProcess.addListener(new SubProcess.Listener() {
                public void processDone(SubProcess proc) {
                    if (proc == subProcess) {
                        debugOut("Sending device process exiting notification to the tool");
			notifyDeviceClose();
                    }
                }
            });
        }
    }
    
    
    /**
     * Querying instances is only allowed for profiles whose device.instance contains "attach".
     */
    static public String[] queryInstances(DeviceProfile p){
	String dev =p.getValue(PROFILE_NAME_DEVICE);
	if (!p.contains(PROFILE_NAME_INSTANCE,PROFILE_VALUE_ATTACH)) {
	    throw new DeviceException(null, dev + " does not support instance attachment.");
	}
	
	
	String[] cmd = formCommand(p,new String[] {BCLI_OPTION_QUERY});
	
	//Just to debug.
	StringBuffer s = new StringBuffer();
	for(int i=0;i<cmd.length;i++)
	    s.append(cmd[i]);
	debugSOut(dev+" querying for active instances, BCLI cmd:"+s.toString());
	
	// Inside the anonymous class, "this" is the listener object itself, the same object waited on
	// below.
	BCLIResponseListener listener = new BCLIResponseListener(){
    		public void gotDeviceResponse(boolean exitResponse) {
		    synchronized(this) {
            		notify();
    		    }
    		}
	};
	BCLIResponse resp = new BCLIResponse(listener);

	// The lock is held from exec through wait, so the listener's notify cannot fire before the
	// wait begins.
	synchronized(listener) {
	    try {
		    Process process = Runtime.getRuntime().exec(cmd,null,p.getDirectory());
		    new SubProcess(process,resp,null);
		    debugSOut(dev+" query sent, waiting 30 sec for BCLI response.");
	    }
	    catch(IOException e) {
		e.printStackTrace();
		throw new DeviceException(null,"I/O error occoured while querying for instances of "+p.getValue(PROFILE_NAME_DEVICE));
	    }

		try {
		    listener.wait(30000);
		}catch(InterruptedException e){}
	    }
	    // If parsing fails, an empty array is returned.
	    String[] IDs= new String[] {};
	    try {
		    IDs=resp.getQinstResponse();
	    }catch(BCLIException b){
		new DeviceException(b.getMessage());
	    }
	return IDs;
    }
    
    


    
    private static String[] formCommand(DeviceProfile p,String[] bcliOptions) {
        String exe = getExecutable(p);
	String[] phOptions = getCommandOptions(p);
	String[] cmd = null;
	int len = 1 +  bcliOptions.length;
	// Index 0 holds the executable, so the options start at 1 and move past any profile options.
	int bcliOptionsIndex = 1; //bcliOptions(param) will be put in cmd from this index.
	if(phOptions==null){
	    cmd = new String[len];
	}else {
	    cmd = new String[len+phOptions.length];
	    //put the phone options also in the cmd.
	    for(int i=0;i<phOptions.length;i++){
		cmd[i+1] = phOptions[i];
	    }
	    //increase the index afte adding phOptions.
	    bcliOptionsIndex += phOptions.length;
	}
	cmd[0]=exe;
	for(int i =0;i<bcliOptions.length;i++){
	    cmd[i + bcliOptionsIndex]=bcliOptions[i];
	}
        return cmd;
    }
    
    /**
     * This returns an absolute path. A missing or nonexistent executable raises DeviceException.
     */
    private static String getExecutable(DeviceProfile p){
        File cmdFile = p.getFileValue(PROFILE_NAME_EXECUTABLE);
        if (cmdFile == null) {
            throw new DeviceException(null, "Executable name not specified in device profile for " +
		p.getValue(PROFILE_NAME_DEVICE));
        }

        if (!cmdFile.exists()) {
            throw new DeviceException(null, "Executable "+cmdFile.getPath() + " not found as specified in device profile for " + 
			p.getValue(PROFILE_NAME_DEVICE));
        }

        return cmdFile.getAbsolutePath();
    }
    
    
    private static String[] getCommandOptions(DeviceProfile p){
	    return p.getValues(PROFILE_NAME_CLI_OPTIONS);
    }
    
    
    /**
     * sets a flag and notify on <code>DeviceStateListener</code>.
     */
    private void notifyDeviceClose() {

        synchronized (this) {
            // The flag is set only after deviceClosed returns normally. If the listener throws, a
            // later call tries again. With a null listener nothing is sent and the flag stays
            // false.
            if (!closeNotificationSent) {
                if (listener != null) {
                    try {
			debugOut("Notifying emulator closure to the tool.");
                        listener.deviceClosed(BCLIDevice.this);
                        closeNotificationSent = true;
                    }
                    catch (Throwable x) {
                        // This is a pass-through exception.  We can't stop
                        // processing so just dump the thrown object and continue.
			x.printStackTrace();
                    }
                }
            }
        }
    }
    
    
    /**
     * Handle  emulator response.Notify the exit notification to the tool.
     * @see BCLIResponseListener
     */
    public void gotDeviceResponse(boolean exitResponse) {
	synchronized(this) {
		if(exitResponse) { //emulator has closed.
		debugOut("processing device exit. closeCommand="+closeCommandSent);
			// After close or closeAndExit, the waiting thread is woken and sends the notification
			// itself. Otherwise the emulator exited unprompted.
			if(closeCommandSent) {//user has called 'close'.
				notify();
			}else{
				notifyDeviceClose();
			}	
		}else
		{	
			debugOut("processing device non-exit response.");
			notify();
		}
	}
	
    }


    /**
     * @see ActiveDevice
     */
    public InstalledDevice getInstalledDevice() {
	return parentDev;
    }


    /**
     * @see ActiveDevice
     */
    public String getInstanceID() {
	return instanceID;
    }
	
    /**
     * @see ActiveDevice
     */
    public void load (String url) {
	if (url == null) {
	    throw new NullPointerException("URL to load not specified.");
	}
	synchronized(this) {
	    try {
		    // The URL is wrapped in double quotes, giving for example load "url".
		    String cmd = BCLI_COMMAND_LOAD + BCLI_QUOTE + url + BCLI_QUOTE;
		    debugOut("Loading to emulator, BCLI cmd:"+cmd);
		    out.println(cmd);
		    out.flush();
		    try{
			debugOut("Load cmd sent,waiting 10 sec for BCLI response.");
			wait(10000);
		    }catch(InterruptedException e){}
		    if(!resp.loaded()){
			throw new DeviceException(this,url+" load failed.");
		    }
	    }catch(BCLIException e) {
		    throw new DeviceException(this,e.getMessage());
	    }

	}//end of synch block.
    }
	
    /**
     * @see ActiveDevice
     */
    public void close () {
	synchronized(this) {
	    try {
		    String closeCmd = BCLI_COMMAND_CLOSE;
		    debugOut("Closing the emulator, BCLI cmd:"+closeCmd);
		    out.println(closeCmd);
		    out.flush();
		    closeCommandSent = true;  // an exit response now wakes this thread instead of notifying the listener.
				try{	
					debugOut("Close cmd sent,waiting 10 sec for BCLI response.");
					wait(10000);
				}catch(InterruptedException e){}
				if(!resp.closed()){
		   		 throw new DeviceException(this,"Close failed.");
				}
				// closeNotificationSent keeps the process-exit listener from repeating this
				// notification.
				notifyDeviceClose();
	    }catch(BCLIException e) {
		    throw new DeviceException(this,e.getMessage());
	    }

	}//end of synch block.

    }
     /**
	* @see ActiveDevice
     */
    public void closeAndExit () {
	synchronized(this) {
	    try {
		    String closeCmd = BCLI_COMMAND_CLOSE_EXIT;
		    debugOut("Closing (w Exit) the emulator, BCLI cmd:"+closeCmd);
		    out.println(closeCmd);
		    out.flush();
		    closeCommandSent = true;// an exit response now wakes this thread instead of notifying the listener.
				try{	
					debugOut("Close/Exit cmd sent,waiting 10 sec for BCLI response.");
					wait(10000);
				}catch(InterruptedException e){}
				if(!resp.closed()){
		   		 throw new DeviceException(this,"Close failed.");
				}
				notifyDeviceClose();	    	    

	    }catch(BCLIException e) {
		    throw new DeviceException(this,e.getMessage());
	    }

	}//end of synch block.

    }

    /**
     * Passes the debug statement, prefixed with the device name and instance ID, to the DeploymentManager.
     */
    private void debugOut(String msg) {
	DeviceProfile p = parentDev.getDeviceProfile();
	msg="Device: "+p.getValue(PROFILE_NAME_DEVICE)+" InstanceID: "+instanceID+", "+msg;
	DeploymentManager.debugOut(msg);	
    }
    
    /**
     * Passes the debug statement to the DeploymentManager.
     */
    private static void debugSOut(String msg) {
	DeploymentManager.debugOut(msg);	
    }


    /**
     * This class collects the output of the emulator and keeps the last
     * BCLI response, marked by <code>%%-->></code>, for parsing.
     * This class acts as a <code>PrintWriter</code> and passes all the strings
     * to the super class.
     */
    private static class BCLIResponse extends PrintWriter {

	/**
	 * The buffer collects every emulator line. Each extraction drops everything up to and
	 * including the delimited line.
	 */
	private StringBuffer buffer = null;

	private String response = null;

	private BCLIResponseListener listener = null;

        final static String NEW_LINE = "\n";

	static final String RESPONSE_DELIM = "%%-->>";

	
	BCLIResponse(BCLIResponseListener listener) {
	    super(new StringWriter());
	    buffer = new StringBuffer();
	    this.listener=listener;
	}
	
	    /**
	     * process the response
	     * check if emulator is closed, if so, notify the emulator closure event to the listener.
	     * @see PrintWriter#println(String)
	     */
	    public void println(String x) {
	    	if(x==null)
		    return;
		
		// lock is the one PrintWriter inherits from Writer, shared with print and println on the
		// contained writer.
		synchronized (lock) {
		    buffer.append(x);
		    buffer.append(NEW_LINE);
		    print(x);		// copy text to contained writer
		    // The no-argument println writes only the line separator and does not re-enter this
		    // override.
		    println();
		}
		
		debugSOut("Emulator: "+x);
		
		/* in response to a BCLI command, the emulator send console
		 * output marked by the string "%%-->>". The following code takes
		 * this response out of the buffer. 
		 */
		if (x.indexOf(RESPONSE_DELIM) != -1) {
		    debugSOut("Received BCLI Response from emulator:"+x);
		    response = getResponseString();
		    boolean exitResponse = false;
		    try{
		    	// A parse failure counts as a non-exit response.
		    	exitResponse = closed(); // check if response is a 'close' responses.
		    }catch(BCLIException b){}
		    // The listener is called outside lock, after response has been replaced by the newest
		    // delimited line.
		    listener.gotDeviceResponse(exitResponse);
		}
	    }	
	
	/**
	 * takes the first response line out of the buffer.
	 */
	private String getResponseString() {
	    synchronized (lock) {
		if(buffer == null) {
		    return null;
		}

		// In a buffer of "boot\n%%-->> 1\n", start is 5 and end is 13. This returns "%%-->> 1" and
		// leaves the buffer empty.
		int start = buffer.indexOf(RESPONSE_DELIM);
		if(start == -1) {
		    return null;
		}	    

		int end = buffer.indexOf(NEW_LINE,start);
		// Since println appends NEW_LINE right after every line, a newline always follows the
		// delimiter when called from there.
		if (end == -1) {     //make substring work.
		    end = buffer.length() - 1;
		}	    
		String s=buffer.substring(start,end);

		//remove the line in the buffer.
		buffer=new StringBuffer(buffer.substring(end+1));
		return s;
	    }
	}

	public String getDefaultResponse() throws BCLIException{
	    // Every parser call reads only the single most recent delimited line.
	    return BCLIParser.getDefaultResponse(response);
	}

	public String getNewResponse() throws BCLIException {
	    return BCLIParser.getNewResponse(response);
	}

	public String getUseResponse() throws BCLIException {
	    return BCLIParser.getUseResponse(response);
	}
	
	public boolean loaded() throws BCLIException {
	    return BCLIParser.loaded(response);
	}
	public boolean closed() throws BCLIException {
	    return BCLIParser.closed(response);
	}
	public String[] getQinstResponse() throws BCLIException {
	    return BCLIParser.getQinstResponse(response);
	}
	
	
    }   //end of class BCLIResponse.




        /**
         * This prints the command formed for a fixed profile directory, then waits for a key
         * before returning.
         */
        public static void main(String[] args) {
	    try {
		    File dir = new File("C:\\test\\3510i\\");
		    DeviceProfile p = null;
		    try {
			p = new DeviceProfileImpl(dir);
			String[] bcliCmds = new String[] {BCLI_OPTION_NEW , BCLI_OPTION_SHELL};
			String[] cmd =formCommand(p,bcliCmds);
			System.out.println("Form command: "+cmd.length);
			for(int i=0;i<cmd.length;i++) {
			    System.out.print(cmd[i]+" ");
			}
			System.out.println();
			
		    }catch(Exception e) {
			System.out.println("DeviceProfile Exception occoured:\n "+e.getMessage());
		    }
	    
		    System.out.println("DONE..");
		    System.in.read();
	    }catch(Exception e){
		System.out.println(e.getMessage());
		e.printStackTrace();
		System.exit(0);
	    }
    }
	

   

}//end of class BCLIDevice
