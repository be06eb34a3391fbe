package com.nokia.wtk.deploy;

/**
 * A listener to notify of responses coming from the WTK server.
 * </p>
 */
public interface BCLIResponseListener {
    /**
     * Method to notify listener of response messages coming from the WTK server
     * regarding the loaded midlets. An argument of true indicates success and
     * false indicates failure.
     * 
     * @param success
     *            true = success; false = failure
     */
    void gotDeviceResponse(boolean success);
}// interface BCLIResponseListener
