/*
 * Shows a handset main-menu screen one item at a time, with a title, an icon or built-in animation
 * in the menu graphics zone, a per-item background, a status number and a scroll bar. The
 * constructor builds one MenuImageSet per handset main-menu item and registers theme listeners
 * that reload each set's icon and background. It then selects the item named by the "current-item"
 * screen property. setCurrentIndex is the one path that refreshes the title, numbers, background
 * and image and fires a full repaint; it runs at construction, on current-item changes and on
 * theme changes. A static per-handset table caches the menu item lists that the configurator shows
 * as a list box bound to current-item.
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

public class MainMenuScreen2 extends BackgroundScreen {
    private static final int RES_DESCRIPTION 	= 0;
    private static final int RES_LEFT_SOFTKEY	= 10;
    private static final int RES_MIDDLE_SOFTKEY	= 11;
    private static final int RES_RIGHT_SOFTKEY	= 12;
	private static final int RES_SCREEN_TITLE	= 13;
    private static final Class RES_CLASS = MainMenuScreen2.class;
	private static final String PROP_ITEM		= "current-item";
	private static final String DEFAULT_ICON_ID = MenuList.DEFAULT.getPropertyName(MenuList.TYPE_LARGE);
	private static final int RES_MENU_MESSAGES = 20;	
	/**
	 * Shared by all instances and keyed by Handset; filled by registerMenuItems or on the first
	 * getMenuItems lookup for a handset.
	 */
	private static Map gMenuItemTable = null;
	/**
	 * Stored by getMenuItems in place of a null list built for a handset.
	 */
	private static HandsetAnimation[] DEFAULT_IMAGES = null;

    public static final HandsetScreenInfo INFO = new Info();

    /**
     * Screen property set holding current-item; every listener re-reads it to reselect the shown
     * item.
     */
    private PropertySet mProperties;
    /**
     * One entry per handset main-menu item; the array index is the current-item value and equals
     * the scroll position minus one.
     */
    private MenuImageSet[] mImageList;
	private HandsetImage mBackground;
	private TextComponent mMenuTitle;
	private BitmapAnimationComponent mMenuAnimation;
	/**
	 * The scaled image actually painted; when null, mMenuAnimation shows the built-in animation
	 * instead.
	 */
	private HandsetImage mMenuImage = null;
    /**
     * Unscaled theme icon that mMenuImage was made from, compared by identity so reselecting the
     * same icon skips rescaling.
     */
    private HandsetImage mClonedImage = null;
	private DouglasStatusZone mStatusZone;
	private DouglasScrollBar mScrollBar;
	private Handset mHandset;
    private ImageUpdateListener mImageListener;
	
	/**
	 * Creates the table on first use.
	 */
	private static Map getMenuItemTable() {
		if(gMenuItemTable == null) {
			gMenuItemTable = new Hashtable();
		}
		return gMenuItemTable;
	}
	
	/**
	 * Calls with a null handset or null items are ignored; otherwise any earlier entry for the
	 * handset is replaced.
	 */
	public static void registerMenuItems(Handset hs, HandsetAnimation [] items) {
		if(hs != null && items != null) {
			Map map = getMenuItemTable();
			Object o = map.get(hs);
			if(o != null) {
				map.remove(hs);
			}
			map.put(hs, items);
		}
	}

    public MainMenuScreen2(HandsetView v, PropertySet ps) {
        this(INFO, v, ps);
    }
	
    /**
     * Order matters: mImageList must exist before mMenuAnimation reads entry 0, so the handset
     * needs at least one main-menu item. Properties are initialized and mImageListener is created
     * before setCurrentIndex uses them.
     */
    protected MainMenuScreen2(HandsetScreenInfo info, HandsetView v, PropertySet ps) {
        super(info, v);
        mProperties = ps;
        final HandsetTheme theme = v.getHandsetTheme();
		mHandset = theme.getHandsetDevice();
		final DouglasLayout layout = v.getLayout();
		final PropertySet themeProps = v.getHandsetTheme().getThemeProperties();
		mImageList = createThemeListeners(mHandset, themeProps, theme);

        setLeftSoftKeyText(RES_CLASS, RES_LEFT_SOFTKEY);
        setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);
        setRightSoftKeyText(RES_CLASS, RES_RIGHT_SOFTKEY);

		//
		// Layout:
		//

		String title = getResString(RES_MENU_MESSAGES);
		mMenuTitle = new TextComponent(layout.getMainMenuTopZ().getWidth(), layout.getMainMenuTopZ().getHeight(), title, TextComponent.CENTER);
		// Starting color only; the ColorListener below is tied to the theme's menu font color
		// property.
		mMenuTitle.setTextColor(0);
		ColorListener cl0 = new ColorListener.Font(mMenuTitle);
		cl0.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.MENU_FONT);
		mMenuTitle.setFont(layout.getFonts().getMainMenuFont());
		addScreenComponent(mMenuTitle, layout.getMainMenuTopZ().getX(), layout.getMainMenuTopZ().getY());

		mMenuAnimation = new BitmapAnimationComponent(layout.getMainMenuGrZ().getWidth(), layout.getMainMenuGrZ().getHeight(), mImageList[0].builtin);
		// Pixel value 0xFF is drawn as transparent in the animation.
		mMenuAnimation.setTransparentPixel(0xFF);
		addScreenComponent(mMenuAnimation, layout.getMainMenuGrZ().getX(), layout.getMainMenuGrZ().getY());

		mStatusZone = new DouglasStatusZone(getGraphicsCategory(), RES_CLASS, RES_SCREEN_TITLE, layout);
		ColorListener cl = new ColorListener.Font(mStatusZone);
		cl.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.HEADER_FONT);
		addScreenComponent(mStatusZone, layout.getStatusZ().getX(), layout.getStatusZ().getY());
		DouglasScrollNumber scrollNum = new DouglasScrollNumber(mStatusZone, layout.getHeaderZ().getX(), layout.getHeaderZ().getY());
		// Displayed positions are one-based; setCurrentIndex later shows index + 1.
		scrollNum.setNumber(1);
		addScreenComponent(scrollNum, mStatusZone.getScrollNumX(), mStatusZone.getScrollNumY());
		ColorListener cl2 = new ColorListener.Font(scrollNum);
		cl2.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.STATUS_FONT);
		
		// Sized by the number of menu items; setCurrentIndex moves it to index + 1.
		mScrollBar = new DouglasScrollBar(getGraphicsCategory(), 1, mImageList.length, 0, 1, layout);

		addScreenComponent(mScrollBar, layout.getMenuScrollZ().getX(), layout.getMenuScrollZ().getY());

        //
        // Properties:
        //
		
        INFO.initScreenProperties(ps);
		mImageListener = new ImageUpdateListener();
		// Defaults to item 0 when current-item has no value.
		setCurrentIndex(ps.getIntValue(PROP_ITEM, 0));
		ps.addPropertyChangeListener(PROP_ITEM, new MenuItemSwitchListener());
		// Receives every theme property change; MenuIconChangeListener acts only on names starting
		// with "menu-".
		themeProps.addPropertyChangeListener(new MenuIconChangeListener());
    }
	
	protected HandsetAnimation[] getMenuItems() {
		return getMenuItems(mHandset);
	}
	
	/**
	 * A miss builds the list once and caches it, even when it is the DEFAULT_IMAGES fallback, so
	 * only registerMenuItems replaces it later. With a ".png" suffix the images are sized to the
	 * menu graphics zone; any other suffix uses MenuList.createList.
	 */
	private static HandsetAnimation[] getMenuItems(Handset hs) {
        Map map = getMenuItemTable();
        Object o = map.get(hs);
        if (o == null) {
			HandsetAnimation[] list = null;
			// Both sides are interned, so this identity test works as a string equality check.
			if(hs.getMainMenuItemSuffix().intern() == ".png".intern()) {
				int wd = hs.getLayout().getMainMenuGrZ().getWidth();
				int ht = hs.getLayout().getMainMenuGrZ().getHeight();
				list = MenuList.createMenuImages(hs, MenuList.TYPE_LARGE, wd, ht);
			}
			else {
				list = MenuList.createList(hs, MenuList.TYPE_LARGE);
			}
			
			if(list == null) {
				list = DEFAULT_IMAGES;
			}

			map.put(hs, list);
            return list;
		} else {
			return (HandsetAnimation[]) o; 
        }
	}
	
	/**
	 * mBackground holds the selected item's theme background; when it is null the superclass
	 * default is used.
	 */
	protected HandsetImage getBackgroundImage() {
		if (mBackground != null) {
			return mBackground;
		} else {
			return super.getBackgroundImage();
		}
	}

    private void setMenuIconBackgroundImage(HandsetImage img) {
        // If the image is equal to none, then set it to null so super can return
        // the default background image.
        if(img == HandsetImage.NONE) {
            img = null;
        }
		this.mBackground = img;
	}

	/**
	 * For each item, builds the built-in animation and adds two listeners: one for the item's
	 * background property and one for its large-icon property. Each listener reloads its own set,
	 * then reruns setCurrentIndex for the selected item so the change shows at once. The direct
	 * calls after each registration do the first load.
	 */
	private MenuImageSet[] createThemeListeners(Handset h, PropertySet themePs, HandsetTheme theme) {
		MenuList.Item[] items = h.getMainMenuItems();
		String suffix = h.getMainMenuItemSuffix();
		DouglasLayout l = h.getLayout();
		final int wd = l.getMainMenuGrZ().getWidth();
		final int ht = l.getMainMenuGrZ().getHeight();
		MenuImageSet[] set = new MenuImageSet[items.length];
		for (int i = 0; i < items.length; i++) {
			final MenuList.Item item = items[i];
			final HandsetAnimation builtin = MenuList.createImage(h, MenuList.TYPE_LARGE, item, suffix, wd, ht);
			final MenuImageSet menuSet = new MenuImageSet(item, builtin);
			final String bkgProp = item.getPropertyName(MenuList.TYPE_ABKG);
			themePs.addPropertyChangeListener(bkgProp, new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent ev) {
					// The background is scaled to the whole screen size, read when the event
					// fires; the icon is scaled to the menu graphics zone.
					menuSet.setBackground(theme, bkgProp, getWidth(), getHeight());
					setCurrentIndex(mProperties.getIntValue(PROP_ITEM, 0));
				}
			});
			menuSet.setBackground(theme, bkgProp, getWidth(), getHeight());
			
			final String stdProp = item.getPropertyName(MenuList.TYPE_LARGE);
			themePs.addPropertyChangeListener(stdProp, new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent ev) {
					menuSet.setIcon(theme, stdProp, wd, ht);
					setCurrentIndex(mProperties.getIntValue(PROP_ITEM, 0));
				}
			});
			menuSet.setIcon(theme, stdProp, wd, ht);
			
			set[i] = menuSet;
		}
		return set;
	}

    public PropertySet getProperties() {
        return mProperties;
    }
	
	/**
	 * The animation is restarted before the screen becomes visible, so it plays from the start on
	 * each showing.
	 */
	public void setVisible(boolean b) {
		if(b) {
			mMenuAnimation.startAnimation();
		}
		super.setVisible(b);
	}

    //
    // Painting
    //

    public void paintScreen(Graphics2D g, int x, int y) {
		super.paintScreen(g, x, y);

		// Paint the theme menu image centered in the menu graphics zone.
		if (mMenuImage != null) {
            NokiaLayout.Zone z = mHandset.getLayout().getMainMenuGrZ();
            // Centers the image in the zone; for example, zone x 10, width 100 and image width 60
            // give xoff 10 + 20 = 30. A larger image gives a negative margin and overhangs the
            // zone.
            int xoff = z.getX() + (z.getWidth() - mMenuImage.getWidth())/2;
            int yoff = z.getY() + (z.getHeight() - mMenuImage.getHeight())/2;
            x += xoff;
            y += yoff;
			mMenuImage.paintImage(g, x, y, false); 
		}
    }
	
	/**
	 * An index outside mImageList throws, but the finally block still fires the repaint. Icon
	 * choice: the item's theme icon, else the theme's default menu icon, else the built-in
	 * animation. For example, index 2 shows status 3 and scroll position 3.
	 */
	private void setCurrentIndex(int i) {
		try {
			HandsetImage background = mBackground;
            MenuImageSet set = mImageList[i];
			HandsetAnimation ha = set.builtin;

			//
			// Set the icon image.
			//
			HandsetImage themeIcon = set.icon;
			// Fall back to the theme's default menu icon.
			final HandsetImage themeDefaultIcon = getHandsetView().getHandsetTheme().getMenuIconImage(DEFAULT_ICON_ID);
			if (themeIcon == null) {
				themeIcon = themeDefaultIcon;
			}

			//
			// Set the icon image background.
			//
			background = set.background;

			//
			// Other set up.
			//
			setMenuIconBackgroundImage(background);
			// The title always comes from the built-in animation's label, even when a theme icon
			// is shown.
			mMenuTitle.setText(ha.getLabel());
			mStatusZone.setStatusNumber(i + 1);
			mScrollBar.setPosition(i + 1);

            //
            // Set the menu icon image
            //
            if(mMenuImage != null) {
                // Detached first so a replaced image stops firing repaints for this screen.
                mMenuImage.removeImageListener(mImageListener);
            }
            if (themeIcon != null) {
                // Rescales only when the source icon changed or no scaled image exists yet.
                if(themeIcon != mClonedImage || mMenuImage == null) {
                    mClonedImage = themeIcon;
                    mMenuImage = themeIcon.getImageScaledToFit(mMenuAnimation.getWidth(), mMenuAnimation.getHeight(), false);
                }
                mMenuImage.restartAnimation();
                // The theme icon is painted in paintScreen, so the animation component is hidden
                // to avoid drawing both.
                mMenuAnimation.setVisible(false);
                mMenuImage.addImageListener(mImageListener);
            } else {
                mMenuImage = null;
                mMenuAnimation.setVisible(true);
                mMenuAnimation.setAnimation(ha);
                mMenuAnimation.startAnimation();
            }
		} finally {
            // Repaints the full screen whether or not the update succeeded.
            fireScreenChanged(0, 0, getWidth(), getHeight());
		}
	}

    /**
     * Factory and metadata that register this screen type.
     */
    protected static class Info implements HandsetScreenInfo {
        public HandsetScreen createScreen(HandsetView view, PropertySet ps) {
            return new MainMenuScreen2(view, ps);
        }

        public String getDescription() {
            return Resources.getString(RES_CLASS, RES_DESCRIPTION);
        }

        /**
         * Defines current-item as an int property with default 0.
         */
        public void initScreenProperties(PropertySet ps) {
            PropUtils.makeIntProperty(ps, PROP_ITEM, 0);
        }

        public JComponent createScreenConfigurator(ThemeDevice dev, 
                PropertySet ps, String scr) {
            Handset handset = (Handset) dev;
            // Uses the cached per-handset menu items and a child property set named by scr.
            return new Configurator(getMenuItems(handset), ps.createPropertySet(scr));
        }

        protected static class Configurator
            extends JScrollPane
            implements Runnable {
            private JComponent _list;

            /**
             * A null array gives an empty list. Labels come from each item and values are 0 to n -
             * 1, so a selection writes that index into current-item.
             */
            public Configurator(HandsetAnimation[] menuItems, PropertySet scrProps) {
				if (menuItems == null) {
					menuItems = new HandsetBitmapAnimation[0];
				}
                int n = menuItems.length;
                Property p = scrProps.getProperty(PROP_ITEM);
                Object[] labels = new String[n];
                Object[] values = new Integer[n];
                for (int i = 0; i < n; i++) {
                    labels[i] = menuItems[i].getLabel();
                    values[i] = new Integer(i);
                }
                _list = PropertyEditors.createListBox(p, labels, values);
                setViewportView(_list);
                setBorder(HandsetUtils.NULL_BORDER);
                updateSubcomponentUI();
            }

            private void updateSubcomponentUI() {
                _list.setBackground(UIManager.getColor("Panel.background"));
            }

            /**
             * Swing calls updateUI while the superclass is still being constructed, before _list
             * is assigned, which the null check covers. Recoloring is deferred until after the
             * look-and-feel update.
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

    
    /**
     * Repaints the whole screen each time the displayed icon reports an update, such as a new
     * animation frame.
     */
    private class ImageUpdateListener implements HandsetImageListener {
        public void imageUpdate(HandsetImage image) {
            fireScreenChanged(0, 0, getWidth(), getHeight());
        }
    }
	
	private class MenuIconChangeListener
		implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			if (e.getPropertyName().startsWith("menu-")) {
				setCurrentIndex(mProperties.getIntValue(PROP_ITEM, 0));
			}
		}
	}
	
	private class MenuItemSwitchListener
		implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			// Expects current-item to hold an Integer, as set by initScreenProperties.
			setCurrentIndex(((Integer) e.getNewValue()).intValue());
		}
	}
	
	/**
	 * Pairs an item's built-in animation with its optional theme icon and background. NONE and
	 * null both map to null, so setCurrentIndex falls back to the defaults.
	 */
	private static class MenuImageSet {
		final MenuList.Item item;
		final HandsetAnimation builtin;
		private HandsetImage icon = null;
		private HandsetImage background = null;
		
		public MenuImageSet(MenuList.Item item, HandsetAnimation builtin) {
			this.item = item;
			this.builtin = builtin;
		}
		
		public void setBackground(HandsetTheme theme, String bkgProp, int w, int h) {
			HandsetImage bkg = theme.getMenuIconImage(bkgProp);
			if (bkg == HandsetImage.NONE || bkg == null) {
				background = null;
			} else {
				// Replaces any earlier scaled background for this item.
				HandsetImage cached = bkg.getImageScaledToFit(w, h, true);
					background = cached;
			}
		}
		
		public void setIcon(HandsetTheme theme, String iconProp, int w, int h) {
			HandsetImage curIcon = theme.getMenuIconImage(iconProp);
			if (curIcon == HandsetImage.NONE || curIcon == null) {
				icon = null;
			} else {
				// Scaled to the menu graphics zone passed in by createThemeListeners.
				HandsetImage cached = curIcon.getImageScaledToFit(w, h, false);
					icon = cached;
			}
		}
		
		public HandsetImage getBackground() {
			return background;
		}
		
		public HandsetImage getIcon() {
			return icon;
		}
	}
    
}
