/*
 * Shows a preview of the handset's main menu one item at a time: a title, a large icon or a
 * fallback animation, a status zone with the item number, and a scroll bar. Each Handset's menu
 * items are cached in a static table. The table is filled by registerMenuItems or, on first
 * request, built from MenuList. The selected index is stored in the "current-item" integer
 * property. Changes to that property, and theme changes to properties named "menu-…", all go
 * through setCurrentIndex, which picks the theme icon, scales it and watches it for updates. The
 * nested Configurator edits the same property through a list box.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.NokiaLayout;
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
import com.nokia.themes.ui.douglas.handset.HandsetImageListener;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.HandsetUtils;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.ui.douglas.handset.MenuList;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;

import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Displays the current menu item.
 */
public class MainMenuScreen extends BackgroundScreen
{
	/**
	 * Resource keys, read together with RES_CLASS when the description, softkey texts, status
	 * title and menu title are looked up.
	 */
	private static final int RES_DESCRIPTION	= 0;
	private static final int RES_LEFT_SOFTKEY	= 10;
	private static final int RES_MIDDLE_SOFTKEY	= 11;
	private static final int RES_RIGHT_SOFTKEY	= 12;
	private static final int RES_SCREEN_TITLE	= 13;

	private static final Class RES_CLASS = MainMenuScreen.class;
	
	/**
	 * Holds the zero-based index of the item shown; Info.initScreenProperties creates it with
	 * value 0.
	 */
	private static final String PROP_ITEM = "current-item";
	/**
	 * Theme property id of the generic large menu icon, used when the theme has no icon for the
	 * current item.
	 */
	private static final String DEFAULT_ICON_ID = MenuList.DEFAULT.getPropertyName(MenuList.TYPE_LARGE);
	
    private static final int RES_MENU_MESSAGES	= 20;
	
	/**
	 * Created lazily by getMenuItemTable; keyed by Handset, so every screen for the same handset
	 * shares one item array.
	 */
	private static Map /* Handset -> HandsetAnimation[] */ gMenuItemTable = null;

	private static HandsetAnimation[] DEFAULT_IMAGES = null;

	private static Map getMenuItemTable()
	{
		if (gMenuItemTable == null)
			gMenuItemTable = new Hashtable();
		return gMenuItemTable;
	}
	
	/**
	 * Any array already stored for the handset is replaced, and getMenuItems returns this array
	 * instead of building one; a null handset or array leaves the table unchanged.
	 */
	public static void registerMenuItems(Handset hs, HandsetAnimation[] items)
	{
		if ((hs == null) || (items == null))
			return;
		Map map = getMenuItemTable();
		Object o = map.get(hs);
		if (o != null)
		{
			map.remove(hs);
		}
		map.put(hs, items);
	}
	
	//## HandsetScreen Info	
	public static class Info implements HandsetScreenInfo
	{
        protected Info() {}

		public HandsetScreen createScreen(HandsetView view, PropertySet sp)
		{
			return new MainMenuScreen(view, sp);
		}

		public String getDescription()
		{
			return Resources.getString(RES_CLASS, RES_DESCRIPTION);
		}

		public void initScreenProperties(PropertySet sp)
		{
			PropUtils.makeIntProperty(sp, PROP_ITEM, 0);
		}

		public JComponent createScreenConfigurator(ThemeDevice dev, PropertySet mps, String screen)
		{
			Handset handset = (Handset)dev;
			
			// The configurator edits the sub property set named by screen and lists the same items
			// this screen cycles through.
			return new Configurator(getMenuItems(handset), mps.createPropertySet(screen));
		}
		
		/**
		 * Implements Runnable so updateUI can defer recolouring the list until the look-and-feel
		 * change has finished installing its defaults.
		 */
		protected static class Configurator extends JScrollPane implements Runnable
		{
			private JComponent _list;

			public Configurator(HandsetAnimation[] menuItems, PropertySet ps)
			{			
				// A null item array yields an empty list box.
				if (menuItems == null)
				{
					menuItems = new HandsetBitmapAnimation[0];
				}
				
				int n = menuItems.length;
				Property p = ps.getProperty(PROP_ITEM);
				Object[] labels = new String[n];
				// Values are the zero-based positions, so choosing label i writes i into the
				// current-item property.
				Object[] values = new Integer[n];
				for (int i = 0; i < n; i++)
				{
					labels[i] = menuItems[i].getLabel();
					values[i] = new Integer(i);
				}
				_list = com.nokia.wtk.util.PropertyEditors.createListBox(p, labels, values);

				setViewportView(_list);
				setBorder(HandsetUtils.NULL_BORDER);
				updateSubcomponentUI();
			}
			
			private void updateSubcomponentUI()
			{
				_list.setBackground(UIManager.getColor("Panel.background"));
			}
			
			/**
			 * JScrollPane's own constructor calls updateUI before _list is assigned, which the
			 * null check covers; invokeLater reapplies the panel background after the list has
			 * received its new UI.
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
		}
	}

	public static final HandsetScreenInfo INFO = new Info();
	
	//## Members
	private PropertySet mProperties;
	private TextComponent mMenuTitle;
	private BitmapAnimationComponent mMenuAnimation;
	private HandsetImage mMenuImage = null;
	private HandsetImage mClonedImage = null;
	private DouglasStatusZone mStatusZone;
	private DouglasScrollBar mScrollBar;
	private Handset mHandset;
	
	private ImageUpdateListener mImageListener;
	
	protected HandsetAnimation[] getMenuItems()
	{
		return getMenuItems(mHandset);
	}
	
	/**
	 * Builds the array once per handset and caches it. A ".png" item suffix gives images scaled to
	 * the main menu graphic zone, while any other suffix uses MenuList.createList; comparing
	 * interned strings by identity has the same result as equals here.
	 */
	private static HandsetAnimation[] getMenuItems(Handset hs)
	{
		Map map = getMenuItemTable();
		Object o = map.get(hs);
		if (o == null)
		{
			HandsetAnimation[] list = null;
			if (hs.getMainMenuItemSuffix().intern() == ".png".intern())
			{
				int wd = hs.getLayout().getMainMenuGrZ().getWidth();
				int ht = hs.getLayout().getMainMenuGrZ().getHeight();
				list = MenuList.createMenuImages(hs, MenuList.TYPE_LARGE, wd, ht);
			}
			else
				list = MenuList.createList(hs, MenuList.TYPE_LARGE);
			
			// Whatever ends up in list is cached, so later calls return it without rebuilding.
			if (list == null)
				list = DEFAULT_IMAGES;
			map.put(hs, list);
			return list;
		}
		else
			return (HandsetAnimation[])o;
	}
	
	public MainMenuScreen(HandsetView view, PropertySet properties)
	{
		this(INFO, view, properties);
	}
	
	protected MainMenuScreen(HandsetScreenInfo info, HandsetView view, PropertySet properties)
	{
		super(info, view);
	
		mProperties = properties;
		mHandset = view.getHandsetTheme().getHandsetDevice();
		
		DouglasLayout layout = view.getLayout();
		PropertySet themeProps = view.getHandsetTheme().getThemeProperties();
		
		// The first item seeds the animation component and the array length feeds the scroll bar,
		// so the array must hold at least one item.
		HandsetAnimation[] menuItems = getMenuItems();
		
		//## Initialize Softkeys
		setLeftSoftKeyText(RES_CLASS, RES_LEFT_SOFTKEY);
		setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);
		setRightSoftKeyText(RES_CLASS, RES_RIGHT_SOFTKEY);
		
		String title = getResString(RES_MENU_MESSAGES);
		
		//## Initialize Title
		mMenuTitle = new TextComponent(	layout.getMainMenuTopZ().getWidth(),
										layout.getMainMenuTopZ().getHeight(),
										title,
										TextComponent.CENTER);
		mMenuTitle.setTextColor(0);
		
		ColorListener cl0 = new ColorListener.Font(mMenuTitle);
		cl0.initPropertySet(themeProps,HandsetTheme.MAIN_COLORS.MENU_FONT);
		mMenuTitle.setFont(layout.getFonts().getMainMenuFont());
        addScreenComponent(mMenuTitle,
						   layout.getMainMenuTopZ().getX(),
						   layout.getMainMenuTopZ().getY());
		
		//## Initialize Animation Components
		mMenuAnimation = new BitmapAnimationComponent(layout.getMainMenuGrZ().getWidth(),
													  layout.getMainMenuGrZ().getHeight(),					
													  menuItems[0]);
		mMenuAnimation.setTransparentPixel(0xFF);
        addScreenComponent(mMenuAnimation,
						   layout.getMainMenuGrZ().getX(),
						   layout.getMainMenuGrZ().getY());

		mStatusZone = new DouglasStatusZone(getGraphicsCategory(), RES_CLASS, RES_SCREEN_TITLE, layout);

		ColorListener cl = new ColorListener.Font(mStatusZone);
		cl.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.HEADER_FONT);

        addScreenComponent(mStatusZone,
						   layout.getStatusZ().getX(),
						   layout.getStatusZ().getY());

		DouglasScrollNumber scrollNum = new DouglasScrollNumber(mStatusZone,
				layout.getHeaderZ().getX(), layout.getHeaderZ().getY());
		scrollNum.setNumber(1);
        addScreenComponent(scrollNum, mStatusZone.getScrollNumX(), mStatusZone.getScrollNumY());
		
		ColorListener cl2 = new ColorListener.Font(scrollNum);
		cl2.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.STATUS_FONT);

		mScrollBar = new DouglasScrollBar(getGraphicsCategory(),
											1, menuItems.length, 0, 1, layout);

        addScreenComponent(mScrollBar,
						   layout.getMenuScrollZ().getX(),
						   layout.getMenuScrollZ().getY());
		
		//## Initialize Application(Theme) Properties
		INFO.initScreenProperties(properties);

		// the listener must exist before the first icon is set up
		mImageListener = new ImageUpdateListener();

		// The listener above must exist first because setCurrentIndex attaches it to the chosen
		// icon image.
		int i = properties.getIntValue(PROP_ITEM, 0);
		setCurrentIndex(i);

        //## Add property listeners
		properties.addPropertyChangeListener(PROP_ITEM, new MenuItemSwitchListener());
		// This listener receives every theme property change; MenuIconChangeListener keeps only
		// the menu icon ones.
		themeProps.addPropertyChangeListener(new MenuIconChangeListener());
	}

	public PropertySet getProperties()
	{
		return mProperties;
	}
	
	/**
	 * The fallback animation is restarted each time the screen is shown; hiding does not stop it
	 * here.
	 */
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			mMenuAnimation.startAnimation();
		}
		super.setVisible(visible);
	}

	/**
	 * Example: a zone 60 wide holding a 40 wide image gives xoff (60 - 40) / 2 = 10, so the image
	 * is drawn at zone x + 10 from the screen origin.
	 */
	public void paintScreen(Graphics2D g, int x, int y)
	{
		//## Paint the background first
		super.paintScreen(g, x, y);

		if (mMenuImage != null)
		{
			NokiaLayout.Zone z =  mHandset.getLayout().getMainMenuGrZ();
			
			//## Center image
			int xoff = (z.getWidth() - mMenuImage.getWidth()) / 2;
			int yoff = (z.getHeight() - mMenuImage.getHeight()) / 2;			
			
			x += z.getX() + xoff;
			y += z.getY() + yoff;
			mMenuImage.paintImage(g, x, y, false);
		}
	}

	/**
	 * Valid indexes run from 0 to menuItems.length - 1, and the status number and scroll position
	 * are shown one-based, so index 0 displays as 1. Repainting is suspended while the components
	 * change, and the finally block restores the earlier setting even if a step throws.
	 */
	private void setCurrentIndex(int i)
	{
		boolean repaint = setRepaint(false);

		try
		{
			final HandsetAnimation[] menuItems = getMenuItems();

			// set icon
            HandsetAnimation ha = menuItems[i];
			String id = ha.getThemeProperty();
			HandsetTheme theme = getHandsetView().getHandsetTheme();
			HandsetImage themeIcon = theme.getMenuIconImage(id);
			HandsetImage themeDefaultIcon = theme.getMenuIconImage(DEFAULT_ICON_ID);			
			// Falls back to the theme's default large icon; if that is also missing, themeIcon
			// stays null and the item animation is used below.
			if (themeIcon == null)
			{
				themeIcon = themeDefaultIcon;
			}

            // set title
			mMenuTitle.setText(ha.getLabel());
			
			mStatusZone.setStatusNumber(i + 1);
            mScrollBar.setPosition(i + 1);
			
			// Detach from the old image first so that it stops triggering repaints once it is
			// replaced or hidden.
			if (mMenuImage != null)
				mMenuImage.removeImageListener(mImageListener);
			
            // A new scaled copy is made only when the source icon object differs from the last
            // one, or there is no copy yet; otherwise the same copy is restarted.
            if (themeIcon != null)
            {
				//## Clone the theme HandsetImage if and only if
				//## the theme HandsetImage is changed.
				if ((themeIcon != mClonedImage) || (mMenuImage == null))
				{
                    // Remembers the unscaled source for that identity test, while mMenuImage holds
                    // the scaled copy.
                    mClonedImage = themeIcon; 
                    
				    mMenuImage = themeIcon.getImageScaledToFit(mMenuAnimation.getWidth(),
																	mMenuAnimation.getHeight(),
																	false);
				}
                mMenuImage.restartAnimation();
                // The icon takes the place of the bitmap animation, and paintScreen draws it
                // centred in the graphic zone.
                mMenuAnimation.setVisible(false);
				mMenuImage.addImageListener(mImageListener);
            }
            else
            {
                // Clearing mMenuImage stops paintScreen from drawing a stale icon over the item's
                // own animation.
                mMenuImage = null;
				mMenuAnimation.setVisible(true);
                mMenuAnimation.setAnimation(ha);
			    mMenuAnimation.startAnimation();
            }
		}
		finally
		{
			setRepaint(repaint);
		}
	}

	private class MenuIconChangeListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent e)
		{
			// Any menu-related theme property may change the icon, so the current item is rebuilt
			// from the stored index.
			if (e.getPropertyName().startsWith("menu-"))
			{
				setCurrentIndex(mProperties.getIntValue(PROP_ITEM, 0));
			}
		}
	}	
	
	private class MenuItemSwitchListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent e)
		{
			// The event's new value is taken to be the Integer index written into the current-item
			// property.
			setCurrentIndex(((Integer)e.getNewValue()).intValue());
		}
	}

	private class ImageUpdateListener implements HandsetImageListener
	{		
		public void imageUpdate(HandsetImage i)
		{
			// A frame change in the icon repaints the whole screen area.
			fireScreenChanged(0, 0, getWidth(), getHeight());
		}
	}
}
