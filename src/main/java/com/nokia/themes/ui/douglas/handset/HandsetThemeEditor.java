/*
 * Builds the Swing editing panel for a handset theme: a name field above nested tabs whose rows
 * edit the image, color, ring tone and integer properties held in one shared theme PropertySet.
 * Row editors subscribe to that set, and some also to device properties. A change from outside
 * only marks an editor pending, and the editor refreshes its control in commitChanges when the set
 * reports a change while undoRedoInProgress is zero, or when the last nested undo or redo
 * finishes. Browse actions and drop listeners read a file and store it through HandsetUtils.
 * Browse actions also remember the directory, filter index and dialog size in device properties.
 * close detaches the theme-set listeners recorded in the two listener lists and empties the panel.
 */
package com.nokia.themes.ui.douglas.handset;

import static com.nokia.themes.ui.douglas.handset.HandsetThemeSpec.*;

import com.nokia.themes.ThemeDataFile;
import com.nokia.themes.ThemeEditor;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.util.ExternalFileResourceEditor;
import com.nokia.themes.util.ResourceAction;
import com.nokia.themes.util.ResourceFormatLabel;
import com.nokia.themes.util.ResourceLabel;
import com.nokia.themes.util.ResourcePanel;
import com.nokia.themes.util.Resources;
import com.nokia.themes.util.SoundPlayer;
import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.FileFilter;
import com.nokia.wtk.util.IOUtils;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.PropertySetAdapter;
import com.nokia.wtk.util.PropertySetListener;
import com.nokia.wtk.util.StringUtils;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;
import com.nokia.wtk.util.gui.BorderPanel;
import com.nokia.wtk.util.gui.GUI;
import com.nokia.wtk.util.gui.LightBevelBorder;
import com.nokia.wtk.util.gui.SolidBorder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Top level theme editor. Contains tabs for various categories of items, each of which holds
 * editors for selecting an image, color or ringtone.
 */
class HandsetThemeEditor extends ResourcePanel implements ThemeEditor {
    
    /**
     * Key class for every Resources string and icon lookup below, and the class the tree icons are
     * loaded relative to via getResourceAsStream.
     */
    private static final Class RES_CLASS = HandsetThemeEditor.class;

    //
    // Miscellaneous resources
    //
    private static final int RES_PAPER_TITLE     = 0;
    private static final int RES_PAPER_MNEM      = 1;
    /**
     * RES_PAPER_NONE is the empty-entry text for image combos built by createImageEditorsPanel and
     * ImageTreeEditor; rows on screen tabs use RES_IMAGE_NONE instead.
     */
    private static final int RES_PAPER_NONE      = 2;
    private static final int RES_PAPER_CUSTOM    = 3;
    
    //
    // Wallpaper browse button resources
    //
    private static final int RES_IMAGE_BROWSE_ICON  = 4;
    /**
     * Tip, icon, dialog title and approve-button text for image browsing, passed to BrowseAction
     * in that order (the tip serves as the action name).
     */
    private static final int RES_IMAGE_BROWSE_TIP   = 5;
    private static final int RES_IMAGE_BROWSE_TITLE = 6;
    private static final int RES_IMAGE_BROWSE_OK    = 7;

    // 
    // Theme name resources.
    //
    private static final int RES_NAME_LABEL     = 8;
    private static final int RES_NAME_MNEM      = 9;

    
    //
    // Color resources
    //
    private static final int RES_COLOR_TITLE    = 10;
    private static final int RES_COLOR_MNEM     = 11;


    /**
     * Empty-entry text for the image combos created by addImageItemEditor; it reaches
     * ImageCellRenderer as noneRes.
     */
    private static final int RES_IMAGE_NONE = 28;

    
    //
    // RingTone browse button resources
    //
    private static final int RES_RING_TITLE      = 30;
    private static final int RES_RING_MNEM       = 31;
    
    /**
     * RES_RING_NONE labels the HandsetRingTone.DEFAULT entry in RingToneCellRenderer; the browse
     * constants after it are passed to BrowseAction by BrowseRingToneAction.
     */
    private static final int RES_RING_NONE       = 32;
    private static final int RES_RING_CUSTOM     = 33;
    private static final int RES_RING_BROWSE_ICON  = 34;
    private static final int RES_RING_BROWSE_TIP   = 35;
    private static final int RES_RING_BROWSE_TITLE = 36;
    private static final int RES_RING_BROWSE_OK    = 37;
    
    /**
     * Tooltips and icons for the preview button; PreviewRingToneAction stores both play and stop
     * variants and swaps them as the player starts and stops.
     */
    private static final int RES_RING_PREVIEW_NOSOUND_TIP = 1030;
    private static final int RES_RING_PREVIEW_PLAY_TIP = 1031;
    private static final int RES_RING_PREVIEW_PLAY_ICON = 1032;
    private static final int RES_RING_PREVIEW_STOP_TIP = 1033;
    private static final int RES_RING_PREVIEW_STOP_ICON = 1034;
    
    
    /**
     * Icon and tooltips for the external edit button; EditFileResourceAction chooses among the
     * three tips from the editor's editable and editing states.
     */
    private static final int RES_EDIT_ICON         = 1040;
    private static final int RES_EDIT_TIP          = 1041;
    private static final int RES_EDIT_DISABLED_TIP = 1042;
    private static final int RES_EDIT_EDITING_TIP  = 1043;
    
    
    /**
     * Formats for reportFileLoadException: the first takes the path only, the second the path and
     * the exception message.
     */
    private static final int RES_MSG_CANNOT_LOAD_FILE    = 40;
    private static final int RES_MSG_CANNOT_LOAD_FILE_INFO = 41;
    
    /**
     * Texts for the ImageInfoPanel cards and the captions and value formats of its dimension and
     * size labels.
     */
    private static final int RES_NO_IMAGE            = 42;
    private static final int RES_BAD_IMAGE           = 43;
    private static final int RES_MULTIPLE_IMAGES     = 44;
    private static final int RES_LABEL_IMAGE_DIM     = 45;
    private static final int RES_FORMAT_IMAGE_DIM    = 46;
    private static final int RES_LABEL_IMAGE_SIZE    = 47;
    private static final int RES_FORMAT_IMAGE_SIZE   = 48;
    
    /**
     * Descriptions of the combined filter that createFileFilters and getRingToneFileFilters append
     * after the per-type filters.
     */
    private static final int RES_ALL_IMAGE_FILES     = 50;
    private static final int RES_ALL_RING_TONE_FILES = 51;
    /**
     * Title, prompt and suggested default used by validateTheme when the theme has no usable name.
     */
    private static final int RES_ENTER_THEME_NAME = 52;
    private static final int RES_DEFAULT_THEME_NAME = 53;
    private static final int RES_PROMPT_TITLE = 54;
    private static final int RES_NOKIA_ICON = 55;
    
    /**
     * Caption and value format of the layout zone size shown on the no-image card.
     */
    private static final int RES_LABEL_IMAGE_ZONE  = 56;
    private static final int RES_FORMAT_IMAGE_ZONE = 57;
    
    
    
    
    /**
     * Root label of the menu icon tree.
     */
    private static final int RES_ICON_TREE_TITLE      = 85;
    
    /**
     * Tip and dialog title for BrowseThumbnailAction.
     */
    private static final int RES_THUMBNAIL_BROWSE_TITLE = 90;
    private static final int RES_THUMBNAIL_BROWSE_TIP = 91;
    
    /**
     * Tip and dialog title for BrowseIconAction.
     */
    private static final int RES_ICON_BROWSE_TITLE = 92;
    private static final int RES_ICON_BROWSE_TIP = 93;
    
    
    //
    // Tabs, see constructor.
    //
    private static final int RES_TAB_IDLE        = 100;
    /**
     * Tab titles passed to scrollify; their numeric order does not match the order the tabs are
     * added in the constructor.
     */
    private static final int RES_TAB_MAINMENU    = 101;
    private static final int RES_TAB_ICONS       = 102;
    private static final int RES_TAB_MINI        = 103;
    private static final int RES_TAB_CALENDAR    = 104;
    private static final int RES_TAB_THUMBS      = 105;
    private static final int RES_TAB_MAINSCREEN  = 106;
    private static final int RES_TAB_MINI_COLOR  = 107;
    private static final int RES_TAB_TONES       = 108;
    private static final int RES_TAB_LISTVIEW    = 109;
    private static final int RES_TAB_ACTIVE_IDLE = 110;
    private static final int RES_TAB_AUDIO       = 111;
    private static final int RES_TAB_APPLICATIONS = 112;
    private static final int RES_TAB_GRIDVIEW    = 113;
    private static final int RES_TAB_TABVIEW   = 114;
    private static final int RES_TAB_GENERAL   = 115;
    private static final int RES_TAB_ALERTS    = 116;
    private static final int RES_TAB_MINI_IMAGES    = 117;
    private static final int RES_TAB_FORMS    = 118;
    private static final int RES_TAB_DEFAULT    = 119;
    private static final int RES_TAB_IDLE_AI = 120;

    /**
     * Root label of the calendar image tree.
     */
    private static final int RES_CALENDAR_TITLE              = 162;

    /**
     * Small icon shown on each color row's button.
     */
    private static final int RES_COLOR_ICON = 200;
    
    /**
     * Background of tab panels, labels and fillers, and the swatch color when a color property is
     * unset.
     */
    private static final Color BACKGROUND = Color.white;
    /**
     * Name of the bound property that JComponent fires when its look-and-feel delegate is
     * replaced; EditFieldUpdateUI listens for it to recolor edit fields.
     */
    private static final String UI_PROP = "UI";
    /**
     * Thumbnail size requested both when rendering list cells and when registering thumbnail
     * listeners in ImageListEditor.updateModel.
     */
    private static final Dimension THUMBNAIL_SIZE = new Dimension(16,16);

    // tree icons indicating whether a value is set
    private static final String CHECKMARK_ICON = "resources/checkmark.gif";
    /**
     * Both icons are loaded relative to RES_CLASS by ElementStatusRenderer.
     */
    private static final String DASH_ICON = "resources/dashmark.gif";
    
    /**
     * Name of the synthetic event ImageListEditor.setImageProp sends to its imagePropListener;
     * ImageInfoPanel answers it by rereading the newly bound property.
     */
    private static final String PROP_EDITOR_PROP_NAME = "editor-property-name";
    
    /**
     * Shared modal color dialog, created lazily by getColorChooser and reused by every
     * ColorChooseAction.
     */
    private static ColorChooserDialog gColorChooser;

    /**
     * Supplies the layout, the device property set (remembered browse settings and category
     * listeners) and, through HandsetUtils, the lists of images and tones.
     */
    private Handset _device;
    /**
     * Theme values read and written by every row editor; close sets it to null.
     */
    private PropertySet _themeProps;

    /**
     * One border instance shared by every tab panel, so updateColors recolors them all at once
     * from the look and feel's panel background.
     */
    private SolidBorder _solidBorder;

    /* Prevents property values from being applied to editor controls. Incremented at
    * beginning of undo / redo operation and decremented at the end. In-between
    * incrementing/decrementing, editor component value changes not committed, even if a commit
    * is requested through commitChanges.
    */
    private int undoRedoInProgress = 0;
    
    /**
     * Static, so the latest constructor or 'currentDevice' event decides the layout for every
     * ImageInfoPanel in every editor instance.
     */
    private static DouglasLayout myLayout;
    /**
     * Number of label/editor array slots used per image item: one for the
     * item itself and two for its image information labels.
     */
    private final int COMPONENTS = 3;

    /**
     * Menu icon tree shown on the icons tab; kept in a field while the calendar tree stays local.
     */
    private ImageTreeEditor _iconEditor;

    // keeps edit field colors in sync with the look and feel
    private PropertyChangeListener _editFieldUpdateUI;

    /**
     * Editors that registered themselves for commitChanges, which undoRedoFinished calls once the
     * last nested undo or redo ends; cleared by close.
     */
    private Vector _themeItemEditors;
    /**
     * PropertySetListeners added to the theme set by createImageEditor and createRingToneEditor;
     * they are inserted at the front, and close removes each one.
     */
    private ArrayList _propListeners;
    /**
     * PropertyChangeListeners on the theme set that close removes, including every ImageInfoPanel.
     */
    private ArrayList _propChgListeners;

    /**
     * Lazily built filter arrays for general, wallpaper and screensaver images, shared by all
     * instances; each ends with an 'all image files' filter.
     */
    private static FileFilter[] _genFileFilters = null;
    private static FileFilter[] _wpFileFilters = null;
    private static FileFilter[] _ssFileFilters = null;
    
    /**
     * Card names for ImageInfoPanel's CardLayout.
     */
    private static String IMAGE_PAGE = "Image";
    private static String NO_IMAGE_PAGE = "NoImage";
    private static String BAD_IMAGE_PAGE = "BadImage";
    private static String UNDEFINED_IMAGES_PAGE = "Undefined";
    
    /**
     * Five pixels of left and right padding around each image info panel.
     */
    private static final Border IMAGE_INFO_BORDER = new EmptyBorder(0, 5, 0, 5);

    /**
     * Create the theme editor.
     *
     * @param  device   the device containing the theme.
     * @param  ps       the property set corresponding
     *                  to theme values.
     */
    HandsetThemeEditor(Handset device, PropertySet ps) {
        // Builds each tab from an array of theme items whose order is the on-screen row order.
        // Editors subscribe to the theme set as they are created, so _themeProps, the listener
        // lists and _editFieldUpdateUI must all be set before the first tab is built.
        setLayout(new BorderLayout());
        {
            // Must exist before any tab is built, since every tab panel puts this instance in its
            // border.
            _solidBorder = new SolidBorder(2);
        }
        _device = device;
        {
            _themeProps = ps;
        }
        {
            _themeItemEditors = new Vector();
            _propListeners = new ArrayList();
            _propChgListeners = new ArrayList();
        }
        
        // Set before any ImageInfoPanel is created, because each one looks up its zone size in
        // this layout while it is being constructed.
        myLayout = _device.getLayout();
        
        // Every editor created below attaches this listener and calls updateEditFieldUI once.
        _editFieldUpdateUI = new EditFieldUpdateUI();

        //
        // Name label
        //
        JPanel namePanel = createNamePanel();

        // 
        // Default Screen Editor Tab
        // 
        JPanel defaultScreen = createScreenEditorTab(
            new Item[]
            {
                MAIN_COLORS.HEADER_FONT,
                MAIN_COLORS.STATUS_FONT,
                TE_SOFTKEY_LEFT,
                TE_SOFTKEY_CENTER,
                TE_SOFTKEY_RIGHT,
                MAIN_COLORS.SOFTKEY_FONT,
                TE_BACKGROUND
            });

        // 
        // Idle Screen Editor Tab
        // 
        JPanel idleScreen = createScreenEditorTab(
            new Item[]
            {
                TE_WALLPAPER,
                MAIN_COLORS.IDLE_FONT,
                MAIN_COLORS.IDLE_STATUS_AREA_FONT,
                TE_BACKGROUND_IDLE_STATUS_AREA,
                MAIN_COLORS.IDLE_SOFTKEY_AREA_FONT,
                TE_BACKGROUND_IDLE_SOFTKEY_AREA
            });
        
        // Active idle editor tab.
        JPanel activeIdleScreen = createScreenEditorTab
        (
            new Item[]
            {
                TE_HIGHLIGHT_AI,
                MAIN_COLORS.AI_ACT_FONT,
                MAIN_COLORS.AI_CONT_BKG,                
                TE_HIGHLIGHT_SHORTCUT,
                MAIN_COLORS.SHORTC_BKG,
                MAIN_COLORS.SHORTC_FONT,
                MAIN_COLORS.IDLE_FONT_OL
            }
        );

        // Idle Tab Pane
        JTabbedPane idlePane = new JTabbedPane(JTabbedPane.TOP);
        idlePane.setOpaque(false);
        // Nested tab pane: the idle group holds the plain idle screen and the active idle screen;
        // scrollify wraps each page in a scroll pane.
        scrollify(idlePane, RES_TAB_IDLE, idleScreen);
        scrollify(idlePane, RES_TAB_ACTIVE_IDLE, activeIdleScreen);

        
        //
        // Mini screen panel
        //
        JPanel miniScreen = createScreenEditorTab
        (
            new Item[]
            {
                TE_WALLPAPER_MINI,
                TE_SCREENSAVER_MINI,
                TE_BACKGROUND_MINI,
                TE_STARTUP_MINI_IMG,
                TE_SHUTDOWN_MINI_IMG,
                TE_TRANSFORM_OPEN_MINI,
                TE_TRANSFORM_CLOSE_MINI
            }
        );

        //
        // Mini color Editor tab
        //        
        JPanel miniColorPane = createColorEditPanel(HandsetTheme.MINI_COLORS.DETAILS);

        // Mini Tab Pane.
        JTabbedPane miniTabPane = new JTabbedPane(JTabbedPane.TOP);
        miniTabPane.setOpaque(false);
        // The mini group shows the color table before the mini images.
        scrollify(miniTabPane, RES_TAB_MINI_COLOR, miniColorPane);
        scrollify(miniTabPane, RES_TAB_MINI_IMAGES, miniScreen);
        
        // 
        // Main Screen Editor Tab
        // 
        JPanel mainScreen = createScreenEditorTab
        (
            new Item[]
            {
                TE_SCREENSAVER,
                TE_STARTUP_IMG,
                TE_SHUTDOWN_IMG,
                TE_TRANSFORM_OPEN_MAIN,
                TE_TRANSFORM_CLOSE_MAIN
            }
        );
        
        //
        // Thumbnails
        // 
        JPanel thumbPane = createImageEditorsPanel
        (
            new Item[]
            {
                TE_THUMBNAIL_LARGE,
                TE_THUMBNAIL_SMALL
            }
        );

        //
        // Alerts Editor tab.
        // 
        JPanel alertsPane = createScreenEditorTab
        (
            new Item[]
            {
                TE_WAIT_GRAPHICS,
                TE_BACKGROUND_NOTE
            }
        );
        
        // Main Tab Panes panel
        JTabbedPane generalTabPane = new JTabbedPane(JTabbedPane.TOP);
        generalTabPane.setOpaque(false);
        // The general group collects main screen images, alert images and the two thumbnail rows.
        scrollify(generalTabPane, RES_TAB_MAINSCREEN, mainScreen);
        scrollify(generalTabPane, RES_TAB_ALERTS, alertsPane);
        scrollify(generalTabPane, RES_TAB_THUMBS, thumbPane);
        
        // 
        // Tones Panel
        // 
        JPanel tonesPane = createRingToneEditorsPanel
        (
            new Item[]
            {
                TE_RINGTONE,
                TE_MSG_ALERT,
                TE_CAL_ALERT,
                TE_STARTUP_TONE,
                TE_STARTUP_DUR,
                TE_SHUTDOWN_TONE,
                TE_SHUTDOWN_DUR,
                TE_TRANSFORM_OPEN_TONE,
                TE_TRANSFORM_OPEN_DUR,
                TE_TRANSFORM_CLOSE_TONE,
                TE_TRANSFORM_CLOSE_DUR
            }
        );



        //
        // Icon tree.
        //
        _iconEditor = new ImageTreeEditor(Resources.getString(RES_CLASS, RES_ICON_TREE_TITLE), HandsetTheme.MENU_ICON_ITEMS);

        // 
        // Grid editor tab
        // 
        JPanel gridScreen = createScreenEditorTab
        (
            new Item[]
            {
                TE_BACKGROUND_GRID,
                MAIN_COLORS.GRID_FONT,
                TE_HIGHLIGHT_GRID,
                MAIN_COLORS.GRID_HL,
                MAIN_COLORS.GRID_HL_FONT,
                TE_HIGHLIGHT_REORDER,
                MAIN_COLORS.REORD_HL,
                MAIN_COLORS.REORD_HL_FONT
            }
        );

        //
        // List view editor tab
        // 
        JPanel listScreen = createScreenEditorTab
        (
            new Item[]
            {
                TE_HIGHLIGHT_LIST,
                MAIN_COLORS.MENU_FONT,
                MAIN_COLORS.MENU_HL_FONT,
            }
        );

        //
        // Tab view editor tab.
        //
        JPanel tabScreen = createScreenEditorTab
        (
            new Item[]
            {
                HandsetTheme.TE_HIGHLIGHT_TAB
            }
        );

        // Menu tab pane.
        JTabbedPane menuPane = new JTabbedPane(JTabbedPane.TOP);
        menuPane.setOpaque(false);
        // The menu group puts the icon tree first, then the list, grid and tab view rows.
        scrollify(menuPane, RES_TAB_ICONS, _iconEditor);
        scrollify(menuPane, RES_TAB_LISTVIEW, listScreen);
        scrollify(menuPane, RES_TAB_GRIDVIEW, gridScreen);
        scrollify(menuPane, RES_TAB_TABVIEW, tabScreen);

        //
        // Audio editor tab
        //
        JPanel audioPane = createScreenEditorTab
        (
            new Item[]
            {
                TE_AUDIO_BKG,
                TE_RADIO_BKG
            }
        );

        //
        // Calendar tab.
        //
        ImageTreeEditor calEditor = new ImageTreeEditor(Resources.getString(RES_CLASS, RES_CALENDAR_TITLE), HandsetTheme.CALENDAR_ITEMS);
        // The calendar page stacks a one-row panel for the calendar highlight above the calendar
        // image tree.
        JPanel calHighlightPane = createScreenEditorTab(new Item[] { MAIN_COLORS.CALENDAR_HL });
        JPanel allCalendar = new JPanel(new BorderLayout());
        allCalendar.add(calEditor, BorderLayout.CENTER);
        allCalendar.add(calHighlightPane, BorderLayout.NORTH);

        //
        // Forms tab.
        //
        JPanel formsPane = createScreenEditorTab
        (
            new Item[]
            {
                MAIN_COLORS.FORMS_SELECTED_FONT,
                MAIN_COLORS.FORMS_UNSELECTED_FONT,
                MAIN_COLORS.FORMS_SELECTED,
                MAIN_COLORS.FORMS_UNSELECTED,
                TE_HIGHLIGHT_FORMS_SELECTED,
                TE_HIGHLIGHT_FORMS_UNSELECTED
            }
        );
        
        // Application Tab Pane.
        JTabbedPane appPane = new JTabbedPane(JTabbedPane.TOP);
        appPane.setOpaque(false);
        // The applications group holds audio backgrounds, the calendar page and form colors.
        scrollify(appPane, RES_TAB_AUDIO, audioPane);
        scrollify(appPane, RES_TAB_CALENDAR, allCalendar);
        scrollify(appPane, RES_TAB_FORMS, formsPane);

        // Tab panes
        JTabbedPane tabPane = new JTabbedPane();
        tabPane.setOpaque(false);
        // Scroll layout keeps the seven top-level tabs on one row instead of wrapping them into
        // several.
        tabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        scrollify(tabPane, RES_TAB_DEFAULT, defaultScreen);
        scrollify(tabPane, RES_TAB_IDLE_AI, idlePane);
        scrollify(tabPane, RES_TAB_MAINMENU, menuPane);
        scrollify(tabPane, RES_TAB_GENERAL, generalTabPane);
        scrollify(tabPane, RES_TAB_APPLICATIONS, appPane);
        scrollify(tabPane, RES_TAB_TONES, tonesPane);
        scrollify(tabPane, RES_TAB_MINI, miniTabPane);

        // layout
        add(namePanel, BorderLayout.NORTH);
        add(tabPane);
        // Applies the current panel background to the shared border once; updateUI repeats this
        // after each look-and-feel change.
        updateColors();
    }
    
    /**
     * Wraps the pane in a scroll pane with both scroll bars shown only when needed, and adds it
     * under the title looked up from titleRes.
     */
    private void scrollify(JTabbedPane tabPane, int titleRes, JComponent pane)
    {
        JScrollPane scroller = new JScrollPane(pane); 
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        tabPane.addTab(Resources.getString(RES_CLASS, titleRes), scroller);
    }

    /**
     * Lays out one row per item in a single GridBag column: ImageItem instances get a combo,
     * browse button and info panel, every other item a color swatch row. All rows share one label
     * array and one editor array, and each row receives the arrays plus its index rather than its
     * own components. Example: one image item then two others use slots 0-2, 3 and 4 of (3+1)*3 =
     * 12.
     */
    private JPanel createScreenEditorTab(Item[] items)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints editorGbc = new GridBagConstraints();
        {
            editorGbc.anchor = GridBagConstraints.EAST;
            editorGbc.fill = GridBagConstraints.NONE;
            editorGbc.insets.left = 7;
            editorGbc.insets.right = GUI.GAP;
        }

        // Add constraints for the Nokia label.
        GridBagConstraints nokiaGbc = new GridBagConstraints();
        {
            nokiaGbc.gridwidth = GridBagConstraints.REMAINDER;
            nokiaGbc.anchor = GridBagConstraints.CENTER;
            nokiaGbc.fill = GridBagConstraints.HORIZONTAL;
            nokiaGbc.weightx = 1;
            editorGbc.insets.top = nokiaGbc.insets.top = GUI.GAP;
        }

        // Add constraints for the item panels.
        GridBagConstraints itemGbc = new GridBagConstraints();
        {
            itemGbc.gridwidth = GridBagConstraints.REMAINDER;
            itemGbc.fill = GridBagConstraints.HORIZONTAL;
            itemGbc.anchor = GridBagConstraints.CENTER;
            itemGbc.weightx = 1;
            itemGbc.insets.left = 0;
            itemGbc.insets.right = 0;
            itemGbc.insets.top = GUI.GAP;
        }

        // Add the item panels.
        {
            int index = 0;
            // One spare item's worth of slots is allocated, so the arrays hold every row even when
            // all items are images. Example: four image items give (4+1)*3 = 15 slots, of which
            // 0-11 are used.
            int itemCount = (items.length + 1) * COMPONENTS;
            JLabel[] labels = new JLabel[itemCount];
            JComponent[] editors = new JComponent[itemCount];
            for (int i = 0; i < items.length; ++i)
            {
                Item item = items[i];
                if (item instanceof ImageItem)
                {
                    addImageItemEditor(panel, items[i], labels, editors, index, itemGbc);
                    // Skips the two slots after the row's own slot, which the row's ImageInfoPanel
                    // fills with its dimension and size captions.
                    index += COMPONENTS;
                }
                else
                {
                    addColorItemEditor(panel, items[i], labels, editors, index, itemGbc);
                    // A color row uses only its own slot.
                    ++index;
                }
            }
        }

        // Add the "nokia" label
        addNokiaLabel(nokiaGbc, panel);
        // White background inside the shared solid border, a lowered bevel and
        // HandsetUtils.EMPTY_BORDER, the same framing every tab panel gets.
        panel.setBackground(BACKGROUND);
        panel.setBorder
        (
            new CompoundBorder
            (
                _solidBorder, 
                new CompoundBorder(LightBevelBorder.getLoweredBorder(), HandsetUtils.EMPTY_BORDER))
        );
        return panel;
    }
    /**
     * Adds one image row: a combo for the item's property, a browse button, and an ImageInfoPanel
     * beneath them. labels[index] and editors[index] take the row's caption and combo, and the
     * info panel writes its captions into labels[index+1] and labels[index+2].
     */
    private void addImageItemEditor
    (
        JPanel panel,
        Item item,
        JLabel[] labels, 
        JComponent[] editors, 
        int index, 
        GridBagConstraints gbc
    )
    {
        String propName = item.getPropertyName();
        // The item's category acts as the list property: getAllImages reads the offered images by
        // that name, and the editor watches the device property of the same name.
        String customProp = item.getCategory();
        ImageListEditor editor = createImageEditor(RES_IMAGE_NONE, propName, customProp);
        JComponent editorComponent = editor.getEditorComponent();
        // Recolors the combo each time its look-and-feel delegate is replaced, and once right
        // away.
        editorComponent.addPropertyChangeListener(UI_PROP, _editFieldUpdateUI);
        updateEditFieldUI(editorComponent);
        {
            labels[index] = new ResourceLabel(item.getResClass(), item.getLabelRes(), SwingConstants.RIGHT);
            editors[index] = editorComponent;
        }
        JComponent row = 
            createRowPanel(labels, editors, index, new BrowseImageAction(_device, item, customProp), null, null);
        // setLabelFor sends the caption's mnemonic focus to the combo.
        labels[index].setLabelFor(editors[index]);
        // The info panel's captions start at index + 1, directly after the row's own slot.
        panel.add(createImagePanel(row, editor, item, labels, index + 1), gbc);
    }
    /**
     * Builds the header strip: a caption and a text field that PropertyEditors creates for the
     * theme's 'name' property, separated by 20-pixel struts and framed by an etched border with
     * 10-pixel gaps above and below.
     */
    private JPanel createNamePanel()
    {
        JComponent nameEditor = PropertyEditors.createTextField(_themeProps, "name", 10);
        // HandsetUtils' global font replaces the field's font only when it returns one; otherwise
        // the look-and-feel font stays.
        Font intlFont = HandsetUtils.getGlobalFont();
        if (intlFont != null)
        {
            nameEditor.setFont(intlFont);
        }
        nameEditor.addPropertyChangeListener(UI_PROP, _editFieldUpdateUI);
        updateEditFieldUI(nameEditor);

        JPanel namePanel = new JPanel();
        namePanel.setOpaque(true);
        namePanel.setBackground(BACKGROUND);
        namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
        JLabel nameLabel = createRightLabel(RES_NAME_LABEL, RES_NAME_MNEM);
        nameLabel.setOpaque(true);
        nameLabel.setBackground(BACKGROUND);
        nameLabel.setLabelFor(nameEditor);
        namePanel.add(Box.createHorizontalStrut(20));
        namePanel.add(nameLabel);
        namePanel.add(Box.createHorizontalStrut(20));
        namePanel.add(nameEditor);

        JPanel spacerPanel = new JPanel();
        spacerPanel.setBorder(new EtchedBorder());
        spacerPanel.setOpaque(true);
        spacerPanel.setBackground(BACKGROUND);
        spacerPanel.setLayout(new BoxLayout(spacerPanel, BoxLayout.Y_AXIS));
        spacerPanel.add(Box.createVerticalStrut(10));
        spacerPanel.add(namePanel);
        spacerPanel.add(Box.createVerticalStrut(10));
        return spacerPanel;
    }
    /**
     * Builds a tab of image rows only, used for the thumbnails. The arrays hold
     * items.length*COMPONENTS slots: slot i holds row i's caption and combo, and the caption pairs
     * of the info panels come after all the rows. Example: with 2 items the rows use slots 0 and
     * 1, and index = 2 + 2*i gives info slots 2-3 for item 0 and 4-5 for item 1.
     */
    private JPanel createImageEditorsPanel(Item[] items)
    {
        int editorCount = items.length;
        JLabel[] nlabels = new JLabel[editorCount * COMPONENTS];
        JComponent[] neditors = new JComponent[editorCount * COMPONENTS];
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints itemGbc = new GridBagConstraints();
        {
            itemGbc.gridwidth = GridBagConstraints.REMAINDER;  // End row
            itemGbc.fill = GridBagConstraints.HORIZONTAL;      // Resize horizontally
            itemGbc.anchor = GridBagConstraints.CENTER;
            itemGbc.weightx = 1;
            itemGbc.insets.left = 0;
            itemGbc.insets.right = 0;
            itemGbc.insets.top = GUI.GAP;
        }
        int index = 0;
        for (int i = 0; i < editorCount; ++i)
        {
            Item item = items[i];
            String imageListProp = item.getCategory();
            ImageListEditor listEditor = createImageEditor(RES_PAPER_NONE, 
                                                           item.getPropertyName(), 
                                                           imageListProp);
            JComponent editComponent = listEditor.getEditorComponent();
            editComponent.addPropertyChangeListener(UI_PROP, _editFieldUpdateUI);
            updateEditFieldUI(editComponent);
            {
                nlabels[i] = new ResourceLabel(items[i].getResClass(), items[i].getLabelRes(), SwingConstants.LEFT);
                neditors[i] = listEditor.getEditorComponent();
            }
            Action action;
            // The two thumbnail items get an action limited to GIF with the thumbnail category;
            // any other item gets the regular image browse with its own category.
            if (item == HandsetTheme.TE_THUMBNAIL_LARGE
                        || item == HandsetTheme.TE_THUMBNAIL_SMALL)
            {
                action = new BrowseThumbnailAction(_device, items[i].getPropertyName());
            }
            else
            {
                action = new BrowseImageAction(_device, items[i], imageListProp);
            }
            JComponent row = createRowPanel(nlabels, neditors, i, action, null, null);
            {
                nlabels[i].setLabelFor(neditors[i]);                
            }
            index = editorCount + (COMPONENTS - 1) * i;
            panel.add(createImagePanel(row, listEditor, item, nlabels, index), itemGbc);
        }

        // addNokiaLabel overwrites weighty, gridheight and anchor in the constraints passed to it,
        // so it runs only after the last row has used itemGbc.
        addNokiaLabel(itemGbc, panel);
        panel.setBackground(BACKGROUND);
        panel.setBorder(
            new CompoundBorder(
                _solidBorder, 
                new CompoundBorder(LightBevelBorder.getLoweredBorder(), HandsetUtils.EMPTY_BORDER)));
        return panel;
    }
    /**
     * Builds the tones tab. Items whose value class is Integer become spinner rows without
     * buttons; every other item becomes a ring tone combo with browse, preview and edit buttons.
     * Each row uses only slot i of the shared arrays, and rows are added directly, without info
     * panels.
     */
    private JPanel createRingToneEditorsPanel(Item[] items)
    {
        int editorCount = items.length;
        JLabel[] nlabels = new JLabel[editorCount * COMPONENTS];
        JComponent[] neditors = new JComponent[editorCount * COMPONENTS];
        JPanel panel = new JPanel(new GridBagLayout());
        Border insetsBorder = new BorderPanelInsets();
        GridBagConstraints gbc = new GridBagConstraints();
        {
            gbc.gridwidth = GridBagConstraints.REMAINDER;  // End row
            gbc.fill = GridBagConstraints.HORIZONTAL;      // Resize horizontally
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.weightx = 1;
            gbc.insets.left = 0;
            gbc.insets.right = 0;
            gbc.insets.top = GUI.GAP;
        }
        for (int i = 0; i < editorCount; ++i)
        {
            JComponent editorComp = null;
            Action browseAction = null;
            Action previewAction = null;
            Action editAction = null;
            // The cast requires every Integer-valued item in this list to be an IntegerItem.
            if (items[i].getValueClass() == Integer.class) 
            {
                NumberEditor durEditor = new NumberEditor((IntegerItem)items[i]);
                editorComp = durEditor.getEditorComponent();
            }
            else
            {
                RingToneListEditor listEditor = createRingToneEditor(items[i]);
                editorComp = listEditor.getEditorComponent();
                browseAction = new BrowseRingToneAction(_device, items[i].getPropertyName());
                previewAction = new PreviewRingToneAction(_device, items[i].getPropertyName());
                editAction = new EditFileResourceAction(_device, items[i].getPropertyName());
            }
            editorComp.addPropertyChangeListener(UI_PROP, _editFieldUpdateUI);
            updateEditFieldUI(editorComp);
            {
                nlabels[i] = new ResourceLabel(items[i].getResClass(), items[i].getLabelRes(), SwingConstants.LEFT);
                neditors[i] = editorComp;
            }
            JComponent row = createRowPanel(nlabels, neditors, i, browseAction, previewAction, editAction);
            // Tone rows get side padding from BorderPanelInsets, the titled-border width plus 7
            // pixels, and no top or bottom padding.
            row.setBorder(insetsBorder);
            {
                nlabels[i].setLabelFor(neditors[i]);                
            }
            panel.add(row, gbc);
        }

        addNokiaLabel(gbc, panel);
        panel.setBackground(BACKGROUND);
        panel.setBorder
        (
            new CompoundBorder
            (
                _solidBorder, 
                new CompoundBorder(LightBevelBorder.getLoweredBorder(), HandsetUtils.EMPTY_BORDER))
        );
        return panel;
    }

    /**
     * Adds an empty label that takes all spare vertical space (weighty 1, remaining height,
     * anchored south), which keeps the rows above packed at the top. It changes the caller's
     * constraints in place.
     */
    private void addNokiaLabel(GridBagConstraints gbc, JPanel p)
    {
        gbc.weighty=1.0;
        gbc.insets.top = GUI.GAP;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.SOUTH;
        JLabel nokiaLabel = new JLabel();
        p.add(nokiaLabel, gbc);
    }

    /**
     * Builds the mini color tab as a one-column GridLayout with one row per item, so every row
     * gets equal height. GridLayout does not take constraint objects, so the GridBag constraints
     * passed to add have no effect here.
     */
    private JPanel createColorEditPanel(Item[] items)
    {
        int count = items.length;

        // Create Panel
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(count, 1));

        // GridBag Constraints
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;  // End row
        gbc.fill = GridBagConstraints.HORIZONTAL;      // Resize horizontally
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1.0;
        gbc.insets.left = 0;
        gbc.insets.right = 0;
        gbc.insets.top = GUI.GAP;

        JLabel[] labels = new JLabel[count * 2];                   // List of Labels
        JComponent[] editors = new JComponent[count * 2];          // List of editors  
        
        // Row Count
        for(int index = 0; index < count; index++)
        {
            addColorItemEditor(panel, items[index], labels, editors, index, gbc);
        }
        
        panel.setBackground(BACKGROUND);
        panel.setBorder
        (
            new CompoundBorder
            (
                _solidBorder, 
                new CompoundBorder(LightBevelBorder.getLoweredBorder(), HandsetUtils.EMPTY_BORDER))
        );
        return panel;
    }

    /**
     * Adds a color row: an opaque etched panel serves as swatch in the editor slot, and the button
     * runs a ColorChooseAction that keeps the swatch in step with the property. Only labels[index]
     * and editors[index] are written. Captions are always looked up with HandsetThemeSpec as the
     * resource class, whereas image rows use the item's own class.
     */
    private void addColorItemEditor(JPanel panel, Item item, JLabel[] labels,
            JComponent[] editors, int index, GridBagConstraints gbc)
    {
        Border insetsBorder = new BorderPanelInsets();        // Insets for the row
        
        // Create Color Label
        {        
            // Panel for showing thumbnail color
            JPanel thumb = new JPanel();
            thumb.setOpaque(true);
            editors[index] = thumb;
            thumb.setBorder(new EtchedBorder());

            labels[index] = new ResourceLabel(HandsetThemeSpec.class, item.getLabelRes(), SwingConstants.LEFT);
            ColorChooseAction cc = new ColorChooseAction(item.getLabel(), item.getPropertyName(), thumb);
            JComponent row = createRowPanel(labels, editors, index, cc, null, null);
            // The tooltip goes on the whole row, so hovering the caption or the button shows it
            // too.
            row.setToolTipText(item.getTooltipText());
            row.setBorder(insetsBorder);
            labels[index].setLabelFor(editors[index]);
            panel.add(row, gbc);
        }
    }

    /**
     * Lays out one GridBag row from left to right: the caption wrapped in an Equalizer, a GUI.GAP
     * filler, the editor wrapped in an EqualizerStretch, another gap, then a button for each
     * non-null action, and a 16x16 filler that ends the row. The wrappers receive the whole arrays
     * and the index rather than a single component.
     */
    private JComponent createRowPanel
            (
                JComponent[] labels, 
                JComponent[] editors, 
                int index, 
                Action browse, 
                Action preview, 
                Action edit
            )
    {
        // Captions are made opaque with the white background so they paint solidly over the
        // transparent row panel.
        labels[index].setOpaque(true);
        labels[index].setBackground(BACKGROUND);

        JPanel p = new JPanel(new GridBagLayout());
        p.setOpaque(false);

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1;
        gbc.weighty = 1;
        // Weight 1 with an EAST anchor pushes the caption right, against the editor column.
        p.add(new HandsetUtils.Equalizer(labels, index), gbc);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 0;
        p.add(new Filler(GUI.GAP, 1), gbc);
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        p.add(new HandsetUtils.EqualizerStretch(editors, index), gbc);
        gbc.weightx = 0;
        p.add(new Filler(GUI.GAP, 1), gbc);
        gbc.fill = GridBagConstraints.NONE;
        // Image and color rows pass only a browse action, spinner rows pass none, and ring tone
        // rows pass all three.
        if (browse != null)
        {
            p.add(createBrowseButton(browse), gbc);
        }
        if (preview != null)
        {
            p.add(createPreviewButton(preview), gbc);
        }
        // The edit action also goes through createPreviewButton, so its button takes its icon,
        // tooltip and enabled state from the Action.
        if (edit != null)
        {
            p.add(createPreviewButton(edit), gbc);
        }
        // The last filler takes the leftover width and closes the GridBag row with REMAINDER.
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        p.add(new Filler(16,16), gbc);
        return p;
    }

    /**
     * The superclass runs first, then the shared border is refilled with the new panel background;
     * updateColors skips this while _solidBorder is still null.
     */
    public void updateUI()
    {
        super.updateUI();
        updateColors();
    }

    public void close()
    {
        // Remove the property change listeners.
        _themeItemEditors.clear();

        // Undoes the registrations made in createImageEditor and createRingToneEditor, then the
        // lists are cleared so a second close finds nothing to remove.
        for (int n = 0; n < _propListeners.size(); n++)
        {
            PropertySetListener l = (PropertySetListener)_propListeners.get(n);
            _themeProps.removePropertySetListener(l);
        }
        _propListeners.clear();

        for (int n = 0; n < _propChgListeners.size(); n++)
        {
            PropertyChangeListener l = (PropertyChangeListener)_propChgListeners.get(n);
            _themeProps.removePropertyChangeListener(l);
        }
        _propChgListeners.clear();

        _themeProps = null;

        removeAll();
    }

    /**
     * Wraps a row in a BorderPanel whose content area holds an ImageInfoPanel for the exporter.
     * The exporter's drop listener is then attached to the panel and, recursively, to each child.
     * The info panel writes its captions into labels[index] and labels[index+1].
     */
    private JComponent createImagePanel(Component editor, ImagePropertyExporter exporter, 
                                        Item item, Component[] labels, int index)
    {
        JComponent ip = new ImageInfoPanel(exporter, labels, index);
        BorderPanel bp = new BorderPanel(editor);
        bp.setHorizontalFill(true);
        bp.setBorderPaintedUnderComponent(true);
        bp.getContentPanel().add(ip);
        bp.getContentPanel().setOpaque(false);
        bp.setOpaque(false);
        bp.setToolTipText(item.getTooltipText());
        // Must run after the row and info panel are in place, because addDropTarget only reaches
        // children that exist when it is called.
        addDropTarget(bp, exporter.getDropListener());
        return bp;
    }
    private static void updateEditFieldUI(JComponent edit)
    {
        // Gives edit fields the look and feel's panel foreground and background; run at creation
        // and again on each UI change.
        edit.setForeground(UIManager.getColor("Panel.foreground"));
        edit.setBackground(UIManager.getColor("Panel.background"));
    }
    private void updateColors()
    {
        // Null until the constructor has created the border.
        if (_solidBorder != null)
        {
            _solidBorder.setFillColor(UIManager.getColor("Panel.background"));
        }
    }
    
    private JButton createBrowseButton(Action action)
    {
        // The button is built from the action's icon instead of the action itself, so it shows no
        // text, takes the action name as tooltip, and does not follow the action's enabled state.
        JButton button = new JButton((Icon)action.getValue("SmallIcon"));
        button.setFocusPainted(false);
        button.setToolTipText((String)action.getValue("Name"));
        button.setMargin(new Insets(1, 1, 1, 1));
        button.addActionListener(action);
        return button;
    }
    private JButton createPreviewButton(Action action)
    {
        // Built from the Action, so the button follows its enabled flag and picks up changes to
        // SMALL_ICON and SHORT_DESCRIPTION, which PreviewRingToneAction and EditFileResourceAction
        // make at run time.
        JButton button = new JButton(action);
        button.setFocusPainted(false);
        button.setMargin(new Insets(1, 1, 1, 1));
        return button;
    }
    private static FileFilter[] getGenImageFileFilters()
    {
        // Built on first use and returned from then on; the wallpaper and screensaver getters
        // below follow the same pattern with their own type lists.
        if (_genFileFilters == null)
        {
            _genFileFilters = createFileFilters(HandsetImageType.getGenImageTypes());
        }
        return _genFileFilters;
    }
    private static FileFilter[] getWPImageFileFilters()
    {
        if (_wpFileFilters == null)
        {
            _wpFileFilters = createFileFilters(HandsetImageType.getWPImageTypes());
        }
        return _wpFileFilters;
    }
    private static FileFilter[] getSSImageFileFilters()
    {
        if (_ssFileFilters == null)
        {
            _ssFileFilters = createFileFilters(HandsetImageType.getSSImageTypes());
        }
        return _ssFileFilters;
    }
    /**
     * Returns one filter per image type followed by a combined filter over all their extensions,
     * so the last index is the 'all images' choice. Example: two types whose filters accept gif
     * and png give [gif, png, all of gif and png]. BrowseAction falls back to index 0, the first
     * type, when no valid stored index exists.
     */
    private static FileFilter[] createFileFilters(HandsetImageType[] imageTypes)
    {
        List exts = new ArrayList();
        FileFilter[] fileFilters = new FileFilter[imageTypes.length+1];
        for (int i = 0; i < imageTypes.length; i++)
        {
            fileFilters[i] = imageTypes[i].getFileFilter();
            ArrayUtils.add(exts, fileFilters[i].getExtensions());
        }
        String[] allExt = (String[])exts.toArray(new String[exts.size()]);
        String descr = Resources.getString(RES_CLASS, RES_ALL_IMAGE_FILES);
        FileFilter allImages = new FileFilter(allExt, descr);
        allImages.setDescriptionLimit(0);
        fileFilters[imageTypes.length] = allImages;
        return fileFilters;
    }
    /**
     * Same layout as createFileFilters for the ring tone types: each type's filter, then one over
     * all their extensions; the array is built anew on every call.
     */
    private static FileFilter[] getRingToneFileFilters(Handset device)
    {
        List exts = new ArrayList();
        HandsetRingToneType[] types = HandsetRingToneType.getRingToneTypes();
        FileFilter[] fileFilters = new FileFilter[types.length+1];
        for (int i = 0; i < types.length; i++)
        {
            fileFilters[i] = types[i].getFileFilter();
            ArrayUtils.add(exts, fileFilters[i].getExtensions());
        }
        String[] allExt = (String[])exts.toArray(new String[exts.size()]);
        String descr = Resources.getString(RES_CLASS, RES_ALL_RING_TONE_FILES);
        FileFilter allRingTones = new FileFilter(allExt, descr);
        allRingTones.setDescriptionLimit(0);
        fileFilters[types.length] = allRingTones;
        return fileFilters;
    }
    /**
     * Prints the stack trace, then shows an error dialog with one of two messages: the path alone
     * when the exception has no message, or the path and the message.
     */
    private void reportFileLoadException(File file, IOException x)
    {
        String path = file.getAbsolutePath();
        Trace.printStackTrace(x);
        String msg;
        if (x.getMessage() == null)
        {
            String format = getResString(RES_MSG_CANNOT_LOAD_FILE);
            msg = StringUtils.format(format, path);
        }
        else
        {
            String format = getResString(RES_MSG_CANNOT_LOAD_FILE_INFO);
            msg = StringUtils.format(format, path, x.getMessage());
        }
        GUI.error(this, msg);
    }
    private HandsetImage[] getAllImages(String imageProp)
    {
        // Delegates to HandsetUtils with this editor's device; imageProp is the list property
        // naming the category to read.
        return HandsetUtils.getAllImages(_device, imageProp);
    }
    private boolean setCustomImage(byte[] data, File file, String ip, String cp)
    {
        // Delegates to HandsetUtils with this editor's device and theme set; drop handling uses
        // the boolean result to report whether the drop succeeded.
        return HandsetUtils.setCustomImage(_device, _themeProps, data, file, ip, cp);
    }
    private static void addDropTarget(Component c, DropTargetListener dt)
    {
        // Constructing a DropTarget attaches it to the component, so the object need not be kept;
        // each descendant gets its own target sharing the same listener.
        new DropTarget(c, dt);
        if (c instanceof Container)
        {
            Container container = (Container)c;
            int n = container.getComponentCount();
            for (int i = 0; i < n; ++i)
            {
                addDropTarget(container.getComponent(i), dt);
            }
        }
    }
    /**
     * Returns the component to be shown in the editor panel.
     *
     * @return the theme editor GUI component.
     */
    public Component getEditorComponent()
    {
        return this;
    }


    /**
     * Validates the theme in order to save or deploy it.
     *
     * @return  true if the theme validates OK, false otherwise.
     */
    public boolean validateTheme()
    {
        String name = _themeProps.getStringValue("name");
        if (name != null && name.trim().length() > 0)
        {
            return true;
        }
        if (name == null)
        {
            name = "";
        }
        // Prompts until a non-blank name is entered: a blank answer asks again, and cancel (null)
        // returns false without touching the property. The accepted text is stored untrimmed.
        // Example: a stored "  " leads to the prompt, and entering "Blue" stores "Blue" and
        // returns true.
        while (name.trim().length() == 0)
        {
            Window parent = SwingUtilities.getWindowAncestor(this);
            String title = getResString(RES_PROMPT_TITLE);
            String prompt = getResString(RES_ENTER_THEME_NAME);
            String def = getResString(RES_DEFAULT_THEME_NAME);
            name = GUI.prompt(parent, prompt, title, def);
            if (name == null)
            {
                return false;
            }
        }
        _themeProps.setValue("name", name);
        return true;
    }
    public void undoStarted()
    {
        // All four undo and redo callbacks share one counter, so undo and redo nest in the same
        // way.
        undoRedoStarted();
    }
    public void undoFinished()
    {
        undoRedoFinished();
    }
    public void redoStarted()
    {
        undoRedoStarted();
    }
    public void redoFinished()
    {
        undoRedoFinished();
    }
    /* Prevents property values from being applied to editor controls. Increments
    * undoRedoInProgress, which defers committing editor changes until the
    * undo/redo has finished.
    */
    private void undoRedoStarted()
    {
        ++undoRedoInProgress;
    }
    private void undoRedoFinished()
    {
        // Decrement undoRedoInProgress. If it is zero, commit pending changes
        // to editors.
        if (undoRedoInProgress == 0)
        {
            // A finish without a matching start throws instead of letting the counter go negative.
            throw new IllegalStateException();
        }
        --undoRedoInProgress;

        if (undoRedoInProgress == 0)
        {
            // A snapshot array is taken before committing. Editors that keep an updatePending flag
            // refresh only if a change arrived during the undo or redo; NumberEditor reloads its
            // value every time.
            ThemeItemEditor[] eds = 
                (ThemeItemEditor[])_themeItemEditors.toArray(new ThemeItemEditor[0]);
            for (int i = 0; i < eds.length; ++i)
            {
                eds[i].commitChanges();
            }
        }
    }
    /**
     * Creates an image combo and subscribes it three times: to the device property named by the
     * list property, so the offered images follow device changes; to the edited theme property,
     * which sets updatePending; and to the whole theme set, whose change event triggers the
     * commit. Only the two theme-set subscriptions are recorded for close.
     */
    private ImageListEditor createImageEditor(int noneRes, String img, String cust)
    {
        ImageListEditor editor = new ImageListEditor(noneRes, img, cust);
        PropertySet deviceProps = _device.getDeviceProperties();
        deviceProps.addPropertyChangeListener(cust, editor);
        _themeProps.addPropertyChangeListener(img, editor);
        _propChgListeners.add(0, editor);
        _themeProps.addPropertySetListener(editor);
        _propListeners.add(0, editor);
        return editor;
    }
    private RingToneListEditor createRingToneEditor(Item item)
    {
        // Same wiring as createImageEditor, except that the device listener always watches
        // 'category-tone' and a tone drop target with no custom property is attached to the combo.
        String p = item.getPropertyName();
        RingToneListEditor e = new RingToneListEditor(p);
        addDropTarget(e.getEditorComponent(), new RingToneDropListener(p, null));

        // Create a series of property watchers. Changes to the device/theme property values
        // will update the corresponding editor component values.
        PropertySet deviceProps = _device.getDeviceProperties();
        deviceProps.addPropertyChangeListener("category-tone", e);
        _themeProps.addPropertyChangeListener(p, e);
        _propChgListeners.add(0, e);
        _themeProps.addPropertySetListener(e);
        _propListeners.add(0, e);
        return e;
    }
    private void debug(String msg)
    {
        // The message is placed inside HTML bold and teletype tags as given, so any markup in it
        // is interpreted by the label.
        JLabel label = new JLabel("<html><b>DEBUG: <tt>" + msg + "</tt></b></html>");
        label.setBackground(Color.WHITE);
        JDialog dlg = new JDialog();
        dlg.setTitle("DEBUG");
        dlg.setModal(true);
        dlg.getContentPane().add(label);
        dlg.pack();
        dlg.setVisible(true);
    }

    private static ColorChooserDialog getColorChooser()
    {
        // Created on first call and shared afterwards; each use begins with setColor, which resets
        // the dialog's state.
        if  (gColorChooser == null)
        {
            gColorChooser = new ColorChooserDialog();
        }
        return gColorChooser;
    }

    /**
     * A composite control for using the tree viewer with icons,
     * but with general-purpose functionality.
     *
     */
    private class ImageTreeEditor extends JPanel implements ThemeItemEditor
    {
        /**
         * Tree of item labels; selecting a node rebinds the editor rows below it to that item's
         * sub-items.
         */
        private JTree _imageTree;
        /**
         * Maps each item's label to the item. The selection listener and the renderer both look
         * items up by node text, so labels in one list must be distinct.
         */
        private Hashtable _imageHash;
        private JLabel _imageLabel;
        /**
         * One editor per sub-item position of the first item, rebound to another item's properties
         * when the selection changes.
         */
        private ImageListEditor[] _imageEditors;
        
        /**
         * Row panels whose tooltips are swapped together with the editors.
         */
        private JComponent[] _editorContainers;
        
        /**
         * Builds a one-level tree of item labels, one editor row per sub-item of the first item,
         * and a selection listener that rebinds those rows. The list must be non-empty, and since
         * setImageValues indexes the editors by the chosen item's sub-item positions, no item may
         * have more sub-items than the first.
         */
        public ImageTreeEditor(String title, Item[] itemList)
        {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode(title);
            _imageHash = new Hashtable();
            DefaultTreeModel imageTreeModel = new DefaultTreeModel(root);
            _imageTree = new JTree(imageTreeModel);
            _imageLabel = new JLabel();
            _imageLabel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5,5,5,5)));

            // Add custom cell renderer
            _imageTree.setCellRenderer(new ElementStatusRenderer());

            String firstRowLabel = "";
            // Repaints the tree whenever any sub-item property changes, so each node's check or
            // dash icon stays current.
            PropertyChangeListener imageChangeListener =
                new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent e)
                    {
                        _imageTree.repaint();
                    }
                };

            for (int i = 0; i < itemList.length; i++)
            {
                Item imgSet = itemList[i];
                String label = imgSet.getLabel();
                if (i == 0)
                {
                    firstRowLabel = label;
                }
                _imageHash.put (label, imgSet);
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(label);
                imageTreeModel.insertNodeInto(node, root, i);
                Item[] subs = imgSet.getSubItems();
                for (int j = 0; j < subs.length; j++)
                {
                    _themeProps.addPropertyChangeListener(subs[j].getPropertyName(), imageChangeListener);
                }
            }
            // Row 0 is the root; expanding it exposes the items, and row 1 is the first item. The
            // selection is made before the selection listener exists, so the first item is bound
            // explicitly further down.
            _imageTree.expandRow(0);
            _imageTree.setSelectionRow(1);
            _imageLabel.setText(firstRowLabel);

            JPanel itemPanel = new JPanel(new GridBagLayout());
            itemPanel.setBackground(BACKGROUND);
            GridBagConstraints itemGbc = new GridBagConstraints();
            {
                itemGbc.anchor = GridBagConstraints.CENTER;
                // An image "row" contains a label, an editor and a browse button.
                itemGbc.gridwidth = GridBagConstraints.REMAINDER;
                itemGbc.fill = GridBagConstraints.HORIZONTAL;
                itemGbc.weightx = 1;
                itemGbc.insets.top = GUI.GAP;
            }

            // The editors are built from the first item's sub-items and reused for the others.
            Item imgSet = itemList[0];
            Item[] subs = imgSet.getSubItems();
            int edCount = subs.length;

            JComponent[] ilabels = new JLabel[COMPONENTS*edCount];
            JComponent[] ieditors = new JComponent[edCount];
            _imageEditors = new ImageListEditor[edCount];
            _editorContainers = new JComponent[edCount];
            int index = 0;
            for (int i = 0; i < edCount; i++)
            {
                String prop = subs[i].getPropertyName();
                String customProp = subs[i].getCategory();
                String lab = subs[i].getLabel();
                // A lone sub-item row gets an empty caption; the caption label above already shows
                // the selected item's name.
                if (edCount == 1) lab = "";
                ilabels[i] = new JLabel(lab);
                ImageListEditor imageEd = createImageEditor
                (
                    RES_PAPER_NONE, 
                    prop, 
                    customProp
                );
                ieditors[i] = imageEd.getEditorComponent();
                new EditFileResourceAction(_device, subs[i].getPropertyName());

                JComponent edRowLg = createRowPanel(ilabels, ieditors, i, 
                        new BrowseIconAction(_device, imageEd), null, null);
                
                _imageEditors[i] = imageEd;

                index++;
                JComponent panel = createImagePanel(edRowLg, imageEd, subs[i], ilabels, index);
                _editorContainers[i] = panel;
                
                itemPanel.add(panel, itemGbc);
            }
            // Binds the rows to the first item to match the row selected above.
            this.setImageValues(itemList[0].getLabel());

            _imageTree.addTreeSelectionListener
            (
                new TreeSelectionListener() {
                    // Uses the node text as the key; selecting the root finds no entry, and
                    // setImageValues ignores it.
                    public void valueChanged(TreeSelectionEvent ev) {
                        TreePath tp = ev.getNewLeadSelectionPath();
                        String n = tp.getLastPathComponent().toString();
                        setImageValues(n);
                    }
                }
            );

            // The tree, the caption and the editor rows are stacked in three GridBag rows, with
            // the tree anchored to the top.
            setLayout(new GridBagLayout());
            GridBagConstraints treeGbc = new GridBagConstraints();
            treeGbc.anchor = GridBagConstraints.PAGE_START;
            add(_imageTree, treeGbc);
            treeGbc.insets.top = GUI.GAP*2;
            treeGbc.anchor = GridBagConstraints.PAGE_END;
            treeGbc.gridy = 1;
            add(_imageLabel, treeGbc);
            treeGbc.insets.top = GUI.GAP;
            treeGbc.gridy = 2;
            add(itemPanel, treeGbc);

            setBackground(BACKGROUND);
            setBorder
            (
                new CompoundBorder
                (
                    _solidBorder, 
                    new CompoundBorder
                    (
                        LightBevelBorder.getLoweredBorder(),
                        HandsetUtils.EMPTY_BORDER
                    )
                )
            );
        }
        /**
         * Looks up the item by label, shows the label as caption, and moves editor i to sub-item
         * i's property and tooltip; labels that are not in the map, such as the root's, are
         * ignored.
         */
        private void setImageValues(String n)
        {
            Item im = (Item)_imageHash.get(n);
            if (im == null)
            {
                // ignore
                return;
            }
            _imageLabel.setText(n);
            Item[] newSubs = im.getSubItems();
            for (int i = 0; i < newSubs.length; i++)
            {
                _imageEditors[i].setImageProp(newSubs[i].getPropertyName());
                _editorContainers[i].setToolTipText(newSubs[i].getTooltipText());
            }
        }
        public void commitChanges()
        {
            // Forwards to each slot editor; the tree editor is not itself in _themeItemEditors,
            // but each ImageListEditor registers there on its own.
            for (int i = 0; i < _imageEditors.length; i++)
            {
                _imageEditors[i].commitChanges();
            }
        }

        /**
         * Renders each node as a label. An item gets a check icon when any of its sub-item
         * properties holds an image other than NONE, and a dash otherwise; the root and unknown
         * labels get no icon.
         */
        class ElementStatusRenderer extends JLabel implements TreeCellRenderer
        {
            ImageIcon mCheckImage = null;
            ImageIcon mDashImage = null;
            public ElementStatusRenderer()
            {
                this.setHorizontalAlignment(SwingConstants.LEFT);
                // Both icons are assigned only after both reads succeed, so a failed read leaves
                // both null and nodes render without icons.
                try
                {
                    byte[] checkData = IOUtils.readStream(RES_CLASS.getResourceAsStream(CHECKMARK_ICON));
                    byte[] dashData = IOUtils.readStream(RES_CLASS.getResourceAsStream(DASH_ICON));

                    mCheckImage = new ImageIcon(checkData);
                    mDashImage = new ImageIcon(dashData);
                }
                catch (IOException ex)
                {

                    System.out.println("Can't load checkmark resource");
                }
            }

            public Component getTreeCellRendererComponent
                (JTree tree, Object value,boolean selected,boolean expanded,boolean leaf,int row,boolean hasFocus)
            {
                String n = value.toString();
                this.setText(n);
                this.setIcon(null);
                // Selected cells get an opaque light gray background; other cells are transparent
                // so the tree's background shows through.
                if (selected)
                {
                    this.setBackground(Color.LIGHT_GRAY);
                    this.setOpaque(true);
                }
                else
                {
                    this.setOpaque(false);
                }
                Item im = (Item)_imageHash.get(n);
                if (im == null)
                {
                    // ignore
                    return this;
                }
                Item[] subs = im.getSubItems();
                boolean isSet = false;
                for (int i = 0; i < subs.length; i++)
                {
                    String sm = subs[i].getPropertyName();
                    Property p = _themeProps.getProperty(sm);

                    // An unset property counts as unset, like NONE; the cast requires sub-item
                    // values to be HandsetImage.
                    if (p.getValue() == null ||
                        (HandsetImage)p.getValue() == HandsetImage.NONE)
                    {
                        continue;
                    }
                    else
                    {
                        isSet = true;
                        break;
                    }
                }
                if (isSet)
                {
                    this.setIcon(mCheckImage);
                }
                else
                {
                    this.setIcon(mDashImage);
                }
                return this;
            }
        }
    }

    /**
     * Tracks the currently selected color variable (setColor)
     * get it with getColor.
     *
     */
    private static class ColorChooserDialog extends JDialog
    {
        /**
         * Tracks the color to hand back to ColorChooseAction after the dialog closes.
         */
        private JColorChooser _chooser;
        /**
         * Last color confirmed by OK or by closing the window, or else the value given to
         * setColor.
         */
        private Color _color = null;
        /**
         * Set by Remove Value; getColor then returns null.
         */
        boolean _doClear = false;
        private JButton _clear;
        
        /**
         * Also sets up the look for this dialog.
         *
         */
        public ColorChooserDialog()
        {
            // Modal dialog without an owner, so show blocks the caller until a button or the close
            // box hides it.
            super((JFrame)null, "Choose Color Value", true);

            _chooser = new JColorChooser();

            // The window listener handles closing, and keeps the chooser's color just as OK does.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            addWindowListener(
                new WindowAdapter()
                {
                    public void windowClosing(WindowEvent we)
                    {
                        _color = _chooser.getColor();
                        Window w = we.getWindow();
                        w.hide();
                    }
                });
                // The three buttons and their handlers set _color and _doClear, then hide the
                // dialog.
                JPanel buttons = new JPanel();
                buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
                buttons.setBorder(new EmptyBorder(10,10,10,10));
                JButton ok = new JButton("OK");
                ok.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent ae)
                        {
                            _color = _chooser.getColor();
                            _doClear = false;
                            hide();

                        }
                    });
                // Cancel leaves _color as setColor left it, so the caller gets the original value
                // back.
                JButton cancel = new JButton("Cancel");
                cancel.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        _doClear = false;
                        hide();
                    }
                });
                // Remove Value makes getColor return null, which ColorChooseAction then stores as
                // the property value.
                _clear = new JButton("Remove Value");
                _clear.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent ae)
                        {
                            _doClear = true;
                            hide();
                        }
                    });

                buttons.add(ok);
                buttons.add(cancel);
                buttons.add(_clear);
                Container contentPane = getContentPane();
                contentPane.setLayout(new BorderLayout());
                
                contentPane.add(_chooser, BorderLayout.CENTER);
                contentPane.add(buttons, BorderLayout.SOUTH);
                pack();
        }
        /**
         * Set the color to show in the dialog. null
         * causes the remove value button to be disabled.
         *
         * @param c the initial color.
         */
        public void setColor(Color c)
        {
            _color = c;
            // The chooser cannot show null, so an unset property opens with white preselected, and
            // Remove Value is disabled because there is nothing to remove.
            _chooser.setColor(c == null ? Color.WHITE : c);
            _clear.setEnabled(c != null);
            _doClear = false;
        }

        /**
         * Return the currently set color. May well be
         * null if changed using the set method, in which
         * case return null. If Set with a value, and not
         * yet changed, the value will be returned.
         *
         * @return null if the user clicked remove(delete) value,
         *         otherwise the color.
         */
        public Color getColor()
        {
            // Example: after setColor(null), OK with red picked returns red, while Cancel returns
            // null again.
            if (_doClear)
            {
                return null;
            }
            else
            {
                return _color;
            }
        }        
    }
    /**
     * Button action for one color property. Clicking opens the shared dialog and stores whatever
     * it returns, null included. A change to the property from elsewhere only sets updatePending,
     * and the swatch is repainted on the next commit. The constructor registers for undo and redo
     * commits and adds a set listener that commits while no undo or redo runs.
     */
    private class ColorChooseAction extends AbstractAction implements ThemeItemEditor, PropertyChangeListener
    {
        private JComponent _thumb;
        private String _prop;

        // Whether the color property has changed since the thumb was last updated.
        // Used for delayed updating of the thumb when a property/theme
        // value changes.
        private boolean updatePending = false;

        protected ColorChooseAction(String label, String propName, JComponent c)
        {
            super(label);
            this.putValue(AbstractAction.SMALL_ICON, Resources.getIcon(RES_CLASS, RES_COLOR_ICON));
            _prop = propName;
            _thumb = c;
            _themeProps.addPropertyChangeListener(propName, this);
            _themeProps.addPropertySetListener(new PropertySetAdapter() {
                public void propertySetChanged(PropertySet ps) {
                    if (undoRedoInProgress == 0)
                    {
                        commitChanges();
                    }
                }
            });
            _themeItemEditors.add(this);
            updateThumbColor();
        }
        private void updateThumbColor()
        {
            // The cast requires the property to hold a Color or null.
            Color curColor = (Color)_themeProps.getValue(_prop);
                        
            if (curColor != null)
            {
                // ORing 0xFF000000 sets the alpha bits to fully opaque, so a translucent stored
                // color still shows solidly. Example: 0x40FF0000 is painted as 0xFFFF0000.
                Color nc = new Color(curColor.getRGB()|0xFF000000);
                _thumb.setBackground(nc);
            }
            else
            {
                _thumb.setBackground(BACKGROUND);
            }
        }

        /**
         * Returns the label that was passed as the action's NAME.
         */
        public String getName()
        {
            return (String) super.getValue(AbstractAction.NAME);
        }

        /**
         * The dialog is modal, so getColor is read only after the user closes it. Cancel returns
         * the unchanged color, which setColor still writes back to the property.
         */
        public final void actionPerformed(ActionEvent e)
        {
            Color curColor = (Color)_themeProps.getValue(_prop);
            ColorChooserDialog d = getColorChooser();
            d.setColor(curColor);
            d.show();
            Color newC = d.getColor();
            setColor(newC);
        }

        private void setColor(Color c)
        {
            // The write also fires propertyChange, which sets updatePending; the swatch is updated
            // directly right after.
            _themeProps.setValue(_prop, c);
            updateThumbColor();
        }

        public void propertyChange(PropertyChangeEvent e)
        {
            updatePending = true;
        }
        public void commitChanges()
        {
            if (updatePending)
            {
                updatePending = false;
                updateThumbColor();
            }
        }
    }
    
    /**
     * Superclass for a browse action. Used by image and ring tone editors to provide
     * a file browser UI.
     *
     */
    private abstract class BrowseAction extends ResourceAction
    {
        /**
         * Created on the first browse and kept, so later openings reuse its filters.
         */
        private JFileChooser fileChooser;

        private int dialogType;

        private int dialogTitleRes;

        private int dialogLabelRes;

        /**
         * Names of the device properties that remember this kind of browse's last filter index and
         * directory.
         */
        private String fileFilterProp;
        
        private String currentDirProp;
        
        /**
         * Empty until setFileFilters supplies an array; performAction reads element 0, so each
         * subclass supplies at least one filter in its constructor.
         */
        private FileFilter[] fileFilters = new FileFilter[0];

        private Handset device;

        protected BrowseAction(int nameRes, int iconRes, int titleRes, int labelRes, 
                               String filterProp, String dirProp, Handset handset)
        {
            // This variant opens an open-file dialog.
            this(nameRes, iconRes, JFileChooser.OPEN_DIALOG, titleRes, labelRes, 
                 filterProp, dirProp, handset);
        }

        protected BrowseAction(int nameRes, int iconRes, int type, int titleRes, int labelRes, 
                               String filterProp, String dirProp, Handset handset)
        {	            
            super(RES_CLASS, nameRes, iconRes);
            dialogType = type;
            dialogTitleRes = titleRes;
            dialogLabelRes = labelRes;
            fileFilterProp = filterProp;
            currentDirProp = dirProp;
            device = handset;
        }
        protected void setFileFilters(FileFilter[] filters)
        {
            // A null array is ignored. Filters must be set before the first getFileChooser call,
            // because the chooser copies them only when it is created.
            if (filters != null)
            {
                this.fileFilters = filters;
            }
        }
        private JFileChooser getFileChooser()
        {
            if (fileChooser == null)
            {
                fileChooser = new JFileChooser();
                fileChooser.setDialogType(dialogType);
                // Only the supplied filters are offered; the accept-all filter is switched off.
                fileChooser.setAcceptAllFileFilterUsed(false);
                for (int i = 0; i < fileFilters.length; i++)
                {
                    fileChooser.addChoosableFileFilter(fileFilters[i]);
                }
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            }
            return fileChooser;
        }
        public final void actionPerformed(ActionEvent e)
        {
            performAction();
        }
        /**
         * Runs one browse. It refreshes the chooser's UI for the current look and feel, restores
         * the filter, directory and size from device properties, and shows the dialog. Afterwards
         * it stores the directory, filter index and size back whether or not a file was approved.
         * An approved file goes to the subclass's performAction(File, FileFilter), whose result is
         * returned; otherwise false.
         */
        boolean performAction()
        {
            JFileChooser chooser = getFileChooser();
            SwingUtilities.updateComponentTreeUI(chooser);
            chooser.setDialogTitle(getResString(dialogTitleRes));
            PropertySet props = device.getDeviceProperties();
            // An out-of-range stored index, including -1 from a filter that was not found, falls
            // back to the first filter.
            int findex = props.getIntValue(fileFilterProp, 0);
            if (findex >= 0 && findex < fileFilters.length)
            {
                chooser.setFileFilter(fileFilters[findex]);
            }
            else
            {
                chooser.setFileFilter(fileFilters[0]);
            }
            String dname = props.getStringValue(currentDirProp);
            // With no remembered directory the user's home is used; a path that is no longer an
            // existing directory is skipped, leaving the chooser's own directory.
            if (dname == null)
            {
                dname = System.getProperty("user.home");
            }
            if (dname != null)
            {
                File dir = new File(dname);
                if (dir.exists() && dir.isDirectory())
                {
                    chooser.setCurrentDirectory(dir);
                }
            }
            Object dsize = props.getValue("browse-dialog-size");
            if (dsize instanceof Dimension)
            {
                chooser.setPreferredSize((Dimension)dsize);
            }
            chooser.cancelSelection();
            String label = getResString(dialogLabelRes);
            int option = chooser.showDialog(HandsetThemeEditor.this, label);

            // The directory is stored even after cancel, so the next browse starts where the user
            // last looked.
            File dir = chooser.getCurrentDirectory();
            if (dir != null)
            {
                String path = dir.getAbsolutePath();
                PropUtils.makeStringProperty(props, currentDirProp).setValue(path);
            }

            FileFilter f = (FileFilter)chooser.getFileFilter();
            PropUtils.makeIntProperty(props, fileFilterProp);
            // indexOf gives the selected filter's position in this action's array, or -1 if it is
            // not there, which the next opening treats as index 0.
            props.setIntValue(fileFilterProp, ArrayUtils.indexOf(fileFilters, f));

            Dimension size = chooser.getSize();
            // The chooser's current size becomes its preferred size and is saved, so a resized
            // dialog reopens at that size.
            chooser.setPreferredSize(size);
            PropUtils.makeProperty(props, "browse-dialog-size", Dimension.class).setValue(size);

            if (option == JFileChooser.APPROVE_OPTION)
            {
                File file = chooser.getSelectedFile();
                if (file != null)
                {
                    String fname = file.getName();
                    // A name without a dot gets the selected filter's extension. Example: 'logo'
                    // with a filter whose getExtension returns 'gif' becomes 'logo.gif' in the
                    // same folder.
                    if (fname.indexOf('.') < 0) 
                    {
                        fname = fname + '.' + f.getExtension();
                        file = new File(file.getParent(), fname);
                    }
                    return performAction(file, f);

                }
            }
            return false;
        }

        /**
         * Reads the whole file and stores it through setCustomImage. It returns true once the file
         * has been read, whatever setCustomImage reports, and false after reporting an
         * IOException.
         */
        protected boolean readAndSetImage(File file, String prop, String customProp)
        {
            try
            {
                byte[] data = IOUtils.readFile(file);
                setCustomImage(data, file, prop, customProp);
                return true;
            }
            catch (IOException x)
            {
                reportFileLoadException(file, x);
                return false;
            }
        }

        /**
         * Each subclass decides which theme property receives the chosen file.
         */
        protected abstract boolean performAction(File file, FileFilter filter);
    }
    /**
     * Browses for an icon tree row. The target properties are read from the editor when the file
     * is chosen, so they follow the tree's current selection.
     */
    private class BrowseIconAction extends BrowseAction
    {
        private ImagePropertyExporter _propSource = null;
        

        /**
         * Shares the stored filter index with image browsing but keeps its own directory under
         * 'icon-dir'.
         */
        BrowseIconAction(Handset d, ImagePropertyExporter ed)
        {
            super(RES_ICON_BROWSE_TIP, RES_IMAGE_BROWSE_ICON, RES_ICON_BROWSE_TITLE, RES_IMAGE_BROWSE_OK, 
                  "wallpaper-filter", "icon-dir", d);
            this._propSource = ed;
            setFileFilters(getGenImageFileFilters());
        }
        protected boolean performAction(File file, FileFilter f)
        {
            String prop = _propSource.getImageProp();
            String listProp = _propSource.getImageListProp();
            return super.readAndSetImage(file, prop, listProp);
        }
    }
    /**
     * Browses for a thumbnail: only the GIF filter is offered, and the file is stored in the given
     * property with 'category-thumbnail' as list property.
     */
    private class BrowseThumbnailAction extends BrowseAction
    {
        private String _prop = null;
        
        BrowseThumbnailAction(Handset d, String p)
        {
            super(RES_THUMBNAIL_BROWSE_TIP, RES_IMAGE_BROWSE_ICON, 
                  RES_THUMBNAIL_BROWSE_TITLE, RES_IMAGE_BROWSE_OK, "wallpaper-filter", "wallpaper-dir", d);
            // With a one-element array, any stored filter index above 0 falls back to 0.
            setFileFilters(new FileFilter[] { HandsetImageType.GIF.getFileFilter() } );
            _prop = p;
        }
        protected boolean performAction(File file, FileFilter f)
        {
            return super.readAndSetImage(file, _prop, "category-thumbnail");
        }
    }
    /**
     * Picks filters by item: the two wallpaper items get the wallpaper types, the two screensaver
     * items the screensaver types, and all others the general types. The chosen file goes to the
     * item's property and the given list property.
     */
    private class BrowseImageAction extends BrowseAction
    {
        private String _prop = null;
        private String _listProp = null;
        
        BrowseImageAction(Handset d, Item item, String lp)
        {
            super(RES_IMAGE_BROWSE_TIP, RES_IMAGE_BROWSE_ICON, 
                  RES_IMAGE_BROWSE_TITLE, RES_IMAGE_BROWSE_OK, "wallpaper-filter", "wallpaper-dir", d);
            if (item == HandsetTheme.TE_WALLPAPER || item == HandsetTheme.TE_WALLPAPER_MINI)
            {
                setFileFilters(getWPImageFileFilters());
            }
            else if (item == HandsetTheme.TE_SCREENSAVER || item == HandsetTheme.TE_SCREENSAVER_MINI)
            {
                setFileFilters(getSSImageFileFilters());
            }
            else
            {
                setFileFilters(getGenImageFileFilters());
            }
            this._prop = item.getPropertyName();
            this._listProp = lp;
        }
        protected boolean performAction(File file, FileFilter f)
        {
            return super.readAndSetImage(file, _prop, _listProp);
        }
    }
    /**
     * Opens the property's current custom image or tone file in an external editor. The action
     * starts disabled; the editor's change events enable it while the resource is editable and not
     * already being edited. When the editor reports a modified file, the property is rewritten
     * with a clone of its value, giving listeners a new value object.
     */
    private class EditFileResourceAction extends AbstractAction
    {
        private ExternalFileResourceEditor editor = null;
        private String propName;

        EditFileResourceAction(Handset device, String propName)
        {
            this.propName = propName;
            this.putValue(SHORT_DESCRIPTION, Resources.getString(RES_CLASS, RES_EDIT_TIP));
            this.putValue(SMALL_ICON, Resources.getIcon(RES_CLASS, RES_EDIT_ICON));
            // Stays disabled until the first change event from the editor reports an editable
            // resource.
            this.setEnabled(false);

            editor = new ExternalFileResourceEditor();
            editor.registerChangeListener(new ChangeListener()
                {
                    public void stateChanged(ChangeEvent e)
                    {
                        if (editor.isEditable())
                        {
                            if (editor.isEditing())
                            {
                                EditFileResourceAction.this.putValue(SHORT_DESCRIPTION, Resources.getString(RES_CLASS, RES_EDIT_EDITING_TIP));
                                EditFileResourceAction.this.setEnabled(false);
                            }
                            else
                            {
                                EditFileResourceAction.this.putValue(SHORT_DESCRIPTION, Resources.getString(RES_CLASS, RES_EDIT_TIP));
                                EditFileResourceAction.this.setEnabled(true);

                            }
                        }
                        else
                        {
                            EditFileResourceAction.this.putValue(SHORT_DESCRIPTION, Resources.getString(RES_CLASS, RES_EDIT_DISABLED_TIP));
                            EditFileResourceAction.this.setEnabled(false);
                        }
                
                        // The modified flag is reset before the property is rewritten, so one
                        // reported save leads to one rewrite.
                        if (editor.isFileModified())
                        {
                            editor.resetFileModified();
                            updateResourceProperty();
                        }
                    }
                });

            // keep the edited file in step with the property value
            _themeProps.addPropertyChangeListener(propName, new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e)
                {
                   setFileResource(e.getNewValue());
                }
            });

            // set the file of the resource edit to view
            setFileResource(_themeProps.getValue(propName));
        }
        /**
         * Only images and ring tone files are rewritten; any other value is left as it is.
         */
        private void updateResourceProperty()
        {
            Object propValue = _themeProps.getValue(propName);
            if (propValue instanceof HandsetImage)
            {
                _themeProps.setValue(propName, ((HandsetImage)propValue).cloneImage());
            }
            else if (propValue instanceof HandsetRingToneFile)
            {
                _themeProps.setValue(propName, ((HandsetRingToneFile)propValue).clone());
            }
        }
        /**
         * Only custom images and custom ring tone files hand the editor a file; every other value,
         * null included, clears it.
         */
        private void setFileResource(Object v)
        {
            if (v instanceof ThemeDataFile)
            {
                ThemeDataFile df = (ThemeDataFile)v;
                if (df.isCustom())
                {
                    if (df instanceof HandsetImage)
                    {
                        editor.setFileResource(((HandsetImage)df).getFile());
                    }
                    else if (df instanceof HandsetRingToneFile)
                    {
                        editor.setFileResource(((HandsetRingToneFile)df).getFile());
                    }
                    else
                    {
                        editor.setFileResource(null);
                    }
                }
                else
                {
                    editor.setFileResource(null);
                }
            }
            else
            {
                editor.setFileResource(null);
            }
        }
        public final void actionPerformed(ActionEvent e)
        {
            // A click while an edit session runs does nothing.
            if (!editor.isEditing())
            {
                editor.edit();
            }
        }
    }
    /**
     * Play/stop toggle for one ring tone property. The play and stop icons and tips are kept as
     * extra action values and copied into SMALL_ICON and SHORT_DESCRIPTION as the player changes
     * state, and the button from createPreviewButton follows them.
     */
    private class PreviewRingToneAction extends AbstractAction
    {
        private SoundPlayer player;
        private File soundFile;
        /**
         * Keys for the alternate icons and tips kept in this action's value table.
         */
        private static final String PLAY_ICON = "PlayIcon";
        private static final String PLAY_TIP  = "PlayToolTip";
        private static final String STOP_ICON = "StopIcon";
        private static final String STOP_TIP  = "StopToolTip";

        PreviewRingToneAction(Handset device, String propName)
        {
            this.putValue(PLAY_TIP, Resources.getString(RES_CLASS, RES_RING_PREVIEW_PLAY_TIP));
            this.putValue(PLAY_ICON, Resources.getIcon(RES_CLASS, RES_RING_PREVIEW_PLAY_ICON));
            this.putValue(STOP_TIP, Resources.getString(RES_CLASS, RES_RING_PREVIEW_STOP_TIP));
            this.putValue(STOP_ICON, Resources.getIcon(RES_CLASS, RES_RING_PREVIEW_STOP_ICON));
            this.putValue(SHORT_DESCRIPTION, getValue(PLAY_TIP));
            this.putValue(SMALL_ICON, getValue(PLAY_ICON));
            // Stays disabled until a playable tone has been opened.
            this.setEnabled(false);
            {
                player = SoundPlayer.Util.newPlayer();
                // Without a player the action never becomes enabled, and its tooltip says there is
                // no sound.
                if (player == null)
                {
                    this.putValue(SHORT_DESCRIPTION, Resources.getString(RES_CLASS, RES_RING_PREVIEW_NOSOUND_TIP));
                }
                else
                {
                    player.registerChangeListener(new ChangeListener()
                    {
                        public void stateChanged(ChangeEvent e)
                        {
                            // Each player state change recomputes the enabled flag and switches to
                            // the stop look while playing.
                            setEnabled(player.isPlayable());
                            if (player.isPlaying())
                            {
                                PreviewRingToneAction.this.putValue(SHORT_DESCRIPTION, getValue(STOP_TIP));
                                PreviewRingToneAction.this.putValue(SMALL_ICON, getValue(STOP_ICON));
                            }
                            else
                            {
                                PreviewRingToneAction.this.putValue(SHORT_DESCRIPTION, getValue(PLAY_TIP));
                                PreviewRingToneAction.this.putValue(SMALL_ICON, getValue(PLAY_ICON));
                            }
                        }
                    });
                }
            }
            
            // Reloads the player for each new value; values that are not HandsetRingTone, null
            // included, are ignored and the previous file stays loaded.
            _themeProps.addPropertyChangeListener(propName, new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e)
                {
                    Object v = e.getNewValue();
                    if (v instanceof HandsetRingTone)
                    {
                        setRingtone((HandsetRingTone)v);
                    }
                }
            });
            Object v = _themeProps.getValue(propName);
            if (v instanceof HandsetRingTone)
            {
                setRingtone((HandsetRingTone)v);
            }
        }
        /**
         * NONE disables the action; a file tone opens its own file; a resource tone is first
         * written to a temporary file that is deleted on exit, then opened. Other HandsetRingTone
         * kinds leave the player as it was.
         */
        private void setRingtone(HandsetRingTone rt)
        {
            if (player == null)
            {
                return;
            }
            if (rt == HandsetRingTone.NONE)
            {
                this.setEnabled(false);
                return;
            }
            if (rt instanceof HandsetRingToneFile)
            {
                HandsetRingToneFile rtf = (HandsetRingToneFile)rt;
                soundFile = rtf.getFile();
                player.openFile(soundFile);
                this.setEnabled(player.isPlayable());
            }
            else if (rt instanceof HandsetRingToneResource)
            {
                HandsetRingToneResource rtr = (HandsetRingToneResource)rt;
                try
                {
                    // The temporary name ends with the resource's file name, so the temp file
                    // keeps that name's extension.
                    soundFile = File.createTempFile("~~~", "~" + rtr.getFileName());
                    FileOutputStream fout = new FileOutputStream(soundFile);
                    fout.write(rtr.getFileData());
                    fout.flush();
                    fout.close();
                    soundFile.deleteOnExit();
                }
                catch (FileNotFoundException ex)
                {
                }
                catch (IOException ex)
                {
                }
                catch (Throwable ex)
                {
                }
                
                // Write errors are caught without a message; the player is still given soundFile,
                // and isPlayable decides whether the action is enabled.
                player.openFile(soundFile);
                this.setEnabled(player.isPlayable());
            }
            
        }
        /**
         * Stops if playing, otherwise starts; nothing happens without a player or when the open
         * file is not playable.
         */
        public final void actionPerformed(ActionEvent e)
        {
            if (player == null)
            {
                return;
            }
            if (player.isPlayable())
            {
                if (player.isPlaying())
                {
                    player.stopPlaying();
                }
                else
                {
                    player.startPlaying();
                }
            }
        }
    }
    /**
     * Browses for a ring tone property; the chosen file is read and stored as a custom tone inside
     * a bulk change on the theme set, named by its absolute path.
     */
    private class BrowseRingToneAction extends BrowseAction
    {
        private String _propName;

        BrowseRingToneAction(Handset device, String propName)
        {
            super(RES_RING_BROWSE_TIP, RES_RING_BROWSE_ICON, 
                  RES_RING_BROWSE_TITLE, RES_RING_BROWSE_OK, 
                  "ring-tone-filter", "ring-tone-dir", device);
            // Rebuilds the tone filters for this action; the stored index lives under
            // 'ring-tone-filter'.
            setFileFilters(getRingToneFileFilters(device));
            _propName = propName;
        }
        protected boolean performAction(File file, FileFilter f)
        {
            try
            {
                // Browsed tones are named by absolute path, while dropped tones use the plain file
                // name.
                String name = file.getAbsolutePath();
                byte[] data = IOUtils.readFile(file);
                _themeProps.bulkChange(new SetCustomRingTone(data, name));
                return true;
            }
            catch (IOException x)
            {
                reportFileLoadException(file, x);
                return false;
            }
        }
        /**
         * Carries the tone data and name into PropertySet.bulkChange; change writes them through
         * HandsetUtils into the outer editor's theme set under this action's property.
         */
        private class SetCustomRingTone implements PropertySet.BulkChange
        {
            private String name;
            private byte[] data;

            SetCustomRingTone(byte[] toneData, String toneName)
            {
                data = toneData;
                name = toneName;
            }
            public void change(PropertySet ps)
            {
                HandsetUtils.setCustomRingTone(_device, _themeProps, data, name, _propName);
            }
        }
    }
    



    /**
     * Renders ring tone entries. DEFAULT shows the 'none' text; a custom file tone shows its file
     * name in bold when the file exists and in italic when it is missing; other tones show their
     * label; any other value shows a blank.
     */
    private static class RingToneCellRenderer extends DefaultListCellRenderer
    {
        /**
         * Fixed sample text whose size, not the entry's own text, sets every cell's preferred
         * size.
         */
        private JLabel sampleLabel = new JLabel("1234567890abc");

        public Component getListCellRendererComponent
        (
            JList list, 
            Object value, 
            int index, 
            boolean isSelected, 
            boolean cellHasFocus
        )
        {
            setVerticalAlignment(CENTER);
            setComponentOrientation(list.getComponentOrientation());
            setFont(list.getFont());
            setEnabled(list.isEnabled());
            setBorder(cellHasFocus
                      ? UIManager.getBorder("List.focusCellHighlightBorder") 
                      : noFocusBorder);
            if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            if (value == HandsetRingTone.DEFAULT)
            {
                setText(Resources.getString(RES_CLASS, RES_RING_NONE));
                setFont(list.getFont().deriveFont(Font.PLAIN));
                setIcon(null);
            }
            else if (value instanceof HandsetRingTone)
            {
                HandsetRingTone ringtone = (HandsetRingTone)value;
                // Same bold, italic and plain rule as RingToneListEditor applies to its closed
                // combo.
                if (ringtone.isCustom() && ringtone instanceof HandsetRingToneFile)
                {
                    if (((HandsetRingToneFile)ringtone).getFile().exists())
                    {
                        setFont(list.getFont().deriveFont(Font.BOLD));
                    }
                    else
                    {
                        setFont(list.getFont().deriveFont(Font.ITALIC));
                    }
                    setText(ringtone.getFileName());
                }
                else
                {
                    setText(ringtone.getLabel());
                    setFont(list.getFont().deriveFont(Font.PLAIN));
                }
            }
            else
            {
                setText(" ");
                setFont(list.getFont().deriveFont(Font.PLAIN));
                setIcon(null);
            }
            return this;
        }
        /**
         * Every cell reports the sample label's size in the current list font, so all rows are
         * equally sized whatever the tone names are.
         */
        public Dimension getPreferredSize()
        {
            sampleLabel.setBorder(noFocusBorder);
            sampleLabel.setFont(UIManager.getFont("List.font"));
            return getUI().getPreferredSize(sampleLabel);
        }
    }
    
    private static class ImageCellRenderer extends DefaultListCellRenderer
    {
        /**
         * Resource index of the text shown for empty entries.
         */
        private int noneRes;
        private JLabel sampleLabel = new JLabel("1234567890abc");

        ImageCellRenderer(int none)
        {
            noneRes = none;
        }

        public Component getListCellRendererComponent
        (
            JList list, 
            Object value, 
            int index, 
            boolean isSelected, 
            boolean cellHasFocus
        )
        {
            setVerticalAlignment(CENTER);
            setComponentOrientation(list.getComponentOrientation());
            setFont(list.getFont());
            setEnabled(list.isEnabled());
            setBorder(cellHasFocus
                      ? UIManager.getBorder("List.focusCellHighlightBorder") 
                      : noFocusBorder);
            if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // null and NONE both show the text chosen by the constructor.
            if (value == null || value == HandsetImage.NONE)
            {
                setText(Resources.getString(RES_CLASS, noneRes));
                setFont(list.getFont().deriveFont(Font.PLAIN));
                setIcon(null);

            }
            else if (value instanceof HandsetImage)
            {
                HandsetImage image = (HandsetImage)value;
                if (image.isCustom() && image instanceof HandsetImageFile)
                {
                    if (((HandsetImageFile)image).getFile().exists())
                    {
                        setFont(list.getFont().deriveFont(Font.BOLD));
                    }
                    else
                    {
                        setFont(list.getFont().deriveFont(Font.ITALIC));
                    }
                    setText(image.getFileName());
                }
                else
                {
                    setText(image.getLabel());
                    setFont(list.getFont().deriveFont(Font.PLAIN));
                }
                // The icon is the image's thumbnail at THUMBNAIL_SIZE; the editor's
                // ThumbnailListener repaints the panel when a thumbnail is generated.
                setIcon(image.getThumbnail(THUMBNAIL_SIZE));
            }
            else
            {
                setText(" ");
                setFont(list.getFont().deriveFont(Font.PLAIN));
                setIcon(null);
            }
            return this;
        }
        public Dimension getPreferredSize()
        {
            sampleLabel.setBorder(noFocusBorder);
            sampleLabel.setFont(UIManager.getFont("List.font"));
            return getUI().getPreferredSize(sampleLabel);
        }
    }
    
    /**
     * Combo model that swaps its whole list in place. setElements compares the new elements with
     * the stored ones and fires a single event sized to the difference.
     */
    private static class ComboBoxModel extends DefaultComboBoxModel
    {
        /**
         * The same Vector handed to DefaultComboBoxModel, kept so setElements can rewrite the list
         * directly.
         */
        private List storage;

        ComboBoxModel(Vector v)
        {
            super(v);
            storage = v;
        }
        /**
         * Growth fires an add for the new tail, shrinking fires a remove for the dropped tail, and
         * equal length fires a change over all rows. Example: 3 stored and 5 new give
         * intervalAdded(3, 4); 5 stored and 2 new give intervalRemoved(2, 4). An identical list
         * only updates the selection.
         */
        void setElements(Object[] elements, Object selectedElement)
        {
            if (!ArrayUtils.equals(storage, elements))
            {
                boolean added = false;
                boolean removed = false;
                int firstIndex = -1;
                int lastIndex = -1;
                if (elements.length > storage.size())
                {
                    firstIndex = storage.size();
                    lastIndex = elements.length-1;
                    added = true;
                }
                else if (elements.length < storage.size())
                {
                    firstIndex = elements.length;
                    lastIndex = storage.size()-1;
                    removed = true;
                }
                ArrayUtils.setListValues(storage, elements);
                // The selection is set before the list event fires, so listeners see the new
                // selection with the event.
                this.setSelectedItem(selectedElement);
                if (added)
                {
                    fireIntervalAdded(this, firstIndex, lastIndex);
                }
                else if (removed)
                {
                    fireIntervalRemoved(this, firstIndex, lastIndex);
                }
                else
                {
                    fireContentsChanged(this, 0, getSize()-1);
                }
            }
            else
            {
                this.setSelectedItem(selectedElement);
            }
        }
    }
    /**
     * Spinner row for an integer item, bounded by the item's minimum and maximum with a step of 1.
     * Each spinner change writes an Integer to the property at once; property changes set the
     * spinner directly, showing the item's default when the value is missing.
     */
    private class NumberEditor extends JPanel implements ChangeListener, PropertyChangeListener, ThemeItemEditor
    {
        private JSpinner _spinner;
        private SpinnerNumberModel _model;
        private String _prop;
        private int _defaultVal;
        private String _tt;

        public NumberEditor(IntegerItem item)
        {
            int min = item.getMinValue();
            int max = item.getMaxValue();
            _defaultVal = item.getDefaultValue();
            // Tooltip built from the bounds; for example, min 0 and max 10 give 'Valid values: 0
            // to 10'. getToolTipText returns it.
            _tt = new String("Valid values: " + min + " to " + max);
            _model = new SpinnerNumberModel(_defaultVal, min, max, 1);
            _spinner = new JSpinner(_model);
            _prop = item.getPropertyName();
            _spinner.addChangeListener(this);
            _themeProps.addPropertyChangeListener(_prop, this);
            JLabel label = new ResourceLabel(item.getResClass(),item.getLabelRes(), 4);
            // Preferred and maximum size both report the minimum, so the vertical BoxLayout does
            // not stretch the caption and spinner.
            JPanel durPanel = new JPanel()
                {
                    public Dimension getPreferredSize()
                    {
                        return getMinimumSize();
                    }
                    public Dimension getMaximumSize()
                    {
                        return getMinimumSize();
                    }
                };
            durPanel.setOpaque(true);
            durPanel.setBackground(BACKGROUND);
            durPanel.setLayout(new BoxLayout(durPanel, BoxLayout.X_AXIS));
            durPanel.add(Box.createHorizontalGlue());
            durPanel.add(label);
            durPanel.add(Box.createHorizontalStrut(GUI.GAP));
            durPanel.add(_spinner);
            durPanel.add(Box.createHorizontalGlue());
            setOpaque(true);
            setBackground(BACKGROUND);
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            add(Box.createVerticalGlue());
            add(durPanel);
            add(Box.createVerticalGlue());
            // Registration with the tooltip manager is needed because the tooltip comes from the
            // getToolTipText override, and setToolTipText is never called.
            ToolTipManager.sharedInstance().registerComponent(this);
            _themeItemEditors.add(this);
            // Loads the stored value, or the default when unset, into the spinner.
            commitChanges();
        }
        public JComponent getEditorComponent()
        {
            return _spinner;
        }
        public String getToolTipText()
        {
            return _tt;
        }
        /**
         * Each spinner step writes right away, so every click is a property change.
         */
        public void stateChanged(javax.swing.event.ChangeEvent ev)
        {
            int val = _model.getNumber().intValue();
            _themeProps.setValue(_prop, new Integer(val));
        }
        public void propertyChange(PropertyChangeEvent e)
        {
            Integer val = (Integer)_themeProps.getValue(_prop);
            if (val == null)
            {
                val = new Integer(_defaultVal);
            }
            _model.setValue(val);
        }
        /**
         * There is no pending flag here; each commit reloads the stored value.
         */
        public void commitChanges()
        {
            int v = _themeProps.getIntValue(_prop, _defaultVal);
            _model.setValue(new Integer(v));
        }
    }
    /**
     * Combo editor for one ring tone property. Selecting an entry writes it to the theme. Changes
     * from elsewhere only set updatePending, and the list and selection are rebuilt when the theme
     * set reports a change outside undo/redo, or when undo/redo finishes.
     */
    private class RingToneListEditor extends PropertySetAdapter implements ItemListener, PropertyChangeListener, ThemeItemEditor
    {
        private JComboBox cb;
        private ComboBoxModel model;
        private boolean updatePending = false; // Used for delayed updating of editor component when a property/theme value changes.
        private String _ringProp;

        RingToneListEditor(String prop)
        {
            model = new ComboBoxModel(new Vector());
            _ringProp = prop;

            // Initialize the initial editor value.
            Object current = _themeProps.getValue(prop);
            // A missing value preselects HandsetRingTone.DEFAULT, while updateModel lists
            // HandsetRingTone.NONE as the first entry.
            if (current == null)
            {
                current = HandsetRingTone.DEFAULT;
            }

            // Initialize, select and set up the combo box. Font to plain incase it's currently something else.
            updateModel();
            cb = new JComboBox(model);
            cb.setSelectedItem(current);
           
            // Bold marks a custom tone file that exists, italic one whose file is missing, and
            // plain anything else; itemStateChanged applies the same rule to later selections.
            if (current instanceof HandsetRingTone)
            {
                HandsetRingTone f = (HandsetRingTone)current;
                cb.setToolTipText(f.getFileName());
                if (f.isCustom() && f instanceof HandsetRingToneFile)
                {
                    if (((HandsetRingToneFile)f).getFile().exists())
                    {
                        cb.setFont(cb.getFont().deriveFont(Font.BOLD));
                    }
                    else
                    {
                        cb.setFont(cb.getFont().deriveFont(Font.ITALIC));
                    }
                }
                else
                {
                    cb.setFont(cb.getFont().deriveFont(Font.PLAIN));
                }
            }
            else
            {
                cb.setFont(cb.getFont().deriveFont(Font.PLAIN));
            }
            cb.setRenderer(new RingToneCellRenderer());
            cb.addItemListener(this);

            // Register with the theme items container for commit requests.
            _themeItemEditors.add(this);
        }
        JComponent getEditorComponent()
        {
            return cb;
        }
        /**
         * Update the model to reflect the user's current line-up of 
         * ring tone elements.
         */
        private void updateModel()
        {
            // The list is NONE followed by every tone HandsetUtils returns for the device; the
            // current property value becomes the selection.
            HandsetRingTone[] tones = HandsetUtils.getAllRingTones(_device);
            Object[] elements = new Object[tones.length + 1];
            elements[0] = HandsetRingTone.NONE;
            System.arraycopy(tones, 0, elements, 1, tones.length);
            model.setElements(elements, getCurrentValue());
        }
        public void itemStateChanged(ItemEvent e)
        {
            // Only SELECTED events write, so the DESELECTED half of a change stores nothing.
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                Object selection = cb.getSelectedItem();
                if (selection instanceof HandsetRingTone)
                {
                    HandsetRingTone f = (HandsetRingTone)selection;
                    cb.setToolTipText(f.getFileName());
                    if (f.isCustom() && f instanceof HandsetRingToneFile)
                    {
                        if (((HandsetRingToneFile)f).getFile().exists())
                        {
                            cb.setFont(cb.getFont().deriveFont(Font.BOLD));
                        }
                        else
                        {
                            cb.setFont(cb.getFont().deriveFont(Font.ITALIC));
                        }
                    }
                    else
                    {
                        cb.setFont(cb.getFont().deriveFont(Font.PLAIN));
                    }
                }
                else
                {
                    cb.setToolTipText(null);
                    cb.setFont(cb.getFont().deriveFont(Font.PLAIN));
                }
                _themeProps.setValue(_ringProp, selection);
            }
        }
        private Object getCurrentValue()
        {
            return _themeProps.getValue(_ringProp);
        }
        // Note the value that has changed so we'll can update the editor upon 
        // the next request to commit pending changes.
        public void propertyChange(PropertyChangeEvent e)
        {
            updatePending = true;
        }

        /**
         * Refreshes on any change to the set outside undo and redo; during undo or redo,
         * undoRedoFinished calls commitChanges instead.
         */
        public void propertySetChanged(PropertySet ps)
        {
            if (undoRedoInProgress == 0)
            {
                commitChanges();
            }
        }

        /* If any of the theme's property values have changed since the editor was
         * previously updated, update the editor's internal list and editor control
         * values and repaint, if necessary.
         */
        public void commitChanges()
        {
            if (updatePending)
            {
                updatePending = false;
                updateModel();
                cb.setSelectedItem(getCurrentValue());
                HandsetThemeEditor.this.repaint();
            }
        }
    }
    /**
     * Combo editor for one image property whose choices come from the list property. Like
     * RingToneListEditor it defers refreshes through updatePending and propertySetChanged. It also
     * rebuilds the list each time the popup opens, can be moved to another property by
     * setImageProp, and exports its property names and drop listener to ImageInfoPanel and the
     * browse actions.
     */
    private class ImageListEditor extends PropertySetAdapter implements ItemListener, 
        PropertyChangeListener, ImagePropertyExporter, ThemeItemEditor
    {
        private JComboBox cb;
        private String listProp;
        private String imageProp;
        private ComboBoxModel model;
        // Used for delayed updating of editor component when a property/theme value changes.
        private boolean updatePending = false; 
        /**
         * Always true, so the list always starts with HandsetImage.NONE.
         */
        private boolean allowEmptyEntries = true;
        private HandsetImage.ThumbnailListener thumbnailListener;
        private ImageDropListener dropListener;
        private PropertyChangeListener imagePropListener = null;

        ImageListEditor(int nonRes, String imageProp, String customProp)
        {
            this.imageProp = imageProp;
            this.listProp = customProp;
            thumbnailListener = new ThumbnailListener();
            model = new ComboBoxModel(new Vector());

            // Initialize the initial editor value.
            Object currentValue = _themeProps.getValue(imageProp);
            if (currentValue == null)
            {
                currentValue = HandsetImage.NONE;
            }

            // Initialize, select and set up the combo box. Font to plain incase it's currently something else.
            updateModel();
            // Uses the nested ComboBox, which closes its popup whenever its window is activated.
            cb = new ComboBox(model);
            cb.setSelectedItem(currentValue);
            if (currentValue instanceof HandsetImage)
            {
                HandsetImage f = (HandsetImage)currentValue;
                cb.setToolTipText(f.getFileName());
                updateFont(f);
            }
            else
            {
                cb.setFont(cb.getFont().deriveFont(Font.PLAIN));
            }
            cb.setRenderer(new ImageCellRenderer(nonRes));
            cb.addItemListener(this);
            // The popup listener rebuilds the list as the popup opens, so images added since the
            // last commit show up.
            cb.addPopupMenuListener
            (
                new PopupMenuListener() 
                {
                    public void popupMenuCanceled(PopupMenuEvent e) 
                    {
                        // Do nothing
                    }
                    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) 
                    {
                        // Do nothing
                    }
                    public void popupMenuWillBecomeVisible(PopupMenuEvent e) 
                    {
                        updateModel();
                    }
                }
            );
            // The drop listener starts on the same properties; setImageProp later moves its
            // property name along.
            dropListener = new ImageDropListener(imageProp, listProp);
            // Register with the theme items container for commit requests.
            _themeItemEditors.add(this);
        }
        JComponent getEditorComponent()
        {
            return cb;
        }
        /**
         * Update the model to reflect the user's current line-up of 
         * image elements.
         */
        private void updateModel()
        {
            HandsetImage[] images = getAllImages(listProp);
            Object[] elements;

            // Example: three images give four entries, NONE followed by the three.
            if (allowEmptyEntries)
            {
                elements = new Object[images.length + 1];
                elements[0] = HandsetImage.NONE;
                System.arraycopy(images, 0, elements, 1, images.length);
            }
            else
            {
                elements = images;
            }
            // Each listed image gets the thumbnail listener at every rebuild, so thumbnails that
            // finish later trigger a repaint.
            for (int i=0; i<images.length; i++)
            {
                images[i].addThumbnailListener(thumbnailListener, THUMBNAIL_SIZE);
            }
            model.setElements(elements, getCurrentValue());
        }
        
        public void itemStateChanged(ItemEvent e)
        {
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                Object selection = cb.getSelectedItem();
                if (selection instanceof HandsetImage)
                {
                    HandsetImage f = (HandsetImage)selection;
                    cb.setToolTipText(f.getFileName());
                    updateFont(f);
                }
                else
                {
                    cb.setToolTipText(null);
                    cb.setFont(cb.getFont().deriveFont(Font.PLAIN));
                }
                _themeProps.setValue(imageProp, (HandsetImage)selection);
            }
        }
        private void updateFont(HandsetImage f)
        {
            if (f.isCustom() && f instanceof HandsetImageFile)
            {
                if (((HandsetImageFile)f).getFile().exists())
                {
                    cb.setFont(cb.getFont().deriveFont(Font.BOLD));
                }
                else
                {
                    cb.setFont(cb.getFont().deriveFont(Font.ITALIC));
                }
            }
            else
            {
                cb.setFont(cb.getFont().deriveFont(Font.PLAIN));
            }
        }
        /**
         * Maps an unset property to NONE, so the combo always has an entry to select.
         */
        private Object getCurrentValue()
        {
            Object o = _themeProps.getValue(imageProp);
            if (o == null)
            {
                return HandsetImage.NONE;
            }
            return (HandsetImage)o;
        }
        // Note the value that has changed so we'll can update the editor upon 
        // the next request to commit pending changes.
        public void propertyChange(PropertyChangeEvent e)
        {
            updatePending = true;
        }
        /* 
         * Switches the editor to another theme property. Pending changes are
         * committed first unless an undo or redo is in progress.
         */
        public void setImageProp(String p)
        {
            
            if (p == null)
            {
                return;
            }
            // Pending changes for the old property are applied before switching, except during
            // undo or redo.
            if (undoRedoInProgress == 0)
            {
                commitChanges();
            }
            String oldProp = imageProp;
            imageProp = p;            
            
            // Get the value of the new property.
            // Remove the item listener.
            HandsetImage f = (HandsetImage)getCurrentValue();
            // The item listener is off while the new value is selected, so showing it does not
            // write it back to the theme.
            cb.removeItemListener(this);
            _themeProps.removePropertyChangeListener(this);
            
            // Set the selected item, tool tip and any drop listener value.
            cb.setSelectedItem(f);
            cb.setToolTipText(f.getFileName());            
            if (dropListener != null)
            {
                dropListener.setPropName(p);
            }
         
            // Restore the item and property listener.
            cb.addItemListener(this);
            // Listens under the new name, so later changes to that property mark the editor
            // pending.
            _themeProps.addPropertyChangeListener(p, this);
            
            // If an external listener for setImageProperty is registered, notify it
            // of the property switch.
            if (imagePropListener != null)
            {
                // ImageInfoPanel takes this synthetic event as a cue to reread the newly bound
                // property.
                imagePropListener.propertyChange(
                    new PropertyChangeEvent(this, PROP_EDITOR_PROP_NAME, oldProp, p));
            }
        }

        public ImageDropListener getDropListener()
        {
            return dropListener;
        }

        public void setImagePropertyListener(PropertyChangeListener listener)
        {
            imagePropListener = listener;            
        }

        public String getImageProp() 
        {
            return imageProp;
        }
        
        public String getImageListProp()
        {
            return listProp;
        }

        public void propertySetChanged(PropertySet ps)
        {
            if (undoRedoInProgress == 0)
            {
                commitChanges();
            }
        }

        /* If any of the theme's property values have changed since the editor was
         * previously updated, update the editor's internal list and editor control
         * values and repaint, if necessary.
         */
        public void commitChanges()
        {
            if (updatePending)
            {
                updatePending = false;
                updateModel();
                cb.setSelectedItem(getCurrentValue());
                HandsetThemeEditor.this.repaint();
            }
        }
        /**
         * A combo box that hides its popup menu whenever its
         * window is activated.
         *
         */
        private class ComboBox extends JComboBox
        {
            /**
             * Created once and re-added each time the combo is attached to a window.
             */
            private WindowListener activationListener;

            ComboBox(ComboBoxModel model)
            {
                super(model);
            }
            /**
             * Attaches the listener to the enclosing window each time the combo is added;
             * removeNotify detaches it, so a re-parented combo does not stay on its old window.
             */
            public void addNotify()
            {
                super.addNotify();
                Window window = SwingUtilities.getWindowAncestor(this);
                if (window != null)
                {
                    if (activationListener == null)
                    {
                        activationListener = new ActivationListener();
                    }
                    window.addWindowListener(activationListener);
                }
            }
            /**
             * Detaches before super.removeNotify, while the window ancestor is still reachable.
             */
            public void removeNotify()
            {
                if (activationListener != null)
                {
                    Window window = SwingUtilities.getWindowAncestor(this);
                    if (window != null)
                    {
                        window.removeWindowListener(activationListener);
                    }
                }
                super.removeNotify();
            }
            private class ActivationListener extends WindowAdapter
            {
                /**
                 * Closes an open popup when the window is activated again.
                 */
                public void windowActivated(WindowEvent e)
                {
                    setPopupVisible(false);
                }
            }
        }
        /**
         * Repaints the whole editor once a thumbnail is ready, so list cells and the closed combo
         * can show it.
         */
        class ThumbnailListener implements HandsetImage.ThumbnailListener
        {
            public void thumbnailGenerated(HandsetImage image, Icon icon)
            {
                HandsetThemeEditor.this.repaint();
            }
        }
    }
    /**
     * What ImageInfoPanel, createImagePanel and BrowseIconAction need from an image editor: the
     * current and list property names, the drop listener, and one slot for a listener told of
     * property switches.
     */
    interface ImagePropertyExporter
    {
        String getImageProp();
        String getImageListProp();
        ImageDropListener getDropListener();
        void setImagePropertyListener(PropertyChangeListener listener);
    }
    /**
     * Editors that refresh their controls from the theme when commitChanges is called;
     * undoRedoFinished calls it on each registered editor.
     */
    interface ThemeItemEditor
    {
        void commitChanges();
    }
    /**
     * Stores a dropped file as a custom ring tone named by the file's plain name, under the
     * property currently held by the listener.
     */
    private class RingToneDropListener extends DTListener
    {
        RingToneDropListener(String ringtoneProp, String customProp)
        {
            super(ringtoneProp, customProp);
        }
        public boolean setValue(byte[] data, File file)
        {
            return HandsetUtils.setCustomRingTone(_device, _themeProps, data, file.getName(), getPropName());
        }
    }
    /**
     * Stores a dropped file as a custom image under the listener's current property and custom
     * list property.
     */
    private class ImageDropListener extends DTListener
    {
        ImageDropListener(String imageProp, String customProp)
        {
            super(imageProp, customProp);
        }
        public boolean setValue(byte[] data, File file)
        {
            return setCustomImage(data, file, getPropName(), getCustomProp());
        }
        /**
         * GIF files are always accepted; any other file is refused only by the two thumbnail
         * properties. Example: 'a.png' dropped on 'icon-thumbnail-small' is rejected but accepted
         * on any other property. endsWith is case-sensitive, so 'A.GIF' does not pass the first
         * test.
         */
        public boolean isFileOK(File f)
        {
            if (f.getName().endsWith(".gif"))
            {
                return true;
            }
            else if (getPropName().equals("icon-thumbnail-small") || getPropName().equals("icon-thumbnail-large"))
            {
                return false;
            }
            else
            {
                return true;
            }
        }
    }
    /**
     * Drop handling shared by image and tone targets. Drags that offer a file list are accepted as
     * moves. A drop reads the first file, checks it with isFileOK, and hands the bytes to
     * setValue. The property name can be changed later through setPropName, which ignores null.
     */
    private abstract class DTListener implements DropTargetListener
    {
        /**
         * True between an accepted drag and the next exit; used only to log the exit once.
         */
        private boolean in = false;
        protected String _prop;
        protected String _customProp;

        DTListener(String ip, String cp)
        {
            this._prop = ip;
            this._customProp = cp;
        }
        public String getPropName()
        {
            return _prop;
        }
        public void setPropName(String prop)
        {
            if (prop != null)
            {
                _prop = prop;
            }
        }
        public String getCustomProp()
        {
            return _customProp;
        }
        /**
         * Accepts only drags that offer a file list. A NullPointerException from the flavor check
         * is caught, printed only when Utils reports Java 1.4 or later, and the drag is rejected.
         * Both paths return true, so dragEnter always logs.
         */
        private boolean drag(DropTargetDragEvent e)
        {
            try
            {
                if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
                {
                    e.acceptDrag(DnDConstants.ACTION_MOVE);
                    in = true; 
                }
                else
                {
                    e.rejectDrag();
                }
                return true;
            }
            catch (NullPointerException x)
            {
                if (Utils.is1dot4orBetter())
                {
                    Trace.printStackTrace(x);
                }
                e.rejectDrag();
                return true;
            }
        }
        public void dragEnter(DropTargetDragEvent e)
        {
            if (drag(e))
            {
                Trace.Debug.println("HandsetThemeEditor: dragEnter");
            }
        }
        public void dragOver(DropTargetDragEvent e)
        {
            drag(e);
        }
        public void dropActionChanged(DropTargetDragEvent e)
        {
            drag(e);
        }
        public void dragExit(DropTargetEvent e)
        {
            if (in)
            {
                Trace.Debug.println("HandsetThemeEditor: dragExit");
                in = false;
            }
        }
        /**
         * Only the first file of a multi-file drop is used. A file refused by isFileOK gets
         * rejectDrop and then dropComplete(false); an exception while reading or storing, or a
         * false setValue, also ends with dropComplete(false).
         */
        public void drop(DropTargetDropEvent e)
        {
            if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
            {
                e.acceptDrop(DnDConstants.ACTION_MOVE);
                try
                {
                    List list = (List)e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                    File file = (File)list.get(0);
                    if (!isFileOK(file))
                    {
                        e.rejectDrop();
                    }
                    else
                    {
                        byte[] data = IOUtils.readFile(file);
                        if (setValue(data, file))
                        {
                            e.dropComplete(true);
                            return;
                        }
                    }
                }
                catch (Exception x)
                {
                    Trace.printStackTrace(x);
                }
                e.dropComplete(false);                
            }
            else
            {
                e.rejectDrop();
            }
            
        }
        /**
         * Accepts every file; ImageDropListener narrows this.
         */
        public boolean isFileOK(File f)
        {
            return true;
        }
        public abstract boolean setValue(byte[] data, File file);
    }
    /**
     * 
     * Updates a field's user interface.
     */
    private static class EditFieldUpdateUI implements PropertyChangeListener
    {
        /**
         * Runs after the source component's look-and-feel delegate is replaced, and reapplies the
         * panel colors to that component.
         */
        public void propertyChange(PropertyChangeEvent e)
        {
            updateEditFieldUI((JComponent)e.getSource());
        }
    }
    
    /**
     * Empty border whose left and right widths are the look and feel's titled-border widths plus 7
     * pixels each, with zero top and bottom. Example: a titled border 2 pixels wide on each side
     * gives 9 left and 9 right.
     */
    private static class BorderPanelInsets extends EmptyBorder
    {
        private static final String BORDER_RESOURCE = "TitledBorder.border";
        private static final int EXTRA_HSPACE = 7;
        /**
         * Scratch insets filled by AbstractBorder lookups and reused across calls.
         */
        private Insets tmp = new Insets(0,0,0,0);

        // Uses only the horizontal insets of the titled border, plus
        // some extra horizontal space.

        BorderPanelInsets()
        {
            super(0,0,0,0);
        }
        public Insets getBorderInsets(Component c, Insets insets)
        {
            if (insets == null)
            {
                // A null target goes to the variant that returns new insets.
                return this.getBorderInsets(c);
            }
            // Top and bottom are always zero; only the sides take the titled border's widths.
            insets.top = insets.bottom = 0;
            Border b = UIManager.getBorder(BORDER_RESOURCE);
            if (b instanceof AbstractBorder)
            {
                ((AbstractBorder)b).getBorderInsets(c, tmp);
                insets.left = tmp.left;
                insets.right = tmp.right;
            }
            else if (b != null)
            {
                Insets insets2 = b.getBorderInsets(c);
                insets.left = insets2.left;
                insets.right = insets2.right;
            }
            else
            {
                // With no titled border in the look and feel this variant still adds 7 per side;
                // the single-argument variant below returns all zeros in that case.
                insets.right = insets.left = 0;
            }
            insets.left += EXTRA_HSPACE;
            insets.right += EXTRA_HSPACE;
            return insets;
        }
        public Insets getBorderInsets(Component c)
        {
            Border b = UIManager.getBorder(BORDER_RESOURCE);
            if (b == null)
            {
                return new Insets(0,0,0,0);
            }
            else
            {
                Insets insets = b.getBorderInsets(c);
                insets.left += EXTRA_HSPACE;
                insets.right += EXTRA_HSPACE;
                insets.top = insets.bottom = 0;
                return insets;
            }
        }
    }

    /**
     * Fixed-size lightweight component that paints its background (white from the constructor),
     * used by createRowPanel for gaps and row ends.
     */
    private static class Filler extends Component
    {
        private Dimension size;

        public Filler(int width, int height)
        {
            size = new Dimension(width, height);
            setBackground(BACKGROUND);
        }
        public Dimension getMinimumSize()
        {
            // Returns clones, so a caller changing the result leaves the stored size alone.
            return (Dimension)size.clone();
        }
        public Dimension getPreferredSize()
        {
            return (Dimension)size.clone();
        }
        /**
         * Fills its bounds with the background color and restores the graphics color afterwards.
         */
        public void paint(Graphics g)
        {
            Color save = g.getColor();
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(save);
        }
    }

    /**
     * Sits under an image row and holds four cards: dimensions and byte size of the current image,
     * a no-image card with the layout zone size, a bad-image card, and an undefined card. It
     * listens to every theme property and filters by the exporter's current property name, so it
     * follows setImageProp switches; a 'currentDevice' event refreshes the zone size.
     */
    private class ImageInfoPanel extends JPanel 
        implements PropertyChangeListener, Runnable 
    {

        /**
         * Card layout without gaps; setImage picks the visible card by name.
         */
        private CardLayout layout = new CardLayout(0, 0);
        private Component imagePage;
        private Component noImagePage;
        private Component undefinedImagePage;
        private JComponent badImagePage;
        private ResourceFormatLabel dim;
        private ResourceFormatLabel size;
        private ImagePropertyExporter ipe;
        private ResourceFormatLabel zone;

        /**
         * If labels is null no image card is made; otherwise labels[index] and labels[index+1]
         * receive the dimension and size captions.
         */
        ImageInfoPanel(ImagePropertyExporter exporter,
                          Component[] labels, int index)
        {
            setLayout(layout);
            setOpaque(false);
            setBorder(IMAGE_INFO_BORDER);
            // An ImageListEditor holds a single switch listener, so the latest info panel built
            // for it is the one notified.
            exporter.setImagePropertyListener(this);
            ipe = exporter;

            size = new ResourceFormatLabel(HandsetThemeEditor.RES_CLASS, RES_FORMAT_IMAGE_SIZE);
            dim = new ResourceFormatLabel(HandsetThemeEditor.RES_CLASS, RES_FORMAT_IMAGE_DIM);
            zone = new ResourceFormatLabel(HandsetThemeEditor.RES_CLASS, RES_FORMAT_IMAGE_ZONE);
            
            JPanel imagePanel = null;
            if (labels != null)
            {
                labels[index] = new ResourceLabel(HandsetThemeEditor.RES_CLASS, RES_LABEL_IMAGE_DIM, SwingConstants.RIGHT);
                labels[index+1] = new ResourceLabel(HandsetThemeEditor.RES_CLASS, RES_LABEL_IMAGE_SIZE, SwingConstants.RIGHT);
                imagePanel = GUI.createRowPanel
                (
                    new Component[]
                    {
                        new HandsetUtils.Equalizer(labels, index),   dim, 
                        new HandsetUtils.Equalizer(labels, index+1), size 
                    }, 
                    0.0, 1.0
                );
                imagePanel.setOpaque(false);
            }
            

            // The no-image card stacks the no-image caption above a row with the zone caption and
            // zone size.
            Component[] noImageLabels = new Component[3];
            noImageLabels[0] = new ResourceLabel(HandsetThemeEditor.RES_CLASS, RES_NO_IMAGE, SwingConstants.RIGHT);
            noImageLabels[1] = new ResourceLabel(HandsetThemeEditor.RES_CLASS, RES_LABEL_IMAGE_ZONE, SwingConstants.RIGHT);
            noImageLabels[2] = zone;
            JPanel noImagePanel = createNoImageSizePanel(noImageLabels);
            noImagePanel.setOpaque(false);
            JLabel badImageLabel = new ResourceLabel(HandsetThemeEditor.RES_CLASS, RES_BAD_IMAGE);
            badImageLabel.setHorizontalAlignment(SwingConstants.CENTER);
            badImageLabel.setVerticalAlignment(SwingConstants.CENTER);
            JLabel undef = new ResourceLabel(HandsetThemeEditor.RES_CLASS, RES_MULTIPLE_IMAGES);
            undef.setHorizontalAlignment(SwingConstants.CENTER);
            undef.setVerticalAlignment(SwingConstants.CENTER);
            
            if (imagePanel != null)
            {
                imagePage = imagePanel;
                add(imagePanel, IMAGE_PAGE);
            }
            // The zone size is looked up once now and again only on deviceChanged.
            NokiaLayout.Zone imgZone = getZoneForImage();
            zone.setValues(imgZone.getWidth(), imgZone.getHeight());
            noImagePage = noImagePanel;
            add(noImagePanel, NO_IMAGE_PAGE);
            badImagePage = badImageLabel;
            add(badImageLabel, BAD_IMAGE_PAGE);
            
            undefinedImagePage = undef;
            add(undef, UNDEFINED_IMAGES_PAGE);

            // Registered for every property name: propertyChange compares each event with the
            // exporter's current property, which keeps working after setImageProp, and the same
            // listener also catches 'currentDevice'.
            _themeProps.addPropertyChangeListener(this);
            _propChgListeners.add(0, this);

            // Set the initial value.
            String imageProp = exporter.getImageProp();
            // Shows the card for the property's value at construction time.
            setValue(_themeProps.getValue(imageProp));
            fixUI();
        }
        
        /**
         * Maps the bound property name to a layout query: names starting with 'calendar_bg-' share
         * one key; 'menu-' names ending in one of four suffixes query that suffix; other 'menu-'
         * names leave the query null; anything else is passed as it is. Example: a name such as
         * 'menu-x-grid_view_icon' queries 'grid_view_icon'.
         */
        private NokiaLayout.Zone getZoneForImage()
        {
            String s = ipe.getImageProp();
                
            String queryS = null;
            if (s.startsWith("calendar_bg-"))
            {
                queryS = "calendar_bg-";
            }
            else if (s.startsWith("menu-"))
            {
                if (s.endsWith("list_view_icon"))
                {
                    queryS = "list_view_icon";
                }                
                else if (s.endsWith("grid_view_icon"))
                {
                    queryS = "grid_view_icon";
                }
                else if (s.endsWith("animating_grid"))
                {
                    queryS = "animating_grid";
                }
                else if (s.endsWith("app_specific_bg"))
                {
                    queryS = "app_specific_bg";
                }
            }
            else
            {
                queryS = s;
            }
            NokiaLayout.Zone imgZone = myLayout.getZoneForImage(queryS);
            return imgZone;        
        }
        
        /**
         * Puts comps[0] alone on the first row, and comps[1] and comps[2] side by side on the
         * second, where the value cell takes the extra width.
         */
        private JPanel createNoImageSizePanel(Component[] comps)
        {
            JPanel noImagePanel = new JPanel(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            {
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.weightx = 1;
                gbc.weighty = 1;
                gbc.insets.bottom = gbc.insets.right = GUI.GAP;
            }
            noImagePanel.add(comps[0], gbc);
            {
                gbc.gridx = 0;
                gbc.gridy = 1;
                gbc.insets = new Insets(0, 0, GUI.GAP, 0);
                gbc.insets.right = GUI.GAP;
                gbc.insets.bottom = 0;
                gbc.weightx = 0;
                gbc.weighty = 1;
                gbc.gridwidth = GridBagConstraints.RELATIVE;
                gbc.gridheight = GridBagConstraints.REMAINDER;
            }
            noImagePanel.add(comps[1], gbc);
            {
                gbc.gridx = 1;
                gbc.gridy = 1;
                gbc.weightx = 1;
                gbc.insets.right = 0;
                gbc.gridwidth = GridBagConstraints.REMAINDER;
            }
            noImagePanel.add(comps[2], gbc);
            return noImagePanel;
        }

        /**
         * Values that are not HandsetImage, null included, are treated like no image.
         */
        private void setValue(Object v)
        {
            if (v instanceof HandsetImage)
            {
                setImage((HandsetImage)v);
            }
            else
            {
                setImage(null);
            }
        }
        /**
         * null and NONE show the no-image card; UNSUPPORTED_TYPE and images without data show the
         * bad-image card; any other image shows the image card with its byte count and, when both
         * original sides are positive, its dimensions. Example: 1234 bytes with width 0 shows the
         * size and a cleared dimension value.
         */
        private void setImage(HandsetImage img)
        {
            if (img == null || img == HandsetImage.NONE || img == HandsetImage.UNSUPPORTED_TYPE)
            {
                if (img == HandsetImage.NONE || img == null)
                {
                    layout.show(this, NO_IMAGE_PAGE);
                }
                else 
                {
                    layout.show(this, BAD_IMAGE_PAGE);
                }
                size.setValues(null);
                dim.setValues(null);
            }
            else
            {
                byte[] data = img.getImageData();
                // Missing image data counts as length 0, which leads to the bad-image card.
                int len = data == null ? 0 : data.length;
                int width = img.getOriginalWidth();
                int height = img.getOriginalHeight();
                if (len > 0)
                {
                    if (width > 0 && height > 0)
                    {
                        dim.setValues(width, height);
                    }
                    else
                    {
                        dim.setValues(null);
                    }
                    size.setValue(len);
                    layout.show(this, IMAGE_PAGE);
                }
                else
                {
                    layout.show(this, BAD_IMAGE_PAGE);
                    size.setValues(null);
                    dim.setValues(null);
                }
            }
        }
        
        /**
         * Three cases: a change to the bound property shows the event's new value, a switch notice
         * rereads the newly bound property, and 'currentDevice' recomputes the zone; other
         * properties are ignored.
         */
        public void propertyChange(PropertyChangeEvent e)
        {
            String n = e.getPropertyName();
            String themeProp = ipe.getImageProp();
            if (n.equals(themeProp))
            {
                setValue(e.getNewValue());
            }
            else if (n.equals(PROP_EDITOR_PROP_NAME))
            {
                setValue(_themeProps.getValue(themeProp));
            }
            else if (n.equals("currentDevice"))
            {
                deviceChanged((Handset)e.getNewValue());
            }
        }
        private void fixUI()
        {
            // Null when JPanel's constructor calls updateUI, before this class's fields have been
            // set.
            if (badImagePage != null)
            {
                Font f = badImagePage.getFont();
                badImagePage.setFont(f.deriveFont(Font.BOLD));
            }
        }
        public void run()
        {
            fixUI();
        }
        /**
         * Schedules fixUI on the event queue rather than running it now, so the bold font is
         * reapplied after the UI change.
         */
        public void updateUI()
        {
            super.updateUI();
            SwingUtilities.invokeLater(this);
        }
        
        /**
         * Replaces the static layout shared by every info panel and recomputes this panel's zone
         * size from it.
         */
        public void deviceChanged(Handset newDevice)
        {
            myLayout = newDevice.getLayout();
            NokiaLayout.Zone imgZone = getZoneForImage();
            zone.setValues(imgZone.getWidth(), imgZone.getHeight());
        }
    }
}
