/*
 * Builds and paints a preview of an audio player screen: a status header with soft-key texts, two
 * highlight border rows, three coloured button backgrounds with rewind, stop and fast-forward
 * icons, a separate play icon and three text labels. paintScreen draws in layers: the base screen,
 * then the audio background, the highlights, the child components and finally the control icons.
 * The audio background comes from the theme's TE_AUDIO_BKG property. A property listener swaps it
 * and moves the image listener from the old image to the new one, and setVisible starts or stops
 * its animation. With a DouglasSix layout the highlights follow the theme's "background_note"
 * property and the audio background image is not painted.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.basic.Background;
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

public class AudioPlayerScreen extends BackgroundScreen {

   private static final int RES_DESCRIPTION = 0;
   private static final int RES_HEADER = 1;
   private static final int RES_LEFT_SOFTKEY = 10;
   private static final int RES_MIDDLE_SOFTKEY = 11;
   private static final int RES_RIGHT_SOFTKEY = 12;
   private static final int RES_ARTIST_LABEL = 100;
   private static final int RES_DESC_LABEL = 101;
   private static final int RES_TIME_LABEL = 102;
   private static final Class RES_CLASS = AudioPlayerScreen.class;
   private static final String IMG_FFORW = "qgn_list_audiopl_ff.gif";
   private static final String IMG_REWIND = "qgn_list_audiopl_rew.gif";
   private static final String IMG_STOP = "qgn_list_audiopl_stop.gif";
   private static final String IMG_PLAY = "qgn_list_audiopl_play.gif";
   private static final String IMG_BORDER = "qgn_bg_bordertype2.png";
   public static final HandsetScreenInfo INFO;
   private PropertySet properties;
   /**
    * Always two rows, one per audio border zone. In DouglasSix layouts their images can be
    * replaced at run time.
    */
   private Row[] mHighlights;
   /**
    * Four rows in this order: rewind, stop, fast-forward and the play icon.
    */
   private Row[] mControls;
   protected HandsetImage mAudioBackground;
   private DouglasLayout mLayout;
   private HandsetImageListener imageUpdateListener;
   /**
    * Set only in the DouglasSix branch of the constructor. While it is true, paintAudioBackground
    * always falls back to the plain background.
    */
   private boolean isDouglasSix;


   public AudioPlayerScreen(HandsetView v, PropertySet ps) {
      this(INFO, v, ps);
   }

   public AudioPlayerScreen(HandsetScreenInfo info, HandsetView v, PropertySet ps) {
      super(info, v);
      this.isDouglasSix = false;
      this.properties = ps;
      this.mLayout = v.getLayout();
      DouglasFont font = this.mLayout.getFonts();
      Handset h = (Handset)v.getDevice();
      PropertySet themeProps = v.getHandsetTheme().getThemeProperties();
      this.imageUpdateListener = new AudioPlayerScreen.ImageUpdateListener();
      this.setLeftSoftKeyText(RES_CLASS, RES_LEFT_SOFTKEY);
      this.setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);
      this.setRightSoftKeyText(RES_CLASS, RES_RIGHT_SOFTKEY);
      // The status zone sits at the header zone's origin. Its font colour follows the theme's
      // HEADER_FONT colour, and the clock follows STATUS_FONT.
      DouglasStatusZone statusZone = new DouglasStatusZone(this.getGraphicsCategory(), RES_CLASS, RES_HEADER, this.mLayout);
      this.addScreenComponent(statusZone, this.mLayout.getHeaderZ().getX(), this.mLayout.getHeaderZ().getY());
      ColorListener cl = new ColorListener.Font(statusZone);
      cl.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.HEADER_FONT);
      ColorListener cl2 = new ColorListener.Font(this.getClock());
      cl2.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.STATUS_FONT);
      // Battery bar, signal bar and clock are added only for DouglasFive and DouglasEight layouts.
      if(this.mLayout instanceof DouglasLayout.DouglasFive || this.mLayout instanceof DouglasLayout.DouglasEight) {
         this.addBatteryBar();
         this.addSignalBar();
         this.addClock();
      }

      this.mHighlights = new AudioPlayerScreen.Row[2];
      if(this.mLayout instanceof DouglasLayout.DouglasSix) {
         this.mHighlights[0] = this.createHighlightD6(h, this.mLayout.getAudioBrdr1Z(), "qgn_bg_bordertype2.png", themeProps);
         this.mHighlights[1] = this.createHighlightD6(h, this.mLayout.getAudioBrdr2Z(), "qgn_bg_bordertype2.png", themeProps);
         this.isDouglasSix = true;
      } else {
         this.mHighlights[0] = this.createHighlight(h, this.mLayout.getAudioBrdr1Z(), "qgn_bg_bordertype2.png");
         this.mHighlights[1] = this.createHighlight(h, this.mLayout.getAudioBrdr2Z(), "qgn_bg_bordertype2.png");
      }

      this.createControls(h, this.mLayout);
      this.createText(this.mLayout.getAudioT1Z(), RES_ARTIST_LABEL, font.getMenuChoiceItemFont());
      this.createText(this.mLayout.getAudioT2Z(), RES_DESC_LABEL, font.getHeaderFont());
      this.createText(this.mLayout.getAudioT3Z(), RES_TIME_LABEL, font.getMenuSettingsChoiceValueFont());
      // The listener is registered before the first switch. The initial call passes a null old
      // image, so no listener removal is attempted.
      themeProps.addPropertyChangeListener(HandsetTheme.TE_AUDIO_BKG.getPropertyName(), new AudioPlayerScreen.AudioBackgroundChangeListener());
      this.switchAudioBackground(null, (HandsetImage)themeProps.getValue(HandsetTheme.TE_AUDIO_BKG.getPropertyName()), this.imageUpdateListener);
      INFO.initScreenProperties(ps);
   }

   /**
    * Wrapping text the size of the zone, left-aligned and always black, filled from this class's
    * resource string.
    */
   private void createText(NokiaLayout.Zone zone, int textRes, String font) {
      WrapTextComponent text = new WrapTextComponent(zone.getWidth(), zone.getHeight());
      text.setAlignment(TextComponent.WEST);
      text.setFont(font);
      text.setText(this.getResString(textRes));
      text.setTextColorDirect(Color.black);
      this.addScreenComponent(text, zone.getX(), zone.getY());
   }

   /**
    * The default border image is stretched to the exact zone size, and the row stores the zone's
    * origin for painting.
    */
   private AudioPlayerScreen.Row createHighlight(Handset h, NokiaLayout.Zone zone, String imgName) {
      HandsetImage img = h.getDefaultImage(imgName);
      img = img.getImageScaledToStretch(zone.getWidth(), zone.getHeight());
      AudioPlayerScreen.Row hl = new AudioPlayerScreen.Row(img, zone.getX(), zone.getY());
      return hl;
   }

   /**
    * Same as createHighlight, but the listener on "background_note" can later replace this row's
    * image.
    */
   private AudioPlayerScreen.Row createHighlightD6(Handset h, NokiaLayout.Zone zone, String imgName, PropertySet themeProps) {
      HandsetImage img = h.getDefaultImage(imgName);
      img = img.getImageScaledToStretch(zone.getWidth(), zone.getHeight());
      Row r = new Row(img, zone.getX(), zone.getY());
      DefaultHandsetScreen.HighlightChangeListener hlist = new AudioPlayerScreen.AudioHighlightListener(zone.getWidth(), zone.getHeight(), img, r);
      hlist.initPropertySet(themeProps, "background_note");
      return r;
   }

   /**
    * Each of the three buttons gets buttonW = (w - 6 * GAP) / 3, and they start at x + GAP, x +
    * buttonW + 3 * GAP and x + 2 * buttonW + 5 * GAP. For w = 120 this gives buttonW = 36 and
    * starts at x+2, x+42 and x+82, so the outer margins are 2 and the gaps between buttons are 4.
    * Backgrounds are drawn 2 pixels above the zone. Icons are centred horizontally in their button
    * and placed vertically by y2, which is based on the rewind icon's height. For icon width 16
    * the offset is (36 - 16) / 2 = 10.
    */
   private void createControls(Handset h, DouglasLayout layout) {
      NokiaLayout.Zone zone = layout.getAudioButtonZ();
      Color color = new Color(98, 121, 189);
      HandsetImage rimg = h.getDefaultImage("qgn_list_audiopl_rew.gif");
      HandsetImage simg = h.getDefaultImage("qgn_list_audiopl_stop.gif");
      HandsetImage fimg = h.getDefaultImage("qgn_list_audiopl_ff.gif");
      HandsetImage play = h.getDefaultImage("qgn_list_audiopl_play.gif");
      int GAP = 2;
      int x = zone.getX();
      int y = zone.getY() - GAP;
      int w = zone.getWidth();
      int y2 = zone.getY() + (zone.getHeight() - rimg.getHeight()) / 2;
      int buttonW = (w - 6 * GAP) / 3;
      this.mControls = new AudioPlayerScreen.Row[4];
      int xoffset = x + GAP;
      Background rBkg = new Background(buttonW, zone.getHeight(), -1);
      rBkg.setBackgroundDirectColor(color);
      this.addScreenComponent(rBkg, xoffset, y);
      xoffset += (buttonW - rimg.getWidth()) / 2;
      this.mControls[0] = new AudioPlayerScreen.Row(rimg, xoffset, y2);
      xoffset = x + buttonW + 3 * GAP;
      Background sBkg = new Background(buttonW, zone.getHeight(), -1);
      sBkg.setBackgroundDirectColor(color);
      this.addScreenComponent(sBkg, xoffset, y);
      xoffset += (buttonW - simg.getWidth()) / 2;
      this.mControls[1] = new AudioPlayerScreen.Row(simg, xoffset, y2);
      xoffset = x + 2 * buttonW + 5 * GAP;
      Background fBkg = new Background(buttonW, zone.getHeight(), -1);
      fBkg.setBackgroundDirectColor(color);
      this.addScreenComponent(fBkg, xoffset, y);
      xoffset += (buttonW - fimg.getWidth()) / 2;
      this.mControls[2] = new AudioPlayerScreen.Row(fimg, xoffset, y2);
      // The play icon has no button background and is placed at the origin of the AudioG1 zone.
      this.mControls[3] = new AudioPlayerScreen.Row(play, layout.getAudioG1Z().getX(), layout.getAudioG1Z().getY());
   }

   public PropertySet getProperties() {
      return this.properties;
   }

   /**
    * Later layers cover earlier ones: the highlights sit over the background, components such as
    * the button backgrounds and labels sit over the highlights, and the control icons are drawn
    * last so they show on top of their buttons.
    */
   public void paintScreen(Graphics2D g, int x, int y) {
      super.paintScreen(g, x, y);
      this.paintAudioBackground(g, x, y);
      this.paintHighlights(g, x, y);
      this.paintComponents(g, x, y, false);
      this.paintControls(g, x, y);
   }

   /**
    * An image narrower or shorter than the background zone is centred on that axis. For zone width
    * 128 and image width 100, xoff = 14. An image as large as or larger than the zone keeps offset
    * 0. A null, NONE, unknown or unsupported image, or a DouglasSix layout, paints the base
    * background instead.
    */
   private void paintAudioBackground(Graphics2D g, int x, int y) {
      if(this.mAudioBackground != null && this.mAudioBackground != HandsetImage.NONE && this.mAudioBackground.getImageType() != HandsetImageType.UNKNOWN && this.mAudioBackground.getImageType() != HandsetImageType.UNSUPPORTED && !this.isDouglasSix) {
         int xoff = 0;
         int yoff = 0;
         if(this.mAudioBackground.getWidth() < this.mLayout.getBackgroundZone().getWidth()) {
            xoff = (this.mLayout.getBackgroundZone().getWidth() - this.mAudioBackground.getWidth()) / 2;
         }

         if(this.mAudioBackground.getHeight() < this.mLayout.getBackgroundZone().getHeight()) {
            yoff = (this.mLayout.getBackgroundZone().getHeight() - this.mAudioBackground.getHeight()) / 2;
         }

         this.mAudioBackground.paintImage(g, x + xoff, y + yoff, false);
      } else {
         super.paintBackground(g, x, y);
      }

   }

   /**
    * Row positions are relative to the screen, so the screen's paint origin is added to them.
    */
   private void paintHighlights(Graphics2D g, int x, int y) {
      for(int i = 0; i < this.mHighlights.length; ++i) {
         AudioPlayerScreen.Row r = this.mHighlights[i];
         r.image.paintImage(g, x + r.x, y + r.y, true);
      }

   }

   private void paintControls(Graphics2D g, int x, int y) {
      for(int i = 0; i < this.mControls.length; ++i) {
         AudioPlayerScreen.Row r = this.mControls[i];
         r.image.paintImage(g, x + r.x, y + r.y, true);
      }

   }

   /**
    * An image wider or taller than the screen is replaced by a scaled-to-fit copy, and the
    * listener is attached to the image actually stored. The animation restarts only while the
    * screen is visible. Null or NONE clears the background, so the plain background is painted.
    */
   private void switchAudioBackground(HandsetImage oldImage, HandsetImage newImage, HandsetImageListener l) {
      if(oldImage != null) {
         oldImage.removeImageListener(l);
      }

      if(newImage != null && newImage != HandsetImage.NONE) {
         this.mAudioBackground = newImage;
         if(this.mAudioBackground.getWidth() > this.getWidth() || this.mAudioBackground.getHeight() > this.getHeight()) {
            this.mAudioBackground = this.mAudioBackground.getImageScaledToFit(this.getWidth(), this.getHeight(), false);
         }

         this.mAudioBackground.addImageListener(l);
         if(this.mAudioBackground.isAnimated() && this.isVisible()) {
            this.mAudioBackground.restartAnimation();
         }
      } else {
         this.mAudioBackground = null;
      }

   }

   /**
    * The listener is removed before it is re-added, so showing the screen twice does not register
    * it twice. Hiding the screen stops the animation but leaves no listener attached.
    */
   public void setVisible(boolean b) {
      super.setVisible(b);
      HandsetImage image = this.mAudioBackground;
      if(image != null) {
         image.removeImageListener(this.imageUpdateListener);
         if(b) {
            image.addImageListener(this.imageUpdateListener);
            image.restartAnimation();
         } else {
            image.stopAnimation();
         }
      }

   }

   static {
      INFO = new AudioPlayerScreen.Info();
   }

   /**
    * Replaces the row's image and repaints only that row's rectangle, using the zone size given at
    * construction.
    */
   private class AudioHighlightListener extends DefaultHandsetScreen.HighlightChangeListener {
      private Row mRow;
      private int mW;
      private int mH;

      public AudioHighlightListener(int w, int h, HandsetImage std, Row r) {
         super(w, h, std);
         this.mRow = r;
         this.mW = w;
         this.mH = h;
      }

      public void setImageImpl(HandsetImage img) {
         this.mRow.setImage(img);
         AudioPlayerScreen.this.fireScreenChanged(this.mRow.x, this.mRow.y, this.mW, this.mH);
      }
   }

   /**
    * Factory and description for this screen. It has no configurator, and initScreenProperties
    * does nothing.
    */
   protected static class Info implements HandsetScreenInfo {

      public HandsetScreen createScreen(HandsetView view, PropertySet ps) {
         return new AudioPlayerScreen(view, ps);
      }

      public String getDescription() {
         return Resources.getString(AudioPlayerScreen.RES_CLASS, AudioPlayerScreen.RES_DESCRIPTION);
      }

      public void initScreenProperties(PropertySet ps) {}

      public JComponent createScreenConfigurator(ThemeDevice dev, PropertySet vp, String propertyName) {
         return null;
      }
   }

   private class ImageUpdateListener implements HandsetImageListener {

      /**
       * Any update of the background image, such as an animation frame, repaints the whole screen.
       */
      public void imageUpdate(HandsetImage i) {
         AudioPlayerScreen.this.fireScreenChanged(0, 0, AudioPlayerScreen.this.getWidth(), AudioPlayerScreen.this.getHeight());
      }
   }


   private class AudioBackgroundChangeListener implements PropertyChangeListener {

      private AudioBackgroundChangeListener() {}

      /**
       * Moves the image listener from the old theme value to the new one, then repaints the whole
       * screen.
       */
      public void propertyChange(PropertyChangeEvent e) {
         HandsetImage oldImage = (HandsetImage)e.getOldValue();
         HandsetImage newImage = (HandsetImage)e.getNewValue();
         AudioPlayerScreen.this.switchAudioBackground(oldImage, newImage, AudioPlayerScreen.this.imageUpdateListener);
         AudioPlayerScreen.this.fireScreenChanged(0, 0, AudioPlayerScreen.this.getWidth(), AudioPlayerScreen.this.getHeight());
      }
   }

   /**
    * Holds an image and a fixed paint position. Only the image can change, which lets the
    * highlight listener swap it in place.
    */
   private static class Row {

      private HandsetImage image;
      final int x;
      final int y;


      public Row(HandsetImage hl, int x, int y) {
         this.x = x;
         this.y = y;
         this.image = hl;
      }

      public void setImage(HandsetImage img) {
         this.image = img;
      }
   }
}
