package com.nokia.themes.app;

import com.nokia.wtk.deploy.DeviceProfile;

import java.awt.Color;

import javax.swing.JButton;

/**
 * This interface defines the functions needed for the selectable controls.
 * Instances needing a checkbox implement the control.  It is interesting
 * that an InstalledDevice can be selected - that is done to load distribute
 * the content.
 *
 *
 */
interface SelectableDevice {
	/**
	 * Get the label
	 */
	public String getLabel();

	/**
	 * Get the selection state
	 */
	public boolean isSelected();

	/**
	 * Set the selection state
	 */
	public void setSelected(boolean sel);

	/**
	 * Can this be selected - true for instances, false otherwise
	 */
	public boolean canBeSelected();

	/**
	 * Get an optional control for manipulation (like button)
	 */
	public JButton getControl();

	/**
	 * Get an optional color
	 */
	public Color getColor();

	/**
	 * Get the parent
	 */
	public SelectableDevice getParent();

	/**
	 * Get the DeviceProfile
	 */
	public DeviceProfile getDeviceProfile();

	/**
	 * Load a file
	 */
	public void load(String url);

	/**
	 * Can this accept files?
	 */
	public boolean canLoadFiles();

	/**
	 * Close
	 */
	public void close(boolean doKill);
}
