/*
 * Starts the theme editor and manages its application-wide state. main checks registration, may
 * hand the command-line files to an already running instance over XRPC and exit, shows a splash
 * screen, and then builds the application on the Swing event thread through Start. The constructor
 * loads the preference PropertySet from a profile file, attaches a ProfileArchiver that saves it
 * back after changes, merges stored per-device settings, and opens the given files (or a blank
 * theme) in ThemeWindows. Windows report back through windowOpened and windowClosed, which
 * maintain windowList and exit the process when the last window closes. A RemoteProtocol, when
 * present, forwards open requests from other instances to openFiles on the event thread.
 */
package com.nokia.themes.app;

import com.nokia.themes.Theme;
import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeDeviceFactory;
import com.nokia.themes.util.ResourceLabel;
import com.nokia.themes.util.Resources;
import com.nokia.themes.util.Settings;
import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.PropertySetListener;
import com.nokia.wtk.util.StringUtils;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;
import com.nokia.wtk.util.gui.GUI;
import com.nokia.wtk.util.gui.PropPage;
import com.nokia.wtk.util.gui.PropPageFactory;
import com.nokia.wtk.util.gui.PropPagePanel;
import com.nokia.xml.rpc.XRpcAttr;
import com.nokia.xml.rpc.XRpcClient;
import com.nokia.xml.rpc.XRpcDataArray;
import com.nokia.xml.rpc.XRpcDataElement;
import com.nokia.xml.rpc.XRpcDataType;
import com.nokia.xml.rpc.XRpcMethod;
import com.nokia.xml.rpc.XRpcProtocol;
import com.nokia.xml.rpc.XRpcServer;
import com.nokia.xml.rpc.XRpcString;
import com.nokia.xml.rpc.registry.XRpcRegistry;
import com.nokia.xml.rpc.registry.XRpcRegistryClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

public class ThemeApp {

    /**
     * Step used to cascade new windows, and also the closeness threshold: two windows whose
     * top-left corners are less than 14 pixels apart horizontally and 22 vertically count as
     * overlapping.
     */
    private static final int NEW_WINDOW_OFFSET_X = 14;
    private static final int NEW_WINDOW_OFFSET_Y = 22;

    /**
     * Used when max-recent-files is null or negative; MAX_RECENT_FILES is the ceiling that
     * MaxRecentFilesProp clamps larger values to.
     */
    private static final int DEFAULT_RECENT_FILES = 5;
    private static final int MAX_RECENT_FILES = 10;
    /**
     * Counted from the moment the splash appears; Start keeps the splash up with a timer if the
     * application is ready sooner.
     */
    private static final int MIN_SPLASH_TIME = 2000; // milliseconds

    private static Locale ENGLISH = Locale.ENGLISH;
    private static Locale RUSSIAN = new Locale("ru", "");
    /**
     * The order must match the resource keys RES_LOCALE_FIRST + i that OptionsPage uses for the
     * combo-box labels; LanguageProp searches this array by language code.
     */
    private static Locale[] LOCALES = { ENGLISH, RUSSIAN };
    private static Locale DEFAULT_LOCALE = Locale.ENGLISH;

    private static final Class RES_CLASS = ThemeApp.class;
    private static final int RES_APP_VERSION = 0;
    private static final int RES_APP_TITLE = 1;
    private static final int RES_APP_SPLASH_IMAGE = 2;
    /**
     * Locale label keys are consecutive from here, so index i in LOCALES reads key
     * RES_LOCALE_FIRST + i.
     */
    private static final int RES_LOCALE_FIRST = 10;
    private static final int RES_LOCALE_ENGLISH = RES_LOCALE_FIRST;
    private static final int RES_LOCALE_RUSSIAN = RES_LOCALE_FIRST + 1;
    private static final int RES_MSG_CANNOT_START = 50;
    private static final int RES_OPEN_ERR_MSG = 51;
    private static final int RES_OPEN_ERR_DIR = 52;
    private static final int RES_OPEN_ERR_NOT_FOUND = 53;
    private static final int RES_PREFS_TITLE = 100;
    private static final int RES_OPT_TITLE = 101;
    private static final int RES_OPT_TOOLTIP = 102;
    private static final int RES_OPT_PLAF_LABEL = 103;
    private static final int RES_OPT_PLAF_LABEL_MNEM = 104;
    private static final int RES_OPT_LOCALE_LABEL = 105;
    private static final int RES_OPT_LOCALE_LABEL_MNEM = 106;
    private static final int RES_OPT_MAX_RECENT_LABEL = 107;
    private static final int RES_OPT_MAX_RECENT_LABEL_MNEM = 108;
    private static final int RES_OPT_MAX_RECENT_LABEL_2 = 109;
    private static final int RES_SHOW_STARTUP_ANIMATION = 110;
    private static final int RES_DAYS_LEFT_REGISTRATION_LABEL = 111;

    public static final String RELEASE_NOTES = "S40_TS_2_2_ReleaseNotes.txt";
    public static final String USER_GUIDE = "S40_TS_2_2_Users_Guide.pdf";
    public static final String DEVICE_HINTS_FILE = "S40_TS_Handset_Guidelines.pdf";
    public static final String FEEDBACK_URL = "http://forum.vendor.example/feedback";
    public static final String THEME_SUFFIX = ".nth";

    // system properties
    static final String SYSPROP_USER_HOME = "user.home";
    /**
     * Read through Utils.getSystemProperty: the language selector appears in the options page only
     * when the first is true; the splash defaults to shown; single-instance mode also needs a
     * logon id.
     */
    static final String SYSPROP_LANG_SELECT = "nokia.themes.langselect";
    static final String SYSPROP_SPLASH_SCREEN = "nokia.themes.splash-screen";
    static final String SYSPROP_SINGLE_INSTANCE = "nokia.themes.single-instance";
    static final String SYSPROP_LOGON_ID = "nokia.themes.logon-id";
    static final String SYSPROP_INSTALL_DIR = "nokia.themes.install.dir";
    static final String SYSPROP_APP = "nokia.themes.app.";
    static final String SYSPROP_APP_TXT = SYSPROP_APP+"txt";
    static final String SYSPROP_APP_PDF = SYSPROP_APP+"pdf";
    static final String SYSPROP_APP_HTML = SYSPROP_APP+"html";

    /**
     * getPrefsFile puts this file three directory levels below the user's home when those levels
     * exist or can be created, and directly in the home directory otherwise.
     */
    private static final String PREFS_FILE = "themeStudio2.prefs";
    private static final String PREFS_DIR1 = "Application Data";
    private static final String PREFS_DIR2 = "Nokia";
    private static final String PREFS_DIR3 = "Tools";

    // application properties
    static final String LANGUAGE_PROP = "language";
    /**
     * Keys of entries in the prefs set, and therefore of values stored in the profile file.
     */
    static final String INTRO_ANIMATION_PROP = "intro-animation";
    static final String LOOK_AND_FEEL_PROP = "look-and-feel";
    static final String OPEN_FILE_FILTER_PROP = "open-file-filter";
    static final String SAVE_FILE_FILTER_PROP = "save-file-filter";
    static final String OPEN_FILE_DIR_PROP = "open-file-dir";
    static final String SAVE_FILE_DIR_PROP = "save-file-dir";
    static final String FILE_DIALOG_SIZE_PROP = "file-dialog-size";
    static final String MAX_RECENT_FILES_PROP = "max-recent-files";
    static final String RECENT_FILES_PROP = "recent-files";
    static final String REGISTRATION_STATE_PROP = "registration-state";

    // property set prefixes
    static final String WINDOW_KEY = "window.";
    /**
     * Prefixes in prefs: the current window's property set hangs under WINDOW_KEY, and each
     * device's set hangs under DEVICE_KEY followed by its ID.
     */
    static final String DEVICE_KEY = "device.";

    // xrpc settings
    private static final String XRPC_PROTOCOL_NAME = "nokia.S40Themes";
    /**
     * Instances register in the XRPC registry under XRPC_PROTOCOL_NAME with a logon-id property,
     * and a second instance calls the "open" method with a "files" array argument.
     */
    private static final String XRPC_PROP_LOGON_ID = "logon-id";
    private static final String XRPC_METHOD_OPEN = "open";
    private static final String XRPC_METHOD_OPEN_FILES = "files";

    /**
     * main runs checkSingleInstance only when this flag is true.
     */
    private static boolean gEnforceSingleInstance = false;

    private PropertySet prefs;
    /**
     * Computed once by getPrefsFile and shared by the instance and the static property accessors.
     */
    private static File prefsFile;

    /**
     * Open windows in order of opening; entry 0 is the window whose properties are attached under
     * WINDOW_KEY.
     */
    private List windowList = new ArrayList();
    /**
     * Created on the first listener registration by getPropertyChangeSupport; while it is null,
     * AppProperty does not fire events.
     */
    private PropertyChangeSupport pcs;
    private ProfileArchiver archiver;
    private int maxRecentFiles = DEFAULT_RECENT_FILES;

    private RemoteProtocol remoteProtocol;

    /**
     * Filled lazily from ThemeDeviceFactory; opening and new-theme creation always use entry 0, so
     * the list must not be empty.
     */
    private ThemeDevice[] deviceList = null;

    /**
     * Runs on the event thread from Start. Because of that, any open request forwarded by
     * RemoteProtocol after setApp is queued with invokeLater and runs only after this constructor
     * finishes.
     */
    private ThemeApp(String[] args, RemoteProtocol remoteProtocol) {

        if (remoteProtocol != null) {
            remoteProtocol.setApp(this);
        }
        this.remoteProtocol = remoteProtocol;

        // If the system look and feel cannot be set, the failure is only traced and startup
        // continues with the current one.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Throwable x) {
            Trace.printStackTrace(x);
        }

        // All properties are declared with their defaults before loadPrefs, so stored values land
        // in these typed properties, including the custom AppProperty ones.
        prefs = new PropertySet();
        prefs.addProperty(new LookAndFeelProp());
        prefs.addProperty(new LanguageProp());
        prefs.addIntProperty(OPEN_FILE_FILTER_PROP, 0, true);
        prefs.addIntProperty(SAVE_FILE_FILTER_PROP, 0, true);
        prefs.addStringProperty(OPEN_FILE_DIR_PROP, ".", true);
        prefs.addStringProperty(SAVE_FILE_DIR_PROP, ".", true);
        prefs.addProperty(FILE_DIALOG_SIZE_PROP, Dimension.class, true);
        prefs.addProperty(new MaxRecentFilesProp());
        prefs.addProperty(RECENT_FILES_PROP, String[].class, true);
        prefs.addBooleanProperty(INTRO_ANIMATION_PROP, false, true);
        prefs.addStringProperty(REGISTRATION_STATE_PROP, "new", true);
        prefs.addProperty("window-size", Dimension.class, true);
        prefs.addProperty("window-location", Point.class, true);

        // The archiver is attached only after loading, so reading the profile does not schedule a
        // write back.
        loadPrefs();
        archiver = new ProfileArchiver(prefs, getPrefsFile());
        prefs.addPropertySetListener(archiver);

        // Each device's settings become part of prefs here, so later device changes are archived
        // together with the rest of the profile.
        ThemeDevice[] devs = getDeviceList();
        for (int i = 0; i < devs.length; i++) {
            addDeviceSettings(devs[i]);
        }

        openFiles(args);
    }

    /**
     * Opens each path in its own window; a failed path shows an error parented on the last window
     * opened so far. When nothing opens (no paths, a null array from RemoteProtocol, or every path
     * failing), a blank theme from device 0 is shown instead.
     */
    private void openFiles(String[] files) {
        ThemeWindow window = null;
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                // The current window is only the parent for error dialogs; a failure returns null
                // and leaves it unchanged.
                ThemeWindow newWindow = openFile(window, files[i]);
                if (newWindow != null) {
                    window = newWindow;
                }
            }
        }

        // An empty path list or a list of only bad paths both fall through to this blank theme.
        if (window == null) {
            // nothing opened, start with a new theme for the first device
            ThemeDevice[] devs = getDeviceList();
            Theme theme = devs[0].createTheme();

            window = createThemeWindow(theme);
            window.setVisible(true);
        }
    }

    /**
     * Every file is loaded through the first device, whatever its content. Returns the new visible
     * window, or null after showing an error dialog.
     */
    private ThemeWindow openFile(ThemeWindow window, String fileName) {
        ThemeDevice[] devs = getDeviceList();
        ThemeDevice device = devs[0];

        File file = new File(fileName);
        // A missing path and a directory get different messages; for example, an existing
        // directory selects RES_OPEN_ERR_DIR.
        if (file.exists() && file.isFile()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    Theme theme = device.loadTheme(in);
                    window = createThemeWindow(theme);
                    window.setFile(file);
                    window.setVisible(true);
                    window.toFront();
                    return window;
                } finally {
                    in.close();
                }
            } catch (Exception x) {
                Trace.printStackTrace(x);
                int key = RES_OPEN_ERR_MSG;
                String fmt = getResString(key);
                String msg = StringUtils.format(fmt, file.getAbsolutePath());
                GUI.error(window, msg, getTitle());
                return null;
            }
        } else {
            int key = file.isDirectory() ? RES_OPEN_ERR_DIR : RES_OPEN_ERR_NOT_FOUND;
            String fmt = getResString(key);
            String msg = StringUtils.format(fmt, file.getAbsolutePath());
            GUI.error(window, msg, getTitle());
            return null;
        }
    }

    /**
     * Wraps the theme in a project and a window, and attaches the window's properties under
     * WINDOW_KEY before placement. While windowList is still empty, selectInitialPosition leaves
     * the window where it is.
     */
    private ThemeWindow createThemeWindow(Theme theme) {
        ThemeProject project = new ThemeProject(theme);
        ThemeWindow window = new ThemeWindow(this, project);
        prefs.addPropertySet(WINDOW_KEY, window.getProperties(), true);
        selectInitialPosition(window, window.getLocation());
        return window;
    }

    /**
     * createPropertySet(DEVICE_KEY) gives the parent node. If stored values exist under the device
     * ID, they are applied to the device's own set, which then replaces them under the same ID.
     */
    private void addDeviceSettings(ThemeDevice device) {
        String id = device.getID();
        PropertySet deviceProps = device.getDeviceProperties();
        PropertySet parentDeviceProps = prefs.createPropertySet(DEVICE_KEY);
        PropertySet deviceConfig = parentDeviceProps.getPropertySet(id);
        if (deviceConfig != null) {
            deviceProps.applyValues(deviceConfig, true);
        }
        parentDeviceProps.addPropertySet(id, deviceProps);
    }

    /**
     * Falls back to the current directory when the system property is unset, names a missing path,
     * or names a non-directory.
     */
    static File getInstallDir() {
        String dirName = Utils.getSystemProperty(SYSPROP_INSTALL_DIR, null);
        if (dirName == null) {
            Trace.Warning.println("install dir unknown, using current dir");
            dirName = ".";
        }

        File dir = new File(dirName);
        if (dir.exists()) {
            if (dir.isDirectory()) {
                return dir;
            } else {
                Trace.Warning.println(dir+"is not a dir, using current dir");
            }
        } else {
            Trace.Warning.println(dir+"does not exist, using current dir");
        }

        return new File(".");
    }

    static String getTitle() {
        return getResString(RES_APP_TITLE);
    }

    static String getVersion() {
        return getResString(RES_APP_VERSION);
    }

    /**
     * Returns null when the product is registered or no trial days remain; otherwise it returns
     * the day count followed by the label, for example 12 followed by the
     * RES_DAYS_LEFT_REGISTRATION_LABEL text.
     */
    static String getRegistrationMessage() {
        if (!ThemeRegistration.isRegistered()) {
            int days = ThemeRegistration.daysLeft();
            if (days > 0) {
                return days+getResString(RES_DAYS_LEFT_REGISTRATION_LABEL);
            }
        }
        return null;
    }

    private static File getPrefsFile() {
        if (prefsFile == null) {
            String home = System.getProperty(SYSPROP_USER_HOME, ".");
            if (home == null) {
                home = ".";
            }
            File prefsDir = new File(home);
            // getDir returns null for a null parent, so one failed level turns every deeper level
            // into null, and the file then goes directly in the home directory.
            File appDataDir = getDir(prefsDir, PREFS_DIR1);
            File nokiaDir = getDir(appDataDir, PREFS_DIR2);
            File toolsDir = getDir(nokiaDir, PREFS_DIR3);
            if (toolsDir != null) {
                prefsDir = toolsDir;
            }
            prefsFile = new File(prefsDir, PREFS_FILE);
        }
        return prefsFile;
    }

    /**
     * An existing entry is returned without checking that it is a directory. A missing, non-hidden
     * one is created with mkdir, and a failed creation yields null.
     */
    private static File getDir(File dir, String name) {
        if (dir == null) {
            return null;
        }

        File d = new File(dir, name);
        if (!d.exists() && !d.isHidden()) {
            boolean ok = d.mkdir();
            if (ok) {
                return d;
            } else {
                return null;
            }
        }

        return d;
    }

    PropertySet getAppProperties() {
        return prefs;
    }

    Property getAppProperty(String name) {
        return prefs.getProperty(name);
    }

    boolean getAppProperty(String name, boolean def) {
        return prefs.getBooleanValue(name, def);
    }

    Property getLookAndFeelProp() {
        return getAppProperty(LOOK_AND_FEEL_PROP);
    }

    Property getLanguageProp() {
        return getAppProperty(LANGUAGE_PROP);
    }

    /**
     * Lazily created and shared by every AppProperty, with listeners keyed by property name.
     */
    private PropertyChangeSupport getPropertyChangeSupport() {
        if (pcs == null) {
            synchronized(this) {
                if (pcs == null) {
                    pcs = new PropertyChangeSupport(this);
                }
            }
        }
        return pcs;
    }

    /**
     * OptionsPage is the only page the application adds to the settings dialog.
     */
    PropPageFactory[] getAppPages() {
        return new PropPageFactory[] { OptionsPage.FACTORY };
    }

    ThemeDevice[] getDeviceList() {
        if (deviceList == null) {
            deviceList = ThemeDeviceFactory.getDeviceList();
        }
        return deviceList;
    }

    /**
     * Passes the live prefs and the archiver, so edits in the dialog change the running
     * preferences and the dialog can have them saved.
     */
    void editSettings(ThemeWindow window) {
        String title = getResString(RES_PREFS_TITLE);
        Settings settings = window.getSettings();
        settings.edit(window, title, prefs, archiver);
    }

    /**
     * Reads through MaxRecentFilesProp, whose value setValue has already normalised into 0 to
     * MAX_RECENT_FILES.
     */
    private int getMaxRecentFiles() {
        return prefs.getIntValue(MAX_RECENT_FILES_PROP, DEFAULT_RECENT_FILES);
    }

    /**
     * Returns a clone so callers cannot alter the stored array, and null when the list is missing
     * or empty.
     */
    String[] getRecentFiles() {
        Object files = prefs.getValue(RECENT_FILES_PROP);
        if (files instanceof String[] && ((String[])files).length > 0) {
            return (String[])((String[])files).clone();
        } else {
            return null;
        }
    }

    void addRecentFile(File file) {
        addRecentFile(file.getAbsolutePath());
    }

    /**
     * Moves or inserts the path at the front, keeping the other entries in order. For example,
     * with max 3, adding c to [a,b,c] gives [c,a,b], and adding d gives [d,a,b].
     */
    void addRecentFile(String path) {
        int max = getMaxRecentFiles();
        String[] files = (String[])prefs.getValue(RECENT_FILES_PROP);
        if (files != null && files.length != 0) {
            int index = ArrayUtils.indexOf(files, path);
            // Index 0 needs no shift; the path is already first and is only rewritten in place.
            if (index > 0) {
                // newly opened project goes to top of list
                files = (String[])files.clone();
                // Shifts the entries before the old position down by one, overwriting that slot,
                // so the length stays the same.
                for (int i = index; i > 0; i--) {
                    files[i] = files[i-1];
                }
            } else if (index < 0) {
                // Below the maximum the list grows by one; at or above it, a new array of exactly
                // max entries keeps the newest max-1 entries.
                if (files.length < max) {
                    String[] newFiles = new String[files.length+1];
                    for (int i = 0; i < files.length; i++) {
                        newFiles[i+1] = files[i];
                    }
                    files = newFiles;
                } else {
                    String[] newFiles = new String[max];
                    for (int i = 1; i < max; i++) {
                        newFiles[i] = files[i-1];
                    }
                    files = newFiles;
                }
            }
            files[0] = path;
            // Covers a stored list longer than the current maximum; for example, max 2 with
            // [b,a,c] after a move becomes [b,a].
            if (files.length > max) {
                // trim the list to the current maximum
                String[] newFiles = new String[max];
                System.arraycopy(files, 0, newFiles, 0, max);
                files = newFiles;
            }
        } else {
            // there aren't any recent files
            if (max > 0) {
                // With max 0 and no stored list, files stays as it was and is written back
                // unchanged.
                files = new String[] { path };
            }
        }
        prefs.setValue(RECENT_FILES_PROP, files);
    }

    void removeRecentFile(File file) {
        removeRecentFile(file.getAbsolutePath());
    }

    /**
     * Stores whatever ArrayUtils.remove returns for the path; nothing is written when the list is
     * missing or empty.
     */
    void removeRecentFile(String path) {
        String[] oldFiles = (String[])prefs.getValue(RECENT_FILES_PROP);
        if (oldFiles != null && oldFiles.length > 0) {
            String[] newFiles = (String[])ArrayUtils.remove(oldFiles, path);
            prefs.setValue(RECENT_FILES_PROP, newFiles);
        }
    }

    /**
     * Only the first window's properties are attached under WINDOW_KEY; later windows leave that
     * entry alone.
     */
    void windowOpened(ThemeWindow window) {
        if (windowList.isEmpty()) {
            prefs.addPropertySet(WINDOW_KEY, window.getProperties(), false);
        }
        windowList.add(window);
    }

    /**
     * When the last window closes, the process saves and exits. Otherwise the oldest remaining
     * window takes over the WINDOW_KEY entry.
     */
    void windowClosed(ThemeWindow window) {
        windowList.remove(window);

        if (windowList.isEmpty()) {
            // archive in-memory properties immediately
            archiver.archive(true);

            // close the XRPC registry session
            if (remoteProtocol != null) {
                remoteProtocol.close();
            }

            System.exit(0);
        } else {
            ThemeWindow w = (ThemeWindow)windowList.get(0);
            prefs.addPropertySet(WINDOW_KEY, w.getProperties(), false);
        }
    }

    /**
     * Compares top-left corners only; ignore excludes the window being placed, which may itself be
     * in windowList.
     */
    private boolean isLocationCloseToExistingWindow(Point p, Window ignore) {
        for (Iterator i = windowList.iterator(); i.hasNext();) {
            Window w = (Window)i.next();
            if (w != ignore) {
                Point pos = w.getLocation();
                if (Math.abs(pos.x-p.x) < NEW_WINDOW_OFFSET_X && Math.abs(pos.y-p.y) < NEW_WINDOW_OFFSET_Y) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tries three searches in turn: moving down-right from the base position, moving up-left from
     * it, then diagonals down-right starting at each 14-pixel column of the top edge. If none
     * works, the window goes to (0,0). For example, with a base of (100,100) already taken and
     * room on screen, the first free slot is (114,122).
     */
    void selectInitialPosition(Window w, Point basePos) {
        if (windowList.isEmpty()) {
            return;
        }

        Dimension window = w.getSize();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Point pos = (Point)basePos.clone();

        // try to use base location
        while (pos.x+window.width <= screen.width &&
               pos.y+window.height <= screen.height)
        {
            // Each step moves strictly down-right, so the loop ends once the window would cross
            // the right or bottom screen edge.
            if (isLocationCloseToExistingWindow(pos, w)) {
                pos.translate(NEW_WINDOW_OFFSET_X, NEW_WINDOW_OFFSET_Y);
            } else {
                w.setLocation(pos);
                return; // found a suitable location
            }
        }

        // base location does not work, try going backwards
        pos.setLocation(basePos);
        // Starts again from the base position and moves up-left, stopping at the top-left screen
        // edge as well.
        while (pos.x >= 0 &&
               pos.y >= 0 &&
               pos.x+window.width <= screen.width &&
               pos.y+window.height <= screen.height)
        {
            if (isLocationCloseToExistingWindow(pos, w)) {
                pos.translate(-NEW_WINDOW_OFFSET_X, -NEW_WINDOW_OFFSET_Y);
            } else {
                w.setLocation(pos);
                return; // found a suitable location
            }
        }

        // give it one more try
        for (int x = 0; x+window.width <= screen.width; x += NEW_WINDOW_OFFSET_X) {
            pos.x = x;
            pos.y = 0;
            while (pos.x+window.width <= screen.width &&
                   pos.y+window.height <= screen.height)
            {
                if (isLocationCloseToExistingWindow(pos, w)) {
                    pos.translate(NEW_WINDOW_OFFSET_X, NEW_WINDOW_OFFSET_Y);
                } else {
                    w.setLocation(pos);
                    return; // found a suitable location
                }
            }
        }

        // all else failed, just stick it at top-left
        w.setLocation(0, 0);
    }

    /**
     * Reads straight from the profile file into a fresh set, so it sees only values already
     * written to disk, not changes still waiting in the archiver.
     */
    public static String getAppPropertyStatic(String name) {
        PropertySet pset = new PropertySet();
        loadPrefsFile(pset, getPrefsFile());
        return pset.getStringValue(name);
    }

    /**
     * Loads, changes and saves the whole file without touching any running instance's in-memory
     * prefs.
     */
    public static void setAppPropertyStatic(String prop, String val) {
        PropertySet pset = new PropertySet();
        loadPrefsFile(pset, getPrefsFile());
        pset.setValue(prop, val);
        savePrefsFile(pset, getPrefsFile());
    }

    private void loadPrefs() {
        loadPrefsFile(prefs, getPrefsFile());
    }

    /**
     * A missing file is not an error, and pset keeps its defaults.
     */
    private static void loadPrefsFile(PropertySet pset, File f) {
        if (f.exists()) {
            if (Trace.isVerbose())
                Trace.Debug.println("loading settings from "+f.getName());
            pset.load(f, true);
        } else {
            if (Trace.isVerbose())
                Trace.Debug.println("profile "+f.getName()+" does not exist");
        }
    }

    private void savePrefs() {
        savePrefsFile(prefs, getPrefsFile());
    }

    private static void savePrefsFile(PropertySet pset, File f) {
        if (Trace.isVerbose())
            Trace.Debug.println("loading settings from "+f.getName());
        pset.save(f, "Theme application preferences");
    }

    private static String getResString(int key) {
        return Resources.getString(RES_CLASS, key);
    }

    private static char getResChar(int key) {
        return Resources.getChar(RES_CLASS, key);
    }

    private static Icon getResIcon(int key) {
        return Resources.getIcon(RES_CLASS, key);
    }

    /**
     * The start time is reset once the splash is shown, so the minimum splash time counts from its
     * appearance. checkSingleInstance may end the process before any window exists.
     */
    public static void main(String[] args) {

        ThemeRegistration.checkRegistration();
        long start = System.currentTimeMillis();

        boolean splash = Utils.getSystemProperty(SYSPROP_SPLASH_SCREEN, true);
        JWindow splashWindow = null;
        RemoteProtocol remote = null;

        if (gEnforceSingleInstance) {
            remote = checkSingleInstance(args, splash);
        }

        if (splash && splashWindow == null) {
            Icon icon = getResIcon(RES_APP_SPLASH_IMAGE);
            splashWindow = AppUtils.showSplashScreen(icon);
            start = System.currentTimeMillis();
        }

        // build the full GUI later on the event thread, after the splash screen is up
        SwingUtilities.invokeLater(new Start(args, remote, splashWindow, start));
    }

    /**
     * Active only when a logon id is set and single-instance mode is on. Under a registry lock, it
     * looks for a service with the same logon id and connects to it. If none is found, it starts
     * its own server and registers it. With a connection, it sends the arguments and exits;
     * otherwise it returns its RemoteProtocol, or null.
     */
    private static RemoteProtocol checkSingleInstance(String[] args, boolean splash) {
        RemoteProtocol remote = null;
        String logonID = Utils.getSystemProperty(SYSPROP_LOGON_ID, null);
        if (logonID != null && Utils.getSystemProperty(SYSPROP_SINGLE_INSTANCE, false)) {
            XRpcRegistry xreg = null;
            boolean done = false;
            boolean locked = false;
            try {
                Trace.Debug.println("logon ID is "+logonID);
                Trace.Debug.println("connecting to XRPC registry");
                xreg = new XRpcRegistryClient();
                // locked is kept so that the finally block can release the registry lock if an
                // exception happens before the normal unlock.
                locked = xreg.lock(XRPC_PROTOCOL_NAME);

                XRpcClient client = null;
                XRpcRegistry.ServiceInfo[] services = xreg.listServices(XRPC_PROTOCOL_NAME);
                for (int i = 0; i < services.length; i++) {
                    Properties serviceProps = services[i].getProperties();
                    String id = serviceProps.getProperty(XRPC_PROP_LOGON_ID);
                    if (logonID.equals(id)) {
                        String host = services[i].getHost();
                        int port = services[i].getPort();
                        Trace.Debug.println("other instance at port "+port);
                        try {
                            client = XRpcClient.connect(host, port);
                        } catch (IOException x) {
                            Trace.printStackTrace(x);
                        }
                        // Stops at the first matching service even if connecting failed; a null
                        // client then leads this instance to start and register its own server.
                        break;
                    }
                }

                if (client == null) {
                    XRpcServer server = new XRpcServer();
                    remote = new RemoteProtocol(xreg);
                    server.addProtocol(remote);
                    server.start();
                    int port = server.getServerPort();
                    Properties props = new Properties();
                    props.setProperty(XRPC_PROP_LOGON_ID, logonID);
                    Trace.Debug.println("running XRPC server at port "+port);
                    xreg.registerService(XRPC_PROTOCOL_NAME, null, port, props);
                }

                xreg.unlock();

                if (client != null) {
                    // With no arguments, params stays null, and the receiving instance's Open
                    // leaves its file list null, which makes openFiles show a blank theme.
                    XRpcDataElement[] params = null;
                    if (args.length > 0) {
                        XRpcDataArray param = new XRpcDataArray();
                        param.setName(XRPC_METHOD_OPEN_FILES);
                        for (int k = 0; k < args.length; k++) {
                            param.addElement(new XRpcString(args[k]));
                        }
                        params = new XRpcDataElement[] { param };
                    }
                    Trace.Debug.println("invoking other instance");
                    client.invoke(XRPC_PROTOCOL_NAME, XRPC_METHOD_OPEN, params);
                    done = true;
                }
            } catch (IOException x) {
                // silently accept connection failures
            } catch (Exception x) {
                Trace.printStackTrace(x);
            } finally {
                if (xreg != null) {
                    if (locked) {
                        try {
                            xreg.unlock();
                        } catch (Exception x) {
                        }
                    }
                    // The registry session is closed only when handing off; otherwise it stays
                    // open for RemoteProtocol, which closes it when the last window closes.
                    if (done) {
                        xreg.close();
                    }
                }
            }

            if (done) {
                Trace.Debug.println("sent arguments via XRPC, exiting");
                System.exit(0);
            }
        }

        return remote;
    }

    /**
     * Builds the options page bound to ps: an optional language combo box whose values are
     * language codes such as "en", and a three-column field for the recent-file maximum with its
     * labels.
     */
    private static class OptionsPage extends PropPagePanel {
        OptionsPage(PropertySet ps) {
            super(new BorderLayout(), getResString(RES_OPT_TITLE));
            setToolTip(getResString(RES_OPT_TOOLTIP));

            JComponent langCB = null;
            ResourceLabel langText = null;
            boolean lang = Utils.getSystemProperty(SYSPROP_LANG_SELECT, false);
            if (lang) {
                String[] labels = new String[LOCALES.length];
                String[] values = new String[LOCALES.length];
                for (int i = 0; i < LOCALES.length; i++) {
                    labels[i] = getResString(RES_LOCALE_FIRST+i);
                    values[i] = LOCALES[i].getLanguage();
                }
                langCB = PropertyEditors.createComboBox(ps.getProperty(LANGUAGE_PROP), labels, values);
                langText = new ResourceLabel(RES_CLASS, RES_OPT_LOCALE_LABEL);
                langText.setMnemonicResource(RES_OPT_LOCALE_LABEL_MNEM);
                langText.setLabelFor(langCB);
            }

            JComponent maxEditor = PropertyEditors.createTextField(ps, MAX_RECENT_FILES_PROP, 3);
            ResourceLabel maxText = new ResourceLabel(RES_CLASS, RES_OPT_MAX_RECENT_LABEL);
            maxText.setMnemonicResource(RES_OPT_MAX_RECENT_LABEL_MNEM);
            maxText.setLabelFor(maxEditor);

            ResourceLabel maxText2 = new ResourceLabel(RES_CLASS, RES_OPT_MAX_RECENT_LABEL_2);
            JComponent maxPanel = GUI.createLeftRow(maxEditor, maxText2);

            if (lang) {
                add(GUI.createRowPanel(new Component[] { langText, langCB, maxText, maxPanel, null }), BorderLayout.CENTER);
            } else {
                add(GUI.createRowPanel(new Component[] { maxText, maxPanel, null }), BorderLayout.CENTER);
            }
        }

        private static class Factory implements PropPageFactory {
            public PropPage createPropertyPage(PropertySet ps) {
                return new OptionsPage(ps);
            }
        }

        /**
         * Shared instance returned by getAppPages.
         */
        static final PropPageFactory FACTORY = new Factory();
    }

    /**
     * Keeps its value in the object rather than in the set. setValue turns null or negative values
     * into 5 and caps values above 10, so -1 becomes 5 and 25 becomes 10.
     */
    private class MaxRecentFilesProp extends AppProperty {
        private Integer defaultValue = new Integer(DEFAULT_RECENT_FILES);
        private Integer currentValue = defaultValue;

        MaxRecentFilesProp() {
            super(MAX_RECENT_FILES_PROP, Integer.class, true);
        }

        public Object getValue() {
            return currentValue;
        }

        public void setValue(Object value) {
            Integer newValue = (Integer)value;
            if (newValue != null && newValue.intValue() >= 0) {
                // clamp to the allowed maximum
                if (newValue.intValue() > MAX_RECENT_FILES) {
                    newValue = new Integer(MAX_RECENT_FILES);
                }
            } else {
                newValue = defaultValue;
            }

            if (!Utils.equals(currentValue, newValue)) {
                Integer oldValue = currentValue;
                currentValue = newValue;
                // After notifying listeners, it trims the stored recent list to the new maximum;
                // for example, lowering it to 2 with [a,b,c] stores [a,b].
                firePropertyChange(oldValue, newValue);

                // if there are more than max recent files, purge the older ones
                String[] files = getRecentFiles();
                int max = currentValue.intValue();
                if (files != null && files.length > max) {
                    String[] newFiles = new String[max];
                    System.arraycopy(files, 0, newFiles, 0, max);
                    prefs.setValue(RECENT_FILES_PROP, newFiles);
                }
            }
        }
    }

    /**
     * The value is always the JVM default locale's language, not a stored field. Setting it
     * changes Locale.setDefault for the whole JVM.
     */
    private class LanguageProp extends AppProperty {
        LanguageProp() {
            super(LANGUAGE_PROP, String.class, true);
        }

        public Object getValue() {
            return Locale.getDefault().getLanguage();
        }

        public void setValue(Object value) {
            // A non-String value, including null, selects the default locale's language code.
            if (!(value instanceof String)) {
                value = DEFAULT_LOCALE.getLanguage();
            }
            Object oldValue = getValue();
            if (!Utils.equals(value, oldValue)) {
                Locale locale = null;
                for (int i = 0; i < LOCALES.length; i++) {
                    if (LOCALES[i].getLanguage().equals(value)) {
                        locale = LOCALES[i];
                        break;
                    }
                }
                // An unknown code still becomes a locale with no country, so any language string
                // is accepted.
                if (locale == null) {
                    locale = new Locale((String)value, "");
                }
                Locale.setDefault(locale);
                firePropertyChange(oldValue, value);
            }
        }
    }

    /**
     * The value is read from UIManager each time. setValue applies a class name, or the system
     * look and feel for non-String values, and a failed switch is only traced.
     */
    private class LookAndFeelProp extends AppProperty {
        LookAndFeelProp() {
            super(LOOK_AND_FEEL_PROP, String.class, true);
            UIManager.addPropertyChangeListener(new UIManagerListener());
        }

        public Object getValue() {
            return UIManager.getLookAndFeel().getClass().getName();
        }

        public void setValue(Object value) {
            String lookAndFeelClass;
            if (value instanceof String) {
                lookAndFeelClass = (String)value;
            } else {
                lookAndFeelClass = UIManager.getSystemLookAndFeelClassName();
            }
            try {
                UIManager.setLookAndFeel(lookAndFeelClass);
            } catch (Throwable x) {
                Trace.printStackTrace(x);
            }
        }

        /**
         * Change events come from UIManager rather than setValue, so a look-and-feel change made
         * anywhere in the program is reported to this property's listeners.
         */
        private class UIManagerListener implements PropertyChangeListener {
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getPropertyName().equals("lookAndFeel")) {
                    firePropertyChange(e.getOldValue(), e.getNewValue());
                }
            }
        }
    }

    /**
     * Listeners live in the application's shared PropertyChangeSupport, keyed by property name.
     * Firing does nothing until one is registered and skips equal old and new values.
     */
    private abstract class AppProperty extends PropertySet.BasicProperty {
        protected AppProperty(String name, Class type, boolean archive) {
            super(name, type, archive);
        }

        public void addPropertyChangeListener(PropertyChangeListener l) {
            getPropertyChangeSupport().addPropertyChangeListener(getName(), l);
        }

        public void removePropertyChangeListener(PropertyChangeListener l) {
            if (pcs != null) {
                pcs.removePropertyChangeListener(getName(), l);
            }
        }

        public void firePropertyChange(Object oldValue, Object newValue) {
            if (pcs != null) {
                if (!Utils.equals(oldValue, newValue)) {
                    String name = getName();
                    if (pcs.hasListeners(name)) {
                        pcs.firePropertyChange(new PropertyChangeEvent(this, name, oldValue, newValue));
                    }
                }
            }
        }
    }

    /**
     * Debounces profile writes. Each change restarts a 2-second one-shot timer, and the first
     * change of a burst sets a deadline 30 seconds later. A change arriving after that deadline
     * queues a write on the event thread instead of restarting the timer. For example, with
     * changes every second, the timer never fires, and the first change after about 30 seconds
     * triggers the write.
     */
    private static class ProfileArchiver implements PropertySetListener, Settings.Archiver, ActionListener, Runnable {
        private static int MIN_SAVE_DELAY = 2000; // 2 seconds
        private static int MAX_SAVE_DELAY = 30000; // 30 seconds
        private File profile;
        private PropertySet prefs;
        private boolean savePending = false;
        private long mustSaveTime = 0;
        private Timer timer;
        ProfileArchiver(PropertySet ps, File file) {
            prefs = ps;
            profile = file;
            timer = new Timer(MIN_SAVE_DELAY, this);
            timer.setCoalesce(true);
            timer.setRepeats(false);
        }

        public void propertySetAdded(PropertySet ps, String path) {
            saveProfile();
        }

        public void propertySetRemoved(PropertySet parent, PropertySet child, String path) {
            saveProfile();
        }

        public void propertyAdded(PropertySet ps, String path) {
            saveProfile();
        }

        public void propertyRemoved(PropertySet ps, Property property, String path) {
            saveProfile();
        }

        public void propertySetChanged(PropertySet ps) {
            saveProfile();
        }

        /**
         * With immediately true, the timer is stopped, and the write runs now on the event thread
         * or is queued once from any other thread. With false, it behaves like an ordinary change.
         */
        public synchronized void archive(boolean immediately) {
            if (immediately) {
                timer.stop();
                if (SwingUtilities.isEventDispatchThread()) {
                    run();
                } else {
                    if (!savePending) {
                        savePending = true;
                        SwingUtilities.invokeLater(this);
                    }
                }
            } else {
                saveProfile();
            }
        }

        /**
         * While a queued write is pending, further changes are absorbed into it instead of
         * restarting the timer.
         */
        private synchronized void saveProfile() {
            if (!savePending) {
                timer.stop();
                long now = System.currentTimeMillis();
                if (mustSaveTime > 0 && now >= mustSaveTime) {
                    savePending = true;
                    SwingUtilities.invokeLater(this);
                } else {
                    if (mustSaveTime == 0) {
                        mustSaveTime = now + MAX_SAVE_DELAY;
                    }
                    timer.restart();
                }
            }
        }

        /**
         * Clearing the deadline makes the next change start a fresh 30-second window.
         */
        private void writeProfile() {
            mustSaveTime = 0;
            if (Trace.isVerbose()) {
                 Trace.Debug.println("writing "+profile);
            }
            prefs.save(profile, getTitle()+" profile");
        }

        /**
         * Clears the pending flag before writing, so a change made during the write schedules
         * another save.
         */
        public void run() {
            savePending = false;
            writeProfile();
        }

        public void actionPerformed(ActionEvent e) {
            writeProfile();
        }
    }

    /**
     * Served by this instance's XRPC server, which starts before the application exists. It also
     * holds the registry session opened by checkSingleInstance.
     */
    private static class RemoteProtocol implements XRpcProtocol {
        private XRpcRegistry xrpcRegistry;
        private ThemeApp app;

        RemoteProtocol(XRpcRegistry xrpcRegistry) {
            this.xrpcRegistry = xrpcRegistry;
        }

        public String getName() {
            return XRPC_PROTOCOL_NAME;
        }

        public String getDescription() {
            return getTitle();
        }

        public String getVendor() {
            return "ExampleVendor";
        }

        public String getVendorURL() {
            return "http://www.vendor.example/";
        }

        public String getProtocolURL() {
            return null;
        }

        public int getMajorVersion() {
            return 1;
        }

        public int getMinorVersion() {
            return 0;
        }

        void close() {
            xrpcRegistry.close();
        }

        /**
         * notifyAll wakes any getMethod call that was waiting for the application; it must be
         * called while holding this object's lock.
         */
        synchronized void setApp(ThemeApp app) {
            this.app = app;
            notifyAll();
        }

        /**
         * Waits on this object through Utils.waitFor while no application is attached. Only "open"
         * is supported, and each call gets a new Open, so concurrent requests do not share a file
         * list.
         */
        public synchronized XRpcMethod getMethod(String name) {
            if (app == null) {
                Utils.waitFor(this);
            }
            if (XRPC_METHOD_OPEN.equals(name)) {
                return new Open();
            }
            return null;
        }

        private class Open implements XRpcMethod, Runnable {
            private String[] files;

            /**
             * Collects the String elements of the first ARRAY argument named "files", skipping
             * other element types and other arguments. The actual opening is queued to the Swing
             * event thread, and the call returns null.
             */
            public XRpcDataElement invoke(XRpcDataElement[] args) {
                Trace.Debug.println("received open command via XRPC");
                List list = null;
                for (int i = 0; i < args.length; i++) {
                    XRpcDataElement arg = args[i];
                    if (arg.getDataType() == XRpcDataType.ARRAY) {
                        String name = arg.getAttributeValue(XRpcAttr.NAME);
                        if (XRPC_METHOD_OPEN_FILES.equals(name)) {
                            XRpcDataArray array = (XRpcDataArray)args[i];
                            int n = array.getElementCount();
                            for (int k = 0; k < n; k++) {
                                XRpcDataElement e = array.getDataElement(k);
                                if (e instanceof XRpcString) {
                                    String file = ((XRpcString)e).getString();
                                    if (list == null) {
                                        // The list is sized to the elements remaining when the
                                        // first string is found.
                                        list = new ArrayList(n-k);
                                    }
                                    list.add(file);
                                }
                            }
                            break;
                        }
                    }
                }
                if (list != null) {
                    files = (String[])list.toArray(new String[list.size()]);
                }
                SwingUtilities.invokeLater(this);
                return null;
            }

            /**
             * files stays null when no list arrived, so openFiles shows a blank theme.
             */
            public void run() {
                app.openFiles(files);
            }
        }
    }

    /**
     * Runs on the event thread. It builds the application, exits with status 1 after an error
     * dialog if that throws, and then removes the splash no earlier than MIN_SPLASH_TIME after it
     * appeared.
     */
    private static class Start implements Runnable, ActionListener {
        private String[] files;
        private JWindow splash;
        private RemoteProtocol remote;
        private long splashRemoveTime;

        Start(String[] files, RemoteProtocol remote, JWindow splash, long splashStart) {
            this.files = files;
            this.splash = splash;
            this.remote = remote;
            // splashStart is the time the splash appeared, or main's start time when there is no
            // splash.
            splashRemoveTime = splashStart+MIN_SPLASH_TIME;
        }

        public void actionPerformed(ActionEvent e) {
            Trace.Debug.println("timer expired, removing the splash screen");
            splash.dispose();
        }

        public void run() {
            try {
                new ThemeApp(files, remote);
            } catch (Throwable x) {
                Trace.printStackTrace(x);
                GUI.error(null, getResString(RES_MSG_CANNOT_START), getTitle());
                System.exit(1);
            }
            if (splash != null) {
                long now = System.currentTimeMillis();
                if (now >= splashRemoveTime) {
                    Trace.Debug.println("getting rid of the splash screen");
                    splash.dispose();
                } else {
                    // Keeps the splash for the remaining time; for example, an application ready
                    // 1200 ms after the splash appeared leaves an 800 ms one-shot timer.
                    int delay = (int)(splashRemoveTime-now);
                    Timer timer = new Timer(delay, this);
                    timer.setRepeats(false);
                    timer.start();
                    Trace.Debug.println("keeping the splash screen on for "+delay+" milliseconds");
                }
            }
        }
    }
}
