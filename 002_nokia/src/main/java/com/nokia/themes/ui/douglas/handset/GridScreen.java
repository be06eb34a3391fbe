/*
 * Shows the handset's small-icon menu as a grid of cells on one screen. Row and column counts come
 * from the layout, and the selected item is highlighted. The zero-based "current-item" property
 * picks the selection, and setSelectedIndex scrolls the visible page to it. The same call fills
 * every cell with either a theme icon or the item's animation, and updates the status text, status
 * number and scroll bar. Menu lists are cached per handset in a static table, so screens and the
 * configurator list box for one handset share the same item order. Changing the property, changing
 * any "icon-" theme property, or an icon finishing loading triggers a redraw of the whole screen.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.basic.Background;
import com.nokia.themes.ui.basic.BitmapAnimationComponent;
import com.nokia.themes.ui.basic.ResourceBitmapAnimation;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasScrollBar;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
import com.nokia.themes.util.BMPImage;
import com.nokia.themes.util.ResourceString;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Trace;

import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class GridScreen extends BackgroundScreen {
    // Resource string ids for this screen
    private static final int RES_DESCRIPTION = 0;
    private static final int RES_SCREEN_TITLE = 1;

    private static final int RES_LEFT_SOFTKEY = 10;
    private static final int RES_MIDDLE_SOFTKEY = 11;
    private static final int RES_RIGHT_SOFTKEY = 12;

    /**
     * loadClass turns ClassNotFoundException into NoClassDefFoundError, so a missing class fails
     * while this class is being initialised rather than later.
     */
    private static final Class RES_CLASS = loadClass("com.nokia.themes.ui.douglas.handset.GridScreen");


    private static final String RES_DIR = "resources/";

    /**
     * Holds the zero-based index of the selected item; the status number and scroll bar position
     * show it plus one.
     */
    private static final String PROP_ITEM = "current-item";
    /**
     * Used by GridCell when it is built with a null animation.
     */
    private static final ResourceBitmapAnimation BLANK_CELL
        = new ResourceBitmapAnimation(RES_CLASS,new String[] {""},0);

    // Margins above and to the left of the grid
    private final static int TOP_MARGIN = 2;
    /**
     * Cell x starts at LEFT_MARGIN itself, while the first row's y is the main zone's y plus
     * TOP_MARGIN.
     */
    private final static int LEFT_MARGIN = 2;

    // DEFAULT_ICON_ID is the theme property id for the default icon
    private final static String DEFAULT_ICON_ID = MenuList.DEFAULT.getPropId(MenuList.TYPE_SMALL);

    public final static HandsetScreenInfo INFO = new Info();

    /**
     * Maps a handset to its menu list; entries are only ever added, so each handset's list is
     * built once and reused by later screens and configurators.
     */
    private static Hashtable gMainMenuHT = new Hashtable(5);

    private PropertySet mProperties;

    private DouglasStatusZone mStatusZone;
    private DouglasScrollBar scrollBar;

    private HandsetAnimation[] mImageList;
    private ImageUpdateListener mImageUpdateListener;

    /**
     * One cell per visible slot; cell n shows list item mFirstIndex + n.
     */
    private GridCell[] mGridCellList;

    private int mNumRows;
    private int mNumCols;

    /**
     * List index shown in cell 0; it stays a multiple of mNumCols, so each row of cells starts at
     * the beginning of a row of items.
     */
    private int mFirstIndex;
    private Handset mHandset;

    public GridScreen(HandsetView view, PropertySet properties) {
        this(INFO, view, properties);
    }

    protected GridScreen(HandsetScreenInfo info, HandsetView view, PropertySet properties) {
        super(info, view);
        // Screen properties
        mProperties = properties;

        DouglasLayout layout = view.getLayout();
        mHandset = view.getHandsetTheme().getHandsetDevice();

        setLeftSoftKeyText(RES_CLASS,RES_LEFT_SOFTKEY);
        setMiddleSoftKeyText(RES_CLASS,RES_MIDDLE_SOFTKEY);
        setRightSoftKeyText(RES_CLASS,RES_RIGHT_SOFTKEY);

        mStatusZone = new DouglasStatusZone(getGraphicsCategory(),
                RES_CLASS,RES_SCREEN_TITLE,layout);
        addScreenComponent(mStatusZone, layout.getStatusZ().getX(),
                                 layout.getStatusZ().getY());

        // Only the DouglasFive layout adds battery, signal and clock indicators.
        if (layout instanceof DouglasLayout.DouglasFive) {
            addBatteryBar();
            addSignalBar();
            addClock();
        }

        mImageUpdateListener = new ImageUpdateListener();
        // Must run before the scroll bar is built, because the bar's range is the list length.
        mImageList = getMenuItems();

        //scroll bar
        scrollBar = new DouglasScrollBar(getGraphicsCategory(),1,
                                         mImageList.length,0,1,layout);
        addScreenComponent(scrollBar, layout.getMenuScrollZ().getX(),
                           layout.getMenuScrollZ().getY());

        // Integer division of the list zone by the cell size, e.g. a 176x144 zone with 44x48 cells
        // gives 4 columns and 3 rows; any remainder is unused.
        mNumRows = layout.getListMainZ().getHeight() / layout.getMainMenuGridZ().getHeight() ;
        mNumCols = layout.getListMainZ().getWidth() / layout.getMainMenuGridZ().getWidth() ;
        // Clamping to 1 keeps adjustFirstIndex from dividing by zero when a cell is larger than
        // the zone.
        if(mNumRows < 1) mNumRows = 1;
        if(mNumCols < 1) mNumCols = 1;
        int count = mNumRows * mNumCols;
        // A list shorter than a full page gets only as many cells as it has items.
        if(count > mImageList.length) count = mImageList.length;
        mGridCellList = new GridCell[count];

        int y = layout.getMainZ().getY()+TOP_MARGIN;
        int n = 0;
        // Fills cells row by row; n counts slots, and slots past the end of the list are skipped.
        for(int j=0; j<mNumRows; j++, y += layout.getMainMenuGridZ().getHeight()) {
            int x = LEFT_MARGIN;
            for(int i=0; i<mNumCols; i++, x += layout.getMainMenuGridZ().getWidth(), n++) {
                if(n >= mImageList.length) continue;
                HandsetAnimation animation = mImageList[n];
                mGridCellList[n] = new GridCell(layout,animation,x,y);
            }
        }
        mFirstIndex = 0;

        // Set up properties for this screen
        INFO.initScreenProperties(mProperties);

        // Respond to changes in the current focus
        mProperties.addPropertyChangeListener(PROP_ITEM,new ItemSwitchListener());

        view.getHandsetTheme().getThemeProperties().addPropertyChangeListener(new MenuIconChangeListener());

        // Listeners are registered first, then the stored selection is applied once to fill the
        // cells.
        setSelectedIndex(mProperties.getIntValue(PROP_ITEM,0));

    }

    protected HandsetAnimation[] getMenuItems() {
        return getMenuItems(mHandset);
    }

    /**
     * Builds the list on the first request for a handset and returns the cached array afterwards.
     */
    private static HandsetAnimation[] getMenuItems(Handset handset) {
        Object obj = gMainMenuHT.get(handset);
        if(obj == null) {
            HandsetAnimation[] images = MenuList.createList(handset,MenuList.TYPE_SMALL);
            gMainMenuHT.put(handset,images);
            return images;
        }
        return (HandsetAnimation[])obj;
    }

    /**
     * Calls setRepaint(false) before changing the cells; the finally block fires a full-screen
     * change even if an update throws.
     */
    private void setSelectedIndex(int index) {
        setRepaint(false);
        try {
            HandsetView handsetView = getHandsetView();
            HandsetTheme handsetTheme = handsetView.getHandsetTheme();
            HandsetImage defaultIcon = handsetTheme.getMenuIconImage(DEFAULT_ICON_ID);

            // Moves mFirstIndex so the page contains index; a negative index is treated as 0.
            index = adjustFirstIndex(index);
            for(int n=0; n<mGridCellList.length; n++) {
                boolean is_defaultIcon = false;
                int listIndex = mFirstIndex+n;  //list index

                HandsetAnimation list_animation = null;

                GridCell gridCell = mGridCellList[n];
                // Slots beyond the end of the list get the blank animation and always take the
                // animation path.
                if (listIndex >= mImageList.length) {
                    list_animation = HandsetBitmapAnimation.BLANK_ANIMATION;
                    is_defaultIcon = true;
                }else{
                    list_animation = mImageList[listIndex];
                }


                //Note: if we didn't find the icon, we use the default icon
                HandsetImage image = handsetTheme.getMenuIconImage(list_animation.getThemeProperty());

                if(image == null) {
                    image = defaultIcon;
                }

                gridCell.setSelected(listIndex == index); //set focus
                String item_text = list_animation.getResourceString().toString();
                // The animation is shown only when neither icon exists or the slot is blank;
                // otherwise the theme image is painted in its place.
                if(image == null || is_defaultIcon) {
                    gridCell.setAnimation(list_animation,listIndex == index);
                }else{
                    gridCell.setImage(image);
                }
                gridCell.setVisible(true);
                // Status text comes only from the cell whose list index equals the selection.
                if(listIndex == index) mStatusZone.setStatusText(item_text);
            }
            mStatusZone.setStatusNumber(index+1);
            scrollBar.setPosition(index+1);

        } finally {
            fireScreenChanged(0,0,getWidth(),getHeight());
        }
    }

    /**
     * Example with 3 columns and 2 rows (6 cells), mFirstIndex 0: index 7 gives (7/3 - 2 + 1) * 3
     * = 3, so cells show items 3 to 8 with 7 in the bottom row. Going back to index 2 gives (2/3)
     * * 3 = 0. An index inside the current page leaves mFirstIndex unchanged.
     */
    private int adjustFirstIndex(int index) {
        if(index < 0) return 0;
        if(index < mFirstIndex) {
            mFirstIndex = ((index/mNumCols)*mNumCols);
        }else if(index >= (mFirstIndex+mGridCellList.length)) {
            mFirstIndex = ((index/mNumCols)-mNumRows+1)*mNumCols;
        }
        return index;
    }

    /**
     * Centres an image that is smaller than its cell on each axis separately; a larger image is
     * drawn from the cell's top-left corner. Cells showing an animation return null and are
     * skipped.
     */
    private void paintGridCellImages( Graphics2D g2d, int x, int y ) {
        for(int n=0; n<mGridCellList.length; n++) {
            GridCell gridCell = mGridCellList[n];
            if (gridCell == null)
                continue;
            HandsetImage image = gridCell.getImage();
            if (image != null) {
                int screenX = x + gridCell.getX();
                int screenY = y + gridCell.getY();
                int width = image.getWidth();
                if(width < gridCell.getWidth()) {
                    screenX += (gridCell.getWidth() - width) / 2;
                }
                int height = image.getHeight();
                if(height < gridCell.getHeight()) {
                    screenY += (gridCell.getHeight() - height) / 2;
                }
                // The last argument is true for every cell that is not selected.
                image.paintImage(g2d,screenX,screenY,!gridCell.isSelected());
            }
        }
    }

    public void paintScreen( Graphics2D g2d, int x, int y ) {
        super.paintScreen(g2d,x,y);
        // Images are painted after the base screen so they appear above the cell components.
        paintGridCellImages(g2d,x,y);
    }

    public PropertySet getProperties() {
        return mProperties;
    }

    /**
     * When the menu icons change, need to update the grid ...
     */
    private class MenuIconChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent event) {
            // If a component is going to change its icon, we need to know
            if (event.getPropertyName().startsWith("icon-")) {
                // Any theme property whose name starts with "icon-" re-runs the selection, which
                // reloads every cell's icon.
                setSelectedIndex(mProperties.getIntValue(PROP_ITEM,0));
            }
        }
    }


    /**
     * This listener is responsible for making sure we get redrawn when the icon
     * becomes available.
     */
    private class ImageUpdateListener implements HandsetImageListener {
        public void imageUpdate(HandsetImage source) {
            /* The only parameter to this callback is which image became
            available.  We assume that it is the one for the current display
            item.  (And even if it isn't, we just redraw.)
            */
            fireScreenChanged(0,0,getWidth(),getHeight());
        }
    }

    /**
     * On any load failure, logs the error and returns an empty BMPImage instead of throwing.
     */
    private static BMPImage getBMP( String filename ) {
        try {
            return ( new BMPImage(RES_CLASS.getResourceAsStream(RES_DIR+filename)));
        } catch (Exception e) {
            Trace.printStackTrace(e);
            Trace.Warning.println("failed to load bitmap "+filename);
            return(new BMPImage());
        }
    }

    // Watch the indexed item change.
    private class ItemSwitchListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent event) {
            // The new value is unboxed from Integer, so a null value throws NullPointerException.
            GridScreen.this.setSelectedIndex((Integer)event.getNewValue());
        }
    }

    /**
     * Pairs a background with an animation component at a fixed screen position. The cell shows
     * either that animation or a cloned theme image, which paintGridCellImages draws.
     */
    private class GridCell {
        private Background mBackground;
        private BitmapAnimationComponent mAnimation;

        private HandsetImage mImage;
        private HandsetImage mImageCloned = null;

        private boolean mIsSelected;
        private boolean visible = false;
        private boolean mIsImage = false;

        private int mX;
        private int mY;
        private int mWidth;
        private int mHeight;

        /**
         * With GAP at 0, the offsets and size reductions below have no effect.
         */
        private final int GAP = 0;

        GridCell( DouglasLayout layout, HandsetAnimation animation, int x, int y ) {
            mX = x;
            mY = y;
            mWidth = layout.getMainMenuGridZ().getWidth();
            mHeight = layout.getMainMenuGridZ().getHeight();

            // 0xFF serves both as the transparent pixel and as the unselected background value.
            int transparentPixelRGB = 0xFF;

            mBackground = new Background(mWidth,mHeight,transparentPixelRGB);
            addScreenComponent(mBackground, mX, mY);
            if (animation == null)
                mAnimation = new BitmapAnimationComponent(
                        mWidth-GAP,mHeight-GAP,BLANK_CELL);
            else
                mAnimation = new BitmapAnimationComponent(
                        mWidth-GAP,mHeight-GAP,animation);
            mAnimation.setTransparentPixel(transparentPixelRGB);
            addScreenComponent(mAnimation, mX+GAP, mY+GAP);
        }

        int getY() { return mY+GAP; }
        int getX() { return mX+GAP; }
        int getWidth()  { return  mWidth-GAP; }
        int getHeight() { return  mHeight-GAP; }

        /**
         * Acts only when the value changes; since visible starts false, the first true call
         * applies the colours.
         */
        void setVisible(boolean value) {
            if(visible != value) {
                visible = value;
                if(visible) {
                    setColors();
                }else{
                    mBackground.setBackground(0xFF);
                }
            }
        }
        /**
         * Acts only on a change, starting or stopping whichever of the animation or image is
         * currently shown.
         */
        void setSelected(boolean value) {
            if(mIsSelected != value) {
                mIsSelected = value;
                if(visible) setColors();
                if(!mIsImage) {
                    if(mIsSelected) {
                        mAnimation.startAnimation();
                    }else{
                        mAnimation.stopAnimation();
                    }
                }else{
                    if(mIsSelected) {
                        mImage.restartAnimation();
                    }else{
                        mImage.stopAnimation();
                    }
                }
            }
        }

        public boolean isSelected() {
            return mIsSelected;
        }

        void setAnimation(HandsetAnimation animation,boolean is_selected) {
            // Stops the old animation before swapping it; the new one starts only if this cell is
            // selected.
            mAnimation.stopAnimation();
            mAnimation.setAnimation(animation);
            mAnimation.setVisible(true);
            if(is_selected) mAnimation.startAnimation();
            mIsImage = false;
        }

        void setImage(HandsetImage image) {
            // Removing the listener from the previous image first keeps it from being registered
            // twice on the same image.
            if(mImage != null) {
                mImage.removeImageListener(mImageUpdateListener);
            }

            // If the object reference to mImageCloned changes, then we use the new image
            if(mImageCloned != image) {
                mImageCloned = image;
                mImage = mImageCloned.cloneImage();
                mImage.setScale(mAnimation.getWidth(),mAnimation.getHeight());
            }

            mImage.addImageListener(mImageUpdateListener);
            mImage.setContainer(GridScreen.this,getParent(),true);

            // The animation component is hidden because the image is painted by the screen
            // instead.
            mAnimation.setVisible(false);
            mIsImage = true;
        }

        public HandsetImage getImage() {
            // Returning null while the animation is shown tells the painter to skip this cell.
            if(!mIsImage) return null;
            return mImage;
        }

        private void setColors() {
            int bkgrdColor = 0xFF;
            int shadeColor = 0xD7;
            int textColor = 0;

            if(mIsSelected) {
                // A selected cell uses the highlight pixel; any other visible cell uses 0xFF.
                bkgrdColor = getHighlightPixel();
                textColor = 0;
            }
            mBackground.setBackground(bkgrdColor);
        }
    }


    /**
     * Used by the RES_CLASS initialiser.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /** General information and properties for this class
     * of screen
     */
    protected static class Info implements HandsetScreenInfo {
        public HandsetScreen createScreen( HandsetView view, PropertySet properties ) {
            return new GridScreen(view,properties);
        }

        public String getDescription() {
            return Resources.getString(RES_CLASS,RES_DESCRIPTION);
        }

        public void initScreenProperties( PropertySet properties ) {
            // Registers "current-item" as an int property with default 0.
            PropUtils.makeIntProperty(properties,PROP_ITEM,0);
        }

        public JComponent createScreenConfigurator( ThemeDevice _handset, PropertySet properties,
                                                    String key ) {
            // The device must be a Handset or the cast throws ClassCastException. The cached list
            // keeps configurator indices matching the screen's item order.
            Handset handset = (Handset)_handset;
            return new Configurator(getMenuItems(handset),properties.createPropertySet(key));
        }

        private static class Configurator extends JScrollPane implements Runnable {
            private JComponent _list;

            /**
             * A null image array becomes an empty list. Each item's resource string maps to its
             * index as an Integer, bound to the "current-item" property.
             */
            Configurator(HandsetAnimation[] images, PropertySet properties) {
                if (images == null)
                    images = new HandsetBitmapAnimation[0];
                int aCnt = images.length;
                Property selectProp = properties.getProperty(PROP_ITEM);

                ResourceString[] resNames = new ResourceString[aCnt];
                Integer[] resValues = new Integer[aCnt];

                for (int i=0; i<aCnt; i++) {
                    resNames[i] = images[i].getResourceString();
                    resValues[i] = new Integer(i);
                }
                _list = PropertyEditors.createListBox(selectProp,resNames,resValues);
                setViewportView(_list);
                setBorder(HandsetUtils.NULL_BORDER);
                updateSubcomponentUI();
            }

            private void updateSubcomponentUI() {
                _list.setBackground(UIManager.getColor("Panel.background"));
            }

            public void updateUI() {
                super.updateUI();
                // updateUI can be called before _list is assigned, hence the null check. The
                // background refresh is queued with invokeLater so it runs after the current event
                // finishes.
                if (_list != null)
                    SwingUtilities.invokeLater(this);
            }

            public void run() {
                updateSubcomponentUI();
            }

        }

    }

}
