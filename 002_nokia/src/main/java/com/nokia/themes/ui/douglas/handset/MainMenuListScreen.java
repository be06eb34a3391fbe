/*
 * Builds and drives a handset main-menu list screen with a status zone (title and position
 * number), a scroll bar, battery, signal and clock indicators, and a column of rows that each show
 * a menu icon and a label. The constructor sizes and stacks the rows from the layout.
 * setSelectedIndex then re-fills every row whenever the "current-item" property changes or a theme
 * property starting with "icon-" changes. Menu items are cached per handset in a static table
 * shared by screens and configurators. Theme icons are drawn in paintScreen over the components,
 * and a row falls back to the item's animation when no icon image exists.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.basic.Background;
import com.nokia.themes.ui.basic.BitmapAnimationComponent;
import com.nokia.themes.ui.basic.TextComponent;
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

public class MainMenuListScreen extends BackgroundScreen {

    /**
     * Indices into this class's string resources, passed to Resources.getString, the soft-key
     * setters and the status zone.
     */
    private static final int RES_DESCRIPTION = 0;
    private static final int RES_SCREEN_TITLE = 1;
    private static final int RES_LEFT_SOFTKEY = 10;
    private static final int RES_MIDDLE_SOFTKEY_MARK = 11;
    private static final int RES_MIDDLE_SOFTKEY_UNMARK = 12;
    private static final int RES_RIGHT_SOFTKEY = 13;

    private static final int RES_LIST_ENTRY_FIRST = 20;
    /**
     * Passed as the scroll bar's maximum. With 1 as minimum, positions 1..12 match selIndex + 1
     * for the indices 0..11 that setSelectedIndex allows.
     */
    private static final int RES_LIST_ENTRY_COUNT = 12;


    private static final Class RES_CLASS = MainMenuListScreen.class;
    private static final String RES_DIR = "resources/";
    private static final String MARKED_BITMAP = "qgn_list_marked.bmp";
    private static final String UNMARKED_BITMAP = "qgn_list_unmarked.bmp";


    /**
     * Holds the selected item index. Info.initScreenProperties creates it with default 0, and
     * ItemSwitchListener reacts to its changes.
     */
    private static final String PROP_ITEM = "current-item";
    /**
     * Theme property id of the default large icon, used when the theme has no icon for an item.
     */
    private static final String DEFAULT_ICON_ID = MenuList.DEFAULT.getPropId(MenuList.TYPE_LARGE);

    private static final int TOP_MARGIN      = 6;
    private static final int LEFT_MARGIN     = 2;


    public static final HandsetScreenInfo INFO = new Info();


    /**
     * Filled lazily by getMenuItems(Handset), one array per handset key, so every screen and
     * configurator for a handset shares one item array.
     */
    static private Hashtable gMainMenuHT = new Hashtable(5);



    private PropertySet mProperties;

    private DouglasStatusZone statusZone;
    private DouglasScrollBar  scrollBar;
    private Row               listRows[];

    private int mNumRows;
    /**
     * Item index shown in the first row; rows show items mTopIndex to mTopIndex + mNumRows - 1.
     */
    private int mTopIndex;

    private Handset mHandset;


    public MainMenuListScreen(HandsetView v, PropertySet p) {
	this(INFO, v, p);
    }

    protected MainMenuListScreen(HandsetScreenInfo i, HandsetView v, PropertySet p) {
	super(i, v);

	mProperties = p;

	DouglasLayout layout = (DouglasLayout)v.getLayout();
        mHandset = ((Handset)v.getHandsetTheme().getHandsetDevice());

        setLeftSoftKeyText(RES_CLASS, RES_LEFT_SOFTKEY);
        setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY_MARK);
        setRightSoftKeyText(RES_CLASS, RES_RIGHT_SOFTKEY);

	statusZone = new DouglasStatusZone(getGraphicsCategory(), RES_CLASS, RES_SCREEN_TITLE, layout);
	addScreenComponent(statusZone, layout.getStatusZ().getX(), layout.getStatusZ().getY());

        scrollBar = new DouglasScrollBar(getGraphicsCategory(), 1, RES_LIST_ENTRY_COUNT, 0, 1, layout);
        addScreenComponent(scrollBar, layout.getMenuScrollZ().getX(), layout.getMenuScrollZ().getY());

        addBatteryBar();
        addSignalBar();
        addClock();


	// Integer division, e.g. a 144-pixel main zone over 44-pixel grid rows gives 3. The clamps
	// below are applied in order, so a list of fewer than 3 items still wins and caps the row
	// count.
	mNumRows = layout.getMainZ().getHeight() / layout.getMainMenuGrZ().getHeight();

	HandsetAnimation[] items = getMenuItems();
	if (mNumRows < 3) mNumRows = 3;
	if (mNumRows > items.length) mNumRows = items.length;

	listRows = new Row[mNumRows];

        // Rows start TOP_MARGIN below the main zone and are stacked one grid height apart.
        int rowY = layout.getMainZ().getY() + TOP_MARGIN;
	for (int i = 0; i < mNumRows; i++ ) {
	    listRows[i] = new Row(layout, items[i], rowY);
	    rowY += layout.getMainMenuGrZ().getHeight();
	}


	// The property must exist before the listener is attached and before its value is read for the
	// first selection.
	INFO.initScreenProperties(mProperties);
	mProperties.addPropertyChangeListener(PROP_ITEM, new ItemSwitchListener());
	v.getHandsetTheme().getThemeProperties().addPropertyChangeListener(new MenuIconChangeListener());
	setSelectedIndex(mProperties.getIntValue(PROP_ITEM, 0));
    }

    protected HandsetAnimation[] getMenuItems() {
	return getMenuItems(mHandset);
    }

    private static HandsetAnimation[] getMenuItems(Handset h) {
	HandsetAnimation[] menuItems = (HandsetAnimation[])gMainMenuHT.get(h);

	if (menuItems == null) {
	    menuItems = MenuList.createList(h, MenuList.TYPE_LARGE);
	    gMainMenuHT.put(h, menuItems);
	}

	return menuItems;
    }


    /**
     * Clamps the index to 0..11 and scrolls the window just enough to include it. Example with 3
     * rows and mTopIndex 0: selecting 5 sets mTopIndex to 3, so the rows show items 3, 4 and 5
     * with the last row highlighted. Selecting 1 afterwards sets mTopIndex to 1.
     */
    private void setSelectedIndex(int index) {
	setRepaint(false);
	try {
	    int selIndex = Math.max(0, Math.min(index, 11));

	    if (selIndex >= mTopIndex + mNumRows) {
		mTopIndex = selIndex - mNumRows + 1;
	    } else if (selIndex < mTopIndex) {
		mTopIndex = selIndex;
	    }

	    HandsetTheme ht = getHandsetView().getHandsetTheme();
	    HandsetImage def_im = ht.getMenuIconImage(DEFAULT_ICON_ID);
	    HandsetAnimation[] items = getMenuItems();

	    for (int i = 0; i < mNumRows; i++ ) {
		int j = mTopIndex + i;
		// When the window reaches past the list end, the row repeats the last item instead of
		// indexing out of bounds.
		if (j >= items.length) {
		    j = items.length - 1;
		}

		HandsetAnimation a = items[j];
		Row row = listRows[i];
		// Icon lookup order: the theme icon for this item, then the theme's default icon, then the
		// item's own animation.
		HandsetImage im = ht.getMenuIconImage(a.getThemeProperty());

		if (im == null) {
		    im = def_im;
		}

		// Only the row holding the selected item gets the highlight colours.
		row.setSelected(j == selIndex);
		row.setText(a.getResourceString().toString());

		if (im != null) {
		    row.setImage(im);
		} else {
		    row.setImage(a);
		}

		row.setVisible(true);
	    }

	    // Status number and scroll position are 1-based.
	    statusZone.setStatusNumber(selIndex + 1);
	    scrollBar.setPosition(selIndex + 1);

       	} finally {
	    // Runs in finally so a full-screen change is fired even if updating a row throws.
	    fireScreenChanged(0, 0, getWidth(), getHeight());
	}
    }

    /**
     * Images smaller than the row's slot are centred in it; larger ones start at the slot's
     * top-left corner. Example: a 30-pixel-wide image in a 40-pixel slot is shifted right by 5.
     */
    private void paintRowImages(Graphics2D g, int xOffset, int yOffset) {
	for (int i = 0; i < listRows.length; i++) {
	    Row row = listRows[i];
	    HandsetImage im = row.getImage();
	    if (im != null) {
                int x = row.getImageX();
                int y = row.getY();
                int w = im.getWidth();
                int h = im.getHeight();

                if (w < row.getImageWidth()) {
                    x += (row.getImageWidth() - w) / 2;
                }

                if (h < row.getImageHeight()) {
                    y += (row.getImageHeight() - h) / 2;
                }

		im.paintImage(g, xOffset + x, yOffset + y, true);
	    }
	}
    }


    public void paintScreen(Graphics2D g, int x, int y) {
	super.paintScreen(g, x, y);

	// Called after super so the icon images are drawn over the row backgrounds and text.
	paintRowImages(g, x, y);
    }


    public PropertySet getProperties() {
	return mProperties;
    }

    /**
     * On any load failure, logs the error and returns an empty BMPImage rather than null.
     */
    private static BMPImage getBMP(String s) {
	try {
	    return new BMPImage( RES_CLASS.getResourceAsStream(RES_DIR + s) );
	} catch (Exception e) {
	    Trace.printStackTrace(e);
	    Trace.Warning.println("failed to load bitmap " + s);
	}
	return new BMPImage();
    }


    private class MenuIconChangeListener implements PropertyChangeListener {
	public void propertyChange(PropertyChangeEvent evt) {
	    String prop_name = evt.getPropertyName();

	    // Re-applying the stored index reloads every row's icon from the changed theme.
	    if (prop_name.startsWith("icon-")) { // theme icon changed
		setSelectedIndex(mProperties.getIntValue(PROP_ITEM, 0));
	    }
	}
    }

    private class ItemSwitchListener implements PropertyChangeListener {
	public void propertyChange(PropertyChangeEvent e) {
	    // Expects the new value to be an Integer, as made by PropUtils.makeIntProperty.
	    setSelectedIndex( ((Integer)e.getNewValue()).intValue() );
	}
    }

 
    protected static class Info implements HandsetScreenInfo {
	public HandsetScreen createScreen(HandsetView v, PropertySet p) {
	    return new MainMenuListScreen(v, p);
	}

	public String getDescription() {
	    return Resources.getString(RES_CLASS, RES_DESCRIPTION);
	}

	public void initScreenProperties(PropertySet p) {
	    PropUtils.makeIntProperty(p, PROP_ITEM, 0);
	}

	public JComponent createScreenConfigurator(ThemeDevice hd, PropertySet p, String title) {
	    // The list box offers each cached menu item's label with its index as the value, and
	    // writes the choice into "current-item".
	    return new Configurator(getMenuItems((Handset)hd), p.createPropertySet(title));
	}

	/**
	 * Screen configuration dialog content
	 */
	private static class Configurator extends JScrollPane implements Runnable {
	    private JComponent _list;

	    Configurator(HandsetAnimation[] menuItems, PropertySet p) {
		// A null item array gives an empty list instead of failing.
		if (menuItems == null) {
		    menuItems = new HandsetBitmapAnimation[0];
		}

		int max = menuItems.length;

		Property _item = p.getProperty(PROP_ITEM);
		ResourceString[] items = new ResourceString[max];
		Integer[] values = new Integer[max];

		for (int i = 0; i < max; i++ ) {
		    items[i] = menuItems[i].getResourceString();
		    values[i] = new Integer(i);
		}

		_list = PropertyEditors.createListBox(_item, items, values);

		setViewportView(_list);
		setBorder(HandsetUtils.NULL_BORDER);
		updateSubcomponentUI();
	    }

	    private void updateSubcomponentUI() {
		_list.setBackground( UIManager.getColor("Panel.background") );
	    }

	    /**
	     * Updates the UI.
	     */
	    public void updateUI() {
		super.updateUI();
		// JScrollPane's constructor calls updateUI before _list is assigned, hence the null check.
		// invokeLater resets the background after the look-and-feel update finishes.
		if (_list != null) {
		    SwingUtilities.invokeLater(this);
		}
	    }

	    public void run() {
		updateSubcomponentUI();
	    }
	}
    }


    /**
     * One visible row made of a background strip, an animation component and a text label. A
     * cloned icon image is kept here and painted by paintRowImages.
     */
    private class Row {
	private Background               mBackground;
	private BitmapAnimationComponent mAnimation;
	private HandsetImage             mImage;
	private HandsetImage             mClonedImage;
	private TextComponent            mText;
	private boolean                  selected;
	private boolean                  visible = false;

	private int mY;
        private int mImgX;
        private int mImgW;
        private int mImgH;

	private final int GAP = 2;

	Row(DouglasLayout layout, HandsetAnimation a, int y) {
	    // The background and text sit at y, while the image is inset by GAP, at mY.
	    mY = y + GAP;

	    int transparent = 255; // transparent

            int w_top = layout.getMainMenuTopZ().getWidth();
            int w_grid = layout.getMainMenuGrZ().getWidth();
            int h_grid = layout.getMainMenuGrZ().getHeight();

            // The image slot is the grid cell minus GAP on each side, e.g. a 44x44 cell gives
            // 40x40.
            mImgW = w_grid - 2 * GAP;
            mImgH = h_grid - 2 * GAP;

            mImgX = layout.getMainMenuGrZ().getX() + GAP + LEFT_MARGIN;

	    int text_x = layout.getMainMenuTopZ().getX() + GAP + 3;

	    // The strip spans the text zone plus the grid width and starts GAP left of the image,
	    // aligned with the grid x plus LEFT_MARGIN.
	    mBackground = new Background(w_top + w_grid, h_grid, transparent);
	    addScreenComponent(mBackground, mImgX - GAP, y);


	    mAnimation = new BitmapAnimationComponent(mImgW, mImgH, a);
	    mAnimation.setTransparentPixel(transparent);
	    addScreenComponent(mAnimation, mImgX, mY);


	    mText = new TextComponent(w_top, h_grid, TextComponent.WEST);
	    mText.setFont( layout.getFonts().getListChoiceNormalFont() );
	    mText.setTextMargin(1, 0, 1, 2);

	    // Text starts transparent; the first setVisible(true) applies the real colours, because
	    // visible starts false.
	    mText.setTextColor(transparent);
	    mText.setText( a.getResourceString().toString() );

	    addScreenComponent(mText, text_x, y);
	}

	int getY() {
	    return mY;
	}

        int getImageX() {
            return mImgX;
        }

        int getImageWidth() {
            return mImgW;
        }

        int getImageHeight() {
            return mImgH;
        }


	void setVisible(boolean v) {
	    // Acts only on a change. Hiding also clears the animation and makes the background and
	    // text transparent.
	    if (visible != v) {
		visible = v;
		if (v) {
		    setColors();
		} else {
		    int transparent = 255; // transparent
		    mBackground.setBackground(transparent);
		    mText.setTextColor(transparent);
		    mAnimation.setAnimation(null);
		}
	    }
	}

	void setSelected(boolean s) {
	    if (selected != s) {
		selected = s;
		// While hidden, the new state is only stored and is applied on the next setVisible(true).
		if (visible) {
		    setColors();
		}
	    }
	}

	void setText(String newText) {
	    mText.setText(newText);
	}

	/**
	 * Clearing mImage makes paintRowImages skip this row, so only the animation component shows.
	 */
	void setImage(HandsetAnimation a) {
	    mAnimation.setAnimation(a);
	    mAnimation.setVisible(true);

	    mImage = null;
	}

	/**
	 * Clones and scales to the slot only when a different image arrives or the clone was cleared
	 * by the animation overload; otherwise the existing clone is reused. Hides the animation
	 * component so only the painted image shows.
	 */
	void setImage(HandsetImage i) {
	    if (i != mClonedImage) {
		mClonedImage = i;
		mImage = mClonedImage.cloneImage();
		mImage.setScale(getImageWidth(), getImageHeight());

	    } else if (mImage == null) {
		mImage = mClonedImage.cloneImage();
		mImage.setScale(getImageWidth(), getImageHeight());
	    }

            mImage.setContainer(MainMenuListScreen.this, MainMenuListScreen.this.getParent(), false);
	    mAnimation.setVisible(false);
	}

	public HandsetImage getImage() {
	    return mImage;
	}

	private void setColors() {
	    int bg, fg;

	    // Selected rows get the highlight background with black text; others get a transparent
	    // background with grey text.
	    if (selected) {
		bg = getHighlightPixel();
		fg = 0; // black
	    } else {
		bg = 255; // transparent
		fg = 215; // gray
	    }

	    mBackground.setBackground(bg);
	    mText.setTextColor(fg);
	}
    }
}
