package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetImageListener;
import com.nokia.themes.ui.douglas.handset.HandsetImageType;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.HandsetThemeSpec;
import com.nokia.themes.ui.douglas.handset.HandsetUtils;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.IOUtils;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.StringUtils;
import com.nokia.wtk.util.Trace;

import java.awt.Color;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Display a screen saver image.
 */
public class ScreenSaver extends BasicHandsetScreen
{
    ///CLOVER:OFF

    private static final Class RES_CLASS = ScreenSaver.class;

    private static final int RES_DESCRIPTION         = 0;
    private static final int RES_MINI_DESCRIPTION    = 1;
    private static final int RES_NO_IMAGE_SET_MSG    = 10;


    ///CLOVER:ON

    private static final String PROP_ITEM            = "current-item";

    private static final HandsetThemeSpec.ImageItem[] MAIN_THEME_ITEM_LIST =
        {
            HandsetTheme.TE_SCREENSAVER,
            HandsetTheme.TE_STARTUP_IMG,
            HandsetTheme.TE_SHUTDOWN_IMG,
            HandsetTheme.TE_TRANSFORM_OPEN_MAIN,
            HandsetTheme.TE_TRANSFORM_CLOSE_MAIN
        };


    private static final HandsetThemeSpec.ImageItem[] MINI_THEME_ITEM_LIST =
        {
            HandsetTheme.TE_SCREENSAVER_MINI,
            HandsetTheme.TE_STARTUP_MINI_IMG,
            HandsetTheme.TE_SHUTDOWN_MINI_IMG,
            HandsetTheme.TE_TRANSFORM_OPEN_MINI,
            HandsetTheme.TE_TRANSFORM_CLOSE_MINI
        };

    /**
     * These positions must match the order of both MAIN_THEME_ITEM_LIST and MINI_THEME_ITEM_LIST,
     * since one index serves both lists.
     */
    private static final int INDEX_SCREENSAVER    = 0;
    private static final int INDEX_STARTUP        = 1;
    private static final int INDEX_SHUTDOWN       = 2;
    private static final int INDEX_OPEN           = 3;
    private static final int INDEX_CLOSE          = 4;

    public static final HandsetScreenInfo INFO = new Info();

    private PropertySet            mProperties;
    private PropertySet            mThemeProps;
    private HandsetThemeSpec.Item[]mItemList;
    private HandsetImageListener   imageUpdateListener;
    private HandsetImage[]         mCachedImages;
    private HandsetImage[]         mCurOrigImages;
    private int                    mCurThemeItemIndex = 0;

    private boolean                mIsMain            = false;


    /**
     * Create a new main ScreenSaver.
     *
     * @param v the view we're a part of
     * @param ps the screen ps
     */
    public ScreenSaver(HandsetView v, PropertySet ps)
    {
        this(v, ps, true);
    }


    /**
     * Create a new ScreenSaver.
     *
     * @param v the view we're a part of
     * @param ps the screen ps
     * @param isMain <code>true</code> if this is the main screen
     */
    public ScreenSaver(HandsetView v, PropertySet ps, boolean isMain)
    {
        super(INFO, v);

        mProperties = ps;
        mIsMain = isMain;
        imageUpdateListener = new ImageUpdateListener();
        if (isMain)
        {
            mItemList = MAIN_THEME_ITEM_LIST;
        }
        else
        {
            mItemList = MINI_THEME_ITEM_LIST;
        }

        // This creates the item property with a default of 0 before the switch listener is
        // attached. The main INFO is used for Mini screens as well.
        INFO.initScreenProperties(ps);

        ps.addPropertyChangeListener(PROP_ITEM, new ItemSwitchListener());
        mThemeProps = v.getTheme().getThemeProperties();

        // Both arrays run parallel to mItemList. One slot holds the theme's original image and the
        // other holds its scaled copy.
        mCachedImages = new HandsetImage[mItemList.length];
        mCurOrigImages = new HandsetImage[mItemList.length];

        for (int i=0; i<mItemList.length; i++)
        {
            String prop = mItemList[i].getPropertyName();

            // A theme image change only triggers a repaint. The cache is refreshed lazily by the
            // identity check in getScreenSaverImage.
            mThemeProps.addPropertyChangeListener(prop, new ImageChangeListener());
        }
    }
    
    /**
     * Get the screen ps.
     *
     * @return the screen ps
     */
    public PropertySet getProperties()
    {
        return mProperties;
    }

    public void setParent(JComponent c)
    {
        super.setParent(c);
        
        // Trigger repaint after removing screen
        if (c == null)
        {
            // Once detached, the whole screen area is reported as changed so that it gets
            // repainted.
            fireScreenChanged(0, 0, getWidth(), getHeight());
        }
     }

    public int getScreenWidth()
    {
        return getWidth();
    }


    public int getScreenHeight()
    {
        return getHeight();
    }

    protected boolean isIndexScreenSaver(int index)
    {
        return index == INDEX_SCREENSAVER;
    }
    
    protected HandsetImage getScreenSaverImage()
    {
        String prop = mItemList[mCurThemeItemIndex].getPropertyName();

        boolean isSS = isIndexScreenSaver(mCurThemeItemIndex);

        HandsetImage newImg = (HandsetImage)mThemeProps.getValue(prop);

        // A mini screen with no screen saver image of its own borrows the main screen saver image.
        // This fallback applies only to the screen saver item, not to the startup, shutdown or
        // transform items.
        if (isSS && !mIsMain &&
            (newImg == null || newImg == HandsetImage.NONE))
        {
            newImg = (HandsetImage)mThemeProps.getValue(HandsetTheme.TE_SCREENSAVER.getPropertyName());
        }
        
        HandsetImage curImage = mCurOrigImages[mCurThemeItemIndex];

        // The cache is keyed on the identity of the theme's original image. A new scaled copy is
        // built only when the theme property holds a different object than last time.
        if (newImg != curImage)
        {
            // original image has changed
            mCurOrigImages[mCurThemeItemIndex] = newImg;
            
            // clean up old cached image
            HandsetImage curCached = mCachedImages[mCurThemeItemIndex];

            if (curCached != null)
            {
                // Detach from the old scaled copy so that its frame updates no longer repaint this
                // screen.
                curCached.removeImageListener(imageUpdateListener);
            }
            mCachedImages[mCurThemeItemIndex] = null;
            
            // NONE is returned but not cached. On the next call the identity check matches and the
            // null slot is returned instead, which callers treat the same as NONE.
            if (newImg == HandsetImage.NONE)
            {
                mCachedImages[mCurThemeItemIndex] = null;

                return HandsetImage.NONE;
            }
            else if (newImg != null)
            {
                HandsetImage cachedImage = null;

                // The screen saver and transform images use getImageScaledToBest, while startup
                // and shutdown images use getImageScaledToFit. These cases depend on the INDEX_*
                // values matching the item list order.
                switch (mCurThemeItemIndex)
                {
                    case INDEX_SCREENSAVER:
                    case INDEX_OPEN:
                    case INDEX_CLOSE:
                        cachedImage = newImg.getImageScaledToBest(getScreenWidth(), getScreenHeight());
                        break;

                    default:
                        cachedImage = newImg.getImageScaledToFit(getScreenWidth(), getScreenHeight(), true);
                        break;
                }

                // Any update from the scaled copy, such as an animation frame, triggers a
                // full-screen repaint.
                cachedImage.addImageListener(imageUpdateListener);
                
                // A new animated copy starts playing only while the screen is shown.
                if (cachedImage.isAnimated() & isVisible())
                {
                    cachedImage.restartAnimation();
                }
                
                mCachedImages[mCurThemeItemIndex] = cachedImage;
            }
        }
        // fall through to here if we have a cached image for screen saver
        return mCachedImages[mCurThemeItemIndex];
    }

    /**
     * Paint the background.
     *
     * @param g the graphics context
     * @param x the screen x
     * @param y the screen y
     */
    protected void paintBackground(Graphics2D g, int x, int y)
    {
        HandsetImage bgImage = getScreenSaverImage();

        // A null slot and NONE both mean that no image is set. The message names the current item
        // by its label.
        if ((bgImage == null) || (bgImage == HandsetImage.NONE))
        {
            // Display "No image set."
            String fmt = Resources.getString(RES_CLASS, RES_NO_IMAGE_SET_MSG);
            String screenType = mItemList[mCurThemeItemIndex].getLabel();

            String msg = StringUtils.format(fmt, screenType);

            paintMessage(g, x, y, msg, false);
        }
        else if ((bgImage.getImageType() == HandsetImageType.UNKNOWN) ||
            (bgImage.getImageType() == HandsetImageType.UNSUPPORTED))
        {
            // Display "Unknown image type" message
            String msg = HandsetUtils.getUnsupportedImageMessage();

            // The flag is true for UNSUPPORTED images and false for UNKNOWN ones.
            paintMessage(g, x, y, msg, (bgImage.getImageType() == HandsetImageType.UNSUPPORTED));
        }
        else
        {
            // Paint screen saver or transform images normally
            //
            int x1 = x + (getWidth() - bgImage.getWidth()) / 2;
            int y1 = y + (getHeight() - bgImage.getHeight()) / 2;

            // The last argument is true while the screen is hidden.
            bgImage.paintImage(g, x1, y1, !isVisible());
        }
    }


    /**
     * Paint this screen.
     *
     * @param g the graphics context
     * @param x the screen x
     * @param y the screen y
     */
    public void paintScreen(Graphics2D g, int x, int y)
    {
        paintBackground(g, x, y);
    }


    /**
     * Get the screen frame color.
     *
     * @return the screen frame color
     */
    public Color getScreenFrameColor()
    {
        return WALLPAPER_FRAME_COLOR;
    }


    public void setVisible(boolean isVis)
    {
        // The superclass call comes first so that getScreenSaverImage, which may build and start a
        // new copy, sees the updated visibility.
        super.setVisible(isVis);

        // This may rebuild the cached copy for the current item before animation is started or
        // stopped.
        HandsetImage curImg = getScreenSaverImage();

        if (isVis)
        {
            if ((curImg != null) && curImg.isAnimated())
            {
                curImg.restartAnimation();
            }
        }
        else
        {
            if ((curImg != null) && curImg.isAnimated())
            {
                curImg.stopAnimation();
            }
        }
    }

    public boolean acceptsFileDrop()
    {
        return true;
    }


    public boolean dropFile(File file)
    {
        HandsetImageType type = HandsetImageType.getImageTypeForFile(file);

        // A null type means the file is not a recognised image, and it is rejected without being
        // read.
        if (type != null)
        {
            try
            {
                byte[] data = IOUtils.readFile(file);
                
                // The dropped image is always stored as the screen saver image, whichever item is
                // currently selected.
                getHandsetTheme().setScreenSaverImage(data, file);

                return true;
            }
            catch (Exception e)
            {
                // Any read or store failure is logged and reported as a rejected drop.
                Trace.printStackTrace(e);

                return false;
            }
        }

        return false;
    }


    /**
     * Get information about the screen.
     */
    public static class Info implements HandsetScreenInfo
    {
        /**
         * Protected constructor.
         */
        protected Info()
        {
        }


        /**
         * Create the screen.
         */
        public HandsetScreen createScreen(HandsetView view, PropertySet screenProps)
        {
            return new ScreenSaver(view, screenProps);
        }


        /**
         * Get the description of the screen.
         *
         * @return the description
         */
        public String getDescription()
        {
            return Resources.getString(RES_CLASS, RES_DESCRIPTION);
        }


        /**
         * Initialize our screen properties.
         *
         * @param screenProps the screen ps
         */
        public void initScreenProperties(PropertySet screenProps)
        {
            // The default 0 selects the screen saver item.
            PropUtils.makeIntProperty(screenProps, PROP_ITEM,     0);
        }


        /**
         * Create a screen configurator.
         *
         * @param dev the Handset we're configurating
         * @param view the view ps
         * @param screen the name of the screen
         *
         * @return the configurator
         */
        public JComponent createScreenConfigurator(ThemeDevice dev, PropertySet view, String screen)
        {
            return new Configurator(view.createPropertySet(screen), true);
        }
                
        
        /**
         * Lets the user pick which screen item is shown.
         */
        protected static class Configurator extends JScrollPane implements Runnable
        {
            private JComponent _list;

            Configurator (PropertySet screenProps, boolean isMain)
            {
                // The offered items must match the list that the matching screen uses, since the
                // chosen position is stored as the item index.
                HandsetThemeSpec.Item [] items = isMain? MAIN_THEME_ITEM_LIST : MINI_THEME_ITEM_LIST;
                int n = items.length;

                Property             p      = screenProps.getProperty(PROP_ITEM);
                Object[]             labels = new String[n];
                Object[]             values = new Integer[n];

                for (int i=0; i<n; i++)
                {
                    labels[i] = items[i].getLabel();
                    // Each list entry's value is its position, which becomes the value of
                    // PROP_ITEM.
                    values[i] = new Integer(i);
                }

                _list = PropertyEditors.createListBox(p, labels, values);

                setViewportView(_list);
                setBorder(HandsetUtils.NULL_BORDER);

                updateSubcomponentUI();
            }
            
            private void updateSubcomponentUI()
            {
                // The list takes the current look and feel's panel background.
                _list.setBackground(UIManager.getColor("Panel.background"));
            }
            
            // Reapply the list background later, after a look & feel change
            public void updateUI() 
            {
                super.updateUI();

                // _list is still null while the superclass constructor runs
                if( _list != null )
                {
                    SwingUtilities.invokeLater(this);
                }
            }

            public void run()
            {
                updateSubcomponentUI();
            }

        }
    }

    /**
     * This variant is for the mini display and uses MINI_THEME_ITEM_LIST. Its mini screen saver
     * falls back to the main screen saver image.
     */
    public static class Mini extends ScreenSaver
    {
        ///WTK:HandsetScreenInfo=MiniInfo

        public final static HandsetScreenInfo MINI_INFO = new MiniInfo();

        public static class MiniInfo extends Info
        {
            ///CLOVER:OFF
            /**
             * Create the screen.
             */
            public HandsetScreen createScreen(HandsetView view, PropertySet screenProps)
            {
                return new Mini(view, screenProps);
            }


            /**
             * Get the description of the screen.
             *
             * @return the description
             */
            public String getDescription()
            {
                return Resources.getString(RES_CLASS, RES_MINI_DESCRIPTION);
            }

            ///CLOVER:ON

            /**
             * Create a screen configurator.
             *
             * @param dev the Handset we're configurating
             * @param view the view ps
             * @param screen the name of the screen
             *
             * @return the configurator
             */
            public JComponent createScreenConfigurator(ThemeDevice dev, PropertySet view, String screen)
            {
                return new Configurator(view.createPropertySet(screen), false);
            }
        }

        /**
         * Creates a mini screen saver.
         *
         * @param v the view we're a part of
         * @param ps the property set
         */
        public Mini(HandsetView v, PropertySet ps)
        {
            super(v, ps, false);
        }
    }

    private class ItemSwitchListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            // The stored value is used directly as an array index, so it must lie in
            // 0..mItemList.length-1. Configurator only offers those values.
            mCurThemeItemIndex = getProperties().getIntValue(PROP_ITEM, 0);

            // Only an already cached image is restarted here. An uncached item is built lazily on
            // the next paint.
            HandsetImage curCached = mCachedImages[mCurThemeItemIndex];

            if (curCached != null &&
                curCached.isAnimated() &&
                isVisible())
            {
                curCached.restartAnimation();
            }
            
            fireScreenChanged(0, 0, getWidth(), getHeight());
        }
    }

    private class ImageUpdateListener implements HandsetImageListener
    {
        public void imageUpdate(HandsetImage image)
        {
            fireScreenChanged(0, 0, getWidth(), getHeight());
        }
    }

    private class ImageChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            fireScreenChanged(0, 0, getWidth(), getHeight());
        }
    }
}
