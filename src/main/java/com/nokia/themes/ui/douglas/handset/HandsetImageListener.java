package com.nokia.themes.ui.douglas.handset;

//*************************************************************************************************

/**
 * A <code>HandsetImage</code> listener.
 */
public interface HandsetImageListener {
    
    //*********************************************************************************************

    /**
     * This method is called by an <code>HandsetImage</code> instance when its data changes.
     * 
	 * @param hi the HandsetImage instance that has changed.
	 */
    public void imageUpdate(HandsetImage hi);
}
//*************************************************************************************************
