/*
 * Supplies a fixed set of three in-memory installed devices, two single-instance and one
 * multi-instance, through the I_DeviceDeployment interface, without any real hardware. getInstance
 * builds one shared manager whose startUp opens one active device per installed device, while
 * getNoDeviceInstance builds an uncached manager that reports no installed devices. Each ADev is
 * added to its IDev's list when created and removes itself from that list on close. Listener,
 * logging and close-all calls do nothing.
 */
package com.nokia.themes.app;

import com.nokia.wtk.deploy.ActiveDevice;
import com.nokia.wtk.deploy.DeviceException;
import com.nokia.wtk.deploy.DeviceFilter;
import com.nokia.wtk.deploy.DeviceProfile;
import com.nokia.wtk.deploy.DeviceStateListener;
import com.nokia.wtk.deploy.I_DeviceDeployment;
import com.nokia.wtk.deploy.InstalledDevice;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;

class FakeDeploy implements I_DeviceDeployment {

    private static class DProf implements DeviceProfile {
        /**
         * getValues returns this same two-key array whatever key is asked for.
         */
        private static String[] gSupportedProps = { "device.instance",
                "device.name" };

        private String mName = null;
        private boolean mIsSingleton = false;

        public DProf(String name, boolean single) {
            mIsSingleton = single;
            mName = name;
        }

        /**
         * Unknown keys yield an empty string, not null; a null key throws NullPointerException
         * from equals.
         */
        public String getValue(String key) {
            String ret = "";
            if (key.equals("device.instance")) {
                if (mIsSingleton) {
                    ret = "autosingle";
                } else {
                    ret = "multiple";
                }
            } else if (key.equals("device.name")) {
                ret = mName;
            }
            return ret;
        }

        public String[] getValues(String key) {
            return gSupportedProps;
        }

        /**
         * @param key the key to find
         * @param value the value to search for
         * @return true only for "device.instance" / "multiple" on a device that is
         * not a singleton
         */
        public boolean contains(String key, String value) {
            // Only the pair device.instance and multiple can match, so a singleton never matches
            // anything.
            if (key.equals("device.instance") && value.equals("multiple")) {
                return !mIsSingleton;
            }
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

    private static class IDev implements InstalledDevice {
        private ArrayList gList = new ArrayList();
        private boolean mIsSingleton = false;
        private String mId = null;
        /**
         * Counts per IDev and is never decremented, so closing an instance does not free its
         * number: opening 1 and 2, closing 2, then opening again gives 3.
         */
        private int gCounter = 1;
        private DeviceProfile mProf = null;

        public IDev(String name, boolean singleton) {
            mId = name;
            mIsSingleton = singleton;
            mProf = new DProf(name, singleton);
        }

        public String getID() {
            return mId;
        }

        public DeviceProfile getDeviceProfile() {
            return mProf;
        }

        public ActiveDevice createActiveDevice(int timeout)
                throws DeviceException {
            // A singleton allows one open instance: the first call on 7110 gives instance 1, and
            // later calls return null until it is closed.
            if (mIsSingleton && gList.size() > 0) {
                return null;
            }

            int i = 1;
            if (!mIsSingleton) {
                i = gCounter++;
            }
            ActiveDevice d = new ADev(this, i);

            gList.add(d);

            return d;
        }

        public ActiveDevice[] getActiveDevices() {
            Object[] o = gList.toArray();
            ActiveDevice[] listRtn = new ActiveDevice[o.length];

            for (int i = 0; i < o.length; i++) {
                listRtn[i] = (ADev) o[i];
            }
            return listRtn;
        }

        public ActiveDevice getActiveDevice(String instanceID) {
            if (instanceID == null) {
                return null;
            }
            ActiveDevice dev = null;
            Object[] o = gList.toArray();

            // Linear scan that returns the first open instance with an equal ID.
            for (int i = 0; i < o.length; i++) {
                dev = (ActiveDevice) o[i];
                if (instanceID.equals(dev.getInstanceID())) {
                    return dev;
                }
            }
            return null;
        }

        private void closeActiveDevice(ADev d) {
            // ADev does not override equals, so this removes this exact object.
            gList.remove(d);
        }

    }

    private static class ADev implements ActiveDevice {
        private String mId = null;
        private IDev mIDev = null;

        public ADev(IDev idev, int id) {
            mIDev = idev;
            // Instance IDs are decimal strings, so the number 1 becomes 1 as text.
            mId = Integer.toString(id);
        }

        public String getInstanceID() {
            return mId;
        }

        public void close() {
            mIDev.closeActiveDevice(this);
        }

        public void closeAndExit() {
            close();
        }

        public InstalledDevice getInstalledDevice() {
            return mIDev;
        }

        /**
         * Accepts any URL and does nothing with it.
         */
        public void load(String url) {
        }

    }

    /**
     * Static, so every FakeDeploy, including no-device ones, shares these IDev objects and their
     * open instances.
     */
    private static IDev[] ALL_DEVICES = { new IDev("7110", true),
            new IDev("6220", true), new IDev("5330", false) };

    private static FakeDeploy gMgr = null;

    private boolean mShowNoDevices = false;

    FakeDeploy() {
        super();
    }

    /**
     * Not synchronized; after startUp, 7110, 6220 and 5330 each hold instance 1, so the next 5330
     * instance is 2.
     */
    public static FakeDeploy getInstance() {
        if (gMgr == null) {
            gMgr = new FakeDeploy();
            gMgr.startUp();
        }
        return gMgr;
    }

    /**
     * Each call returns a new manager without startUp, not the cached one.
     */
    public static FakeDeploy getNoDeviceInstance() {
        FakeDeploy fake = new FakeDeploy();

        fake.setShowNoDevices(true);
        return fake;
    }

    /**
     * Returns all fake devices, or an empty array when this instance was created
     * to show no devices.
     * 
     * @param filter ignored
     * 
     * @return all fake devices or no devices
     * 
     */
    public InstalledDevice[] getInstalledDevices(DeviceFilter filter) {
        if (mShowNoDevices) {
            return new InstalledDevice[0];
        }

        // Returns the static array itself, so every caller sees the same elements.
        return ALL_DEVICES;
    }

    public InstalledDevice getInstalledDevice(String ID) {

        InstalledDevice d;

        // Searches ALL_DEVICES even when mShowNoDevices is set; a null or unknown ID returns null.
        for (int i = 0; i < ALL_DEVICES.length; i++) {
            d = ALL_DEVICES[i];

            if (d.getID().equals(ID)) {
                return d;
            }
        }
        return null;
    }

    private void startUp() {
        InstalledDevice[] devs = getInstalledDevices(null);

        for (int i = 0; i < devs.length; i++) {
            try {
                // Exceptions are swallowed, so one failing device does not stop the rest from
                // opening.
                devs[i].createActiveDevice(0);
            } catch (DeviceException ex) {
            } catch (InterruptedException ex) {
            }
        }
    }

    private void setShowNoDevices(boolean val) {
        mShowNoDevices = val;
    }

    public void closeAllDevices() {
    }

    public void addDeviceStateListener(DeviceStateListener listener) {
    }

    public void removeDeviceStateListener(DeviceStateListener listener) {
    }

    public InstalledDevice addInstalledDevice(File profile) {
        // Ignores the profile and returns a new singleton device that ALL_DEVICES does not
        // include, so it never appears in getInstalledDevices.
        return new IDev("newDev", true);
    }

    public void setLogWriter(PrintWriter writer) {
    }

    public InstalledProduct[] getInstalledProducts() {
        return new InstalledProduct[0];
    }

}
