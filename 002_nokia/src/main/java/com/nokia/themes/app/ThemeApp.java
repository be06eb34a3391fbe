package com.nokia.themes.app;

import com.nokia.themes.Theme;
import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeDeviceFactory;
import com.nokia.themes.util.ResourceLabel;
import com.nokia.themes.util.ResourceString;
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
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
   Nokia S40 Theme Studio application.
*/
public class ThemeApp
{
    // Number of pixels along X and Y to move each new window opened

    private static final int NEW_WINDOW_OFFSET_X = 14;
    /**
     * The pixel step used when placing new windows. It is also the distance at which two windows
     * count as overlapping.
     */
    private static final int NEW_WINDOW_OFFSET_Y = 22;

    private static final int DEFAULT_RECENT_FILES = 5;
    /**
     * The upper bound enforced by MaxRecentFilesProp.
     */
    private static final int MAX_RECENT_FILES = 10;
    /**
     * The minimum splash display time, in milliseconds.
     */
    private static final int MIN_SPLASH_TIME = 2000;

    // Locales supported

    private static Locale ENGLISH = Locale.ENGLISH;
    private static Locale RUSSIAN = new Locale("ru", "");
    private static Locale LOCALES [] = {ENGLISH, RUSSIAN};
    private static Locale DEFAULT_LOCALE = Locale.ENGLISH;

    // Resources

    private static final Class RES_CLASS = ThemeApp.class;

    private static final int RES_APP_VERSION = 0;
    private static final int RES_APP_TITLE = 1;
    private static final int RES_APP_SPLASH_IMAGE = 2;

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

    // Extra documentation file names

    public static final String RELEASE_NOTES = "S40_TS_1_2_ReleaseNotes.txt";
    public static final String USER_GUIDE = "S40_TS_1_2_Users_Guide.pdf";
    public static final String DEVICE_HINTS_FILE = "S40_TS_Handset_Guidelines.pdf";
    public static final String FEEDBACK_URL = "http://www.forum.nokia.com/feedback";
    public static final String THEME_SUFFIX = ".nth";

    // Automation properties as system properties

    /** System property for the user's home directory. */
    static final String SYSPROP_USER_HOME = "user.home";

    /** Boolean system property which enables language selection. */
    static final String SYSPROP_LANG_SELECT = "nokia.themes.langselect";

    /** Boolean system property for controlling whether the splash screen is displayed. */
    static final String SYSPROP_SPLASH_SCREEN = "nokia.themes.splash-screen";

    /** Boolean system property for specifying whether only one instance of
        Theme Studio can run concurrently. */
    static final String SYSPROP_SINGLE_INSTANCE = "nokia.themes.single-instance";

    /** System property specifying a logon ID. */
    static final String SYSPROP_LOGON_ID = "nokia.themes.logon-id";

    /** System property for the installation directory. */
    static final String SYSPROP_INSTALL_DIR = "nokia.themes.install.dir";

    /** Prefix for all application related system properties. */
    static final String SYSPROP_APP = "nokia.themes.app.";

    /** System property for the text viewer application. */
    static final String SYSPROP_APP_TXT = SYSPROP_APP + "txt";

    /** System property for the PDF viewer application. */
    static final String SYSPROP_APP_PDF = SYSPROP_APP + "pdf";

    /** System property for the HMTL viewer application. */
    static final String SYSPROP_APP_HTML = SYSPROP_APP + "html";

    // Preferences strings

    private static final String PREFS_FILE = "themeStudio.prefs";
    private static final String PREFS_DIR1 = "Application Data";
    private static final String PREFS_DIR2 = "Nokia";
    private static final String PREFS_DIR3 = "Tools";
    static final String LANGUAGE_PROP = "language";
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

    static final String WINDOW_KEY = "window.";
    static final String DEVICE_KEY = "device.";

    // XRPC related constants

    private static final String XRPC_PROTOCOL_NAME = "nokia.S40Themes";
    private static final String XRPC_PROP_LOGON_ID = "logon-id";
    private static final String XRPC_METHOD_OPEN = "open";
    /**
     * This is the name of the array parameter of the open method, not a separate method.
     */
    private static final String XRPC_METHOD_OPEN_FILES = "files";

    // Members

    /** Application properties. */
    private PropertySet prefs;
    /** Location of the user profile file. */
    private static File prefsFile;
    /** Maintain references to opened windows. */
    private List windowList = new ArrayList();
    /** Used for supporting property change events for application properties. */
    private PropertyChangeSupport pcs;
    /** Object saving the profile automatically. */
    private ProfileArchiver archiver;
    /** Maximum number of recent files to remember in the File menu. */
    private int maxRecentFiles = DEFAULT_RECENT_FILES;
    /** Remote procedure call protocol. */
    private RemoteProtocol remoteProtocol;
    /** Array representing devices that have been loaded. */
    private ThemeDevice [] deviceList = null;

    /*
       Constructor.
       ============
    */
    private ThemeApp(String[] arguments, RemoteProtocol remoteProtocol)
    {
        // Hands this instance to the protocol first, so that remote calls waiting in getMethod can
        // proceed. Open.run is queued with invokeLater, and this constructor itself runs on the
        // event thread, so a forwarded open only executes after construction has finished.
        if (remoteProtocol != null) {
            remoteProtocol.setApp(this);
        }
        // Asychronous remote protocol handle

        this.remoteProtocol = remoteProtocol;

        try {
            // The system look and feel is only the starting point, and LookAndFeelProp can replace
            // it. A failure is only traced, and startup continues with the current look and feel.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Throwable t) {
            Trace.printStackTrace(t);
        }

        // Initialize application preferences

        prefs = new PropertySet();
        // The application-level properties are registered before the profile is loaded, so loaded
        // values can be applied through their setValue methods.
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

        // Load the preferences

        loadPrefs();

        // Install an archiver which will save the profile when
        // applications preferences are modified

        archiver = new ProfileArchiver(prefs, getPrefsFile());
        // The archiver is attached only after loadPrefs. Loading the profile therefore does not
        // schedule a save, but every later change does, including the device sets added below.
        prefs.addPropertySetListener(archiver);

        // Support device-specific preference settings

        ThemeDevice [] devices = getDeviceList();

        // Must run after loadPrefs, because addDeviceSettings looks for values saved under each
        // device ID.
        for (int i = 0; i < devices.length; i++)
        {
            addDeviceSettings(devices[i]);
        }

        // Load and handle the theme files.

        openFiles(arguments);
    }

    /*
       ----------------------------------------------
       * Public and package-protected instance methods
       ----------------------------------------------
    */

    /*
       Open the themes files specified as arguments.
    */
    private void openFiles(String [] files)
    {
        // Holds the last window that opened successfully. It serves as the parent for error
        // dialogs about the files that follow.
        ThemeWindow last = null;

        if (files != null && files.length > 0)
        {
            for (int i = 0; i < files.length; i++)
            {
                ThemeWindow tmp = openFile(last, files [i]);

                if (tmp != null) last = tmp;
            }
        }
        // When no file opened, including when the file list is null or empty, a blank theme window
        // is opened so that at least one window exists.
        if (last == null)
        {
            // At least one open window is required
            createThemeWindow(getDeviceList() [0].createTheme()).setVisible(true);
        }
    }

    /*
       Open a single theme file.
    */
    private ThemeWindow openFile(ThemeWindow window, String file)
    {
        // Every file is loaded through the first device. Both this method and openFiles need the
        // device list to contain at least one entry.
        ThemeDevice device = getDeviceList() [0];
        File themeFile = new File(file);
        // This message is used when the path is an existing file that failed to load. Directories
        // and missing paths get their own messages.
        int ec = RES_OPEN_ERR_MSG;

        if (themeFile.exists() && themeFile.isFile())
        {
            try
            {
                // Open the file as a theme file in a new window

                InputStream in = new FileInputStream(themeFile);

                try
                {
                    Theme theme = device.loadTheme(in);

                    window = createThemeWindow(theme);
                    window.setFile(themeFile);
                    window.setVisible(true);
                    window.toFront();
                    return window;
                }
                finally
                {
                    // The stream is closed even when loading or creating the window throws. An
                    // exception from close is also caught and traced below.
                    in.close();
                }
            }
            catch (Exception e)
            {
                Trace.printStackTrace(e);
            }
        }
        else if (themeFile.isDirectory())
        {
            ec = RES_OPEN_ERR_DIR;
        }
        else
        {
            ec = RES_OPEN_ERR_NOT_FOUND;
        }
        // The error dialog names the absolute path and is parented to the previous window, which
        // may be null.
        GUI.error(
            window,
            StringUtils.format(getResString(ec), themeFile.getAbsolutePath()),
            getTitle());
        return null;
    }

    /*
       Create a new theme window containing the given theme.
    */
    private ThemeWindow createThemeWindow(Theme theme)
    {
        ThemeProject project = new ThemeProject(theme);
        ThemeWindow tw = new ThemeWindow(this, project);

        prefs.addPropertySet(WINDOW_KEY, tw.getProperties(), true);
        // Runs while the new window is not yet in windowList, so an earlier window is needed for
        // the window to be moved at all.
        selectInitialPosition(tw, tw.getLocation());
        return tw;
    }

    /*
       Add settings for a particular theme device.
    */
    private void addDeviceSettings(ThemeDevice device)
    {
        String id = device.getID();
        PropertySet deviceProps = device.getDeviceProperties();
        PropertySet settings = prefs.createPropertySet(DEVICE_KEY);
        PropertySet savedProps = settings.getPropertySet(id);

        // Values from the profile are copied onto the device's own property set. When nothing was
        // saved for this ID, the device keeps its defaults.
        if (savedProps != null)
        {
            deviceProps.applyValues(savedProps, true);
        }
        // The device's live set is then stored under its ID. Later edits to the device properties
        // are therefore what gets saved with the profile.
        settings.addPropertySet(id, deviceProps);
    }

    /*
       Get Theme Studio installation directory.
    */
    static File getInstallDir()
    {
        // When the property is unset, the path does not exist, or it is not a directory, the
        // current directory is used instead.
        String installDirStr = Utils.getSystemProperty(SYSPROP_INSTALL_DIR, null);

        if (installDirStr == null)
        {
            Trace.Warning.println("install dir unknown, using current dir");

            // No installation dir has been provided

            installDirStr = ".";
        }

        // Check that the installation dir is valid

        File installDir = new File(installDirStr);

        if (installDir.exists())
        {
            // The installation dir exist

            if (installDir.isDirectory())
            {
                // The installation dir is a directory, this is reasonable

                return installDir;
            }
            Trace.Warning.println(installDir + "is not a dir, using current dir");
        }
        else
        {
            Trace.Warning.println(installDir + "does not exist, using current dir");
        }
        return new File(".");
    }

    /*
       Return the application title string.
    */
    static String getTitle()
    {
        return getResString(RES_APP_TITLE);
    }

    /*
       Return the application version string.
    */
    static String getVersion()
    {
        return getResString(RES_APP_VERSION);
    }

    /*
       Return the file that stores all user preferences.
    */
    private static File getPrefsFile()
    {
        // The path is worked out once and then cached for all later calls.
        if (prefsFile == null)
        {
            File preferenceDir;
            String userHome = System.getProperty(SYSPROP_USER_HOME, ".");

            if (userHome == null) userHome = ".";
            preferenceDir = new File(userHome);
            preferenceDir = getDir(preferenceDir, PREFS_DIR1);
            preferenceDir = getDir(preferenceDir, PREFS_DIR2);
            preferenceDir = getDir(preferenceDir, PREFS_DIR3);
            // If any of the three nested directories cannot be created, the file is placed
            // directly in the home directory.
            if (preferenceDir == null) preferenceDir = new File(userHome);
            prefsFile = new File(preferenceDir, PREFS_FILE);
        }
        return prefsFile;
    }

    /*
       Return a sub directory of a certain directory, creating the subdirectory
       if necessary.
    */
    private static File getDir(File dir, String subDir)
    {
        // A null from a failed earlier level passes straight through, so the caller sees a single
        // null.
        if (dir == null) return null;

        File sub = new File(dir, subDir);

        if (!sub.exists() && !sub.isHidden())
        {
            if (sub.mkdir())
            {
                return sub;
            }
            // A subdirectory that cannot be created yields null rather than a path that does not
            // exist.
            return null;
        }
        return sub;
    }

    /**
       Return application preferences.

       @return application properties.
    */
    PropertySet getAppProperties()
    {
        return prefs;
    }

    /**
       Get an application-level property.

       @param name property name
       @return property or <b>null</b> if it doesn't exist
    */
    Property getAppProperty(String name)
    {
        return prefs.getProperty(name);
    }

    /**
       Return the value of a certain boolean property. If the property is unknown,
       the default value is returned.

       @param name property name
       @param defaultValue default value.
    */
    boolean getAppProperty(String name, boolean defaultValue)
    {
        return prefs.getBooleanValue(name, defaultValue);
    }

    /*
       Accessor methods for different application preferences.
    */
    Property getLookAndFeelProp()
    {
        return getAppProperty(LOOK_AND_FEEL_PROP);
    }

    Property getLanguageProp()
    {
        return getAppProperty(LANGUAGE_PROP);
    }

    /**
        Returns the property change support object which can be used for
        adding property change listeners for the application properties.

        @return property change support objbect
    */
    private PropertyChangeSupport getPropertyChangeSupport()
    {
        // The support object is created on first use. It is created when the first listener is
        // added.
        if (pcs == null)
        {
            synchronized (this)
            {
                if (pcs == null)
                {
                    pcs = new PropertyChangeSupport(this);
                }
            }
        }
        return pcs;
    }

    /**
       Application-level preference pages.
    */
    PropPageFactory [] getAppPages()
    {
        return new PropPageFactory []
            {
                OptionsPage.FACTORY,
            };
    }

    /*
       Utility methods for accessing data.
    */
    ThemeDevice [] getDeviceList()
    {
        if (deviceList == null)
        {
            deviceList = ThemeDeviceFactory.getDeviceList();
        }
        return deviceList;
    }

    /*
       Edit the application settings.
    */
    void editSettings(ThemeWindow window)
    {
        String title = getResString(RES_PREFS_TITLE);

        window.getSettings().edit(window, title, prefs, archiver);
    }

    /*
       Managing the list of recently opened files.
       ===========================================
    */

    /**
       Returns the maximum number of recently opened files that are to be remembered
       in the File menu.
    */
    private int getMaxRecentFiles()
    {
        return prefs.getIntValue(MAX_RECENT_FILES_PROP, DEFAULT_RECENT_FILES);
    }

    /**
       Returns a list of recently opened files.

       @return recent files or <b>null</b> if no files have been opened yet
    */
    String [] getRecentFiles()
    {
        // Any stored value that is not a String array is treated as no history.
        Object value = prefs.getValue(RECENT_FILES_PROP);

        if (value instanceof String [])
        {
            String [] files = (String []) value;

            // Callers get a copy, or null when the list is empty.
            if (files.length > 0) return (String []) files.clone();
        }
        return null;
    }

    /**
       Adds a file to the list of recently opened files.

       @param file recently opened file.
    */
    void addRecentFile(File file)
        throws CloneNotSupportedException
    {
        addRecentFile(file.getAbsolutePath());
    }

    /**
       Adds a new file name to the list of recently opened files.

       @param path path of the newly opened file
    */
    void addRecentFile(String path)
        throws CloneNotSupportedException
    {
        // max comes from MaxRecentFilesProp, so it always lies between 0 and MAX_RECENT_FILES.
        int max = getMaxRecentFiles();
        String [] recentFiles = (String [])
            prefs.getValue(RECENT_FILES_PROP);

        if (recentFiles != null && recentFiles.length > 0)
        {
            // Other files exist

            int ix = ArrayUtils.indexOf(recentFiles, path);

            // Example: the list is [a, b, c] and c is reopened, so ix = 2. Shifting entries 0..1
            // down gives [a, a, b], and setting [0] below gives [c, a, b]. When ix == 0 the order
            // already holds, and nothing is shifted.
            if (ix > 0)
            {
                // Move other files so that the recent file gets added first

                recentFiles = (String []) recentFiles.clone();
                for (int i = ix; i > 0; i--)
                {
                    recentFiles [i] = recentFiles [i - 1];
                }
            }
            else if (ix < 0)
            {
                // Create an array that is large enough to contain the newly
                // opened file

                if (recentFiles.length < max)
                {
                    // Example: max = 5 and the list is [a, b]. This produces [null, a, b], and
                    // setting [0] below gives [d, a, b].
                    String [] tmpArray = new String [recentFiles.length + 1];

                    for (int i = 0; i < recentFiles.length; i++)
                    {
                        tmpArray [i + 1] = recentFiles [i];
                    }
                    recentFiles = tmpArray;
                }
                else
                {
                    // Example: max = 3 and the list is [a, b, c]. This produces [null, a, b], and
                    // then [d, a, b]. The oldest entry is dropped.
                    String [] tmpArray = new String [max];

                    // This will discard the last opened file

                    for (int i = 1; i < max; i++)
                    {
                        tmpArray [i] = recentFiles [i - 1];
                    }
                    recentFiles = tmpArray;
                }
            }
            // The recently opened file is now in [0]
            recentFiles [0] = path;

            // Make sure that the array is not larger then maximum allowed
            if (recentFiles.length > max)
            {
                // This trims a list that is longer than the current max, which can happen after
                // max was lowered. For example, with 5 entries and max 3, only the 3 most recent
                // are kept.
                String [] tmpArray = new String [max];

                System.arraycopy(recentFiles, 0, tmpArray, 0, max);
                recentFiles = tmpArray;
            }
        }
        else if (max > 0)
        {
            // This will be the first recently opened file

            recentFiles = new String [] {path};
        }
        // With an empty list and max == 0, the stored value is written back unchanged.
        prefs.setValue(RECENT_FILES_PROP, recentFiles);
    }

    /**
       Removed a file from a list of recently opened files.

       @param file the file to be removed.
    */
    void removeRecentFile(File file)
    {
        removeRecentFile(file.getAbsolutePath());
    }

    /**
       Removed a file from a list of recently opened files.

       @param path path of the file to be removed.
    */
    void removeRecentFile(String path)
    {
        String [] recentFiles = (String [])
            prefs.getValue(RECENT_FILES_PROP);

        if (recentFiles != null && recentFiles.length > 0)
        {
            // Remove from a list without distupting the list order

            recentFiles = (String []) ArrayUtils.remove(recentFiles, path);
            prefs.setValue(RECENT_FILES_PROP, recentFiles);
        }
    }

    /*
       Window opened and closed.
       =========================
    */

    /**
       This method is caled whenever a window is opened. The main purpose is to
       add the window's properties so that they can be saved.

       @param window <code>ThemeWindow</code> that opened.
    */
    void windowOpened(ThemeWindow window)
    {
        // Only one window's properties are stored under WINDOW_KEY, namely those of the first
        // window opened.
        if (windowList.isEmpty())
        {
            // The first window opened; its properties get saved

            prefs.addPropertySet(WINDOW_KEY, window.getProperties(), false);
        }
        windowList.add(window);
    }

    /**
       This method is called when a window closes. When the last window
       closes the profile is saved and the application exits; otherwise the
       properties of a remaining window are saved instead.

       @param window Theme window that closed.
    */
    void windowClosed(ThemeWindow window)
    {
        windowList.remove(window);
        if (windowList.isEmpty())
        {
            // Writes any change still waiting on the quiet timer, because System.exit below ends
            // the process before that timer could fire.
            archiver.archive(true);

            // Close the asynchronous remote procedure call protocol

            if (remoteProtocol != null)
            {
                remoteProtocol.close();
            }

            // Terminate the process

            System.exit(0);
        }
        else
        {
            // When a window closes and others remain, the first remaining window becomes the one
            // whose properties are stored.
            ThemeWindow other = (ThemeWindow) windowList.get(0);

            prefs.addPropertySet(WINDOW_KEY, other.getProperties(), false);
        }
    }

    /*
       Positioning new windows.
       ========================
    */

    private boolean isLocationCloseToExistingWindow(Point p, Window exclude)
    {
        Iterator it = windowList.iterator();

        while (it.hasNext())
        {
            Window w = (Window) it.next();

            if (w != exclude)
            {
                Point pw = w.getLocation();

                // Windows count as overlapping only when they are less than 14 px apart
                // horizontally and less than 22 px apart vertically. A window moved by one full
                // translate step is therefore clear of the window it started on.
                if (Math.abs(pw.x - p.x) < NEW_WINDOW_OFFSET_X &&
                    Math.abs(pw.y - p.y) < NEW_WINDOW_OFFSET_Y)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Places w so that it does not sit within one offset step of any other window. The first
     * window, or a window that is not yet listed, keeps the position it was given.
     */
    void selectInitialPosition(Window w, Point wp)
    {
        if (windowList.isEmpty()) return;

        Dimension wd = w.getSize();
        Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
        Point p = (Point) wp.clone();

        // First pass: step down and to the right from the requested point in (14, 22) px steps,
        // for as long as the window still fits on the screen.
        while (p.x + wd.width <= sd.width && p.y + wd.height <= sd.height)
        {
            if (!isLocationCloseToExistingWindow(p, w))
            {
                w.setLocation(p);
                return;
            }
            p.translate(NEW_WINDOW_OFFSET_X, NEW_WINDOW_OFFSET_Y);
        }
        // Try again from the original position but this time moving
        // up and to the left

        p.setLocation(wp);
        // Second pass: step up and to the left from the same point. Negative coordinates are also
        // rejected here.
        while (p.x >= 0 && p.y >= 0 && p.x + wd.width <= sd.width &&
            p.y + wd.height <= sd.height)
        {
            if (!isLocationCloseToExistingWindow(p, w))
            {
                w.setLocation(p);
                return;
            }
            p.translate(-NEW_WINDOW_OFFSET_X, -NEW_WINDOW_OFFSET_Y);

        }
        // Third pass: for each x across the top edge, in 14 px steps, walk a diagonal down and to
        // the right.
        for (int i = 0; i + wd.width <= sd.width;
            i += NEW_WINDOW_OFFSET_X)
        {
            p.x = i;
            p.y = 0;
            while (p.x + wd.width <= sd.width && p.y + wd.height <= sd.height)
            {
                if (!isLocationCloseToExistingWindow(p, w))
                {
                    w.setLocation(p);
                    return;
                }
                p.translate(NEW_WINDOW_OFFSET_X,NEW_WINDOW_OFFSET_Y);
            }
        }
        // When every position that fits is taken, the window is placed at the top-left corner
        // regardless.
        w.setLocation(0, 0);
    }

    /*
       ---------------------------------------------
       * Static public methods
       ---------------------------------------------
    */

    /**
        Returns the default value of the specified application-level property by
        reading it from the user's profile.

        @param name name of the application-level property.
        @return  default value of the application-level property
        or <b>null</b> if no such property exists.
    */
    public static String getAppPropertyStatic(String name)
    {
        // Reads a fresh copy of the profile file. It does not use the preferences held by a
        // running instance.
        PropertySet prefs = new PropertySet();

        loadPrefsFile(prefs, getPrefsFile());
        return prefs.getStringValue(name);
    }

    /**
        Sets the default value of the specified application-level property.

        @param name name of the application-level property.
        @param value default value of the application level property.
    */
      public static void setAppPropertyStatic(String name, String value)
    {
        PropertySet prefs = new PropertySet();

        loadPrefsFile(prefs, getPrefsFile());
        prefs.setValue(name, value);
        savePrefsFile(prefs, getPrefsFile());
    }

    /*
       ---------------------------------------------
       Program start and preferences file handling
       ---------------------------------------------
    */

    private void loadPrefs()
    {
        loadPrefsFile(prefs, getPrefsFile());
    }

    private static void loadPrefsFile(PropertySet prefs, File prefsFile)
    {
        if (prefsFile.exists())
        {
            if (Trace.isVerbose())
            {
                Trace.Debug.println("loading settings from " + prefsFile.getName());
            }
            prefs.load(prefsFile, true);
        }
        else if (Trace.isVerbose())
        {
            Trace.Debug.println("profile " + prefsFile.getName() + " does not exist");
        }
    }

    /**
        Saves the current application preferences to the user's profile
        directory.
    */
    private void savePrefs()
    {
        savePrefsFile(prefs, getPrefsFile());
    }

    private static void savePrefsFile(PropertySet prefs, File prefsFile)
    {
        if (Trace.isVerbose())
        {
            Trace.Debug.println("loading settings from " + prefsFile.getName());
        }
        prefs.save(prefsFile, "Theme application preferences");
    }

    /**
       Gives a resource string.

       @param id application resource ID.
       @return a resource string.
    */
    private static String getResString(int id)
    {
        return Resources.getString(RES_CLASS, id);
    }

    /**
       Gives a resource character.

       @param id application resource ID.
       @return a resource character.
    */
    private static char getResChar(int id)
    {
        return Resources.getChar(RES_CLASS, id);
    }

    /**
       Gives a resource icon.

       @param id application resource ID.
       @return a resource icon.
    */
    private static Icon getResIcon(int id)
    {
        return Resources.getIcon(RES_CLASS, id);
    }

    /**
       Main function of the application. In single-instance mode the arguments
       may be forwarded to an already running instance; otherwise the splash
       screen is shown and the main window is opened.
    */
    public static void main(String [] args)
    {
        // Validate registration state

        ThemeRegistration.checkRegistration();

        // Start an application timer

        long now = System.currentTimeMillis();
        // The splash screen is shown unless the system property turns it off.
        boolean showSplash = Utils.getSystemProperty(SYSPROP_SPLASH_SCREEN, true);
        JWindow splash = null; // Splash screen
        RemoteProtocol remoteProtocol = null;

        // Regardless of whether running single-instance mode is enabled
        // there must logon ID available in order to enable interaction
        // with other instances of the Theme Studio if there are any
        // running

        String logonId = Utils.getSystemProperty(SYSPROP_LOGON_ID, null);

        // Check whether running single instance mode has been selected.

        if (logonId != null &&
            Utils.getSystemProperty(SYSPROP_SINGLE_INSTANCE, false))
        {
            XRpcRegistry xrpcRegistry = null;
            boolean exitAfterForwarding = false;
            boolean locked = false;

            try
            {
                Trace.Debug.println("logon ID is " + logonId);

                // Running is single-instance mode. The first step is to
                // check whether another instance of the Theme Studio
                // is running, i.e. whether it has registered itself
                // as an XRPC service

                Trace.Debug.println("connecting to XRPC registry");
                xrpcRegistry = new XRpcRegistryClient();
                // The registry lock is held from listing services until registering this one. Two
                // instances started together therefore cannot both find no peer and both become
                // the server.
                locked = xrpcRegistry.lock(XRPC_PROTOCOL_NAME);

                // Look for instances that use this same logon ID.

                XRpcClient xrpcClient = null;
                XRpcRegistry.ServiceInfo [] services = xrpcRegistry.listServices(XRPC_PROTOCOL_NAME);

                for (int i = 0; i < services.length; i++)
                {
                    if (logonId.equals(services [i].getProperties().getProperty(XRPC_PROP_LOGON_ID)))
                    {
                        // Yes, we have a Theme Studio with this logon ID

                        String host = services [i].getHost();
                        int port = services [i].getPort();

                        Trace.Debug.println("other instance at port " + port);

                        // Connect to the service

                        try
                        {
                            xrpcClient = XRpcClient.connect(host, port);
                        }
                        catch (IOException ioe)
                        {
                            Trace.printStackTrace(ioe);
                        }
                        // Only the first service with a matching logon ID is tried. If connecting
                        // to it fails, xrpcClient stays null and this process becomes the server
                        // itself.
                        break;
                    }
                }
                if (xrpcClient == null)
                {
                    if (showSplash)
                    {
                        // Show a splash screen
                        splash = AppUtils.showSplashScreen(getResIcon(RES_APP_SPLASH_IMAGE));
                        // The clock is restarted when the splash actually appears, so time spent
                        // in the registry does not count toward the minimum display time.
                        now = System.currentTimeMillis();
                    }
                    // An XRPC client could not be created. This is the first instance that
                    // runs with this logon ID. Start an XRPC service by first creating a server.

                    XRpcServer xrpcServer = new XRpcServer();

                    // Create a protocol implementation that will process all incoming calls. It
                    // is passed the registry client so that it can close it on exit.

                    remoteProtocol = new RemoteProtocol(xrpcRegistry);
                    // The protocol keeps the registry client open for the life of the application
                    // and closes it in RemoteProtocol.close when the last window closes.
                    xrpcServer.addProtocol(remoteProtocol);

                    // Start the server

                    xrpcServer.start();

                    // Register the newly started service with the port number

                    int xrpcServerPort = xrpcServer.getServerPort();
                    Properties props = new Properties();

                    props.setProperty(XRPC_PROP_LOGON_ID, logonId);
                    Trace.Debug.println("running XRPC server at port " + xrpcServerPort);
                    xrpcRegistry.registerService(XRPC_PROTOCOL_NAME, null, xrpcServerPort, props);
                }
                // Releases the lock once this instance is registered or a peer was found. The
                // finally block also unlocks while locked is true, which covers exceptions thrown
                // before this point.
                xrpcRegistry.unlock();

                if (xrpcClient != null)
                {
                    // Invoke another instance with any command line arguments provided

                    XRpcDataElement [] params = null;

                    // Arguments are sent as one string array named "files", which is the form
                    // Open.invoke looks for.
                    if (args.length > 0)
                    {
                        // Arguments given, this will trigger opening the files
                        // in the other instance.

                        XRpcDataArray filesArray = new XRpcDataArray();

                        filesArray.setName(XRPC_METHOD_OPEN_FILES);
                        for (int i = 0; i < args.length; i++)
                        {
                            filesArray.addElement(new XRpcString(args [i]));
                        }
                        params = new XRpcDataElement [] {filesArray};
                    }
                    Trace.Debug.println("invoking other instance");
                    // Forwards the command line to the running instance. With no arguments params
                    // stays null, and the receiver then opens one blank theme window.
                    xrpcClient.invoke(XRPC_PROTOCOL_NAME, XRPC_METHOD_OPEN, params);
                    exitAfterForwarding = true;
                }
            }
            // I/O exceptions are interpreted as registry problems. If the
            // registry is not available then there is no problem; this just
            // means that we are the first (and only) application using
            // this logon ID to be running.
            catch (IOException ioe) { }
            catch (Exception e)
            {
                Trace.printStackTrace(e);
            }
            finally
            {
                if (xrpcRegistry != null)
                {
                    if (locked)
                    {
                        try { xrpcRegistry.unlock(); }
                        catch (Exception e) {}
                    }
                    if (exitAfterForwarding)
                    {
                        // The registry is closed here only when this process is about to exit
                        // after forwarding. Otherwise it is still held by remoteProtocol.
                        xrpcRegistry.close();
                    }
                }
            }
            if (exitAfterForwarding)
            {
                // The other Theme Studio has been notified of the command line
                // arguments. Just exit.

                Trace.Debug.println("sent arguments via XRPC, exiting");
                System.exit(0);
            }
        }

        // Show a splash screen before opening the window. The splash
        // screen will be removed after a certain delay.

        if (showSplash && splash == null)
        {
            splash = AppUtils.showSplashScreen(getResIcon(RES_APP_SPLASH_IMAGE));
            // The splash appears here only if the single-instance branch has not already shown it.
            now = System.currentTimeMillis();
        }

        // The following runnable handles automatically removing the splash screen
        // if necessary, and opening the window.

        SwingUtilities.invokeLater(
            new Start(args, remoteProtocol, splash, now));
    }

    /*
       --------------------------------
       * Startup
       --------------------------------
    */

    /**
        Opens the initial window and removes the splash screen once it has
        been shown long enough.
    */
    private static class Start implements Runnable, ActionListener
    {
        private String [] files;
        private JWindow splash;
        private RemoteProtocol remote;
        private long splashRemoveTime;

        Start(String [] files, RemoteProtocol remote, JWindow splash, long splashTime)
        {
            this.files = files;
            this.splash = splash;
            this.remote = remote;
            // Example: if the splash was shown at time t, it is removed no earlier than t + 2000
            // ms.
            splashRemoveTime = splashTime + MIN_SPLASH_TIME;
        }

        /**
            Invoked when the timer expires and the splash should be removed.
        */
        public void actionPerformed(ActionEvent e)
        {
            // Called by the one-shot timer started in run once the remaining splash time has
            // passed.
            Trace.Debug.println("timer expired, removing the splash screen");
            splash.dispose();
        }

        /**
            Starts the program.
        */
        public void run()
        {
            // Start the application

            try
            {
                new ThemeApp(files, remote);
            }
            catch (Throwable t)
            {
                // Cannot run the application

                Trace.printStackTrace(t);
                GUI.error(null, getResString(RES_MSG_CANNOT_START), getTitle());
                // A failed start ends the process with status 1, after the user has been told.
                System.exit(1);
            }

            // If a splash screen was displayed then it must be removed, but not
            // before it has been shown for the minimum time.

            if (splash != null)
            {
                long now = System.currentTimeMillis();

                // If the application took at least MIN_SPLASH_TIME to start, the splash is removed
                // at once. Otherwise a one-shot timer waits for the remainder.
                if (now >= splashRemoveTime)
                {
                    // We have spent enough time displaying the splash screen; it can be removed

                    Trace.Debug.println("getting rid of the splash screen");
                    splash.dispose();
                }
                else
                {
                    // The amount of time that the window must be shown before it can be removed

                    int delay = (int) (splashRemoveTime - now);
                    Timer timer = new Timer(delay, this);

                    timer.setRepeats(false);
                    timer.start();
                    Trace.Debug.println("keeping the splash screen on for " + delay + " milliseconds");
                }
            }
        }
    }

    /*
       --------------------------------
       * Remote protocol
       --------------------------------
    */

    /**
       XRPC protocol implementation.
    */
    private static class RemoteProtocol implements XRpcProtocol
    {
        private XRpcRegistry xrpcRegistry;
        private ThemeApp app;

        /**
           Creates a new remote procedure call protocol implementation.
        */
        RemoteProtocol(XRpcRegistry xrpcRegistry)
        {
            this.xrpcRegistry = xrpcRegistry;
        }

        /**
           Returns the name of the protocol.

           @return protocol name.
        */
        public String getName()
        {
            return XRPC_PROTOCOL_NAME;
        }

        /**
           Returns a short description of the protocol.

           @return protocol description, in this case the application name.
        */
        public String getDescription()
        {
            return ThemeApp.getTitle();
        }

        /**
           Returns the name of the protocol vendor.

           @return protocol vendor name.
        */
        public String getVendor()
        {
            return "Nokia";
        }

        /**
           Returns the vendor URL.

           @return vendor URL.
        */
        public String getVendorURL()
        {
            return "http://www.nokia.com/";
        }

        /**
           Returns a documentation related to the protocol.

           @return protocol documentation in the form of a URL or <b>null</b> if none is available
        */
        public String getProtocolURL()
        {
            return null;
        }

        /**
           Returns the protocol major version.

           @return protocol major version.
        */
        public int getMajorVersion()
        {
            return 1;
        }

        /**
           Returns the protocol minor version.

           @return protocol minor version.
        */
        public int getMinorVersion()
        {
            return 0;
        }

        /**
           Stops the registry client and thereby closes the connection
           used by that client.
        */
        void close()
        {
            xrpcRegistry.close();
        }

        /**
           Used for setting the application after it has been created.
        */
        synchronized void setApp(ThemeApp app)
        {
            this.app = app;
            notifyAll();
        }

        /**
           Returns an implementation for a particular method given its name. In this
           implementation only a single method, "open", is supported.

           @return method implementation, or <b>null</b> if method doesn't exist.
        */
        public synchronized XRpcMethod getMethod(String name)
        {
            // The XRPC server is started in main before the constructor runs later on the event
            // thread, so a call can arrive while app is still null. setApp's notifyAll on this
            // same monitor ends the wait once the application exists.
            if (app == null) // The other thread hasn't had time to start the application yet
            {
                Utils.waitFor(this);
            }
            if (XRPC_METHOD_OPEN.equals(name))
            {
                return new Open();
            }
            return null;
        }

        /**
           Implements the XRPC "open" method.
        */
        private class Open implements XRpcMethod, Runnable
        {
            private String [] files;

            /**
               Called when the XRPC method is ivoked.

               @param params method parameters
               @return <b>null</b>, because the method does not return any value.
            */
            public XRpcDataElement invoke(XRpcDataElement [] params)
            {
                Trace.Debug.println("received open command via XRPC");

                // Variables used for opening the files

                List files = null;

                // Check for parameters passed in the invocation. The only parameter expected
                // is a string array with name "files" (i.e. files to be opened).

                for (int i = 0; i < params.length; i++)
                {
                    XRpcDataElement elem = params [i];

                    // Only the first ARRAY parameter named "files" is read, and any parameters
                    // after it are ignored.
                    if (elem.getDataType() == XRpcDataType.ARRAY &&
                        XRPC_METHOD_OPEN_FILES.equals(elem.getAttributeValue(XRpcAttr.NAME)))
                    {
                        XRpcDataArray filesArray = (XRpcDataArray) params [i];
                        int len = filesArray.getElementCount();

                        for (int j = 0; j < len; j++)
                        {
                            elem = filesArray.getDataElement(j);
                            // Elements that are not strings are skipped.
                            if (elem instanceof XRpcString)
                            {
                                // A file will be opened

                                String s = ((XRpcString) elem).getString();

                                if (files == null)
                                {
                                    // The remaining element count gives an upper bound for the
                                    // list's capacity.
                                    files = new ArrayList(len - j);
                                }
                                files.add(s);
                            }
                        }
                        break;
                    }
                }
                // If any files are given then turn the array list into an array

                if (files != null)
                {
                    // When no file names were received, files stays null, and openFiles then opens
                    // a blank window.
                    this.files = (String [])
                        files.toArray(new String [files.size()]);
                }

                // Open the files in the Swing event thread.

                SwingUtilities.invokeLater(this);

                // This method does not return any data

                return null;
            }

            /**
               Runs in the event thread and makes the necessary calls to open the files
               given as arguments (if any).
            */
            public void run()
            {
                // Open any files given as arguments
                app.openFiles(files);
            }
        }
    }

    /*
       --------------------------------
       * Options page
       --------------------------------
    */

    /**
        Profile page implementation for Theme Studio. This is where the user can set
        "global" settings for the application.
    */
    private static class OptionsPage extends PropPagePanel
    {
        static final PropPageFactory FACTORY = new Factory();

        /**
           Creates a theme page loaded with "global" settings from the profile.

           @param pset profile from which to load the settings to the page.
        */
        OptionsPage(PropertySet pset)
        {
            // Create the panel and give it its title and tooltip

            super(new BorderLayout(), getResString(RES_OPT_TITLE));
            setToolTip(getResString(RES_OPT_TOOLTIP));

            // === Preferred look and feel
            // Get available look and feels and set up a combo box for choosing the
            // preferred look and feel.

            UIManager.LookAndFeelInfo [] info =
                UIManager.getInstalledLookAndFeels();
            String [] names = new String [info.length];
            String [] clsNames = new String [info.length];

            for (int i = 0; i < info.length; i++)
            {
                names [i] = info [i].getName();
                clsNames [i] = info [i].getClassName();
            }
            JComponent plafBox = PropertyEditors
                .createComboBox(pset.getProperty(LOOK_AND_FEEL_PROP), names, clsNames);

            // Set up the label associated with the combo box, optionally using
            // a keyboard mnemonic.

            ResourceLabel plafLabel =
                new ResourceLabel(RES_CLASS, RES_OPT_PLAF_LABEL);
            plafLabel.setMnemonicResource(RES_OPT_PLAF_LABEL_MNEM);
            plafLabel.setLabelFor(plafBox);

            // === Preferred default locale

            JComponent localeBox = null;
            ResourceLabel localeLabel = null;
            boolean langSelect = Utils.getSystemProperty(SYSPROP_LANG_SELECT, false);

            if (langSelect)
            {
                String [] localeNames = new String [LOCALES.length];
                String [] localeCodes = new String [LOCALES.length];

                for (int i = 0; i < LOCALES.length; i++)
                {
                    // The resource IDs from RES_LOCALE_FIRST onward must follow the order of
                    // LOCALES: 10 is English and 11 is Russian.
                    localeNames [i] = getResString(RES_LOCALE_FIRST + i);
                    localeCodes [i] = LOCALES [i].getLanguage();
                }
                localeBox = PropertyEditors
                    .createComboBox(pset.getProperty(LANGUAGE_PROP), localeNames, localeCodes);

                localeLabel =
                    new ResourceLabel(RES_CLASS, RES_OPT_LOCALE_LABEL);
                localeLabel.setMnemonicResource(RES_OPT_LOCALE_LABEL_MNEM);
                localeLabel.setLabelFor(localeBox);
            }

            // === Maximum number of recently opened files in the File menu

            JComponent maxRecentBox = PropertyEditors
                .createTextField(pset, MAX_RECENT_FILES_PROP, 3);

            ResourceLabel maxRecentLabel =
                new ResourceLabel(RES_CLASS, RES_OPT_MAX_RECENT_LABEL);
            maxRecentLabel.setMnemonicResource(RES_OPT_MAX_RECENT_LABEL_MNEM);
            maxRecentLabel.setLabelFor(maxRecentBox);

            JPanel maxRecentPanel = GUI.createLeftRow(maxRecentBox,
                new ResourceLabel(RES_CLASS, RES_OPT_MAX_RECENT_LABEL_2));

            // Show intro animation

            JComponent showAnimationBox = PropertyEditors
                    .createCheckBox(pset.getProperty(INTRO_ANIMATION_PROP),
                        new ResourceString(RES_CLASS, RES_SHOW_STARTUP_ANIMATION));

            // Layout. The locale box is only shown if the corresponding system property
            // is true. Default is false.

            if (langSelect)
            {
                // The row panel takes label and component pairs. The check box has no label, so
                // null fills its second slot.
                add(GUI.createRowPanel(new Component []
                    {
                        localeLabel, localeBox,
                        plafLabel, plafBox,
                        maxRecentLabel, maxRecentPanel,
                        showAnimationBox, null
                    }), BorderLayout.CENTER);
            }
            else
            {
                add(GUI.createRowPanel(new Component []
                    {
                        plafLabel, plafBox,
                        maxRecentLabel, maxRecentPanel,
                        showAnimationBox, null
                    }), BorderLayout.CENTER);
            }
        }

        /**
           This class is used for creating a new options page.
        */
        private static class Factory implements PropPageFactory
        {
            public PropPage createPropertyPage(PropertySet properties)
            {
                return new OptionsPage(properties);
            }
        }
    }

    /**
       Handles the maximum number of recently opened files property.
    */
    private class MaxRecentFilesProp extends AppProperty
    {
        private Integer defaultValue = new Integer(DEFAULT_RECENT_FILES);
        private Integer currentValue = defaultValue;

        MaxRecentFilesProp()
        {
            super(MAX_RECENT_FILES_PROP, Integer.class, true);
        }

        public Object getValue()
        {
            return currentValue;
        }

        public void setValue(Object value)
        {
            // The value is clamped. null or a negative number becomes DEFAULT_RECENT_FILES (5),
            // and a value above MAX_RECENT_FILES is reduced to it, so 25 becomes 10.
            Integer newValue = (Integer) value;

            // Validate the value

            if (newValue == null || newValue.intValue() < 0)
            {
                newValue = defaultValue;
            }
            else
            {
                if (newValue.intValue() > MAX_RECENT_FILES)
                {
                    newValue = new Integer(MAX_RECENT_FILES);
                }
            }
            // Check that a change will really be made

            if (!Utils.equals(currentValue, newValue))
            {
                Integer oldValue = currentValue;

                currentValue = newValue;
                // Listeners are notified before the stored recent-file list is trimmed.
                firePropertyChange(oldValue, newValue);

                // The old list of recent files may have to be cut down

                String [] recentFiles = getRecentFiles();
                int maxRecentFiles = currentValue.intValue();

                // Example: 7 remembered files and a new maximum of 4. The first 4 entries are
                // kept, and they are the most recently opened ones.
                if (recentFiles != null && recentFiles.length > maxRecentFiles)
                {
                    String [] tmpArray = new String [maxRecentFiles];

                    // This will discard the last opened files

                    System.arraycopy(recentFiles, 0, tmpArray, 0, tmpArray.length);
                    prefs.setValue(RECENT_FILES_PROP, tmpArray);
                }
            }
        }
    }

    /**
       This class represents the preferred locale for the application. It
       applies the new value and broadcasts property change events.
    */
    private class LanguageProp extends AppProperty
    {
        LanguageProp()
        {
            super(LANGUAGE_PROP, String.class, true);
        }

        public Object getValue()
        {
            // The value is not stored here. It is read back from the JVM default locale each time.
            return Locale.getDefault().getLanguage();
        }

        public void setValue(Object value)
        {
            if (!(value instanceof String))
            {
                // Anything other than a String resets the language to the default locale's code.
                value = DEFAULT_LOCALE.getLanguage();
            }
            Object oldValue = getValue();

            if (!Utils.equals(value, oldValue))
            {
                // A real change will be made; we better hunt for the
                // actual locale object, and if it is not known, then
                // just create a new one from the given language code.

                Locale newLocale = null;

                for (int i = 0; i < LOCALES.length; i++)
                {
                    if (LOCALES [i].getLanguage().equals(value))
                    {
                        newLocale = LOCALES [i];
                        break;
                    }
                }
                if (newLocale == null)
                {
                    // An unlisted language code still becomes a Locale, with an empty country.
                    newLocale = new Locale((String) value, "");
                }
                // Changes the default locale for the whole JVM.
                Locale.setDefault(newLocale);
                firePropertyChange(oldValue, value);
            }
        }
    }

    /**
       This class represents the preferred look and feel for the application. It
       applies the new value.
    */
    private class LookAndFeelProp extends AppProperty
    {
        LookAndFeelProp()
        {
            super(LOOK_AND_FEEL_PROP, String.class, true);
            UIManager.addPropertyChangeListener(new UIManagerListener());
        }

        public Object getValue()
        {
            // Reports the look and feel currently installed, not the last value passed to
            // setValue.
            return UIManager.getLookAndFeel().getClass().getName();
        }

        public void setValue(Object value)
        {
            String look;

            if (value instanceof String)
            {
                look = (String) value;
            }
            else
            {
                look = UIManager.getSystemLookAndFeelClassName();
            }
            try
            {
                // When this fails, the failure is only traced, and getValue keeps returning the
                // previous look and feel.
                UIManager.setLookAndFeel(look);
            }
            catch (Throwable t)
            {
                Trace.printStackTrace(t);
            }
        }

        private class UIManagerListener implements PropertyChangeListener
        {
            public void propertyChange(PropertyChangeEvent pce)
            {
                // Any look and feel change made through UIManager, from here or anywhere else, is
                // passed on to this property's listeners.
                if (pce.getPropertyName().equals("lookAndFeel"))
                {
                    LookAndFeelProp.this
                        .firePropertyChange(pce.getOldValue(), pce.getNewValue());
                }
            }
        }
    }

    /**
        Application property that fires property change events.
    */
    private abstract class AppProperty extends PropertySet.BasicProperty
    {
        protected AppProperty(String name, Class valueClass, boolean createPreset)
        {
            super(name, valueClass, createPreset);
        }

        public void addPropertyChangeListener(PropertyChangeListener l)
        {
            // All application properties share one PropertyChangeSupport, and listeners are keyed
            // by property name.
            getPropertyChangeSupport().addPropertyChangeListener(getName(), l);
        }

        public void removePropertyChangeListener(PropertyChangeListener l)
        {
            // A null pcs means no listener was ever added, so there is nothing to remove.
            if (pcs != null)
            {
                pcs.removePropertyChangeListener(getName(), l);
            }
        }

        public void firePropertyChange(Object oldValue, Object newValue)
        {
            // No event is fired before any listener exists, or when the old and new values are
            // equal.
            if (pcs != null && !Utils.equals(oldValue, newValue))
            {
                String propName = getName();

                if (pcs.hasListeners(propName))
                {
                    pcs.firePropertyChange(
                        new PropertyChangeEvent(this, propName, oldValue, newValue));
                }
            }
        }
    }

    /*
       Archives the profile automatically when things change.
    */
    private static class ProfileArchiver implements PropertySetListener,
        Settings.Archiver, ActionListener, Runnable
    {
        /** The amount of time to wait for change events. The save will be started only if
            this amount of time elapses between subsequent change events.*/
        private static int MIN_SAVE_DELAY = 2000;
        /** If the profile is changed constantly the data must be saved at latest by the time the
            maximum delay (in milliseconds) has passed. */
        private static int MAX_SAVE_DELAY = 30000;

        private File profile;
        private PropertySet prefs;
        private boolean savePending = false;
        private long mustSaveTime = 0;
        private Timer timer;

        ProfileArchiver(PropertySet prefs, File profile)
        {
            this.prefs = prefs;
            this.profile = profile;
            // This is a single-shot timer that saveProfile restarts on every change. The profile
            // is written only after MIN_SAVE_DELAY ms pass with no further change.
            timer = new Timer(MIN_SAVE_DELAY, this);
            timer.setCoalesce(true);
            timer.setRepeats(false);
        }

        public void propertySetAdded(PropertySet addedSet, String path)
        {
            saveProfile();
        }

        public void propertySetRemoved(PropertySet removedSet, PropertySet parent, String path)
        {
            saveProfile();
        }

        public void propertyAdded(PropertySet changedSet, String name)
        {
            saveProfile();
        }

        public void propertyRemoved(PropertySet parent, Property removedProp, String name)
        {
            saveProfile();
        }

        public void propertySetChanged(PropertySet changedSet)
        {
            saveProfile();
        }

        /**
            Saves the profile without the usual delay, or schedules a delayed
            save.

            @param wait if <b>true</b> then saves immediately (or as soon as the
            event thread gets to it), otherwise schedules a delayed save.
        */
        public synchronized void archive(boolean wait)
        {
            if (wait)
            {
                // Stop the timer and execute the runnable directly, or cause
                // it to be invoked immediately

                timer.stop();
                // On the event thread the profile is written synchronously, before archive
                // returns. From other threads the write is queued once, and savePending keeps it
                // from being queued twice.
                if (SwingUtilities.isEventDispatchThread())
                {
                    run();
                }
                else if (!savePending)
                {
                    savePending = true;
                    SwingUtilities.invokeLater(this);
                }
            }
            else
            {
                saveProfile();
            }
        }

        /*
            Initiate or re-initiate profile saving.
        */
        private synchronized void saveProfile()
        {
            // While a save is already queued on the event thread, further changes neither restart
            // the timer nor queue another save. The queued write saves the state as it is when it
            // runs.
            if (!savePending)
            {
                timer.stop();

                long now = System.currentTimeMillis();

                // This is the upper bound for a profile that keeps changing. For example, if the
                // first change comes at t=0 and changes then arrive every second, the 2000 ms
                // timer never fires, and the save is queued at the first change at or after
                // t=30000.
                if (mustSaveTime > 0 && now >= mustSaveTime)
                {
                    // This is our last chance to save the profile

                    savePending = true;
                    SwingUtilities.invokeLater(this);
                }
                else
                {
                    if (mustSaveTime == 0)
                    {
                        // The deadline is set only by the first change after a write. Later
                        // changes restart the quiet timer but never move the deadline.
                        mustSaveTime = now + MAX_SAVE_DELAY;
                    }
                    timer.restart();
                }
            }
        }

        private void writeProfile()
        {
            // Clears the deadline so that the next change starts a new MAX_SAVE_DELAY window.
            mustSaveTime = 0;
            if (Trace.isVerbose())
            {
                Trace.Debug.println("writing " + profile);
            }
            prefs.save(profile, getTitle() + " profile");
        }

        public void run()
        {
            savePending = false;
            writeProfile();
        }

        /**
            Saves the profile when preferences have been modified. The save is performed only
            if the timer expires with no further changes reported.
        */
        public void actionPerformed(ActionEvent e)
        {
            writeProfile();
        }
    }
}
