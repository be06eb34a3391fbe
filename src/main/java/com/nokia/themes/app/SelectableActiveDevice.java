package com.nokia.themes.app;

import com.nokia.wtk.deploy.ActiveDevice;
import com.nokia.wtk.deploy.DeviceException;
import com.nokia.wtk.deploy.DeviceProfile;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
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
 *  A SelectableActiveDevice is a UI wrapper around an ActiveDevice object.
 *
 */
class SelectableActiveDevice implements SelectableDevice {
	// The instance
	private ActiveDevice mDevice = null;

	// Whether it is selected for loads or not
	private boolean mIsSelected = true;

	// The close button
	private JButton mButton = null;

	// The table model
	private DeployTableModel mTm = null;

	// The corresponding parent
	private SelectableInstalledDevice mParent = null;

	// A flash message - used for error notification
	private String mMessage = null;

	// Is this attached? false == not.
	private boolean mIsAttached = false;

		/**
		 * Create a SelectableActiveDevice object.
		 *
		 * @param adev The underlying ActiveDevice
		 * @param parent The parent UI wrapper (SelectableInstalledDevice).
		 *        This is used for various operations (like loading).
		 * @param tm The DeployTableModel for this device
		 */
	public SelectableActiveDevice(ActiveDevice adev,
		SelectableInstalledDevice parent, DeployTableModel tm) {
		mTm = tm;
		mDevice = adev;

		// Set up the button with an action to close the instance.
		mButton = new JButton(DeviceDeployPanel.getResIcon(DeviceDeployPanel.RES_OFF_IMG));
		// The close button removes this instance from the table model.
		mButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					mTm.removeDevice(SelectableActiveDevice.this, true, true);
				}
			});
		mButton.setOpaque(false);
		mButton.setMargin(new Insets(0, 0, 0, 0));
		mButton.setRolloverEnabled(true);
		mButton.setRolloverIcon(DeviceDeployPanel.getResIcon(DeviceDeployPanel.RES_OFF_ROLLOVER_IMG));
		mButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		mButton.setToolTipText(DeviceDeployPanel.getString(DeviceDeployPanel.RES_STOP_TOOLTIP));
		mParent = parent;
	}

	/**
	 * Return the label - the instanceID
		 *
		 * @return The label
	 */
	public String getLabel() {
		// A flashed message replaces the instance label until mDoClear resets it. Once close() has
		// run, mDevice is null and the label reads "<zombie>".
		if (null != mMessage) {
			return mMessage;
		} else if (mDevice == null) {
			return "<zombie>";
		} else {
			return "#" + mDevice.getInstanceID();
		}
	}

	/**
	 * Am I selected? can be called from doing a load.
		 *
		 * @return <CODE>true</CODE> if selected,
		 * <CODE>false</CODE> otherwise
	 */
	public boolean isSelected() {
		return mIsSelected;
	}

	/**
	 * <CODE>true</CODE> if this object represents a running instance.
	 */
	public boolean canBeSelected() {
		return true;
	}

	/**
	 * Set my selected state
		 *
		 * @param sel Whether to load or not
	 */
	public void setSelected(boolean sel) {
		mIsSelected = sel;
	}

	/**
	 * Get the closure button
		 *
		 * @return The button
	 */
	public JButton getControl() {
		return mButton;
	}

	/**
	 * Return the color.
	 */
	public Color getColor() {
		return Color.white;
	}

	/**
	 * Load a document
		 *
		 * @param url The url
	 */
	public void load(String url) {
		// A null url is ignored without any message.
		if (null == url) {
			return;
		}

		// A load failure does not propagate to the caller; it is shown for FLASH_TIME ms in place
		// of the label.
		try {
			// Tell the DDK to load it.
			mDevice.load(url);
		} catch (DeviceException ex) {
			// flash the device error
			flashMessage("Error: " + ex.getMessage());
		}
	}

	/**
	 * Get the parent.
	 */
	public SelectableDevice getParent() {
		return mParent;
	}

	/**
	 * Return the DeviceProfile
		 *
		 * @return The DeviceProfile
	 */
	public DeviceProfile getDeviceProfile() {
		// The profile always comes from the parent, so this returns null when there is no parent,
		// including after close().
		if (null != mParent) {
			return mParent.getDeviceProfile();
		} else {
			return null;
		}
	}

	/**
	 * Release resources for garbage collecting
		 *
		 * @param doKill Actually closes the active device
	 */
	public void close(boolean doKill) {
		// After this, load, flashMessage, canLoadFiles and getFullName can no longer be used,
		// because they dereference the fields cleared below.
		if (doKill) {
			// use closeAndExit to properly kill the process if we kill the app
			mDevice.closeAndExit();
		} else {
			mDevice.close();
		}

		mParent = null;
		mButton = null;
		mTm = null;
		mDevice = null;
	}

	/**
	 * Get full name
	 */
	private String getFullName() {
		return mParent.getLabel() + "-" + getLabel();
	}

	/**
	 * flash a message
	 */
	public void flashMessage(String str) {
		// Each call starts its own clearing thread, and the timer is not restarted. A message
		// flashed within 10 s of an earlier one is cleared when the earlier thread wakes.
		mMessage = str;
		mTm.fireTableDataChanged();

		Thread t = new Thread(mDoClear);
		t.start();
	}

	/**
	 * Get the active device
		 *
		 * @return The activedevice
	 */
	public ActiveDevice getActiveDevice() {
		return mDevice;
	}

	/**
	 * Keep this stuff simple - pass it up
		 *
		 * @return <CODE>true</CODE> if file loading is allowed
		 * <CODE>false</CODE> otherwise
	 */
	public boolean canLoadFiles() {
		// pass the buck
		return mParent.canLoadFiles();
	}

	// Flash time in ms
	private final int FLASH_TIME = 10000;

	// Set whether this is attached or not
	public void setAttached(boolean isAtt) {
		mIsAttached = isAtt;
	}

	// Is this attached?
	public boolean isAttached() {
		return mIsAttached;
	}

	/**
	 * This cleans up the error message and reverts to the name upon
	 * a timeout.
	 */
	private Runnable mDoClear = new Runnable() {
			// Sleeps FLASH_TIME, which is 10000 ms (10 s). An interrupt only ends the wait early.
			// mTm is checked because close() may have cleared it during the sleep.
			public void run() {
				try {
					// Sleep
					Thread.currentThread().sleep(FLASH_TIME);
				} catch (InterruptedException ex) {
				}

				mMessage = null;

				if (null != mTm) {
					mTm.fireTableDataChanged();
				}
			}
		};
}
