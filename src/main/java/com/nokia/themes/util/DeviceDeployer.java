/*
 * Copies a theme or image file to every handset that the CONA library reports. It is a singleton,
 * created only when isAvailable reports the library found; otherwise getInstance returns null.
 * deploy opens the connection, rebuilds the device list from four CONA queries, puts the file on
 * each device whose file system opens, and closes the connection again. Changes to the connected
 * and busy states notify the single registered ChangeListener.
 */
package com.nokia.themes.util;

import com.nokia.phone.deploy.CONA;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DeviceDeployer {

  /**
   * Destination folders on the device: names ending in ".nth" go to THEME_PATH, all other files to
   * IMAGE_PATH.
   */
  private static final String THEME_PATH = "\\\\C:\\predefgallery\\predefthemes";
  private static final String IMAGE_PATH = "\\\\C:\\predefgallery\\predefphotos";

  private static DeviceDeployer instance;

  private boolean connected;
  private boolean busy;
  private Vector devices;
  private ChangeListener changeListener;
  private Thread connectionMonitor;
  private Thread deployThread;

  private DeviceDeployer() {

  }

  public static DeviceDeployer getInstance() {

    // Stays null while the library is not found, so callers must check the result.
    if (isAvailable()) {
      if (instance == null) {
        instance = new DeviceDeployer();
      }
    }
    return instance;

  }

  private void openConnection() {

    if (isAvailable() && !connected) {
      // connected takes connect()'s result, and the listener is told only when it succeeded.
      connected = CONA.getInstance().connect();
      if (connected) {
        notifyStateChanged();
      }
      else {
        System.out.println("Error: Cannot Open Connection to Handset");
      }
    }

  }

  private void closeConnection() {

    if (isAvailable() && connected) {
      // disconnect returning true clears connected; on failure connected stays true and the error
      // is printed.
      connected = !CONA.getInstance().disconnect();
      if (!connected) {
        notifyStateChanged();
      }
      else {
        System.out.println("Error: Cannot Close Connection to Handset");
      }
    }

  }

  private void notifyStateChanged() {

    if (changeListener != null) {
      changeListener.stateChanged(new ChangeEvent(this));
    }

  }

  /**
   * Holds a single listener, so a later call replaces the earlier one. Ignored when the library is
   * unavailable.
   */
  synchronized public void registerChangeListener(ChangeListener l) {

    if (isAvailable()) {
      changeListener = l;
    }

  }

  public static boolean isAvailable() {

    return (CONA.getInstance().getDllFound());

  }

  public boolean isAnyDeviceConnected() {
    // False before the first deploy (devices still null) or when the last scan found no device.
    return ((devices == null) || (devices.isEmpty()))
        ? false
        : true;
  }

  public boolean isConnected() {

    return connected;

  }

  public boolean isBusy() {

    return busy;

  }

  public String toString() {
    StringBuffer sbuf = new StringBuffer("DeviceDeployer: ");
    sbuf.append("available = " + isAvailable());
    sbuf.append(", connected = " + isConnected());
    sbuf.append(", anyDeviceConnected = " + isAnyDeviceConnected());
    sbuf.append(", busy = " + isBusy());
    sbuf.append("\n");
    return sbuf.toString();
  }

  private void setBusy(boolean newBusy) {
    // Notifies only on an actual transition, so repeated setBusy(true) calls fire once.
    if ((newBusy) && (!busy)) {
      busy = newBusy;
      notifyStateChanged();
    }
    else if ((!newBusy) && (busy)) {
      busy = newBusy;
      notifyStateChanged();
    }
  }

  public boolean deploy(File f) {
    if ((f == null) || (!f.exists())) {
      System.out.println("File Not Found: " + f);
      return false;
    }

    String baseName = f.getName();
    String srcPath = null;
    try {
      // The file is split into its canonical parent folder and base name, which putFile takes as
      // separate arguments.
      srcPath = f.getParentFile().getCanonicalPath();
    }
    catch (IOException ex) {
      System.out.println("File Exception: " + ex);
      return false;
    }

    String dstPath = null;
    if (baseName.endsWith(".nth")) { //theme
      dstPath = THEME_PATH;
    }
    else { //image
      dstPath = IMAGE_PATH;
    }

    boolean success = false;

    // A connection is opened for each deploy and closed at its end.
    openConnection();
    if (isConnected()) {
      updateDeviceList();
      if (isAnyDeviceConnected()) {
        Iterator i = devices.iterator();
        setBusy(true);
        // success becomes true if at least one device accepts the file. Each device whose file
        // system opened is closed after its putFile.
        while (i.hasNext()) {
          Device h = (Device) i.next();
          if (h.open()) {
            if (h.putFile(dstPath, srcPath, baseName)) {
              success = true;
            }
            h.close();
          }
        }
        setBusy(false);
      }
      closeConnection();
    }
    return success;
  }

  private void updateDeviceList() {
    // The same Vector is reused and emptied on each scan.
    if (devices == null) {
      devices = new Vector();
    }
    else if (!devices.isEmpty()) {
      devices.clear();
    }
    // Each query returns a comma-separated list of device strings, and all results are appended to
    // one list in query order.
    String list = CONA.getInstance().getDevices(2);
    if ((list != null) && (list.length() > 0)) {
      StringTokenizer st = new StringTokenizer(list, ",");
      while (st.hasMoreTokens()) {
        Device device = new Device(st.nextToken());
        devices.add(device);
      }
    }
    list = CONA.getInstance().getDevices(8);
    if ((list != null) && (list.length() > 0)) {
      StringTokenizer st = new StringTokenizer(list, ",");
      while (st.hasMoreTokens()) {
        Device device = new Device(st.nextToken());
        devices.add(device);
      }
    }
    list = CONA.getInstance().getDevices(16);
    if ((list != null) && (list.length() > 0)) {
      StringTokenizer st = new StringTokenizer(list, ",");
      while (st.hasMoreTokens()) {
        Device device = new Device(st.nextToken());
        devices.add(device);
      }
    }
    list = CONA.getInstance().getDevices(4);
    if ((list != null) && (list.length() > 0)) {
      StringTokenizer st = new StringTokenizer(list, ",");
      while (st.hasMoreTokens()) {
        Device device = new Device(st.nextToken());
        devices.add(device);
      }
    }
  }

  // INNER CLASS

  private class Device {

    private boolean opened;
    private int id;
    private String name;

    Device(String devicestring) {
      // expects "<name> (ID: <number>)"
      int idStart = devicestring.lastIndexOf("(ID:") + 4;
      int idEnd = devicestring.indexOf(")", idStart);
      // Example: "Phone X (ID: 12)" gives name "Phone X" and id 12.
      name = devicestring.substring(0, idStart - 4).trim();
      id = Integer.parseInt(devicestring.substring(idStart, idEnd).trim());
    }

    int getID() {
      return id;
    }

    String getName() {
      return name;
    }

    String getMedia() {
      return CONA.getInstance().getDeviceType(id);
    }

    public String toString() {
      StringBuffer sbuf = new StringBuffer("DeviceDeployer.Device: ");
      sbuf.append("name = " + getName());
      sbuf.append(", media = " + getMedia());
      sbuf.append(", id = " + getID());
      sbuf.append("\n");
      return sbuf.toString();
    }

    boolean open() {
      if (!opened) {
        // opened is set only when CONA opens the file system for this id, and a second open call
        // does nothing more.
        if (CONA.getInstance().openFileSystem(id)) {
          opened = true;
        }
      }
      return opened;
    }

    boolean close() {
      if (opened) {
        // closeFileSystem takes no id. close returns true when the device ends up closed.
        if (CONA.getInstance().closeFileSystem()) {
          opened = false;
        }
      }
      return (!opened);
    }

    boolean putFile(String dstPath, String srcPath, String baseName) {
      // Writes only after open succeeded, and logs the device details first.
      if (opened) {
        System.out.println("DeviceDeployer.Device.putFile: " 
                           + "name=\"" + getName() + "\"" 
                           + ", media=\"" + getMedia() + "\""
                           + ", id=" + getID());
        return CONA.getInstance().putFile(dstPath, srcPath, baseName);
      }
      return false;
    }

  }
}
