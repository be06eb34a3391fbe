package com.nokia.phone.deploy.event;

import java.util.EventObject;

/**
 * The TerminalEvent is an event that is fired when a new terminal
 * is connected or an existing terminal is disconnected.
 * 
 * @see EventObject
 */
public class TerminalEvent extends EventObject {

    // event instance variables

    /** The name of the terminal. */
    private String terminalName = "";
    
    /** The name of the connection type. */
    private String connectionType = "";

    /**
     * Creates a new TerminalEvent.
     * @param source            An object representing the source terminal.
     * @param terminalName      The name of the terminal.
     * @param connectionType    The connection type of the terminal. 
     */
    public TerminalEvent(Object source, String terminalName, String connectionType) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        // Both names are stored as given, so a null argument replaces the empty-string defaults.
        this.terminalName = terminalName;
        this.connectionType = connectionType;
    }

    /**
     * Returns the name of the terminal
     */
    public String getTerminalName() {
        return terminalName;
    
    }

    /**
     * Returns the connection type of the terminal
     */
    public String getConnectionType() {
        return connectionType;
    }
}
