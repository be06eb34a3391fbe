package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.basic.BitmapAnimationComponent;
import com.nokia.themes.ui.basic.TextComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasScrollBar;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
import com.nokia.themes.util.ResourceString;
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
 * Handset {@link HandsetScreen} that defines the display for the main menu
 * of the phone's (Douglas) screens. Consists of:<BR>
 * <UL>
 * <LI>A text label for the current item
 * <LI>A graphic representing the item that was selected
 * <LI>The "status zone", showing the number of the current item
 * <LI>The scroll bar showing the relative position of the current
 *     menu item</UL>
 * 
 */
public class MainMenuScreen extends BackgroundScreen
{          
    // Resources
    private static final int RES_DESCRIPTION        = 0;
    private static final int RES_LEFT_SOFTKEY       = 10;
    private static final int RES_MIDDLE_SOFTKEY     = 11;
    private static final int RES_RIGHT_SOFTKEY      = 12;
    private static final int RES_SCREEN_TITLE       = 13;
    
    private static final String RES_DIR = "resources/";
    /**
     * Resolved once through Class.forName and kept in cachedMainMenuScreenClass. That field has no
     * initializer of its own, so the value stored here is not reset when the class finishes
     * initializing.
     */
    private static final Class  RES_CLASS = 
        MainMenuScreen.cachedMainMenuScreenClass == null 
            ? (MainMenuScreen.cachedMainMenuScreenClass = loadClass("com.nokia.themes.ui.douglas.handset.MainMenuScreen"))
            : MainMenuScreen.cachedMainMenuScreenClass;
    
    // Properties
    private static final String PROP_ITEM           = "current-item"; 
    
    /**
     * Derived from MenuList.DEFAULT: "icon-default" plus "-large" gives "icon-default-large". This
     * is the theme icon used when an item has no icon of its own.
     */
    private static final String DEFAULT_ICON_ID = MenuList.DEFAULT.getPropId(MenuList.TYPE_LARGE);
    
    // Bundle keys for menu item names
    private static final int RES_MENU_MESSAGES      = 20;

    /**
     * Shared by all screens and keyed by Handset. Hashtable rejects null keys and values, and its
     * methods are synchronized.
     */
    private static Map gMenuItemTable = null;
    
    private static com.nokia.themes.ui.douglas.handset.HandsetAnimation[] DEFAULT_IMAGES = null;
    
    // The screen's info object
    public static final HandsetScreenInfo INFO = new Info();
    
    // Properties of the menu screen
    private PropertySet mProperties;

    /**
     * Created lazily on first use. Every caller goes through this method rather than reading
     * gMenuItemTable directly.
     */
    private static Map getMenuItemTable()
    {
        if (gMenuItemTable == null)
            gMenuItemTable = new Hashtable();
        return gMenuItemTable; 
    }
    
    /**
     * Registers the Menu Items to be associated with a specified HandsetDevice. When registering Menu Items, any existing
     * registrations with the same handset are removed (i.e. "replaced")
     * @param handsetDevice
     * @param menuItems
     */
    public static void registerMenuItems(Handset handsetDevice, com.nokia.themes.ui.douglas.handset.HandsetAnimation[] menuItems)
    {
        // A null handset or null list is ignored, and any earlier registration stays in place.
        if (handsetDevice == null || menuItems == null)
            return;
        
        Map table = getMenuItemTable();
        // Any earlier list for the same handset is replaced, so the last registration wins.
        if (table.get(handsetDevice) != null)
            table.remove(handsetDevice);
        table.put(handsetDevice, menuItems);
    }

    /**
     * Creates the screen with the default screen info.
     * 
     * @param props Properties shared between all the theme's main menu instances.
     * @param view Handset view for the screen.
     */
    public MainMenuScreen(HandsetView view, PropertySet props)
    {
        this(INFO, view, props);
    }

    // Components
    private TextComponent mMenuTitle;
    
    private BitmapAnimationComponent mMenuAnimation;
    
    // This Image is parallel to mMenuAnimation. When an Image is present, mMenuAnimation
    // is hidden and the Image is used to paint the main menu item
    private com.nokia.themes.ui.douglas.handset.HandsetImage mMenuImage = null;
    private com.nokia.themes.ui.douglas.handset.HandsetImage mClonedImage = null;
    
    private DouglasStatusZone   mStatusZone;
    private DouglasScrollBar    mScrollBar;
    private Handset             mHandset;
    private ImageUpdateListener mImageListener;
    
    /**
     * The menu list must hold at least one item, because menuItems[0] seeds the animation
     * component. An empty list throws ArrayIndexOutOfBoundsException.
     */
    protected MainMenuScreen(HandsetScreenInfo info, HandsetView view, PropertySet props)
    {
        super(info, view);
        
        mProperties = props;
        mHandset = view.getHandsetTheme().getHandsetDevice();
        
        // Get layout
        DouglasLayout layout = view.getLayout();
        
        // Check for custom menu items for the current handset
        com.nokia.themes.ui.douglas.handset.HandsetAnimation[] menuItems = getMenuItems();

        // Configure default softkeys
        setLeftSoftKeyText   (RES_CLASS, RES_LEFT_SOFTKEY);
        setMiddleSoftKeyText (RES_CLASS, RES_MIDDLE_SOFTKEY);
        setRightSoftKeyText  (RES_CLASS, RES_RIGHT_SOFTKEY);

        // Add menu title
        String menuTitle = getResString(RES_MENU_MESSAGES);
        mMenuTitle = new TextComponent(layout.getMainMenuTopZ().getWidth(), 
                                       layout.getMainMenuTopZ().getHeight(), 
                                       menuTitle, 
                                       TextComponent.CENTER);
        mMenuTitle.setTextColor(215);
        mMenuTitle.setFont(layout.getFonts().getMainMenuFont());
        addScreenComponent(mMenuTitle, 
                           layout.getMainMenuTopZ().getX(), 
                           layout.getMainMenuTopZ().getY());

        // Add menu icon
        mMenuAnimation = new BitmapAnimationComponent(layout.getMainMenuGrZ().getWidth(), 
                                                      layout.getMainMenuGrZ().getHeight(),
                                                      menuItems[0]);
        mMenuAnimation.setTransparentPixel(255);
        addScreenComponent(mMenuAnimation, 
                           layout.getMainMenuGrZ().getX(), 
                           layout.getMainMenuGrZ().getY());
        
        // Add number
        mStatusZone = new DouglasStatusZone(getGraphicsCategory(), RES_CLASS, RES_SCREEN_TITLE, layout);
        addScreenComponent(mStatusZone, layout.getStatusZ().getX(), layout.getStatusZ().getY());
        
        // Add scroll bar
        mScrollBar = new DouglasScrollBar(getGraphicsCategory(), 1, menuItems.length, 0, 1, layout);
        addScreenComponent(mScrollBar, 
                           layout.getMenuScrollZ().getX(), 
                           layout.getMenuScrollZ().getY());

        // Needed before the first setCurrentIndex so the initial image gets the listener
        mImageListener = new ImageUpdateListener(); 

        // Initialize the properties and set the current item
        INFO.initScreenProperties(mProperties);
        // PROP_ITEM must already exist, which is why initScreenProperties runs first. The stored
        // value must be a valid index into this handset's list.
        setCurrentIndex(mProperties.getIntValue(PROP_ITEM, 0));

        // Add a listener for the property that keeps track of the current item
        mProperties.addPropertyChangeListener(PROP_ITEM, new MenuItemSwitchListener());
        
        // Keeps track of the theme property so when it changes we can update the
        // mMenuAnimation property based on the new value.
        PropertySet themeProperties = view.getHandsetTheme().getThemeProperties();
        // This listens to every theme property. MenuIconChangeListener filters the events down to
        // the icon ones.
        themeProperties.addPropertyChangeListener(new MenuIconChangeListener());
    }

    /**
     * Called from the constructor. An override therefore runs before a subclass's own fields are
     * initialized.
     */
    protected com.nokia.themes.ui.douglas.handset.HandsetAnimation[] getMenuItems()
    {
        return getMenuItems(mHandset);
    }
    
    /**
     * Registered lists take precedence. Otherwise the first lookup for a handset builds the list
     * through MenuList.createList and caches it, and later lookups return that same array.
     */
    private static com.nokia.themes.ui.douglas.handset.HandsetAnimation[] getMenuItems(Handset h)
    {
        Map table = getMenuItemTable();
        Object o = table.get(h);
        if (o == null)
        {
            com.nokia.themes.ui.douglas.handset.HandsetAnimation[] menuItems 
                    = MenuList.createList(h, MenuList.TYPE_LARGE);

            // Fall back to the default images if no list was created
            if (menuItems == null)
                menuItems = DEFAULT_IMAGES; 
                
            table.put(h, menuItems);
            return menuItems;
        }
        else
        {
            return (com.nokia.themes.ui.douglas.handset.HandsetAnimation[]) o;
        }
    }

    /**
     * @return The screen's properties
     */
    public PropertySet getProperties()
    {
        return mProperties;
    }
    
    // ----------------------------------------------------------------------
    // setVisible
    //    Starts the bitmap animation component when the screen is shown
    // ----------------------------------------------------------------------
    public void setVisible(boolean b)
    {
        // Showing the screen restarts the animation. Hiding it does not stop the animation.
        if (b)
        {
            mMenuAnimation.startAnimation();
        }
        super.setVisible(b);
    }

    // ----------------------------------------------------------------------
    // paintScreen
    //     Override to paint the menu image if it is being used
    // ----------------------------------------------------------------------
    public void paintScreen(Graphics2D g, int x, int y)
    {
        // The image is painted after the components so it appears on top of the hidden animation's
        // zone.
        super.paintScreen(g, x, y);
        
        if (mMenuImage != null) 
        {
            NokiaLayout.Zone zone = mHandset.getLayout().getMainMenuGrZ();
            // The image is centred in the graphic zone. For example, zone x=10, width=100 and
            // image width=60 give imageX = 10 + 20 = 30. An odd difference rounds toward zero,
            // leaving the extra pixel on the right.
            int imageX = zone.getX() + ((zone.getWidth() - mMenuImage.getWidth()) / 2);
            int imageY = zone.getY() + ((zone.getHeight() - mMenuImage.getHeight()) / 2);
            mMenuImage.paintImage(g, x + imageX, y + imageY, false);
        }
    }

    // ----------------------------------------------------------------------
    // setCurrentIndex
    // ----------------------------------------------------------------------
    private void setCurrentIndex(int index)
    {
        // Repaints are suppressed while several components change. The finally block restores the
        // previous state even if an exception is thrown.
        boolean old = setRepaint(false);
        try
        {
            // The index is not range-checked. A negative value or one at or past the list length
            // throws ArrayIndexOutOfBoundsException.
            com.nokia.themes.ui.douglas.handset.HandsetAnimation asset = getMenuItems()[index];

            // Apply custom icons, if available, else use default graphic
            HandsetImage image = null;
            HandsetImage defaultImage = null;
            
            String iconID = asset.getThemeProperty();
            HandsetTheme theme = getHandsetView().getHandsetTheme();
            image = theme.getMenuIconImage(iconID);
            defaultImage = theme.getMenuIconImage(DEFAULT_ICON_ID);
            
            // A custom icon wins, then the theme's default icon. If neither exists, the item's own
            // animation is used.
            image = (image != null) ? image : defaultImage;
            
            mMenuTitle.setText(asset.getResourceString().toString());
            // Display numbers are 1-based, so index 0 shows as 1.
            mStatusZone.setStatusNumber(index + 1);
            mScrollBar.setPosition(index + 1);

            // The listener is detached from the outgoing image so that image no longer triggers
            // repaints.
            if (mMenuImage != null)
                mMenuImage.removeImageListener(mImageListener);
            
            if (image != null)
            {
                // mClonedImage holds the source that mMenuImage was cloned from. A new clone is
                // made only when the source changes, or when no clone exists after a null-icon
                // pass.
                if (image != mClonedImage)    // The unique original image (e.g. the resource image)
                {
                    mClonedImage = image;
                    
                    // New icon: paint a clone of it
                    mMenuImage = image.cloneImage();
                }
                else  // Image is already cloned and same image is requested. If there is no image do clone
                    if (mMenuImage == null)
                    {
                        mMenuImage = image.cloneImage();
                    }
                
                // The clone is scaled to the animation component, which has the size of the main
                // menu graphic zone.
                mMenuImage.setScale(mMenuAnimation.getWidth(),
                                    mMenuAnimation.getHeight());
                mMenuImage.restartAnimation();
                mMenuImage.setContainer(this, getParent(), true);
                // The animation is hidden so that only paintScreen draws the icon.
                mMenuAnimation.setVisible(false);
                mMenuImage.addImageListener(mImageListener);
            }
            else
            {
                // mClonedImage is left set. If the same icon returns later, it is cloned again
                // through the mMenuImage == null branch.
                mMenuImage = null;
                mMenuAnimation.setVisible(true);
                mMenuAnimation.setAnimation(asset);
                mMenuAnimation.startAnimation();
            }
        }
        finally
        {
            setRepaint(old);
        }
    }
    
    // Refresh screen every time the image updates
    private class ImageUpdateListener implements HandsetImageListener
    {
        public void imageUpdate(HandsetImage image)
        {
            // Every image frame update repaints the whole screen.
            fireScreenChanged(0, 0, getWidth(), getHeight());
        }
    }
    
    // ----------------------------------------------------------------------
    // MenuItemSwitchListener
    // ----------------------------------------------------------------------
    /**
     * Listens for changes to the current item on the main menu and updates
     * the display accordingly.
     * 
     */
    private class MenuItemSwitchListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            // The new value must be an Integer. Any other type throws ClassCastException.
            setCurrentIndex(((Integer)e.getNewValue()).intValue());
        }
    }

    // ----------------------------------------------------------------------
    // MenuIconChangeListener
    // ----------------------------------------------------------------------
    /**
     * Detects a change in a theme property that affects the main menu display
     * and adjusts accordingly. 
     */
    private class MenuIconChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            String id = e.getPropertyName();
            
            // Check if changing property is an icon
            if (id.startsWith("icon-"))
            {
                // Any "icon-" change re-applies the current item, whichever icon changed. This
                // matches the "icon-" prefix of MenuList's property ids.
                setCurrentIndex(mProperties.getIntValue(PROP_ITEM, 0));
            }
        }
    }
    
    // ----------------------------------------------------------------
    // Info
    // ----------------------------------------------------------------        

    /**
     * Handset screen info class for the theme's Main Menu screen. 
     * 
     */
    protected static class Info implements HandsetScreenInfo
    {
        /**
         * Create a new instance of the screen.
         */
        public HandsetScreen createScreen(HandsetView view, PropertySet props)
        {
            return new MainMenuScreen(view, props);
        }
        
        /**
         * Return the screen's description.
         */
        public String getDescription()
        {
            return Resources.getString(RES_CLASS, RES_DESCRIPTION);
        }
        

        // ----------------------------------------------------------------
        // initScreenProperties
        // ----------------------------------------------------------------        
        
        /**
         * Initialise the screen's shared properties, if required.
         */
        public void initScreenProperties(PropertySet props)
        {
            PropUtils.makeIntProperty(props, PROP_ITEM, 0);
        }
        
        // ----------------------------------------------------------------
        // createScreenConfigurator
        // ----------------------------------------------------------------        
        
        /**
         * Create a configurator component that may be used to configure the
         * screen.
         */
        public JComponent createScreenConfigurator(ThemeDevice device,
                                                   PropertySet props, 
                                                   String categoryID)
        {
            Handset h = (Handset)device;
            // The device must be a Handset, or the cast throws ClassCastException. The
            // configurator edits the sub-set of properties for categoryID.
            return new Configurator(getMenuItems(h), props.createPropertySet(categoryID));
        }
        

        // ----------------------------------------------------------------
        // Info.Configurator
        // ----------------------------------------------------------------        
        
        /**
         * A component used to configure the screen.
         */
        protected static class Configurator
            extends JScrollPane
            implements Runnable
        {
            private JComponent _list;
            
            public Configurator(com.nokia.themes.ui.douglas.handset.HandsetAnimation[] menuItems, PropertySet props)
            {
                // No menu items for this handset: use an empty list
                if (menuItems == null)
                    menuItems = new HandsetBitmapAnimation[0];

                // Create list box to configure current menu item. Note the actual list of
                // menu items is created from the texts of the *current* HandsetDevice being
                // configured
                int count = menuItems.length;
                // Each list value is the item's position in menuItems. A selection therefore
                // stores the index that setCurrentIndex uses.
                Property prop = props.getProperty(PROP_ITEM);
                ResourceString[] names = new ResourceString[count];
                Integer[] values = new Integer[count];
                
                for (int i = 0; i < count; i++)
                {
                    names[i] = menuItems[i].getResourceString();
                    values[i] = new Integer(i);
                }                
                _list = PropertyEditors.createListBox(prop, names, values);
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
             * check. The background refresh is deferred to the event queue.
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

    // Cache for RES_CLASS
    static Class cachedMainMenuScreenClass;
    
    /**
     * A missing class becomes NoClassDefFoundError, so class initialization fails instead of
     * leaving RES_CLASS null.
     */
    static Class loadClass (String className)
    {
        try            { return  Class.forName (className); }
        catch (ClassNotFoundException e)
                    { throw new java.lang.NoClassDefFoundError (e.getMessage ());}
    }
    
}
