/*
 * Renders a handset theme preview that lists top-level menu items as rows of icon plus label,
 * under a header with a title, a scroll number and a scroll bar. The constructor builds the header
 * widgets, the font and highlight color listeners, and a fixed number of Row slots sized from the
 * layout. It then wires listeners so that changes to "current-item", to "row-hl-type" or to any
 * theme "menu-" property go through setSelectedIndex. That method scrolls the visible window,
 * refills the rows and reports the whole screen as changed. paintScreen draws the background, then
 * the highlight and theme icons of each row, then the components on top. Menu item arrays are
 * cached per Handset in a static table that the screens and the Info configurator share.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.basic.BitmapAnimationComponent;
import com.nokia.themes.ui.basic.TextComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasScrollBar;
import com.nokia.themes.ui.douglas.DouglasScrollNumber;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetBitmapAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.HandsetUtils;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.ui.douglas.handset.MenuList;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.gui.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

/**
 * A screen which shows menu icons in a list. Top-level menu only.
 */
public class MainMenuListScreen extends BackgroundScreen {
    
    // resource IDs
    
    private static final int
        RES_DESCRIPTION = 0,
        RES_SCREEN_TITLE = 1,
        RES_LEFT_SOFTKEY = 10,
        RES_MIDDLE_SOFTKEY_MARK = RES_LEFT_SOFTKEY + 1,
        RES_MIDDLE_SOFTKEY_UNMARK = RES_MIDDLE_SOFTKEY_MARK + 1,
        RES_RIGHT_SOFTKEY = RES_MIDDLE_SOFTKEY_UNMARK + 1,
        RES_HL_TYPE_LABEL = RES_RIGHT_SOFTKEY + 1;
    
    /**
     * Owner class for the RES_ ids above; the softkey setters, the status zone and
     * Resources.getString all look strings up by this class plus an id.
     */
    private static final Class RES_CLASS = MainMenuListScreen.class;
    
    // properties
    
    private static final String PROP_ITEM = "current-item";
    
    /**
     * Holds an index into LIST_HL_TYPES: LIST_HL_TYPE_IMAGE paints the highlight image behind the
     * selected row, and any other value paints the solid color block.
     */
    private static final String PROP_LIST_HL_TYPE = "row-hl-type";
    
    // constants
    
    /** default image for list (menu) highlight. */ 
    private static final String STD_HIGHLIGHT_IMG = "qgn_bg_bordertype_list.png";
    
    /**
     * Pixels between the top of the main zone and the first row.
     */
    private static final int TOP_MARGIN = 6;
    
    /**
     * Added to both the icon x and the text x of each row, and also passed into the text
     * component's margins.
     */
    private static final int LEFT_MARGIN = 2;
    
    /** The default gap (in pixels) between an image and text in a row. */
    private static final int ROW_TEXT_GAP = 2;
    
    /**
     * Text color a row starts with; it is replaced by a listener color once setColors runs for
     * that row.
     */
    private static Color DEFAULT_TEXT_COLOR = Color.white;

    /**
     * Labels for the configurator's combo box; each label's array index is the value stored in
     * PROP_LIST_HL_TYPE.
     */
    private static final String[] LIST_HL_TYPES = new String[]{"Image","Color"};
    
    private static final int
        LIST_HL_TYPE_IMAGE = 0,
        LIST_HL_TYPE_COLOR = 1;
    
    /**
     * Shared screen info; the public constructor passes it to the protected one, which calls
     * INFO.initScreenProperties.
     */
    public static final HandsetScreenInfo INFO;
    
    static {
        INFO = new Info();
    }
    
    /**
     * Menu item arrays keyed by Handset, so screens and configurators for the same handset reuse
     * one array instead of recreating the images.
     */
    private static Hashtable gMainMenuHT = new Hashtable(5);
    
    /**
     * Per-screen property set; the listeners re-read PROP_ITEM from it.
     */
    private PropertySet mProperties;
    
    private DouglasStatusZone mStatusZone;
    
    private DouglasScrollBar mScrollBar;

    /** rows composed of images and texts */ 
    private Row listRows[];
    
    /**
     * Number of Row slots actually created; it stays fixed for the life of the screen while
     * setSelectedIndex swaps their contents.
     */
    private int mNumRows;
    
    /** Number of menu items */
    private int mNumMenuItems;
    
    /** Index of the first visible item */
    private int mTopIndex;
    
    /**
     * Handset device of the theme; also the key into gMainMenuHT.
     */
    private Handset mHandset;
    
    /**
     * Color for the text of unselected rows; as a FontListener it also recolors all rows when the
     * theme color changes.
     */
    private ColorListener mFontColorListener;
    
    /**
     * Filled only by RowHighlightListener.setImageImpl; while it is null, paintRowImages falls
     * back to mHighlightSolid even in image mode.
     */
    private HandsetImage mHighlightImg;
    
    private BitmapAnimationComponent mHighlightComponent;
    
    /** Font color of the selected row. */
    private ColorListener mHighlightFontColorListener;
    
    /**
     * Solid block the size of the highlight, painted directly behind the selected row when the
     * highlight is not drawn from an image.
     */
    private TextComponent mHighlightSolid;
    
    /** Color of the solid background component used instead of the image */
    private ColorListener mHighlightColorListener;
    
    /** Whether the highlight image or the solid background is used */ 
    private boolean mIsHLImage = true;
    
    /**
     * Uses the shared INFO, so screens built through Info.createScreen and through this
     * constructor behave alike.
     */
    public MainMenuListScreen(HandsetView v, PropertySet ps) {
        this(INFO, v, ps);
    }

    protected MainMenuListScreen(HandsetScreenInfo info, 
            HandsetView v, PropertySet ps) {
        super(info, v);
        
        mProperties = ps;
        
        DouglasLayout lt = v.getLayout();
        // Must be assigned before getMenuItems() below, which keys the cache on mHandset.
        mHandset = v.getHandsetTheme().getHandsetDevice();
        PropertySet themeProps = v.getHandsetTheme().getThemeProperties();

        HandsetAnimation[] imageList = getMenuItems();
        mNumMenuItems = imageList.length;
        
        setLeftSoftKeyText(RES_CLASS,RES_LEFT_SOFTKEY);
        setMiddleSoftKeyText(RES_CLASS,RES_MIDDLE_SOFTKEY_MARK);
        setRightSoftKeyText(RES_CLASS,RES_RIGHT_SOFTKEY);
        
        // Create the two widgets in the top bar: the title and scroll number
        
        mStatusZone = new DouglasStatusZone(
                getGraphicsCategory(),RES_CLASS,RES_SCREEN_TITLE,lt);

        // The status zone sits at the header zone origin; the scroll number is placed at offsets
        // the status zone reports.
        addScreenComponent(mStatusZone,
                lt.getHeaderZ().getX(),lt.getHeaderZ().getY());
        
        // The header title text follows the theme's HEADER_FONT color through this listener.
        ColorListener cl = new ColorListener.Font(mStatusZone);
        cl.initPropertySet(themeProps,HandsetTheme.MAIN_COLORS.HEADER_FONT);
        
        DouglasScrollNumber scrollNum;
        scrollNum = new DouglasScrollNumber(mStatusZone,
                lt.getHeaderZ().getX(),lt.getHeaderZ().getY());
        // The scroll number starts at 1; setSelectedIndex later sets the 1-based status number
        // through mStatusZone.
        scrollNum.setNumber(1);
        addScreenComponent(scrollNum,
                mStatusZone.getScrollNumX(),mStatusZone.getScrollNumY());
        
        cl = new ColorListener.Font(scrollNum);
        cl.initPropertySet(themeProps,HandsetTheme.MAIN_COLORS.STATUS_FONT);
        
        
        // The scroll bar is built for mNumMenuItems positions; setSelectedIndex passes 1-based
        // positions (selection + 1).
        mScrollBar = new DouglasScrollBar(
                getGraphicsCategory(),1,mNumMenuItems,0,1,lt);

        addScreenComponent(mScrollBar,
                lt.getMenuScrollZ().getX(),lt.getMenuScrollZ().getY());
        
        
        addBatteryBar();
        addSignalBar();
        addClock();
        
        // indicator panel
        
        addScreenComponent(v.getIndicatorPanel(),
                lt.getStatusZ().getX(),lt.getStatusZ().getY());

        // FontListener is used instead of a plain ColorListener.Font so that a theme color change
        // also reapplies the text colors of every row.
        mFontColorListener = new FontListener();
        mHighlightFontColorListener = new FontListener();
        mFontColorListener.initPropertySet(themeProps,
                HandsetTheme.MAIN_COLORS.MENU_FONT);
        mHighlightFontColorListener.initPropertySet(themeProps,
                HandsetTheme.MAIN_COLORS.MENU_HL_FONT);

        // The highlight spans the icon zone plus the text zone and is one row high, e.g. an icon
        // zone 40 wide and a text zone 136 wide give a 176-pixel band.
        int hlWidth = lt.getMainMenuGrZ().getWidth() + 
        lt.getMainMenuTopZ().getWidth();
        
        int hlHeight = lt.getMainMenuGrZ().getHeight();
        
        HandsetImage stdHighlight = mHandset.getDefaultImage(STD_HIGHLIGHT_IMG);
        
        // The standard list highlight image is handed to the listener as its default; the listener
        // delivers whichever image it settles on through setImageImpl.
        DefaultHandsetScreen.HighlightChangeListener hlist = 
            new RowHighlightListener(hlWidth,hlHeight,stdHighlight);
        hlist.initPropertySet(themeProps,"highlight_list");
        
        mHighlightSolid = new TextComponent(hlWidth,hlHeight);
        mHighlightColorListener = new ColorListener.Background(mHighlightSolid);
        // The solid highlight takes its color from the theme's CALENDAR_HL entry.
        mHighlightColorListener.initPropertySet(themeProps,
                HandsetTheme.MAIN_COLORS.CALENDAR_HL);
        
        // -- ROWS --
        
        mNumRows = lt.getListMainZ().getHeight() / lt.getMainMenuGrZ().getHeight();
        
        // Example: a list zone 150 high with rows 44 high gives 3 rows; a zone 80 high gives 1,
        // which is raised to 3. With only 2 menu items the count then drops to 2, so imageList[i]
        // below stays in range.
        if (mNumRows < 3) {
            mNumRows = 3;
        }
        
        if (mNumRows > mNumMenuItems) {
            mNumRows = mNumMenuItems;
        }

        listRows = new Row[mNumRows];
        
        // Rows stack downward from the main zone top plus TOP_MARGIN, e.g. main y 30 and row
        // height 44 give rows at y 36, 80 and 124.
        int y = lt.getMainZ().getY() + TOP_MARGIN;
        for (int i = 0; i < mNumRows; i++) {
            
            listRows[i]  = new Row(lt,imageList[i],y);
            
            y += lt.getMainMenuGrZ().getHeight();
        }

        // Must run before the reads below so that PROP_ITEM and PROP_LIST_HL_TYPE exist with their
        // defaults of 0 and image.
        INFO.initScreenProperties(ps);
        
        // prepare property change listeners
        
        // change listener concerning the menu icons
        themeProps.addPropertyChangeListener(new MenuIconChangeListener());
        
        // change listener concerning menu item selection
        ps.addPropertyChangeListener(PROP_ITEM,new ItemSwitchListener());
        
        ps.addPropertyChangeListener(PROP_LIST_HL_TYPE,
                new HLTypeSwitchListener());
        // The listener only sees later changes, so the current highlight type is read once here.
        mIsHLImage = (ps.getIntValue(PROP_LIST_HL_TYPE, LIST_HL_TYPE_IMAGE) == LIST_HL_TYPE_IMAGE);
        
        // First fill of the rows from the stored item; this also fires the screen-changed notice.
        setSelectedIndex(ps.getIntValue(PROP_ITEM,0));
    }

    /**
     * Protected so that a subclass can supply a different item array; the rows, scroll bar and
     * selection clamp all size from its length.
     */
    protected HandsetAnimation[] getMenuItems() {
        return getMenuItems(mHandset);
    }
    
    private static HandsetAnimation[] getMenuItems(Handset hs) {
        
        // On a miss, the images are created at the grid zone's width and height and stored, so
        // each later call for this handset returns the same array.
        Object o = gMainMenuHT.get(hs);
        
        if (o == null) {
            
            DouglasLayout l = hs.getLayout();
            
            int wd = l.getMainMenuGrZ().getWidth();
            int ht = l.getMainMenuGrZ().getHeight();

            HandsetAnimation[] list = MenuList.createMenuImages(
                    hs,MenuList.TYPE_LIST_AS_GRID,wd,ht);
            
            gMainMenuHT.put(hs,list);
            
            return list;
        }
        
        return (HandsetAnimation[])o;
    }
    
    
    /** Sets the selected item. The item's index will be limited so it will fit
     * the range of indices of menu items.
     * <p>Note: The #fireScreenChanged(int x,int y,int w,int h) method will be
     * invoked.</p>
     */ 
    private void setSelectedIndex(int index) {
        
        // The finally block makes the screen-changed notice fire even if refilling the rows
        // throws.
        try {
            
            // the selection will be made active/visible by changing top index 
            
            int selection = Math.max(0,Math.min(index,mNumMenuItems-1));
            
            // The index is first clamped to 0..mNumMenuItems-1; then the window scrolls only as
            // far as needed. Example with 8 items, 3 rows and top 0: index 5 sets top to 5-3+1 = 3
            // (rows show 3, 4, 5); index 1 afterwards sets top to 1; index -2 clamps to 0 and
            // index 20 clamps to 7.
            if (selection >= mTopIndex + mNumRows) {
                
                mTopIndex = selection - mNumRows + 1;
            }
            else if (selection < mTopIndex) {

                mTopIndex = selection;
            }
                
            
            // bitmap animation
            
            HandsetTheme theme = getHandsetView().getHandsetTheme(); 
            
            HandsetAnimation[] imgList = getMenuItems();
            
            for (int i = 0; i < mNumRows; i++) {
                
                int k = mTopIndex + i;
                
                // Guards the array access by repeating the last item if the window would run past
                // the end.
                if (k >= imgList.length) k = imgList.length - 1;
                
                HandsetAnimation ha = imgList[k];
                
                Row row = listRows[i];
                
                String id = ha.getThemeProperty();
                
                // A theme-supplied icon for the item's property id replaces the default animation;
                // without one the row falls back to the item's own animation.
                HandsetImage themeIcon = theme.getMenuIconImage(id);
                
                // setSelected recolors only rows that are already visible; on the first fill the
                // rows are still hidden, and setVisible(true) below applies the colors instead.
                row.setSelected(k == selection);
                
                String text = ha.getLabel();
                
                row.setText(text);
                
                if (themeIcon != null) {
                    row.setThemeImage(themeIcon);
                }
                else {
                    row.setDefault(ha);
                }

                row.setVisible(true);
            }
            
            // set content of the title and scroll bar
            mStatusZone.setStatusNumber(selection + 1);
            // Both the header number and the scroll bar are 1-based, so index 0 shows as 1.
            mScrollBar.setPosition(selection + 1);
        }
        finally {
            
            fireScreenChanged(0,0,getWidth(),getHeight());
        }
    }
    
    /**
     * Reapplies only the text colors of all rows from the listeners' current colors; the highlight
     * mode itself is read at paint time.
     */
    private void refreshRows() {
        
        for (int i = 0; i < listRows.length; i++) {
            
            listRows[i].setColors();
        }
    }
    
    /**
     * Paints what is not a screen component: the highlight behind the selected row and each row's
     * theme icon. Default animations are components and are drawn later by paintComponents. A
     * smaller icon is centered in its slot, e.g. a 32x24 icon in a 40x40 slot is shifted 4 right
     * and 8 down.
     */
    private void paintRowImages(Graphics2D g,int x,int y) {
        
        for (int i = 0; i < listRows.length; i++) {
            
            Row row = listRows[i];
            
            int y1 = row.getY();
            
            if (row.isSelected()) {
                
                // Image mode with no image delivered yet still paints the solid block, so the
                // selected row is never left without a highlight.
                if (mIsHLImage && mHighlightImg != null) {
                    
                    mHighlightImg.paintImage(g,x + 1,y + y1,true);
                }
                else {
                    
                    mHighlightSolid.paintDirect(g,x,y + y1);
                }
            }
            
            HandsetImage image = row.getImage();
            
            if (image != null) {
                
                int xoff = row.getImageX();
                int yoff = row.getY();
                int imW = image.getWidth();
                int imH = image.getHeight();
                
                if (imW < row.getImageWidth()) {
                    
                    xoff += (row.getImageWidth() - imW) / 2;
                }
                if (imH < row.getImageHeight()) {
                    
                    yoff += (row.getImageHeight() - imH) / 2;
                }

                image.paintImage(g,x + xoff,y + yoff,true);
            }
        }
    }
    
    // ------- overridden methods ------- 
    
    public void paintScreen(Graphics2D g,int x,int y) {
        
        // The order matters: background first, then the highlight and icons, then components such
        // as the row text, animations and header, which draw over them.
        super.paintScreen(g,x,y);
        paintRowImages(g,x,y);
        paintComponents(g,x,y,false);
    }

    // ----------
    
    public PropertySet getProperties() {
        return mProperties;
    }

    /**
     * Routes the highlight image chosen by the inherited listener into mHighlightImg for
     * paintRowImages.
     */
    private class RowHighlightListener 
        extends DefaultHandsetScreen.HighlightChangeListener {
    
        public RowHighlightListener(int w,int h,HandsetImage std) {
            super(w,h,std);
        }
        
        public void setImageImpl(HandsetImage img) {
            mHighlightImg = img;
        }
    }
    
    private class MenuIconChangeListener implements PropertyChangeListener {
        
        public void propertyChange(PropertyChangeEvent e) {
            
            // Any theme property whose name starts with "menu-" refills the rows at the current
            // item, so changed theme icons are looked up again.
            if (e.getPropertyName().startsWith("menu-")) {

                setSelectedIndex(mProperties.getIntValue(PROP_ITEM,0));
            }
        }
    }
    
    private class ItemSwitchListener implements PropertyChangeListener {
        
        public void propertyChange(PropertyChangeEvent e) {
            
            // Expects an Integer new value; a null would throw on unboxing.
            setSelectedIndex((Integer)e.getNewValue());                
        }
    }
    
    private class HLTypeSwitchListener implements PropertyChangeListener {
        
        public void propertyChange(PropertyChangeEvent e) {
            
            int i = (Integer)e.getNewValue();
            
            // Any value other than LIST_HL_TYPE_IMAGE selects the solid color highlight.
            mIsHLImage = i == LIST_HL_TYPE_IMAGE;
            
            refreshRows();
        }
    }
    
    private class FontListener extends ColorListener.Font {

        public FontListener() {}
        
        public void propertyChange(PropertyChangeEvent ev) {
            
            super.propertyChange(ev);
            
            refreshRows();
        }
    }
    
    /**
     * One visible list slot with its own animation and text components registered on the screen;
     * setSelectedIndex reuses a Row for whichever item scrolls into it.
     */
    private class Row {
        
        private boolean selected;
        
        private boolean visible = false;
        
        /** If true, the row shows an image. If false, the row shows HandsetAnimation */
        private boolean isImage = false;
        
        private int mY;
        
        private int mX;
        
        private BitmapAnimationComponent mAnimation;
        
        private TextComponent mText;

        /** The theme image scaled to fit the row */
        private HandsetImage mImage;

        /** The image set from the outside (no scaling done to fit in) */
        private HandsetImage mClonedImage;
        
        private int mImgX;
        
        private int mImgW;
        
        private int mImgH;

        Row(DouglasLayout lt,HandsetAnimation image,int y) {
            
            mY = y;
            
            mX = lt.getMainMenuGrZ().getX();

            int transparent = 255;
            
            int textW = lt.getMainMenuTopZ().getWidth();
            int w = lt.getMainMenuGrZ().getWidth();
            int h = lt.getMainMenuGrZ().getHeight();

            // The icon slot is inset by the gap on each side, e.g. a 44-pixel zone gives a
            // 40-pixel slot.
            mImgW = w - ROW_TEXT_GAP*2;
            mImgH = h - ROW_TEXT_GAP*2;
            mImgX = lt.getMainMenuGrZ().getX() + LEFT_MARGIN + ROW_TEXT_GAP;

            // Text is placed from the top zone's x with the same margin and gap as the icon.
            int textX = lt.getMainMenuTopZ().getX() + LEFT_MARGIN + ROW_TEXT_GAP;
            
            mAnimation = new BitmapAnimationComponent(mImgW,mImgH,image);
            mAnimation.setTransparentPixel(transparent);
            
            // Shows the item's default animation; it is hidden whenever a theme icon is used,
            // because paintRowImages paints that icon directly.
            addScreenComponent(mAnimation,mImgX,mY);

            mText = new TextComponent(textW,h,TextComponent.WEST);
            
            mText.setFont(lt.getFonts().getListChoiceNormalFont());
            mText.setTextMargin(1,0,1,LEFT_MARGIN);
            mText.setText(image.getLabel());
            mText.setTextColorDirect(DEFAULT_TEXT_COLOR);
            
            addScreenComponent(mText,textX,y);
        }
        
        int getY() { return mY; }
        
        int getImageX() { return mImgX; }
        
        int getImageWidth() { return mImgW; }
        
        int getImageHeight() { return mImgH; }
        
        /**
         * Acts only on a change of state: showing applies the text colors, and hiding hides the
         * animation but leaves the text component untouched.
         */
        void setVisible(boolean visible) {
            
            if (this.visible != visible) {
                
                this.visible = visible;
                
                if (visible) {
                    
                    setColors();
                }
                else {
                    
                    mAnimation.setVisible(false);
                }
            }
        }
        
        /**
         * Colors are reapplied only on an actual change of selection and only while the row is
         * visible.
         */
        void setSelected(boolean selected) {
            
            if (this.selected != selected) {
                
                this.selected = selected;

                if (visible) {
                    
                    setColors();
                }
            }
            
            if (selected) {
                
                setScreenComponentPos(
                        mHighlightComponent,mX,mY);
            }
        }

        boolean isSelected() { return selected; }
        
        void setText(String s) { mText.setText(s); }
        
        void setDefault(HandsetAnimation img) {
            
            mAnimation.setAnimation(img);
            mAnimation.setVisible(true);
            
            isImage = false;
        }
        
        /** theme images are not stretched (comparing to defaults) */
        void setThemeImage(HandsetImage hi) {
            
            // The scaled copy is cached by the identity of its source image, so refills with the
            // same icon do not scale it again.
            if (hi != mClonedImage) {
                
                mClonedImage = hi;
                mImage = hi.getImageScaledToFit(getImageWidth(),getImageHeight(),false);
            }
            
            isImage = true;
            
            mAnimation.setVisible(false);
        }
        
        /** returns image or null in case the row shouldn't display an image */
        public HandsetImage getImage() {
            // Returns null for rows showing a default animation, which paintRowImages treats as
            // nothing to paint.
            return isImage? mImage : null;
        }
        
        /**
         * Selected rows take the MENU_HL_FONT color and all others the MENU_FONT color, both read
         * from the listeners at call time.
         */
        private void setColors() {
            
            if (selected) {
                
                mText.setTextColorDirect(mHighlightFontColorListener.getCurrentColor());
            }
            else {
                
                mText.setTextColorDirect(mFontColorListener.getCurrentColor());
            }
        }
        
    }
    
    /**
     * Factory and metadata for this screen type; initScreenProperties and the configurator work on
     * the same two properties that the screen listens to.
     */
    protected static class Info implements HandsetScreenInfo {
        
        public HandsetScreen createScreen(HandsetView view,PropertySet ps) {
            
            return new MainMenuListScreen(view,ps);
        }
        
        public String getDescription() {
            
            return Resources.getString(RES_CLASS,RES_DESCRIPTION);
        }
        
        /**
         * Creates the properties with defaults: item 0 and image highlight.
         */
        public void initScreenProperties(PropertySet ps) {
            
            PropUtils.makeIntProperty(ps,PROP_ITEM,0);
            
            PropUtils.makeIntProperty(ps,PROP_LIST_HL_TYPE,LIST_HL_TYPE_IMAGE);
        }
        
        public JComponent createScreenConfigurator(
                ThemeDevice dev,PropertySet ps,String scr) {
            
            // Assumes the device is a Handset; any other ThemeDevice fails with a
            // ClassCastException.
            Handset handset = (Handset)dev;
            
            // The configurator edits the child property set named by scr, using the same cached
            // menu items as the screen.
            return new Configurator(
                    getMenuItems(handset),ps.createPropertySet(scr));
        }
        
        private static class Configurator extends JPanel implements Runnable {

            private JComponent _list;
            
            Configurator(HandsetAnimation[] menuItems,PropertySet screenProps) {
                
                // A null item array becomes an empty list instead of failing on length.
                if (menuItems == null) menuItems = new HandsetBitmapAnimation[0];
                
                int n = menuItems.length;
                
                Property p = screenProps.getProperty(PROP_ITEM);
                
                Object[] labels = new String[n];
                
                // Value i is the item index, the same index setSelectedIndex receives through
                // PROP_ITEM.
                Object[] values = new Integer[n];
                
                for (int i = 0; i < n; i++) {
                    
                    labels[i] = menuItems[i].getLabel();
                    values[i] = new Integer(i);
                }
                
                _list = PropertyEditors.createListBox(p,labels,values);
                
                JScrollPane scroller = new JScrollPane();
                scroller.setViewportView(_list);
                scroller.setBorder(HandsetUtils.NULL_BORDER);
                
                p = screenProps.getProperty(PROP_LIST_HL_TYPE);
                
                labels = new Object[LIST_HL_TYPES.length];
                
                values = new Integer[LIST_HL_TYPES.length];
                
                for (int i = 0; i < LIST_HL_TYPES.length; i++) {
                    
                    labels[i] = LIST_HL_TYPES[i];
                    values[i] = new Integer(i);
                }
                
                JComponent hlTypes = PropertyEditors.createComboBox(
                        p,labels,values);

                JLabel l = new JLabel(
                        Resources.getString(RES_CLASS,RES_HL_TYPE_LABEL));

                JPanel p1 = new JPanel(new BorderLayout(GUI.GAP,GUI.GAP));
                p1.add(l,BorderLayout.WEST);
                p1.add(hlTypes,BorderLayout.CENTER);
                
                p1.setBorder(new EtchedBorder());
                
                setLayout(new BorderLayout(GUI.GAP,GUI.GAP));
                add(p1,BorderLayout.NORTH);
                add(scroller,BorderLayout.CENTER);
                setBorder(HandsetUtils.EMPTY_BORDER);
                
                // Gives the list the panel background at construction; updateUI repeats this after
                // look-and-feel changes.
                updateSubcomponentUI();
            }
            
            private void updateSubcomponentUI() {

                _list.setBackground(UIManager.getColor("Panel.background"));
            }

            public void updateUI() {
                
                super.updateUI();
                // JPanel's constructor calls updateUI before _list is assigned, hence the null
                // check. The reset is deferred with invokeLater so that it runs after the UI
                // change has reached the subcomponents.
                if (_list != null) {
                    SwingUtilities.invokeLater(this);
                }
            }
            
            public void run() {
                updateSubcomponentUI();
            }
        }
    }
}
