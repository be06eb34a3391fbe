package com.nokia.themes.app;

import com.nokia.wtk.deploy.ActiveDevice;
import com.nokia.wtk.deploy.DeviceException;
import com.nokia.wtk.deploy.DeviceProfile;
import com.nokia.wtk.deploy.InstalledDevice;

import java.io.File;

/**
 * Device entry reported when none are installed. It has no active devices and cannot create one.
 */
class NoInstalledDevices implements InstalledDevice {
    private static final String NO_DEV_NAME = "<No Installed Devices>";

    /**
     * Creates a new instance of NoInstalledDevices
     */
    public NoInstalledDevices() {
    }

    public String getID() {
        return "-";
    }

    public DeviceProfile getDeviceProfile() {
        // Each call returns a new profile.
        return new NoDeviceProfile();
    }

    /**
     * Returns null rather than throwing, so callers must check the result.
     */
    public ActiveDevice createActiveDevice(int timeout) throws DeviceException {
        return null;
    }

    public ActiveDevice[] getActiveDevices() {
        return new ActiveDevice[0];
    }

    public ActiveDevice getActiveDevice(String instanceID) {
        return null;
    }

    private class NoDeviceProfile implements DeviceProfile {

        public NoDeviceProfile() {
        }

        /**
         * Only "device.instance" and "device.name" have values. Any other key gives null, and a
         * null key throws NullPointerException.
         */
        public String getValue(String key) {
            String ret = null;
            if (key.equals("device.instance")) {
                ret = "autosingle";
            } else if (key.equals("device.name")) {
                ret = NO_DEV_NAME;
            }
            return ret;
        }

        public String[] getValues(String key) {
            return new String[0];
        }

        /**
         * @param key the key to find
         * @param value the value to search for
         * @return always false
         */
        public boolean contains(String key, String value) {
            return false;
        }

        /**
         * Returns a placeholder directory.
         */
        public File getDirectory() {
            return new File("blah");
        }

        /**
         * @param key the key to find
         * @return a placeholder file, whatever the key
         */
        public File getFileValue(String key) {
            return new File("blah");
        }

    }
}
