package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.basic.BasicTextComponent;
import com.nokia.themes.ui.basic.ResourceBitmapAnimation;
import com.nokia.themes.ui.basic.TextComponent;
import com.nokia.themes.ui.basic.TextImageComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetBitmapAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.HandsetUtils;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.ui.douglas.handset.MenuList;
import com.nokia.themes.util.ResourceString;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Active idle screen. A shortcut row of menu icons sits above a stack of active idle rows, drawn
 * over the wallpaper. All cell and row positions are computed once, from layout zones, in the
 * constructor.
 */
public class ActiveIdleScreen extends WallpaperScreen {

    /** The predefined description */
    private static final int RES_DESCRIPTION = 0;

    // Resource strings
    private static final int RES_OPERATOR_LABEL = 1;

    /**
     * Left, middle and right softkey labels are resources 10, 11 and 12.
     */
    private static final int RES_LEFT_SOFTKEY = 10;

    private static final int RES_MIDDLE_SOFTKEY = 11;

    private static final int RES_RIGHT_SOFTKEY = 12;

    /**
     * Active idle item labels are resources 20 through 25, that is RES_AI_ITEM_START plus 0 to
     * RES_AI_ITEM_COUNT - 1.
     */
    private static final int RES_AI_ITEM_START = 20;

    // The number of active idle items
    private static final int RES_AI_ITEM_COUNT = 6;

    /**
     * Operator-area texts that a row pushes to the screen while it is selected.
     */
    private static final int RES_AI_RADIO_AUDIO_TEXT = 30;

    private static final int RES_AI_CALENDAR_TEXT = 31;

    private static final int RES_AI_MYNOTE_TEXT = 32;

    /**
     * Middle softkey texts that a row pushes to the screen while it is selected.
     */
    private static final int RES_AI_MSFK_G1 = 40;

    private static final int RES_AI_MSFK_G2 = 41;

    private static final int RES_AI_MSFK_G3 = 42;

    /** The resource class */
    private static final Class RES_CLASS = classForName("com.nokia.themes.ui.douglas.handset.screen.ActiveIdleScreen");

    /** Menu item property key */
    private static final String PROP_MENU_ITEM = "menu-current-item";

    /** Active idle item property key */
    private static final String PROP_AI_ITEM = "ai-current-item";

    private static final ResourceBitmapAnimation BLANK_CELL = new ResourceBitmapAnimation(RES_CLASS, new String[] { "" }, 0);

    // Default image names
    private static final String TAB_HIGHLIGHT_IMG = "qgn_bg_tab_highlight.png";

    private static final String AI_HIGHLIGHT_IMG = "qgn_bg_ai_highlight.png";

    private static final String AI_RADIO_IMG = "qgn_list_ai_radio.png";

    private static final String AI_AUDIO_PLAYER_IMG = "qgn_list_ai_audio_player.png";

    private static final String SHORTCUT_LINK_IMG = "qgn_list_ai_link_arrow.bmp";

    private static final String AI_CALENDAR_IMG = "qgn_list_ai_cdr.png";

    private static final String AI_ACTIVE_2_ROW_IMG = "qgn_bg_ai_active_2row.png";

    private static final String AI_ACTIVE_3_ROW_IMG = "qgn_bg_ai_active_3row.png";

    private static final String AI_PASSIVE_2_ROW_IMG = "qgn_bg_ai_passi_2row.png";

    private static final String AI_PASSIVE_3_ROW_IMG = "qgn_bg_ai_passi_3row.png";

    private static final String AI_ARROW_L_IMG = "qgn_list_ai_arrow_left.png";

    private static final String AI_ARROW_R_IMG = "qgn_list_ai_arrow_right.png";
    
    private static final String STD_HIGHLIGHT_STATUS_IMG = "qgn_bg_ai_status_zone.png";
    
    private static final String STD_HIGHLIGHT_SOFTKEY_IMG = "qgn_bg_ai_softkey_zone.png";
    
    private boolean wallpaperChanged = false;
    
    private HandsetImage mStdRowTabHighlight;

    private HandsetImage mStdRow2Highlight;

    private HandsetImage mStdRow3Highlight;

    private HandsetImage mStdArrowL;

    private HandsetImage mStdArrowR;

    private HandsetImage mStatusAreaImg;

    private HandsetImage mStdStatusAreaImg;
    
    private HandsetImage mSoftkeyAreaImg;
    
    private HandsetImage mStdSoftkeyAreaImg;
    
    private NokiaLayout.Zone mStatusZone;
    
    private NokiaLayout.Zone mSoftkeyZone;
    
    /**
     * SF_* and STS_* copy the softkey and status zone bounds once in the constructor. Later zone
     * changes are not seen.
     */
    private int SF_X;
    
    private int SF_Y;
    
    private int SF_W;
    
    private int SF_H;
    
    private int STS_X;
    
    private int STS_Y;
    
    private int STS_W;
    
    private int STS_H;
    
    /** The operator text in the middle of the top soft key area */
    private BasicTextComponent operatorText;

    /** The current menu index */
    private int currentMenuIndex;

    /** The active idle list box of the screen configurator */
    public static JList mAiJList;

    /**
     * The screen info object.
     */
    public static final HandsetScreenInfo INFO = new Info();

    // calculate gap between rows
    private static int GAP_D8 = 5;

    /**
     * Extra vertical gap added after rows 2 and 5. It is static, so the last screen constructed
     * sets it for all instances.
     */
    private static int GAP2;
    private static int GAP_D5 = 2;    // Gap between row 2 and 3

    // Gap for shortcut link and arrow image
    private static final int LINK_OFFSET = 6;

    // Default colors
    private static final Color DEFAULT_HIGHLIGHT_COLOR = new Color(0x0, 0x0, 0x99);

    private static final Color DEFAULT_POPUP_BKG_COLOR = new Color(0xad, 0xc1, 0xff);

    /**
     * Row number for filler rows. No selection index equals -1, so these rows are never
     * highlighted.
     */
    private static final int BLANK_ROW = -1;

    /**
     * Row numbers double as indices into mActiveIdleRows. Rows 0 to 4 are always placed at the
     * array index equal to their row number.
     */
    private static final int SHORTCUT_ROW = 0;

    private static final int AUDIO_ROW = 1;

    private static final int RADIO_ROW = 2;

    private static final int CALENDAR_ROW = 3;

    // For D8 only
    private boolean myNotes = false;

    /**
     * Subtracted from the first cell's x, so the default -5 shifts cells 5 pixels right and D8's 3
     * shifts them 3 pixels left.
     */
    private int tab_xgap = -5;

    // True for DouglasEight layouts
    private boolean D8 = false;

    /**
     * Menu image arrays keyed by Handset and shared by every screen of that handset.
     */
    private static Hashtable gMainMenuHT = new Hashtable(5);

    /**
     * Labels are loaded once on first use and then shared by all screens and configurators.
     */
    private static String[] gAI_Items = null;

    /** The property set */
    private PropertySet mProperties;

    /** The image list */
    private MenuImageSet[] mImageList;
    
    /** The list of grid cell components */
    private GridCell[] mGridCellList;
    
    /** The list of active idle rows */
    private ActiveIdleRow[] mActiveIdleRows;

    /** The number of cells */
    private int mNumCells;

    /** The number of rows */
    private int mNumRows;
    
    private HandsetImage mShortcutLink;

    private HandsetImage mRowHighlight;

    private HandsetImage mShortcutHighlight;

    private NokiaLayout.Zone mTabZone;

    // Color listeners
    private ColorListener mBkgColorListener;

    private ColorListener mActiveFontListener;
    
    private ColorListener mHighLightRowFontListener;

    private Handset mHandset;

    /**
     * Reads six consecutive label resources starting at RES_AI_ITEM_START.
     */
    private static String[] getActiveIdleItems() {
        if (gAI_Items == null) {
            gAI_Items = new String[RES_AI_ITEM_COUNT];

            for (int i = 0; i < RES_AI_ITEM_COUNT; i++) {
                ResourceString s = new ResourceString(ActiveIdleScreen.RES_CLASS, RES_AI_ITEM_START + i);
                gAI_Items[i] = s.toString();
            }
        }
        return gAI_Items;
    }

    /**
     * Convenience constructor.
     *
     * @param v the handset view
     * @param ps the property set
     */
    public ActiveIdleScreen(HandsetView v, PropertySet ps) {
        this(INFO, v, ps);
    }

    /**
     * Creates the screen with the supplied info object and property set.
     *
     * @param info the screen info
     * @param v the handset view
     * @param ps the property set
     */
    protected ActiveIdleScreen(HandsetScreenInfo info, HandsetView v, PropertySet ps) {
        super(info, v);

        mProperties = ps;

        // The view's layout must be a DouglasLayout, or this cast throws ClassCastException.
        DouglasLayout layout = (DouglasLayout)v.getLayout();
        HandsetTheme theme = v.getHandsetTheme();
        mHandset = theme.getHandsetDevice();

        PropertySet themeProps = theme.getThemeProperties();
        String font = layout.getFonts().getMenuSettingsChoiceValueFont();
        
        // Initialize the screen zone attributes
        mStatusZone = layout.getStatusBgZone();
        mSoftkeyZone = layout.getSoftkeyZone();
        
        SF_X = mSoftkeyZone.getX();
        SF_Y = mSoftkeyZone.getY();
        SF_W = mSoftkeyZone.getWidth();
        SF_H = mSoftkeyZone.getHeight();
        
        STS_X = mStatusZone.getX();
        STS_Y = mStatusZone.getY();
        STS_W = mStatusZone.getWidth();
        STS_H = mStatusZone.getHeight();
        
        
        ColorListener cl_idle = new ColorListener.Font();
        // Initialize soft keys
        cl_idle.addTextComponent(getLeftSoftKey());
        cl_idle.addTextComponent(getMiddleSoftKey());
        cl_idle.addTextComponent(getRightSoftKey());
        // All three softkeys follow the idle softkey-area font color.
        cl_idle.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.IDLE_SOFTKEY_AREA_FONT);
       
         // Build the components
        setLeftSoftKeyText(RES_CLASS, RES_LEFT_SOFTKEY);
        setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);
        setRightSoftKeyText(RES_CLASS, RES_RIGHT_SOFTKEY);

        // The operator text doubles as the popup. Both adjustPopup and selected rows overwrite it.
        operatorText = addOperatorLogo(layout);
        ColorListener cl = new ColorListener.Font(operatorText);
        cl.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.IDLE_STATUS_AREA_FONT);
        // Add the indicator panel
        addScreenComponent(v.getIndicatorPanel(), layout.getStatusZ().getX(), layout.getStatusZ().getY());

        addBatteryBar();
        addSignalBar();
        addIdleClock(layout);

        // Must run before the grid cells below, which take their first images from this list.
        mImageList = createMenuThemeListeners(mHandset, themeProps, theme);
        // Calculate the number of cells
        mNumCells = layout.getAI2RowTxtZ().getWidth() / layout.getAIVbZ().getWidth();
        // Cell count is integer division: a 176-pixel text zone over 34-pixel cells gives 5, and
        // the leftover 6 pixels are dropped.
        mGridCellList = new GridCell[mNumCells];

        if (layout instanceof DouglasLayout.DouglasEight) {
            D8 = true;
            tab_xgap = 3;
        }

        // Initialize the grid cells
        int y = layout.getTabMenuZ().getY();
        int x = layout.getAI2RowTxtZ().getX() - tab_xgap;

        // Fill the grid cells with the first menu images
        for (int i = 0; i < mNumCells; i++) {
            // Cells past the end of the image list stay null; paintAllImages skips null cells.
            if (i < mImageList.length) {
                HandsetAnimation ha = mImageList[i].builtin;
                mGridCellList[i] = new GridCell(layout, ha, x, y);
            }
            // Leaves a 1-pixel gap between neighbouring cells.
            x = x + layout.getAIVbZ().getWidth() + 1;
        }

        //
        // Initialize the rows
        //
        mTabZone = layout.getTabMenuZ();
        int rowY = layout.getTabMenuMainZ().getY();
        int rowX = layout.getTabMenuMainZ().getX();
        int rowW = layout.getAI1RowZ().getWidth();
        int rowH = layout.getAI1RowZ().getHeight();

        String[] aiItems = getActiveIdleItems();
        // Add the 'tab' row...add an additional 1, since it's double-height
        mNumRows = layout.getTabMenuMainZ().getHeight() / rowH + 1;

        // Gap between rows 3 and 4
        GAP2 = GAP_D5;
        int gap_d8 = 0;
        
        // The computed count applies to other layouts; D8 always uses 7 rows and DouglasFive
        // always uses 6. For example, an 80-pixel main zone with 20-pixel rows gives 80/20 + 1 =
        // 5.
        if (D8) {
            mNumRows = 7;
            GAP2 = GAP_D8;
            myNotes = true;
            gap_d8 = GAP_D8;
        } else if (layout instanceof DouglasLayout.DouglasFive) {
            mNumRows = 6;
        }

        // Initialize the objects
        mActiveIdleRows = new ActiveIdleRow[mNumRows];

        int rowIndx = 0;
        // The shortcut row sits on the tab menu zone rather than at rowY, and is two rows tall.
        mActiveIdleRows[rowIndx] = new ActiveIdleRow(aiItems[SHORTCUT_ROW], rowIndx, font, rowX, layout.getTabMenuZ().getY(), rowW, rowH * 2);

        int itemIndx = 1;
        int row = itemIndx;
        String text = " ";
        // Only D8 shifts the first active idle row down, by GAP_D8.
        rowY += gap_d8;
        for (rowIndx = 1; rowIndx < mNumRows; rowIndx++) {
            row = itemIndx;
            text = "";

            // With six labels, rows 1 to 4 take labels 1 to 4. Row 5 and later fall into the else
            // branch.
            if (rowIndx < (aiItems.length - 1)) {
                text = aiItems[rowIndx];
            } else {
                // Remaining rows are blank; D8 shows the last item in a double-height last row
                itemIndx = (aiItems.length - 1);
                row = BLANK_ROW;
                if (rowIndx == (mNumRows - 1) && D8) {
                    text = aiItems[itemIndx];
                    row = itemIndx;
                    // Doubles rowH for good, which only happens on D8's last row. The later rowH /
                    // 2 therefore equals one single row height.
                    rowH += rowH;
                }
            }

            mActiveIdleRows[rowIndx] = new ActiveIdleRow(text, row, font, rowX, rowY, rowW, rowH);
            // Steps by the single row height even after rowH was doubled. This is harmless only
            // because the doubled row is the last one.
            rowY += layout.getAI1RowZ().getHeight();

            // Extra gaps follow rows 2 and 5, separating the row groups.
            if (rowIndx == 2) {
                rowY += GAP2;
            } else if (rowIndx == 5) {
                rowY += GAP2;
            }

            itemIndx++;
        }

        // Put images in place
        // Row 2 is the 'Audio Player' row; Row 3 is a 'Radio' row
        mActiveIdleRows[AUDIO_ROW].setDetail(mHandset.getDefaultImage(AI_AUDIO_PLAYER_IMG), 8);
        // Audio and radio share the same operator and middle-softkey texts; only their icons
        // differ.
        mActiveIdleRows[AUDIO_ROW].setOperatorText(getResString(RES_AI_RADIO_AUDIO_TEXT));
        mActiveIdleRows[AUDIO_ROW].setMSFKeyText(getResString(RES_AI_MSFK_G1));

        mActiveIdleRows[RADIO_ROW].setDetail(mHandset.getDefaultImage(AI_RADIO_IMG), 8);
        mActiveIdleRows[RADIO_ROW].setOperatorText(getResString(RES_AI_RADIO_AUDIO_TEXT));
        mActiveIdleRows[RADIO_ROW].setMSFKeyText(getResString(RES_AI_MSFK_G1));

        mActiveIdleRows[CALENDAR_ROW].setDetail(mHandset.getDefaultImage(AI_CALENDAR_IMG), 8);
        mActiveIdleRows[CALENDAR_ROW].setOperatorText(getResString(RES_AI_CALENDAR_TEXT));
        mActiveIdleRows[CALENDAR_ROW].setMSFKeyText(getResString(RES_AI_MSFK_G2));

        // Align the text with the text of the calendar row
        mActiveIdleRows[4].setTextMargin(8 + mActiveIdleRows[CALENDAR_ROW].getDetail().getWidth(), 0);
        // Row 4 has no icon of its own. Its margin above (8 + calendar icon width, plus 3 added in
        // setTextMargin) equals the calendar row's margin. With a 16-pixel icon both are 27. Index
        // 4 requires at least 5 rows.
        mActiveIdleRows[4].setOperatorText(getResString(RES_AI_CALENDAR_TEXT));
        mActiveIdleRows[4].setMSFKeyText(getResString(RES_AI_MSFK_G2));

        // On D8 the double-height last row carries the final label and its own texts.
        if (D8) {
            mActiveIdleRows[mActiveIdleRows.length - 1].setOperatorText(getResString(RES_AI_MYNOTE_TEXT));
            // Arguments are top, left, bottom, right. A bottom margin of one single row height
            // keeps the text out of the lower half.
            mActiveIdleRows[mActiveIdleRows.length - 1].setTextMargin(0, 8, rowH / 2, 0);
            mActiveIdleRows[mActiveIdleRows.length - 1].setMSFKeyText(getResString(RES_AI_MSFK_G3));
        }

        // Popup box
        initPopup(themeProps, font);

        // Highlights must exist before initColorItems and before any row is selected, since a
        // selected row's refresh reads mRowHighlight.
        initHighlights(layout, themeProps);

        // Set colors
        initColorItems(layout, themeProps);

        // Process initial properties
        INFO.initScreenProperties(ps);
        // Both listeners are registered before the initial selection is applied.
        ps.addPropertyChangeListener(PROP_MENU_ITEM, new MenuItemSwitchListener());
        ps.addPropertyChangeListener(PROP_AI_ITEM, new ActiveIdleItemSwitchListener());
        // The menu index must be applied first because setSelectedMenuIndex resets the row
        // selection to 0. The row index call then overrides that reset.
        setSelectedMenuIndex(ps.getIntValue(PROP_MENU_ITEM, 0));
        setSelectedActiveIdleIndex(ps.getIntValue(PROP_AI_ITEM, 1));
    }

    /**
     * Initialize whatever highlights this screen needs.
     */
    private void initHighlights(DouglasLayout layout, PropertySet themeProps) {
    	 // Records whether a wallpaper is already set, since the listener below only sees later
    	 // changes.
    	 if(getWallpaperImage() != HandsetImage.NONE) {
         	wallpaperChanged = true;
         }
    	
    	themeProps.addPropertyChangeListener("wallpaper", new WallpaperListener());
    	
    	// Status area background
    	mStdStatusAreaImg = mHandset.getDefaultImage(STD_HIGHLIGHT_STATUS_IMG);
    	// Stretched to the full screen width and the status zone height.
    	mStdStatusAreaImg = mStdStatusAreaImg.getImageScaledToStretch(getWidth(), mStatusZone.getHeight());
    	mStatusAreaImg = HandsetImage.NONE;
    	
        DefaultHandsetScreen.HighlightChangeListener hlist = new IdleStatusBgListener();
        hlist.initPropertySet(themeProps, "background_status_area");
        
    		mStdSoftkeyAreaImg = mHandset.getDefaultImage(STD_HIGHLIGHT_SOFTKEY_IMG);
        // Stretched 2 pixels taller than the softkey zone.
        mStdSoftkeyAreaImg = mStdSoftkeyAreaImg.getImageScaledToStretch(getWidth(), mSoftkeyZone.getHeight()+2);
        mSoftkeyAreaImg = HandsetImage.NONE;
        
    		themeProps.addPropertyChangeListener("background_softkey_area", new IdleSoftkeyBgListener());
    		 
    		// The initial softkey image is read directly because the listener only reacts to later
    		// changes. A null or NONE value keeps the NONE set above.
    		HandsetImage tmp = (HandsetImage) themeProps.getValue("background_softkey_area");
    		
    		if(tmp != null) {   
           mSoftkeyAreaImg = tmp.getImageScaledToFit(mSoftkeyZone.getWidth(), mSoftkeyZone.getHeight(), true);
    		}
    		
        
        // The tab highlight covers two single rows, matching the double-height shortcut row.
        mStdRowTabHighlight = mHandset.getDefaultImage(AI_PASSIVE_2_ROW_IMG);
        mStdRowTabHighlight = mStdRowTabHighlight.getImageScaledToStretch(layout.getAI1RowZ().getWidth(),
                layout.getAI1RowZ().getHeight() * 2);

        mStdRow2Highlight = mHandset.getDefaultImage(AI_PASSIVE_2_ROW_IMG);
        mStdRow2Highlight = mStdRow2Highlight.getImageScaledToStretch(layout.getAI1RowZ().getWidth(),
                layout.getAI1RowZ().getHeight() * 2);

        // Covers three single rows, starting at row 3 in paintBgZones.
        mStdRow3Highlight = mHandset.getDefaultImage(AI_PASSIVE_3_ROW_IMG);
        mStdRow3Highlight = mStdRow3Highlight.getImageScaledToStretch(layout.getAI1RowZ().getWidth(),
                layout.getAI1RowZ().getHeight() * 3);

        mStdArrowL = mHandset.getDefaultImage(AI_ARROW_L_IMG);
        mStdArrowR = mHandset.getDefaultImage(AI_ARROW_R_IMG);

        // Shortcut highlight
        HandsetImage stdShortcutHighlight = mHandset.getDefaultImage(TAB_HIGHLIGHT_IMG);
        // initPropertySet assigns mShortcutHighlight at once, so it is non-null before the first
        // paint.
        ActiveIdleScreen.HighlightChangeListener list1 = new ShortcutHighlightListener(
                layout.getTabMenuGridZ(), stdShortcutHighlight);
        list1.initPropertySet(themeProps, "highlight_active_shortcut");

        // Row highlight
        HandsetImage stdRowHighlight = mHandset.getDefaultImage(AI_HIGHLIGHT_IMG);
        stdRowHighlight.getImageScaledToStretch(layout.getAI1RowZ().getWidth(),
                layout.getAI1RowZ().getHeight());

        ActiveIdleScreen.HighlightChangeListener list2 = new RowHighlightListener(layout.getAI1RowZ(), stdRowHighlight);
        list2.initPropertySet(themeProps, "highlight_active_idle");

        mShortcutLink = mHandset.getDefaultImage(SHORTCUT_LINK_IMG);
    }

    /**
     * The two font listeners re-render the rows on every color change. The final refreshRows
     * applies the starting colors; black and white are passed to the constructors.
     */
    private void initColorItems(DouglasLayout layout, PropertySet themeProps) {
        // Active font of active rows
        mActiveFontListener = new ColorListener.Font(Color.black) {

            public void propertyChange(PropertyChangeEvent ev) {
                super.propertyChange(ev);
                refreshRows();
            }
        };

        mActiveFontListener.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.AI_ACT_FONT);

        // Font of highlighted row
        mHighLightRowFontListener = new ColorListener.Font(Color.white) {

            public void propertyChange(PropertyChangeEvent ev) {
                super.propertyChange(ev);
                refreshRows();
            }
        };

        mHighLightRowFontListener.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.MENU_HL_FONT);
        refreshRows();
    }

    /**
     * Initialize the popup component.
     *
     * @param themeProps
     * @param font
     */
    private void initPopup(PropertySet themeProps, String font) {}

    /**
     * Get the menu item images.  The menu item images are used as the default images
     * for the menu cells.
     *
     * @return array of images
     */
    protected HandsetAnimation[] getMenuItems() {
        // Delegates to the shared static cache for this screen's handset.
        return getMenuItems(mHandset);
    }

    /**
     * Get the main menu images
     * @param h
     * @return array of images
     */
    protected static HandsetAnimation[] getMenuItems(Handset h){
        // Builds grid images sized to one cell on first request for a handset, then returns the
        // cached array.
        Object o = gMainMenuHT.get(h);

        if (o == null){
            DouglasLayout l = (DouglasLayout)h.getLayout();
            int wd = l.getAIVbZ().getWidth();
            int ht = l.getAIVbZ().getHeight();
            HandsetAnimation[] list = MenuList.createMenuImages(h, MenuList.TYPE_GRID, wd, ht);
            gMainMenuHT.put(h, list);
            return list;
        }

        return (HandsetAnimation[])o;
    }

    /**
     * Builds one MenuImageSet per main menu item. Each set listens to that item's list-icon theme
     * property and keeps the cell-sized theme icon beside the built-in image.
     */
    private MenuImageSet[] createMenuThemeListeners(Handset h, PropertySet themePs, final HandsetTheme theme) {
        MenuList.Item[] items = h.getMainMenuItems();
        String suffix = h.getMainMenuItemSuffix();
        DouglasLayout l = (DouglasLayout)h.getLayout();
        int wd = l.getAIVbZ().getWidth();
        int ht = l.getAIVbZ().getHeight();
        MenuImageSet[] set = new MenuImageSet[items.length];

        for (int i = 0; i < items.length; i++) {
            final MenuList.Item item = items[i];
            HandsetAnimation builtin = MenuList.createImage(h, MenuList.TYPE_LIST_AS_GRID, item, suffix, wd, ht);

            // menuSet: a (builtin means channel icon, image means theme icon) pair
            final MenuImageSet menuSet = new MenuImageSet(item, builtin);

            final String stdProp = item.getPropertyName(MenuList.TYPE_LIST);

            themePs.addPropertyChangeListener(stdProp, new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent ev) {
                    // update channel's theme icons
                    menuSet.setIcon(theme, stdProp, wd, ht);

                    // Re-applies the current menu index so the grid redraws with the new icon.
                    setSelectedMenuIndex(mProperties.getIntValue("menu-current-item", 0));
                }
            });

            // Loads any theme icon already set, since the listener only sees later changes.
            menuSet.setIcon(theme, stdProp, wd, ht);
            set[i] = menuSet;
        }

        return set;
    }

    /**
     * Sets the selected menu image index to the given cell index
     *
     * @param index the new index
     */
    private void setSelectedMenuIndex(int index) {
        // Changing the menu item always moves the row selection back to the shortcut row.
        currentMenuIndex = index;
        // Select the shortcut row
        setSelectedActiveIdleIndex(0);

        try {
            int imgIndex = getFirstImageIndex(index);

            for (int i = 0; i < mGridCellList.length; i++) {
                HandsetAnimation ha = null;
                GridCell cell = mGridCellList[i];

                // Image indices wrap past the end; with 10 images, cells after image 9 continue at
                // 0.
                if (imgIndex >= mImageList.length) {
                    // Wrap around to the first image
                    imgIndex = 0;
                }

                MenuImageSet set = mImageList[imgIndex];
                ha = set.builtin;

                HandsetImage themeIcon = set.icon;

                // Only the cell showing the selected image updates the popup text and is marked
                // selected.
                if (imgIndex == index) {
                    adjustPopup(ha.getLabel());
                }
                cell.setSelected(imgIndex == index);

                // icon = set.icon if it exists, else builtin
                if (themeIcon != null) {
                    // A theme icon takes priority; otherwise the built-in animation is shown.
                    cell.setImage(themeIcon);
                } else {
                    cell.setAnimation(ha);
                }

                imgIndex++;
            }
        } finally {
            // Repaints even if filling the cells throws.
            fireScreenChanged(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Get the index of the image that should be displayed in the first slot when using
     * the scroll cursor to select the current image.
     *
     * @param i the new index
     * @return the image index
     */
    private int getFirstImageIndex(int i) {
        // Try to put the cursor in the center
        int ctr = mNumCells / 2;
        // Puts the selected image in the middle cell. With 5 cells and 10 images, index 0 gives -2
        // + 10 = 8, so cells show 8, 9, 0, 1, 2.
        int first = i - ctr;

        // Adds one list length, which is enough only while mNumCells / 2 does not exceed the
        // number of images.
        if (first < 0) {
            first += mImageList.length;
        }
        return first;
    }

    /**
     * Set the selected row as specified by the ActiveIdle index.
     *
     * @param index the row number to be selected
     */
    private void setSelectedActiveIdleIndex(int index) {
        // Matches on each row's row number, not its array position. Blank rows (-1) are never
        // selected.
        for (int i = 0; i < mActiveIdleRows.length; i++) {

            int row = mActiveIdleRows[i].getRow();
            mActiveIdleRows[i].setSelected(row == index);
        }
        fireScreenChanged(0, 0, getWidth(), getHeight());
    }

    /**
     * Refresh rows such that when selection is changes, the highlight is painted
     * underneath the icon
     */
    private void refreshRows() {
        // Re-applies colors, texts and highlights for the current selection state.
        for (int i = 0; i < mActiveIdleRows.length; i++) {
            mActiveIdleRows[i].refresh();
        }
    }

    private void adjustPopup(String text) {
        operatorText.setText(text);
    }

    /**
     * Draws grid icons, then arrows, then row detail icons. All of these paint after the text
     * components.
     */
    private void paintAllImages(Graphics2D g, int x, int y) {
        int xoff;
        int yoff;

        // Paint the grid cells
        for (int i = 0; i < mGridCellList.length; i++) {
            GridCell cell = mGridCellList[i];

            if (cell != null) {
                xoff = cell.getX();
                yoff = cell.getY();

                if (cell.isSelected()) {
                    // If the row is active, then highlight the selected item
                    if (mActiveIdleRows[0].isSelected()) {
                        // The cell highlight shows only while the shortcut row itself is selected.
                        mShortcutHighlight.paintImage(g, x + xoff, y + yoff, true);
                    }
                }

                BufferedImage bi = cell.getMenuIconImage();

                if (bi != null) {
                    int x1 = x + cell.getX();
                    int y1 = y + cell.getY();

                    // Attempt to center
                    if (bi.getWidth() < cell.getWidth()) {
                        // Centers icons smaller than the cell: a 20-pixel icon in a 34-pixel cell
                        // moves right by 7. Larger icons stay at the cell origin.
                        x1 += (cell.getWidth() - bi.getWidth()) / 2;
                    }

                    if (bi.getHeight() < cell.getHeight()) {
                        y1 += (cell.getHeight() - bi.getHeight()) / 2;
                    }

                    g.drawImage(bi, x1, y1, null);
                }
            }
        }

        if (mActiveIdleRows[0].isSelected()) {
            // Shortcut row is selected, so paint arrows
            if (currentMenuIndex > (mImageList.length - 1)) {
                // Clamps an out-of-range menu index to the last image before looking it up.
                currentMenuIndex = mImageList.length - 1;
            }

            MenuImageSet set = mImageList[currentMenuIndex];
            operatorText.setText(set.builtin.getLabel());

            // Vertically centers the arrows on the two-row tab highlight.
            int a_y = mActiveIdleRows[0].getY() + (mStdRowTabHighlight.getHeight() / 2) - (mStdArrowL.getHeight() / 2);
            mStdArrowL.paintImage(g, mActiveIdleRows[0].getX(), a_y, true);
            mStdArrowR.paintImage(g, mStdRowTabHighlight.getWidth() - mStdArrowR.getWidth(), a_y, true);
        } else if (mActiveIdleRows[3].isSelected() || mActiveIdleRows[4].isSelected()) {
            // Rows 3 and 4 share one arrow pair, centered on row 3's height.
            int a_y = mActiveIdleRows[3].getY() + (mActiveIdleRows[3].mHeight - mStdArrowL.getHeight()) / 2;
            mStdArrowL.paintImage(g, mActiveIdleRows[3].getX(), a_y , true);
            mStdArrowR.paintImage(g, mStdRow2Highlight.getWidth() - mStdArrowR.getWidth(), a_y, true);
        }

        // Display row images
        for (int i = 0; i < mActiveIdleRows.length; i++) {
            ActiveIdleRow row = mActiveIdleRows[i];

            // Only rows given an icon through setDetail (audio, radio, calendar) have a detail.
            if (row.getDetail() != null) {
                row.getDetail().paintImage(g, row.mDetailX, row.mDetailY, false);
            }

        }
    }

    /**
     * Paint the Active Idle screen...
     *
     * @param g the graphics object
     * @param x the x coordinate of component
     * @param y the y coordinate of component
     */
    public void paintScreen(Graphics2D g, int x, int y) {
        // Zone backgrounds go down before the components so row text and icons draw on top of
        // them.
        super.paintBackground(g,x,y);
        paintBgZones(g,x,y);
        paintComponents(g, x, y, false);
        paintAllImages(g, x, y);
    }

    public PropertySet getProperties() {
        return mProperties;
    }

    /*
     * Paint bg zones
     */
    private void paintBgZones(Graphics2D g, int x, int y) {
        // The tab highlight spans rows 0 and the two-row image spans rows 1 and 2. The three-row
        // image covers rows 3 to 5.
        mStdRowTabHighlight.paintImage(g, mActiveIdleRows[0].getX(),
                mActiveIdleRows[0].getY(), true);
        mStdRow2Highlight.paintImage(g, mActiveIdleRows[1].getX(),
                mActiveIdleRows[1].getY(), true);
        mStdRow3Highlight.paintImage(g, mActiveIdleRows[3].getX(),
                mActiveIdleRows[3].getY(), true);

        if (myNotes) {
            mStdRow2Highlight.paintImage(g, mActiveIdleRows[mActiveIdleRows.length - 1].getX(), mActiveIdleRows[mActiveIdleRows.length - 1].getY(), true);
        }

        // A user status image takes precedence. The standard status image is drawn only on D8 when
        // a wallpaper is set.
        if (mStatusAreaImg != HandsetImage.NONE) {
        	// user defined status bkg image
        	int img_w = mStatusAreaImg.getWidth();
        	int img_h = mStatusAreaImg.getHeight();
        	
        	//center image within the zone
        	int img_x = STS_X;
        	int img_y = STS_Y;
        	
        	if (STS_W > img_w) {
        		// Centers images smaller than the zone: a 160-pixel image in a 176-pixel zone
        		// starts 8 pixels in. Larger images start at the zone origin.
        		img_x = STS_X + ((STS_W - img_w) / 2);
        	}
        	
        	if (STS_H > img_h) {
        		img_y = STS_Y + ((STS_H - img_h) / 2);
        	}
        	
        	mStatusAreaImg.paintImage(g, img_x, img_y, true);
        }
        else if(wallpaperChanged && D8){
         	// Standard status background drawn under the status area on D8 when a wallpaper is
         	// set.
         	mStdStatusAreaImg.paintImage(g, mStatusZone.getX(), mStatusZone.getY(), true);
        }
        
        // Draw the softkey area image if needed
        if (mSoftkeyAreaImg != HandsetImage.NONE) {
        	// user defined softkey bkg image
        	
        	int img_w = mSoftkeyAreaImg.getWidth();
        	int img_h = mSoftkeyAreaImg.getHeight();
        	
        	//center image within the zone
        	int img_x = SF_X;
        	int img_y = SF_Y;
        	
        	if (SF_W > img_w) {
        		// Same centering rule as the status area, applied to the softkey zone.
        		img_x = SF_X + ((SF_W - img_w) / 2);
        	}
        	
        	if (SF_H > img_h) {
        		img_y = SF_Y + ((SF_H - img_h) / 2);
        	}
        	
        	mSoftkeyAreaImg.paintImage(g, img_x, img_y, true);
        }
        else if (wallpaperChanged && D8) {
        	mStdSoftkeyAreaImg.paintImage(g, mSoftkeyZone.getX(), mSoftkeyZone.getY(), true);
        }
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with its cause. Thrown during static
     * initialization, this Error leaves the class uninitialized.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }

    }

    /**
     * Screen info implementation.
     *
     * <p/>The editable screen properties are:
     * <br/><b>menu-current-item</b> - int (0 - n) property for the current menu item
     * <br/><b>ai-current-item</b> - int (0 - n) property for the current active idle item
     *
     */
    protected static class Info implements HandsetScreenInfo {

        /**
         * Create the screen using the supplied property set.
         *
         * @param view the handset view
         * @param ps the property set
         *
         * @return active idle screen
         */
        public HandsetScreen createScreen(HandsetView view, PropertySet ps) {
            return new ActiveIdleScreen(view, ps);
        }
        
        /**
         * Get the screen description
         * @return the description
         */
        public String getDescription() {
            // Description is resource 0 of this class.
            return Resources.getString(RES_CLASS, RES_DESCRIPTION);
        }

        /**
         * Initialize all editable screen properties.
         *
         * @param ps the property set
         */
        public void initScreenProperties(PropertySet ps) {
            // Both screen properties start at 0.
            PropUtils.makeIntProperty(ps, PROP_MENU_ITEM, 0);
            PropUtils.makeIntProperty(ps, PROP_AI_ITEM, 0);
        }

        /**
         * Create a component to edit the screen properties
         *
         * @param dev the handset device
         * @param ps the property set 
         * @param scr the screen name
         */
        public JComponent createScreenConfigurator(ThemeDevice dev, PropertySet ps, String scr) {
            // The device must be a Handset, or this cast throws ClassCastException.
            Handset handset = (Handset)dev;
            return new Configurator(getMenuItems(handset), ps.createPropertySet(scr));
        }

        // menu item and active idle item selection configurator
        private static class Configurator extends JScrollPane implements Runnable {

            private JComponent _menuList;

            private JComponent _aiList;

            Configurator(HandsetAnimation[] menuItems, PropertySet screenProps) {
                // A null menu list yields an empty list box instead of failing.
                if (menuItems == null) {
                    menuItems = new HandsetBitmapAnimation[0];
                }

                int i, n = menuItems.length;
                Property p = screenProps.getProperty(PROP_MENU_ITEM);
                Object[] labels = new String[n];
                Object[] values = new Integer[n];

                for (i = 0; i < n; i++) {
                    labels[i] = menuItems[i].getLabel();
                    // A list entry's value is its position, which becomes the menu-current-item
                    // property value.
                    values[i] = new Integer(i);
                }

                // Menu list box
                _menuList = PropertyEditors.createListBox(p, labels, values);

                // Fill in the active idle list through the property sheet.
                String[] aiItems = getActiveIdleItems();
                n = aiItems.length;
                p = screenProps.getProperty(PROP_AI_ITEM);
                Object[] aiLabels = new String[n];
                Object[] aiValues = new Integer[n];

                for (i = 0; i < n; i++) {
                    aiLabels[i] = aiItems[i];
                    aiValues[i] = new Integer(i);
                }

                _aiList = PropertyEditors.createListBox(p, aiLabels, aiValues);
                // Kept in a static field so menu changes can reset the active idle list box, even
                // from screens built later.
                mAiJList = (JList)_aiList;

                JSplitPane panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _menuList, _aiList);
                panel.setDividerLocation(0.5);
                setViewportView(panel);
                setBorder(HandsetUtils.NULL_BORDER);
                updateSubcomponentUI();
            }

            private void updateSubcomponentUI() {
                _menuList.setBackground(UIManager.getColor("Panel.background"));
                _aiList.setBackground(UIManager.getColor("Panel.background"));
            }

            public void updateUI() {
                super.updateUI();
                // JScrollPane's constructor calls updateUI before these fields are assigned, hence
                // the null check. Recoloring is deferred to the event queue.
                if (_menuList != null) {
                    SwingUtilities.invokeLater(this);
                }
            }

            public void run() {
                updateSubcomponentUI();
            }
        }
    }

    /**
     * Cell container for menu images
     */
    private class GridCell {

        /** The menu's cell icon */
        private HandsetAnimation mMenuIcon;

        /** selected flag */
        private boolean mIsSelected;

        /** The x location of the grid */
        private int mX;

        /** The y location of the grid */
        private int mY;

        /** The width of the grid */
        private int mWidth;

        /** The height of the grid */
        private int mHeight;

        /**
         * Always 0, so the accessors below return the raw cell bounds.
         */
        private final int GAP = 0;

        /**
         * Constructor for the object
         * @param lt Layout to use
         * @param defaultImage Default image to be used
         * @param x    X position for this cell
         * @param y    Y posision for this cell
         */
        GridCell(DouglasLayout lt, HandsetAnimation defaultImage, int x, int y) {
            mX = x;
            mY = y;
            mWidth = lt.getAIVbZ().getWidth();
            mHeight = lt.getAIVbZ().getHeight();
            mMenuIcon = defaultImage;
        }

        int getY() {
            return mY + GAP;
        }

        int getX() {
            return mX + GAP;
        }

        int getWidth() {
            return mWidth - GAP;
        }

        int getHeight() {
            return mHeight - GAP;
        }

        void setSelected(boolean selected) {
            if (mIsSelected != selected) {
                mIsSelected = selected;
            }
        }

        public boolean isSelected() {
            return mIsSelected;
        }

        void setAnimation(HandsetAnimation img) {
            mMenuIcon = img;
        }

        void setImage(HandsetImage hi) {
            // Theme icons are scaled to fit the cell size stored at construction.
            mMenuIcon = hi.getImageScaledToFit(mWidth, mHeight, false);
        }

        public BufferedImage getMenuIconImage() {
            if (mMenuIcon != null) {
                // Only frame 0 is painted, so animated menu icons show a still image.
                return mMenuIcon.getImage(0);
            } else {
                return null;
            }
        }
    }

    /**
     * Keep current builtin image and its theme icons
     */
    private static class MenuImageSet {

        final MenuList.Item item;

        final HandsetAnimation builtin;

        HandsetImage icon = null;

        /** The default object */
        public MenuImageSet(MenuList.Item item, HandsetAnimation builtin) {
            this.item = item;
            this.builtin = builtin;
        }

        public void setIcon(HandsetTheme theme, String iconProp, int w, int h) {
            HandsetImage curIcon = theme.getMenuIconImage(iconProp);

            // Null and NONE both clear the theme icon, which brings back the built-in image.
            if (curIcon != HandsetImage.NONE && curIcon != null) {
                HandsetImage cached = curIcon.getImageScaledToFit(w, h, false);
                icon = cached;
            } else {
                icon = null;
            }
        }
    }

    /**
     * A menu row item.  There are two classifications of menu row items:
     * <br/><b>Shortcut row</b> - corresponds to the selection of the current menu item.
     * <br/><b>Active Idle row</b> - corresponds to a static set of rows with embedded links
     */
    private class ActiveIdleRow {

        /** JComponent that represents the row */
        private TextImageComponent mLine;

        /** flag to specify highlight */
        private boolean mIsSelected;

        private int mRow;

        private int mX;

        private int mY;

        private int mWidth;

        private int mHeight;

        private HandsetImage mDetail;

        private int mDetailX;

        private int mDetailY;

        private String mOperatorText;

        private String mMiddleSoftkeyText;

        /**
         * Constructor...creates the ActiveIdleRow JComponent
         *
         * @param text
         * @param rowNum
         * @param font
         * @param x
         * @param y
         * @param w
         * @param h
         */
        ActiveIdleRow(String text, int rowNum, String font, int x, int y, int w, int h) {
            mRow = rowNum;
            mX = x;
            mY = y;
            mWidth = w;
            mHeight = h;

            // Each row is a text component added to the screen at construction. Text is
            // left-aligned.
            mLine = new TextImageComponent(w, h, TextComponent.WEST);

            mLine.setFont(font);
            mLine.setText(text);
            addScreenComponent(mLine, mX, mY);
        }

        public int getX() {
            return mX;
        }

        public int getY() {
            return mY;
        }

        public int getRow() {
            return mRow;
        }

        /**
         * Set the detail component for the row
         *
         * @param img image containing one of the detail images
         * @param xOff left margin
         */
        public void setDetail(HandsetImage img, int xOff) {
            mDetail = img;
            mDetailX = xOff + mX;

            // Centers the icon vertically. An icon taller than the row is pinned to its top, not
            // moved above it.
            int yoff = (mHeight - img.getHeight()) / 2;
            if (yoff < 0) {
                yoff = 0;
            }

            mDetailY = yoff + mY;

            // Text starts 3 pixels after the icon: an 8-pixel offset and a 16-pixel icon give a
            // left margin of 27.
            int x = xOff + img.getWidth() + 3;
            mLine.setTextMargin(yoff, x, 0, 0);
        }

        public void setOperatorText(String text) {
            mOperatorText = text;
        }

        public String getOperatorText() {
            return mOperatorText;
        }

        public void setMSFKeyText(String text) {
            mMiddleSoftkeyText = text;
        }

        /**
         * Set the left and top text margins
         * @param xOff
         * @param yOff
         */
        public void setTextMargin(int xOff, int yOff) {
            // Adds the same 3-pixel spacing as setDetail so aligned rows match.
            int x = xOff + 3;
            mLine.setTextMargin(yOff, x, 0, 0);
        }

        public void setTextMargin(int yOff, int l, int b, int r){
            mLine.setTextMargin(yOff, l, b, r);
        }

        public HandsetImage getDetail() {
            return mDetail;
        }

        public int getDetailX() {
            return mDetailX;
        }

        public int getDetailY() {
            return mDetailY;
        }

        /**
         * Refresh the contents of the object
         */
        public void refresh() {
            if (mIsSelected) {
                // A selected row pushes its own operator and middle-softkey texts to the screen;
                // these may be null for rows that set none.
                operatorText.setText(mOperatorText);
                getMiddleSoftKey().setText(mMiddleSoftkeyText);

                mLine.setBackgroundColorDirect(null);
                mLine.setTextColorDirect(mHighLightRowFontListener.getCurrentColor());
                // The row highlight is stretched to this row's size, so a double-height row gets a
                // double-height highlight.
                mRowHighlight = mRowHighlight.getImageScaledToStretch(mWidth, mHeight);
                mLine.setBackgroundImage(mRowHighlight.getFirstFrame());                
            } else {
                mLine.setTextColorDirect(mActiveFontListener.getCurrentColor());
                // Unselected rows drop the background image and use the active font color.
                mLine.setBackgroundImage((Image)null);
            }
        }

        public void setSelected(boolean sel) {
            mIsSelected = sel;
            refresh();
        }

        /**
         * Is selected?
         *
         * @return true if it is selected
         */
        public boolean isSelected() {
            return mIsSelected;
        }
    }

    /*
     * Listens to wallpaper property changes.
     */
    private class WallpaperListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            HandsetImage img = (HandsetImage)e.getNewValue();
            
            if ((img != HandsetImage.NONE) && (img != null)) {
            	wallpaperChanged = true;    
            }
            else {
            	wallpaperChanged = false;
            }
        }
    }
    
    /**
     * Listens to updates to the status area image.
     */
    private class IdleStatusBgListener extends DefaultHandsetScreen.HighlightChangeListener {

        protected IdleStatusBgListener() {
            // mStatusZone must already be set when this listener is built.
            super(mStatusZone.getWidth(), mStatusZone.getHeight(), HandsetImage.NONE);
        }

        protected void setImageImpl(HandsetImage img) {
            if ((img != HandsetImage.NONE) && (img != null)) {
            	mStatusAreaImg = img.getImageScaledToFit(mStatusZone.getWidth(), mStatusZone.getHeight(), true);

            }
            else {
            	mStatusAreaImg = HandsetImage.NONE;
            }
        }
    }
    
    /**
     * Listens to updates to the softkey area image.
     */
    private class IdleSoftkeyBgListener implements PropertyChangeListener {
    	
        public void propertyChange(PropertyChangeEvent e) {
            HandsetImage img = (HandsetImage)e.getNewValue();
            
            if ((img != HandsetImage.NONE) && (img != null)) {
            	mSoftkeyAreaImg = img.getImageScaledToFit(mSoftkeyZone.getWidth(), mSoftkeyZone.getHeight(), true);
            }
            else {
            	mSoftkeyAreaImg = HandsetImage.NONE;
            }
            
        }
    }

    private class ShortcutHighlightListener extends ActiveIdleScreen.HighlightChangeListener {

        public ShortcutHighlightListener(NokiaLayout.Zone zone, HandsetImage std) {
            super(zone, std);
        }

        public void setHighlightImage(HandsetImage i) {
            mShortcutHighlight = i;
        }
    }

    /**
     * Listens for specific property changes and refreshes the highlight image.
     */
    private abstract class HighlightChangeListener implements PropertyChangeListener {

        int _w = 0, _h = 0;

        HandsetImage _std;

        // Constructor
        public HighlightChangeListener(NokiaLayout.Zone zone, HandsetImage std) {
            _w = zone.getWidth();
            _h = zone.getHeight();
            // The fallback image is stretched to the zone once; custom images are stretched each
            // time they change.
            _std = std.getImageScaledToStretch(_w, _h);
        }

        // Set the initial highlight and listen for changes
        public void initPropertySet(PropertySet ps, String propName) {
            // No refresh at setup: the font listeners that refresh reads are not created until
            // initColorItems.
            setImage((HandsetImage)ps.getValue(propName), false);
            ps.addPropertyChangeListener(propName, this);
        }

        // Listen to property change
        public void propertyChange(PropertyChangeEvent e) {
            setImage((HandsetImage)e.getNewValue(), true);
        }

        // Set highlight, falling back to the standard image
        private void setImage(HandsetImage newImage, boolean doRefresh) {
            if ((newImage != HandsetImage.NONE) && (newImage != null)) {
                HandsetImage img = newImage.getImageScaledToStretch(_w, _h);
                setHighlightImage(img);
            } else {
                setHighlightImage(_std);
            }

            if (doRefresh) {
                refreshRows();
            }

            fireScreenChanged(0, 0, getWidth(), getHeight());
        }

        protected abstract void setHighlightImage(HandsetImage img);
    }

    private class RowHighlightListener extends ActiveIdleScreen.HighlightChangeListener {

        public RowHighlightListener(NokiaLayout.Zone zone, HandsetImage std) {
            super(zone, std);
        }

        public void setHighlightImage(HandsetImage i) {
            mRowHighlight = i;
        }
    }

    /**
     * Listener for active idle item changes.
     */
    private class ActiveIdleItemSwitchListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            // The property holds an Integer; a null value would fail on unboxing.
            setSelectedActiveIdleIndex((Integer)e.getNewValue());
        }
    }

    /**
     * Listener for menu item changes.
     */
    private class MenuItemSwitchListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            // Mirrors the row reset done in setSelectedMenuIndex in the configurator's active idle
            // list.
            mAiJList.setSelectedIndex(0);
            setSelectedMenuIndex((Integer)e.getNewValue());
        }
    }
}
