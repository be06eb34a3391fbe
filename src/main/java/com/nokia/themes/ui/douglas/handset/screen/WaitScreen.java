/*
 * Builds a wait-note screen with a header whose font colour follows the theme, status indicators
 * on the Five and Eight layouts, a note border from the "background_note" theme property, a
 * wrapped wait message, and a wait graphic. The graphic is either the built-in animation component
 * or, when TE_WAIT_GRAPHICS holds an image, that image scaled to the wait zone, centred and
 * painted by hand. setWaitGraphics switches between the two at construction and on each change of
 * that property. setVisible starts and stops whichever animation applies, and each update of the
 * custom image marks the whole screen changed. The main flag selects the main or mini images and
 * colour set.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.basic.BitmapAnimationComponent;
import com.nokia.themes.ui.basic.TextComponent;
import com.nokia.themes.ui.basic.WrapTextComponent;
import com.nokia.themes.ui.douglas.DouglasFont;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetImageListener;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.HandsetThemeSpec;
import com.nokia.themes.ui.douglas.handset.HandsetUtils;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropertySet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * The Douglas wait screen implementation.
 */
public class WaitScreen extends BackgroundScreen
{
   private static final int RES_DESCRIPTION   = 0;
   private static final int RES_HEADER        = 1;
   private static final int RES_RIGHT_SOFTKEY = 10;
   private static final int RES_WAIT_MSG_LABEL = 100;

   private static final Class RES_CLASS = WaitScreen.class;


   private static final String STD_BORDER_IMAGE         = "qgn_bg_bordertype1.png";
   private static final String STD_MINI_BORDER_IMAGE    = "qgn_sd_bg_bordertype1.png";
   private static final String STD_WAIT_IMAGE           = "qgn_waiting_bar.gif";
   private static final String STD_MINI_WAIT_IMAGE      = "qgn_sd_waiting_bar.gif";

   /**
    * INFO builds the main variant and MINI_INFO the mini one; they differ only in createScreen.
    */
   public static final HandsetScreenInfo INFO      = new Info();
   public static final HandsetScreenInfo MINI_INFO = new MiniInfo();

   private PropertySet         properties;  
   BitmapAnimationComponent mWaitGraphicsComp = null;
   HandsetAnimation mStdWaitGraphics = null;
   private NokiaLayout.Zone mWaitZ;
   private HandsetImageListener   mImageUpdateListener;
   /**
    * Holds the theme image last applied, kept so that repeated calls with the same object are
    * skipped. mCurWaitImage is its scaled copy, which is painted and listened to; both are null
    * while the built-in animation is in use.
    */
   private HandsetImage      mCachedWaitImage;
   private HandsetImage      mCurWaitImage;
   /**
    * Screen position of the custom wait image's top-left corner; 0 when none is set.
    */
   private int               mXOff = 0;
   private int               mYOff = 0;
   /**
    * Border image for the note, assigned only through WaitBackgroundListener.
    */
   private HandsetImage      mHighlight;
   private NokiaLayout.Zone mHLZone;

   // Constructors
   public WaitScreen( HandsetView v, PropertySet ps )
   {
      this( INFO, v, ps, true );
   }

   public WaitScreen( HandsetScreenInfo info, HandsetView v, PropertySet ps, boolean main )
   {
      super( info, v );
      properties = ps;

      DouglasLayout  layout = v.getLayout();
      DouglasFont    font = layout.getFonts();
      Handset        h = (Handset)v.getDevice();
      PropertySet    themeProps = v.getHandsetTheme().getThemeProperties();

      setRightSoftKeyText( RES_CLASS, RES_RIGHT_SOFTKEY );

      // Header
      DouglasStatusZone statusZone = new DouglasStatusZone( getGraphicsCategory(), RES_CLASS, RES_HEADER, layout );
      addScreenComponent( statusZone, layout.getHeaderZ().getX(), layout.getHeaderZ().getY() );

      ColorListener cl = new ColorListener.Font( statusZone );
      // The header font colour follows the main or mini colour set of the theme.
      HandsetThemeSpec.ColorItemSet colorSet = main ? HandsetTheme.MAIN_COLORS : HandsetTheme.MINI_COLORS;
      cl.initPropertySet( themeProps, colorSet.HEADER_FONT );

      //Add battery and signal bars, current time and indicator panel to Douglas Five, Eight screens.
      if ( (layout instanceof DouglasLayout.DouglasFive) || (layout instanceof DouglasLayout.DouglasEight) )
      {
         addBatteryBar();
         addSignalBar();
         addClock();
         addScreenComponent( v.getIndicatorPanel(), layout.getStatusZ().getX(), layout.getStatusZ().getY() );
      }
      
      // Highlight
      mHLZone = layout.getWaitBorderZ();
      String stdBorder = main ? STD_BORDER_IMAGE : STD_MINI_BORDER_IMAGE;
      HandsetImage stdHighlight = h.getDefaultImage( stdBorder );

      // The listener stores each image it is given into mHighlight, which paintHighlights draws at
      // mHLZone.
      DefaultHandsetScreen.HighlightChangeListener hlList = new WaitBackgroundListener( mHLZone, stdHighlight );
      hlList.initPropertySet( themeProps, "background_note" );

      // Wait message
      createText( layout.getWaitT1Z(), RES_WAIT_MSG_LABEL, font.getMenuChoiceItemFont() );

      // Wait graphics
      mImageUpdateListener = new ImageUpdateListener();
      // The wait zone bounds both the built-in animation and any theme image.
      mWaitZ = layout.getWaitGrZ();
      String stdWait = main ? STD_WAIT_IMAGE : STD_MINI_WAIT_IMAGE;  
      // The built-in animation is sized to the wait zone and kept, so it can be shown again
      // whenever the theme image is cleared.
      mStdWaitGraphics = HandsetUtils.createAnimation( h, HandsetAnimation.class, stdWait, 1, mWaitZ.getWidth(), mWaitZ.getHeight() );
      mWaitGraphicsComp = new BitmapAnimationComponent( mWaitZ.getWidth(), mWaitZ.getHeight(), mStdWaitGraphics );
      addScreenComponent( mWaitGraphicsComp, mWaitZ.getX(), mWaitZ.getY() );

      // Applies the current theme value first and then listens for changes, so both pass through
      // setWaitGraphics.
      setWaitGraphics( (HandsetImage)themeProps.getValue( HandsetTheme.TE_WAIT_GRAPHICS.getPropertyName() ) );
      themeProps.addPropertyChangeListener( HandsetTheme.TE_WAIT_GRAPHICS.getPropertyName(), new WaitGraphicsChangeListener() );

      INFO.initScreenProperties( ps );
   }

   /**
    * Places wrapped, left-aligned black message text, taken from a resource, at the zone's origin.
    */
   private void createText( NokiaLayout.Zone zone, int textRes, String font )
   {
     WrapTextComponent text = new WrapTextComponent( zone.getWidth(), zone.getHeight() );
     text.setAlignment(TextComponent.WEST);
     text.setFont(font);
     text.setText(getResString(textRes));
     text.setTextColorDirect(Color.black);
     addScreenComponent(text, zone.getX(), zone.getY() );
   }

   public PropertySet getProperties()
   {
      return properties;
   }

   //************************************************************************
   // Class specific stuff starts here.
   //************************************************************************

   protected static class Info implements HandsetScreenInfo
   {
      public HandsetScreen createScreen( HandsetView view, PropertySet ps )
      {
         return new WaitScreen( view, ps );
      }

      public String getDescription()
      {
         return Resources.getString( RES_CLASS, RES_DESCRIPTION );
      }

      public void initScreenProperties( PropertySet ps )
      {
      }

      public JComponent createScreenConfigurator( ThemeDevice dev, PropertySet vp, String scr )
      {
         return null;
      }
   }

   protected static class MiniInfo extends Info
   {
      public HandsetScreen createScreen( HandsetView view, PropertySet ps )
      {
         return new WaitScreen( MINI_INFO, view, ps, false );
      }
   }

   public void setVisible( boolean b )
   {
      super.setVisible( b );

      if ( b )
      {
         // The built-in animation starts only if its component is visible, and setWaitGraphics
         // makes it visible only when no theme image is in use. On hide, both animations are
         // stopped.
         if ( mWaitGraphicsComp.isVisible() )
         {
            mWaitGraphicsComp.startAnimation();
         }
         if ( mCurWaitImage != null )
         {
            mCurWaitImage.restartAnimation();
         }
      }
      else
      {
         mWaitGraphicsComp.stopAnimation();
         if ( mCurWaitImage != null )
         {
            mCurWaitImage.stopAnimation();
         }
      }
   }

   public void paintScreen( Graphics2D g, int x, int y )
   {
      super.paintScreen( g, x, y );
      // The order sets the layering: background, border, components including the built-in
      // animation, then the custom image on top.
      paintHighlights( g, x, y );
      paintComponents( g, x, y, false );

      if ( mCurWaitImage != null )
      {
         mCurWaitImage.paintImage( g, x + mXOff, y + mYOff, !isVisible() );
      }
   }

   private class ImageUpdateListener implements HandsetImageListener
   {
      public void imageUpdate( HandsetImage image )
      {
         // Each update of the custom image marks the whole screen changed so it is repainted.
         fireScreenChanged( 0, 0, getWidth(), getHeight() );
      }
   }

   private void paintHighlights( Graphics2D g, int x, int y )
   {
     mHighlight.paintImage( g, x + mHLZone.getX(), y + mHLZone.getY(), true);
   }

   private class WaitBackgroundListener extends DefaultHandsetScreen.HighlightChangeListener
   {
     public WaitBackgroundListener( NokiaLayout.Zone zone, HandsetImage std )
     {
       super(zone, std);
     }

     public void setImageImpl( HandsetImage img )
     {
       mHighlight = img;
     }
   }

   private class WaitGraphicsChangeListener implements PropertyChangeListener
   {
      public void propertyChange( PropertyChangeEvent e )
      {
         setWaitGraphics( (HandsetImage)e.getNewValue() );
      }
   }

   private void setWaitGraphics( HandsetImage img )
   {
      // Both null and HandsetImage.NONE mean the built-in animation is used.
      if ((img != null) && img != HandsetImage.NONE )
      {
         // The same object as last time needs no work, and no screen change is fired.
         if ( img == mCachedWaitImage )
         {
            return;
         }
         mWaitGraphicsComp.setVisible( false );
         // The image is scaled to fit the zone, then centred on each axis where it came out
         // smaller. For example, zone x 10 and width 100 with an image 60 wide gives mXOff 10 + 20
         // = 30; an axis as large as the zone keeps the zone's origin.
         HandsetImage cur = img.getImageScaledToFit( mWaitZ.getWidth(), mWaitZ.getHeight(), false );

         mXOff = mWaitZ.getX();
         mYOff = mWaitZ.getY();
         if ( cur.getWidth() < mWaitZ.getWidth() )
         {
            mXOff += ( mWaitZ.getWidth() - cur.getWidth() ) / 2;
         }
         if ( cur.getHeight() < mWaitZ.getHeight() )
         {
            mYOff += ( mWaitZ.getHeight() - cur.getHeight() ) / 2;
         }

         // The listener is attached to the new image before it is removed from the old one, so the
         // screen follows whichever image is current.
         cur.addImageListener( mImageUpdateListener );

         // Animated images are restarted on a new thread only while the screen is shown; otherwise
         // setVisible restarts them later.
         if ( cur.isAnimated() & isVisible() )
         {
            Thread r = new Thread( new Runnable()
                  {
                     public void run()
                     {
                        cur.restartAnimation();
                     }
                  } );
            r.start();
         }

         if (mCurWaitImage != null)
         {
            mCurWaitImage.removeImageListener( mImageUpdateListener );
         }
         // The unscaled original is cached for the identity test above, while the scaled copy is
         // what gets painted.
         mCachedWaitImage = img;
         mCurWaitImage = cur;
      }
      else
      {
         // Returns to the built-in animation: it is shown and started, the custom image is
         // detached and dropped, and the offsets are reset.
         mWaitGraphicsComp.setVisible( true );
         mWaitGraphicsComp.startAnimation();
         if (mCurWaitImage != null)
         {
            mCurWaitImage.removeImageListener( mImageUpdateListener );
         }
         mCurWaitImage = null;
         mCachedWaitImage = null;

         mXOff = 0;
         mYOff = 0;
      }

      // Whether the image was set or cleared, each path that reaches here repaints the whole
      // screen.
      fireScreenChanged( 0, 0, getWidth(), getHeight() );
   }

}
