/*
 * Builds a handset radio-player preview screen on top of BackgroundScreen and keeps it in step
 * with the theme. The constructor places the soft key texts, a header status zone, status-bar
 * items for two layouts, a stretched border highlight, four tinted button backgrounds with icons
 * and three text labels, then binds the theme's radio background property. paintScreen draws in
 * layers: the inherited screen, the radio background, the highlights, the added components and
 * finally the control icons. The radio background image lives in mRadioBackground2, which
 * switchRadioBackground2, setVisible and the two listeners share. Any frame update of that image
 * triggers a full-screen repaint, and visibility decides whether its animation runs.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.basic.Background;
import com.nokia.themes.ui.basic.BasicTextComponent;
import com.nokia.themes.ui.basic.TextComponent;
import com.nokia.themes.ui.basic.WrapTextComponent;
import com.nokia.themes.ui.douglas.DouglasFont;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetImageListener;
import com.nokia.themes.ui.douglas.handset.HandsetImageType;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropertySet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class RadioScreen extends BackgroundScreen
{
    /**
     * Resource ids are looked up against RES_CLASS. DESCRIPTION is used by Info, HEADER by the
     * status zone, 10 to 12 by the soft keys and 100 to 102 by the three labels.
     */
    private static final int RES_DESCRIPTION = 0;
    private static final int RES_HEADER = 1;
    private static final int RES_LEFT_SOFTKEY = 10;
    private static final int RES_MIDDLE_SOFTKEY = 11;
    private static final int RES_RIGHT_SOFTKEY = 12;
    private static final int RES_STATION_LABEL = 100;
    private static final int RES_NAME_LABEL = 101;
    private static final int RES_FREQ_LABEL = 102;

    private static final Class RES_CLASS = RadioScreen.class;
    private static final String IMG_FFORW = "qgn_list_audiopl_search_r.gif";
    private static final String IMG_REWIND = "qgn_list_audiopl_search_l.gif";
    private static final String IMG_UP = "qgn_list_audiopl_up.gif";
    private static final String IMG_DOWN = "qgn_list_audiopl_down.gif";
    private static final String IMG_BORDER = "qgn_bg_bordertype2.png";

    /**
     * Shared factory instance, used by the short constructor and by the screen catalogue through
     * createScreen.
     */
    public static final HandsetScreenInfo INFO = new Info();

    /**
     * Radio background taken from the theme, possibly scaled down to fit the screen. It is null
     * when the theme holds no image or holds HandsetImage.NONE.
     */
    protected HandsetImage mRadioBackground2;
    private HandsetImageListener imageUpdateListener;
    protected DouglasLayout mLayout;
    private boolean isDouglasSix = false;
    
    private PropertySet properties;

    /**
     * Holds a single entry in every layout, since both branches size it to 1. paintHighlights
     * draws it over the radio background.
     */
    private Row[] mHighlights;
    /**
     * Always four slots, ordered up, down, rewind and forward. The slots stay null when the layout
     * has no radio button zone, which is why paintControls checks for null.
     */
    private Row[] mControls;
    HandsetImage mRadioBackground = null;// custom radio background

    public RadioScreen(HandsetView v, PropertySet ps)
    {
        this(INFO, v, ps);
    }


    public RadioScreen(HandsetScreenInfo info, HandsetView v, PropertySet ps)
    {
        super(info, v);
        properties = ps;
        mLayout = v.getLayout();
        DouglasFont font = mLayout.getFonts();
        Handset h = (Handset)v.getDevice();
        PropertySet themeProps = v.getHandsetTheme().getThemeProperties();
        imageUpdateListener = new ImageUpdateListener();

        setLeftSoftKeyText(RES_CLASS, RES_LEFT_SOFTKEY);
        setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);
        setRightSoftKeyText(RES_CLASS, RES_RIGHT_SOFTKEY);

        // Add header
        DouglasStatusZone statusZone = new DouglasStatusZone(getGraphicsCategory(), RES_CLASS, RES_HEADER, mLayout);
        addScreenComponent(statusZone, mLayout.getHeaderZ().getX(), mLayout.getHeaderZ().getY());

        // These listeners tie theme color properties to the header text and clock font colors, so
        // theme edits recolor them.
        ColorListener cl = new ColorListener.Font(statusZone);
        cl.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.HEADER_FONT);
        
        ColorListener cl2 = new ColorListener.Font(getClock());
        cl2.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.STATUS_FONT);
        
        // Only the Five and Eight layouts get the battery bar, signal bar, clock and indicator
        // panel. The other layouts show just the header zone.
        if ((mLayout instanceof DouglasLayout.DouglasFive) || 
            (mLayout instanceof DouglasLayout.DouglasEight)) {
        	
        	addBatteryBar();
            addSignalBar();
            addClock();
            addScreenComponent(v.getIndicatorPanel(), mLayout.getStatusZ().getX(), mLayout.getStatusZ().getY());
        }

        // Highlight
        int tmpInt = 1;
        
        if (mLayout instanceof DouglasLayout.DouglasSix){
        	tmpInt = 1;
        	isDouglasSix = true;
        }
        
        mHighlights = new Row[tmpInt];
            
        // The border image is stretched to the radio border zone and positioned at its origin.
        mHighlights[0] = createHighlight(h, mLayout.getRadioBorderZ(), IMG_BORDER);
        
        // In the DouglasSix layout, the "background_note" theme property drives the highlight
        // image. RadioHighlightListener swaps it into mHighlights[0] and repaints only that area.
        if (mLayout instanceof DouglasLayout.DouglasSix) {
        	// Animate
            DefaultHandsetScreen.HighlightChangeListener hlist =
                new RadioHighlightListener(mLayout.getRadioBorderZ().getWidth(), mLayout.getRadioBorderZ().getHeight(), mHighlights[0].image, mHighlights[0]);
            
            hlist.initPropertySet(themeProps, "background_note");
        }
        createControls(h, mLayout);

        createText(mLayout.getRadioT1Z(), RES_STATION_LABEL, font.getMenuChoiceItemFont(), TextComponent.WEST);
        createText(mLayout.getRadioT2Z(), RES_NAME_LABEL, font.getHeaderFont(), TextComponent.WEST);
        
        // The frequency label is centered in DouglasSix and left-aligned elsewhere.
        if (isDouglasSix) {
        	createText(mLayout.getRadioT3Z(), RES_FREQ_LABEL, font.getHeaderFont(), TextComponent.CENTER);
        } else {
        	createText(mLayout.getRadioT3Z(), RES_FREQ_LABEL, font.getHeaderFont(), TextComponent.WEST);
        }

        // Add property change listeners
        themeProps.addPropertyChangeListener(
            HandsetTheme.TE_RADIO_BKG.getPropertyName(),
            new RadioBackgroundChangeListener());
        
        // Clear old and set new radio background
        switchRadioBackground2(null,
            (HandsetImage)themeProps.getValue(HandsetTheme.TE_RADIO_BKG.getPropertyName()),
            imageUpdateListener);
        
        INFO.initScreenProperties(ps);
    }

	/**
	 * Each label is a wrapping text component sized to its zone, with resource text and a fixed
	 * black color that theme colors do not change.
	 */
	private void createText(NokiaLayout.Zone zone, int textRes, String font, BasicTextComponent.Alignment alignment)
    {
        WrapTextComponent text = new WrapTextComponent(zone.getWidth(), zone.getHeight());
        text.setAlignment(alignment);
        text.setFont(font);
        text.setText(getResString(textRes));
        text.setTextColorDirect(Color.black);
        addScreenComponent(text, zone.getX(), zone.getY());
    }
    
    private Row createHighlight(Handset h, NokiaLayout.Zone zone, String imgName)
    {
        HandsetImage img = h.getDefaultImage(imgName);
        // The default image is scaled to exactly the zone's width and height.
        img = img.getImageScaledToStretch(zone.getWidth(), zone.getHeight());
        Row hl = new Row(img, zone.getX(), zone.getY());
        return hl;
    }


    /**
     * Lays out four equal buttons across the zone, each with a gap of GAP on both sides. Button i
     * starts at x + i*buttonW + (2i+1)*GAP. For example, w=100 gives buttonW=(100-16)/4=21, with
     * starts at x+2, x+27, x+52 and x+77; the last one ends at x+98.
     */
    private void createControls(Handset h, DouglasLayout layout)
    {
        NokiaLayout.Zone zone = layout.getRadioButtonZ();
        mControls = new Row[4];
        // A zero-width zone means the layout has no buttons. No backgrounds are added and every
        // mControls slot stays null.
        if (zone.getWidth() == 0)
            return ; // no radio button zone in this layout
        Color color = new Color(98, 121, 189);
        HandsetImage r_img = h.getDefaultImage(IMG_REWIND);
        HandsetImage up_img = h.getDefaultImage(IMG_UP);
        HandsetImage f_img = h.getDefaultImage(IMG_FFORW);
        HandsetImage down_img = h.getDefaultImage(IMG_DOWN);
        int GAP = 2;

        int x = zone.getX();
        // The button backgrounds start GAP pixels above the zone but keep the zone's height.
        int y = zone.getY() - GAP;
        int w = zone.getWidth();
        // The icons are centered vertically using the rewind image's height, so all four icons
        // share one row position.
        int y2 = zone.getY() + (zone.getHeight() - r_img.getHeight()) / 2;

        int buttonW = (w - (4 * 2 * GAP)) / 4;
        // up
        int xoffset = x + GAP;
        Background rBkg = new Background(buttonW, zone.getHeight(), -1);
        rBkg.setBackgroundDirectColor(color);
        addScreenComponent(rBkg, xoffset, y);
        // This centers the icon horizontally inside its button. A 21-wide button with an 11-wide
        // icon shifts it by (21-11)/2=5.
        xoffset += (buttonW - up_img.getWidth()) / 2;
        mControls[0] = new Row(up_img, xoffset, y2);
        xoffset = x + buttonW + 3 * GAP;
        Background sBkg = new Background(buttonW, zone.getHeight(), -1);
        sBkg.setBackgroundDirectColor(color);
        addScreenComponent(sBkg, xoffset, y);
        xoffset += (buttonW - down_img.getWidth()) / 2;
        mControls[1] = new Row(down_img, xoffset, y2);
        xoffset = x + 2 * buttonW + 5 * GAP;
        Background uBkg = new Background(buttonW, zone.getHeight(), -1);
        uBkg.setBackgroundDirectColor(color);
        addScreenComponent(uBkg, xoffset, y);
        xoffset += (buttonW - r_img.getWidth()) / 2;
        mControls[2] = new Row(r_img, xoffset, y2);
        // forward
        xoffset = x + 3 * buttonW + 7 * GAP;
        Background fBkg = new Background(buttonW, zone.getHeight(), -1);
        fBkg.setBackgroundDirectColor(color);
        addScreenComponent(fBkg, xoffset, y);
        xoffset += (buttonW - f_img.getWidth()) / 2;
        mControls[3] = new Row(f_img, xoffset, y2);
    }

    /**
     * {@inheritDoc}
     */
    public PropertySet getProperties()
    {
        return properties;
    }


    /**
     * {@inheritDoc}
     */
    public void paintScreen(Graphics2D g, int x, int y)
    {
        // Order sets the stacking: each later layer paints over the earlier ones. The control
        // icons come last so they sit above the button backgrounds added as components.
        super.paintScreen(g, x, y);
        paintRadioBackground(g, x, y);
        paintHighlights(g, x, y);
        paintComponents(g, x, y, false);
        paintControls(g, x, y);
    }

    private void paintRadioBackground(Graphics2D g, int x, int y)
    {
        // The inherited background is used when there is no usable radio image or the layout is
        // DouglasSix. In DouglasSix a theme radio background is therefore never drawn.
        if ((mRadioBackground2 == null) ||
            (mRadioBackground2 == HandsetImage.NONE) ||
            (mRadioBackground2.getImageType() == HandsetImageType.UNKNOWN) ||
            (mRadioBackground2.getImageType() == HandsetImageType.UNSUPPORTED) ||
            (isDouglasSix)) {
            super.paintBackground(g, x, y);
        } else {
            // center an image smaller than the background zone
            int xoff = 0;
            int yoff = 0;

            // An image narrower or shorter than the background zone is centered on that axis;
            // otherwise its offset stays 0. For example, a 160-wide image in a 176-wide zone gets
            // xoff=(176-160)/2=8.
            if (mRadioBackground2.getWidth() < mLayout.getBackgroundZone().getWidth()) {
            	xoff = (mLayout.getBackgroundZone().getWidth() - mRadioBackground2.getWidth()) / 2;
            }
            
            if (mRadioBackground2.getHeight() < mLayout.getBackgroundZone().getHeight()) {
            	yoff = (mLayout.getBackgroundZone().getHeight() - mRadioBackground2.getHeight()) / 2;
            }            

            mRadioBackground2.paintImage(g, x + xoff, y + yoff, false);
        }
        
        
    }


    private void paintHighlights(Graphics2D g, int x, int y)
    {
        for (int i = 0; i < mHighlights.length; i++) {
            Row r = mHighlights[i];
            r.image.paintImage(g, x + r.x, y + r.y, true);
        }
    }

    private void paintControls(Graphics2D g, int x, int y)
    {
        for (int i = 0; i < mControls.length; i++) {
            Row r = mControls[i];
            if (r != null) {
                r.image.paintImage(g, x + r.x, y + r.y, true);
            }
        }
    }


    /**
     * Returns the image to be painted in the background. Subclasses should
     * override this method to provide a different background.
     * 
     * @return the background image.
     */
     
    @Override
    protected HandsetImage getBackgroundImage()
    {
        // mRadioBackground takes precedence over the inherited background image whenever it is
        // non-null.
        if (mRadioBackground != null) {
            return mRadioBackground;
        }
        
        return super.getBackgroundImage();
    }
     

    /**
     * The listener is detached from the outgoing image before the new one is installed. An image
     * wider or taller than the screen is scaled to fit, and the listener is attached to the image
     * actually stored. A null or NONE image clears the field, so painting falls back to the
     * inherited background.
     */
    private void switchRadioBackground2(HandsetImage oldImage, HandsetImage newImage, HandsetImageListener l)
    {
        if (oldImage != null) {
            oldImage.removeImageListener(l);
        }

        if ((newImage != null) && (newImage != HandsetImage.NONE)) {

        	mRadioBackground2 = newImage;
        	
            // If the image is bigger than the screen, it's scaled
            if ((mRadioBackground2.getWidth() > getWidth()) ||
                (mRadioBackground2.getHeight() > getHeight())) {
                mRadioBackground2 = mRadioBackground2.getImageScaledToFit(getWidth(), getHeight(), false);
            }

            mRadioBackground2.addImageListener(l);

            // Animation restarts only while the screen is visible; setVisible restarts it later
            // otherwise.
            if (mRadioBackground2.isAnimated() && isVisible()) {
            	mRadioBackground2.restartAnimation();
            }
        }
        else {
        	mRadioBackground2 = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setVisible(boolean b)
    {
        super.setVisible(b);
        // Reading the field once means both branches below work on the same image.
        HandsetImage image = mRadioBackground2;
        if (image == null) {
            return ;
        }

        // Detach listener from image
        image.removeImageListener(imageUpdateListener);

        if (b) {
            image.addImageListener(imageUpdateListener);
            image.restartAnimation();
        }
        else {
            image.stopAnimation();
        }
    }

    private class ImageUpdateListener implements HandsetImageListener
    {
        public void imageUpdate(HandsetImage i)
        {
            // Any frame or content change of the background image repaints the whole screen.
            fireScreenChanged(0, 0, getWidth(), getHeight());
        }
    }


    private class RadioBackgroundChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            // Both property values are HandsetImage instances, and either may be null or NONE;
            // switchRadioBackground2 handles those cases.
            HandsetImage oldImage = (HandsetImage)e.getOldValue();
            HandsetImage newImage = (HandsetImage)e.getNewValue();
            switchRadioBackground2(oldImage, newImage, imageUpdateListener);
            fireScreenChanged(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Pairs an image with a fixed position relative to the screen origin. Only the image can
     * change, through setImage.
     */
    private static class Row
    {
        final int x;
        final int y;
        private HandsetImage image;

        public Row(HandsetImage hl, int x, int y)
        {
            this.x = x;
            this.y = y;
            image = hl;
        }

        public void setImage(HandsetImage img)
        {
            this.image = img;
        }
    }


    private class RadioHighlightListener extends DefaultHandsetScreen.HighlightChangeListener
    {
        private Row mRow;
        private int mW;
        private int mH;

        public RadioHighlightListener(int w, int h, HandsetImage std, Row r)
        {
            super(w, h, std);
            mRow = r;
            mW = w;
            mH = h;
        }

        /**
         * Called with the new highlight image. Only the highlight's rectangle is marked changed,
         * using the border zone size captured at construction.
         */
        public void setImageImpl(HandsetImage img)
        {
            mRow.setImage(img);
            fireScreenChanged(mRow.x, mRow.y, mW, mH);
        }
    }

    /**
     * Factory and metadata for this screen. It offers no configurator, and initScreenProperties
     * adds no properties.
     */
    protected static class Info implements HandsetScreenInfo
    {
        public HandsetScreen createScreen(HandsetView view, PropertySet ps)
        {
            // Built through the two-argument constructor, so the screen always uses the shared
            // INFO instance.
            return new RadioScreen(view, ps);
        }

        public String getDescription()
        {
            return Resources.getString(RES_CLASS, RES_DESCRIPTION);
        }


        public void initScreenProperties(PropertySet p)
        {
        }


        public JComponent createScreenConfigurator(ThemeDevice dev,
            PropertySet vp, String scr)
        {
            return null;
        }
    }
}
