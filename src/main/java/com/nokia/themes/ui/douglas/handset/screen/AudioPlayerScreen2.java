/*
 * Builds and paints an audio-player screen on top of the background screen: a status header with
 * battery, signal, clock and a "3/5" counter, title/album/artist and two time labels,
 * still/pause/play control images, a blue divider line and an optional theme audio background. The
 * constructor lays everything out from DouglasLayout zones and binds text colours to theme colour
 * properties; DouglasFive layouts change fonts and pixel offsets through the D5 flag. A listener
 * on the TE_AUDIO_BKG theme property swaps the audio background, scaling it to the screen and
 * attaching an image listener that repaints on animation frames.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.basic.Background;
import com.nokia.themes.ui.basic.TextComponent;
import com.nokia.themes.ui.douglas.DouglasFont;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetImageListener;
import com.nokia.themes.ui.douglas.handset.HandsetImageType;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.HandsetThemeSpec;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropertySet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class AudioPlayerScreen2 extends BackgroundScreen {

  // resource indexes
  private static final int RES_DESCRIPTION = 0;
  private static final int RES_HEADER = 1;
  private static final int RES_LEFT_SOFTKEY = 10;
  private static final int RES_RIGHT_SOFTKEY = 11;
  private static final int RES_ARTIST_LABEL = 100;
  private static final int RES_TITLE_LABEL = 101;
  private static final int RES_ALBUM_LABEL = 102;
  private static final int RES_TIME1_LABEL = 103;
  private static final int RES_TIME2_LABEL = 104;

  /**
   * Resolved by name through loadClass and cached in audioPlayerScreen2Class. That field is
   * declared further down and has no initializer, so it is still null here and loadClass runs
   * during class initialization. RES_CLASS is then the class the resource indexes above are looked
   * up against.
   */
  private static final Class RES_CLASS =
    AudioPlayerScreen2.audioPlayerScreen2Class == null
    ? (AudioPlayerScreen2.audioPlayerScreen2Class =
      loadClass("com.nokia.themes.ui.douglas.handset"
                + ".screen.AudioPlayerScreen2")) :
    AudioPlayerScreen2.audioPlayerScreen2Class;

  private static final String IMG_BG = "qgn_bg_musicplayer2.png";
  private static final String IMG_PAUSE = "qgn_vb_audio_player_pause_up.png";
  private static final String IMG_STILL = "qgn_vb_audio_player_still.png";
  private static final String IMG_PLAY = "qgn_list_audiopl_play.gif";

  public static final HandsetScreenInfo INFO = new Info();

  private PropertySet properties;

  /**
   * Current audio background, already scaled down if it was larger than the screen; null when the
   * theme has none. Only switchAudioBackground sets it.
   */
  protected HandsetImage mAudioBackground;
  /**
   * A single listener instance, so that setVisible and switchAudioBackground remove exactly the
   * object they added.
   */
  private HandsetImageListener imageUpdateListener;

  // Douglas Controls
  protected HandsetImage audio_bg;
  protected HandsetImage audio_still;
  protected HandsetImage audio_play;
  protected HandsetImage audio_pause;

  // blue divider
  private Background blueLine;
  private NokiaLayout.Zone lineZone;

  protected NokiaLayout.Zone bgzone;
  protected NokiaLayout.Zone stillZ;
  protected NokiaLayout.Zone pauseZ;
  protected NokiaLayout.Zone playZ;

  protected DouglasLayout mLayout;
  private DouglasStatusZone mStatusZone;

  /**
   * Set when the layout is a DouglasLayout.DouglasFive; it switches the title font and the pixel
   * offsets in createAudioNumber and createControls.
   */
  private boolean D5 = false;

  private int GAP = 3;

  static Class audioPlayerScreen2Class;

  public AudioPlayerScreen2(HandsetView v, PropertySet ps) {
    this(INFO, v, ps);
  }

  /**
   * createControls must run before the createText calls, because createText reads bgzone, which
   * stays null until createControls sets it.
   */
  public AudioPlayerScreen2(HandsetScreenInfo info, HandsetView v, PropertySet ps) {
    super(info, v);
    this.properties = ps;
    mLayout = v.getLayout();
    DouglasFont font = mLayout.getFonts();
    Handset h = (Handset) v.getDevice();
    PropertySet themeProps = v.getHandsetTheme().getThemeProperties();

    imageUpdateListener = new ImageUpdateListener();

    String titleFont = font.getMainMenuFont();
    if (mLayout instanceof DouglasLayout.DouglasFive) {
      D5 = true;
      titleFont = font.getHeaderFont();
    }

    setLeftSoftKeyText(RES_CLASS, RES_LEFT_SOFTKEY);
    setRightSoftKeyText(RES_CLASS, RES_RIGHT_SOFTKEY);

    // this will add stuff to the top
    mStatusZone = new DouglasStatusZone(getGraphicsCategory(), RES_CLASS,
                                        RES_HEADER, mLayout);
    addScreenComponent(mStatusZone, mLayout.getHeaderZ().getX(),
                       mLayout.getHeaderZ().getY());

    // status bar colors
    ColorListener cl, cl2;
    // The header text follows the theme's HEADER_FONT colour and the clock follows STATUS_FONT.
    cl = new ColorListener.Font(mStatusZone);
    cl.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.HEADER_FONT);
    cl2 = new ColorListener.Font(getClock());
    cl2.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.STATUS_FONT);
    addBatteryBar();
    addSignalBar();
    addClock();
    
    addScreenComponent(v.getIndicatorPanel(), mLayout.getStatusZ().getX(),
                       mLayout.getStatusZ().getY());

    // audioplayer numbering (3/5)
    createAudioNumber(themeProps);

    // player controls and divider line
    createControls(h, mLayout);

    // Title, album and artist start white and share one listener bound to the MENU_FONT colour.
    ColorListener clA;
    clA = new ColorListener.Font();
    clA.addTextComponent(createText(mLayout.getAudio2TitleZone(), RES_TITLE_LABEL,
                         titleFont, Color.white));
    clA.addTextComponent(createText(mLayout.getAudio2AlbumZone(), RES_ALBUM_LABEL,
                         font.getHeaderFont(), Color.white));
    clA.addTextComponent(createText(mLayout.getAudio2ArtistZone(), RES_ARTIST_LABEL,
                         font.getHeaderFont(), Color.white));
    clA.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.MENU_FONT);

    TextComponent txt;

    // Both time labels start black; the first seeds a listener bound to SOFTKEY_FONT and the
    // second joins it.
    txt = createText(mLayout.getAudio2Time1Zone(), RES_TIME1_LABEL,
                     font.getHeaderFont(), Color.black);
    ColorListener clTime = new ColorListener.Font(txt);
    txt = createText(mLayout.getAudio2Time2Zone(), RES_TIME2_LABEL,
                     font.getHeaderFont(), Color.black);
    clTime.addTextComponent(txt);

    clTime.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.SOFTKEY_FONT);

    // audio bg property change listener
    themeProps.addPropertyChangeListener(HandsetTheme.TE_AUDIO_BKG.
                                         getPropertyName(),
                                         new AudioBackgroundChangeListener());
    // Seeds the audio background from the current theme value; there is no earlier image to
    // detach, hence null.
    switchAudioBackground(null, (HandsetImage) themeProps.getValue(
        HandsetTheme.TE_AUDIO_BKG.getPropertyName()),
                          imageUpdateListener);

    INFO.initScreenProperties(ps);
  }

  /**
   * Sizes a "3/5" label from the clock font's string bounds plus w_gap and pins it to the right
   * screen edge at height y_off. For example, bounds 20 wide with the default w_gap of 2 give a
   * 22-pixel label, which on a 176-pixel screen starts at x 154.
   */
  private void createAudioNumber(PropertySet themeProps) {
    // audioplayer numbering
    Rectangle bounds = null;
    bounds = getClock().getFont().getStringBounds("3/5", bounds);
    int y_off = 20;
    int w_gap = 2;
    if (D5) {
      y_off = 18;
      w_gap = 5;
    }
    TextComponent statusNumber = new TextComponent(bounds.width + w_gap, bounds.height, "3/5");
    statusNumber.setFont(mLayout.getFonts().getHeaderFont());
    ColorListener cl3;
    cl3 = new ColorListener.Font(statusNumber);
    cl3.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.STATUS_FONT);
    addScreenComponent(statusNumber, mLayout.getScreenWidth() -
                       statusNumber.getWidth(), y_off);
  }

  /**
   * Adds a west-aligned label sized to the zone, at the zone's y and at the zone's x plus bgzone's
   * x plus GAP; for example, zone x 10 with bgzone x 4 gives x 17. It returns the label so the
   * caller can attach a colour listener.
   */
  private TextComponent createText(NokiaLayout.Zone zone, int textRes, String font,
                                   Color color) {
    TextComponent text = new TextComponent( (zone.getWidth()), zone.getHeight());
    text.setAlignment(TextComponent.WEST);
    text.setFont(font);
    text.setText(getResString(textRes));
    text.setTextColorDirect(color);

    addScreenComponent(text, zone.getX() + bgzone.getX() + GAP, zone.getY());
    return text;
  }

  /** create the controls from the scale and zone of the layout */
  private void createControls(Handset h, DouglasLayout layout) {
    // zone of the border
    bgzone = layout.getAudio2BorderZone();
    // Each field ends up holding the scaled result: border and play images via
    // getImageScaledToBest, still and pause via getImageScaledToFit.
    audio_bg = h.getDefaultImage(IMG_BG);
    audio_bg = audio_bg.getImageScaledToBest(bgzone.getWidth(), bgzone.getHeight());

    // zone of the still
    stillZ = layout.getAudio2GBZone();
    audio_still = h.getDefaultImage(IMG_STILL);
    audio_still = audio_still.getImageScaledToFit(stillZ.getWidth(),
                                    stillZ.getHeight(), false);

    // zone of the pause
    pauseZ = layout.getAudio2PauseZone();
    audio_pause = h.getDefaultImage(IMG_PAUSE);
    audio_pause = audio_pause.getImageScaledToFit(pauseZ.getWidth(),
                                    pauseZ.getHeight(), false);

    // zone of play
    playZ = layout.getAudio2PlayZone();
    audio_play = h.getDefaultImage(IMG_PLAY);
    audio_play = audio_play.getImageScaledToBest(playZ.getWidth(),
                                    playZ.getHeight());

    // line divider

    int line_x, line_y, line_w, line_h;
    // Divider geometry is in fixed pixels; only the default layout's x is derived, 4 pixels right
    // of the artist zone, and DouglasFive layouts set every value.
    line_x = mLayout.getAudio2ArtistZone().getX() + 4;
    line_y = 218;
    line_w = 47;
    line_h = 6;
    if (D5) {
      line_x = 14;
      line_y = 106;
      line_w = 0;
      line_w = 30;
      line_h = 3;
    }

    lineZone = new NokiaLayout.Zone(line_x, line_y, line_w, line_h);
    blueLine = new Background(lineZone.getWidth(), lineZone.getHeight(), -1);
    blueLine.setBackgroundDirectColor(HandsetThemeSpec.ColorItemSet.BLUE1);
    addScreenComponent(blueLine, lineZone.getX(), lineZone.getY());

  }

  // /////////////////////////////////////////////////////////////////////////
  public PropertySet getProperties() {
    return properties;
  }

  // ///////////////////////////////////////////////////////////////////////////

  public void paintScreen(Graphics2D g, int x, int y) {
    // BackgroundScreen paints the regular background and base screen first; the audio background
    // and border go over that, paintComponents draws above them, and the controls come last.
    super.paintScreen(g, x, y);
    paintAudioBackground(g, x, y);
    paintComponents(g, x, y, false);
    paintControls(g, x, y);
  }

  /** if there is a background image, draw it, but always add border */
  private void paintAudioBackground(Graphics2D g, int x, int y) {
    // A null, NONE, unknown or unsupported image falls back to the regular background. Otherwise
    // an image smaller than the background zone is centred on each short axis; a 150-wide image in
    // a 176-wide zone gets xoff 13.
    if (mAudioBackground == null || mAudioBackground == HandsetImage.NONE ||
        mAudioBackground.getImageType() == HandsetImageType.UNKNOWN ||
        mAudioBackground.getImageType() == HandsetImageType.UNSUPPORTED) {
      // draw the regular background
      super.paintBackground(g, x, y);
    }
    else {
      // draw the audio background

      int xoff = 0, yoff = 0;

      // center the image
      if (mAudioBackground.getWidth() <
          mLayout.getBackgroundZone().getWidth()) {
        xoff = (mLayout.getBackgroundZone().getWidth() -
                mAudioBackground.getWidth()) / 2;
      }

      if (mAudioBackground.getHeight() <
          mLayout.getBackgroundZone().getHeight()) {
        yoff = (mLayout.getBackgroundZone().getHeight() -
                mAudioBackground.getHeight()) / 2;
      }

      mAudioBackground.paintImage(g, x + xoff, y + yoff, false);
    }

    // add border
    audio_bg.paintImage(g, bgzone.getX(), bgzone.getY(), true);
  } // end paintAudioBackground

  /** draw the controls */
  private void paintControls(Graphics2D g, int x, int y) {
    // Controls use their zone coordinates alone, without the x and y paint offsets.
    audio_still.paintImage(g, stillZ.getX(), stillZ.getY(), true);
    audio_pause.paintImage(g, pauseZ.getX(), pauseZ.getY(), true);
    audio_play.paintImage(g, playZ.getX(), playZ.getY(), true);
    blueLine.paintDirect(g, lineZone.getX(), lineZone.getY());

  }

  /** switch the audio' images for image listeners */
  private void switchAudioBackground(HandsetImage oldImage, HandsetImage newImage,
                                     HandsetImageListener l) {
    // The new image is scaled to fit when wider or taller than the screen, so mAudioBackground may
    // differ from the theme's object. Animation restarts only while visible; setVisible handles
    // later visibility changes.
    if (oldImage != null) {
      oldImage.removeImageListener(l);
    }
    if (newImage == null || newImage == HandsetImage.NONE) {
      mAudioBackground = null;
    }
    else {
      mAudioBackground = newImage;
      if (mAudioBackground.getWidth() > getWidth() ||
          mAudioBackground.getHeight() > getHeight()) {
        mAudioBackground = mAudioBackground.getImageScaledToFit(getWidth(),
            getHeight(), false);
      }
      mAudioBackground.addImageListener(l);
      if (mAudioBackground.isAnimated() && isVisible()) {
        mAudioBackground.restartAnimation();
      }
    }
  } // end switchAudioBackground

  /**
   * Removing first keeps repeated setVisible(true) calls from stacking registrations; a hidden
   * screen stops the animation and stays unregistered.
   */
  public void setVisible(boolean b) {
    super.setVisible(b);
    HandsetImage image = mAudioBackground;
    if (image == null) {
      return;
    }
    image.removeImageListener(imageUpdateListener);
    if (b) {
      // if visible: listen for animation frame changes
      image.addImageListener(imageUpdateListener);
      image.restartAnimation();
    }
    else {
      image.stopAnimation();
    }
  }

  /**
   * Factory for this screen type: createScreen uses INFO, the description is resource index 0,
   * property setup does nothing and there is no configurator component.
   */
  protected static class Info
      implements HandsetScreenInfo {

    public HandsetScreen createScreen(HandsetView view, PropertySet ps) {
      return new AudioPlayerScreen2(view, ps);
    }

    public String getDescription() {
      return Resources.getString(AudioPlayerScreen2.RES_CLASS,
                                 RES_DESCRIPTION);
    }

    public void initScreenProperties(PropertySet ps) {
    }

    public JComponent createScreenConfigurator(ThemeDevice dev,
                                               PropertySet vp, String scr) {
      return null;
    }
  }

  private class ImageUpdateListener
      implements HandsetImageListener {
    public void imageUpdate(HandsetImage image) {
      // repaint the screen
      fireScreenChanged(0, 0, getWidth(), getHeight());
    }
  }

  private class AudioBackgroundChangeListener implements PropertyChangeListener {

    /**
     * Runs when TE_AUDIO_BKG changes: swaps the background using the shared listener, then
     * requests a full-screen repaint.
     */
    public void propertyChange(PropertyChangeEvent e) {
      HandsetImage oldImage = (HandsetImage) e.getOldValue();
      HandsetImage newImage = (HandsetImage) e.getNewValue();
      switchAudioBackground(oldImage, newImage, imageUpdateListener);
      fireScreenChanged(0, 0, getWidth(), getHeight());
    }
  }

  /**
   * A ClassNotFoundException becomes a NoClassDefFoundError carrying it as cause; initCause
   * returns a plain Throwable, so the outer catch hands it to rethrow to escape without a throws
   * clause.
   */
  static Class loadClass(String className) {
    try {
      try {
        return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError().initCause(e);
      }
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * The unchecked cast to the type variable lets any throwable pass undeclared. It never returns;
   * the RuntimeException return type only lets callers write throw rethrow(t).
   */
  @SuppressWarnings("unchecked")
  static private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // rethrow throwable without declaring
    throw (T)thrown;
  }
}
