package com.nokia.phone.deploy.event;

import java.util.EventListener;

/**
 * This interface should be implemented by objects interested
 * in the following events:
 *   1) terminal connected event
 *   2) terminal disconnected event
 *   3) connection layer state change event
 */
public interface TerminalListener extends EventListener {

    /**
     * This method gets called when a terminal connects.
     * @param e A TerminalEvent indicating the terminal that was connected.
     */
    public void terminalConnected(TerminalEvent e);

    /**
     * This method gets called when a terminal disconnects. 
     * @param e A TerminalEvent indicating the terminal that was disconnected.
     */
    public void terminalDisconnected(TerminalEvent e);
    
    /**
     * This method gets called when the connection state of the terminal
     * connection layer has changed. 
      * @param e A ConnectionLayerEvent indicating the new state. 
     */
    public void connectionLayerEventOccurred(ConnectionLayerEvent e);
}
