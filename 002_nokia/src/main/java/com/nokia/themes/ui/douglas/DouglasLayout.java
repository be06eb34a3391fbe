/*
 * Defines fixed pixel layouts for several screen shapes, each a subclass whose constructor sets
 * the screen size, the signal and battery level counts, and a set of rectangular zones for status,
 * soft keys, menus, lists, notes and find fields. The base class holds these as protected fields
 * and exposes them through getters, so callers read geometry from one object without knowing which
 * screen shape it is. Subclasses change behaviour only by overriding getters (alignment, status
 * icon, main menu zones) or by supplying a different font set. One shared instance of each layout
 * is built when the class initializes.
 */
package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.basic.BasicTextComponent;

import java.awt.Dimension;

public class DouglasLayout extends NokiaLayout {

  /**
   * Layout names handed to the NokiaLayout constructor, one per subclass below.
   */
  public static final String DOUGLAS_4 = "douglas4";
  public static final String DOUGLAS_5 = "douglas5";
  public static final String DOUGLAS_6 = "douglas6";
  public static final String DOUGLAS_7 = "douglas7";
  public static final String FOLD_2    = "fold2";

  /**
   * Each instance is built once during class initialization and then shared by every caller that
   * uses these constants.
   */
  public static final DouglasLayout FOUR = new DouglasLayout.DouglasFour();
  public static final DouglasLayout FIVE = new DouglasLayout.DouglasFive();
  public static final DouglasLayout SIX = new DouglasLayout.DouglasSix();
  public static final DouglasLayout SEVEN = new DouglasLayout.DouglasSeven();
  public static final DouglasLayout FOLD2 = new DouglasLayout.Fold2();

  /**
   * DEFAULT refers to the same object as FOUR, not a copy.
   */
  public static final DouglasLayout DEFAULT = DouglasLayout.FOUR;
  
  /**
   * Assigned by every subclass constructor; getScreenWidth, getScreenHeight and the lazy
   * background zone dereference it, so it must be set before they are called.
   */
  protected Dimension mScreen;
  /**
   * Counts and spacing used when drawing the signal and battery bars; for example DouglasFour uses
   * 7 levels with a 1 pixel gap, DouglasFive 4 levels with no gap.
   */
  protected int mBatteryLevels;
  protected int mSignalLevels;
  protected int mOperatorTM;
  protected int mLevelGap; 

  /**
   * Left null by most subclasses and built on demand by getBackgroundZone; DouglasSeven assigns it
   * up front so the lazy path never runs there.
   */
  protected Zone mBackgroundZone;
  protected Zone mMainZone;
  protected Zone mLKeyZone;
  protected Zone mMKeyZone;
  protected Zone mRKeyZone;

  protected Zone mSignalBarZone;
  protected Zone mSignalZone;
  protected Zone mBatteryBarZone;
  protected Zone mBatteryZone;
  protected Zone mStatusZone;

  protected Zone mMenuScrollZone;
  protected Zone mMainMenuTxtZone;
  protected Zone mMainMenuGrZone;
  protected Zone mMainMenuGridZone;

  protected Zone mListMainZone;
  protected Zone mOneRowZone;
  protected Zone mTwoRowT1Zone;
  protected Zone mTwoRowT2Zone;
  
  protected Zone mRNameListZone;
  protected Zone mRSelListGraZone;
  protected Zone mRSelListTxtZone;

  protected Zone mGenNoteTxtZone;
  protected Zone mGenNoteGraZone;
  protected Zone mGenNoteBrZone;

  protected Zone mSoftNotfTxtZone;
  protected Zone mSoftNotfGraZone;
  protected Zone mSoftNotfBrZone;

  protected Zone mFindGraZone;
  protected Zone mFindEditZone;
  protected Zone mFindBrZone;

  /**
   * Font set for this layout; DouglasSix and Fold2 supply their own nested subclasses to change a
   * few font names.
   */
  protected DouglasFont mFonts;
  
  //  ----                 ----------------------------------
  //  -- DouglasLayout --  Base class definition
  //  ----                 ----------------------------------
  
  protected DouglasLayout(String layoutName) {
    super(layoutName);
  }

  /**
   * Returns a fresh DouglasFour on each call, a different object from the shared FOUR constant.
   */
  public static DouglasLayout createLayout() { 
    return new DouglasLayout.DouglasFour();
  }
  
  
  /**
   * Dimension stores int sizes and returns them as double, so the cast back to int is exact.
   */
  public int getScreenWidth() { 
    return (int)mScreen.getWidth();
  }

  public int getScreenHeight() { 
    return (int)mScreen.getHeight();
  }

  public int getBatteryLevels() { 
    return mBatteryLevels;
  }

  public int getSignalLevels() { 
    return mSignalLevels;
  }

  public int getOperatorTextMargin() { 
    return mOperatorTM;
  }

  public int getLevelGap() { 
    return mLevelGap;
  }

  /**
   * Default soft key text alignment left, centre, right; DouglasSeven overrides all three to RIGHT
   * because its keys are stacked in one column.
   */
  public BasicTextComponent.Alignment getLKeyAlignment() {
    return BasicTextComponent.LEFT;
  }
  public BasicTextComponent.Alignment getMKeyAlignment() {
    return BasicTextComponent.CENTER;
  }
  public BasicTextComponent.Alignment getRKeyAlignment() {
    return BasicTextComponent.RIGHT;
  }
  
  
  /**
   * Built once from the screen size with origin 0,0 and cached; later calls return the same Zone.
   */
  public Zone getBackgroundZone() { 
    if (mBackgroundZone == null) {
      mBackgroundZone = new Zone(0, 0, (int)mScreen.getWidth(), (int)mScreen.getHeight());
    }
    return mBackgroundZone;
  }

  /**
   * These getters return whatever the subclass constructor assigned, so a zone a layout never sets
   * comes back null, as Fold2 does for the menu, list, soft note and find zones.
   */
  public Zone getMainZ() { 
    return mMainZone;
  }

  public Zone getLKeyZ() { 
    return mLKeyZone;
  }

  public Zone getMKeyZ() { 
    return mMKeyZone;
  }

  public Zone getRKeyZ() { 
    return mRKeyZone;
  }

  public Zone getBatteryZ() { 
    return mBatteryZone;
  }

  public Zone getBatteryBarZ() { 
    return mBatteryBarZone;
  }

  public Zone getSignalZ() { 
    return mSignalZone;
  }

  public Zone getSignalBarZ() { 
    return mSignalBarZone;
  }

  public Zone getStatusZ() { 
    return mStatusZone;
  }

  /**
   * Returns the whole status zone here; DouglasFive overrides it with a separate, smaller icon
   * zone.
   */
  public Zone getStatusIconZ() { 
    return mStatusZone;
  }

  public Zone getMenuScrollZ() { 
    return mMenuScrollZone;
  }

  public Zone getMainMenuTopZ() { 
    return mMainMenuTxtZone;
  }

  public Zone getMainMenuGrZ() { 
    return mMainMenuGrZone;
  }

  public Zone getMainMenuGridZ() { 
    return mMainMenuGridZone;
  }

  public Zone getListMainZ() { 
    return mListMainZone;
  }

  public Zone getOneRowZ() { 
    return mOneRowZone;
  }
  
  
  public Zone getTwoRowT1Z() { 
    return mTwoRowT1Zone;
  }

  public Zone getTwoRowT2Z() { 
    return mTwoRowT2Zone;
  }

  public Zone getRNameListZ() { 
    return mRNameListZone;
  }

  public Zone getSelListGraZ() { 
    return mRSelListGraZone;
  }

  public Zone getSelListTxtZ() { 
    return mRSelListTxtZone;
  }

  public Zone getGenNoteTxtZ() { 
    return mGenNoteTxtZone;
  }

  public Zone getGenNoteGraZ() { 
    return mGenNoteGraZone;
  }

  public Zone getGenNoteBrZ() { 
    return mGenNoteBrZone;
  }

  public Zone getSoftNotfTxtZ() { 
    return mSoftNotfTxtZone;
  }

  public Zone getSoftNotfGraZ() { 
    return mSoftNotfGraZone;
  }

  public Zone getSoftNotfBrZ() { 
    return mSoftNotfBrZone;
  }

  public Zone getFindGraZ() { 
    return mFindGraZone;
  }

  public Zone getFindEditZ() { 
    return mFindEditZone;
  }

  public Zone getFindBrZ() { 
    return mFindBrZone;
  }
  
  public DouglasFont getFonts() { 
    return mFonts;
  }
  
  
  //  ----                 ----------------------------------
  //  -- FOUR           --  128x128
  //  ----                 ----------------------------------

  static public class DouglasFour extends DouglasLayout {

    public DouglasFour() {
      super(DOUGLAS_4);
      
      // Bands stack down a 128 pixel square: the status zone starts at y 1 with height 12, the
      // main zone covers y 14 to 109, and the soft keys start at y 111 with height 16, ending at
      // 127.
      mScreen = new Dimension(128, 128);
      mSignalLevels = 7;
      mBatteryLevels = 7;
      mOperatorTM = 14;
      mLevelGap = 1; 

      mMainZone = new Zone(8, 14, 112, 96);

      mLKeyZone = new Zone(0, 111, 34, 16);
      mMKeyZone = new Zone(38, 111, 52, 16);
      mRKeyZone = new Zone(93, 111, 34, 16);

      // The signal bar at y 14 with height 83 ends at 97, and the signal icon zone starts just
      // below at y 99; the battery column mirrors this at x 120.
      mSignalBarZone = new Zone(1, 14, 7, 83);
      mSignalZone = new Zone(1, 99, 7, 10);
      mBatteryBarZone = new Zone(120, 14, 7, 83);
      mBatteryZone = new Zone(120, 99, 7, 10);
      mStatusZone = new Zone(0, 1, 127, 12);

      mMainMenuTxtZone = new Zone(0, 19, 122, 23);
      mMainMenuGrZone = new Zone(0, 44, 122, 66);
      mMainMenuGridZone = new Zone(0, 0, 40, 32);

      mMenuScrollZone = new Zone(124, 12, 4, 98);
      mListMainZone = new Zone(0, 14, 122, 96);

      // Row zones begin at 0,0 and share the 122 width of mListMainZone.
      mOneRowZone = new Zone(0, 0, 122, 18);
      mTwoRowT1Zone = new Zone(43, 1, 77, 16);
      mTwoRowT2Zone = new Zone(43, 19, 79, 13);

      mRNameListZone = new Zone(0, 0, 122, 18);
      mRSelListGraZone = new Zone(0, 0, 18, 18);
      mRSelListTxtZone = new Zone(18, 0, 104, 18);

      mGenNoteTxtZone = new Zone(8, 26, 90, 70);
      mGenNoteGraZone = new Zone(100, 25, 21, 36);
      mGenNoteBrZone = new Zone(3, 21, 124, 82);

      mSoftNotfTxtZone = new Zone(15, 35, 76, 52);
      mSoftNotfGraZone = new Zone(93, 34, 21, 36);
      mSoftNotfBrZone = new Zone(10, 30, 110, 64);

      mFindGraZone = new Zone(3, 89, 18, 19);
      mFindEditZone = new Zone(23, 94, 100, 12);
      mFindBrZone = new Zone(1, 88, 126, 22);

      // Uses the base DouglasFour font set unchanged.
      mFonts = new DouglasFont.DouglasFour();
      
    }
  }

  //  ----                 ----------------------------------
  //  -- FIVE           --  128x160
  //  ----                 ----------------------------------

  static public class DouglasFive extends DouglasLayout {

    /**
     * Extra zones only this layout has, reached through the getters declared in this class.
     */
    protected Zone mRelMainMenuTZone;
    protected Zone mRelMainMenuGZone;
    protected Zone mStatusIconZone;
    
    public DouglasFive() {
      super(DOUGLAS_5);
      
      mScreen = new Dimension(128, 160);
      mSignalLevels = 4;
      mBatteryLevels = 4;
      mOperatorTM = 2;
      mLevelGap = 0; 

      mMainZone = new Zone(0, 28, 128, 115);

      mLKeyZone = new Zone(0, 143, 34, 16);
      mMKeyZone = new Zone(38, 143, 52, 16);
      mRKeyZone = new Zone(93, 143, 34, 16);
      mSignalZone = new Zone(0, 15, 9, 12);
      mSignalBarZone = new Zone(0, 0, 9, 15);
      mBatteryBarZone = new Zone(119, 0, 9, 15);
      mBatteryZone = new Zone(119, 15, 9, 12);
      mStatusZone = new Zone(9, 0, 110, 26);
      mStatusIconZone = new Zone(10, 1, 80, 12);

      // Zero-sized here because getMainMenuTopZ and getMainMenuGrZ are overridden below to return
      // the relative zones instead.
      mMainMenuTxtZone = new Zone(0, 0, 0, 0);
      mMainMenuGrZone = new Zone(0, 0, 0, 0);
      mMainMenuGridZone = new Zone(0, 0, 40, 32);
      
      // The text zone starts at x 23, just right of the graphic zone which spans x 1 to 22, so the
      // two sit side by side.
      mRelMainMenuTZone = new Zone(23, 0, 99, 27);
      mRelMainMenuGZone = new Zone(1, 1, 22, 25);
      mMenuScrollZone = new Zone(124, 28, 4, 115);
      mListMainZone = new Zone(0, 28, 122, 115);

      mOneRowZone = new Zone(0, 0, 122, 18);
      mTwoRowT1Zone = new Zone(39, 1, 81, 16);
      mTwoRowT2Zone = new Zone(39, 19, 83, 14);

      mRNameListZone = new Zone(0, 0, 128, 18);
      mRSelListGraZone = new Zone(0, 0, 18, 18);
      mRSelListTxtZone = new Zone(18, 0, 104, 18);

      mGenNoteTxtZone = new Zone(8, 48, 90, 70);
      mGenNoteGraZone = new Zone(100, 47, 21, 36);
      mGenNoteBrZone = new Zone(3, 43, 124, 82);

      mSoftNotfTxtZone = new Zone(15, 48, 76, 52);
      mSoftNotfGraZone = new Zone(100, 47, 21, 36);
      mSoftNotfBrZone = new Zone(3, 43, 124, 64);

      mFindGraZone = new Zone(2, 121, 21, 19);
      mFindEditZone = new Zone(22, 126, 102, 12);
      mFindBrZone = new Zone(0, 120, 128, 22);

      mFonts = new DouglasFont.DouglasFour();
  
    }

    /**
     * Because of the two overrides further down, the zero-sized main menu fields are never
     * returned through the base getters for this layout.
     */
    public Zone getRelMainMenuTZ() {
      return mRelMainMenuTZone;
    }

    public Zone getRelMainMenuGZ() {
      return mRelMainMenuGZone;
    }
    
    /**
     * Overrides the base version, which would return the full 110 by 26 status zone.
     */
    public Zone getStatusIconZ() {
      return mStatusIconZone;
    }

    public Zone getMainMenuTopZ() { // Remapped to the relative main menu text zone
        return mRelMainMenuTZone;
      }
  
    public Zone getMainMenuGrZ() { // Remapped to the relative main menu graphic zone
        return mRelMainMenuGZone;
      }
    
    
  }

  //  ----                 ----------------------------------
  //  -- SIX            --  208x208
  //  ----                 ----------------------------------
  static public class DouglasSix extends DouglasLayout {

    /**
     * Inherits every font from the DouglasFour set and replaces only the header and soft key fonts
     * with the larger nokia16 family, bold for the middle key.
     */
    static class DouglasSixFont extends DouglasFont.DouglasFour {
      public String getHeaderFont() {    
        return "nokia16";
      }
      
      public String getMidSoftkeyFont() {
        return "nokia16b";
      }

      public String getSoftkeyFont() {
        return "nokia16";
      }
      
      public String getSoftkeySecFont() {    
        return "nokia16";
      }
    }

    public DouglasSix() {
      super(DOUGLAS_6);
      
      mScreen = new Dimension(208, 208);
      mSignalLevels = 7;
      mBatteryLevels = 7;
      mOperatorTM = 14;
      mLevelGap = 1; 

      // Same arrangement as DouglasFour scaled to a 208 pixel square: status ends at y 23, main
      // zone spans y 25 to 178, soft keys start around y 181.
      mMainZone = new Zone(13, 25, 182, 154);

      mLKeyZone = new Zone(1, 185, 66, 22);
      // The middle key starts 4 pixels higher than the side keys at y 181 and is 26 tall instead
      // of 22, so all three still end at y 207.
      mMKeyZone = new Zone(69, 181, 70, 26);
      mRKeyZone = new Zone(141, 185, 66, 22);
      
      mSignalBarZone = new Zone(1, 25, 10, 134);
      mSignalZone = new Zone(1, 162, 10, 16);
      mBatteryBarZone = new Zone(197, 25, 10, 134);
      mBatteryZone = new Zone(197, 162, 10, 16);
      mStatusZone = new Zone(1, 1, 206, 22);

      mMainMenuTxtZone = new Zone(2, 31, 196, 30);
      mMainMenuGrZone = new Zone(2, 64, 196, 115);
      mMainMenuGridZone = new Zone(0, 0, 65, 52);

      mMenuScrollZone = new Zone(201, 23, 6, 160);
      mListMainZone = new Zone(2, 24, 196, 156);

      mOneRowZone = new Zone(0, 2, 196, 26);
      mTwoRowT1Zone = new Zone(50, 1, 145, 26);
      mTwoRowT2Zone = new Zone(50, 29, 145, 22);

      mRNameListZone = new Zone(0, 0, 204, 26);
      mRSelListGraZone = new Zone(1, 3, 24, 24);
      mRSelListTxtZone = new Zone(27, 2, 169, 26);

      mGenNoteTxtZone = new Zone(11, 45, 142, 108);
      mGenNoteGraZone = new Zone(157, 45, 40, 50);
      mGenNoteBrZone = new Zone(3, 35, 202, 133);

      mSoftNotfTxtZone = new Zone(25, 56, 115, 80);
      mSoftNotfGraZone = new Zone(143, 56, 40, 50);
      mSoftNotfBrZone = new Zone(15, 45, 178, 105);

      mFindGraZone = new Zone(8, 153, 24, 24);
      mFindEditZone = new Zone(35, 154, 162, 22);
      mFindBrZone = new Zone(3, 151, 202, 28);

      mFonts = new DouglasSixFont();
      
    }
  }

  
  //  ----                 ----------------------------------
  //  -- SEVEN          --  208x104
  //  ----                 ---------------------------------
  static public class DouglasSeven extends DouglasLayout {

    public DouglasSeven() {
      super(DOUGLAS_7);
      
      mScreen = new Dimension(208,104);
      mSignalLevels = 7;
      mBatteryLevels = 7;
      mOperatorTM = 3;
      mLevelGap = 0; 

      // Set to 139 wide rather than the full 208, so the background stops before the soft key
      // column that starts at x 149.
      mBackgroundZone = new Zone(0, 0, 139, 104);
      
      mMainZone = new Zone(10, 22, 128, 81);

      // Soft keys are stacked vertically in a right-hand column at x 149, at y 1, 43 and 85, each
      // 18 tall.
      mLKeyZone = new Zone(149, 1, 58, 18);
      mMKeyZone = new Zone(149, 43, 58, 18);
      mRKeyZone = new Zone(149, 85, 58, 18);
      
      mSignalBarZone = new Zone(1, 1, 8, 88);
      mSignalZone = new Zone(1, 90, 8, 13);
      mBatteryBarZone = new Zone(139, 1, 8, 88);
      mBatteryZone = new Zone(139, 90, 8, 13);
      mStatusZone = new Zone(10, 1, 128, 18);

      mMainMenuTxtZone = new Zone(1, 78, 139, 24);
      mMainMenuGrZone = new Zone(1, 22, 139, 54);
      mMainMenuGridZone = new Zone(0, 0, 46, 39);

      mMenuScrollZone = new Zone(141, 19, 6, 84);
      mListMainZone = new Zone(1, 22, 139, 80);

      mOneRowZone = new Zone(0, 0, 139, 20);
      mTwoRowT1Zone = new Zone(38,  0, 101, 20);
      mTwoRowT2Zone = new Zone(38, 20, 101, 20);
      mRNameListZone = new Zone(0, 0, 146, 20);
      mRSelListGraZone = new Zone(0, 0, 20, 20);
      mRSelListTxtZone = new Zone(20, 0, 119, 20);

      mGenNoteTxtZone = new Zone(12, 27, 99, 58);
      mGenNoteGraZone = new Zone(113, 27, 21, 36);
      mGenNoteBrZone = new Zone(3, 21, 142, 70);

      mSoftNotfTxtZone = new Zone(18, 27, 86, 58);
      mSoftNotfGraZone = new Zone(106, 27, 21, 36);
      mSoftNotfBrZone = new Zone(10, 20, 128, 70);

      mFindGraZone = new Zone(6, 83, 18, 18);
      mFindEditZone = new Zone(26, 83, 115, 18);
      
      mFindBrZone = new Zone(2, 80, 144, 24);

      mFonts = new DouglasFont.DouglasFour();      
    }

    /**
     * All three keys share one column, so each is right aligned instead of the base left, centre,
     * right.
     */
    public BasicTextComponent.Alignment getLKeyAlignment() {
        return BasicTextComponent.RIGHT;
      }
      public BasicTextComponent.Alignment getMKeyAlignment() {
        return BasicTextComponent.RIGHT;
      }
      public BasicTextComponent.Alignment getRKeyAlignment() {
        return BasicTextComponent.RIGHT;
      }
  }

  
  
//  ----                 ----------------------------------
//  -- FOLD2          --  96x65
//  ----                 ---------------------------------
 static public class Fold2 extends DouglasLayout {

     /**
      * Same as the DouglasFour font set except the general note font.
      */
     private static class FoldFont extends DouglasFont.DouglasFour {
         @Override
         public String getGeneralNoteFont() {    
           return "nokia12";
         }
     }

   public Fold2() {
     super(FOLD_2);
     
     mScreen = new Dimension(96, 65);
     mSignalLevels = 4;
     mBatteryLevels = 4;
     mOperatorTM = 14;
     mLevelGap = 1; 

     // A 96 by 65 screen with an 8 pixel status strip, thin signal and battery columns at x 1 and
     // x 90, and the main zone between them at x 7 to 88.
     mStatusZone = new Zone(0, 1, 96, 8);
     mSignalBarZone = new Zone(1, 10, 5, 46);
     mSignalZone = new Zone(1, 57, 5, 6);
     mBatteryBarZone = new Zone(90, 10, 5, 46);
     mBatteryZone = new Zone(90, 57, 5, 6);
     mMainZone = new Zone(7, 10, 82, 53);
     
     // Zero-sized soft key zones, so the key getters return empty areas rather than null for this
     // layout.
     mLKeyZone = new Zone(0, 0, 0, 0);
     mMKeyZone = new Zone(0, 0, 0, 0);
     mRKeyZone = new Zone(0, 0, 0, 0);

     // Only the general note zones are set among the content zones; the menu, list, row, soft note
     // and find getters return null for Fold2.
     mGenNoteTxtZone = new Zone(1, 10, 72, 45);
     mGenNoteGraZone = new Zone(74, 1, 22, 26);
     mGenNoteBrZone = new Zone(0, 0, 96, 65);

     mFonts = new FoldFont();      
   }
 }

  
}
