package com.nokia.phone.deploy.event;

import java.util.EventObject;

/**
 * The ConnectionLayerEvent is an event that is fired
 * when the state of the terminal connection layer has
 * changed. 
 * 
 * @see EventObject
 */
public class ConnectionLayerEvent extends EventObject {
    
    // event IDs
    
    public static final int DEPLOYMENT_NOT_SUPPORTED_ON_THIS_OPERATING_SYSTEM = 0;
    public static final int FAILED_TO_OPEN_NDSJ2METOOBEX_DLL = 1;
    public static final int FAILED_TO_OPEN_SERVICE_LAYER = 2;
    public static final int SERVICE_LAYER_OPENED = 3;
    public static final int FAILED_TO_CLOSE_SERVICE_LAYER = 4;
    /**
     * Constant values are not contiguous: no constant here has value 5 or 6. Code keyed on the ID
     * should not assume a dense range.
     */
    public static final int FAILED_TO_FIND_DESTINATION_DEVICE = 7;
    public static final int OPENING_CONNECTION = 8;
    public static final int CONNECTION_OPENED = 9;
    public static final int DEPLOYING_FILE = 10;
    public static final int DEPLOYMENT_SUCCESSFUL = 11;
    public static final int DEPLOYMENT_FAILED = 12;
    public static final int FAILED_TO_DEPLOY_FILE = 13;
    public static final int FAILED_TO_CREATE_FOLDER = 14;
    public static final int FAILED_TO_CHANGE_FOLDER = 15;
    public static final int FAILED_TO_OPEN_CONNECTION = 16;
    public static final int CONNECTION_CLOSED = 17;
    public static final int CARRYING_OUT_REQUEST = 18;
    public static final int FILE_DEPLOYED = 19;
    public static final int INSTALLING_FILE = 20;
    public static final int INSTALLATION_SUCCESSFUL = 21;
    public static final int INSTALLATION_FAILED = 22;
    
    // event instance variables
    
    private int id = -1;

    /**
     * These defaults are always replaced by the constructor. A null message passed in is kept as
     * null.
     */
    private String message = "";

    /**
     * Creates a new ConnectionLayerEvent.
     * 
     * @param source An object representing the source terminal.
     * @param id     One of integer constants defined above that 
     *               that tells what state the connection layer
     *               has changed to. 
     * @param message  Message to be shown.  
     */
    public ConnectionLayerEvent(Object source, int id, String message) {
        super(source);
        // Any int is accepted; it is not checked against the constants above.
        this.id = id;
        this.message = message;
    }
    
    /**
     * Returns the id of the event. 
     */
    public int getID() {
        return id;
    }
    
    /**
     * Returns the message. 
     */
    public String getMessage() {
        return message;
    }
    
}
