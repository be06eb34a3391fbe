/*
 * Describes a handset model with a mini screen. The constructor passes the fold layout and
 * category set in the static block to the superclass, takes its display name from resource index 0
 * and fixes the list of four screens it can preview. The soft-note animations, general-note
 * animations, default background and thumbnail are each built on first request, stored in a field
 * and returned from that field on later calls. The image getters only delegate to the superclass.
 */
package com.nokia.themes.ui.douglas.handset.puma;

import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetGIFAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetImageResource;
import com.nokia.themes.ui.douglas.handset.screen.GeneralNoteScreen;
import com.nokia.themes.ui.douglas.handset.screen.HandsetScreenInfo;
import com.nokia.themes.ui.douglas.handset.screen.IdleMiniScreen;
import com.nokia.themes.ui.douglas.handset.screen.OneRowListScreen;
import com.nokia.themes.ui.douglas.handset.screen.ScreenSaver;
import com.nokia.themes.util.ImageUtils;
import com.nokia.themes.util.Resources;

import java.awt.Image;

public final class PumaMini extends Handset {

   private static final String DEVICE_ID = "pumaMini";
   private static final Class RES_CLASS = PumaMini.class;
   private static final int RES_NAME = 0;
   private static final int RES_DEFAULT_IMAGE = 1;
   private static final int RES_THUMBNAIL = 2;
   private HandsetImage mDefaultBackground = null;
   private Image mThumbnail = null;
   /**
    * Assigned in the static block at the end of the class, which runs when the class is
    * initialised and so before any constructor can pass these to super.
    */
   static final DouglasLayout LAYOUT;
   static final NokiaGraphicCategory CATEGORY;
   private HandsetScreenInfo[] mScreenInfo;
   private HandsetAnimation[] mSoftNotes;
   private HandsetAnimation[] mGenNotes;


   public PumaMini() {
      super(LAYOUT, CATEGORY);
      this.mScreenInfo = null;
      this.setName(getResourceString(RES_NAME));
      this.setID("pumaMini");
      // The array order fixes the screen indices: 0 is the idle mini screen, 1 the screen saver, 2
      // the one-row list and 3 the general note, so getScreenCount() returns 4.
      this.mScreenInfo = new HandsetScreenInfo[]{IdleMiniScreen.INFO, ScreenSaver.Mini.MINI_INFO, OneRowListScreen.Mini.MINI_INFO, GeneralNoteScreen.INFO};
   }

   public boolean isMiniScreen() {
      return true;
   }

   public int getScreenCount() {
      return this.mScreenInfo.length;
   }

   /**
    * The index is not checked, so a value outside 0 to getScreenCount() - 1 throws
    * ArrayIndexOutOfBoundsException.
    */
   public HandsetScreenInfo getHandsetScreenInfo(int screen) {
      return this.mScreenInfo[screen];
   }

   public int getImageCount() {
      return super.getImageCount();
   }

   public HandsetImage getImage(int image) {
      return super.getImage(image);
   }

   /**
    * Built on the first call and cached; later calls return the same array.
    */
   public HandsetAnimation[] getSoftNoteAnimations() {
      if(this.mSoftNotes == null) {
         this.mSoftNotes = HandsetGIFAnimation.createStandardSoftNotes(this);
      }

      return this.mSoftNotes;
   }

   /**
    * Uses the mini general-note set, in line with isMiniScreen() returning true, and caches it
    * like the soft notes.
    */
   public HandsetAnimation[] getGeneralNoteAnimations() {
      if(this.mGenNotes == null) {
         this.mGenNotes = HandsetGIFAnimation.createMiniGenNotes(this);
      }

      return this.mGenNotes;
   }

   public HandsetImage getProductImage() {
      return super.getProductImage();
   }

   private static String getResourceString(int key) {
      return Resources.getString(RES_CLASS, key);
   }

   public boolean hasSchemeBackgroundImage() {
      return false;
   }

   /**
    * Created once from this class's resource index 1, which is passed for both index arguments,
    * and cached for later calls.
    */
   public HandsetImage getDefaultBackgroundImage() {
      if(this.mDefaultBackground == null) {
         this.mDefaultBackground = new HandsetImageResource(this, RES_CLASS, RES_DEFAULT_IMAGE, RES_DEFAULT_IMAGE);
      }

      return this.mDefaultBackground;
   }

   /**
    * The resource image is converted to a buffered image and scaled to fit a 24 by 24 box. Only
    * the scaled copy is stored and reused.
    */
   public Image getThumbnail() {
      if(this.mThumbnail == null) {
         Image img = Resources.getImage(RES_CLASS, RES_THUMBNAIL);
         this.mThumbnail = ImageUtils.scaleToFit(ImageUtils.toBufferedImage(img), 24, 24);
      }

      return this.mThumbnail;
   }

   static {
      LAYOUT = DouglasLayout.FOLD2;
      CATEGORY = NokiaGraphicCategory.CHER;
   }

}
