package com.nokia.themes.ui.douglas.handset;

import com.nokia.wtk.util.IOUtils;

import java.io.File;
import java.io.IOException;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * An actual RingTone data object created from the file and has the
 * RingTone type and label inside the tone.
 */
public class HandsetRingToneFile extends HandsetRingTone {
	/**
	 * Creates new instance of HandsetRingTone from a given file
	 *
	 * @param data 		the data of the ring tone
	 * @param file		the File object of the ring tone
	 * @param rtype		the Ring tone type as in the Ring tone type constant
	 * @see HandsetRingToneType
	 */
	public HandsetRingToneFile(byte[] data, File file, HandsetRingToneType rtype) {
		super(rtype);
		if (file == null) {
			throw new NullPointerException("no file");
		}
        if (rtype == null) {
            throw new IllegalArgumentException("unknown file type");
        }
       	_file = file;
         _ringToneData = data;
        // A missing file is backed by a temporary shadow copy of data, so getFile() still yields a
        // readable file. _file is kept for the name and label.
        if (!_file.exists()) {
            createShadowFile(data);
        }
	}


    /**
     * Implementation of the clone method for this ringtone.
     * A change listener added to this ringtone updates the
     * ringtone data of the cloned one.
     */
    protected Object clone() {
        try {
            final HandsetRingToneFile tone =
                    new HandsetRingToneFile(
                    IOUtils.readFile(getFile()),
                    _file,
                    super.getRingToneType());
            // When _file is missing, the constructor call above made its own temporary copy. This
            // replaces it, so the clone and this tone share one shadow file.
            if (_shadowFile != null) tone._shadowFile = _shadowFile;
            // The listener is registered on this tone, not on the clone. Each change event fired
            // here makes the clone reread its data from its own file. addChangeListener silently
            // drops it when getFile() does not exist.
            addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    tone.updateRingToneData();
                }
            });
            return tone;
        } catch (IOException ex) {
            // If rereading fails, the clone uses this tone's in-memory data, with no listener
            // linking the two.
            return new HandsetRingToneFile(
                    getRingToneData(),
                    _file,
                    super.getRingToneType());
        }
    }


    /**
     * An accessor method to get the file name of the
     * Ring Tone
     *
     * @return the file name
     */
	public String getFileName() {
		return _file.getName();
	}


    /**
     * An accessor to get the File object of the Ring tone
     *
     * @return the File object
     */
	public File getFile() {
        // A shadow file exists only when _file was missing at construction and the temporary copy
        // was written.
        if (_shadowFile != null) {
            return _shadowFile;
        }
		return _file;
	}


    /**
     * Gets the label which will be shown in the ring tone combo box.
     *
     * @return the file name of the ring tone e.g myToneFile.ext
     */
	public String getLabel() {
        return getFileName();
	}


    /**
     * Determine if this is a custom tone
     * (it is an instance of this class which identifies a custom ring tone)
     *
     * @return true
     */
	public boolean isCustom() {
        return true;
	}


    /**
     * Get the Ring tone data of the file
     *
     * @return the ring tone data
     */
	public byte[] getRingToneData() {
		// An empty array is reported as null, so callers test one case.
		return (_ringToneData == null || _ringToneData.length == 0) ? null : _ringToneData;
	}


    /**
     * Updates ring tone data from file
     */
    private void updateRingToneData() {
        // If the file is gone or unreadable, the previous data stays. Listeners are notified
        // either way.
        if (getFile().exists()) {
            try {
                _ringToneData = IOUtils.readFile(getFile());
            } catch (IOException ex) {
            }
        }
        fireChangeEvent();
    }


    private EventListenerList listenerList;

    public void addChangeListener(ChangeListener l) {
        // The listener list is created on first use.
        if (l != null && getFile().exists()) {
            if (listenerList == null) {
                listenerList = new EventListenerList();
            }
            listenerList.add(ChangeListener.class, l);
        }
    }


    public void removeChangeListener(ChangeListener l) {
        if (listenerList != null && l != null) {
            listenerList.remove(ChangeListener.class, l);
        }
    }


    private void fireChangeEvent() {
        if (listenerList == null) {
            return;
        }
        Object[] listeners = listenerList.getListenerList();
        // EventListenerList keeps one flat array of (class, listener) pairs, so the loop steps by
        // 2 from the last pair. Listeners are called newest first, and each gets its own event.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener)listeners[i+1]).stateChanged(new ChangeEvent(this));
            }
        }
    }


    private void createShadowFile(byte[] data_) {
        try {
            // The temporary file keeps the tone's extension and is deleted when the JVM exits.
            String s = "." + getExtension();
            _shadowFile = File.createTempFile("ts.", s);
            _shadowFile.deleteOnExit();
            IOUtils.writeFile(data_, _shadowFile);
        } catch (IOException ex) {
            // Without a shadow file, getFile() falls back to the missing _file.
            _shadowFile = null;
        }
    }


    /**
     * The File object of the Ring tone data
     */
	private File    _file;
        private long    fileLastModified;
        private long    fileSize;
    private File _shadowFile;


    /**
     * The Ring tone data as in the actual data
     */
	private byte[]  _ringToneData;


        private Thread fileMonitor;
}
