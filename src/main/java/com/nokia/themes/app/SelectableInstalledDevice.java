package com.nokia.themes.app;

import com.nokia.wtk.deploy.ActiveDevice;
import com.nokia.wtk.deploy.DeviceProfile;
import com.nokia.wtk.deploy.InstalledDevice;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

//==============================================================================
//
// !!! WARNING WARNING WARNING WARNING WARNING WARNING WARNING WARNING WARNING
// !!!
// !!! This code uses thread calls to some of the DDK methods, which may result
// !!! in unpredictable and undefined results.
// !!!
// !!!
// !!! WARNING WARNING WARNING WARNING WARNING WARNING WARNING WARNING WARNING
//
//==============================================================================

/**
 * This is a selectable installed device.  Don't be confused - it is never
 * selected but only gets the instance that is running.
 *
 */
class SelectableInstalledDevice implements SelectableDevice {

    // The instance
    private InstalledDevice mDevice = null;

    // The name of the device
    private String mName = null;

    // The version.
    private String mVersion = null;

    // The new instance creator
    private JButton mButton = null;

    // The device profile
    private DeviceProfile mProfile = null;

    // The table model
    private DeployTableModel mTm = null;

    // Can it load files?
    private boolean mCanLoadFiles = true;

    // The maximum number of MMS Bytes
    private int mMaxMmsSize = -1;

    // Just to keep the threads from creating the instance simultaneously.
    private static final Object gCreateLock = new Object();

    /**
     * Create a SelectableInstalledDevice.  This generates the button
     * for creating new instances.
     *
     * @param idev The underlying InstalledDevice
     * @param tm The DeployTableModel for the instance
     */
    public SelectableInstalledDevice(InstalledDevice idev,
                                     DeployTableModel tm) {
        mTm = tm;
        mDevice = idev;

        // Set up the button
        mButton = new JButton(DeviceDeployPanel.getResIcon(DeviceDeployPanel.RES_SWITCH_IMG));
        // Creation runs on a separate thread so the click handler returns at once.
        mButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    // Create a different thread to actually do the deed so
                    // that we don't bog down the UI
                    createInstance();
                }
            });
        mButton.setMargin(new Insets(0, 0, 0, 0));
        mButton.setToolTipText(DeviceDeployPanel.getString(DeviceDeployPanel.RES_START_TOOLTIP));
        mButton.setDisabledIcon(DeviceDeployPanel.getResIcon(DeviceDeployPanel.RES_SWITCH_DISABLED_IMG));

        // get the device profile.  we use different properties as the device
        // name.
        mProfile = idev.getDeviceProfile();
        // The name and version come from the profile. A missing name falls back to "<Unknown
        // Device>". A missing version stays null, and getLabel then omits it.
        mName = mProfile.getValue("device.name");
        mVersion = mProfile.getValue("device.version");

        if (mName == null) {
            mName = "<Unknown Device>";
        }

        // now, get the device.browser.support values to determine if we really
        // support it.
        String[] vals = mProfile.getValues("device.browser.support");

        // Without a device.browser.support property, file loading stays allowed. When the property
        // is present, only an entry equal to "file" (any case) allows it, so an empty array
        // disables it.
        if (vals != null) {
            mCanLoadFiles = false;

            for (int i = 0; i < vals.length; i++) {
                if (vals[i].equalsIgnoreCase("file")) {
                    mCanLoadFiles = true;
                    break;
                }
            }
        }

        System.out.println(
            "Created installed device " + mName);
    }

    /**
     * Returns the display name, so two devices with the same device.name share an ID.
     */
    public String getID() {
        return mName;
    }

    public String getVersion() {
        return mVersion;
    }

    /**
     * Create the instance in a separate thread
     */
    public void createInstance() {
        // Create a thread and call the actual thread code.
        Thread thr = new Thread(new Runnable() {
                    // Call the insance thread
                    public void run() {
                        createInstanceThread();
                    }
                });
        thr.start();
    }

    /**
     * Actually create the instance
     */
    private void createInstanceThread() {
        // Disable the button so we don't create TOO many instances and
        // crash the DDK.
        mButton.setEnabled(false);

        // Make sure that we don't being creating a device while we are in this
        // as well.
        // One thread at a time....
        synchronized (gCreateLock) {
            // The button is disabled before the lock is taken. The lock is static, so creation is
            // serialized across all installed devices, not just this one.
            ActiveDevice adev = null;

            // The timeout passed is 120. Any exception abandons the attempt silently. The finally
            // block re-enables the button on every path, including the early return.
            try {
                // Create a new one.  Pass 120 as the timeout.
                adev = mDevice.createActiveDevice(
                        120);
            }
            // Exceptions are ignored.
            catch (Exception ex) {
                // bail for no real reason
                return;
            } finally {
                mButton.setEnabled(true);    // Always enable the button

            }

            // A null result is dropped without a message.
            if (adev == null) {
                // bail for no real reason
                return;
            }

            // The new instance is logged and registered with the table model while the lock is
            // still held.
            System.out.println(
                "Created new active device " + adev.getInstanceID());

            // Add it to the list - wrap it
            mTm.addActiveDevice(adev, mDevice, this, false);
        }
    }

    /**
     * Can this device load files?
     */
    public boolean canLoadFiles() {
        return mCanLoadFiles;
    }

    /**
     * Return the label - the name of the device
     */
    public String getLabel() {
        // Example: name "N1" with version "2.0" gives "N1 (v2.0)"; with no version it gives "N1".
        String l = mName;

        if (getVersion() != null) {
            l = mName + " (v" + getVersion() + ")";
        }

        return l;
    }

    /**
     * Am I selected? can be called from doing a load.  not the case here.
     */
    public boolean isSelected() {
        return false;
    }

    /**
     * Set my selected state - for installed devices, this does absolutely
     * nothing.
     */
    public void setSelected(boolean sel) {
    }

    /**
     * <CODE>true</CODE> if this object represents a running instance.
     */
    public boolean canBeSelected() {
        return false;
    }

    /**
     * Get the creator button
     */
    public JButton getControl() {
        return mButton;
    }

    /**
     * Return the color.
     */
    public Color getColor() {
        return Color.blue;
    }

    /**
     * Get the DeviceProfile
     */
    public DeviceProfile getDeviceProfile() {
        // Reads from mDevice rather than the cached mProfile, so this returns null after close().
        if (null != mDevice) {
            return mDevice.getDeviceProfile();
        } else {
            return null;
        }
    }

    /**
     * Does nothing for installed device
     */
    public void load(String url) {
    }

    /**
     * This is a seminal device - no parent
     */
    public SelectableDevice getParent() {
        return null;
    }

    /**
     * Release resources for garbage collecting
     */
    public void close(boolean doKill) {
        // doKill is ignored; running instances are not closed here.
        mDevice = null;
        mTm = null;
        mButton = null;
        mName = null;
    }
}
