/*
 * Shows a preview of a handset folder list: a header with a title and scroll number, a scroll bar,
 * and a column of two-line rows with a folder icon, a label and a made-up size. The constructor
 * builds the rows from the layout zones and fills in random sizes. It then registers listeners on
 * the screen's PropertySet, so a change to the selected item calls setSelectedIndex, which scrolls
 * the visible window and restyles the rows. Painting draws the background, then each visible row's
 * highlight and icon, then the text components. The Info class creates the screen and a Swing
 * configurator that edits the same two properties.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.basic.BasicTextComponent;
import com.nokia.themes.ui.basic.TextComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasScrollBar;
import com.nokia.themes.ui.douglas.DouglasScrollNumber;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetImageResource;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.HandsetUtils;
import com.nokia.themes.ui.douglas.handset.HandsetView;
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
import java.text.DecimalFormat;
import java.util.Random;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class FolderListScreen extends BackgroundScreen {
	// Resource keys
	private static final int RES_DESCRIPTION = 0;
	private static final int RES_SCREEN_TITLE = 1;
	private static final int RES_LEFT_SOFTKEY= 10;
	private static final int RES_MIDDLE_SOFTKEY= 11;
	private static final int RES_RIGHT_SOFTKEY = 12;
	private static final int RES_HL_TYPE_LABEL = 13;
	
	private static final Class RES_CLASS = FolderListScreen.class;
	
	/**
	 * Property keys shared with the configurator: PROP_ITEM holds an index into the folder images,
	 * and PROP_LIST_HL_TYPE holds an index into LIST_HL_TYPES.
	 */
	private static final String PROP_ITEM = "current-folder-item";
	private static final String PROP_LIST_HL_TYPE = "is-list-hl-img";
	
	private static Color			DEFAULT_TEXT_COLOR = Color.white;
	private static final String STD_HIGHLIGHT_IMG   = "qgn_bg_bordertype_list.png";
	
	public static final HandsetScreenInfo INFO = new Info();
		
	/**
	 * Suffixes are applied in turn by folder index, so folder i gets entry i mod 7; for example,
	 * folder 8 gets " kB". An empty entry leaves the number bare.
	 */
	private static final String[] SIZE_SUFFIXES = {
		 "",
		 " kB",
		 " kB",
		 "",
		 " kB",
		 " MB",
		 ""
	};
	
	/**
	 * Array positions must match LIST_HL_TYPE_IMAGE and LIST_HL_TYPE_COLOR, because the combo box
	 * stores the position as the property value.
	 */
	private static final String[] LIST_HL_TYPES = new String[] { "Image", "Color" };
	
	private static final int LIST_HL_TYPE_IMAGE = 0;
	private static final int LIST_HL_TYPE_COLOR = 1;
	
	
	private PropertySet properties;
	private DouglasStatusZone mStatusZone;
	private DouglasScrollBar  mScrollBar;
	
	/**
	 * Only numRows rows exist. mTopIndex is the folder shown in row 0, and setSelectedIndex keeps
	 * mTopIndex <= selected < mTopIndex + numRows.
	 */
	private Row[] listRows;
	private int   numRows;
	private int	  mTopIndex;
	
	private HandsetImage[] mFolderImages;
	/**
	 * Parallel to mFolderImages and has the same length.
	 */
	private String[] 	   mFolderSizes;
	
	private HandsetImage  mHighlightImg;
	private BasicTextComponent mHighlightSolid;
	
	private ColorListener	   mHighlightFontColorListener;
	private ColorListener	   mHighlightColorListener;
	private ColorListener      mTextColorListener;
	
	/**
	 * When true and a highlight image is available, the selected row gets the image; otherwise it
	 * gets the solid color.
	 */
	private boolean            mIsHLImage = true;

	/**
	 * Icon offset within a row, added to each row's y when painting.
	 */
	private int imageXoff;
	private int imageYoff;
	
	/**
	 * Create an folder list screen Instance
	 * 
	 * @param v a HandsetView instance
	 * @param ps a PropertySet instance
	 */
	public FolderListScreen(HandsetView v, PropertySet ps) {
		this(INFO, v, ps);
	}
	
	/**
	 * Create an folder list screen Instance
	 */
	protected FolderListScreen(HandsetScreenInfo info, HandsetView v,
			PropertySet ps) {
		super(info, v);
		this.properties = ps;

		DouglasLayout l = v.getLayout();
		Handset h = v.getHandsetTheme().getHandsetDevice();
		PropertySet themeProps = v.getTheme().getThemeProperties();
		
		setLeftSoftKeyText  (RES_CLASS, RES_LEFT_SOFTKEY);
		setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);
		setRightSoftKeyText (RES_CLASS, RES_RIGHT_SOFTKEY);
		
		mFolderImages = HandsetImageResource.getFolderImages(h);
		mFolderSizes  = new String[mFolderImages.length];

		imageXoff = l.getTwoRowGZ().getX();
		// The icon sits 3 px below the top of the two-row graphic zone; the Five and Eight layouts
		// shift it a further 8 px right.
		imageYoff = l.getTwoRowGZ().getY() + 3;

		if (l instanceof DouglasLayout.DouglasFive) {
			imageXoff += 8;
		}
		else if (l instanceof DouglasLayout.DouglasEight) {
			imageXoff += 8;
		}

		Random r = new Random();

		DecimalFormat format = new DecimalFormat("#,##0.0#");
		
		int rand;
		int sz_idx = 0;
		for (int i = 0; i < mFolderSizes.length; ++i, ++sz_idx) {
			// The arithmetic shift keeps the signed top 8 bits, giving -128..127, and negating
			// gives 0..128. For example, 37 is formatted as "37.0", and with suffix index 1 it
			// becomes "37.0 kB".
			rand = r.nextInt() >> 24;
			if (rand < 0) {
				rand = -rand;
			}
			
			// Wraps the suffix index so that folder lists longer than the suffix table reuse it
			// from the start.
			if (sz_idx >= SIZE_SUFFIXES.length) {
				sz_idx = 0;
			}
		
			String suffix = SIZE_SUFFIXES[sz_idx];
			String s = format.format(rand);

			mFolderSizes[i] = new String(s + suffix);
		}
		
		mStatusZone = new DouglasStatusZone(getGraphicsCategory(), RES_CLASS, RES_SCREEN_TITLE, l);
		mStatusZone.setStatusText(Resources.getString(RES_CLASS, RES_SCREEN_TITLE));
		
		addScreenComponent(mStatusZone, l.getHeaderZ().getX(), l.getHeaderZ().getY());
		
		ColorListener cl = new ColorListener.Font(mStatusZone);
		cl.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.HEADER_FONT);
		
		DouglasScrollNumber scrollNum = new DouglasScrollNumber(mStatusZone, l.getHeaderZ().getX(), l.getHeaderZ().getY());
		scrollNum.setNumber(1);
		addScreenComponent(scrollNum, mStatusZone.getScrollNumX(), mStatusZone.getScrollNumY());
	
		ColorListener cl2 = new ColorListener.Font(scrollNum);
		cl2.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.STATUS_FONT);
		
		// Only the Five and Eight layouts show the battery, signal, clock and indicator panel.
		if (l instanceof DouglasLayout.DouglasEight || l instanceof DouglasLayout.DouglasFive) {
			addBatteryBar();
			addSignalBar();
			addClock();
			addScreenComponent(v.getIndicatorPanel(), l.getStatusZ().getX(),l.getStatusZ().getY());
		}
		
		// The scroll bar runs from 1 to the folder count; setSelectedIndex later moves it to index
		// + 1.
		mScrollBar = new DouglasScrollBar(getGraphicsCategory(), 1, mFolderImages.length, 0, 1, l);
		addScreenComponent(mScrollBar, l.getMenuScrollZ().getX(), l.getMenuScrollZ().getY());
		  
		// These must be initialised before setSelectedIndex is called below, because Row.refresh
		// reads their current colors. Being FontListeners, they also re-color every row when the
		// theme color changes.
		mTextColorListener          = new FontListener();
		mHighlightFontColorListener = new FontListener();
		
		mTextColorListener.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.MENU_FONT);
		mHighlightFontColorListener.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.MENU_HL_FONT);
		
		// Row height is the bottom edge of the second text zone within a row. For example, T2 at y
		// 20 with height 18 gives 38, and a 150 px list zone then gives 150 / 38 = 3 rows.
		int row_height  = l.getTwoRowT2Z().getY() + l.getTwoRowT2Z().getHeight();
		
		numRows = (l.getListMainZ().getHeight()) / row_height;

		// TODO: hardcoded 3?
		if (numRows < 3) {
			// At least three rows are built even if fewer fit in the list zone.
			numRows = 3;
		}
		
		listRows = new Row[numRows];
		
		// Rows are stacked downward from the top of the list zone, one row height apart.
		int y = l.getListMainZ().getY();
		int row_idx = 0;
		for (row_idx = 0; row_idx < numRows; ++row_idx) {
			listRows[row_idx] = new Row(y, l);
			y += row_height;
		}
		
		// Ensures both properties exist with their defaults before the listeners are added and the
		// values are read.
		INFO.initScreenProperties(ps);
		ps.addPropertyChangeListener(PROP_ITEM, new ItemSwitchListener());
		ps.addPropertyChangeListener(PROP_LIST_HL_TYPE, new HLTypeSwitchListener());
		// Any stored value other than the image type selects the solid color highlight.
		mIsHLImage = (ps.getIntValue(PROP_LIST_HL_TYPE, LIST_HL_TYPE_IMAGE) == LIST_HL_TYPE_IMAGE);
		
		// Needs listRows, the status zone and the scroll bar to exist already, since
		// setSelectedIndex updates all three.
		setSelectedIndex(ps.getIntValue(PROP_ITEM, 0));
		
		// The highlight covers the row from its left edge to the right and bottom edges of the
		// second text zone.
		int hlw = l.getTwoRowT2Z().getX() + l.getTwoRowT2Z().getWidth();
		int hlh = l.getTwoRowT2Z().getY() + l.getTwoRowT2Z().getHeight();
		
		HandsetImage stdHighlight = h.getDefaultImage(STD_HIGHLIGHT_IMG);
		DefaultHandsetScreen.HighlightChangeListener hlist = new RowHighlightListener(hlw, hlh, stdHighlight);
		
		// Highlight images for the theme key "highlight_list" arrive through setImageImpl, which
		// stores them in mHighlightImg.
		hlist.initPropertySet(themeProps, "highlight_list");
		
		{
			// Solid highlight used when the color type is selected or no highlight image is set;
			// its background follows the theme's CALENDAR_HL color.
			mHighlightSolid = new TextComponent(hlw, hlh);
			mHighlightColorListener   = new ColorListener.Background(mHighlightSolid);
			mHighlightColorListener.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.CALENDAR_HL);
		}
	}
	
	/**
	 * Repainting is suspended while the rows change and restored in finally, followed by one
	 * change event for the whole screen. With 3 rows and mTopIndex 0, index 4 moves mTopIndex to
	 * 2, so rows show folders 2, 3 and 4 with the last one selected. If the folder list is empty,
	 * the clamp yields 0 and every row is blanked.
	 */
	private void setSelectedIndex(int index) {
		boolean lastRepaint = setRepaint(false);
		
		try {
			// Limit the index into our range
			index = Math.max(0, Math.min(index, mFolderImages.length - 1));
			
			// If list needs to be scrolled up or down, do it!
			if (mTopIndex > index) {
				mTopIndex = index;
			}
			else if (mTopIndex + numRows <= index) {
				mTopIndex = index - numRows + 1;
			}
		
			// Loop through rows and (un)select/display items
			{
				int numImg = mFolderImages.length;
				
				String text1;
				String text2;
				
				for (int i = 0; i < numRows; ++i) {
					int k = mTopIndex + i;
					listRows[i].setSelected(k == index ? true : false);
					// Rows past the end of the folder list get empty text.
					if (k < numImg) {
						text1 = mFolderImages[k].getLabel();
						text2 = mFolderSizes[k];
						listRows[i].setText(text1, text2);
					}
					else {
						listRows[i].setText("", "");
					}
				}
			}
			
			// The header number and scroll bar are 1-based.
			mStatusZone.setStatusNumber(index + 1);
			mScrollBar.setPosition(index + 1);
		}
		finally {
			setRepaint(lastRepaint);
			fireScreenChanged(0, 0, getWidth(), getHeight());
		}
	}
	
	public PropertySet getProperties() {
		return properties;
	}

	/**
	 * Stops at the first row past the end of the folder list. The highlight is drawn before the
	 * icon so that the icon stays on top; an image highlight is inset by 1 px.
	 */
	private void paintImages(Graphics2D g, int x, int y) {
		for (int i = 0; i < numRows; ++i) {
			if (mTopIndex + i >= mFolderImages.length) {
				break;
			}
			int rowY = listRows[i].getY();
			if (listRows[i].isSelected()) {
				if (mIsHLImage && mHighlightImg != null) {
					mHighlightImg.paintImage(g, x + 1, y + rowY + 1, true);
				}
				else {
					mHighlightSolid.paintDirect(g,x, y + rowY);
				}
			}
			HandsetImage image = mFolderImages[mTopIndex + i];
			
			if (image != null) {
				image.paintImage(g, x + imageXoff, y + rowY + imageYoff, true);
			}
		}
	}
	
	/**
	 * Order matters: background first, then highlights and icons, then the row text components
	 * over them.
	 */
	public void paintScreen(Graphics2D g, int x, int y) {
		super.paintScreen(g, x, y);
		paintImages(g, x, y);
		paintComponents(g, x, y, false);
	}
	
	/**
	 * Reapplies text colors to every row, including blank ones, for their current selection state;
	 * called after theme font colors or the highlight type change.
	 */
	void refreshRows() {
		for (int i = 0; i < listRows.length; ++i) {
			listRows[i].refresh();
		}
	}
	
	private class ItemSwitchListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			// The property is an int property, so the new value arrives as an Integer.
			setSelectedIndex( ((Integer)e.getNewValue()).intValue());
		}
	}
	
	private class HLTypeSwitchListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			int i = ((Integer)e.getNewValue()).intValue();
			// Value 0 is LIST_HL_TYPE_IMAGE.
			mIsHLImage = i == 0;
			refreshRows();
		}
	}
	
	private class RowHighlightListener extends DefaultHandsetScreen.HighlightChangeListener {   
		public RowHighlightListener(int w, int h, HandsetImage std) {
			super(w, h, std);
		}
		
		public void setImageImpl(HandsetImage img) {
			mHighlightImg = img;
		}
	}
		
	/**
	 * One visible list row: two text components placed at the row's y plus the layout zone
	 * offsets. The y value is kept so that paintImages can place the highlight and icon.
	 */
	private class Row {
		private int y;
		private TextComponent line1;
		private TextComponent line2;
		private boolean mIsSelected = false;
		
		Row(int y, DouglasLayout l) {
			this.y = y;
			
			line1 = new TextComponent(l.getTwoRowT1Z().getWidth(), l.getTwoRowT1Z().getHeight(), 
					TextComponent.WEST);
			line1.setFont(l.getFonts().getMenuChoiceItemFont());
			line1.setTextColorDirect(DEFAULT_TEXT_COLOR);
			addScreenComponent(line1, l.getTwoRowT1Z().getX(), y + l.getTwoRowT1Z().getY());
			
			// In the Six layout, the size line is left-aligned with a 25 px margin; other layouts
			// align it to the right.
			if (l instanceof DouglasLayout.DouglasSix) {
				line2 = new TextComponent(l.getTwoRowT2Z().getWidth(), l.getTwoRowT2Z().getHeight(), 
						TextComponent.WEST);
				line2.setTextMargin(0, 25, 1, 2);
			} 
			else {
				line2 = new TextComponent(l.getTwoRowT2Z().getWidth(), l.getTwoRowT2Z().getHeight(), 
						TextComponent.EAST);
				line2.setTextMargin(0, 0, 1, 2);
			}
			line2.setFont(l.getFonts().getMenuSettingsChoiceValueFont());
			line2.setTextColorDirect(DEFAULT_TEXT_COLOR);
			addScreenComponent(line2, l.getTwoRowT2Z().getX(), y + l.getTwoRowT2Z().getY());
		}

		int getY() {
			return y;
		}
		
		void setText(String text1, String text2) {
			line1.setText(text1);
			line2.setText(text2);
		}
		
		void setSelected(boolean selected) {
			mIsSelected = selected;
			
			refresh();
		}
		
		/**
		 * Selected rows take the theme's highlight font color and others the menu font color, both
		 * read from the listeners at call time; setTextColorDirect is applied last.
		 */
		void refresh() {
			if (mIsSelected) {
				line1.setTextColor(0);
				line1.setTextColorDirect(mHighlightFontColorListener.getCurrentColor());
				line2.setTextColor(0);
				line2.setTextColorDirect(mHighlightFontColorListener.getCurrentColor());
			}
			else {
				line1.setTextColor(0xd7);
				line1.setTextColorDirect(mTextColorListener.getCurrentColor());
				line2.setTextColor(0xd7);
				line2.setTextColorDirect(mTextColorListener.getCurrentColor());
			}
		}
		
		boolean isSelected() {
			return mIsSelected;
		}
	}
	
	/**
	 * After the base class handles the color change, every row is re-colored so that the new font
	 * color appears at once.
	 */
	private class FontListener extends ColorListener.Font {
		public FontListener() {
		}
		
		public void propertyChange(PropertyChangeEvent ev) {
			super.propertyChange(ev);
			refreshRows();
		}
	}
	
	protected static class Info implements HandsetScreenInfo {
		public HandsetScreen createScreen(HandsetView v, PropertySet ps) {
			return new FolderListScreen(v, ps);
			
		}
		public String getDescription() {
			return Resources.getString(RES_CLASS, RES_DESCRIPTION);
		}
		
		/**
		 * Creates both int properties, defaulting to the first folder and the image highlight.
		 */
		public void initScreenProperties(PropertySet ps) {
			PropUtils.makeIntProperty(ps, PROP_ITEM, 0);
			PropUtils.makeIntProperty(ps, PROP_LIST_HL_TYPE, LIST_HL_TYPE_IMAGE);
		}
		
		/**
		 * The configurator edits the child property set named by scr, the same set a screen built
		 * for that name listens to.
		 */
		public JComponent createScreenConfigurator(ThemeDevice dev, PropertySet ps, String scr) {
			return new Configurator((Handset)dev, ps.createPropertySet(scr));
		}

		/**
		 * The list box maps folder labels to their indices for PROP_ITEM, and the combo box maps
		 * highlight type names to indices for PROP_LIST_HL_TYPE. Runnable lets the background be
		 * reapplied after a look-and-feel change.
		 */
		private static class Configurator extends JPanel implements Runnable {
			private JComponent _list;
			
			Configurator(Handset h, PropertySet screenProps) {
				JScrollPane scroller = new JScrollPane();
				
				HandsetImage[] folders = HandsetImageResource.getFolderImages(h);
				Property p = screenProps.getProperty(PROP_ITEM);
				
				Object[] labels = new Object[folders.length];
				Object[] values = new Integer[folders.length];
				for (int i = 0; i < folders.length; ++i) {
					labels[i] = folders[i].getLabel();
					values[i] = new Integer(i);
				}
				
				_list = PropertyEditors.createListBox(p, labels, values);
				
				scroller.setViewportView(_list);
				scroller.setBorder(HandsetUtils.NULL_BORDER);
				
				p = screenProps.getProperty(PROP_LIST_HL_TYPE);
				
				labels = new Object[LIST_HL_TYPES.length];
				values = new Integer[LIST_HL_TYPES.length];
				for (int i = 0; i < LIST_HL_TYPES.length; ++i) {
					labels[i] = LIST_HL_TYPES[i];
					values[i] = new Integer(i);
				}
				
				JComponent hlTypes = PropertyEditors.createComboBox(p, labels, values);
				
				JLabel l = new JLabel(Resources.getString(RES_CLASS, RES_HL_TYPE_LABEL));
				JPanel p1 = new JPanel(new BorderLayout(GUI.GAP, GUI.GAP));
				p1.add(l, BorderLayout.WEST);
				p1.add(hlTypes, BorderLayout.CENTER);
				p1.setBorder(new EtchedBorder());
				
				this.setLayout(new BorderLayout(GUI.GAP, GUI.GAP));
				this.add(p1, BorderLayout.NORTH);
				this.add(scroller, BorderLayout.CENTER);
				this.setBorder(HandsetUtils.EMPTY_BORDER);
				updateSubcomponentUI();
			}

			private void updateSubcomponentUI() {
				_list.setBackground(UIManager.getColor("Panel.background"));
			}
		
			/**
			 * Swing calls updateUI from the JPanel constructor before _list is assigned, hence the
			 * null check. The background is reset later on the event thread so that it runs after
			 * the new UI defaults are installed.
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
}
