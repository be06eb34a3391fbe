package com.nokia.themes.app;

import com.nokia.themes.Theme;
import com.nokia.themes.ThemeDataFile;
import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeDeviceFactory;
import com.nokia.themes.ThemeEditor;
import com.nokia.themes.ThemeScreen;
import com.nokia.themes.ThemeView;
import com.nokia.themes.ThemeViewListener;
import com.nokia.themes.util.Animation;
import com.nokia.themes.util.DeviceDeployer;
import com.nokia.themes.util.ResourceAction;
import com.nokia.themes.util.Resources;
import com.nokia.themes.util.Settings;
import com.nokia.wtk.util.FrameProperties;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.PropertySetAdapter;
import com.nokia.wtk.util.PropertySetListener;
import com.nokia.wtk.util.StringUtils;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;
import com.nokia.wtk.util.gui.GUI;
import com.nokia.wtk.util.gui.IconBorder;
import com.nokia.wtk.util.gui.LightBevelBorder;
import com.nokia.wtk.util.gui.PropPage;
import com.nokia.wtk.util.gui.PropPageFactory;
import com.nokia.wtk.util.gui.SolidBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableColumn;

/**
 * The main window for application.
 */
class ThemeWindow extends JFrame implements Borders {
    //----------------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------------

    /**
     * Internal zoom level to display all screens at full size
     */
    private static final int MAX_SCREENS_ZOOM = 0;

    /**
     * Specifies the key to the window property that controls
     * whether to show all screens of the theme.
     */
    private static final String PROP_ALLSCREEN_VIEW = "show-all-screens";

    /**
     * Specifies the key to the window property that controls
     * whether to show the panel that displays specific screen items.
     */
    private static final String PROP_OPTSCREEN_PANEL = "show-screen-panel";

    /**
     * Specifies the key to the window property that controls
     * whether to show the device selector.
     */
    private static final String PROP_DEVICE_SWITCH = "show-device-switch";

    /**
     * Specifies the key to the window property that
     * records whether some theme elements are stored in clipboard.
     */
    private static final String PROP_COPY_BUFFER = "copy-buffer-has-content";

    /**
     * Specifies the key to the window property that
     * records the current zoom level.
     */
    private static final String PROP_ZOOM = "zoom";
    /**
     * Specifies the key to the window property that
     * controls Bill of Materials panel.
     */
    private static final String PROP_BOM = "bill-of-matl";

    /**
     * Specifies the key to the window property that
     * controls visibility of SDK panel.
     */
    private static final String PROP_SDK_PANEL = "sdk-panel";

    /**
     * Specifies the application property for window size
     */
    static final String PROP_WINDOW_SIZE = "window-size";

    /**
     * Specifies the application property for window location
     */
    static final String PROP_WINDOW_LOCATION = "window-location";

    //
    // Resources
    //

    /**
     * The window icon
     */
    private static final int RES_FRAME_ICON = 0;

    /**
     * Exit confirmation question
     */
    private static final int RES_EXIT_QUESTION = 1;

    /**
     * Save message
     */
    private static final int RES_SAVE_QUESTION = 2;

    /**
     * Open Theme file dialog title
     */
    private static final int RES_OPEN_FILE_TITLE = 3;

    /**
     * Open Theme file dialog button label
     */
    private static final int RES_OPEN_FILE_LABEL = 4;

    /**
     * Error message when theme file cannot be opened
     */
    private static final int RES_OPEN_ERR_MSG = 5;

    /**
     * Save Theme file dialog title
     */
    private static final int RES_SAVE_FILE_TITLE = 6;

    /**
     * Save Theme file dialog button label
     */
    private static final int RES_SAVE_FILE_LABEL = 7;

    /**
     * Error message when theme file cannot be saved
     */
    private static final int RES_SAVE_ERR_MSG = 8;

    /**
     * Message about an overwrite
     */
    private static final int RES_OVERWRITE_MSG = 9;

    /**
     * Message to save in general
     */
    private static final int RES_SAVE_THEME_MSG = 10;

    /**
     * Message to save file
     */
    private static final int RES_SAVE_FILE_MSG = 11;

    /**
     * Multiple views are selected
     */
    private static final int RES_MULTIPLE_VIEWS_MSG = 12;

    /**
     * Prompt for choosing a handset when file is loaded.
     */
    private static final int RES_SELECT_HANDSET_MSG = 13;

    /**
     * Unpack Theme to directory dialog title
     */
    private static final int RES_UNPACK_TITLE = 14;

    /**
     * Unpack Theme to directory dialog button label
     */
    private static final int RES_UNPACK_LABEL = 15;

    /**
     * Error message when not a directory
     */
    private static final int RES_UNPACK_NOT_DIRECTORY = 16;

    /**
     * Unpack Theme verification message
     */
    private static final int RES_UNPACK_VERIFY_MSG = 17;

    /**
     * Bill of Materials panel title
     */
    private static final int RES_BOM_TITLE = 18;

    /**
     * File menu title resource id
     */
    private static final int RES_FILE_MENU_NAME = 100;

    /**
     * File menu mnemonic resource id
     */
    private static final int RES_FILE_MENU_MNEMONIC = 101;

    /**
     * File new action name resource id
     */
    private static final int RES_FILE_NEW_ACTION_NAME = 102;

    /**
     * File new action Mnemonic resource id
     */
    private static final int RES_FILE_NEW_ACTION_MNEMONIC = 103;

    /**
     * File new action icon resource id
     */
    private static final int RES_FILE_NEW_ACTION_ICON = 104;

    /**
     * Open theme action name resource id
     */
    private static final int RES_OPEN_THEME_ACTION_NAME = 105;

    /**
     * Open theme action mnemonic resource id
     */
    private static final int RES_OPEN_THEME_ACTION_MNEMONIC = 106;

    /**
     * Open theme action icon resource id
     */
    private static final int RES_OPEN_THEME_ACTION_ICON = 107;

    /**
     * Save Theme action name resource id
     */
    private static final int RES_SAVE_THEME_ACTION_NAME = 108;

    /**
     * Save Theme action mnemonic resource id
     */
    private static final int RES_SAVE_THEME_ACTION_MNEMONIC = 109;

    /**
     * Save Theme action icon resource id
     */
    private static final int RES_SAVE_THEME_ACTION_ICON = 110;

    /**
     * Save Theme As action name resource id
     */
    private static final int RES_SAVE_AS_ACTION_NAME = 111;

    /**
     * Save Theme As action mnemonic resource id
     */
    private static final int RES_SAVE_AS_ACTION_MNEMONIC = 112;

    /**
     * Save Theme As action icon resource id
     */
    private static final int RES_SAVE_AS_ACTION_ICON = 113;

    /**
     * Exit action name resource id
     */
    private static final int RES_EXIT_ACTION_NAME = 114;

    /**
     * Exit action mnemonic resource id
     */
    private static final int RES_EXIT_ACTION_MNEMONIC = 115;

    /**
     * Exit action icon resource id
     */
    private static final int RES_EXIT_ACTION_ICON = 116;

    /**
     * Deploy action name resource id
     */
    private static final int RES_DEPLOY_ACTION_NAME = 117;

    /**
     * Deploy action mnemonic resource id
     */
    private static final int RES_DEPLOY_ACTION_MNEMONIC = 118;

    /**
     * Deploy action icon resource id
     */
    private static final int RES_DEPLOY_ACTION_ICON = 119;

    /**
     * Unpack action name resource id
     */
    private static final int RES_UNPACK_ACTION_NAME = 120;

    /**
     * Unpack action mnemonic resource id
     */
    private static final int RES_UNPACK_ACTION_MNEMONIC = 121;

    /**
     * Edit menu title resource id
     */
    private static final int RES_EDIT_MENU_NAME = 200;

    /**
     * Edit menu mnemonic resource id
     */
    private static final int RES_EDIT_MENU_MNEMONIC = 201;

    /**
     * Theme copy action name resource id
     */
    private static final int RES_THEME_COPY_ACTION_NAME = 202;

    /**
     * Theme copy action mnemonic resource id
     */
    private static final int RES_THEME_COPY_ACTION_MNEMONIC = 203;

    /**
     * Theme paste action name resource id
     */
    private static final int RES_THEME_PASTE_ACTION_NAME = 204;

    /**
     * Theme paste action mnemonic resource id
     */
    private static final int RES_THEME_PASTE_ACTION_MNEMONIC = 205;

    /**
     * Theme duplicate action name resource id
     */
    private static final int RES_THEME_DUP_ACTION_NAME = 206;

    /**
     * Theme duplicate action mnemonic resource id
     */
    private static final int RES_THEME_DUP_ACTION_MNEMONIC = 207;

    /**
     * View menu title resource id
     */
    private static final int RES_VIEW_MENU_NAME = 300;

    /**
     * View menu mnemonic resource id
     */
    private static final int RES_VIEW_MENU_MNEMONIC = 301;

    /**
     * Screen view action name resource id
     */
    private static final int RES_VIEW_SCREEN_VIEW_ACTION_NAME = 302;

    /**
     * Screen view action mnemonic resource id
     */
    private static final int RES_VIEW_SCREEN_VIEW_ACTION_MNEMONIC = 303;

    /**
     * Screen panel action name resource id
     */
    private static final int RES_VIEW_SCREEN_PANEL_ACTION_NAME = 304;

    /**
     * Screen panel action mnemonic resource id
     */
    private static final int RES_VIEW_SCREEN_PANEL_ACTION_MNEMONIC = 305;

    /**
     * More views action name resource id
     */
    private static final int RES_VIEW_MORE_VIEWS_ACTION_NAME = 306;

    /**
     * More views action mnemonic resource id
     */
    private static final int RES_VIEW_MORE_VIEWS_ACTION_MNEMONIC = 307;

    /**
     * Zoom menu name resource id
     */
    private static final int RES_VIEW_ZOOM_MENU_NAME = 308;

    /**
     * Zoom menu mnemonic resource id
     */
    private static final int RES_VIEW_ZOOM_MENU_MNEMONIC = 309;

    /**
     * 1X zoom menu item name resource id
     */
    private static final int RES_VIEW_1X_NAME = 310;

    /**
     * 1X zoom menu item mnemonic resource id
     */
    private static final int RES_VIEW_1X_MNEMONIC = 311;

    /**
     * 2X zoom menu item name resource id
     */
    private static final int RES_VIEW_2X_NAME = 312;

    /**
     * 2X zoom menu item mnemonic resource id
     */
    private static final int RES_VIEW_2X_MNEMONIC = 313;

    /**
     * 3X zoom menu item name resource id
     */
    private static final int RES_VIEW_3X_NAME = 314;

    /**
     * 3X zoom menu item mnemonic resource id
     */
    private static final int RES_VIEW_3X_MNEMONIC = 315;

    /**
     * Preferences icon resource id
     */
    private static final int RES_OPTIONS_ACTION_ICON = 316;

    /**
     * Preferences name resource id
     */
    private static final int RES_OPTIONS_ACTION_NAME = 317;

    /**
     * Preferences mnemonic resource id
     */
    private static final int RES_OPTIONS_ACTION_MNEMONIC = 318;

    /**
     * Hide Screens name resource id
     */
    private static final int RES_HIDE_SCREENS_ACTION_NAME = 319;

    /**
     * Hide Screens mnemonic resource id
     */
    private static final int RES_HIDE_SCREENS_ACTION_MNEMONIC = 320;

    /**
     * Show device switching panel name resource id
     */
    private static final int RES_VIEW_DEVICE_SWITCH_ACTION_NAME = 321;

    /**
     * Show device switching panel mnemonic resource id
     */
    private static final int RES_VIEW_DEVICE_SWITCH_ACTION_MNEMONIC = 322;

    /**
     * Show Bill Of Materials action name resource id
     */
    private static final int RES_VIEW_BOM_ACTION_NAME = 323;

    /**
     * Show Bill Of Materials action mnemonic resource id
     */
    private static final int RES_VIEW_BOM_ACTION_MNEMONIC = 324;

    /**
     * Show SDK panel action name resource id
     */
    private static final int RES_VIEW_SDK_ACTION_NAME = 325;

    /**
     * Show SDK panel action mnemonic resource id
     */
    private static final int RES_VIEW_SDK_ACTION_MNEMONIC = 326;

    /**
     * Message to display if user wants to deploy theme
     * but no handsets are connected.
     */
    private static final int RES_SDK_NONE_ACTIVE_MESSAGE = 327;

    /**
     * Help menu title resource id
     */
    private static final int RES_HELP_MENU_NAME = 400;

    /**
     * Help menu mnemonic resource id
     */
    private static final int RES_HELP_MENU_MNEMONIC = 401;

    /**
     * Release Notes icon resource id
     */
    private static final int RES_RELEASE_NOTES_ACTION_ICON = 402;

    /**
     * Release Notes name resource id
     */
    private static final int RES_RELEASE_NOTES_ACTION_NAME = 403;

    /**
     * Release Notes mnemonic resource id
     */
    private static final int RES_RELEASE_NOTES_ACTION_MNEMONIC = 404;

    /**
     * User Guide icon resource id
     */
    private static final int RES_USER_GUIDE_ACTION_ICON = 405;

    /**
     * User Guide name resource id
     */
    private static final int RES_USER_GUIDE_ACTION_NAME = 406;

    /**
     * User Guide mnemonic resource id
     */
    private static final int RES_USER_GUIDE_ACTION_MNEMONIC = 407;

    /**
     * About action icon resource id
     */
    private static final int RES_ABOUT_ACTION_ICON = 408;

    /**
     * About action name resource id
     */
    private static final int RES_ABOUT_ACTION_NAME = 409;

    /**
     * About action mnemonic resource id
     */
    private static final int RES_ABOUT_ACTION_MNEMONIC = 410;

    /**
     * About dialog title resource id
     */
    private static final int RES_ABOUT_TITLE = 411;

    /**
     * About dialog text resource id
     */
    private static final int RES_ABOUT_TEXT = 412;

    /**
     * About image (on top) resource id
     */
    private static final int RES_ABOUT_TOP = 413;

    /**
     * About image (on left-top) resource id
     */
    private static final int RES_ABOUT_LEFT_TOP = 414;

    /**
     * About image (on left-bottom) resource id
     */
    private static final int RES_ABOUT_LEFT_BOTTOM = 415;

    /**
     * About Close button name resource id
     */
    private static final int RES_ABOUT_OK = 416;

    /**
     * Feedback action icon resource id
     */
    private static final int RES_FEEDBACK_ACTION_ICON = 417;

    /**
     * Feedback action name resource id
     */
    private static final int RES_FEEDBACK_ACTION_NAME = 418;

    /**
     * Feedback action mnemonic resource id
     */
    private static final int RES_FEEDBACK_ACTION_MNEMONIC = 419;

    /**
     * Device Hints action icon resource id
     */
    private static final int RES_DEVICE_HINTS_ACTION_ICON = 420;

    /**
     * Device Hints action name resource id
     */
    private static final int RES_DEVICE_HINTS_ACTION_NAME = 421;

    /**
     * Device Hints action mnemonic resource id
     */
    private static final int RES_DEVICE_HINTS_ACTION_MNEMONIC = 422;

    /**
     * Register action icon resource id
     */
    private static final int RES_REGISTER_ACTION_ICON = 423;

    /**
     * Register action name resource id
     */
    private static final int RES_REGISTER_ACTION_NAME = 424;

    /**
     * Register action mnemonic resource id
     */
    private static final int RES_REGISTER_ACTION_MNEMONIC = 425;

    /**
     * Screens menu resource id
     */
    private static final int RES_SCREENS_MENU_NAME = 500;

    /**
     * Screens menu mnemonic resource id
     */
    private static final int RES_SCREENS_MENU_MNEMONIC = 501;

    /**
     * Vertical bar tile image resource id
     */
    private static final int RES_VERTICAL_BAR_TILE = 600;

    /**
     * Vertical bar down image resource id
     */
    private static final int RES_VERTICAL_BAR_DOWN = 601;

    /**
     * Label on zoom tool bar
     */
    private static final int RES_TOOLBAR_ZOOM_LABEL = 602;

    /**
     * Label on size tool bar
     */
    private static final int RES_TOOLBAR_SIZE_LABEL = 603;
    /**
     * Logo icon
     */
    private static final int RES_NOKIA_ICON = 604;

    /**
     * Bill of Materials Total label
     */
    private static final int RES_BOM_TOTAL_LABEL = 605;

    /**
     * The offset between frames
     */
    private static final int NEW_FRAME_OFFSET = 20;

    /**
     * Gap between buttons in toolbar
     */
    private static final Dimension TOOLBAR_SEP_GAP = new Dimension(20, 1);

    /**
     * Background color of selected device button
     */
    private static final Color SELECTED_COLOR = UIManager.getColor("Button.background").brighter();

    /**
     * Normal background color of device buttons
     */
    private static final Color UNSELECTED_COLOR = UIManager.getColor("Button.background");

    /**
     * Default size
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(800, 600);

    /**
     * Default location
     */
    private static final Point DEFAULT_LOCATION = new Point(0, 0);

    // Resource properties
    private static final Class RES_CLASS = ThemeWindow.class;
    /**
     * F5 toggles the all-screens panel. The same key stroke is the accelerator of the View menu
     * check item and of the HideScreensAction built for every all-screens panel.
     */
    private static final KeyStroke SCREEN_VIEW_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);
    private static final KeyStroke SCREEN_PANEL_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0);
    private static final KeyStroke ZOOM_1X_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.CTRL_MASK);
    private static final KeyStroke ZOOM_2X_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_2, KeyEvent.CTRL_MASK);
    private static final KeyStroke ZOOM_3X_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_3, KeyEvent.CTRL_MASK);
    /**
     * These key strokes are package-visible, so other classes in this package can read them.
     * COPY_VIEW_KEY and PASTE_VIEW_KEY are set as accelerators on the copy and paste actions
     * below.
     */
    static final KeyStroke NEW_VIEW_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
    static final KeyStroke CLONE_VIEW_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
    static final KeyStroke COPY_VIEW_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
    static final KeyStroke PASTE_VIEW_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK);
    static final KeyStroke DELETE_VIEW_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
    /**
     * F1 is attached to UserGuideAction as its accelerator. HELP_KEY_2, the dedicated Help key, is
     * registered on its own in registerKeyboardActions, so either key opens the guide.
     */
    private static final KeyStroke HELP_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
    private static final KeyStroke HELP_KEY_2 = KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0);
    private static final KeyStroke NEW_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK);
    private static final KeyStroke OPEN_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK);
    private static final KeyStroke SAVE_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK);
    /**
     * Save As uses Ctrl+Shift+S, so it does not clash with plain Save on Ctrl+S.
     */
    private static final KeyStroke SAVE_KEY_AS = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK|KeyEvent.SHIFT_MASK);
    private static final KeyStroke EXIT_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK);
    private static final KeyStroke PREFS_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK|KeyEvent.SHIFT_MASK);
    /**
     * Ctrl+B and Ctrl+K are accelerators on the check items bound to PROP_BOM and PROP_SDK_PANEL,
     * so each press flips the property rather than calling an action directly.
     */
    private static final KeyStroke BOM_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK);
    private static final KeyStroke SDK_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_K, KeyEvent.CTRL_MASK);

    /**
     * List of all the theme windows currently open.
     */
    private static Vector gFrameList = new Vector(5);

    //----------------------------------------------------------------------
    // Private members
    //----------------------------------------------------------------------

    /**
     * Window properties.
     */
    private PropertySet winProperties;

    /**
     * Settings dialog
     */
    private Settings settings;

    //
    // Components used for current theme frame. These are swapped
    // around depending on which frame is active
    //

    /**
     * Panel displaying all theme screens
     */
    private AllScreensPanel allScreensPanel;

    /**
     * Panel with current view/screen options
     */
    private JComponent viewOptionsContainer;

    /**
     * Contains all open theme frames.
     */
    private JDesktopPane desktop;

    /**
     * The owning application supplies the application properties (window size and location, recent
     * files, chooser state), the device list, the look-and-feel and language properties, and the
     * settings dialog.
     */
    private ThemeApp app;

    /**
     * Container for the any current editor component
     */
    private JComponent editorPanel;

    /**
     * While a save is running, this flag holds back updateTitle. setFile inside writeFile would
     * otherwise rebuild the title before the dirty flag is cleared. writeFile restores the
     * previous value in its finally block and then calls updateTitle once.
     */
    private boolean titleUpdateInProgress = false;

    /**
     * Listener for appearance property changes
     */
    private PropertyChangeListener updateUIListener;

    /**
     * Listener for application property change
     */
    private PropertySetListener appPropertySetListener;

    /**
     * The display needs updating because the UI theme has changed
     */
    private boolean uiUpdatePending = false;

    /**
     * The close handler for the window
     */
    private WindowListener closeHandler;

    /**
     * Stores introduction animation thread
     */
    private IntroAnimationThread introAnimation;

    /**
     * The file menu
     */
    private JMenu fileMenu;

    /**
     * Tool bar in main window
     */
    private JToolBar toolBar;

    /**
     * Zoom menu in main window
     */
    private JMenu zoomMenu;

    /**
     * The base number of items in the file menu
     */
    private int minFileMenuSize;

    /**
     * Last size recorded before setResizable(false).
     */
    private Dimension lastSize;

    /**
     * Holds the selected theme elements for copying.
     */
    private CopySet mCopySet = null;

    //
    // Actions. These are created once in the constructor and used with the
    // current project.
    //

    private OpenThemeAction fileOpenAction;

    /**
     * The action taken when no file exists for theme
     */
    private Action saveThemeAction;

    /**
     * The action used to choose a file and save the theme
     */
    private SaveThemeAsAction saveThemeAsAction;

    /**
     * Create new theme action for each device
     */
    private Action[] newThemeOnDeviceActions;

    /**
     * Duplicate theme action for each device
     */
    private Action[] dupThemeOnDeviceActions;

    /**
     * Action to copy elements of a theme to the global buffer.
     */
    private Action copyThemeAction;

    /**
     * Action to paste elements from the global buffer to
     * a theme.
     */
    private Action pasteThemeAction;

    /**
     * Action for opening settings dialog
     */
    private Action prefsAction;

    /**
     * Show online help action
     */
    private Action helpAction;

    /**
     * Creating this action registers it on PROP_BOM and builds its hidden frame at once.
     * contextSwitch calls updateBOM whenever the active frame changes.
     */
    private BillOfMaterialsAction bomAction;

    /**
     * Creating this action registers it on PROP_SDK_PANEL. The deploy panel it controls is made
     * lazily, the first time it is needed.
     */
    private SdkPanelAction sdkPanelAction;

    /**
     * Holds the three ZoomActions for zoom values 0, 1 and 2 in that order. The toolbar toggle
     * buttons wrap them, so index i of zoomButtons always matches zoom value i.
     */
    private Action[] zoomActions;

    /**
     * Mirrors the [non-AllScreens] zoom selection in a toolbar
     */
    private AbstractButton[] zoomButtons;

    /**
     * Mapping of ThemeDevice to its corresponding select button
     */
    private Hashtable deviceButtons;

    /**
     * Enabled only if the deployer reported itself available when the action was built.
     * clearContext disables it, and switchDevice enables it again when it opens a fresh theme
     * after all frames were closed.
     */
    private Action deployAction;

    /**
     * Action to export the current theme to a directory
     */
    private Action unpackAction;

    /**
     * Swaps visiblity of all screens panel
     */
    private JMenuItem hideShowAllScreens;

    /**
     * Swaps visiblity of single screen options panel
     */
    private JMenuItem hideShowOptions;

    /**
     * Swaps visibility of the Bill of Materials panel
     */
    private JMenuItem hideShowBom;

    /**
     * Swaps visibility of the SDK panel
     */
    private JMenuItem hideShowSdk;

    //
    // These values correspond to the currently active frame.
    // They are updated by contextSwitch()
    //

    private ThemeFrame curFrame;

    /**
     * The view panel displaying theme contents
     */
    private ViewPanel curView;

    /**
     * Container for the all screers panel than can be set visible/invisible
     */
    private JComponent allScreensContainer;

    /**
     * Active project
     */
    private ThemeProject curProject;

    /**
     * The current theme editor
     */
    private ThemeEditor editor;

    /**
     * The file that the current theme data is saved to/loaded from.
     */
    private File curThemeFile;

    /**
     * Current theme has unsaved changes
     */
    private boolean curDirty = false;

    /**
     * Stores a copy of theme properties at last save. They are compared with
     * current theme properties for changes. Reset when saved/loaded.
     */
    private PropertySet curSavedThemeProperties;

    /**
     * Theme properties being edited
     */
    private PropertySet curThemeProperties;

    /**
     * View properties being edited
     */
    private PropertySet curViewProperties;

    /**
     * Undo menu item for current frame
     */
    private JMenuItem curUndoMenuItem = null;

    /**
     * Redo menu item for current frame
     */
    private JMenuItem curRedoMenuItem = null;

    /**
     * Undo button in tool bar
     */
    private JButton undoButton;

    /**
     * Redo button in tool bar
     */
    private JButton redoButton;

    /**
     * The edit menu to which the current undo/redo menu item is added. If the
     * menu items do not appear in this menu, or this variable is null, the menu
     * items were not created correctly or not added properly in contextSwitch
     * method.
     */
    private JMenu mEditMenu;

    //
    // Fields for ZoomActions
    //
    private static int[] ZOOM_LABELS = { RES_VIEW_1X_NAME,
        RES_VIEW_2X_NAME, RES_VIEW_3X_NAME };
    /**
     * These are the values written to PROP_ZOOM. They double as indexes into the zoom menu items
     * and zoomButtons, so value 0 pairs with the 1X label, 1 with 2X and 2 with 3X.
     */
    private static Integer[] ZOOM_VALUES = { new Integer(0), new Integer(1),
        new Integer(2) };

    /**
     * Creates a new project Window.
     * @param proj the default project
     */
    ThemeWindow(ThemeApp a, ThemeProject proj) {
        // app must be set first. The steps that follow read device lists, properties and listeners
        // through it.
        app = a;
        // The project must be current before the copy and paste actions are built, because
        // BasicViewAction's constructor registers listeners on getProject(). getDevice also relies
        // on it.
        setProject(proj);
        setIconImage(getResImage(RES_FRAME_ICON));

        // Initialize properties for the window
        winProperties = new FrameProperties(this).getProperties();
        // Defaults: all-screens and option panels shown, BOM and SDK panels hidden, device switch
        // shown, copy buffer empty, zoom 0 (the 1X setting). PROP_COPY_BUFFER is the only entry
        // added with false as its third argument.
        winProperties.addBooleanProperty(PROP_ALLSCREEN_VIEW, true, true);
        winProperties.addBooleanProperty(PROP_OPTSCREEN_PANEL, true, true);
        winProperties.addBooleanProperty(PROP_BOM, false, true);
        winProperties.addBooleanProperty(PROP_SDK_PANEL, false, true);
        winProperties.addBooleanProperty(PROP_DEVICE_SWITCH, true, true);
        winProperties.addBooleanProperty(PROP_COPY_BUFFER, false, false);
        winProperties.addIntProperty(PROP_ZOOM, 0, true);
        // The frame-derived entries for iconified state, resizability, title, visibility, size and
        // location are dropped from this set. Window size and location are instead kept in the
        // application properties under PROP_WINDOW_SIZE and PROP_WINDOW_LOCATION.
        winProperties.removeProperty("iconified");
        winProperties.removeProperty("resizable");
        winProperties.removeProperty("title");
        winProperties.removeProperty("visible");
        winProperties.removeProperty("size");
        winProperties.removeProperty("location");

        /// Listen properties that can be set by other window
        this.app.getAppProperties().addPropertyChangeListener(PROP_WINDOW_SIZE,
            new PropertyChangeListener() {

                // When any window writes a new size to the application properties, this window
                // takes it too. ResizeHandler writes this frame's own normal-state size to the
                // same property, so size changes flow both ways through the application
                // properties.
                public void propertyChange(PropertyChangeEvent evt) {
                    Dimension size = (Dimension) evt.getNewValue();
                    com.nokia.themes.app.ThemeWindow.this.setSize(size);
                }
            });

        this.app.getAppProperties().addPropertyChangeListener(PROP_WINDOW_LOCATION,
            new PropertyChangeListener() {

                // Location is mirrored the same way as size, through PROP_WINDOW_LOCATION written
                // by ResizeHandler.
                public void propertyChange(PropertyChangeEvent evt) {
                    Point location = (Point) evt.getNewValue();
                    com.nokia.themes.app.ThemeWindow.this.setLocation(location);
                }
            });

        /// The action used to save theme file as another name
        SaveThemeAsAction saveAs = new SaveThemeAsAction();
        // The concrete type is kept as well, so that canClose and SaveThemeAction can call
        // performAction and writeFile directly instead of going through actionPerformed.
        saveThemeAsAction = saveAs;

        // Keep a reference so that a new theme file name can be chosen when none is set
        saveThemeAction = new SaveThemeAction(saveAs);

        // Assign reusable actions
        fileOpenAction = new OpenThemeAction();
        // These actions register with the project at construction time, which is why setProject
        // ran before this point.
        copyThemeAction = new CopyThemeAction();
        pasteThemeAction = new PasteThemeAction();
        prefsAction = new PreferencesAction();
        bomAction = new BillOfMaterialsAction();
        sdkPanelAction = new SdkPanelAction();
        helpAction = new UserGuideAction();
        // The zoom actions must exist before createMenuBar, which wraps each one in a toolbar
        // toggle button.
        zoomActions = createZoomActions();
        deployAction = new DeployAction();
        unpackAction = new UnpackThemeAction();

        // Assign Swing components
        curView = createViewPanel(proj);
        // The view panel reads the zoom from winProperties, so it is built after the properties
        // are added. desktop is still null here, so createDesktopFrame does not place the frame on
        // the desktop; it only positions it at offset (20, 20) from the origin and records it in
        // gFrameList. createContentPane adds it to the desktop later.
        curFrame = createDesktopFrame(curView, proj);
        curViewProperties = curFrame.getViewProps();
        curThemeProperties = curFrame.getThemeProps();
        curSavedThemeProperties = curFrame.getSavedThemeProps();

        // getEditor builds the editor lazily and, in the same step, the view options panel.
        // createContentPane reads both through editor and curFrame.getOptionsPanel(), so this has
        // to run before init().
        editor = curFrame.getEditor(); // must come after proj is assigned

        // Create window components
        init();

        // Put default list of container files into File menu
        updateRecentFileList(app.getRecentFiles());

        // Track changes in the list of recent files
        app.getAppProperties().addPropertyChangeListener("recent-files", new RecentFilesListener());

        // UpdateUI only sets uiUpdatePending. The component tree is refreshed later, when the next
        // application property-set change reaches AppPropertySetListener, so a look-and-feel
        // change and a language change can be applied in one pass.
        updateUIListener = new UpdateUI();
        appPropertySetListener = new AppPropertySetListener();
        app.getLookAndFeelProp().addPropertyChangeListener(updateUIListener);
        app.getLanguageProp().addPropertyChangeListener(updateUIListener);
        app.getAppProperties().addPropertySetListener(appPropertySetListener);
        // A fresh snapshot is taken after init and becomes the window's saved baseline. The
        // ThemeFrame kept its own snapshot from its constructor, and ThemeChangeListener compares
        // against that one.
        PropertySet themeProps = getEditThemeProperties();
        curSavedThemeProperties = themeProps.getCopy(false);
        themeProps.addPropertySetListener(new ThemeChangeListener(curFrame));
        // At this point there is no file and the theme is clean, so the title is the application
        // title plus the device name, and Save stays enabled because curThemeFile is null.
        updateTitle();
    }

    /**
     * Wires a frame's project into the window. Undo and redo events go to that frame's editor
     * through UndoEventForwarder, and one ViewPropertiesTracker listens to the project and to each
     * existing view so that the view panel follows the selection. The ThemeFrame constructor
     * stores the returned tracker; clearRefs later removes it from the views.
     */
    private ViewPropertiesTracker trackProject(ThemeFrame fr) {
        ThemeProject proj = fr.getProject();
        proj.getUndoManager().addUndoListener(new UndoEventForwarder(fr));
        ViewPropertiesTracker tracker = new ViewPropertiesTracker();
        /// Track which view is select
        proj.addProjectListener(tracker);
        /// Track select changes
        ThemeView[] views = proj.getViews();
        for (int i = 0; i < views.length; i++) {
            views[i].addViewListener(tracker);
        }
        return tracker;
    }

    private void setProject(ThemeProject p) {
        curProject = p;
    }

    ThemeProject getProject() {
        return curProject;
    }

    /**
     * The new panel shows the project's selected view and receives the device's multiple-selection
     * screen as its second argument. It starts at the window's current zoom. The mouse handler
     * gives it the context menu and lets a click stop the intro animation.
     */
    private ViewPanel createViewPanel(ThemeProject proj) {
        ThemeDevice dev = proj.getDevice();
        ThemeScreen defaultScreen = dev.getMultipleSelectionScreen();
        ViewPanel vp = new ViewPanel(proj.getSelectedView(), defaultScreen);
        vp.setZoom(getZoom());
        vp.addMouseListener(new MainViewMouseHandler());
        return vp;
    }

    /**
     * Once the native frame exists, each view of the current project is set to screen 0.
     * removeNotify sets -1 when the frame is torn down. Only the project that is current at that
     * moment is affected.
     */
    public void addNotify() {
        super.addNotify();
        selectScreen(0);
    }

    public void removeNotify() {
        super.removeNotify();
        selectScreen(-1);
    }

    /**
     * The same Integer is written as "current-screen" into the view properties of every view of
     * the current project.
     */
    private void selectScreen(int screen) {
        Integer value = new Integer(screen);
        ThemeView[] views = getProject().getViews();
        for (int i = 0; i < views.length; i++) {
            PropertySet vp = views[i].getViewProperties();
            vp.setValue("current-screen", value);
        }
    }

    /**
     * The check is by identity. Passing the same File object does nothing, while a different File
     * object with an equal path still counts as a change and updates the frame and the title.
     */
    void setFile(File file) {
        if (curThemeFile != file) {
            curThemeFile = file;
            if (curFrame != null) {
                curFrame.setFile(file);
            }
            updateTitle();
        }
    }

    /**
     * Example: a dirty file named blue.nth of 5300 bytes on a device named X gives "* blue.nth [~5
     * Kbytes] - " followed by the application title, " - " and " [X]". An untitled theme shows
     * only the application title and device, and its internal frame is titled <untitled>.
     */
    private void updateTitle() {
        if (!titleUpdateInProgress) {
            StringBuffer buf = new StringBuffer();
            if (curDirty) {
                buf.append("* ");
            }
            String frameName = "<untitled>";
            if (curThemeFile != null) {
                buf.append(curThemeFile.getName());
                // Shifting right by 10 divides by 1024 and drops the remainder, so 5300 bytes
                // shows as 5 and anything under 1024 bytes shows as 0. The length comes from the
                // file on disk, so it reflects the last save, not the unsaved edits.
                int len = (int) (curThemeFile.length() >> 10);
                buf.append(" [");
                if (curDirty) {
                    buf.append("~");
                }
                buf.append(len);
                buf.append("  Kbytes] - ");
                frameName = curThemeFile.getName();
            }
            buf.append(ThemeApp.getTitle());
            buf.append(" - ");
            buf.append(deviceToMenuName(getDevice()));
            setTitle(buf.toString());
            if (curFrame != null) {
                curFrame.getFrame().setTitle(frameName);
            }
            // Save stays available while there are unsaved edits, or whenever there is no file
            // yet, so that a new theme can always be given a file name.
            saveThemeAction.setEnabled(curDirty || curThemeFile == null);
        }
    }

    /**
     * When no project is current, for example after the last frame has been closed, the first
     * device in the application list stands in so that the title and the file choosers still have
     * a device to use.
     */
    private ThemeDevice getDevice() {
        if (getProject() == null) {
            return app.getDeviceList()[0];
        } else {
            return getProject().getDevice();
        }
    }

    /**
     * Each resource is looked up by this class and an integer id from the RES_ constants above.
     * The image and icon helpers below work the same way.
     */
    private static String getResString(int key) {
        return Resources.getString(RES_CLASS, key);
    }

    private static char getResChar(int key) {
        return Resources.getChar(RES_CLASS, key);
    }

    private static Image getResImage(int key) {
        return Resources.getImage(RES_CLASS, key);
    }

    private static Icon getResIcon(int key) {
        return Resources.getIcon(RES_CLASS, key);
    }

    PropertySet getProperties() {
        return winProperties;
    }

    /**
     * Messages and errors always use the application title as the dialog title. The int forms
     * first look the text up by resource id.
     */
    private void message(int msg) {
        String resString = getResString(msg);
        GUI.message(this, resString, ThemeApp.getTitle());
    }

    private void message(String msg) {
        GUI.message(this, msg, ThemeApp.getTitle());
    }

    private void error(int msg) {
        String resString = getResString(msg);
        GUI.error(this, resString, ThemeApp.getTitle());
    }

    private void error(String msg) {
        GUI.error(this, msg, ThemeApp.getTitle());
    }

    /**
     * The resource string is used as a format with one parameter. For the overwrite prompt, that
     * parameter is the absolute path of the target file. Returns true when the user answers yes.
     */
    private boolean ask(int format, String param) {
        String question = StringUtils.format(getResString(format), param);
        return GUI.question(this, question, ThemeApp.getTitle());
    }

    /**
     * Checks if current size of the frame is acceptable. Adjust size if
     * needed to keep it within legal bounds.
     * @param snapToPref if set to <code>true</code> then when size is not
     *        within allowed bounds, it is changed to match the preferred size.
     */
    private void sizeCheck(boolean snapToPref) {
        // The window's current size is compared with its minimum, maximum and preferred sizes.
        // Both canResize methods return true, so the two branches that fix an axis to the
        // preferred size do not currently apply.
        int width = getWidth();
        int height = getHeight();
        Dimension minSize = getMinimumSize();
        Dimension maxSize = getMaximumSize();
        Dimension prefSize = getPreferredSize();
        if (!canResizeHorizontally()) {
            maxSize.width = minSize.width = prefSize.width;
        }
        if (!canResizeVertically()) {
            maxSize.height = minSize.height = prefSize.height;
        }
        // If either side is too small, both are raised at once. Example: a 300x200 window with a
        // 400x300 minimum becomes 400x300. The layout is then validated.
        if (width < minSize.width || height < minSize.height) {
            // No point in adjusting only one dimension
            setSize(Math.max(width, minSize.width), Math.max(height, minSize.height));
            validate();
        } else if (width > maxSize.width || height > maxSize.height) {
            int newW, newH = 0;
            // If the window is too big and snapping is requested, it takes its preferred size
            // outright. Otherwise width is clamped between the minimum and maximum widths, and
            // height is kept at least the preferred height and at most the maximum height.
            if (snapToPref) {
                newW = prefSize.width;
                newH = prefSize.height;
            } else {
                newW = Math.min(Math.max(width, minSize.width), maxSize.width);
                newH = Math.min(Math.max(height, prefSize.height), maxSize.height);
            }
            setSize(newW, newH);
        } else {
            // Ensure the layout is correct
            validate();
        }
    }

    /**
     * Makes the most recently added remaining frame current. When none remain, the window is
     * cleared instead.
     */
    private void nextContext() {
        int sz = gFrameList.size();
        if (sz>0) {
            ThemeFrame fr = (ThemeFrame)gFrameList.get(sz-1);
            contextSwitch(fr, true);
        } else {
            clearContext();
        }
    }

    /**
     * Runs when the last frame has gone. It deselects the old device's button, empties the shared
     * containers, drops every reference to the closed frame's parts and disables the file actions,
     * leaving an empty window titled with the application name. It dereferences
     * curSavedThemeProperties, so that field must still be set when this is called.
     */
    private void clearContext() {
        if (curProject != null) {
            ThemeDevice oldDev = curProject.getDevice();
            SelectHandsetButton but = (SelectHandsetButton)deviceButtons.get(oldDev);
            but.setSelected(false);
        }
        
        // These three containers are shared by all frames. contextSwitch fills them again when a
        // new frame becomes current.
        allScreensContainer.removeAll();
        editorPanel.removeAll();
        viewOptionsContainer.removeAll();
        curThemeFile = null;
        curDirty = false;
        
        /// Clear references that might cause memory leaks
        curFrame = null;
        curProject = null;
        curView = null;
        curThemeFile = null;
        curThemeProperties = null;
        curViewProperties = null;
        allScreensPanel = null;
        editor = null;
        // The snapshot is emptied before the reference is dropped, so anything else still holding
        // it sees an empty set.
        curSavedThemeProperties.removeAll();
        curSavedThemeProperties = null;
        saveThemeAction.setEnabled(false);
        saveThemeAsAction.setEnabled(false);
        unpackAction.setEnabled(false);
        deployAction.setEnabled(false);
        setTitle(ThemeApp.getTitle());
    }
    
    /**
     * Frames are closed oldest first. Each one is made current before closing, so that its save
     * prompt and any save it triggers act on that frame. If the user cancels any prompt, exit
     * returns and the remaining frames stay open; System.exit runs only when every frame has
     * closed.
     */
    private void exit() {
        while(gFrameList.size()>0) {
            ThemeFrame fr = (ThemeFrame)gFrameList.get(0);
            contextSwitch(fr,true);
            // closeFrame removes the frame from gFrameList itself when it succeeds, so the list
            // shrinks on each pass and the loop ends.
            boolean ok = fr.closeFrame();
            if (!ok) return;
            gFrameList.remove(fr);
        }
        System.exit(0);
    }

    private PropertySet getEditThemeProperties() {
        return curThemeProperties;
    }

    private PropertySet getEditViewProperties() {
        return curViewProperties;
    }

    private void updateBackgrounds() {
        // Both panels get a darker shade of the current look-and-feel panel colour. The colour is
        // read again after each UI refresh, since UIManager colours change with the look and feel.
        Color bg = UIManager.getColor("Panel.background").darker();

        // Apply background to panels.
        allScreensContainer.setBackground(bg);
        if (curView!=null) {
            curView.setBackground(bg);
        }
    }

    /**
     * With no stored value, the zoom is 0, which is the 1X setting.
     */
    private int getZoom() {
        return getProperties().getIntValue(PROP_ZOOM, 0);
    }

    /**
     * Selects the radio item at index val and stores the value. The property write fires
     * ZoomListener, which applies the zoom to the view panels and the toolbar buttons.
     */
    private void setZoom(int val) {
        if (val <= zoomMenu.getItemCount()) {
            zoomMenu.getItem(val).setSelected(true);
            getProperties().setIntValue(PROP_ZOOM, val);
        }
    }

    /**
     * Recent-file items sit between a separator of their own and the final separator and Exit
     * item. If the base menu holds M components, M being ten here, three recent files make it 14:
     * the base items up to the SDK toggle, a new separator, three reopen items, the original
     * separator and Exit.
     */
    private void updateRecentFileList(String[] files) {
        if (files != null && files.length > 0) {
            // Remove old items
            while (fileMenu.getMenuComponentCount() > minFileMenuSize + 1) {
                // Old reopen items are removed from the end of the list. Index count-3 is the last
                // reopen item, just before the final separator and Exit. The loop stops at M+1,
                // which keeps the recent-files separator in place.
                fileMenu.remove(fileMenu.getMenuComponentCount() - 3);
            }
            // Add separator line
            if (fileMenu.getMenuComponentCount() == minFileMenuSize) {
                // The first time files are added, a separator is inserted at M-2, just before the
                // original separator. Its presence makes the count M+1, so it is not inserted
                // twice.
                fileMenu.insertSeparator(minFileMenuSize - 2);
            }
            // Add new items
            for (int i = 0; i < files.length; i++) {
                // Each item is inserted just above the final separator and Exit, so the files keep
                // the order of the array. File i gets the digit i as its mnemonic.
                Action a = new ReopenThemeAction(new File(files[i]), i);
                fileMenu.insert(a, fileMenu.getMenuComponentCount() - 2);
            }
        } else {
            // Remove all old recent file mappings
            while (fileMenu.getMenuComponentCount() > minFileMenuSize) {
                // With no files, components are removed from just above Exit until only the M base
                // components remain.
                fileMenu.remove(fileMenu.getMenuComponentCount() - 2);
            }
        }
    }

    private boolean canResizeVertically() {
        // Frame is always vertically resizeable for now
        return true;
    }

    private boolean canResizeHorizontally() {
        return true;
    }

    /**
     * Sets if the user should be allowed to resize the frame.
     */
    public void setResizable(boolean resizable) {
        // When resizing is turned off while the window is visible, the current size is remembered;
        // turning it back on restores that size. Calls that do not change the state do nothing.
        if (resizable != isResizable()) {
            if (resizable) {
                super.setResizable(resizable);
                // Set to last known size if any.
                if (lastSize != null) {
                    setSize(lastSize);
                }
            } else {
                lastSize = isVisible() ? getSize() : null;
                super.setResizable(resizable);
            }
        }
    }

    /**
     * The settings are built once, on first use, for the device that is current at that moment.
     * Later device switches reuse the same pages.
     */
    Settings getSettings() {
        if (settings == null) {
            /// Create settings
            ThemeDevice device = getDevice();
            PropPageFactory[] pages = app.getAppPages();
            PropPageFactory[] devPages = device.getDevicePropertyPages();
            // Device pages are appended after the application pages. Example: 4 application pages
            // and 2 device pages give an array of 6, where entries 4 and 5 wrap device pages 0 and
            // 1.
            if (devPages!=null && devPages.length>0) {
                int n = pages.length+devPages.length;
                PropPageFactory[] newPages = new PropPageFactory[n];
                System.arraycopy(pages, 0, newPages, 0, pages.length);
                for (int i=pages.length; i<n; i++) {
                    // Each device page is wrapped so that it edits a child set named "device."
                    // plus the device id, keeping one device's settings apart from another's.
                    newPages[i] = new DevicePropertyPageFactory(device, devPages[i-pages.length]);
                }
                pages = newPages;
            }
            settings = new Settings(pages);
        }
        return settings;
    }

    /**
     * Switch to the specified frame. Current settings for the frame are
     * recorded and new frame is updated to match these settings. The views in
     * the frame are then updated to fit the window.
     */
    private ThemeFrame contextSwitch(ThemeFrame fr, boolean doUI) {
        // If fr is already current, it is returned and nothing changes. Otherwise the method
        // returns the previously current frame, which is null on the first switch. Every call in
        // this class passes doUI as true.
        if (curFrame==fr) return fr;
        curProject = fr.getProject();
        curThemeFile = fr.getFile();
        curView = fr.getViewPanel();
        curThemeProperties = fr.getThemeProps();
        curViewProperties = fr.getViewProps();
        curSavedThemeProperties = fr.getSavedThemeProps();
        curDirty = fr.isDirty();

        // Get settings for the previous frame
        ThemeFrame rtn = curFrame;
        // Before the window properties are overwritten with the new frame's flags, the outgoing
        // frame records whether its all-screens and option panels were shown, so it can restore
        // them when it becomes current again.
        if (rtn != null) {
            rtn.setAllScreensVisible(getProperties().getBooleanValue(PROP_ALLSCREEN_VIEW, true));
            rtn.setOptionScreenVisible(getProperties().getBooleanValue(PROP_OPTSCREEN_PANEL, true));
        }
        curFrame = fr;
        if (doUI) {
            // The editor component of the new frame replaces the old one in the shared editor
            // panel. Calling getEditor may create the editor now.
            editorPanel.removeAll();
            editor = fr.getEditor();
            editorPanel.add(editor.getEditorComponent(), BorderLayout.CENTER);
            editorPanel.repaint();
            allScreensPanel = fr.getAllScreensPanel();
            allScreensContainer.removeAll();
            // The property is set before the check item is synced. The property change reaches the
            // ShowHide listeners, which act only on the current frame's panels.
            getProperties().setBooleanValue(PROP_ALLSCREEN_VIEW, fr.isAllScreensVisible());
            hideShowAllScreens.setSelected(fr.isAllScreensVisible());
            allScreensContainer.add(fr.getAllScreensContents(), BorderLayout.CENTER);
            allScreensContainer.invalidate();
            allScreensContainer.repaint();
            viewOptionsContainer.removeAll();
            getProperties().setBooleanValue(PROP_OPTSCREEN_PANEL, fr.isOptionScreenVisible());
            hideShowOptions.setSelected(fr.isOptionScreenVisible());
            viewOptionsContainer.add(fr.getOptionsPanel(), BorderLayout.CENTER);
            viewOptionsContainer.invalidate();
            viewOptionsContainer.repaint();
            introAnimation = fr.getIntroAnimation();
            // The window zoom takes the new frame's zoom. Writing PROP_ZOOM fires ZoomListener,
            // which sets the same zoom on the panels and highlights the matching toolbar button.
            setZoom(fr.getFrameZoom());
            // The views in this frame need updating
            curFrame.setVisible(true);

            // The new project's undo and redo actions are registered on the root pane so their key
            // strokes reach the active frame.
            UndoManager undoMgr = fr.getProject().getUndoManager();
            GUI.registerKeyboardAction(getRootPane(), undoMgr.getUndoAction());
            GUI.registerKeyboardAction(getRootPane(), undoMgr.getRedoAction());

            //
            // Check for any undo/redo menu items
            //
            Component[] items = mEditMenu.getMenuComponents();
            // The menu items are swapped in place at the same index, so the Edit menu keeps its
            // order. The array is a snapshot taken before the loop, and each remove is followed by
            // an insert at that index, so the positions stay valid.
            for (int i = 0; i < items.length; i++) {
                if (items[i] == curUndoMenuItem) {
                    mEditMenu.remove(curUndoMenuItem);
                    mEditMenu.insert(fr.getUndoItem(), i);
                    curUndoMenuItem = fr.getUndoItem();
                } else if (items[i] == curRedoMenuItem) {
                    mEditMenu.remove(curRedoMenuItem);
                    mEditMenu.insert(fr.getRedoItem(), i);
                    curRedoMenuItem = fr.getRedoItem();
                }
            }
            // The toolbar undo and redo buttons take their actions from the new frame's items, so
            // their enabled state follows the new project's undo history.
            undoButton.setAction(curUndoMenuItem.getAction());
            redoButton.setAction(curRedoMenuItem.getAction());

            // The old device's toggle button is cleared and the new one is set. Both lookups
            // assume the project's device is one of the devices in the application list, which is
            // what deviceButtons is keyed by.
            if (rtn != null) {
                if (rtn.getProject() != null) {
                    ThemeDevice oldDev = rtn.getProject().getDevice();
                    SelectHandsetButton but = (SelectHandsetButton)deviceButtons.get(oldDev);
                    but.setSelected(false);
                }
            }
            ThemeDevice newDev = fr.getProject().getDevice();
            SelectHandsetButton but = (SelectHandsetButton)deviceButtons.get(newDev);
            but.setSelected(true);
            // clearContext disables these two actions, so they are turned back on whenever a frame
            // becomes current.
            saveThemeAsAction.setEnabled(true);
            unpackAction.setEnabled(true);
            updateTitle();
            // The bill of materials is rebuilt for the new frame even while its window is hidden,
            // so its title and rows match the active theme.
            bomAction.updateBOM();
        }
        return rtn;
    }

    /**
     * Initializes the personality of the frame.
     */
    private void init() {
        // createContentPane must run before createMenuBar, because the tool bar is created in the
        // former and filled in the latter.
        closeHandler = new CloseHandler();

        // Create components that go inside window
        createContentPane();
        setJMenuBar(createMenuBar());

        // Pack and arrange sub-components
        Dimension size = (Dimension) app.getAppProperties().getValue(PROP_WINDOW_SIZE, DEFAULT_SIZE);
        // Saved bounds from the application properties win over the packed size. Without any, the
        // window opens at 800x600 at (0, 0).
        Point location = (Point) app.getAppProperties().getValue(PROP_WINDOW_LOCATION, DEFAULT_LOCATION);
        // pack realizes the components and computes layouts; setSize then replaces the packed size
        // with the stored or default size.
        pack();
        setSize(size);
        setLocation(location);
        // Closing the window goes through CloseHandler and exit(), which can be cancelled at a
        // save prompt, so the frame must not dispose itself.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(closeHandler);
        // ResizeHandler takes the size and location at the moment it is created as its starting
        // values.
        addComponentListener(new ResizeHandler());
    }

    /**
     * Convert a selected device to a valid name.
     */
    public static String deviceToMenuName(ThemeDevice d) {
        // Produces " [name]" with a leading space. The result is used for menu labels, toggle
        // buttons and the title, and CustomChooser matches devices by it, so two devices with the
        // same name could not be told apart there.
        StringBuffer sb = new StringBuffer();
        sb.append(" [");
        sb.append(d.getName());
        sb.append("]");
        return sb.toString();
    }

    /**
     * Creates the menu bar to appear on the window. This must be called after
     * frame specific items are initialised, such as the ThemeProject, and
     * ThemeRenderer.
     */
    private JMenuBar createMenuBar() {
        // This must run after the current frame, the tool bar and the actions exist, since it adds
        // them to menus and reads the frame's undo and redo items.
        fileMenu = new JMenu(getResString(RES_FILE_MENU_NAME));
        JMenu fileNewMenu = new JMenu(getResString(RES_FILE_NEW_ACTION_NAME));
        // Prepare to Duplicate Theme on Specific Device
        JMenu dupThemeMenu = new JMenu(getResString(RES_THEME_DUP_ACTION_NAME));
        // One new-theme action and one duplicate action are made per device, in device-list order.
        // The same arrays are reused by the view panel's context menu.
        ThemeDevice[] dlist = app.getDeviceList();
        newThemeOnDeviceActions = new Action[dlist.length];
        dupThemeOnDeviceActions = new Action[dlist.length];
        // Add different device names in as menu selections.
        for (int i=0; i<dlist.length; i++) {
            newThemeOnDeviceActions[i] = new FileNewForDeviceAction(dlist[i],i);
            GUI.add(fileNewMenu, newThemeOnDeviceActions[i]);
            dupThemeOnDeviceActions[i] = new DupThemeOnDeviceAction(dlist[i]);
            GUI.add(dupThemeMenu, dupThemeOnDeviceActions[i]);
        }

        fileMenu.setMnemonic(getResChar(RES_FILE_MENU_MNEMONIC));
        fileMenu.add(fileNewMenu);
        // The SDK check item is bound to PROP_SDK_PANEL and placed in the File menu. Toggling it
        // writes the property, and SdkPanelAction shows or hides the panel in response.
        hideShowSdk = PropertyEditors.createCheckBoxMenuItem(getProperties(),
            PROP_SDK_PANEL, getResString(RES_VIEW_SDK_ACTION_NAME));
        hideShowSdk.setMnemonic(getResChar(RES_VIEW_SDK_ACTION_MNEMONIC));
        hideShowSdk.setAccelerator(SDK_KEY);
        GUI.add(fileMenu, fileOpenAction);
        GUI.add(fileMenu, saveThemeAction);
        GUI.add(fileMenu, saveThemeAsAction);
        fileMenu.addSeparator();
        GUI.add(fileMenu, unpackAction);
        GUI.add(fileMenu, deployAction);
        fileMenu.add(hideShowSdk);
        fileMenu.addSeparator();
        GUI.add(fileMenu, new ExitAction());
        // The base size is counted after Exit has been added. updateRecentFileList inserts recent
        // files before the final two components and trims back to this count.
        minFileMenuSize = fileMenu.getMenuComponentCount();

        // The toolbar shares the same Action instances as the menu, so enabling or disabling an
        // action updates both places at once.
        toolBar.add(fileOpenAction);
        toolBar.add(saveThemeAction);
        toolBar.add(deployAction);
        mEditMenu = new JMenu(getResString(RES_EDIT_MENU_NAME));
        mEditMenu.setMnemonic(getResChar(RES_EDIT_MENU_MNEMONIC));
        // The Edit menu starts with the first frame's own undo and redo items. contextSwitch later
        // finds them by identity and replaces them with the active frame's items.
        curUndoMenuItem = curFrame.getUndoItem();
        curRedoMenuItem = curFrame.getRedoItem();
        // The toolbar buttons get fresh JButtons; contextSwitch only changes their actions
        // afterwards.
        undoButton = new JButton(getProject().getUndoManager().getUndoAction());
        redoButton = new JButton(getProject().getUndoManager().getRedoAction());
        toolBar.add(undoButton);
        toolBar.add(redoButton);
        mEditMenu.add(curUndoMenuItem);
        mEditMenu.add(curRedoMenuItem);
        GUI.add(mEditMenu, copyThemeAction);
        GUI.add(mEditMenu, pasteThemeAction);
        mEditMenu.addSeparator();
        mEditMenu.add(dupThemeMenu);

        JMenu viewMenu = new JMenu(getResString(RES_VIEW_MENU_NAME));
        viewMenu.setMnemonic(getResChar(RES_VIEW_MENU_MNEMONIC));
        // These check items edit window properties directly. Toggling one writes the property, and
        // the ShowHide listeners and BillOfMaterialsAction react to the change.
        hideShowAllScreens = PropertyEditors.createCheckBoxMenuItem(getProperties(),
            PROP_ALLSCREEN_VIEW,
            getResString(RES_VIEW_SCREEN_VIEW_ACTION_NAME));
        hideShowAllScreens.setMnemonic(getResChar(RES_VIEW_SCREEN_VIEW_ACTION_MNEMONIC));
        hideShowAllScreens.setAccelerator(SCREEN_VIEW_KEY);
        hideShowOptions = PropertyEditors.createCheckBoxMenuItem(getProperties(),
            PROP_OPTSCREEN_PANEL,
            getResString(RES_VIEW_SCREEN_PANEL_ACTION_NAME));
        hideShowOptions.setMnemonic(getResChar(RES_VIEW_SCREEN_PANEL_ACTION_MNEMONIC));
        hideShowOptions.setAccelerator(SCREEN_PANEL_KEY);
        hideShowBom = PropertyEditors.createCheckBoxMenuItem(getProperties(),
            PROP_BOM,
            getResString(RES_VIEW_BOM_ACTION_NAME));
        hideShowBom.setMnemonic(getResChar(RES_VIEW_BOM_ACTION_MNEMONIC));
        hideShowBom.setAccelerator(BOM_KEY);
        toolBar.addSeparator(TOOLBAR_SEP_GAP);
        toolBar.add(new JLabel(getResString(RES_TOOLBAR_SIZE_LABEL)));
        toolBar.addSeparator();
        viewMenu.addSeparator();
        // One toggle per device, all in one ButtonGroup, with the first device selected at start.
        // deviceButtons maps each device to its button so that contextSwitch and clearContext can
        // change the selection.
        ButtonGroup bgroup1 = new ButtonGroup();
        deviceButtons = new Hashtable();
        for (int i=0; i<dlist.length; i++) {
            SelectHandsetButton but = new SelectHandsetButton(dlist[i], null, bgroup1, (i==0));
            toolBar.add(but);
            deviceButtons.put(dlist[i], but);
        }

        // Building the zoom menu also registers a ZoomListener on PROP_ZOOM.
        zoomMenu = createZoomMenu();
        // Add zoom buttons to tool bar
        toolBar.addSeparator(TOOLBAR_SEP_GAP);
        toolBar.add(new JLabel(getResString(RES_TOOLBAR_ZOOM_LABEL)));
        toolBar.addSeparator();
        // The toggle buttons share a ButtonGroup and wrap the zoom actions in value order. The
        // first one starts highlighted to match the default zoom of 0.
        ButtonGroup bgroup2 = new ButtonGroup();
        zoomButtons = new AbstractButton[zoomActions.length];
        for (int i=0; i<zoomActions.length; i++) {
            zoomButtons[i] = new JToggleButton(zoomActions[i]);
            toolBar.add(zoomButtons[i]);
            bgroup2.add(zoomButtons[i]);
            if (i==0) {
                zoomButtons[i].setBackground(SELECTED_COLOR);
                zoomButtons[i].setSelected(true);
            } else {
                zoomButtons[i].setBackground(UNSELECTED_COLOR);
            }
        }

        viewMenu.add(hideShowAllScreens);
        viewMenu.add(hideShowOptions);
        viewMenu.add(hideShowBom);
        viewMenu.add(zoomMenu);

        viewMenu.addSeparator();
        GUI.add(viewMenu,prefsAction);
        JMenu helpMenu = new JMenu(getResString(RES_HELP_MENU_NAME));
        helpMenu.setMnemonic(getResChar(RES_HELP_MENU_MNEMONIC));
        GUI.add(helpMenu, helpAction);
        helpMenu.add(new ReleaseNotesAction());
        helpMenu.add(new DeviceHintsAction());
        helpMenu.addSeparator();
        // The register item is added only if registration is not done at the moment the menu is
        // built. The menu is not rebuilt afterwards.
        if (!ThemeRegistration.isRegistered()) {
            helpMenu.add(new RegisterAction());
        }
        helpMenu.add(new FeedbackAction());
        helpMenu.addSeparator();
        helpMenu.add(new AboutAction());

        // This MenuBar subclass reports its preferred size as its minimum size.
        JMenuBar menuBar = new MenuBar();
        menuBar.add(fileMenu);
        menuBar.add(mEditMenu);
        menuBar.add(viewMenu);
        menuBar.add(helpMenu);
        JLabel nokiaLabel = new JLabel(Resources.getIcon(RES_CLASS, RES_NOKIA_ICON),
            JLabel.LEFT);
        // The glue takes up the spare width, which pushes the logo to the right edge with a fixed
        // gap after it.
        menuBar.add(Box.createHorizontalGlue());
        menuBar.add(nokiaLabel);
        menuBar.add(Box.createHorizontalStrut(GUI.GAP));
        return menuBar;
    }

    /**
     * Creates the content pane for the window.
     */
    private void createContentPane() {
        // Create view specific components
        JComponent vo = curFrame.getOptionsPanel();

        // These containers are created once and shared by every frame. Only their contents are
        // replaced when the current frame changes.
        viewOptionsContainer = new JPanel(new BorderLayout());
        viewOptionsContainer.add(vo, BorderLayout.CENTER);
        editorPanel = new JPanel(new BorderLayout());
        editorPanel.add(editor.getEditorComponent(), BorderLayout.CENTER);
        editorPanel.setBorder(RAISED_SHADOW_BORDER);
        // A 2-pixel solid border, reused inside the all-screens and desktop borders.
        Border b = new SolidBorder(2,2,2,2);
        allScreensContainer = new JPanel(new BorderLayout());
        allScreensContainer.setBorder(new CompoundBorder(RAISED_SHADOW_BORDER, b));
        allScreensPanel = curFrame.getAllScreensPanel();
        allScreensContainer.add(curFrame.getAllScreensContents(), BorderLayout.CENTER);
        updateBackgrounds();
        // The constructor registers the object on PROP_OPTSCREEN_PANEL and on the container's show
        // and hide events. Those listeners keep it reachable, so the reference is not stored.
        new ShowHideOptScreenPanel(viewOptionsContainer);

        // The desktop exists only from this point on. The first frame, made earlier in the
        // constructor, is therefore added to it here instead of in createDesktopFrame.
        desktop = new JDesktopPane();

        // Put desktop inside a panel to create a fake etched border
        JPanel desktopContainer = new JPanel(new BorderLayout());
        // The desktop sits inside a plain panel so that the combined shadow, solid and lowered
        // bevel border can be drawn around it.
        desktopContainer.add(desktop, BorderLayout.CENTER);
        desktopContainer.setBorder(new CompoundBorder(RAISED_SHADOW_BORDER,
            new CompoundBorder(b, LightBevelBorder.getLoweredBorder())));

        // Add current frame to desktop
        desktop.add(curFrame.getFrame(), JDesktopPane.DEFAULT_LAYER);

        curFrame.setVisible(true);
        // Activating the frame fires internalFrameActivated, which calls contextSwitch with the
        // frame that is already current, so that call returns at once.
        desktop.getDesktopManager().activateFrame(curFrame.getFrame());

        // Create the tool bar
        toolBar = new JToolBar(JToolBar.HORIZONTAL);
        // The tool bar cannot be dragged off the window.
        toolBar.setFloatable(false);
        toolBar.setBorder(new BevelBorder(BevelBorder.RAISED));

        // Put editor panel on left and desktop on right
        JPanel leftSide = new JPanel(new BorderLayout()) {

            // A fixed 400x600 preferred size sets the starting width of the left side of the split
            // pane.
            public Dimension getPreferredSize() {
                return new Dimension(400, 600);
            }
        };

        leftSide.add(editorPanel, BorderLayout.CENTER);
        leftSide.add(viewOptionsContainer, BorderLayout.SOUTH);
        // Put allScreesPanel on right
        JPanel rightSide = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // In the right-hand panel, the desktop in column 0 takes all spare width because of
        // weightx 1. The all-screens container in column 1 has weightx 0 and keeps its preferred
        // width while filling the height.
        gbc.gridx = 0;
        gbc.gridheight = gbc.REMAINDER;
        gbc.fill = gbc.BOTH;
        gbc.anchor = gbc.WEST;
        gbc.weightx = 1;
        rightSide.add(desktopContainer, gbc);

        gbc.gridx = 1;
        gbc.weightx = 0;
        gbc.weighty = 1;
        gbc.fill = gbc.BOTH;
        gbc.anchor = gbc.EAST;

        rightSide.add(allScreensContainer, gbc);

        // Horizontal splitter between views and all screens panels.
        JSplitPane split2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftSide, rightSide);

        // The tool bar in row 0 fills only horizontally, with weighty 0, so the split pane in row
        // 1 receives all the extra height. The constraints object is reused from the right-hand
        // panel.
        JPanel topBottom = new JPanel(new GridBagLayout());
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.fill = gbc.HORIZONTAL;
        gbc.anchor = gbc.NORTH;
        gbc.weightx = 1;
        gbc.weighty = 0;
        topBottom.add(toolBar, gbc);

        gbc.gridy = 1;
        gbc.gridheight = gbc.REMAINDER;
        gbc.fill = gbc.BOTH;
        gbc.anchor = gbc.SOUTH;
        gbc.weighty = 1;
        topBottom.add(split2, gbc);
        
        JPanel content = new JPanel(new BorderLayout());
        content.add(topBottom, BorderLayout.CENTER);

        // Only slots 2 and 6 of the eight-entry icon array are filled, with the tile and bottom
        // bar images; the other slots stay null.
        Icon[] leftBarIcons = new Icon[8];

        leftBarIcons[2] = Resources.getIcon(RES_CLASS,
            RES_VERTICAL_BAR_TILE);
        leftBarIcons[6] = Resources.getIcon(RES_CLASS,
            RES_VERTICAL_BAR_DOWN);
        content.setBorder(new CompoundBorder(new IconBorder(leftBarIcons),
            new SolidBorder(GUI.GAP, GUI.GAP, 0, 0)));
        setContentPane(content);
        // Keyboard actions use the current project's undo manager, so the project must be set
        // before this call.
        registerKeyboardActions(content);
        // Both canResize methods return true, so the window starts resizable.
        setResizable(canResizeHorizontally() || canResizeVertically());
    }

    /**
     * Each call makes a new options panel for one view's property set. ThemeFrame caches these
     * panels in mViewMap so they can be reused.
     */
    private ViewOptionsPanel createViewOptionsPanel(ThemeDevice dev, PropertySet viewProps) {
        ViewOptionsPanel vo = new ViewOptionsPanel(dev, viewProps);
        vo.setBorder(RAISED_SHADOW_BORDER);
        vo.setVisible(true);
        return vo;
    }

    /**
     * Builds one frame's all-screens strip. An AllScreensPanel sits in a transparent custom
     * viewport inside a scroll pane, with drag-and-drop forwarded to the view panel and a
     * show/hide listener bound to PROP_ALLSCREEN_VIEW.
     */
    private AllScreensSet createAllScreensPanel(ThemeProject proj, ViewPanel view) {
        // Create an all screens display
        JScrollPane aspscroll = new JScrollPane();
        // The hide action is bound to F5, so the strip can hide itself by setting
        // PROP_ALLSCREEN_VIEW to false.
        Action hideAll = new HideScreensAction(RES_HIDE_SCREENS_ACTION_NAME,
            RES_HIDE_SCREENS_ACTION_MNEMONIC, SCREEN_VIEW_KEY);

        AllScreensPanel asp = new AllScreensPanel(proj, view, true, hideAll);
        // The strip is one level below the main zoom and never above MAX_SCREENS_ZOOM. Zoom 0
        // gives -1, and zoom 1 or 2 gives 0.
        asp.setZoom(Math.min(getZoom() - 1, MAX_SCREENS_ZOOM));
        asp.setOpaque(false);

        // The custom viewport passes its repaints to the scroll pane's interior, so the
        // transparent strip is repainted with its background behind it.
        JViewport allScreensViewport = new Viewport(asp);

        allScreensViewport.setOpaque(false);
        allScreensViewport.addMouseListener(asp.getMouseHandler());
        aspscroll.setViewport(allScreensViewport);
        aspscroll.setVisible(true);
        aspscroll.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        aspscroll.putClientProperty("ShadowBorder.drawBackground", Boolean.TRUE);
        aspscroll.putClientProperty("ShadowBorder.useParentBackground",
            Boolean.TRUE);
        // Items dropped on the strip are moved using the view panel's drop listener.
        new DropTarget(allScreensViewport, DnDConstants.ACTION_MOVE,
            view.getDropTargetListener());
        // One ShowHideAllScreens is made per frame. Its listeners keep it alive and tie the scroll
        // pane's visibility to PROP_ALLSCREEN_VIEW.
        new ShowHideAllScreens(aspscroll);
        return new AllScreensSet(asp, aspscroll);
    }

    /**
     * Wraps a view panel in a new internal frame, offsets it from the current frame, keeps it at
     * its preferred size, and records it in gFrameList. The caller must still call contextSwitch
     * to make it current.
     */
    private ThemeFrame createDesktopFrame(final ViewPanel vp, ThemeProject proj) {
        String n = vp.getView().getTheme().getThemeProperties().getStringValue(
            "name");
        // The constructor flags make the frame resizable, closable, not maximizable and
        // iconifiable. The theme's "name" property is only the first title, since updateTitle
        // replaces it with the file name or <untitled>.
        final JInternalFrame f = new JInternalFrame(n, true, true, false, true);

        f.setFrameIcon(new ImageIcon(Resources.getImage(getClass(), RES_FRAME_ICON)));
        f.setContentPane(vp);

        // New frames cascade by 20 pixels from the current frame. The first frame lands at (20,
        // 20), and a frame opened while one sits at (20, 20) lands at (40, 40).
        int x = 0;
        int y = 0;
        if (curFrame != null) {
            Point p = curFrame.getFrame().getLocation(null);
            x = (int)p.getX();
            y = (int)p.getY();
        }
        x += NEW_FRAME_OFFSET;
        y += NEW_FRAME_OFFSET;
        f.setBounds(x, y, (int)f.getPreferredSize().getWidth(),
            (int)f.getPreferredSize().getHeight());
        // Whenever the view panel changes size, for example after a zoom change, the internal
        // frame is resized to its preferred size so that it hugs the panel.
        vp.addComponentListener(new ComponentAdapter() {

            public void componentResized(ComponentEvent e) {
                f.setSize(f.getPreferredSize());
            }
        });

        ThemeFrame themeFr = new ThemeFrame(vp, f, proj);

        // Add the components to the desktop pane
        if (desktop!=null) {
            // desktop is null only during the constructor, before createContentPane runs.
            desktop.add(f, JDesktopPane.DEFAULT_LAYER);
            desktop.getDesktopManager().activateFrame(f);
        }
        // gFrameList is static, so it records frames from every ThemeWindow. nextContext and exit
        // both walk it.
        gFrameList.add(themeFr);
        return themeFr;
    }


    /**
     * Registers some keyboard actions to be used by the window.
     */
    private void registerKeyboardActions(JComponent c) {
        // The undo and redo actions bound here belong to the project current at this call. Later
        // projects get theirs on the root pane in contextSwitch.
        UndoManager undoMgr = getProject().getUndoManager();

        GUI.registerKeyboardAction(c, fileOpenAction);
        GUI.registerKeyboardAction(c, saveThemeAction);
        GUI.registerKeyboardAction(c, undoMgr.getUndoAction());
        GUI.registerKeyboardAction(c, undoMgr.getRedoAction());
        GUI.registerKeyboardAction(c, prefsAction);
        GUI.registerKeyboardAction(c, helpAction);
        GUI.registerKeyboardAction(c, HELP_KEY_2, helpAction);
    }

    private JMenu createZoomMenu() {
        JMenuItem[] z = createZoomMenuItems();
        JMenu zMenu = new JMenu(getResString(RES_VIEW_ZOOM_MENU_NAME));
        zMenu.setMnemonic(getResChar(RES_VIEW_ZOOM_MENU_MNEMONIC));
        for (int i = 0; i < z.length; i++) {
            zMenu.add(z[i]);
        }
        return zMenu;
    }

    /**
     * The array is handed to each action before all entries are filled, so every action holds the
     * same array, which is complete once the loop ends.
     */
    private Action[] createZoomActions() {
        ZoomAction[] actions = new ZoomAction[3];
        for (int i = 0; i < 3; i++) {
            actions[i] = new ZoomAction(ZOOM_VALUES[i], ZOOM_LABELS[i], actions);
        }
        return actions;
    }

    private JMenuItem[] createZoomMenuItems() {
        String[] zoomItemLabels = {
            getResString(ZOOM_LABELS[0]), getResString(ZOOM_LABELS[1]),
                getResString(ZOOM_LABELS[2]) };
        // Each call adds another ZoomListener to PROP_ZOOM. This runs from createZoomMenu and
        // every time the view panel's context menu is built.
        getProperties().addPropertyChangeListener(PROP_ZOOM, new ZoomListener());
        // The radio items are bound to PROP_ZOOM. Choosing one writes 0, 1 or 2, which
        // ZoomListener then applies.
        JMenuItem[] z = PropertyEditors.createRadioMenuItems(
            getProperties().getProperty(PROP_ZOOM),
                                                       zoomItemLabels,
                                                       ZOOM_VALUES);
        z[0].setMnemonic(getResChar(RES_VIEW_1X_MNEMONIC));
        z[1].setMnemonic(getResChar(RES_VIEW_2X_MNEMONIC));
        z[2].setMnemonic(getResChar(RES_VIEW_3X_MNEMONIC));
        z[0].setAccelerator(ZOOM_1X_KEY);
        z[1].setAccelerator(ZOOM_2X_KEY);
        z[2].setAccelerator(ZOOM_3X_KEY);
        return z;
    }

    private CustomChooser createFileChooser(int dialogType) {
        return new CustomChooser(dialogType);
    }

    /**
     * Makes a new project and view panel for the theme and places a new internal frame on the
     * desktop. It does not make the frame current.
     */
    private ThemeFrame createThemeFrame(Theme theme) {
        ThemeProject proj = new ThemeProject(theme);
        ViewPanel vp = createViewPanel(proj);
        return createDesktopFrame(vp, proj);
    }

    /**
     * Switch the device of current interface
     */
    final void switchDevice(ThemeDevice device) {
        // With no frame open, a fresh theme for the device is opened, and deploy is enabled again
        // because clearContext turned it off. Otherwise the current project is moved to the new
        // device in place.
        if (curFrame == null) {
            ThemeFrame fr = createThemeFrame(device.createTheme());
            contextSwitch(fr, true);
            deployAction.setEnabled(true);
        } else {
            ThemeProject curProj = curFrame.getProject();
            ThemeView oldView = curProj.getSelectedView();

            // The dirty flag is captured before the switch and restored after it, so the switch
            // itself leaves the frame's dirty state as it was.
            boolean isDirty = curDirty;
            // The project changes device using the frame's tracker; the selected view is read
            // again afterwards because it is now a different view.
            curProj.setDevice(device, curFrame.getTracker());
            ThemeView newView = curProj.getSelectedView();
            curFrame.trackView(device, newView);
            PropertySet newVPS = newView.getViewProperties();
            // The old view's property values are copied onto the new view, and the view panel,
            // all-screens panel and options panel are then pointed at the new view.
            newVPS.applyValues(oldView.getViewProperties());
            curView.setView(newView);
            curFrame.getAllScreensPanel().setView(newView);
            allScreensContainer.invalidate();
            curDirty = isDirty;
            curFrame.setDirty(isDirty);
        }
    }

    /**
     * Loaded values are applied into the existing edited property set instead of replacing the
     * set, so listeners attached to it, such as title and dirty tracking, stay in place.
     */
    private void applyTheme(Theme theme) {
        PropertySet themeProps = getEditThemeProperties();
        PropertySet newThemeProps = theme.getThemeProperties();
        themeProps.applyValues(newThemeProps, true);
    }

    /**
     * Only the selected view's theme is saved, into an in-memory byte array. Returns null if
     * saving fails, after printing the error.
     */
    private byte[] serializeTheme() {
        // Only the selected view is exported
        ThemeView view = getProject().getSelectedView();
        Theme theme = view.getTheme();
        // Write to the file
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] data = null;
        try {
            theme.saveTheme(out);
            data = out.toByteArray();
        } catch (IOException ex) {
            System.out.println("Cannot serialize this theme: "+ex.toString());
        }
        return data;
    }

    /**
     * Per-frame state holder. It owns one project and its view panel, internal frame, property
     * sets, saved snapshot, dirty flag, undo and redo menu items, and cached options panels. The
     * window copies its fields into the "cur" fields when it becomes current.
     */
    private class ThemeFrame {

        private ViewPanel mPanel;

        private JInternalFrame mFrame;

        private File mFile;

        private ThemeProject mProject;

        private ViewPropertiesTracker mTracker;

        private AllScreensSet mAllScreens;

        private ViewOptionsPanel mOptions;

        private ThemeEditor mEditor;

        private IntroAnimationThread mIntroAnimation;

        private PropertySet mThemeProperties;

        private PropertySet mViewProperties;

        private PropertySet mSavedThemeProperties;

        private boolean mDirty = false;

        private JMenuItem mUndoItem;

        private JMenuItem mRedoItem;

        /**
         * Caches one options panel per view PropertySet, so switching back to a device whose view
         * was seen before reuses its panel instead of building a new one.
         */
        private Hashtable mViewMap;
        /**
         * Flag indicating if all screens panel should be visible.
         */
        boolean mAllScreensVisible = true;
        /**
         * Flag indicating if the option screen panel should be visible.
         */
        boolean mOptionsScreenVisible = true;


        /**
         * The editor and options panel are not made here; getEditor creates them on first use. The
         * snapshot, listeners, tracker, undo and redo items, all-screens strip and zoom are set up
         * here.
         */
        public ThemeFrame(ViewPanel vp,
                          JInternalFrame frame,
                          ThemeProject proj) {
            mPanel = vp;
            mFrame = frame;
            mProject = proj;
            mViewMap = new Hashtable();
            PropertySet themeProps = vp.getView().getTheme().getThemeProperties();
            proj.getProjectProperties();

            mViewProperties = vp.getView().getViewProperties();
            mThemeProperties = themeProps;
            // The snapshot taken at creation is the baseline that ThemeChangeListener compares
            // against to decide whether the frame is dirty.
            mSavedThemeProperties = themeProps.getCopy(false);
            themeProps.addPropertySetListener(new ThemeChangeListener(this));
            // Any theme property change, in any frame, rebuilds the window title from the current
            // frame's state.
            themeProps.addPropertyChangeListener(new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt) {
                    ThemeWindow.this.updateTitle();
                }
            });
            // The internal frame does not close itself; closing goes through closeFrame, which can
            // be cancelled at the save prompt.
            mFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            mFrame.addInternalFrameListener(new InternalFrameAdapter() {
                // Activating a frame, by clicking it or through the desktop manager, makes it the
                // window's current context.
                public void internalFrameActivated(InternalFrameEvent ev) {
                    contextSwitch(ThemeFrame.this, true);
                }
                public void internalFrameClosing(InternalFrameEvent ev) {
                    closeFrame();
                }
                public void internalFrameClosed(InternalFrameEvent ev) {
                }
            });
            mTracker = trackProject(this);
            mUndoItem = GUI.configureMenuItem(new JMenuItem(proj.getUndoManager().getUndoAction()));
            mRedoItem = GUI.configureMenuItem(new JMenuItem(proj.getUndoManager().getRedoAction()));
            mAllScreens = createAllScreensPanel(proj, vp);
            // A new frame's view panel takes the window's current zoom.
            setFrameZoom(getZoom());
        }

        public ThemeProject getProject() {
            return mProject;
        }

        public ViewPanel getViewPanel() {
            return mPanel;
        }

        public JInternalFrame getFrame() {
            return mFrame;
        }

        /**
         * The editor is created on first call and reused after that. Creating it also builds the
         * options panel.
         */
        public ThemeEditor getEditor() {
            if (mEditor == null) {
                mEditor = createEditor();
            }
            return mEditor;
        }

        public void setFile(File f) {
            mFile = f;
        }

        public File getFile() {
            return mFile;
        }

        public AllScreensPanel getAllScreensPanel() {
            return mAllScreens.getAsp();
        }

        public JComponent getAllScreensContents() {
            return mAllScreens.getAspScroller();
        }

        public JComponent getOptionsPanel() {
            return mOptions;
        }

        public void setDirty(boolean d) {
            mDirty = d;
        }

        public boolean isDirty() {
            return mDirty;
        }

        public void setIntroAnimation(IntroAnimationThread a) {
            mIntroAnimation = a;
        }

        public IntroAnimationThread getIntroAnimation() {
            return mIntroAnimation;
        }

        public PropertySet getViewProps() {
            return mViewProperties;
        }

        public PropertySet getThemeProps() {
            return mThemeProperties;
        }

        public PropertySet getSavedThemeProps() {
            return mSavedThemeProperties;
        }

        public void setSavedThemeProps(PropertySet ps) {
            mSavedThemeProperties = ps;
        }

        /**
         * The frame's zoom is not stored separately; it lives in its view panel.
         */
        public int getFrameZoom() {
            return mPanel.getZoom();
        }

        public void setFrameZoom(int val) {
            mPanel.setZoom(val);
        }

        public JMenuItem getUndoItem() {
            return mUndoItem;
        }

        public JMenuItem getRedoItem() {
            return mRedoItem;
        }

        public boolean isAllScreensVisible() {
            return mAllScreensVisible;
        }

        public void setAllScreensVisible(boolean v) {
            mAllScreensVisible = v;
        }

        public boolean isOptionScreenVisible() {
            return mOptionsScreenVisible;
        }

        public void setOptionScreenVisible(boolean v) {
            mOptionsScreenVisible = v;
        }

        public ThemeViewListener getTracker() {
            return mTracker;
        }

        /**
         * Fetches the cached options panel for the view's property set, or builds and caches one,
         * then puts it in the window's shared options container. The view is also attached to the
         * tracker so that selection changes reach the view panel.
         */
        public void trackView(ThemeDevice dev, ThemeView view) {
            PropertySet ps = view.getViewProperties();
            // Try to update UI during device switch
            mOptions = (ViewOptionsPanel)mViewMap.get(ps);
            if (mOptions==null) {
                mOptions = createViewOptionsPanel(dev, ps);
                mViewMap.put(ps, mOptions);
            }
            if (view!=null) {
                view.addViewListener(mTracker);
            }
            viewOptionsContainer.removeAll();
            viewOptionsContainer.add(mOptions, BorderLayout.CENTER);
            viewOptionsContainer.revalidate();
            viewOptionsContainer.repaint();
        }

        public void untrackView(ThemeView view) {
            if (view != null) {
                view.removeViewListener(mTracker);
            }
        }

        /**
         * Calls the tracker's viewSelected for each view so that the view panel state matches the
         * selection. The last selected view supplies the view properties for the options panel. At
         * least one view must be selected, since selView is dereferenced.
         */
        private ThemeEditor createEditor() {
            ThemeView[] views = mProject.getViews();
            ThemeView selView = null;
            for (int i=0; i<views.length; i++) {
                if (views[i].isSelected()) {
                    selView = views[i];
                }
                mTracker.viewSelected(views[i]);
            }
            PropertySet themeProps = mThemeProperties;
            PropertySet viewProps = selView.getViewProperties();
            // The editor works on the frame's theme properties, so edits go straight into the set
            // that dirty tracking watches.
            mEditor = getProject().getDevice().createThemeEditor(themeProps);
            mOptions = createViewOptionsPanel(mProject.getDevice(), viewProps);
            createAnimation(getViewPanel());
            mViewMap.put(viewProps, mOptions);
            return mEditor;
        }

        /**
         * Runs only when the application property "intro-animation" is true and the device has a
         * start animation. The first animation frame is shown at once, and a thread plays the rest
         * when the internal frame fires componentShown.
         */
        public void createAnimation(final ViewPanel vp) {
            boolean intro = app.getAppProperty("intro-animation", false);
            if (intro) {
                ThemeDevice dev = getProject().getDevice();
                final Animation a = dev.getStartAnimation();
                if (a != null) {
                    vp.setScreenImage(a.getFrameImage(0));
                    // Start animation when first shown
                    getFrame().addComponentListener(new ComponentAdapter() {

                        public void componentShown(ComponentEvent e) {
                            mIntroAnimation = new IntroAnimationThread(ThemeFrame.this, vp, a);
                            mIntroAnimation.start();
                        }
                    });
                }
            }
        }

        public void setVisible(boolean vis) {
            if (getViewPanel()!=null) {
                getViewPanel().setVisible(vis);
                mFrame.setVisible(true);
            }
        }

        /**
         * A clean frame can always close. For a dirty one, Yes saves: an untitled frame goes
         * through the Save As dialog, and a titled one writes straight to its file. Closing is
         * allowed only if that save succeeds. No closes without saving; Cancel, or dismissing the
         * dialog, keeps the frame open.
         */
        public boolean canClose() {
            if (!mDirty) {
                return true;
            }
            boolean okToClose = false;
            String msg;
            if (mFile == null) {
                msg = getResString(RES_SAVE_THEME_MSG);
            } else {
                String format = getResString(RES_SAVE_FILE_MSG);
                msg = StringUtils.format(format, mFile.getAbsolutePath());
            }
            // The prompt names the file's absolute path when there is one, and uses the general
            // save message otherwise.
            int opt = JOptionPane.showConfirmDialog(getFrame(), msg, "Save changes?",
                JOptionPane.YES_NO_CANCEL_OPTION);
            if (opt == JOptionPane.YES_OPTION) {
                if (mFile == null) {
                    okToClose = saveThemeAsAction.performAction();
                } else {
                    okToClose = saveThemeAsAction.writeFile(mFile);
                }
            } else {
                okToClose = (opt == JOptionPane.NO_OPTION);
            }
            return okToClose;
        }

        /**
         * The steps run in order: hide, dispose, drop from gFrameList, switch the window to
         * another frame or clear it, then release this frame's references. Releasing comes last so
         * that the window no longer points at anything being closed.
         */
        public boolean closeFrame() {
            if (canClose()) {
                setVisible(false);
                mFrame.dispose();
                // Remove from the frame list
                gFrameList.remove(this);
                nextContext();
                clearRefs();
                return true;
            } else {
                return false;
            }
        }

        /**
         * Given no active root pane we must cutaway as much
         * references as possible to ensure minimal memory leaks.
         */
        private void clearRefs() {
            // Remove undo related stuff from memory
            mProject.getUndoManager().close();
            // The toolbar undo button is disabled after the undo manager is closed.
            undoButton.setEnabled(false);
            // Close theme editor
            mEditor.close();
            // Close view
            mPanel.close();
            // Close ui components
            getAllScreensPanel().setView(null);
            // Remove references from project
            ThemeView[] views = mProject.getViews();
            // After the loop, theme holds the last view's theme, and its property set is emptied
            // once all views are closed.
            Theme theme = null;
            for (int i=0; i<views.length; i++) {
                views[i].removeViewListener(mTracker);
                theme = views[i].getTheme();
                views[i].close();
            }
            // Remove references from theme
            if (theme!=null) {
                PropertySet ps = theme.getThemeProperties();
                ps.removeAll();
            }
            mProject.close();
            // Remove frame from the desktop
            desktop.remove(mFrame);
            mViewMap.clear();
            mViewMap = null;
            // Remove all references so that it can be garbage collected
            mPanel = null;
            mFrame = null;
            mOptions = null;
            mProject = null;
            mViewProperties = null;
            mSavedThemeProperties = null;
            mThemeProperties = null;
            mTracker = null;
            mAllScreens = null;
            mEditor = null;
            mUndoItem = null;
            mRedoItem = null;
            // Try to get gc so that stuff are cleared from the heap.
            Runtime.getRuntime().gc();
        }
    }

    //----------------------------------------------------------------------
    // Actions
    //----------------------------------------------------------------------

    private class ReopenThemeAction extends AbstractAction {

        private File file;

        /**
         * The label is a mnemonic character, three spaces and the file name. The character is '0'
         * plus i, so items 0 to 9 get the digits and item 10 would get the character after '9'.
         */
        ReopenThemeAction(File f, int i) {
            file = f;
            // Apply mnemonic
            char mnem = (char) ('0' + i);
            // Example: index 2 and file blue.nth give the label "2   blue.nth" with mnemonic 2.
            putValue(NAME, "" + mnem + "   " + file.getName());
            putValue(MNEMONIC_KEY, new Integer(mnem));
        }

        /**
         * A null device makes the open action load with the current device.
         */
        public void actionPerformed(ActionEvent e) {
            // open the project file
            fileOpenAction.performFileAction(file, null);
        }
    }


    /**
     * Accepts only directories, for the unpack chooser.
     */
    private class DirFileFilter extends FileFilter {

        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }
            return false;
        }

        public String getDescription() {
            return "Only directories";
        }
    }


    /**
     * Exports the selected view's theme into a chosen directory. It reuses the save dialog type
     * and the "save-file-dir" property, but switches its own chooser to directory-only mode each
     * time.
     */
    private class UnpackThemeAction extends ThemeFileAction {

        UnpackThemeAction() {
            super(RES_UNPACK_ACTION_NAME, RES_SAVE_AS_ACTION_ICON,
                RES_UNPACK_ACTION_MNEMONIC, JFileChooser.SAVE_DIALOG,
                RES_UNPACK_TITLE, RES_UNPACK_LABEL, "save-file-filter",
                "save-file-dir");
        }

        /**
         * Method is called to prompt user for the export directory where the
         * theme should be unpacked.
         */
        boolean performAction() {
            // Make sure theme is valid
            if (!editor.validateTheme()) { return false; }

            // All existing filters, including the device theme filter, are removed and replaced by
            // the directory filter.
            CustomChooser chooser = getFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setAcceptAllFileFilterUsed(false);
            FileFilter[] olds = chooser.getChoosableFileFilters();
            for (int i=0; i<olds.length; i++) {
                chooser.removeChoosableFileFilter(olds[i]);
            }
            chooser.setFileFilter(new DirFileFilter());
            SwingUtilities.updateComponentTreeUI(chooser);
            chooser.setDialogTitle(getResString(RES_UNPACK_TITLE));
            // Set the current dir
            PropertySet appProps = app.getAppProperties();
            String dname = appProps.getStringValue("save-file-dir");
            if (dname != null) {
                File dir = new File(dname);
                if (dir.exists() && dir.isDirectory()) {
                    chooser.setCurrentDirectory(dir);
                    chooser.changeToParentDirectory();
                    chooser.setCurrentDirectory(dir);
                }
            }

            int option = chooser.showDialog(ThemeWindow.this,
                getResString(RES_UNPACK_LABEL));
            // Returns true even if the dialog was cancelled or the unpack failed. false comes back
            // only for an invalid theme or a selection that is not a directory.
            if (option == JFileChooser.APPROVE_OPTION) {
                File dir = chooser.getSelectedFile();
                if (dir != null) {
                    if (!dir.isDirectory()) {
                        error(RES_UNPACK_NOT_DIRECTORY);
                        return false;
                    } else {
                        performFileAction(dir, null);
                    }
                }
            }
            return true;
        }

        /**
         * The device argument is not read. On failure, the exception's message is shown, or the
         * formatted save-error text with the directory path when the exception has no message.
         */
        boolean performFileAction(File dir, ThemeDevice dev) {
            ThemeView view = getProject().getSelectedView();
            Theme theme = view.getTheme();
            try {
                theme.unpackTheme(dir);
                return true;
            } catch (Exception x) {
                Trace.printStackTrace(x);
                String msg = x.getMessage();
                if (msg == null) {
                    String format = getResString(RES_SAVE_ERR_MSG);
                    msg = StringUtils.format(format, dir.getAbsolutePath());
                }
                error(msg);
            }
            return false;
        }
    }


    /**
     * Validates the theme first. An untitled theme goes to the Save As dialog; otherwise the
     * existing file is overwritten without asking.
     */
    private class SaveThemeAction extends ResourceAction {

        private SaveThemeAsAction saveAs;

        SaveThemeAction(SaveThemeAsAction saveAsAction) {
            super(RES_CLASS, RES_SAVE_THEME_ACTION_NAME,
                RES_SAVE_THEME_ACTION_ICON, RES_SAVE_THEME_ACTION_MNEMONIC);
            saveAs = saveAsAction;
            putValue(ACCELERATOR_KEY, SAVE_KEY);
        }

        public void actionPerformed(ActionEvent e) {
            if (editor.validateTheme()) {
                if (curThemeFile == null) {
                    saveAs.actionPerformed(e);
                } else {
                    saveAs.writeFile(curThemeFile);
                }
            }
        }
    }


    private class SaveThemeAsAction extends ThemeFileAction {

        SaveThemeAsAction() {
            super(RES_SAVE_AS_ACTION_NAME, RES_SAVE_AS_ACTION_ICON,
                RES_SAVE_AS_ACTION_MNEMONIC, JFileChooser.SAVE_DIALOG,
                RES_SAVE_FILE_TITLE, RES_SAVE_FILE_LABEL, "save-file-filter",
                "save-file-dir");
            putValue(ACCELERATOR_KEY, SAVE_KEY_AS);
        }

        /**
         * Saving is refused while several views are selected, because only one view's theme can be
         * written to a file.
         */
        public void actionPerformed(ActionEvent e) {
            if (editor.validateTheme()) {
                if (getProject().areMultipleViewsSelected()) {
                    message(RES_MULTIPLE_VIEWS_MSG);
                } else {
                    super.actionPerformed(e);
                }
            }
        }

        /**
         * An existing file is overwritten only after the user confirms; declining returns false
         * without writing.
         */
        boolean performFileAction(File f, ThemeDevice dev) {
            if (f.exists() && !ask(RES_OVERWRITE_MSG, f.getAbsolutePath())) {
                return false;
            }
            return writeFile(f);
        }

        /**
         * The sequence is: write the selected view's theme to the file, add the file to recent
         * files, set it as current, replace the saved snapshot with a copy of the theme
         * properties, then clear the dirty flags on the window and the frame. If any step throws,
         * an error is shown, false is returned, and the snapshot and dirty state stay as they
         * were.
         */
        boolean writeFile(File file) {
            // Only the selected view is written
            ThemeView view = getProject().getSelectedView();
            // With no single selected view, the multiple-views message is shown as an error and
            // nothing is written.
            if (view == null) {
                error(RES_MULTIPLE_VIEWS_MSG);
            } else {
                Theme theme = view.getTheme();
                // Write to the file
                boolean wasInProgress = titleUpdateInProgress;
                // Title updates are held back so that setFile does not draw a title that still
                // shows the old dirty state. The finally block restores the flag and draws the
                // title once.
                titleUpdateInProgress = true;
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        theme.saveTheme(out);
                    } finally {
                        out.close();
                    }
                    // A file is added to the recent list only after its contents have been written
                    // and the stream closed without error.
                    app.addRecentFile(file);
                    setFile(file);
                    PropertySet themeProps = theme.getThemeProperties();
                    // The new snapshot is stored on the window and on the frame, so later
                    // comparisons measure changes since this save.
                    curSavedThemeProperties = themeProps.getCopy(false);
                    curDirty = false;
                    curFrame.setDirty(false);
                    curFrame.setSavedThemeProps(curSavedThemeProperties);
                    return true;
                } catch (Exception x) {
                    Trace.printStackTrace(x);
                    String msg = x.getMessage();
                    if (msg == null) {
                        String format = getResString(RES_SAVE_ERR_MSG);
                        msg = StringUtils.format(format, file.getAbsolutePath());
                    }
                    error(msg);
                } finally {
                    // This runs on success and on failure, so the title always ends up matching
                    // the final file and dirty state.
                    titleUpdateInProgress = wasInProgress;
                    updateTitle();
                }
            }
            return false;
        }
    }


    private class OpenThemeAction extends ThemeFileAction {

        OpenThemeAction() {
            super(RES_OPEN_THEME_ACTION_NAME, RES_OPEN_THEME_ACTION_ICON,
                RES_OPEN_THEME_ACTION_MNEMONIC, JFileChooser.OPEN_DIALOG,
                RES_OPEN_FILE_TITLE, RES_OPEN_FILE_LABEL, "open-file-filter",
                "open-file-dir");
            putValue(ACCELERATOR_KEY, OPEN_KEY);
        }

        /**
         * Open the specified theme file.
         */
        public boolean performFileAction(File file, ThemeDevice dev) {
            // Loads the file with the chosen device, or with the current device if none was
            // chosen. Any exception removes the file from the recent list and shows an error.
            try {
                InputStream in = new FileInputStream(file);
                try {
                    if (dev==null) {
                        dev = getDevice();
                    }
                    Theme theme = dev.loadTheme(in);
                    app.addRecentFile(file);
                    // The current frame is reused only when it is untitled, clean and on the same
                    // device. In every other case the theme opens in a new frame.
                    if (curFrame != null &&
                        curThemeFile == null &&
                        !curDirty && dev==getDevice()) {
                        // The snapshot is set to the loaded values before they are applied, so the
                        // dirty comparison made on the resulting property changes is against the
                        // loaded values.
                        curSavedThemeProperties = theme.getThemeProperties().getCopy(false);
                        curFrame.setSavedThemeProps(curSavedThemeProperties);
                        // Apply the loaded theme to current theme
                        applyTheme(theme);
                        setFile(file);
                        // Undo history from the untitled theme is cleared, so the loaded content
                        // cannot be undone back into the old state.
                        getProject().getUndoManager().clear();
                        curFrame.setDirty(false);
                        curDirty = false;
                    } else {
                        // We have to open theme here
                        ThemeFrame fr = createThemeFrame(theme);
                        if (file!=null) fr.setFile(file);
                        contextSwitch(fr, true);
                    }
                } finally {
                    in.close();
                }
                return true;
            } catch (Exception x) {
                String msg = x.getMessage();
                if (msg == null) {
                    String format = getResString(RES_OPEN_ERR_MSG);
                    msg = StringUtils.format(format, file.getAbsolutePath());
                }
                // A file that cannot be opened is removed from the recent-files list before the
                // error is shown.
                app.removeRecentFile(file);
                error(msg);
                return false;
            }
        }
    }


    /**
     * Shared chooser flow for the file actions. Each action lazily makes its own CustomChooser,
     * restores the last directory, filter choice and dialog size from the application properties,
     * shows the dialog, saves those values back, and passes an approved file to performFileAction.
     */
    private abstract class ThemeFileAction extends ResourceAction {

        private CustomChooser fileChooser;

        private int dialogType;

        private int dialogTitleRes;

        private int dialogLabelRes;

        private String fileFilterProp;

        private String currentDirProp;

        /**
         * Binds an action to an icon, mnemonic and text.
         */
        protected ThemeFileAction(int nameRes,
                                  int iconRes,
                                  int mnemRes,
                                  int type,
                                  int titleRes,
                                  int labelRes,
                                  String filterProp,
                                  String dirProp) {
            super(RES_CLASS, nameRes, iconRes, mnemRes);
            dialogType = type;
            dialogTitleRes = titleRes;
            dialogLabelRes = labelRes;
            fileFilterProp = filterProp;
            currentDirProp = dirProp;
        }

        /**
         * The chooser is made once per action, with the dialog type passed to the constructor.
         */
        protected CustomChooser getFileChooser() {
            if (fileChooser == null) {
                fileChooser = createFileChooser(dialogType);
            }
            return fileChooser;
        }

        public void actionPerformed(ActionEvent e) {
            performAction();
        }

        /**
         * Returns whatever performFileAction returns for an approved file, and false when the
         * dialog is cancelled or nothing is selected.
         */
        boolean performAction() {
            CustomChooser chooser = getFileChooser();

            SwingUtilities.updateComponentTreeUI(chooser);
            chooser.setDialogTitle(getResString(dialogTitleRes));

            // Retrieve transient values from last time
            PropertySet appProps = app.getAppProperties();
            // The stored filter value is 0 for the device theme filter and 1 for accept-all. A
            // missing value defaults to the theme filter.
            int f = appProps.getIntValue(fileFilterProp, 0);
            if (f==0) {
                chooser.setFileFilter(getDevice().getThemeFileFilter());
            } else {
                chooser.setFileFilter(chooser.getAcceptAllFileFilter());
            }

            String dname = appProps.getStringValue(currentDirProp);
            if (dname != null) {
                File dir = new File(dname);
                if (dir.exists() && dir.isDirectory()) {
                    chooser.setCurrentDirectory(dir);
                    chooser.changeToParentDirectory();
                    chooser.setCurrentDirectory(dir);
                }
            }

            // The dialog opens at its size from last time. The size is stored after each use,
            // whatever the outcome.
            Object dsize = appProps.getValue("file-dialog-size");
            if (dsize instanceof Dimension) {
                chooser.setPreferredSize((Dimension) dsize);
            }

            // Ensure that all selection is cleared.
            chooser.cancelSelection();

            // The button label comes from the action's own resource, so one chooser flow serves
            // both the open and the save dialogs.
            String label = getResString(dialogLabelRes);
            int option = chooser.showDialog(ThemeWindow.this, label);

            // The directory is remembered even when the dialog is cancelled.
            File dir = chooser.getCurrentDirectory();
            if (dir != null) {
                String path = dir.getAbsolutePath();
                appProps.setValue(currentDirProp, path);
            }

            // Store some property changes into transient values
            appProps.setIntValue(fileFilterProp, chooser.getFileFilter()==chooser.getAcceptAllFileFilter()?1:0);
            Dimension size = chooser.getSize();
            chooser.setPreferredSize(size);
            appProps.setValue("file-dialog-size", size);

            if (option == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                if (file != null) {
                    com.nokia.wtk.util.FileFilter themeFilter = getDevice().getThemeFileFilter();
                    // When the device theme filter is active, a name without ".nth" gets it added:
                    // "blue" becomes "blue.nth" in the same parent directory, while "blue.nth"
                    // stays as it is. With accept-all, the name is used unchanged.
                    if (chooser.getFileFilter()==themeFilter) {
                        String fname = file.getName();
                        if (!fname.endsWith(".nth")) {
                            fname = fname+".nth";
                            file = new File(file.getParent(), fname);
                        }
                    }
                    return performFileAction(file, chooser.getSelectedDevice());
                }
            }
            return false;
        }

        abstract boolean performFileAction(File file, ThemeDevice device);
    }

    /**
     * Duplicates the selected view's theme onto another device. The theme is saved to memory and
     * loaded back with the target device, and the result opens in a new frame. Any exception is
     * ignored and no frame is opened.
     */
    private class DupThemeOnDeviceAction extends AbstractAction {

        private ThemeDevice mDevice = null;

        DupThemeOnDeviceAction(ThemeDevice d) {
            super(deviceToMenuName(d));

            mDevice = d;
        }

        public void actionPerformed(ActionEvent e) {
            if (mDevice != null) {
                try {
                    byte[] data = serializeTheme();
                    Theme theme = mDevice.loadTheme(new ByteArrayInputStream(
                        data));
                    ThemeFrame fr = createThemeFrame(theme);
                    contextSwitch(fr, true);
                } catch (Exception ex) {
                }
            }
        }
    }

    private class FileNewForDeviceAction extends AbstractAction {

        private ThemeDevice mDevice = null;

        FileNewForDeviceAction(ThemeDevice d, int i) {
            super(deviceToMenuName(d));
            mDevice = d;
        }

        /**
         * Opens a blank theme for this action's device in a new frame and makes it current.
         */
        public void actionPerformed(ActionEvent e) {
            if (mDevice!=null) {
                ThemeFrame fr = createThemeFrame(mDevice.createTheme());
                contextSwitch(fr, true);
            }
        }
    }

    private class AboutAction extends ResourceAction {

        AboutAction() {
            super(RES_CLASS, RES_ABOUT_ACTION_NAME,
                RES_ABOUT_ACTION_ICON,
                RES_ABOUT_ACTION_MNEMONIC);
        }

        /**
         * Builds a modal About dialog, so setVisible blocks until it closes. Title and text are
         * resource formats filled with the application title and, for the text, the version.
         */
        public void actionPerformed(ActionEvent e) {
            String title = app.getTitle();
            String version = app.getVersion();
            String titleFormat = getResString(RES_ABOUT_TITLE);
            String textFormat = getResString(RES_ABOUT_TEXT);
            String aboutText = StringUtils.format(textFormat, title, version);
            String aboutTitle = StringUtils.format(titleFormat, title);
            JDialog aboutDialog = new JDialog(ThemeWindow.this, aboutTitle, true);

            aboutDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

            JLabel leftTop = new JLabel(getResIcon(RES_ABOUT_LEFT_TOP));
            leftTop.setBackground(Color.white);
            leftTop.setHorizontalAlignment(SwingConstants.RIGHT);
            leftTop.setVerticalAlignment(SwingConstants.TOP);

            JLabel leftBottom = new JLabel(getResIcon(RES_ABOUT_LEFT_BOTTOM));
            leftBottom.setBackground(Color.white);
            leftBottom.setHorizontalAlignment(SwingConstants.RIGHT);
            leftBottom.setVerticalAlignment(SwingConstants.TOP);

            JPanel leftPanel = new JPanel(new BorderLayout());
            leftPanel.setBackground(Color.white);
            leftPanel.add(leftTop, BorderLayout.CENTER);
            leftPanel.add(leftBottom, BorderLayout.SOUTH);
            leftPanel.setBorder(Borders.LOWERED_BORDER);

            JLabel topPanel = new JLabel(getResIcon(RES_ABOUT_TOP));
            topPanel.setHorizontalAlignment(SwingConstants.CENTER);
            topPanel.setVerticalAlignment(SwingConstants.CENTER);

            // The left image panel spans every row. The top image, the text and the OK button
            // stack in column 1, with the button anchored at the bottom right.
            JPanel panel = new JPanel(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();

            gbc.insets.right = 10;
            gbc.gridheight = gbc.REMAINDER;
            gbc.fill = gbc.BOTH;
            panel.add(leftPanel, gbc);
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.gridheight = 1;
            gbc.insets.right = 0;
            gbc.insets.bottom = GUI.GAP;
            gbc.gridwidth = gbc.REMAINDER;
            panel.add(topPanel, gbc);
            gbc.insets.left = 30;
            gbc.insets.right = 30;
            gbc.anchor = gbc.NORTH;
            gbc.fill = gbc.VERTICAL;
            panel.add(new JLabel(aboutText), gbc);

            Action dispose = new DisposeAction(aboutDialog);
            JButton okButton = new JButton(dispose);

            gbc.insets.right = 0;
            gbc.insets.bottom = 0;
            gbc.gridheight = gbc.REMAINDER;
            gbc.fill = gbc.NONE;
            gbc.anchor = gbc.SOUTHEAST;
            panel.add(okButton, gbc);
            panel.setBorder(new EmptyBorder(10, 10, 10, 10));
            // Escape and Enter, through the default button, both run the dispose action and close
            // the dialog.
            GUI.registerKeyboardAction(panel, KeyEvent.VK_ESCAPE, dispose);

            aboutDialog.setContentPane(panel);
            aboutDialog.getRootPane().setDefaultButton(okButton);
            aboutDialog.pack();
            aboutDialog.setLocationRelativeTo(ThemeWindow.this);
            aboutDialog.setVisible(true);
        }

        private class DisposeAction extends ResourceAction {

            private JDialog dialog;

            DisposeAction(JDialog dialog) {
                super(RES_CLASS, RES_ABOUT_OK);
                this.dialog = dialog;
            }

            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        }
    }


    /**
     * Opens a PDF from the install directory with the viewer named by the system property for the
     * "pdf" extension, as DocAction describes.
     */
    private class DeviceHintsAction extends DocAction {

        DeviceHintsAction() {
            super(RES_DEVICE_HINTS_ACTION_NAME,
                  RES_DEVICE_HINTS_ACTION_ICON,
                  RES_DEVICE_HINTS_ACTION_MNEMONIC,
                  "S40_TS_Handset_Guidelines.pdf");
        }
    }


    /**
     * Opens a fixed web page in the browser named by HttpAction's system property.
     */
    private class FeedbackAction extends HttpAction {

        FeedbackAction() {
            super(RES_FEEDBACK_ACTION_NAME,
                RES_FEEDBACK_ACTION_ICON,
                RES_FEEDBACK_ACTION_MNEMONIC,
                "http://www.vendor.example/feedback");
        }
    }


    private abstract class HttpAction extends ResourceAction {

        private URL mUrl;

        private String mApp;

        /**
         * The browser command comes from a system property. Surrounding quotes are stripped,
         * arguments from the first " -" on are dropped, and quotes are stripped again. Example:
         * "\"C:\\B\\b.exe\" -new" is not stripped at first, is cut to "\"C:\\B\\b.exe\"", and is
         * then stripped to C:\B\b.exe.
         */
        HttpAction(int nameKey, int iconKey, int mnemKey, String urlString) {
            super(RES_CLASS, nameKey, iconKey, mnemKey);

            String cmd = Utils.getSystemProperty("nokia.themes.app.html", null);
            if (cmd != null) {
                if (cmd.startsWith("\"") && cmd.endsWith("\"")) {
                    cmd = cmd.substring(1, cmd.length() - 1);
                }
                // Arguments are cut only when " -" appears after position 0, so a command starting
                // with " -" is left as it is.
                int argIndex = cmd.indexOf(" -");
                if (argIndex > 0) { 
                    cmd = cmd.substring(0 ,argIndex).trim();
                }
                if (cmd.startsWith("\"") && cmd.endsWith("\"")) {
                    cmd = cmd.substring(1, cmd.length() - 1);
                }

                mApp = cmd;
                try {
                    mUrl = new URL(urlString);
                    setEnabled(true); // availability checks passed
                    return;
                } catch (MalformedURLException ex) {
                }
            }
            // Reached when the property is missing or the URL is malformed, and the action stays
            // disabled.
            setEnabled(false);
        }

        /**
         * Runs the browser with the URL as its only argument. An IOException is printed and
         * reported to the user.
         */
        public final void actionPerformed(ActionEvent e) {
            String[] cmd = new String[] { mApp, mUrl.toString() };
            try {
                Runtime.getRuntime().exec(cmd);
            } catch (IOException x) {
                Trace.printStackTrace(x);
                error("Cannot execute " + mApp + " " + mUrl.toString());
            }
        }
    }


    private class UserGuideAction extends DocAction {

        UserGuideAction() {
            super(RES_USER_GUIDE_ACTION_NAME, RES_USER_GUIDE_ACTION_ICON,
                RES_USER_GUIDE_ACTION_MNEMONIC, "S40_TS_2_2_Users_Guide.pdf");
            putValue(ACCELERATOR_KEY, HELP_KEY);
        }
    }


    private class ReleaseNotesAction extends DocAction {

        ReleaseNotesAction() {
            super(RES_RELEASE_NOTES_ACTION_NAME,
                  RES_RELEASE_NOTES_ACTION_ICON,
                  RES_RELEASE_NOTES_ACTION_MNEMONIC,
                  "S40_TS_2_2_ReleaseNotes.txt");
        }
    }


    private abstract class DocAction extends ResourceAction {

        private File app;

        private File doc;

        /**
         * The extension after the last dot picks the viewer's system property. Example: a ".txt"
         * document reads the property ending in ".txt". The action is enabled only if that viewer
         * file exists and the document exists in the install directory.
         */
        DocAction(int nameKey, int iconKey, int mnemKey, String docFile) {
            super(RES_CLASS, nameKey, iconKey, mnemKey);

            // With no dot in the name, lastIndexOf returns -1, so the whole name becomes the
            // extension.
            String ext = docFile.substring(docFile.lastIndexOf('.') + 1);
            String sysprop = "nokia.themes.app."+ext;
            String appPath = Utils.getSystemProperty(sysprop, null);

            if (appPath != null) {
                app = new File(appPath);
                if (app.exists()) {
                    doc = new File(ThemeApp.getInstallDir(), docFile);
                    if (doc.exists()) {
                        setEnabled(true); // availability checks passed
                        return;
                    }
                }
            }
            setEnabled(false);
        }

        /**
         * Starts the viewer with the document's absolute path. If starting it fails, an error
         * names the document.
         */
        public final void actionPerformed(ActionEvent e) {
            String[] cmd = new String[] { app.getAbsolutePath(), doc.getAbsolutePath() };
            try {
                Runtime.getRuntime().exec(cmd);
            } catch (IOException x) {
                Trace.printStackTrace(x);
                error("cannot open " + doc);
            }
        }
    }


    /**
     * Sends the current theme file to a connected device through the shared deployer.
     */
    private class DeployAction extends ResourceAction {

        private DeviceDeployer deployer = DeviceDeployer.getInstance();

        DeployAction() {
            super(RES_CLASS, RES_DEPLOY_ACTION_NAME, RES_DEPLOY_ACTION_ICON,
                RES_DEPLOY_ACTION_MNEMONIC);

            setEnabled(DeviceDeployer.isAvailable());
            if (DeviceDeployer.isAvailable()) {
                deployer.registerChangeListener(new ChangeListener() {

                    public void stateChanged(ChangeEvent evt) {
                    }
                });
            }
        }

        /**
         * Deployment uses the file on disk, so the theme must be saved and clean first; otherwise
         * an error asks for a save.
         */
        public final void actionPerformed(ActionEvent e) {
            if (curThemeFile == null || curDirty) {
                error("Must save current theme before it can be deployed");
            } else {
                if (deployer.deploy(curThemeFile)) {
                    message("Theme \"" + curThemeFile.getName() +
                        "\" has been deployed to a connected device");
                } else {
                    error("Theme deployment failed for: " +
                        curThemeFile.getName());
                }
            }
        }
    }
    
    
    private class RegisterAction extends ResourceAction {
        
        RegisterAction() {
            super(RES_CLASS, RES_REGISTER_ACTION_NAME, 
                  RES_REGISTER_ACTION_ICON, RES_REGISTER_ACTION_MNEMONIC);
        }
        
        public void actionPerformed(ActionEvent e) {
            ThemeRegistration.registerNow(ThemeWindow.this);
        }
    }


    /**
     * Keeps PROP_SDK_PANEL and a lazily created framed deploy panel in step, both ways. It also
     * receives the panel's action events, which ask it to send the current theme.
     */
    private class SdkPanelAction extends ComponentAdapter
        implements PropertyChangeListener, ActionListener {

        private DeviceDeployPanel _sdkFrame = null;

        SdkPanelAction() {
            getProperties().addPropertyChangeListener(PROP_SDK_PANEL, this);
        }

        public void actionPerformed(ActionEvent ev) {
            sendTheme();
        }

        /**
         * Requires an active device. An untitled or dirty theme is saved first, which may open the
         * Save As dialog. If there is still no file afterwards, for example because the dialog was
         * cancelled, the panel's message is cleared and nothing is sent.
         */
        public void sendTheme() {
            DeviceDeployPanel sdk = getSDKPanel();
            if (!sdk.isAnyDeviceActive()) {
                sdk.displayMessage(getResString(RES_SDK_NONE_ACTIVE_MESSAGE));
                return;
            }
            if (curThemeFile==null || curFrame.isDirty()) {
                saveThemeAction.actionPerformed(new ActionEvent(sdk, 0, getResString(RES_SAVE_THEME_ACTION_NAME)));
            }
            if (curThemeFile == null) {
                sdk.displayMessage("");
                return;
            }
            sdk.load(curThemeFile);
        }

        /**
         * The visibility check stops a loop. Showing the panel fires componentShown, which writes
         * the same value back to the property, so a second change event finds nothing to do.
         */
        public void propertyChange(PropertyChangeEvent e) {
            boolean visible = ((Boolean) e.getNewValue()).booleanValue();
            DeviceDeployPanel sdk = getSDKPanel();
            if (sdk.isVisible() != visible) {
                sdk.setVisible(visible);
                sdk.displayMessage("");
            }
        }

        /**
         * Runs on the panel's own show and hide events, for example when its window is closed
         * directly, so the property and the check item follow the panel.
         */
        private void visibilityChanged(boolean visible) {
            DeviceDeployPanel sdk = getSDKPanel();
            sdk.setVisible(visible);
            sdk.displayMessage("");
            getProperties().setBooleanValue(PROP_SDK_PANEL, visible);
        }

        public void componentShown(ComponentEvent e) {
            visibilityChanged(true);
        }

        public void componentHidden(ComponentEvent e) {
            visibilityChanged(false);
        }

        /**
         * The panel is created on first use, and this object registers on it exactly once.
         */
        private DeviceDeployPanel getSDKPanel() {
            if (_sdkFrame == null) {
                _sdkFrame = DeviceDeployPanel.getFramedInstance();
                _sdkFrame.addComponentListener(this);
                _sdkFrame.addActionListener(this);
            }
            return _sdkFrame;
        }
    }


    /**
     * Shows a table of the current theme's data files and their sizes in a separate window. The
     * window is bound to PROP_BOM, and the table is rebuilt on theme property changes while the
     * window is showing.
     */
    private class BillOfMaterialsAction
            extends ComponentAdapter
            implements PropertyChangeListener, PropertySetListener {

        private JFrame bomFrame = null;

        private PropertySet curThemeProps = null;

        /**
         * The frame is created at once but stays hidden until PROP_BOM turns true.
         */
        BillOfMaterialsAction() {
            bomFrame = createFrame();
            getProperties().addPropertyChangeListener(PROP_BOM, this);
            bomFrame.addComponentListener(this);
        }

        /**
         * Rebuilds the whole table for the current frame's theme, so a frame must be current.
         * Example: files of 1200 and 800 bytes give two rows plus a total row of 2000. A file with
         * null data counts as 0.
         */
        public void updateBOM() {
            Theme theme = curFrame.getProject().getTheme();
            ThemeDataFile[] files = theme.getBillOfMaterials();
            PropertySet ps = theme.getThemeProperties();
            // Listening moves to the theme property set of the newly current theme, so changes to
            // it refresh the table.
            if (this.curThemeProps!=ps) {
                ps.removePropertySetListener(this);
                this.curThemeProps = ps;
                this.curThemeProps.addPropertySetListener(this);
            }
            String tname = ps.getStringValue("name", "<unnamed>");
            String totalLabel = getResString(RES_BOM_TOTAL_LABEL);
            String[] headers = {"File", "Size"};
            String rows[][] = new String[files.length+1][];
            int total = 0;
            for (int i=0; i<files.length; i++) {
                String[] fileInfo = new String[2];
                fileInfo[0] = files[i].getFileName();
                byte[] data = files[i].getFileData();
                int len = (data==null)? 0 : data.length;
                total += len;
                fileInfo[1] = Integer.toString(len);
                rows[i] = fileInfo;
            }
            // The extra last row holds the total-label resource and the byte sum. rows was sized
            // files.length+1 for it.
            rows[files.length] = new String[] {totalLabel, Integer.toString(total)};
            JTable table = new JTable(rows, headers);
            // Make "size" column non-resizable
            TableColumn col = table.getColumnModel().getColumn(1);
            // Capping the size column at its preferred width keeps it narrow and gives the file
            // names the extra space.
            col.setMaxWidth(col.getPreferredWidth());
            JScrollPane scrollpane = new JScrollPane(table);
            table.setCellSelectionEnabled(false);
            // Disabling the table makes it read-only.
            table.setEnabled(false);
            // The theme name is joined directly to the title resource, so the resource supplies
            // any separator.
            bomFrame.setTitle(getResString(RES_BOM_TITLE)+tname);
            bomFrame.getContentPane().removeAll();
            bomFrame.getContentPane().add(scrollpane);
            bomFrame.validate();
            bomFrame.repaint();
        }

        /**
         * Acts only when the frame's visibility differs, since showing or hiding the frame writes
         * the property back through visibilityChanged.
         */
        public void propertyChange(PropertyChangeEvent e) {
            boolean visible = ((Boolean) e.getNewValue()).booleanValue();
            if (bomFrame.isVisible() != visible) {
                bomFrame.setVisible(visible);
            }
        }

        /**
         * The table is rebuilt before the window is shown, so it never displays stale rows.
         */
        private void visibilityChanged(boolean visible) {
            if (visible) {
                updateBOM();
            }
            bomFrame.setVisible(visible);
            getProperties().setBooleanValue(PROP_BOM, visible);
        }

        public void componentShown(ComponentEvent e) {
            visibilityChanged(true);
        }

        public void componentHidden(ComponentEvent e) {
            visibilityChanged(false);
        }

        /**
         * Changes arriving while the window is hidden are skipped; the table is rebuilt when it is
         * next shown.
         */
        public void propertySetChanged(PropertySet ps) {
            if (bomFrame.isVisible()) {
                updateBOM();
            }
        }

        public void propertyAdded(PropertySet ps, String path) {}
        public void propertyRemoved(PropertySet ps, Property p, String path) {}
        public void propertySetAdded(PropertySet ps, String path) {}
        public void propertySetRemoved(PropertySet ps, PropertySet ps2, String path) {}


        private JFrame createFrame() {
            JFrame f = new JFrame(getResString(RES_BOM_TITLE));
            // Closing the window only hides it. The componentHidden event then sets PROP_BOM to
            // false, which unchecks the menu item.
            f.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            f.setIconImage(getResImage(RES_FRAME_ICON));
            f.setSize(300,200);
            return f;
        }
    }


    /**
     * Opens the application's settings dialog with this window as its parent.
     */
    private class PreferencesAction extends ResourceAction {

        PreferencesAction() {
            super(RES_CLASS, RES_OPTIONS_ACTION_NAME,
                RES_OPTIONS_ACTION_ICON,
                RES_OPTIONS_ACTION_MNEMONIC);
            putValue(ACCELERATOR_KEY, PREFS_KEY);
        }

        public void actionPerformed(ActionEvent e) {
            app.editSettings(ThemeWindow.this);
        }
    }


    /**
     * This action is used to paste last selected elements into next selected
     * views.
     */
    private class PasteThemeAction extends BasicViewAction implements PropertyChangeListener {

        /**
         * Paste is enabled once PROP_COPY_BUFFER is true and then stays enabled.
         */
        PasteThemeAction() {
            super(RES_THEME_PASTE_ACTION_NAME,
                RES_THEME_PASTE_ACTION_MNEMONIC);
                putValue(ACCELERATOR_KEY, PASTE_VIEW_KEY);
            selectionUpdate();
            // Theme or view properties are copied to the global buffer.
            getProperties().addPropertyChangeListener(PROP_COPY_BUFFER, this);
        }

        /**
         * This action is enabled once theme/view elements are copied.
         */
        protected void selectionUpdate() {
            setEnabled(getProperties().getBooleanValue(PROP_COPY_BUFFER, false));
        }

        /**
         * When this action is invoked, copied values from copy
         * action is applied to the properties in edit mode.
         */
        public void actionPerformed(ActionEvent e) {
            // Paste from buffer
            if (mCopySet != null) {
                // The copied values are applied onto the current frame's theme and view sets. The
                // copy may come from another frame, since mCopySet belongs to the window.
                getEditThemeProperties().applyValues(mCopySet.getThemeProperties());
                getEditViewProperties().applyValues(mCopySet.getViewProperties());
            }
        }

        /**
         * This property change listener enables this
         * action button when appropriate.
         */
        public void propertyChange(PropertyChangeEvent e) {
            selectionUpdate();
        }
    }


    /**
     * Copy is always available. It snapshots the current theme and view properties into the
     * window-wide buffer.
     */
    private class CopyThemeAction extends BasicViewAction {

        CopyThemeAction() {
            super(RES_THEME_COPY_ACTION_NAME,
                RES_THEME_COPY_ACTION_MNEMONIC);
            putValue(ACCELERATOR_KEY, COPY_VIEW_KEY);
            selectionUpdate();
        }

        /**
         * This action is always enabled.
         */
        protected void selectionUpdate() {
            setEnabled(true);
        }

        /**
         * The properties for current theme are copied to a global buffer so
         * that PasteThemeAction can make use of it.
         */
        public void actionPerformed(ActionEvent e) {
            PropertySet themeCopy = getEditThemeProperties().getCopy(false);
            PropertySet viewCopy = getEditViewProperties().getCopy(false);
            mCopySet = new CopySet(themeCopy, viewCopy);
            // Writing false and then true makes sure a change event fires on every copy, even when
            // the buffer already held content.
            getProperties().setBooleanValue(PROP_COPY_BUFFER, false);
            getProperties().setBooleanValue(PROP_COPY_BUFFER, true);
        }
    }

    /**
     * Common implementation for actions that work on currently selected
     * ThemeView.
     */
    private abstract class BasicViewAction extends ResourceAction implements ThemeProjectListener, ThemeViewListener {

        /**
         * Listeners are registered on the project current when the action is built, which is the
         * first frame's project, so selection events come from that project.
         */
        BasicViewAction(int nameKey, int mnemKey) {
            this(nameKey, -1, mnemKey);
        }

        BasicViewAction(int nameKey, int iconKey, int mnemKey) {
            super(RES_CLASS, nameKey, iconKey, mnemKey);
            // Track view selection changes
            getProject().addViewListener(this);
            // Track view changes to update actions
            getProject().addProjectListener(this);
        }

        protected abstract void selectionUpdate();

        public void projectSaved(ThemeProject project) {
        }

        /**
         * A newly added view is tracked, and the enabled state is recomputed.
         */
        public void viewAdded(ThemeProject p, ThemeView view) {
            view.addViewListener(this);
            selectionUpdate();
        }

        public void viewRemoved(ThemeProject p, ThemeView view) {
            view.removeViewListener(this);
            selectionUpdate();
        }

        public void viewSelected(ThemeView view) {
            selectionUpdate();
        }

        public void viewDeselected(ThemeView view) {
            selectionUpdate();
        }
    }


    /**
     * One toggle per device in the tool bar. Its background shows whether it is selected, and its
     * action listener is a SelectHandsetListener bound to this window.
     */
    class SelectHandsetButton extends JToggleButton {
        ThemeDevice mDev;
        ButtonGroup mGroup;

        public SelectHandsetButton(ThemeDevice d, Icon icon, ButtonGroup group, boolean selected) {
            super(deviceToMenuName(d), icon);
            mDev = d;
            mGroup = group;
            group.add(this);
            setSelected(selected);
            addActionListener(new SelectHandsetListener(this, ThemeWindow.this));
        }

        /**
         * Every selection change also updates the background, including changes made by code in
         * contextSwitch and clearContext, so the highlight never falls out of step.
         */
        public void setSelected(boolean sel) {
            super.setSelected(sel);
            setBackground(sel ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }


    private class ExitAction extends ResourceAction {

        ExitAction() {
            super(RES_CLASS, RES_EXIT_ACTION_NAME,
                  RES_EXIT_ACTION_ICON,
                  RES_EXIT_ACTION_MNEMONIC);
            putValue(ACCELERATOR_KEY, EXIT_KEY);
        }

        /**
         * Same path as closing the window: each frame may prompt to save, and cancelling stops the
         * exit.
         */
        public void actionPerformed(ActionEvent e) {
            exit();
        }
    }

    //----------------------------------------------------------------------
    // Inner classes and listeners
    //----------------------------------------------------------------------

    private class ZoomListener implements PropertyChangeListener {

        /**
         * Applies a new zoom value. Example: zoom 2 sets the view panel to 2, the strip to min(1,
         * 0) = 0, snaps the window to its preferred size if it no longer fits, and highlights
         * button 2.
         */
        public void propertyChange(PropertyChangeEvent e) {
            int zoom = ((Integer) e.getNewValue()).intValue();
            if (curView != null) {
                curView.setZoom(zoom);
            }
            allScreensPanel.setZoom(Math.min(zoom - 1, MAX_SCREENS_ZOOM)); // ugly hack
            // The window snaps to its preferred size when the new zoom puts it out of range.
            sizeCheck(true);

            // The buttons share a ButtonGroup, so selecting one clears the others, and only their
            // backgrounds need resetting here.
            for (int i = 0; i < zoomButtons.length; i++) {
                AbstractButton b = zoomButtons[i];
                if (i == zoom) {
                    b.setSelected(true);
                    b.setBackground(SELECTED_COLOR);
                } else {
                    b.setBackground(UNSELECTED_COLOR);
                }
            }
        }
    }


    /**
     * Ties the shared options container to PROP_OPTSCREEN_PANEL. getCurPanel returns the same
     * container passed to the constructor, so property changes always pass the current-panel
     * check.
     */
    private class ShowHideOptScreenPanel extends ShowHidePanel {

        ShowHideOptScreenPanel(JComponent c) {
            super(c, PROP_OPTSCREEN_PANEL);
        }


        public JComponent getCurPanel() {
            return viewOptionsContainer;
        }
    }


    /**
     * Made once for each frame's strip. Because every instance listens to the same property,
     * propertyChange is overridden to act on the current frame's strip, whichever instance
     * receives the event.
     */
    private class ShowHideAllScreens extends ShowHidePanel {

        ShowHideAllScreens(JComponent c) {
            super(c, PROP_ALLSCREEN_VIEW);
        }

        /**
         * The view panel is invalidated before the property is updated, so its layout is
         * recomputed along with the window's.
         */
        protected void visibilityChanged(boolean visible) {
            // All screens panel may have to be repainted in order to show
            // updated selection
            if (curView != null) {
                curView.invalidate();
            }

            super.visibilityChanged(visible);
        }

        /**
         * Every instance shows or hides the current frame's scroll pane and invalidates its
         * parent, so the containing layout is recomputed.
         */
        public void propertyChange(PropertyChangeEvent e) {
            boolean vis = ((Boolean) e.getNewValue()).booleanValue();
            JComponent c = curFrame.getAllScreensContents();
            c.setVisible(vis);
            c.getParent().invalidate();
        }

        public JComponent getCurPanel() {
            return curFrame.getAllScreensPanel();
        }
    }


    /**
     * Keeps a boolean window property and a component's visibility in step, both ways. Property
     * changes show or hide the panel, and the panel's own show and hide events write the property
     * and recheck the window size.
     */
    private abstract class ShowHidePanel extends ComponentAdapter implements PropertyChangeListener {

        private JComponent panel;

        private String propName;

        /**
         * Registers for the property and for the panel's component events. The two registrations
         * keep the instance reachable.
         */
        protected ShowHidePanel(JComponent c, String pname) {
            panel = c;
            propName = pname;
            getProperties().addPropertyChangeListener(pname, this);
            panel.addComponentListener(this);
        }

        protected void visibilityChanged(boolean visible) {
            getProperties().setBooleanValue(propName, visible);
            setResizable(canResizeHorizontally() || canResizeVertically());
            sizeCheck(false);
        }

        /**
         * Instances whose panel is not the current one ignore the change. The visibility check
         * ends the loop that would otherwise start when setVisible fires componentShown and writes
         * the same value back.
         */
        public void propertyChange(PropertyChangeEvent e) {
            if (panel!=getCurPanel()) {
                return;
            }
            boolean visible = ((Boolean) e.getNewValue()).booleanValue();
            if (panel.isVisible() != visible) {
                panel.setVisible(visible);
                setResizable(canResizeHorizontally() || canResizeVertically());
                panel.getParent().invalidate();
            }
        }

        public void componentShown(ComponentEvent e) {
            visibilityChanged(true);
        }

        public void componentHidden(ComponentEvent e) {
            visibilityChanged(false);
        }

        public abstract JComponent getCurPanel();
    }


    /**
     * Only ever hides the panel: it sets PROP_ALLSCREEN_VIEW to false. Showing it again goes
     * through the View menu item.
     */
    private class HideScreensAction extends ResourceAction {

        HideScreensAction(int nameRes, int mnemRes, KeyStroke key) {
            super(RES_CLASS, nameRes, -1, mnemRes);
            putValue(ACCELERATOR_KEY, key);
        }

        public void actionPerformed(ActionEvent e) {
            getProperties().setBooleanValue(PROP_ALLSCREEN_VIEW, false);
        }
    }


    /**
     * Any change to the application's recent-files list rebuilds the File menu's reopen items.
     */
    private class RecentFilesListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            updateRecentFileList((String[]) e.getNewValue());
        }
    }

    /**
     * This undo listener forwards undo/redo calls to a particular theme frame
     * to invoke appropriate preview actions.
     */
    private class UndoEventForwarder implements UndoListener {
        /**
         * Undo and redo events go to one fixed frame's editor. getEditor may create that editor on
         * first use.
         */
        private ThemeFrame _frame;

        public UndoEventForwarder(ThemeFrame fr) {
            _frame = fr;
        }

        public void undoStarted(UndoManager mgr) {
            _frame.getEditor().undoStarted();
        }

        public void undoFinished(UndoManager mgr) {
            _frame.getEditor().undoFinished();
        }

        public void redoStarted(UndoManager mgr) {
            _frame.getEditor().redoStarted();
        }

        public void redoFinished(UndoManager mgr) {
            _frame.getEditor().redoFinished();
        }
    }


    /**
     * Builds the context menu of the main view panel. A press also stops any running intro
     * animation.
     */
    private class MainViewMouseHandler extends MouseAdapter implements PopupMenuListener {
        private Cursor cursor;

        MainViewMouseHandler() {
            if (curView!=null) {
                curView.getCursor();
            }
        }

        /**
         * A press stops the intro animation at once, then passes on to the popup check.
         */
        public void mousePressed(MouseEvent e) {
            if (introAnimation != null) {
                introAnimation.stopAnimation();
            }
            handleMouseEvent(e);
        }

        public void mouseReleased(MouseEvent e) {
            handleMouseEvent(e);
        }

        /**
         * The popup check runs on both press and release, because Swing reports the popup trigger
         * on different events on different platforms.
         */
        private void handleMouseEvent(MouseEvent e) {
            if (e.isPopupTrigger()) {
                //Provide menu options
                ThemeDevice d = getDevice();
                PropertySet ps = getEditViewProperties();
                JMenu scr = new JMenu(getResString(RES_SCREENS_MENU_NAME));
                scr.setMnemonic(getResChar(RES_SCREENS_MENU_MNEMONIC));

                // The Screens submenu is built from the device and the current view properties
                // each time the menu opens.
                JMenuItem[] mi = ThemeAppUtils.createScreenSelectionMenu(d, ps);

                for (int i = 0; i < mi.length; i++) {
                    scr.add(mi[i]);
                }
                JPopupMenu menu = new JPopupMenu();

                JMenu devMenu = new JMenu(getResString(RES_FILE_NEW_ACTION_NAME));

                for (int i=0; i<newThemeOnDeviceActions.length; i++) {
                    GUI.add(devMenu, newThemeOnDeviceActions[i]);
                }
                menu.add(devMenu);

                // Duplicate theme on a device
                JMenu dupMenu = new JMenu(getResString(RES_THEME_DUP_ACTION_NAME));
                for (int i=0; i<dupThemeOnDeviceActions.length; i++) {
                    GUI.add(dupMenu, dupThemeOnDeviceActions[i]);
                }
                menu.add(dupMenu);
                
                // Add zoom menu items
                menu.addSeparator();
                // The zoom items are built fresh for each popup and bound to PROP_ZOOM like the
                // View menu items.
                JMenuItem[] zoomMenu = createZoomMenuItems();

                for (int i = 0; i < zoomMenu.length; i++) {
                    menu.add(zoomMenu[i]);
                }
                menu.addSeparator();

                // Add screen selection menu
                menu.add(scr);
                // To avoid cursor change by theme editors
                if (curView!=null) {
                    // The cursor is cleared while the menu is open; the popup listener sets the
                    // stored cursor back when the menu closes or is cancelled.
                    curView.setCursor(null);
                }
                menu.addPopupMenuListener(this);
                menu.show(e.getComponent(), e.getX(), e.getY());
                e.consume();
            }
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }

        /**
         * Runs when the menu closes normally and, as with cancel, sets the view's cursor back.
         */
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            if (curView!=null) {
                // To avoid cursor change from theme editors
                curView.setCursor(cursor);
            }
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
            if (curView!=null) {
                // To avoid cursor change from theme editors
                curView.setCursor(cursor);
            }
        }
    }

    /**
     * This listener ensures that only the currently selected view gives its
     * attribute to the view panel.
     */
    class ViewPropertiesTracker extends ThemeProjectAdapter implements ThemeViewListener {
        /**
         * Newly added views are tracked, and a view that arrives already selected is handled as a
         * selection.
         */
        public void viewAdded(ThemeProject project, ThemeView added) {
            added.addViewListener(this);
            if (added.isSelected()) {
                viewSelected(added);
            }
        }

        public void viewRemoved(ThemeProject p, ThemeView v) {
            v.removeViewListener(this);
        }

        /**
         * With exactly one selected view, the view panel shows it. With none or several, the panel
         * gets a null view.
         */
        public void viewSelected(ThemeView v) {
            if (getProject().getSelectedViewCount()==1) {
                if (curView!=null) {
                    curView.setView(v);
                }
            } else if (curView!=null) {
                curView.setView(null);
            }
        }

        /**
         * After a deselection that leaves exactly one view selected, the panel shows that view.
         * Any other count clears the panel.
         */
        public void viewDeselected(ThemeView v) {
            if (getProject().getSelectedViewCount()==1) {
                if (curView!=null) {
                    curView.setView(getProject().getSelectedView());
                }
            } else if (curView!=null) {
                curView.setView(null);
            }
        }
    }


    /**
     * Carries out a pending look-and-feel or language refresh on the next application property
     * change. It refreshes the component tree, reapplies the panel backgrounds and checks the
     * window size, then clears the flag so each refresh happens once.
     */
    private class AppPropertySetListener extends PropertySetAdapter {

        public void propertySetChanged(PropertySet ps) {
            if (uiUpdatePending) {
                uiUpdatePending = false;
                SwingUtilities.updateComponentTreeUI(ThemeWindow.this);
                updateBackgrounds();
                sizeCheck(false);
            }
        }
    }


    /**
     * Only marks a refresh as pending. AppPropertySetListener performs it.
     */
    private class UpdateUI implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            uiUpdatePending = true;
        }
    }


    /**
     * Recomputes the dirty flag by comparing one frame's saved snapshot with the theme properties
     * that just changed. Example: editing a colour away from its saved value makes the frame
     * dirty, and setting it back makes it clean again.
     */
    private class ThemeChangeListener extends PropertySetAdapter {

        private ThemeFrame _frame;

        public ThemeChangeListener(ThemeFrame fr) {
            _frame = fr;
        }

        public void propertySetChanged(PropertySet ps) {
            boolean nowDirty = !_frame.getSavedThemeProps().equalsTo(ps);

            if (curDirty != nowDirty) {
                curDirty = nowDirty;
                _frame.setDirty(curDirty);
                // The window title is redrawn only for the current frame. A background frame's
                // flag is stored for when it becomes current.
                if (_frame == curFrame) {
                    updateTitle();
                }
            }
        }
    }


    /**
     * Saves the window's size and location to the application properties. Other windows listen
     * there, and init reads the values back on the next start.
     */
    private class ResizeHandler extends ComponentAdapter {

        private Dimension size = getSize();

        private Point location = getLocation();

        /**
         * Pauses 50 ms before reading the extended state. Only a normal-state window is
         * size-checked and saved, so maximized or iconified bounds never replace the stored normal
         * bounds.
         */
        public void componentResized(ComponentEvent e) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
            if (getExtendedState() == Frame.NORMAL) {
                sizeCheck(false);
                size = getSize();
                app.getAppProperties().setValue(PROP_WINDOW_SIZE, size);
            }
        }

        /**
         * Location is saved only in the normal state, after the same 50 ms pause.
         */
        public void componentMoved(ComponentEvent e) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
            if (getExtendedState() == Frame.NORMAL) {
                location = getLocation();
                app.getAppProperties().setValue(PROP_WINDOW_LOCATION, location);
            }
        }
    }


    private class CloseHandler extends WindowAdapter {

        public void windowOpened(WindowEvent e) {
            app.windowOpened(ThemeWindow.this);
        }

        /**
         * Closing the window works like Exit: each frame may prompt to save, and cancelling keeps
         * everything open.
         */
        public void windowClosing(WindowEvent e) {
            exit();
        }
    }


    /**
     * Viewport which is dynamically translated relative to the parents border.
     */
    private static class Viewport
      extends JViewport {
        Viewport() {}

        Viewport(Component view) {
            setView(view);
        }

        /**
         * A repaint is forwarded to the parent's interior, its bounds minus its insets in its own
         * coordinates, whenever the requested area intersects it. Example: a 200x300 parent with
         * insets of 2 on every side repaints (2, 2, 196, 296).
         */
        public void repaint(long tm, int x, int y, int w, int h) {
            Container parent = getParent();
            if (parent!=null) {
                Insets border = parent.getInsets();
                Rectangle rc = parent.getBounds();
                rc.x = border.left;
                rc.y = border.top;
                rc.width -= border.left+border.right;
                rc.height -= border.top+border.bottom;
                if (GUI.intersect(rc, x+getX(), y+getY(), w, h)) {
                    parent.repaint(tm, rc.x, rc.y, rc.width, rc.height);
                }
            } else {
                super.repaint(tm, x, y, w, h);
            }
        }

        /**
         * Reporting the preferred size as the minimum keeps layouts from shrinking the viewport
         * below what its view needs.
         */
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }
    }


    private static class MenuBar
      extends JMenuBar {

        /**
         * Like the viewport, the menu bar will not be squeezed below its preferred size.
         */
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }
    }


    /**
     * Thread that manages the animation of a theme.
     */
    private class IntroAnimationThread extends Thread {

        private int currentFrameIndex;

        private Image currentFrame;

        private Animation animation;

        private ViewPanel viewPanel;

        private ThemeFrame themeFrame;

        /**
         * Constructs an animation thread for animating a device
         * theme.
         */
        IntroAnimationThread(ThemeFrame fr, ViewPanel vp, Animation a) {
            // One thread plays one animation into one view panel, then clears itself from its
            // frame.
            super("Intro-Animation-Thread");
            viewPanel = vp;
            animation = a;
            themeFrame = fr;
            // Runs one priority step below the thread that created it.
            setPriority(Thread.currentThread().getPriority()-1);
        }

        /**
         * Stops the animation. This method is called from the
         * awt-thread when user clicks on the theme frame so
         * that animation is immediately stopped during startup.
         */
        synchronized void stopAnimation() {
            // Moving the index to the frame count makes the loop end after its current wait, and
            // notify wakes that wait at once.
            currentFrameIndex = animation.getFrameCount();
            notify();
        }

        /**
         * The thread holds its own lock while running, and wait() releases it. Each frame is
         * handed to the event thread and then waited for, so frames are never queued faster than
         * they are shown.
         */
        public synchronized void run() {
            Runnable switcher = new FrameSwitcher();

            int n = animation.getFrameCount();
            while (currentFrameIndex < n) {
                int i = currentFrameIndex;
                int frameDelay = animation.getFrameDuration(i);
                // The deadline is fixed before the frame is shown. Example: a 100 ms frame that
                // took 30 ms to appear waits a further 70 ms.
                long nextFrameTime = System.currentTimeMillis() + frameDelay;
                Image frameImage = animation.getFrameImage(i);
                if (frameImage != null) {
                    currentFrame = frameImage;
                    // The frame image is handed to FrameSwitcher on the event thread, which
                    // notifies this thread once it has been set.
                    SwingUtilities.invokeLater(switcher);
                    try {
                        wait();
                    } catch (InterruptedException x) {
                        Trace.printStackTrace(x);
                    }
                }
                // Pre-fetch next frame image
                if (i < n-1) {
                    // The next frame's image is fetched during the wait for this one, so it is
                    // ready when its turn comes.
                    animation.getFrameImage(i+1);
                }
                // Sleep until time to change frame
                long delay = nextFrameTime - System.currentTimeMillis();
                // No wait happens if showing the frame already used up its full duration.
                if (delay > 0) {
                    try {
                        wait(delay);
                    } catch (InterruptedException x) {
                        Trace.printStackTrace(x);
                    }
                }
                currentFrameIndex++;
            }
            // Clear theme frame animation state
            currentFrame = null;
            // A null frame is posted last. This clears the screen image and lets FrameSwitcher
            // unregister the thread from its frame.
            SwingUtilities.invokeLater(switcher);
        }

        private class FrameSwitcher implements Runnable {

            /**
             * Runs on the event thread. It sets the image, wakes the animation thread, and on the
             * final null frame removes this thread from the frame, but only if the frame still
             * points to it.
             */
            public void run() {
                synchronized (IntroAnimationThread.this) {
                    viewPanel.setScreenImage(currentFrame);
                    IntroAnimationThread.this.notify();
                    if (currentFrame==null &&
                        themeFrame.getIntroAnimation() == IntroAnimationThread.this) {
                        themeFrame.setIntroAnimation(null);
                    }
                }
            }
        }
    }


    private class CustomChooser extends JFileChooser {

        private ThemeDevice[] dlist = null;

        private JComboBox menu = null;

        /**
         * Only two filters are offered: the device theme filter first, then accept-all. For open
         * dialogs an accessory combo box adds a device choice, which starts on the current device.
         */
        public CustomChooser(int dialogType) {
            setDialogType(dialogType);
            // The built-in accept-all entry is switched off and then added back after the theme
            // filter, so the theme filter comes first in the list.
            setAcceptAllFileFilterUsed(false);
            addChoosableFileFilter(getDevice().getThemeFileFilter());
            addChoosableFileFilter(getAcceptAllFileFilter());
            setFileSelectionMode(JFileChooser.FILES_ONLY);
            if (dialogType==JFileChooser.OPEN_DIALOG) {
                // The combo box is held at its minimum size so it does not stretch inside the
                // accessory box.
                menu = new JComboBox() {
                    public Dimension getPreferredSize() {
                        return getMinimumSize();
                    }
                    public Dimension getMaximumSize() {
                        return getMinimumSize();
                    }
                };
                menu.setAlignmentX(0.0f);    // left aligned
                dlist = ThemeDeviceFactory.getDeviceList();
                for (int i=0; i<dlist.length; i++) {
                    menu.addItem(deviceToMenuName(dlist[i]));
                }
                menu.setSelectedItem(deviceToMenuName(getDevice()));
                JLabel label = new JLabel(getResString(RES_SELECT_HANDSET_MSG),
                    SwingConstants.RIGHT);
                label.setAlignmentX(0.0f); // left aligned
                Box panel1 = Box.createVerticalBox();
                Box panel2 = Box.createHorizontalBox();
                Box panel3 = Box.createVerticalBox();
                panel1.add(label);
                panel1.add(Box.createVerticalStrut(3));
                panel1.add(menu);
                panel1.setAlignmentY(1.0f); // bottom aligned
                panel2.add(Box.createHorizontalStrut(10)); // gap
                panel2.add(panel1);
                panel2.add(Box.createHorizontalGlue());    // maximum gap
                panel3.add(Box.createVerticalGlue());
                panel3.add(panel2);
                panel3.add(Box.createVerticalStrut(10));   // gap
                setAccessory(panel3);
            }
        }

        /**
         * Returns null for dialogs without the combo box, such as save dialogs, so the caller
         * falls back to the current device. Otherwise the device is found by comparing display
         * names with the selected entry.
         */
        public ThemeDevice getSelectedDevice() {
            if (menu==null) {
                return null;
            }
            String selected = (String)menu.getSelectedItem();
            for (int i=0; i<dlist.length; i++) {
                String n = deviceToMenuName(dlist[i]);
                if (n.equals(selected)) {
                    return dlist[i];
                }
            }
            return null;
        }
    }


    private class ZoomAction extends ResourceAction {

        Integer _val;

        ZoomAction[] _list;

        public ZoomAction(Integer val, int resName, ZoomAction[] list) {
            super(RES_CLASS, resName);
            _val = val;
            _list = list;
        }

        /**
         * The zoom property is written later on the event thread, after the current button event
         * has finished, and ZoomListener then applies it.
         */
        public void actionPerformed(ActionEvent ev) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    getProperties().setValue(PROP_ZOOM, _val);
                }
            });
        }
    }


    /**
     * Pairs a frame's all-screens panel with the scroll pane that wraps it: the panel receives
     * zoom and view changes, and the scroll pane is what gets shown or hidden.
     */
    private static class AllScreensSet {

        private AllScreensPanel mAsp;
        private JScrollPane mScroller;

        public AllScreensSet(AllScreensPanel asp, JScrollPane scroller) {
            mAsp = asp;
            mScroller = scroller;
        }

        public AllScreensPanel getAsp() {
            return mAsp;
        }

        public JScrollPane getAspScroller() {
            return mScroller;
        }
    }


    /**
     * Property pages specific to a device.
     */
    private static class DevicePropertyPageFactory
            implements PropPageFactory {
        private String node;

        private PropPageFactory factory;

        /**
         * Example: a device with id x gets node "device.x".
         */
        DevicePropertyPageFactory(ThemeDevice d, PropPageFactory f) {
            node = "device."+d.getID();
            factory = f;
        }

        /**
         * The wrapped page edits a child set created under that node, so each device's settings
         * live under their own key in the given set.
         */
        public PropPage createPropertyPage(PropertySet ps) {
            return factory.createPropertyPage(ps.createPropertySet(node));
        }
    }

    /**
     * This class is a convenience method to store all the properties relevant
     * for display of a view for later retrieval.
     */
    static class CopySet {
        /**
         * Holds the property copies taken by the copy action until the next copy replaces them;
         * paste applies them to the current frame.
         */
        PropertySet _themeProps;
        PropertySet _viewProps;

        public CopySet(PropertySet themeProps, PropertySet viewProps) {
            _themeProps = themeProps;
            _viewProps = viewProps;
        }

        public PropertySet getThemeProperties() {
            return _themeProps;
        }

        public PropertySet getViewProperties() {
            return _viewProps;
        }
    }
}
