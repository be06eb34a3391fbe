package com.nokia.phone.deploy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.StringTokenizer;

/**
 * Stand-in for Nokia's PC Connectivity API (CONA), the native library
 * through which the theme studio reaches phones on USB, Bluetooth, IrDA or
 * a serial cable. This stand-in knows one phone, connected on USB and named
 * after its folder: its file system is the folder on this machine named by
 * the system property <tt>nokia.cona.phone.dir</tt>. While that property is
 * not set (or names no folder) no phone is connected.
 * A phone path such as <tt>\\C:\predefgallery\predefthemes</tt> is the
 * folder <tt>C/predefgallery/predefthemes</tt> inside the phone folder.
 */
public class CONA {

    /** The system property naming the folder that is the phone's file system. */
    public static final String PHONE_DIR_PROPERTY = "nokia.cona.phone.dir";

    /** The media masks of getDevices(int). */
    private static final int MEDIA_USB = 16;

    /** The ID of the one phone. */
    private static final int PHONE_ID = 1;

    private static CONA instance = null;

    private boolean connected = false;

    private File openFileSystem = null;

    private CONA() {
    }

    public static synchronized CONA getInstance() {
        if (instance == null) {
            instance = new CONA();
        }
        return instance;
    }

    /** The stand-in is its own library, so it is always found. */
    public boolean getDllFound() {
        return true;
    }

    /** Opens the connection to the connectivity service. */
    public synchronized boolean connect() {
        connected = true;
        return true;
    }

    public synchronized boolean disconnect() {
        openFileSystem = null;
        connected = false;
        return true;
    }

    /**
     * Lists the phones connected on the given media as
     * "&lt;name&gt; (ID: &lt;id&gt;)", comma separated; empty if none.
     */
    public synchronized String getDevices(int media) {
        File phone = getPhoneDir();
        if (!connected || phone == null || (media & MEDIA_USB) == 0) {
            return "";
        }
        return phone.getName() + " (ID: " + PHONE_ID + ")";
    }

    /** Returns the media of the phone with the given ID, or null. */
    public synchronized String getDeviceType(int id) {
        return (id == PHONE_ID && getPhoneDir() != null) ? "USB" : null;
    }

    public synchronized boolean openFileSystem(int id) {
        File phone = getPhoneDir();
        if (!connected || id != PHONE_ID || phone == null) {
            return false;
        }
        openFileSystem = phone;
        return true;
    }

    public synchronized boolean closeFileSystem() {
        if (openFileSystem == null) {
            return false;
        }
        openFileSystem = null;
        return true;
    }

    /**
     * Copies the file <code>baseName</code> of the folder <code>srcPath</code>
     * into the phone folder <code>dstPath</code> of the open file system.
     */
    public synchronized boolean putFile(String dstPath, String srcPath, String baseName) {
        if (openFileSystem == null) {
            return false;
        }
        File dst = openFileSystem;
        StringTokenizer st = new StringTokenizer(dstPath, "\\");
        while (st.hasMoreTokens()) {
            dst = new File(dst, st.nextToken().replace(":", ""));
        }
        try {
            dst.mkdirs();   // a phone has its gallery folders
            Files.copy(new File(srcPath, baseName).toPath(), new File(dst, baseName).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException x) {
            return false;
        }
    }

    private static File getPhoneDir() {
        String dir = System.getProperty(PHONE_DIR_PROPERTY);
        if (dir == null || !new File(dir).isDirectory()) {
            return null;
        }
        return new File(dir).getAbsoluteFile();
    }
}
