/*
 * Wraps an image file on disk together with bytes supplied by the caller, and records the file's
 * length and modification time at construction so that isCurrent can tell whether the disk copy
 * has since changed. Change listeners are kept in a lazily created EventListenerList keyed by the
 * ChangeListener class. That class is resolved once through loadClass and cached in a static
 * field. cloneImage links a copy to this instance: a change event fired here is passed on to the
 * copy's own listeners.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.wtk.util.IOUtils;

import java.io.File;
import java.io.IOException;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

//*************************************************************************************************

/**
 * A <code>HandsetImage</code> subclass with a {@linkplain File} source.
 */
public class HandsetImageFile extends HandsetImage {

    private File                  file;
    /**
     * fileSize and fileLastModified are the snapshot that isCurrent compares against; they change
     * only in the constructor and after a successful read in updateImageData.
     */
    private long                  fileSize;
    private long                  fileLastModified;
    private byte[]            imageData;
    
    private EventListenerList     listenerList;
    private Thread                fileMonitor;

    //*********************************************************************************************
	
    /**
     * Defines a new image file.
	 */
    public HandsetImageFile(Handset device, byte[] image, File file, HandsetImageType type) {
        // The super call runs before the null checks, so the superclass constructor receives type
        // even when it is null and the exception follows.
        super(type, device);
        
        if (file == null)
			throw new IllegalArgumentException("no file");
        
        if (type == null)
			throw new IllegalArgumentException("no type");
        
        this.file = file;
        this.fileSize = file.length();
        this.fileLastModified = file.lastModified();
        this.imageData = image;
	}
	
    //*********************************************************************************************
	
    /**
     * Returns the file.
	 */
    public File getFile() {
        return file;
    }

    //*********************************************************************************************
	
    /**
	 * @see HandsetImage#isCurrent
	 */
    public boolean isCurrent() {
        // A missing file counts as current; otherwise both length and timestamp must match the
        // snapshot, so a same-size edit still fails the check if its timestamp differs.
        return !file.exists() ? true : (file.length() == fileSize && file.lastModified() == fileLastModified);
    }
    
    //*********************************************************************************************
	
    /**
     * Returns the filename of the underlying image file.
	 */
    public String getFileName() {
        return file.getName();
    }

    //*********************************************************************************************
	
    /**
     * Returns the filename of the underlying image file.
	 */
    public String getLabel() {
        return getFileName();
    }

    //*********************************************************************************************
	
    /**
	 * @see HandsetImage#getImageData
	 */
    public byte[] getImageData() {
        // An empty array is reported as null, so callers never need to check for zero length.
        return imageData == null || imageData.length == 0 ? null : imageData;
    }

    //*********************************************************************************************
	
    /**
     * Updates the image data.
	 */
    private void updateImageData() {
        if (getFile().exists()) {
            try {
				// Size and timestamp are read before the contents, so a write that lands during
				// the read leaves an older snapshot and makes isCurrent report false afterwards.
				long size = getFile().length();
				long lastModified = getFile().lastModified();
                imageData = IOUtils.readFile(getFile());
				
				// The snapshot is updated only after readFile succeeds; on IOException both the
				// old data and the old snapshot are kept.
				fileLastModified = lastModified;
				fileSize = size;
            }
            catch (IOException ex) {}
        }
    }
    
    
    //*********************************************************************************************
    
    /**
     * Returns a clone of this image.
	 */
    public HandsetImage cloneImage() {
		
		
		HandsetImageFile img = null;
		
        // The copy is given the array returned by getImageData, the same reference this instance
        // holds, or null when the data is empty.
        img = new HandsetImageFile((Handset)getDevice(), getImageData(), getFile(), getImageType());
        
		final HandsetImageFile fimg = img;
		
		// The bridge is registered on this instance, so it is silently dropped when the file does
		// not exist (see addChangeListener).
		addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fimg.fireChangeEvent();
			}
		});
			
		return img;
        
    }
    
    //*********************************************************************************************
    
    /**
     * Adds a change listener.
	 */
    public void addChangeListener(ChangeListener l) {
        // A null listener, or a file absent at registration time, makes this call do nothing.
        if (l == null || !getFile().exists())
            return;
        
        if (listenerList == null)
            listenerList = new EventListenerList();
            
        // The lazy lookup fills changeListenerClass on first use; the same class key must be used
        // in add, remove and fire for the entries to match.
        listenerList.add(changeListenerClass == null ? (changeListenerClass = loadClass("javax.swing.event.ChangeListener")) : changeListenerClass, l);
    }
    
    //*********************************************************************************************
    
    /**
     * Removes a change listener.
	 */
    public void removeChangeListener(ChangeListener l) {
        if (listenerList == null || l == null)
            return;
            
        listenerList.remove(changeListenerClass == null ? (changeListenerClass = loadClass("javax.swing.event.ChangeListener")) : changeListenerClass, l);
    }
    
    //*********************************************************************************************
    
    /**
     * Fires a change event.
	 */
    private void fireChangeEvent() {
        if (listenerList == null)
            return;
            
        Object[] listeners = listenerList.getListenerList();
        ChangeEvent evt = new ChangeEvent(this);
        
        // getListenerList returns pairs of class and listener, so the loop steps by two from the
        // end and the most recently added listener is notified first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (changeListenerClass == null ? (changeListenerClass = loadClass("javax.swing.event.ChangeListener")) : changeListenerClass))
                ((ChangeListener) listeners[i + 1]).stateChanged(evt);
        }
    }

    //*********************************************************************************************
    // Class lookup helper
    //*********************************************************************************************
    
    /** Cached ChangeListener class used as the listener key. */
    static Class changeListenerClass;

	static Class loadClass(String className) {
		// A missing class is rethrown as NoClassDefFoundError with the original exception as its
		// cause, so callers do not have to handle a checked exception.
		try {return Class.forName(className);}
		catch (ClassNotFoundException e) {throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);}
	}
}
//*************************************************************************************************
