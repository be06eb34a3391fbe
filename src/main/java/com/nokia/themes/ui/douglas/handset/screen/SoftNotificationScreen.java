/*
 * Builds a handset preview of a soft notification: signal and battery bars, clock, indicator
 * panel, a bordered background, an animated icon and wrapped message text, each placed at a zone
 * from the view's layout. Two screen properties, the icon index and the message text, get defaults
 * from Info.initScreenProperties, are read once in the constructor and are then followed by
 * PropertyChangeHandler, which swaps the animation or the text. Icon animations are fetched from
 * the device once and kept in a static table that the screen and the configurator share. Info also
 * builds the editing panel, whose combo box and text field are bound to those same properties.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.basic.Background;
import com.nokia.themes.ui.basic.BasicTextComponent;
import com.nokia.themes.ui.basic.BitmapAnimationComponent;
import com.nokia.themes.ui.basic.WrapTextComponent;
import com.nokia.themes.ui.douglas.DouglasBorder;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetUtils;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.util.ResourceLabel;
import com.nokia.themes.util.ResourceString;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.gui.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Soft notification screen.
 */

public class SoftNotificationScreen extends BasicHandsetScreen
{
    ///CLOVER:OFF
                                                                                         
    private static final int RES_DESCRIPTION          = 0;
    /**
     * Default message text, read through getDefaultText when the text property is first created.
     */
    private static final int RES_DEFAULT_TEXT         = 1;
    private static final int RES_MIDDLE_SOFTKEY       = 2;

    private static final int RES_INDICATORS_LABEL     = 3;
    private static final int RES_ICON_LABEL           = 4;
    /**
     * Each mnemonic resource pairs with the label resource just above it; the configurator applies
     * them with setMnemonicResource.
     */
    private static final int RES_ICON_MNEM            = 5;
    private static final int RES_MESSAGE_TEXT_LABEL   = 6;
    private static final int RES_MESSAGE_TEXT_MNEM    = 7;
    private static final int RES_CLOCK_LABEL          = 8;

    ///CLOVER:ON

    ///WTK:HandsetScreenInfo=Info

    private static final Class RES_CLASS = SoftNotificationScreen.class;

    public final static HandsetScreenInfo INFO = new Info();

    /**
     * Screen property names
     */
    private static final String PROP_BITMAP = "bitmap";
    private static final String PROP_TEXT   = "text";

    /**
     * Maps each device to its soft-note animation array, filled lazily by getBitmapsForDevice so
     * that every screen and configurator for one device gets the same array.
     */
    final static Hashtable gDevToScreenTable = new Hashtable();

    /**
     * The bitmap property is used as an index into this array, so its value must lie between 0 and
     * length minus one; index 0 is the icon shown on construction.
     */
    private HandsetAnimation[] mBitmaps = null;

    private PropertySet properties;
    private BitmapAnimationComponent bitmap;
    private BasicTextComponent noteText;

    private static String getDefaultText()
    {
        return Resources.getString (RES_CLASS, RES_DEFAULT_TEXT);
    }

    /**
     * Creates the soft notification screen.
     *
     * @param v the view we're a part of
     * @param ps the property set
     */
    public SoftNotificationScreen (HandsetView v, PropertySet ps)
    {
        super(INFO, v);

        properties = ps;

        DouglasLayout lt = v.getLayout();

        addSignalBar();

        addBatteryBar();

        addClock();

        addScreenComponent(v.getIndicatorPanel(),
                           lt.getStatusZ().getX(),
                           lt.getStatusZ().getY());

        v.getGraphicCategory();

        int background = getBackgroundFillPixel();

        mBitmaps = getBitmapsForDevice (v.getHandsetTheme().getHandsetDevice());

        // The background covers the soft-notification border zone, using the screen's fill pixel
        // and a border chosen from the layout and graphics category.
        Background bgcomp =
            new Background (lt.getSoftNotfBrZ().getWidth(),
                            lt.getSoftNotfBrZ().getHeight(),
                            background,
                            DouglasBorder.getBorderType1 (lt, getGraphicsCategory()));

        addScreenComponent(bgcomp, lt.getSoftNotfBrZ().getX(), lt.getSoftNotfBrZ().getY());

        bitmap =
            new BitmapAnimationComponent (lt.getSoftNotfGraZ().getWidth(),
                                        lt.getSoftNotfGraZ().getHeight(),
                                        mBitmaps[0]);
        // Pixel value 0xff in the icon is treated as the transparent one, so the background drawn
        // first shows through it.
        bitmap.setTransparentPixel (0xff);

        addScreenComponent (bitmap, lt.getSoftNotfGraZ().getX(), lt.getSoftNotfGraZ().getY());

        setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);

        noteText =
            new WrapTextComponent (lt.getSoftNotfTxtZ().getWidth(),
                                lt.getSoftNotfTxtZ().getHeight());

        addScreenComponent (noteText, lt.getSoftNotfTxtZ().getX(), lt.getSoftNotfTxtZ().getY());

        noteText.setTextColor (0xd7);
        noteText.setFont (lt.getFonts().getSoftNotificationFont());

        // Properties are created before they are read, so the two reads below find values even on
        // a fresh property set, for example bitmap index 0 and the default text.
        INFO.initScreenProperties(ps);
        setBitmap(ps.getIntValue(PROP_BITMAP, 0));
        noteText.setText(ps.getStringValue(PROP_TEXT));

        // The listener is attached to the whole set rather than one name, so PropertyChangeHandler
        // filters by property name itself.
        ps.addPropertyChangeListener(new PropertyChangeHandler());
    }


    public void setVisible (boolean visible)
    {
        // The icon animates only while the screen is shown; it is started or stopped before the
        // superclass updates visibility.
        if (visible)
        {
            bitmap.startAnimation();
        }
        else
        {
            bitmap.stopAnimation();
        }
        
        super.setVisible (visible);
    }


    /**
     * Get the screen ps.
     *
     * @return the screen ps
     */
    public PropertySet getProperties()
    {
        return properties;
    }
    public Color getScreenFrameColor()
    {
        return DEFAULT_FRAME_COLOR;
    }
    /**
     * Set the displayed bitmap.
     *
     * @param i bitmap index
     */
    private void setBitmap(int i)
    {
        // Restarts the animation on every change, even while hidden; an index outside mBitmaps
        // throws ArrayIndexOutOfBoundsException here.
        bitmap.setAnimation (mBitmaps[i]);
        bitmap.startAnimation();
    }

    private static HandsetAnimation[]
    getBitmapsForDevice (Handset device)
    {
        // The device asks for its animations only on the first lookup; a null device fails here
        // because Hashtable rejects null keys.
        HandsetAnimation[] bitmaps =
            (HandsetAnimation[])gDevToScreenTable.get (device);

        if (bitmaps==null)
        {
            bitmaps = device.getSoftNoteAnimations();
            gDevToScreenTable.put (device, bitmaps);
        }

        return bitmaps;
    }


    /**
     * Get information about this screen.
     */
    protected static class Info implements HandsetScreenInfo
    {
        private static final int GAP       = GUI.GAP;
        private static final int SMALL_GAP = 2;

        public HandsetScreen createScreen (HandsetView hv, PropertySet ps)
        {
            return new SoftNotificationScreen (hv, ps);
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
         * Initialize the specified screen property set to the screen's default values.
         *
         * @param ps the screen ps
         */
        public void initScreenProperties(PropertySet ps)
        {
            PropUtils.makeIntProperty(ps, PROP_BITMAP, 0);
            PropUtils.makeStringProperty(ps, PROP_TEXT, getDefaultText());
        }


        /**
         * Create a screen configurator.
         *
         * @param dev the Handset we're configurating
         * @param vp the View ps
         * @param scr the name of the screen
         *
         * @return the configurator
         */
        public JComponent createScreenConfigurator(ThemeDevice dev, PropertySet vp, String scr)
        {
            PropertySet   screenProps = vp.createPropertySet (scr);

            JComponent    sliders     = HandsetUtils.createSignalBatteryBarPanel (vp);

            // The ThemeDevice must be a Handset, otherwise these casts throw ClassCastException.
            HandsetAnimation[]  bitmaps     = getBitmapsForDevice((Handset)dev);

            JPanel indicators = new JPanel (new BorderLayout(GUI.GAP, GUI.GAP));

            indicators.add (new ResourceLabel (RES_CLASS, RES_INDICATORS_LABEL), BorderLayout.NORTH);

            indicators.add
                (new JScrollPane (HandsetUtils.createIndicatorPanel((Handset)dev, vp, new ResourceString(RES_CLASS, RES_CLOCK_LABEL))),
                 BorderLayout.CENTER);

            Property bmpProp = screenProps.getProperty (PROP_BITMAP);

            JComponent icons = HandsetUtils.createBitmapComboBox (bmpProp, bitmaps);

            ResourceLabel iconLab = new ResourceLabel (RES_CLASS, RES_ICON_LABEL);
            iconLab.setMnemonicResource (RES_ICON_MNEM);
            iconLab.setLabelFor (icons);

            Property txtProp = screenProps.getProperty (PROP_TEXT);

            JComponent txt = PropertyEditors.createTextField (txtProp, 10);
            ResourceLabel msgLab = new ResourceLabel (RES_CLASS, RES_MESSAGE_TEXT_LABEL);
            msgLab.setMnemonicResource (RES_MESSAGE_TEXT_MNEM);
            msgLab.setLabelFor (txt);

            // gbc1 describes the left column, which takes the extra width, and gbc2 ends each row,
            // giving a two-column grid.
            GridBagConstraints gbc1 = new GridBagConstraints();
            GridBagConstraints gbc2 = new GridBagConstraints();

            gbc1.anchor = GridBagConstraints.NORTH;
            gbc1.fill   = GridBagConstraints.HORIZONTAL;
            gbc1.insets.right = GUI.GAP;
            gbc1.weightx = 1;
            gbc1.anchor = GridBagConstraints.NORTH;

            gbc2.fill = GridBagConstraints.HORIZONTAL;
            gbc2.gridwidth = GridBagConstraints.REMAINDER;

            JPanel bottom = new JPanel (new GridBagLayout());
            // The labels form the first row; GridBagLayout copies constraints on add, so the
            // changes below affect only the components added after them.
            bottom.add (msgLab, gbc1);
            bottom.add (iconLab, gbc2);

            // With weighty set and heights set to REMAINDER, the text field and combo box form the
            // last row and take all spare vertical space.
            gbc1.weighty = 1;
            gbc2.weighty = 1;

            gbc1.fill = GridBagConstraints.BOTH;
            gbc1.gridheight = GridBagConstraints.REMAINDER;
            gbc2.gridheight = GridBagConstraints.REMAINDER;

            bottom.add (txt,  gbc1);
            bottom.add (icons, gbc2);

            JPanel p1 = new JPanel (new BorderLayout (GAP, GAP));

            p1.setBorder (HandsetUtils.EMPTY_BORDER);

            // Signal and battery sliders sit on the right, the indicator list fills the centre and
            // the text and icon editors run along the bottom.
            p1.add (sliders,     BorderLayout.EAST);
            p1.add (indicators,  BorderLayout.CENTER);
            p1.add (bottom,      BorderLayout.SOUTH);

            JPanel p2 = new JPanel (new BorderLayout());

            p2.add (p1);

            return p2;
        }
    }

    private class PropertyChangeHandler implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            // The name may be null for a bulk change; comparing from the constant side keeps
            // equals from failing then.
            String name = e.getPropertyName();

            if (PROP_BITMAP.equals(name))
            {
                // The new value must be a non-null Integer and a valid index into mBitmaps.
                SoftNotificationScreen.this.setBitmap(((Integer)e.getNewValue()).intValue());
            }
            else if (PROP_TEXT.equals(name))
            {
                SoftNotificationScreen.this.noteText.setText ((String)e.getNewValue());
            }
        }
    }
}
