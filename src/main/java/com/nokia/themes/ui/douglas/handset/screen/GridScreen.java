/*
 * Builds and drives a handset main-menu grid screen: a fixed set of cells sized from the layout
 * shows a scrolling window of menu items, with the selected cell drawn over a highlight image or a
 * solid colour. The constructor wires property-change listeners on the theme and screen property
 * sets. Item, icon and selection changes go through setSelectedIndex, background changes through
 * setGridBackground, and font-colour and highlight-type changes through refreshColors. Painting
 * draws the background, then the highlight behind the selected cell, then the cell components.
 * Info and InfoNoLabel create labelled or unlabelled screens and a Swing configurator for the item
 * and highlight-type properties.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.basic.BitmapAnimationComponent;
import com.nokia.themes.ui.basic.ResourceBitmapAnimation;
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

public class GridScreen extends BackgroundScreen {	
	
	/**
	 * Resource indices read through RES_CLASS: 0 and 1 for description and title, 10 to 12 for the
	 * soft keys, 13 for the configurator's highlight-type label.
	 */
	private static final int RES_DESCRIPTION = 0;
	private static final int RES_SCREEN_TITLE = 1;

	private static final int RES_LEFT_SOFTKEY = 10;
	private static final int RES_MIDDLE_SOFTKEY = 11;
	private static final int RES_RIGHT_SOFTKEY = 12;
	
	private static final int RES_HL_TYPE_LABEL = 13;
	
	private static final Class RES_CLASS = GridScreen.class;
	
	
	/**
	 * Screen property keys: the selected item index, and the highlight type, whose int value
	 * indexes GRID_HL_TYPES.
	 */
	private static final String PROP_ITEM = "current-item";
	private static final String PROP_GRID_HL_TYPE = "grid-hl-type";

	/**
	 * Fallback animation for a GridCell built with a null image.
	 */
	private static final ResourceBitmapAnimation BLANK_CELL = new ResourceBitmapAnimation(GridScreen.class, new String[] { "" }, 0);

	/**
	 * TOP_MARGIN is added below the main zone's top, while LEFT_MARGIN is the absolute x of the
	 * first column.
	 */
	private final static int TOP_MARGIN = 2;
	private final static int LEFT_MARGIN = 2;

	private static Color DEFAULT_TEXT_COLOR = Color.white;
	
	private final static String STD_D6_BG_IMG = "qgn_bg_mainmenu.gif"; 
	private HandsetImage mD6StdBg;
	/**
	 * True for DouglasSix layouts; setSelectedIndex then never uses the theme's selected-image
	 * variant.
	 */
	private boolean D6 = false;

	private final static String STD_HIGHLIGHT_IMG = "qgn_bg_bordertype_grid.png";

	public static final HandsetScreenInfo INFO = new Info();
	public static final HandsetScreenInfo INFO_NO_LABEL = new InfoNoLabel();


	// Cache of the built-in menu images, one array per handset.
	private static Hashtable gMainMenuHT = new Hashtable(5);

	private static final String[] GRID_HL_TYPES = {"Image", "Color"};
	private static final int GRID_HL_TYPE_IMAGE = 0;
	private static final int GRID_HL_TYPE_COLOR = 1;



	private PropertySet mProperties;
	private DouglasStatusZone mStatusZone;
	private DouglasScrollBar scrollBar;
	/**
	 * One MenuImageSet per handset main-menu item, in item order; mFirstIndex is the item shown in
	 * cell 0.
	 */
	private MenuImageSet[] mMenuItemList;
	private GridCell mGridCellList[];
	private int mNumRows;
	private int mNumCols;
	private boolean mIsLabelled;
	private int mFirstIndex;
	private Handset mHandset;
	
	
	private ColorListener mTextColorListener;
	
	private ColorListener mHighlightFontColorListener;
	
	private ColorListener mHighlightColorListener;
	private HandsetImage mHighlightImg;
	private TextComponent mHighlightSolid;
	/**
	 * True paints mHighlightImg behind the selected cell, false paints the solid mHighlightSolid.
	 */
	private boolean mIsHLImage = true;

	HandsetImage mGridBackground = null;
	
	public GridScreen(HandsetView v, PropertySet ps, boolean isLabelled) {
		this(INFO, v, ps, isLabelled);
	}

	/**
	 * Order matters: mProperties must be set before createThemeListeners, whose listeners read it,
	 * and every field must be ready before the final setSelectedIndex fills the cells.
	 */
	protected GridScreen(HandsetScreenInfo info, HandsetView v, PropertySet ps, boolean isLabelled) {
		super(info, v);
		mProperties = ps;
		mIsLabelled = isLabelled;

		DouglasLayout layout = v.getLayout();
		mHandset = v.getHandsetTheme().getHandsetDevice();
		
		PropertySet themeProps = v.getHandsetTheme().getThemeProperties();
		
		setLeftSoftKeyText(RES_CLASS, RES_LEFT_SOFTKEY);
		setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);
		setRightSoftKeyText(RES_CLASS, RES_RIGHT_SOFTKEY);

		// Five and Eight layouts get battery, signal, clock and the indicator panel; Six gets the
		// standard grid background instead.
		if ((layout instanceof DouglasLayout.DouglasFive) || (layout instanceof DouglasLayout.DouglasEight)) {
			addBatteryBar();
			addSignalBar();
			addClock();
		}
		
		// Add status bar
		mStatusZone = new DouglasStatusZone(getGraphicsCategory(), RES_CLASS, RES_SCREEN_TITLE, layout);
		addScreenComponent(mStatusZone, layout.getHeaderZ().getX(), layout.getHeaderZ().getY());
		
		// cl is reused; each status-zone, clock and scroll-number listener is bound to a theme
		// font-colour key on creation and the reference is not kept.
		ColorListener cl = new ColorListener.Font(mStatusZone);
		cl.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.HEADER_FONT);
		cl = new ColorListener.Font(getClock());
		cl.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.STATUS_FONT);

		if (layout instanceof DouglasLayout.DouglasSix) {
			// Background image
			mD6StdBg = mHandset.getDefaultImage(STD_D6_BG_IMG);
			
			mGridBackground = mD6StdBg;
			D6 = true;
		}		

		// Add scroll numbers
		DouglasScrollNumber scrollNum = new DouglasScrollNumber(
				mStatusZone, layout.getHeaderZ().getX(), layout.getHeaderZ().getY());
		scrollNum.setNumber(1);
		addScreenComponent(scrollNum, mStatusZone.getScrollNumX(), mStatusZone.getScrollNumY());

		
		cl = new ColorListener.Font(scrollNum);
		cl.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.STATUS_FONT);

		if ((layout instanceof DouglasLayout.DouglasFive) || (layout instanceof DouglasLayout.DouglasEight)) {
			addScreenComponent(v.getIndicatorPanel(),
					layout.getStatusZ().getX(), layout.getStatusZ().getY());
		}

		// Add icons
		mMenuItemList = createThemeListeners(mHandset, v.getHandsetTheme());
		
		// White and black are the defaults for normal and highlighted cell text; FontListener also
		// recolours every cell on a change.
		mTextColorListener = new FontListener(Color.white);
		mHighlightFontColorListener = new FontListener(Color.black);
		mTextColorListener.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.GRID_FONT);
		mHighlightFontColorListener.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.GRID_HL_FONT);
				
		HandsetImage stdHighlight = mHandset.getDefaultImage(STD_HIGHLIGHT_IMG);
		DefaultHandsetScreen.HighlightChangeListener hlist = new GridHighlightListener(
				layout.getMainMenuGridZ(), stdHighlight);
		// The resolved highlight image reaches mHighlightImg through
		// GridHighlightListener.setImageImpl.
		hlist.initPropertySet(themeProps, "highlight_grid");
		// Add scroll bar
		scrollBar = new DouglasScrollBar(
				getGraphicsCategory(), 1, mMenuItemList.length, 0, 1, layout);
		addScreenComponent(scrollBar, layout.getMenuScrollZ().getX(), layout.getMenuScrollZ().getY());

		// Create Grid
		final int cellHt = layout.getMainMenuGridZ().getHeight();
		final int cellWd = layout.getMainMenuGridZ().getWidth();
		// Rows and columns are how many grid-zone cells fit the list zone by integer division,
		// e.g. a 176x208 zone with 58x69 cells gives 3 columns and 3 rows.
		mNumRows = layout.getListMainZ().getHeight()/ cellHt;
		mNumCols = layout.getListMainZ().getWidth() / layout.getMainMenuGridZ().getWidth();
		// For this screen, we need at least one row/col.
		if (mNumRows < 1) {
			mNumRows = 1;
		}
		if (mNumCols < 1) {
			mNumCols = 1;
		}
		int gridCellCount = mNumRows * mNumCols;
		// Capping at the item count means, e.g., 9 slots and 7 items give 7 cells and the window
		// never scrolls.
		if (gridCellCount > mMenuItemList.length) {
			gridCellCount = mMenuItemList.length;
		}
		
		mGridCellList = new GridCell[gridCellCount];
		int y = layout.getMainZ().getY() + TOP_MARGIN;

		int index =0;
		for (int i = 0; i < mNumRows; i++) {
			int x = LEFT_MARGIN;
			for (int j = 0; j < mNumCols; j++) {
				// The guard also keeps index inside mGridCellList, since its length is the smaller
				// of slot count and item count.
				if (index < mMenuItemList.length) {
					final HandsetAnimation ha = mMenuItemList[index].builtin;
					mGridCellList[index] = new GridCell(layout, 
							ha, x, y, isLabelled);
				}
				x += layout.getMainMenuGridZ().getWidth();
				index++;
			}
			y += cellHt;
		}
		
		mFirstIndex = 0;
		// Initial background from the theme; later changes arrive through
		// GridBackgroundChangeListener.
		setGridBackground((HandsetImage) themeProps.getValue(HandsetTheme.TE_BACKGROUND_GRID.getPropertyName()));
		themeProps.addPropertyChangeListener(
				HandsetTheme.TE_BACKGROUND_GRID.getPropertyName(), new GridBackgroundChangeListener());
		
		
		// A cell-sized component whose background colour follows the GRID_HL theme colour, used as
		// the solid highlight.
		mHighlightSolid = new TextComponent(cellWd, cellHt);
		mHighlightColorListener = new ColorListener.Background(mHighlightSolid);
		mHighlightColorListener.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.GRID_HL);
		
		// Creates both screen properties with defaults, so the listeners and the reads below
		// always find them.
		INFO.initScreenProperties(ps);
		ps.addPropertyChangeListener(PROP_ITEM, new ItemSwitchListener());
		ps.addPropertyChangeListener(PROP_GRID_HL_TYPE, new HLTypeSwitchListener());
		mIsHLImage = (ps.getIntValue(PROP_GRID_HL_TYPE, GRID_HL_TYPE_IMAGE) == GRID_HL_TYPE_IMAGE);
		// Registered for every theme property; MenuIconChangeListener acts only on names starting
		// with "menu-".
		themeProps.addPropertyChangeListener(new MenuIconChangeListener());
		
		// First fill of the cells, run last because it uses the cells, listeners, status zone and
		// scroll bar.
		setSelectedIndex(ps.getIntValue(PROP_ITEM, 0));
	}

	// This array is spaced just like the grid being displayed
	private MenuImageSet[] createThemeListeners(Handset h, HandsetTheme theme) {
		// For each menu item, builds the builtin image at image-zone size, then registers two
		// theme listeners (animated and grid icon properties) that rescale the theme image to cell
		// width by graphic height and redraw the current selection.
		PropertySet themePs = theme.getThemeProperties();

		final MenuList.Item[] items = h.getMainMenuItems();
		final String suffix = h.getMainMenuItemSuffix();
		final DouglasLayout l = h.getLayout();
		final int wd = l.getMainMenuGridZ().getWidth();
		// Graphic height is the cell height minus the text zone, e.g. 69 minus 15 gives 54.
		final int graphicHt = l.getMainMenuGridZ().getHeight() - l.getMenuGridTextZ().getHeight();
		final int img_w = l.getMenuGridImgZ().getWidth();
		final int img_h = l.getMenuGridImgZ().getHeight();
		MenuImageSet[] set = new MenuImageSet[items.length];
		for (int i = 0; i < items.length; i++) {
			final MenuList.Item item = items[i];
			HandsetAnimation builtin = MenuList.createImage(h, MenuList.TYPE_LIST_AS_GRID, item, suffix, img_w, img_h);
			final MenuImageSet menuSet = new MenuImageSet(item, builtin);
			
			String animProp = item.getPropertyName(MenuList.TYPE_ANIM);
			PropertyChangeListener listener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent ev) {
					menuSet.setHighlight(theme, animProp, wd, graphicHt);
					// Re-applies the stored selection so the changed image is shown at once.
					setSelectedIndex(mProperties.getIntValue(PROP_ITEM, 0));
				}
			};
			themePs.addPropertyChangeListener(animProp, listener);
			// Called once directly so the set starts with the current theme value rather than
			// waiting for a change.
			menuSet.setHighlight(theme, animProp, wd, graphicHt);
			
			String stdProp = item.getPropertyName(MenuList.TYPE_GRID);
			listener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent ev) {
					menuSet.setIcon(theme, stdProp, wd, graphicHt);
					setSelectedIndex(mProperties.getIntValue(PROP_ITEM, 0));
				}
			};
			themePs.addPropertyChangeListener(stdProp, listener);
			menuSet.setIcon(theme, stdProp, wd, graphicHt);
			set[i] = menuSet;
		}
		return set;
	}
	
	protected HandsetAnimation[] getMenuItems() {
		return getMenuItems(mHandset);
	}
	
	private static HandsetAnimation[] getMenuItems(Handset hs) {
		// Cache keyed by Handset and shared by all screens: grid images are built at image-zone
		// size on first request and reused afterwards.
		Object o = gMainMenuHT.get(hs);
		if (o == null) {
			DouglasLayout l = hs.getLayout();
			int wd = l.getMenuGridImgZ().getWidth();
			int ht = l.getMenuGridImgZ().getHeight();
			HandsetAnimation[] list = MenuList.createMenuImages(hs, MenuList.TYPE_GRID, wd, ht);
			gMainMenuHT.put(hs, list);
			return list;
		}
		return (HandsetAnimation[]) o;
	}

	/**
	 * Moves the window so the index is visible, then fills cell i with item mFirstIndex + i; a
	 * non-null theme image replaces the builtin one. The status number and scroll bar follow the
	 * selection, and the finally block fires a full-screen change even if an exception escapes.
	 */
	private void setSelectedIndex(int index) {
		try {
			index = adjustFirstIndex(index);
			for (int i = 0; i < mGridCellList.length; i++) {
				boolean isBlank = false;
				final int imgIndex = mFirstIndex + i;
				GridCell cell = mGridCellList[i];
				HandsetAnimation menuIcon = null;
				HandsetAnimation themeIcon = null;
				String txt = "";
				// Past the list end a cell gets the blank animation and empty text, e.g. 7 items,
				// 6 cells and mFirstIndex 3 leave the last two cells blank.
				if (imgIndex >= mMenuItemList.length) {
					menuIcon = HandsetBitmapAnimation.BLANK_ANIMATION;
					isBlank = true;
				} else {
					MenuImageSet set = mMenuItemList[imgIndex];
					menuIcon = set.builtin;
					if (D6) {
						themeIcon = set.getIcon();
					} else {
						themeIcon = (imgIndex == index) ? set.getSelectedImage() : set.getIcon();
					}
					// The label always comes from the builtin image, even when a theme image is
					// shown.
					txt = menuIcon.getLabel();
				}
				cell.setText(txt);
				if (themeIcon != null && !isBlank) {
					menuIcon = themeIcon;
				}
				cell.setAnimation(menuIcon, imgIndex == index);
				cell.setSelected(imgIndex == index);
				cell.setVisible(true);
				// Without cell labels, the selected item's text appears in the status zone
				// instead.
				if (!mIsLabelled && (imgIndex == index)) {
					mStatusZone.setStatusText(txt);
				}
			}
			mStatusZone.setStatusNumber(index + 1);
			scrollBar.setPosition(index + 1);
		} finally {
			fireScreenChanged(0, 0, getWidth(), getHeight());
		}
	}
	
	private void refreshColors() {
		for (int i = 0; i < mGridCellList.length; i++) {
			mGridCellList[i].setColors();
		}
	}
	
	
	/**
	 * Scrolls the window by whole rows so sel falls inside it; a negative sel returns 0 and leaves
	 * mFirstIndex alone. Example with 3 columns and 2 rows: sel 7 from first 0 gives row 7/3 - 2 +
	 * 1 = 1, so first becomes 3 and items 3 to 8 show. Going back to sel 2 gives row 0 and first
	 * 0.
	 */
	private int adjustFirstIndex(int sel) {
		if (sel < 0) {
			return 0;
		}
		if (sel < mFirstIndex) {
			// Scroll up
			final int row = sel / mNumCols;
			mFirstIndex = row * mNumCols;
		} else if (sel >= mFirstIndex + mGridCellList.length) {
			final int row = (sel / mNumCols) - mNumRows + 1;
			mFirstIndex = row * mNumCols;
		} 
		return sel;
	}
	
	/**
	 * Runs before the components are painted, so the highlight lies under the icon and text; cell
	 * coordinates already include the GAP inset.
	 */
	private void paintGridHighlight(Graphics2D g, int x, int y) {
		for (int i = 0; i < mGridCellList.length; i++) {
			GridCell cell = mGridCellList[i];
			if (cell != null) {
				int x1 = x + cell.getX();
				int y1 = y + cell.getY();
				if (cell.isSelected()) {
					if (mIsHLImage) {
						mHighlightImg.paintImage(g, x1, y1, true);
					} else {
						mHighlightSolid.paintDirect(g, x1, y1);
					}
				}
			}
		}
	}
	
	/**
	 * With no grid background, the handset's default background is used.
	 */
	protected HandsetImage getBackgroundImage() {
		if (mGridBackground != null) {
			return mGridBackground;
		}
		return mHandset.getDefaultBackgroundImage();
	}

	/**
	 * Background first, highlight next, components last so they draw over the highlight.
	 */
	public void paintScreen(Graphics2D g, int x, int y) {
		super.paintScreen(g, x, y);
		paintGridHighlight(g, x, y);
		super.paintComponents(g, x, y, false);
	}


	public PropertySet getProperties() {
		return mProperties;
	}
	
	/**
	 * A theme image is scaled to the screen size. NONE or null falls back to the DouglasSix
	 * standard image, else null, which makes getBackgroundImage use the handset default.
	 */
	private void setGridBackground(HandsetImage img) {
		if (img != null && img != HandsetImage.NONE) {
			mGridBackground = img.getImageScaledToFit(getWidth(), getHeight(), true);
		} else if (mD6StdBg != null) {
			mGridBackground = mD6StdBg;
		} else {
			mGridBackground = null;
		}
		fireScreenChanged(0, 0, getWidth(), getHeight());
	}


	/**
	 * Inherits description, properties and configurator from Info; only the created screen is
	 * unlabelled.
	 */
	protected static class InfoNoLabel extends Info {		
		public HandsetScreen createScreen(HandsetView view, PropertySet ps) {
			return new GridScreen(view, ps, false);
		}
	}

	protected static class Info implements HandsetScreenInfo {		
		public HandsetScreen createScreen(HandsetView view, PropertySet ps) {
			return new GridScreen(view, ps, true);
		}
		
		public String getDescription() {
			return Resources.getString(RES_CLASS, RES_DESCRIPTION);
		}
		
		public void initScreenProperties(PropertySet ps) {
			PropUtils.makeIntProperty(ps, PROP_ITEM, 0);
			PropUtils.makeIntProperty(ps, PROP_GRID_HL_TYPE, GRID_HL_TYPE_IMAGE);	
		}
		
		/**
		 * The configurator lists labels of the cached builtin grid images and edits the
		 * sub-property set named by scr.
		 */
		public JComponent createScreenConfigurator(ThemeDevice dev, PropertySet ps, String scr) {
			Handset handset = (Handset) dev;
			return new Configurator(getMenuItems(handset), ps.createPropertySet(scr));
		}
			

	/**
	 * Panel with a combo box bound to the highlight type and a list box bound to the selected
	 * item, where entry i stores Integer i.
	 */
	private static class Configurator extends JPanel implements Runnable {
		private JComponent _list;

		Configurator(HandsetAnimation[] menuItems, PropertySet screenProps) {
			// A null array yields an empty list instead of failing on length.
			if (menuItems == null) {
				menuItems = new HandsetBitmapAnimation[0];
			}

			int n = menuItems.length;
			Property p = screenProps.getProperty(PROP_ITEM);
			Object[] labels = new String[n];
			Object[] values = new Integer[n];
			for (int i = 0; i < n; i++) {
				labels[i] = menuItems[i].getLabel();
				values[i] = new Integer(i);
			}

      		JScrollPane scroller = new JScrollPane();
      		_list = PropertyEditors.createListBox(p, labels, values);
      		scroller.setViewportView(_list);
      		scroller.setBorder(HandsetUtils.NULL_BORDER);

      		p = screenProps.getProperty(PROP_GRID_HL_TYPE);
      		labels = new Object[GRID_HL_TYPES.length];
      		values = new Integer[GRID_HL_TYPES.length];      		
      		for (int i = 0; i < GRID_HL_TYPES.length; i++) {
      			labels[i] = GRID_HL_TYPES[i];
      			values[i] = new Integer(i);
      		}
      		JComponent hlTypes = PropertyEditors.createComboBox(p, labels, values);
      		JLabel l = new JLabel(Resources.getString(RES_CLASS, RES_HL_TYPE_LABEL));
      		JPanel p1 = new JPanel(new BorderLayout(GUI.GAP, GUI.GAP));
      		p1.add(l, BorderLayout.WEST);
      		p1.add(hlTypes, BorderLayout.CENTER);
      		p1.setBorder(new EtchedBorder());

			setLayout(new BorderLayout(GUI.GAP, GUI.GAP));
      		add(p1, BorderLayout.NORTH);
			add(scroller, BorderLayout.CENTER);
			setBorder(HandsetUtils.EMPTY_BORDER);
			updateSubcomponentUI();
		}

		private void updateSubcomponentUI() {
			_list.setBackground(UIManager.getColor("Panel.background"));
		}

		/**
		 * JPanel's constructor calls updateUI before _list exists, hence the null check; the
		 * background is re-applied later on the event thread, after the look-and-feel update of
		 * the children.
		 */
		public void updateUI() {
			super.updateUI();
			if (_list != null) {
				SwingUtilities.invokeLater(this);
			}
		}

		public void run() {
			updateSubcomponentUI();
		}
	}
	}
	
	private class GridHighlightListener extends DefaultHandsetScreen.HighlightChangeListener {		
		
		public GridHighlightListener(NokiaLayout.Zone zone, HandsetImage std) {
			super(zone, std);			
		}
		
		/**
		 * Stores the resolved highlight image for paintGridHighlight.
		 */
		public void setImageImpl(HandsetImage img) {
			mHighlightImg = img;
		}
	}
	
	private class MenuIconChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			if (e.getPropertyName().startsWith("menu-")) {
				setSelectedIndex(mProperties.getIntValue(PROP_ITEM, 0));
			}
		}
	}
	
	private class ItemSwitchListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			// The property was created as an int property, so the new value is an Integer.
			setSelectedIndex(((Integer) e.getNewValue()).intValue());
		}
	}
	
	private class GridBackgroundChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			setGridBackground((HandsetImage) e.getNewValue());
		}
	}
	
	private class HLTypeSwitchListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			int i = ((Integer) e.getNewValue()).intValue();
			// Only text colours are refreshed here; the image or colour highlight choice is read
			// at paint time.
			mIsHLImage = (i == GRID_HL_TYPE_IMAGE);
			refreshColors();
		}
	}

	/**
	 * One grid slot: an animation inset by GAP on every side plus an optional text label; getX and
	 * getY return the inset origin used by paintGridHighlight.
	 */
	private class GridCell {
		private BitmapAnimationComponent mAnimation;
		private TextComponent mText;
		private boolean mIsSelected;
		private boolean visible = false;
		private int mX;
		private int mY;
		private int mWidth;
		private int mHeight;
		
		private final int GAP = 1;

		GridCell(DouglasLayout lt, HandsetAnimation image, int x, int y, boolean isLabelled) {
			mX = x;
			mY = y;
			mWidth = lt.getMainMenuGridZ().getWidth();
			int txtHt = lt.getMenuGridTextZ().getHeight();
			// mHeight excludes the text zone, so with a 58x69 cell and a 15-pixel text zone the
			// animation is 56x52.
			mHeight = lt.getMainMenuGridZ().getHeight() - txtHt;
			final int txtY = y + lt.getMenuGridTextZ().getY();
			int transparent = 0xFF;
			mText = new TextComponent(mWidth, txtHt, TextComponent.CENTER);
			// Unlabelled cells still own a text component, but it is never added to the screen.
			if (isLabelled) {				
				mText.setFont(lt.getFonts().getMenuSettingsChoiceValueFont());
				mText.setText(image.getLabel());
				mText.setTextColorDirect(DEFAULT_TEXT_COLOR);				
				addScreenComponent(mText, x, txtY);
			}
			
			// A null image gets the blank cell animation.
			if (image == null) {
				mAnimation = new BitmapAnimationComponent(mWidth - GAP * 2, mHeight - GAP * 2, 
								BLANK_CELL);
			} else {
				mAnimation = new BitmapAnimationComponent(mWidth - GAP * 2, mHeight - GAP * 2, 
						image);
			}
			mAnimation.setTransparentPixel(transparent);
			addScreenComponent(mAnimation, mX + GAP, mY + GAP);
		}

		int getY() {
			return mY + GAP;
		}

		int getX() {
			return mX + GAP;
		}

		int getWidth() {
			return mWidth - GAP * 2;
		}

		int getHeight() {
			return mHeight - GAP * 2;
		}

		/**
		 * visible starts false, so the first setVisible(true) applies colours and later calls do
		 * nothing.
		 */
		void setVisible(boolean visible) {
			if (this.visible != visible) {
				this.visible = visible;
				if (visible) {
					setColors();
				}
			}
		}

		void setText(String txt) {
			mText.setText(txt);
		}

		/**
		 * Acts only on a change: recolours if visible, and starts or stops the animation.
		 */
		void setSelected(boolean selected) {
			if (mIsSelected != selected) {
				mIsSelected = selected;
				if (visible) {
					setColors();					
				}
				if (selected) {
					mAnimation.startAnimation();
				} else {
					mAnimation.stopAnimation();
				}
			}
		}
		
		public boolean isSelected() {
			return mIsSelected;
		}
		
		/**
		 * Always stops first, so swapping images on a selected cell restarts its animation.
		 */
		void setAnimation(HandsetAnimation img, boolean start) {
			mAnimation.stopAnimation();
			mAnimation.setAnimation(img);
			mAnimation.setVisible(true);
			if (start) {
				mAnimation.startAnimation();
			}
		}

		/**
		 * Reads the current colour from the shared font listeners, so it picks up theme changes
		 * made since the cell was built.
		 */
		private void setColors() {
			final Color tcolor;
			if (mIsSelected) {
				tcolor = mHighlightFontColorListener.getCurrentColor();
			} else  {
				tcolor = mTextColorListener.getCurrentColor();
			}
			mText.setTextColorDirect(tcolor);
		}
	}
	
	/**
	 * Keeps the fixed builtin image plus the theme's icon and selected-image overrides, each
	 * rescaled or null when the theme holds NONE or nothing.
	 */
	private static class MenuImageSet {
		final MenuList.Item item;
		final HandsetAnimation builtin;
		
		private HandsetAnimation icon = null;
		HandsetImage selected = null;
		
		public MenuImageSet(MenuList.Item item, HandsetAnimation builtin) {
			this.item = item;
			this.builtin = builtin;
		}
		
		public void setHighlight(HandsetTheme theme, String hlProp, int w, int h) {
			HandsetImage hl = theme.getMenuIconImage(hlProp);
			if (hl == HandsetImage.NONE || hl == null) {
				selected = null;
			} else {
				HandsetImage cached = hl.getImageScaledToFit(w, h, false);
				selected = cached;
			}
		}
		
		public void setIcon(HandsetTheme theme, String iconProp, int w, int h) {
			HandsetImage curIcon = theme.getMenuIconImage(iconProp);
			if (curIcon == HandsetImage.NONE || curIcon == null) {
				icon = null;
			} else {
				HandsetImage cached = curIcon.getImageScaledToFit(w, h, false);
				icon = cached;
			}
		}
		
		public HandsetImage getSelectedImage() {
			return selected;
		}
		
		public HandsetAnimation getIcon() {
			return icon;
		}
	}
	
	private class FontListener extends ColorListener.Font {
		public FontListener(Color c) {
			super(c);
		}
		
		/**
		 * After the base class updates the colour, every cell's text colour is refreshed.
		 */
		public void propertyChange(PropertyChangeEvent ev) {
			super.propertyChange(ev);
			refreshColors();
		}
	}

}
