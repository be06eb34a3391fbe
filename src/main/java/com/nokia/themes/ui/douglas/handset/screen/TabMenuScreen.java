/*
 * Draws a handset screen with a horizontal strip of tab cells, a title in the status zone, rows of
 * sub-item text under the strip and left and right arrows, all driven by the integer current-item
 * property in the screen's property set. The constructor builds the components, one MenuImageSet
 * per main menu item, and listeners on the theme property set for icons, backgrounds, highlights
 * and font colours. Selection changes and per-item icon or background changes go through
 * setSelectedIndex, which fills the cells starting from an index that centres the selection,
 * updates the title and rows, picks the background and fires a screen change. paintScreen then
 * draws the base background, the cells with the tab highlight, the row highlight, the remaining
 * components and finally the arrows, while the nested Info class creates the screen and a list box
 * for editing the current-item property.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.basic.BitmapAnimationComponent;
import com.nokia.themes.ui.basic.ResourceBitmapAnimation;
import com.nokia.themes.ui.basic.ScreenComponent;
import com.nokia.themes.ui.basic.TextComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasScrollBar;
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

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Represents the tab menu screen.
 * <p>
 * This class shows a background image and scrolling navigation.  It
 * also has customizable "cell" images.
 **/

public class TabMenuScreen extends BackgroundScreen
{
    
    /**
     * Keys passed with RES_CLASS to Resources.getString: 0 and 1 give the description and title,
     * 10 to 12 the softkey labels.
     */
    private static final int RES_DESCRIPTION      = 0;
    private static final int RES_SCREEN_TITLE     = 1;
    
    private static final int RES_LEFT_SOFTKEY     = 10;
    private static final int RES_MIDDLE_SOFTKEY   = 11;
    private static final int RES_RIGHT_SOFTKEY    = 12;
    
    /**
     * Resolved once through classForName and cached in tabMenuScreenClass, which BLANK_CELL also
     * reuses.
     */
    private static final Class RES_CLASS = TabMenuScreen.tabMenuScreenClass == null ? (TabMenuScreen.tabMenuScreenClass = classForName("com.nokia.themes.ui.douglas.handset.screen.TabMenuScreen")) : TabMenuScreen.tabMenuScreenClass;
    /**
     * Zero-based index into the handset's main menu items; it is read with a default of 0 and is
     * the property the configurator's list box edits.
     */
    private static final String PROP_ITEM = "tab-current-item";
	
	// Placeholder animation for cells without an image
	private static final ResourceBitmapAnimation BLANK_CELL = new ResourceBitmapAnimation(TabMenuScreen.tabMenuScreenClass == null ? (TabMenuScreen.tabMenuScreenClass = classForName("com.nokia.themes.ui.douglas.handset.screen.TabMenuScreen")) : TabMenuScreen.tabMenuScreenClass, new String[]{""}, 0);
    /**
     * Names of images fetched with getDefaultImage and used as the fallbacks handed to the theme
     * listeners or as the standard background.
     */
    private static final String STD_BACKGROUND_IMG       = "qgn_bg_tab.gif";
    private static final String STD_TAB_HIGHLIGHT_IMG    = "qgn_bg_tab_highlight.png";
    private static final String STD_ROW_HIGHLIGHT_IMG    = "qgn_bg_bordertype_list.png";
    private static final String AI_ARROW_L_IMG           = "qgn_list_ai_arrow_left.png";
    private static final String AI_ARROW_R_IMG           = "qgn_list_ai_arrow_right.png";
    
	private HandsetImage mStdArrowL;
	private HandsetImage mStdArrowR;
	/**
	 * Arrow placement set in the constructor: the left arrow sits at TAB_X, the right at TAB_X2,
	 * both centred on the band starting at TAB_Y with height TAB_H.
	 */
	private int TAB_X, TAB_X2, TAB_Y, TAB_H;
	
	
    public static final HandsetScreenInfo INFO = new Info();

    /**
     * Menu animations keyed by Handset; static, so every screen and configurator for the same
     * handset share one entry, and entries are not removed.
     */
    private static Hashtable gMainMenuHT = new Hashtable(5);
    
    
    /*********************** Data fields **************************************/
    private PropertySet mProperties;
    
    private DouglasStatusZone mStatusZone;

    /**
     * One entry per main menu item, in the order the handset returns them.
     */
    private MenuImageSet[] mImageList;
    /**
     * One slot per visible cell; a slot stays null when there are fewer items than cells.
     */
    private GridCell[] mGridCellList;
    private int mNumCells;

    private HandsetImage mStdBackground;
    /**
     * Tab background for the current selection; null lets getBackgroundImage fall through to the
     * themed main background.
     */
    private HandsetImage mBackground;
	private HandsetImage mTabHighlight;	
	
	private HandsetImage mMainBacground;

    private NokiaLayout.Zone mRowZone;
	private HandsetImage mRowHighlight;
	/**
	 * Top-left of the first row, where the row highlight is painted.
	 */
	private Point mRowLocation;
    /**
     * Row 0 is the highlighted row and is coloured by mTextHLColorListener; the other rows use
     * mTextColorListener.
     */
    private TextComponent[] mSubItems;    
    private ColorListener mTextColorListener;
    private ColorListener mTextHLColorListener;
    
    private Handset mHandset;

	/*************************** Constructors ********************************/
	
    public TabMenuScreen(HandsetView v, PropertySet ps)   
    {
        this (INFO, v, ps);
    }

    protected TabMenuScreen(HandsetScreenInfo info,
                            HandsetView            v,
                            PropertySet            ps)  
    {
        // Steps run in a fixed order: mImageList must exist before the cells read it, the property
        // must be initialised before it is read, and setSelectedIndex runs last because it needs
        // the cells, status zone and rows.
        super(info, v);

        mProperties = ps;
        DouglasLayout layout = (DouglasLayout) v.getLayout();
        HandsetTheme theme = v.getHandsetTheme();
        mHandset = theme.getHandsetDevice();
        PropertySet themeProps = theme.getThemeProperties();
        
        // Set up Softkey and Title
        setLeftSoftKeyText  (RES_CLASS, RES_LEFT_SOFTKEY);
        setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);
        setRightSoftKeyText (RES_CLASS, RES_RIGHT_SOFTKEY);
   
        // Add a title to the top of the screen.
        mStatusZone = new DouglasStatusZone(getGraphicsCategory(), RES_CLASS, RES_SCREEN_TITLE, layout);
        mStatusZone.setStatusText(Resources.getString(RES_CLASS, RES_SCREEN_TITLE));
		addScreenComponent(mStatusZone, layout.getHeaderZ().getX(), layout.getHeaderZ().getY()); 
        ColorListener cl = new ColorListener.Font(mStatusZone);        
        cl.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.HEADER_FONT);

		// scroll bar
		DouglasScrollBar mScrollBar = new DouglasScrollBar(getGraphicsCategory(), 1, 8, 0, 1, layout.getTabMenuScrollZ());
		addScreenComponent(mScrollBar, layout.getTabMenuScrollZ().getX(), layout.getTabMenuScrollZ().getY());				

        addBatteryBar();
        addSignalBar();
        addClock();
        addScreenComponent(v.getIndicatorPanel(), layout.getStatusZ().getX(), layout.getStatusZ().getY());
    
        // The listeners registered here call setSelectedIndex only on later theme changes, after
        // the constructor has built the cells.
        mImageList = createThemeListeners(mHandset, themeProps, theme);
        		
		// Background
		mStdBackground = mHandset.getDefaultImage(STD_BACKGROUND_IMG);
		// Starts as the standard image until setSelectedIndex chooses the selected item's
		// background.
		mBackground = mStdBackground;
		
		//add Arrows
		mStdArrowL = mHandset.getDefaultImage(AI_ARROW_L_IMG);
		mStdArrowR = mHandset.getDefaultImage(AI_ARROW_R_IMG);
		TAB_X = 0;
		TAB_X2 = 228;
		TAB_Y = 48;
		TAB_H = 48;
		
		// Tab Highlight
        HandsetImage stdTabHL = mHandset.getDefaultImage(STD_TAB_HIGHLIGHT_IMG);
        // setImageImpl of this listener stores the themed or standard tab highlight in
        // mTabHighlight, which is painted under the selected cell.
        DefaultHandsetScreen.HighlightChangeListener hlist = new TabHlListener(layout.getTabMenuGridZ(), stdTabHL);
        hlist.initPropertySet(themeProps, "highlight_tab");
        
        // Setup Cells
        mNumCells = layout.getTabMenuZ().getWidth() / layout.getTabMenuGridZ().getWidth();
        mGridCellList = new GridCell[mNumCells];
        int y1 = layout.getTabMenuZ().getY();
        int x1 = layout.getTabMenuZ().getX();
        for (int i = 0; i < mNumCells; i++)
        {
			// Cells beyond the number of menu items stay null and are skipped by setSelectedIndex
			// and the painter.
			if (i < mImageList.length)
			{
				HandsetAnimation ha = mImageList[i].builtin;
				mGridCellList[i] = new GridCell(layout, ha, x1, y1);
			}
			x1 += layout.getTabMenuGridZ().getWidth();
        }
        
        // Setup Rows
        mTextColorListener = new FontListener();        
        mTextHLColorListener = new FontListener();        
        mRowZone = layout.getOneRowZ();
        // Only whole rows fit: a 150 pixel main zone with 30 pixel rows gives 5 rows.
        int subs = layout.getTabMenuMainZ().getHeight() / mRowZone.getHeight();
        mSubItems = new TextComponent[subs];
        // Rows are inset 2 pixels from the main zone's left edge; mRowLocation keeps this same
        // point for the row highlight.
        x1 = layout.getTabMenuMainZ().getX() + 2;
        y1 = layout.getTabMenuMainZ().getY();
        mRowLocation = new Point(x1, y1);
        String font = layout.getFonts().getListChoiceNormalFont();
        for (int i = 0; i < subs; i++)
        {
			TextComponent t = new TextComponent(mRowZone.getWidth(), mRowZone.getHeight(), "");
			t.setFont(font);
			// Row 0 gets the highlight font colour, matching the row highlight painted at
			// mRowLocation and the choice in refreshRows.
			if (i == 0) {
				mTextHLColorListener.addTextComponent(t);
			} else {
				mTextColorListener.addTextComponent(t);
			}
			mSubItems[i] = t;
            addScreenComponent(t, x1, y1);
            y1 += mRowZone.getHeight();
        }
        mTextColorListener.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.MENU_FONT);
        mTextHLColorListener.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.MENU_HL_FONT);
        
        // Row Highlight
        HandsetImage stdRowHL = mHandset.getDefaultImage(STD_ROW_HIGHLIGHT_IMG);
        DefaultHandsetScreen.HighlightChangeListener rowListener = new RowHlListener(mRowZone, stdRowHL);
        rowListener.initPropertySet(themeProps, "highlight_list");

		// Main Background
		HandsetImage stdTabBg = mStdBackground;
		// Stores into mMainBacground, which getBackgroundImage uses only when the selected item
		// has no background of its own.
		MainBackgroundListener mainBgListner = new MainBackgroundListener(layout.getBackgroundZone(), stdTabBg);
		mainBgListner.initPropertySet(themeProps, "background");
		      
        // Defines the current-item property with default 0 before the listener is attached and the
        // value read.
        INFO.initScreenProperties(ps);
        ps.addPropertyChangeListener(PROP_ITEM, new ItemSwitchListener());
        
        setSelectedIndex(ps.getIntValue(PROP_ITEM, 0));
	}


	protected HandsetAnimation[] getMenuItems()
	{
		return getMenuItems(mHandset);
	}

	/**
	 * Builds the grid-sized animations for a handset on first request and caches them in
	 * gMainMenuHT; later calls for the same handset return the cached array.
	 */
	protected static HandsetAnimation[] getMenuItems(Handset h)
	{
		Object o = gMainMenuHT.get(h);
		if (o == null)
		{
			DouglasLayout l = (DouglasLayout) h.getLayout();
			int wd = l.getTabMenuGridZ().getWidth();
			int ht = l.getTabMenuGridZ().getHeight();
			HandsetAnimation[] list = MenuList.createMenuImages(h, MenuList.TYPE_LIST_AS_GRID, wd, ht);
			gMainMenuHT.put(h, list);
			return list;
		} else {
			return (HandsetAnimation[]) o;
		}
	}

	/**
	 * Precedence is the selected item's background, then the themed main background, then the
	 * standard image.
	 */
	protected HandsetImage getBackgroundImage() {
		if (mBackground != null) {
			return mBackground;
	    }
        if (mMainBacground != null) {
        	return mMainBacground;
    	}
		return mStdBackground; 
    }

    /**
     * HandsetImage.NONE is stored as null so getBackgroundImage falls through to the next choice.
     */
    private void setTabBackgroundImage(HandsetImage img) {
		if (img == HandsetImage.NONE) {
			img = null;
		}
		mBackground = img;
	}	

	/**
	 * For each main menu item, builds the builtin animation at cell size and a MenuImageSet, then
	 * listens on two theme properties: the TYPE_ABKG one supplies a background scaled to the
	 * screen size, the TYPE_LIST one an icon scaled to the cell. Each value is applied once right
	 * away, and each listener reapplies the current selection so the change shows.
	 */
	private MenuImageSet[] createThemeListeners(Handset h, PropertySet themePs, HandsetTheme theme)
	{
		MenuList.Item[] items = h.getMainMenuItems();		
		String suffix = h.getMainMenuItemSuffix();
		DouglasLayout l = h.getLayout();
		int wd = l.getTabMenuGridZ().getWidth();
		int ht = l.getTabMenuGridZ().getHeight();
		
		MenuImageSet[] set = new MenuImageSet[items.length];
		for (int i = 0; i < items.length; i++)
		{
			final MenuList.Item item = items[i];
			final HandsetAnimation builtin = MenuList.createImage(h, MenuList.TYPE_LIST_AS_GRID, item, suffix, wd, ht);
			final MenuImageSet menuSet = new MenuImageSet(item, builtin);
			
			final String bkgProp = item.getPropertyName(MenuList.TYPE_ABKG);
		
			themePs.addPropertyChangeListener(bkgProp, new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent ev) 
				{
					menuSet.setBackground(theme, bkgProp, getWidth(), getHeight());
					setSelectedIndex(mProperties.getIntValue(PROP_ITEM, 0));
				}
			});
			menuSet.setBackground(theme, bkgProp, getWidth(), getHeight());
			
			final String stdProp = item.getPropertyName(MenuList.TYPE_LIST);
		
			themePs.addPropertyChangeListener(stdProp, new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent ev) 
				{
					menuSet.setIcon(theme, stdProp, wd, ht);
					setSelectedIndex(mProperties.getIntValue(PROP_ITEM, 0));
				}
			});
			menuSet.setIcon(theme, stdProp, wd, ht);
			set[i] = menuSet;
		}
		return set;	
	}

    /**
     * Example with 5 cells and 8 items, index 1: getFirstImageIndex gives 7, so the cells show
     * items 7, 0, 1, 2, 3 with the selection in the middle cell. The finally block fires a repaint
     * of the whole screen even if filling the cells throws.
     */
    private void setSelectedIndex(int index) 
    {
	try  {
            // Stays the standard image if the loop never reaches the selected index.
            HandsetImage background = mStdBackground;

            int imgIndex = getFirstImageIndex(index);
            for (int i = 0; i < mGridCellList.length; i++)
            {
			HandsetAnimation ha = null;
                GridCell cell = mGridCellList[i];
		// Wraps past the last item back to item 0, so the strip cycles through the menu.
		if (imgIndex >= mImageList.length)
		{
			imgIndex = 0;
		}
                MenuImageSet set = mImageList[imgIndex];
                    
		ha = set.builtin;
                HandsetImage themeIcon = set.icon;
		
           	// Title, rows and background are updated before the null-cell check, so they follow
           	// the selection even when its slot has no cell.
           	if (imgIndex == index) {
                	background = set.background;
			mStatusZone.setStatusText(ha.getLabel());
			updateSubItems(set.item);
			}
                    
			// A null cell still advances imgIndex so the following cells keep their place in the
			// sequence.
			if (cell == null) { imgIndex++; continue; }
			cell.setSelected(imgIndex == index);
			
		// A themed icon takes priority; without one the cell shows the builtin animation.
		if (themeIcon != null)
		{
			cell.setImage(themeIcon);
		} else {
			cell.setAnimation(ha, imgIndex == index);
		}
                cell.setVisible(true);
			
		imgIndex++;
            }
		
            setTabBackgroundImage(background);
        } finally {
            fireScreenChanged(0, 0, getWidth(), getHeight());
        }
		
    }

    /**
     * Returns the item index for the leftmost cell so the selection lands in the middle cell: with
     * 5 cells, index 3 gives 1, and index 0 with 8 items gives -2 + 8 = 6.
     */
    private int getFirstImageIndex(int  i)
    {
        int ctr = mNumCells / 2;
        int first = i - ctr;
        if (first < 0)
		{
			first += mImageList.length;  
        }
        
        return first;
    }

    /**
     * Rows beyond the item's sub-item list are cleared; sub-items beyond the number of rows are
     * not shown.
     */
    private void updateSubItems(MenuList.Item item)
    {
        String[] selList = item.getSubItems();
        for (int i = 0; i < mSubItems.length; i++)
        {
			if (i >= selList.length)
			{
				mSubItems[i].setText("");
            } else {
	    	    mSubItems[i].setText(selList[i]);
            }
        }
    }

    /**
     * Pushes both current colours to every row, keeping row 0 on the highlight colour whichever
     * listener fired.
     */
    private void refreshRows()
    {
        for (int i = 0; i < mSubItems.length; i++)
        {      
			Color c = i == 0 ? mTextHLColorListener.getCurrentColor() : mTextColorListener.getCurrentColor();
			mSubItems[i].setTextColorDirect(c);
		}
    }

	/**
	 * For each cell, paints the tab highlight under a selected cell, then either the animation
	 * component or the static image, centred when smaller: a 40 pixel image in a 48 pixel cell is
	 * shifted by 4. The row highlight is painted last at the first row.
	 */
	private void paintGridCellImages(Graphics2D g, int x, int y)
	{
		for (int i = 0; i < mGridCellList.length; i++)
		{
			GridCell cell = mGridCellList[i];
			if (cell != null)
			{
				if (cell.isSelected())
				{
					mTabHighlight.paintImage(g, x + cell.getX(), y + cell.getY(), true);
				}
				
				HandsetImage image = cell.getImage();
				if (image == null)
				{
					paintComponent(g, cell.getScreenComponent(), x, y);
				} else {
					int x1 = x + cell.getX();
					int y1 = y + cell.getY();
					if (image.getWidth() < cell.getWidth()) 
					{
						x1 += (cell.getWidth() - image.getWidth()) / 2;
					}
					if (image.getHeight() < cell.getHeight())
					{
						y1 += (cell.getHeight() - image.getHeight()) / 2;
					}
					image.paintImage(g, x1, y1, !cell.isSelected()); 
				}
			}
		}
		
		mRowHighlight.paintImage(g, x + (int) mRowLocation.getX(), y + (int) mRowLocation.getY(), true);

	}

	/**
	 * Cells are painted after the base background so they sit above it, and the arrows last so
	 * nothing covers them.
	 */
	public void paintScreen(Graphics2D g, int x, int y)
	{
		super.paintScreen(g, x, y);
		
		paintGridCellImages(g, x, y);
			
		paintComponents(g, x, y, false); 
		// paintArrows uses coordinates relative to the screen, so the origin is moved to x, y and
		// restored afterwards.
		g.translate(x, y);
		paintArrows(g);
		g.translate(-x, -y);
	}

	private void paintArrows(Graphics2D g)
	{
		// Centres the arrow on the tab band: with TAB_Y 48 and TAB_H 48 and a 16 pixel arrow, a_y
		// is 48 + 24 - 8 = 64.
		int a_y = TAB_Y + TAB_H / 2 - mStdArrowL.getHeight() / 2;
		mStdArrowL.paintImage(g, TAB_X, a_y, true);
		mStdArrowR.paintImage(g, TAB_X2, a_y, true);
	}

	public PropertySet getProperties()
	{
		return mProperties;
	}
	

    /**
     * One slot in the tab strip; its animation component is added to the screen at construction,
     * and mIsImage chooses whether the painter uses that component or a scaled static image.
     */
    private class GridCell
    {
        private BitmapAnimationComponent mAnimation;		
		private HandsetImage mImage;
		/**
		 * Last source image passed to setImage, compared by identity so the scaled copy is rebuilt
		 * only when a different image arrives.
		 */
		private HandsetImage mImageCloned = null;
        private boolean mIsSelected;
        private boolean visible = false;
        private boolean mIsImage = false;
        private int mX, mY, mWidth, mHeight;
        private final int GAP = 0;
        
        GridCell(DouglasLayout lt, HandsetAnimation image, int x, int y)
        {
            mX = x;
            mY = y;
            mWidth = lt.getTabMenuGridZ().getWidth();
            mHeight = lt.getTabMenuGridZ().getHeight();   
            int transparent = 255;
            if (image == null)
            {
                // A cell without an animation shows the BLANK_CELL placeholder.
                mAnimation = new BitmapAnimationComponent(mWidth-GAP, mHeight-GAP, BLANK_CELL);
            } else {
                mAnimation = new BitmapAnimationComponent(mWidth-GAP, mHeight-GAP, image);
            }
            mAnimation.setTransparentPixel(transparent);  
            addScreenComponent(mAnimation, mX + GAP, mY + GAP);
        }        

        int getY()
        { 
            return mY + GAP;
        }

        int getX()
        {
            return mX + GAP;
        }

        int getWidth()
        {
            return mWidth-GAP;
        }  

        int getHeight()
        {
            return mHeight-GAP;
        }
        
        void setVisible(boolean visible)
        {
            if (this.visible != visible)
            {
                this.visible = visible;
            } 
        }
        
        void setSelected(boolean selected)
        {
            if (mIsSelected != selected)
            {
                mIsSelected = selected;
            }
        }
        
        public boolean isSelected()
        {
            return mIsSelected; 
        }
        
        /**
         * Switches the cell back to animation mode and makes the component visible again.
         */
        void setAnimation(HandsetAnimation img, boolean start)
        {
	    mAnimation.setAnimation(img);
            mAnimation.setVisible(true);
            mIsImage = false;
        }
        
        /**
         * Hides the animation component and keeps a copy of the image scaled to the component's
         * size.
         */
        void setImage(HandsetImage hi)
        {
			if (mImageCloned != hi)
			{
				mImageCloned = hi;
				mImage = hi.getImageScaledToFit(mAnimation.getWidth(), mAnimation.getHeight(), false);
			}
			mAnimation.setVisible(false);
			mIsImage = true;		
        }
        
        /**
         * Null tells paintGridCellImages to paint the animation component instead.
         */
        public HandsetImage getImage()
        {
			if (!mIsImage) {
				return null;
			} else {
				return mImage;
			}
        }
        
        public ScreenComponent getScreenComponent()
        {
			return mAnimation;
        }

    }

    /**
     * Factory and metadata for this screen type, exposed as INFO: it creates screens, supplies the
     * description and defines the current-item property.
     */
    protected static class Info implements HandsetScreenInfo
    {

        public HandsetScreen createScreen(HandsetView view, PropertySet ps)
        {
            return new TabMenuScreen(view, ps);
        }

        public String getDescription()
        {
            return Resources.getString(RES_CLASS, RES_DESCRIPTION);
        }
        
        public void initScreenProperties(PropertySet ps)
        {
            PropUtils.makeIntProperty(ps, PROP_ITEM, 0);
        }
 
        public JComponent createScreenConfigurator(ThemeDevice dev, 
                                                   PropertySet ps,
                                                   String propertyPrefix)
        {
            Handset handset = (Handset) dev;
            // Uses the static getMenuItems, so the configurator shares the cached animations for
            // the handset, and works on the property set scoped by propertyPrefix.
            return new Configurator(TabMenuScreen.getMenuItems(handset), ps.createPropertySet(propertyPrefix));
        }
        
        /**
         * Scroll pane holding a list box bound to the current-item property: labels come from the
         * menu animations and values are Integer indexes, so choosing a row stores that item's
         * index.
         */
        private static class Configurator extends JScrollPane implements Runnable
        {
            private JComponent _list;

            Configurator(HandsetAnimation[] menuItems, PropertySet screenProps)
            {
                if (menuItems == null)
                {
                     // A null array is treated as an empty menu so the loop below runs zero times.
                     menuItems = new HandsetBitmapAnimation[0];
                }

                int  n    = menuItems.length;
                Property p    = screenProps.getProperty(PROP_ITEM);

                Object[] labels = new String[n];
                Object[] values = new Integer[n];
                for (int i = 0; i < n; i++)
                {
                    labels[i] = menuItems[i].getLabel();
                    values[i] = new Integer(i);
                }

                _list = PropertyEditors.createListBox(p, labels, values);
                setViewportView(_list);
                setBorder(HandsetUtils.NULL_BORDER);

                updateSubcomponentUI();
            }

            private void updateSubcomponentUI()
            {
                _list.setBackground(UIManager.getColor("Panel.background"));
            }

            /**
             * JScrollPane's constructor calls updateUI before _list is assigned, hence the null
             * check; the re-colouring is queued with invokeLater so it runs via run after the
             * look-and-feel update finishes.
             */
            public void updateUI()
            {
                super.updateUI();

                if (_list != null)
                    SwingUtilities.invokeLater(this);
            }

            public void run()
            {
                updateSubcomponentUI();
            }

        } // Configurator

    } // Info

    /**
     * Stores the themed or standard row highlight in mRowHighlight, painted at the first row.
     */
    public class RowHlListener extends DefaultHandsetScreen.HighlightChangeListener
    {
        public RowHlListener(NokiaLayout.Zone zone, HandsetImage standard)
        {
            super(zone, standard);
        }
        
        public void setImageImpl(HandsetImage img)
        {
            mRowHighlight = img;
        }
    }
    
    /**
     * Stores the themed or standard tab highlight in mTabHighlight, painted under the selected
     * cell.
     */
    public class TabHlListener extends DefaultHandsetScreen.HighlightChangeListener
    {
        public TabHlListener(NokiaLayout.Zone zone, HandsetImage standard)
        {
            super(zone, standard);
        }
        
        public void setImageImpl(HandsetImage img)
        {
            mTabHighlight = img;
        }
    }

	/**
	 * Expects an Integer as the new value and redraws the strip around that index.
	 */
	private class ItemSwitchListener implements PropertyChangeListener
	{
        public void propertyChange(PropertyChangeEvent e)
        {
            setSelectedIndex(((Integer)e.getNewValue()).intValue());
        }
	}

    /**
     * Stores the themed main background in mMainBacground, the second choice in
     * getBackgroundImage.
     */
    private class MainBackgroundListener extends DefaultHandsetScreen.HighlightChangeListener
    {
        protected MainBackgroundListener(NokiaLayout.Zone zone,	HandsetImage standard)
        {
            super(zone, standard);
        }
	
	protected void setImageImpl(HandsetImage img)
	{
	    mMainBacground = img;
	}	
    }
    
    /**
     * After the base class handles the colour change, refreshRows pushes the current colours
     * directly to the row components.
     */
    private class FontListener extends ColorListener.Font
    {
        public FontListener()
        {          
        }
        
        public void propertyChange(PropertyChangeEvent ev)
        {
	    super.propertyChange(ev);
	    refreshRows();
	}
    }

    /**
     * Per-item images: builtin is fixed at creation, while icon and background are replaced by the
     * theme listeners, with null meaning the theme supplies none.
     */
    private static class MenuImageSet
    {
	    final MenuList.Item       item;
	    final HandsetAnimation builtin;
	    private HandsetImage      icon       = null;
	    private HandsetImage      background = null;
        HandsetImage       highlight  = null;

	    public MenuImageSet(MenuList.Item item, HandsetAnimation builtin)
	    {
		this.item    = item;
		this.builtin = builtin;
	    }

	    /**
	     * HandsetImage.NONE or null clears the background; otherwise it is scaled to the given
	     * width and height.
	     */
	    public void setBackground(HandsetTheme theme, String bkgProp, int w, int h)
	    {
		HandsetImage bkg = theme.getMenuIconImage(bkgProp);
		if (bkg == HandsetImage.NONE || bkg == null)
		{
		    background = null;
		} else {
		    background = bkg.getImageScaledToFit(w, h, true);
		}
	    }
	
	    /**
	     * Same as setBackground but for the cell icon, scaled with the opposite flag.
	     */
	    public void setIcon(HandsetTheme theme, String iconProp, int w, int h)
	    {
		HandsetImage curIcon = theme.getMenuIconImage(iconProp);
		if (curIcon == HandsetImage.NONE || curIcon == null)
		{
		    icon = null;
		} else {
		    icon = curIcon.getImageScaledToFit(w, h, false);
		}
	    }
	
	    public HandsetImage getBackground()
	    {
		return background;
	    }

	    public HandsetImage getIcon()
	    {
		return icon;
	    }
	}

    /**
     * Cache for the Class object used by RES_CLASS and BLANK_CELL.
     */
    static Class tabMenuScreenClass;
    /**
     * A missing class becomes a NoClassDefFoundError, and any Throwable is rethrown unchecked
     * through throwsUnchecked.
     */
    static Class classForName(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable t) {
            throw throwsUnchecked(t);
        }
    }
    /**
     * The cast to T is erased at run time, so the original Throwable is thrown unchanged without a
     * checked throws clause; the return type only lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException throwsUnchecked(Throwable thrown) throws T 
    {
        throw (T) thrown;
    }
}
