/*
 * Describes, for seven fixed screens, the pixel rectangles (Zone values as x, y, width, height)
 * where the themed UI draws each element. It also holds indicator level counts, margins, soft-key
 * label alignment and a font set for each screen. The base class declares the shared zone fields,
 * their accessors and the image-name lookup. Each nested subclass fills the fields for one screen
 * in its constructor, then calls createHashZone to copy the zone references into a table keyed by
 * theme image name. getZoneForImage reads that table and falls back to the empty NO_ZONE; several
 * subclasses override it for names ending in mini.
 */
package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.basic.BasicTextComponent;

import java.awt.Dimension;
import java.util.Hashtable;

/**
* This class is used to encapsulate the screen specific state (zones, etc..), from 
* both theme and UI component implementations
*
* @see NokiaLayout
*/
public class DouglasLayout extends NokiaLayout {
	/**
	 * Empty zone at the origin. Every layout instance shares it as the default for optional zone
	 * fields, and getZoneForImage returns it for an unknown image name. It is declared before the
	 * static layout instances below because static fields initialise in textual order. Each
	 * layout's field initialisers and constructors read NO_ZONE while FOUR and the rest are being
	 * built, so if it were declared after them those fields would start as null.
	 */
	private static final Zone NO_ZONE = new Zone( 0,0,0,0);
	
    /**
     * Layout names passed to the superclass constructor, one per nested subclass: DOUGLAS_4 to
     * DOUGLAS_8 go to DouglasFour to DouglasEight, and FOLD_2 and FOLD_4 go to Fold2 and Fold4.
     */
    public static final String DOUGLAS_4 = "douglas4";
    public static final String DOUGLAS_5 = "douglas5";
    public static final String DOUGLAS_6 = "douglas6";
    public static final String DOUGLAS_7 = "douglas7";
    public static final String DOUGLAS_8 = "douglas8";
    public static final String FOLD_2 = "fold2";
    public static final String FOLD_4 = "fold4";
	
	/**
	 * Font set shared as one instance by FOUR and SEVEN. It must stay above FOUR because the
	 * DouglasFour and DouglasSeven constructors copy it into mFonts while the static fields are
	 * still being initialised in order. Declared later, it would leave them holding null.
	 */
	public static final DouglasFont D4_FONT = new DouglasFont.DouglasFour();
    /**
     * Ready-built layouts, each constructed once when the class initialises and filled completely
     * by its constructor. DouglasFive and DouglasEight read FOLD2 and FOLD4 only inside
     * getZoneForImage, at call time. Their later declaration works as long as that method is not
     * called during static initialisation.
     */
    public static final DouglasLayout FOUR = new DouglasFour();
    public static final DouglasLayout FIVE = new DouglasFive();
    public static final DouglasLayout SIX = new DouglasSix();
    public static final DouglasLayout SEVEN= new DouglasSeven();
    public static final DouglasLayout EIGHT = new DouglasEight();
    public static final DouglasLayout FOLD2 = new Fold2();
    public static final DouglasLayout FOLD4 = new Fold4();
    /**
     * Fallback layout. It is the very same instance as FOUR, whereas createLayout builds a
     * separate DouglasFour.
     */
    public static final DouglasLayout DEFAULT = FOUR;

    /**
     * Screen size in pixels. Every constructor sets it first, because getScreenWidth,
     * getScreenHeight and the lazy branch of getBackgroundZone dereference it.
     */
    protected Dimension mScreen;
    /**
     * Level counts for the battery and signal indicators, returned unchanged by getBatteryLevels
     * and getSignalLevels. They are 7 in FOUR, SIX and SEVEN, whose indicators are tall side bars,
     * and 4 in the other layouts, whose indicators sit in the top status row.
     */
    protected int mBatteryLevels;
    protected int mSignalLevels;
    /**
     * Operator text margin and level gap in pixels, returned unchanged by getOperatorTextMargin
     * and getLevelGap. The margin is 14 in FOUR, SIX, FOLD2 and FOLD4, 2 in FIVE, and 3 in SEVEN
     * and EIGHT.
     */
    protected int mOperatorTM;
    protected int mLevelGap;
    /**
     * Fields initialised to NO_ZONE read as an empty rectangle when a layout never sets them.
     * Fields with no initialiser stay null, so the matching getter returns null in such a layout.
     * If createHashZone stores such a field while it is still null, Hashtable.put throws
     * NullPointerException.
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
    protected Zone mHeaderZone = NO_ZONE;
    protected Zone mClockZone = NO_ZONE;
    protected Zone mSoftkeyZone = NO_ZONE;
    protected Zone mOperatorZone = NO_ZONE;
    protected Zone mStatusBgZone = NO_ZONE;
    protected Zone mMenuScrollZone;
    protected Zone mMainMenuTxtZone;
    protected Zone mMainMenuGrZone = NO_ZONE;
    protected Zone mMainMenuGridZone = NO_ZONE;
    protected Zone mMenuGridTextZone = NO_ZONE;
    protected Zone mTabMenuZone = NO_ZONE;
    protected Zone mTabMenuGridZone = NO_ZONE;
    protected Zone mTabMenuMainZone = NO_ZONE;
    protected Zone mTabMenuScrollZone = NO_ZONE;
    protected Zone mMenuGridImgZone = NO_ZONE;
    protected Zone mListMainZone;
    /**
     * mOneRowZone, mRNameListZone, mRSelListGraZone and mMainMenuGridZone are set with x and y of
     * 0 in every layout that sets them, so only their sizes differ between screens.
     */
    protected Zone mOneRowZone = NO_ZONE;
    protected Zone mTwoRowT1Zone;
    protected Zone mTwoRowT2Zone;
    protected Zone mRNameListZone;
    protected Zone mRSelListGraZone;
    protected Zone mRSelListTxtZone;
    protected Zone mPreviewZone = NO_ZONE;
    protected Zone mTwoRowGZone = NO_ZONE;
    protected Zone mGenNoteTxtZone;
    protected Zone mGenNoteGraZone;
    protected Zone mGenNoteBrZone;
    protected Zone mSoftNotfTxtZone;
    protected Zone mSoftNotfGraZone;
    protected Zone mSoftNotfBrZone;
    protected Zone mFindGraZone;
    protected Zone mFindEditZone;
    protected Zone mFindBrZone;
    protected Zone mWeekdaysZone;
    protected Zone mDatesZone;
    protected Zone mWeekdayTextZone;
    protected Zone mDateTextZone;
    protected Zone mDateNoteZone = NO_ZONE;
    protected Zone mDateNoteTxtZone = NO_ZONE;
    protected Zone mAIOneRowZone = NO_ZONE;
    protected Zone mAIOneRowTxtZone = NO_ZONE;
    protected Zone mAITwoRowZone = NO_ZONE;
    protected Zone mAITwoRowTxtZone = NO_ZONE;
    protected Zone mAIVBZone = NO_ZONE;
    protected Zone mAudioT1Zone = NO_ZONE;
    protected Zone mAudioT2Zone = NO_ZONE;
    protected Zone mAudioT3Zone = NO_ZONE;
    protected Zone mAudioG1Zone;
    protected Zone mAudioBorder1Zone;
    protected Zone mAudioBorder2Zone;
    protected Zone mAudioButtonZone;
    protected Zone mAudio2BrZone = NO_ZONE;
    protected Zone mAudio2T1Zone = NO_ZONE;
    protected Zone mAudio2T2Zone = NO_ZONE;
    protected Zone mAudio2T12Zone = NO_ZONE;
    protected Zone mAudio2TG4Zone = NO_ZONE;
    protected Zone mAudio2TG5Zone = NO_ZONE;
    protected Zone mAudio2G1Zone = NO_ZONE;
    protected Zone mAudio2GBZone = NO_ZONE;
    protected Zone mAudio2G2Zone = NO_ZONE;
    protected Zone mRadioT1Zone = NO_ZONE;
    protected Zone mRadioT2Zone = NO_ZONE;
    protected Zone mRadioT3Zone = NO_ZONE;
    protected Zone mRadioButtonZone = NO_ZONE;
    protected Zone mRadioBtBrdrZone;
    protected Zone mWaitGrZone = NO_ZONE;
    protected Zone mWaitT1Zone;
    protected Zone mWaitBorderZone;
    protected Zone mFormTxtT1Zone = NO_ZONE;
    protected Zone mFormTxtT2Zone = NO_ZONE;
    protected Zone mFormTxtT3Zone = NO_ZONE;
    protected Zone mFormTxtGZone = NO_ZONE;
    protected Zone mFormLevelT1Zone = NO_ZONE;
    protected Zone mFormLevelG1Zone = NO_ZONE;
    protected Zone mFormSelectT1Zone = NO_ZONE;
    protected Zone mFormSelectT2Zone = NO_ZONE;
    protected Zone mFormSelectBrZone = NO_ZONE;
    protected Zone mFormGZone = NO_ZONE;
    protected Zone mFormSelectG1Zone= NO_ZONE;
    protected Zone mFormBrZone= NO_ZONE;
    protected Zone mFormLevelSliderZone= NO_ZONE;
    protected Zone mFormLevelBrZone= NO_ZONE;
    protected Zone mFormVB1GZone = NO_ZONE;
    protected Zone mFormVB1TZone = NO_ZONE;
    
    /**
     * Font set chosen by the constructor and returned by getFonts.
     */
    protected DouglasFont mFonts;
    /**
     * Image-name-to-Zone table built by createHashZone. It keeps the zone references that were
     * current when it was built, so reassigning a zone field afterwards does not change what
     * getZoneForImage returns.
     */
    protected Hashtable imageZones;
    protected Zone mThumbnailLZone = NO_ZONE;
    protected Zone mThumbnailSZone = NO_ZONE;
    protected Zone mGridHighlightZone = NO_ZONE;
    protected Zone mReorderHighlightZone = NO_ZONE;
    protected Zone mListItemHLZone = NO_ZONE;
    protected Zone mGridIconZone = NO_ZONE;
    protected Zone mMenuListIconZone = NO_ZONE;
    protected Zone mTabItemHLZone = NO_ZONE;

    /**
     * Only the nested subclasses construct layouts. The field initialisers above run right after
     * super(name) returns, before the subclass constructor body overwrites the fields it uses.
     */
    protected DouglasLayout(String name) {
        super(name);
    }
    
    /**
     * Builds a new DouglasFour on each call, so the result has the same zones as FOUR and DEFAULT
     * but is a separate object.
     */
    public static DouglasLayout createLayout() {
        
        DouglasLayout l = new DouglasFour();
	    return l;
    }
    
    /**
     * Dimension.getWidth returns a double. The cast back to int is exact because every constructor
     * sets whole-number sizes through Dimension(int, int).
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
     * Default soft-key label anchors for a bottom soft-key row: left key bottom-left, middle
     * bottom-centre, right bottom-right. DouglasSeven overrides all three because its keys stand
     * in a column on the right.
     */
    public BasicTextComponent.Alignment getLKeyAlignment() {
        return BasicTextComponent.SOUTHWEST;
    }

    public BasicTextComponent.Alignment getMKeyAlignment() {
        return BasicTextComponent.SOUTH;
    }
    public BasicTextComponent.Alignment getRKeyAlignment() {
        return BasicTextComponent.SOUTHEAST;
    }

    /**
     * Created lazily as a zone covering the whole screen from the origin; for DouglasFour's 128 by
     * 128 screen that is Zone(0, 0, 128, 128). DouglasSeven, DouglasEight, Fold2 and Fold4 assign
     * mBackgroundZone themselves and keep that value. DouglasSeven's background is only 139 wide
     * on a 208-wide screen.
     */
    public Zone getBackgroundZone() {
        if (mBackgroundZone == null) {
            mBackgroundZone = new Zone(0,0, (int)mScreen.getWidth(), (int)mScreen.getHeight());
        }        
        return mBackgroundZone;
    }

    /**
     * Returns the zone a theme image of the given name is drawn into. The table is built here on
     * first use if it does not exist yet, though every constructor builds it already. A null name
     * throws NullPointerException because Hashtable rejects null keys.
     */
    public Zone getZoneForImage(String paramName) {
        if (imageZones == null) {
            createHashZone();
        }
            Zone z = (Zone)imageZones.get(paramName);
        // Unknown names fall back to the shared empty zone. Because Hashtable cannot hold null
        // values, this method never returns null.
        if (z == null) {
            z = NO_ZONE;
        }
        return z;
    }
    
    /**
     * Maps theme image names to zones, storing the references the fields hold at this moment. It
     * must run after mScreen and every stored field without a NO_ZONE default are set: the three
     * soft-key zones and mGenNoteBrZone. Otherwise Hashtable.put throws NullPointerException on
     * the null value. Many names share one zone; all full-screen images use the background zone,
     * and both form highlight names use mFormBrZone.
     */
    protected void createHashZone() {
        imageZones = new Hashtable(50);
        imageZones.put("softkey_left", mLKeyZone);
        imageZones.put("softkey_middle", mMKeyZone);
        imageZones.put("softkey_right", mRKeyZone);
        // getBackgroundZone is called here, before the direct uses of mBackgroundZone below. This
        // makes layouts that never assign mBackgroundZone create the full-screen zone first;
        // otherwise the later puts would pass null and throw.
        imageZones.put("background", getBackgroundZone());
        imageZones.put("wallpaper", mBackgroundZone);
        imageZones.put("background_status_area", mStatusBgZone);
        imageZones.put("background_softkey_area", mSoftkeyZone);
        imageZones.put("wallpaper_mini", mBackgroundZone);
        imageZones.put("screensaver_mini", mBackgroundZone);
        imageZones.put("background_mini", mBackgroundZone);
        imageZones.put("startup_mini", mBackgroundZone);
        imageZones.put("shutdown_mini", mBackgroundZone);
        imageZones.put("open_mini", mBackgroundZone);
        imageZones.put("close_mini", mBackgroundZone);
        imageZones.put("screensaver", mBackgroundZone);
        imageZones.put("startup_img", mBackgroundZone);
        imageZones.put("shutdown_img", mBackgroundZone);
        imageZones.put("open_main", mBackgroundZone);
        imageZones.put("close_main", mBackgroundZone);
        // No layout assigns the thumbnail zones, so these two names always resolve to NO_ZONE.
        imageZones.put("icon-thumbnail-large", mThumbnailLZone);
        imageZones.put("icon-thumbnail-small", mThumbnailSZone);
        imageZones.put("wait_graphics", mWaitGrZone);
        imageZones.put("background_note", mGenNoteBrZone);
        // These entries point at other zones. In DouglasFour, list_view_icon maps to the whole 122
        // by 66 main-menu graphics area and grid_view_icon to the 40 by 32 grid cell.
        imageZones.put("list_view_icon", mMenuListIconZone);
        imageZones.put("grid_view_icon", mGridIconZone);
        imageZones.put("animating_grid", mGridIconZone);
        imageZones.put("app_specific_bg", mBackgroundZone);
        imageZones.put("background_grid", mBackgroundZone);
        imageZones.put("highlight_grid", mGridHighlightZone);
        imageZones.put("highlight_reorder", mReorderHighlightZone);
        imageZones.put("highlight_list", mListItemHLZone);
        imageZones.put("highlight_tab", mTabItemHLZone);
        // mAIOneRowZone and mAIVBZone are set only in DouglasFive and DouglasEight, so these
        // highlights resolve to NO_ZONE in the other layouts.
        imageZones.put("highlight_active_idle", mAIOneRowZone);
        imageZones.put("highlight_active_shortcut", mAIVBZone);
        imageZones.put("audio_bkg", mBackgroundZone);
        imageZones.put("radio_bkg", mBackgroundZone);
        imageZones.put("calendar_bg-", mBackgroundZone);
        imageZones.put("highlight_forms_selected", mFormBrZone);
        imageZones.put("highlight_forms_unselected", mFormBrZone);
        imageZones.put("background_grid", mBackgroundZone);
        imageZones.put("background_note", mGenNoteBrZone);
    }
    
    /**
     * Plain accessors that return whatever the current layout stored, which may be NO_ZONE or null
     * depending on the field's declaration. A few getter names differ from their fields, for
     * example getMainMenuTopZ and the Audio2 getters.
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
     * The base version returns the whole status zone. DouglasFive, Fold2 and Fold4 override it:
     * DouglasFive's icon zone is the status zone instance itself, while Fold2 and Fold4 return a
     * narrower zone.
     */
    public Zone getStatusIconZ() {
        return mStatusZone;
    }
    public Zone getHeaderZ() {
        return mHeaderZone;
    }
    public Zone getClockZone() {
        return mClockZone;
    }
    public Zone getStatusBgZone() {
        return mStatusBgZone;
    }
    public Zone getSoftkeyZone() {
        return mSoftkeyZone;
    }
    public Zone getOperatorZone() {
        return mOperatorZone;
    }
    
    public Zone getMenuScrollZ() {
        return mMenuScrollZone;
    }
    /**
     * Returns mMainMenuTxtZone. DouglasFive overrides this and getMainMenuGrZ to return its
     * relative zones instead of its empty base ones.
     */
    public Zone getMainMenuTopZ() {
        return mMainMenuTxtZone;
    }
    public Zone getMainMenuGrZ() {
        return mMainMenuGrZone;
    }
    public Zone getMainMenuGridZ() {
        return mMainMenuGridZone;
    }
    public Zone getMenuGridTextZ() {
        return mMenuGridTextZone;
    }
    public Zone getTabMenuZ() {
        return mTabMenuZone;
    }
    public Zone getTabMenuGridZ() {
        return mTabMenuGridZone;
    }
    public Zone getTabMenuMainZ() {
        return mTabMenuMainZone;
    }
    public Zone getMenuGridImgZ() {
        return mMenuGridImgZone;
    }
    public Zone getTabMenuScrollZ() {
        return mTabMenuScrollZone;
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
    public Zone getTwoRowGZ() {
        return mTwoRowGZone;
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
    public Zone getPreviewZ() {
        return mPreviewZone;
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
    public Zone getWeekdaysZ() {
        return mWeekdaysZone;
    }
    public Zone getDatesZ() {
        return mDatesZone;
    }
    public Zone getWeekdayTxtZ() {
        return mWeekdayTextZone;
    }
    public Zone getDateTxtZ() {
        return mDateTextZone;
    }
    public Zone getDateNoteZ() {
        return mDateNoteZone;
    }
    public Zone getDataNoteTxtZ() {
        return mDateNoteTxtZone;
    }
    /**
     * Set only in DouglasFive and DouglasEight; every other layout returns NO_ZONE from these five
     * getters.
     */
    public Zone getAI1RowZ() {
        return mAIOneRowZone;
    }
    public Zone getAI1RowTxtZ() {
        return mAIOneRowTxtZone;
    }
    public Zone getAI2RowZ() {
        return mAITwoRowZone;
    }
    public Zone getAI2RowTxtZ() {
        return mAITwoRowTxtZone;
    }
    public Zone getAIVbZ() {
        return mAIVBZone;
    }
    public Zone getAudioT1Z() {
        return mAudioT1Zone;
    }
    public Zone getAudioT2Z() {
        return mAudioT2Zone;
    }
    public Zone getAudioT3Z() {
        return mAudioT3Zone;
    }
    public Zone getAudioBrdr1Z() {
        return mAudioBorder1Zone;
    }
    public Zone getAudioBrdr2Z() {
        return mAudioBorder2Zone;
    }
    public Zone getAudioButtonZ() {
        return mAudioButtonZone;
    }
    public Zone getAudioG1Z() {
        return mAudioG1Zone;
    }
    public Zone getRadioT1Z() {
        return mRadioT1Zone;
    }
    public Zone getRadioT2Z() {
        return mRadioT2Zone;
    }
    public Zone getRadioT3Z() {
        return mRadioT3Zone;
    }
    public Zone getRadioButtonZ() {
        return mRadioButtonZone;
    }
    /**
     * mRadioBtBrdrZone has no NO_ZONE default, so this returns null in DouglasSeven, Fold2 and
     * Fold4, which never set it.
     */
    public Zone getRadioBorderZ() {
        return mRadioBtBrdrZone;
    }
    /**
     * In DouglasSeven, which sets only the wait graphic zone, this and getWaitT1Z return null
     * because neither field has a default.
     */
    public Zone getWaitBorderZ() {
        return mWaitBorderZone;
    }
    public Zone getWaitGrZ() {
        return mWaitGrZone;
    }
    public Zone getWaitT1Z() {
        return mWaitT1Zone;
    }
    public Zone getFormTxtT1Zone() {
        return mFormTxtT1Zone;
    }
    public Zone getFormTxtT2Zone() {
        return mFormTxtT2Zone;
    }
    public Zone getFormTxtT3Zone() {
        return mFormTxtT3Zone;
    }
    public Zone getFormTxtGrZone() {
        return mFormTxtGZone;
    }
    public Zone getFormLevelT1Zone() {
        return mFormLevelT1Zone;
    }
    public Zone getFormLevelG1Zone() {
        return mFormLevelG1Zone;
    }
    public Zone getFormSelectT1Zone() {
        return mFormSelectT1Zone;
    }
    public Zone getFormSelectT2Zone() {
        return mFormSelectT2Zone;
    }
    public Zone getFormSelectBrZone() {
        return mFormSelectBrZone;
    }
    public Zone getFormGrZone() {
        return mFormGZone;
    }
    public Zone getFormSelectGrZone() {
        return mFormSelectG1Zone;
    }
    public Zone getFormBrZone() {
        return mFormBrZone;
    }
    public Zone getFormLevelSliderZone() {
        return mFormLevelSliderZone;
    }
    public Zone getFormLevelBrZone() {
        return mFormLevelBrZone;
    }
    public Zone getFormVBGZone() {
        return mFormVB1GZone;
    }
    public Zone getFormVBTZone() {
        return mFormVB1TZone;
    }
    /**
     * Only DouglasFive and DouglasEight set the Audio2 zones. The getters map descriptive names
     * onto numbered fields: T1 is title, T2 album, T12 artist, TG4 and TG5 the two times, G1 play
     * and G2 pause.
     */
    public Zone getAudio2BorderZone() {
        return mAudio2BrZone;
    }

    public Zone getAudio2TitleZone() {
        return mAudio2T1Zone;
    }

    public Zone getAudio2AlbumZone() {
        return mAudio2T2Zone;
    }

    public Zone getAudio2ArtistZone() {
        return mAudio2T12Zone;
    }

     public Zone getAudio2Time1Zone() {
        return mAudio2TG4Zone;
    }

    public Zone getAudio2Time2Zone() {
        return mAudio2TG5Zone;
    }

    public Zone getAudio2PlayZone() {
        return mAudio2G1Zone;
    }

    public Zone getAudio2GBZone() {
        return mAudio2GBZone;
    }

    public Zone getAudio2PauseZone() {
        return mAudio2G2Zone;
    }
    
    /**
     * FOUR and SEVEN return the shared D4_FONT instance; every other layout builds its own font
     * object.
     */
    public DouglasFont getFonts() {
        return mFonts;
    }
    
    
    /**
     * Square 128 by 128 layout. The signal and battery bars run down the left and right edges, the
     * status strip runs across the top, and the three soft keys sit along the bottom. The main
     * zone lies between the two side bars.
     */
    public static class DouglasFour extends DouglasLayout {
        public DouglasFour() {
            super(DOUGLAS_4);
            
            mScreen = new Dimension(128, 128);
            // Seven levels each, drawn in the 83-pixel-high side bars set below.
            mSignalLevels = 7;
            mBatteryLevels = 7;
            mOperatorTM = 14;
            mLevelGap = 1;
            
            // Main Zone
            mMainZone = new Zone(8, 14,                     
                    112,
                    96);
        
            // Soft keys
            mLKeyZone = new Zone(1, 111, 34, 16);
            // The soft keys share the row at y 111 with height 16, ending on the last pixel row
            // (111 + 16 = 127). The left key spans x 1 to 35 and the right key x 93 to 127.
            mMKeyZone = new Zone(35, 111, 60, 16);
            mRKeyZone = new Zone(93, 111, 34, 16);
            
            // The signal bar fills x 1 to 8 beside the main zone, which starts at x 8, and runs
            // from y 14 to 97. The signal icon sits below it at y 99 to 109. The battery pair
            // mirrors this at x 120, where the main zone ends (8 + 112 = 120).
            mSignalBarZone = new Zone(1, 14,
                    7,
                    83);
            mSignalZone = new Zone(1, 99,
                    7,
                    10);
            mBatteryBarZone = new Zone(120, 14,
                    7,
                    83);
            mBatteryZone = new Zone(120, 99,
                    7,
                    10);
            
                // Top 12 rows, full width. The header and the status background reuse this very
                // instance, so getStatusZ, getHeaderZ and getStatusBgZone return the same object.
                mStatusZone = new Zone(0, 0,
                    128,
                    12);
            
            mHeaderZone = mStatusZone;
            
            // The soft-key background spans x 1 to 127, matching the outer edges of the left and
            // right keys.
            mSoftkeyZone = new Zone(1, 111,
                    126,
                    16);
            mStatusBgZone = mStatusZone;
            // Operator text area inside the main zone, x 18 to 106 and y 17 to 46.
            mOperatorZone = new Zone(18, 17,
                    88,
                    29);
            
            // Text lies above the graphics: text from y 19 to 42, graphics from y 44 to 110, where
            // the main zone also ends (14 + 96 = 110). Both are 122 wide, leaving x 124 to 128 for
            // the menu scroll zone.
            mMainMenuTxtZone = new Zone(0, 19,
                    122,
                    23);
            mMainMenuGrZone = new Zone(0, 44,
                    122,
                    66);

            // menu scroll position and size
            mMenuScrollZone = new Zone(124,12,
                    4,
                    98);

            
            // also item size for main menu grid
            mMainMenuGridZone = new Zone(0,0,
                    40,
                    32);
            
            // main menu image zone
            mMenuGridImgZone = new Zone(0, 0,
                    36,
                    28);
            
            // for tab menu
            mTabMenuZone = NO_ZONE;
            // No tab menu on this screen. Both tab zones are set to the empty zone, which is also
            // their declared default.
            mTabMenuGridZone = NO_ZONE;
            
            // list view
            mListMainZone = new Zone(0, 14,
                    122,
                    96);
            
            // Graphics and texts during two rows list view
            mOneRowZone = new Zone(0,0,
                    122,
                    18);
            // Two text lines start at x 39, right of the 36 by 28 graphic at (1, 2), and 39 + 82 =
            // 121 stays inside the 122-wide row. The lines cover y 1 to 17 and 19 to 32, matching
            // the 32-high list highlight set further down.
            mTwoRowT1Zone = new Zone(39, 1,
                    82,
                    16);
            mTwoRowT2Zone = new Zone(39, 19,
                    82,
                    13);
            mTwoRowGZone = new Zone(1, 2,
                    36,
                    28);
            
            // Settings list
            mRNameListZone = new Zone(0,0,
                    128,
                    18);
            // An 18-wide selection graphic followed by 104-wide text gives 122, the list width.
            // The name row alone spans the full 128.
            mRSelListGraZone = new Zone(0,0,
                    18,
                    18);
            mRSelListTxtZone = new Zone(18,0,
                    104,
                    18);
            
            // General note
            mGenNoteTxtZone = new Zone(8,26,
                    90,
                    70);
            // Text on the left (x 8 to 98) and graphic on the right (x 100 to 121), both inside
            // the border that spans x 3 to 127 and y 21 to 103.
            mGenNoteGraZone = new Zone(100,25,
                    21,
                    36);
            mGenNoteBrZone = new Zone(3,21,
                    124,
                    82);
            
            // Softnotification
            mSoftNotfTxtZone = new Zone(14,35,
                    76,
                    52);
            // Same arrangement as the general note inside a smaller border, x 11 to 121 and y 31
            // to 95.
            mSoftNotfGraZone = new Zone(91,34,
                    21,
                    36);
            mSoftNotfBrZone = new Zone(11,31,
                    110,
                    64);
            
            // Radio
            mRadioT1Zone = new Zone(5,18,
                    118,
                    16);
            mRadioT2Zone = new Zone(5,36,
                    118,
                    16);
            mRadioT3Zone = new Zone(5,54,
                    118,
                    20);
            mRadioButtonZone = new Zone(4,81,
                    120,
                    26);
            mRadioBtBrdrZone = new Zone(1,14,
                    126,
                    96);
            //audio
            mAudioT1Zone = new Zone(5,18,
                    118,
                    16);
            // Two text lines sit inside border 1 (y 14 to 52). Below them, border 2 (y 57 to 80)
            // holds the 16 by 16 graphic at x 4 to 20 and the third text line from x 21. The
            // button strip starts at y 84.
            mAudioT2Zone = new Zone(5,36,
                    118,
                    12);
            mAudioT3Zone = new Zone(21,60,
                    69,
                    17);
            mAudioG1Zone = new Zone(4,60,
                    16,
                    16);
            mAudioBorder1Zone = new Zone(1,14,
                    126,
                    38);
            mAudioBorder2Zone = new Zone(1,57,
                    126,
                    23);
            mAudioButtonZone = new Zone(4,84,
                    120,
                    26);
            
            //find
            mFindGraZone = new Zone(3,89,
                    18,
                    19);
            // Find bar at the bottom of the main area: graphic at x 3, edit field from x 23 to
            // 123, border from y 88 to 110.
            mFindEditZone = new Zone(23,94,
                    100,
                    12);
            mFindBrZone = new Zone(1,88,
                    126,
                    22);
            
            //Date booklet scene
            mWeekdaysZone = new Zone(0,14,
                    128,
                    14);
            // Weekday strip from y 14 to 28 and date area from y 32 to 110. The 18-wide date cell
            // divides the 126-wide date area exactly seven times (7 × 18 = 126).
            mDatesZone = new Zone(1,32,
                    126,
                    78);
            mWeekdayTextZone = new Zone(0,0,
                    19,
                    14);
            mDateTextZone = new Zone(0,0,
                    18,
                    13);
            
            //Wait note
            mWaitGrZone = new Zone(7,83,
                    114,
                    14);
            // The wait note reuses the general note's text origin (8, 26) with a text height of
            // 34, so the text ends at y 60, above the wait graphic at y 83 to 97. Its border has
            // the same rectangle as the general note border.
            mWaitT1Zone = new Zone(8,26,
                    90,
                    34);
            mWaitBorderZone = new Zone(3,21,
                    124,
                    82);
            
            //Form
            mFormTxtT1Zone = new Zone(0,0,
                    122,
                    18);
            // T1 and T3 start at 0,0. T3 is 106 wide, so the 14 by 14 graphic at x 107 fits beside
            // it within 122. T2 and the form border sit lower, at y 23 and 19.
            mFormTxtT2Zone = new Zone(4,23,
                    112,
                    16);
            mFormTxtT3Zone = new Zone(0,0,
                    106,
                    18);
            mFormTxtGZone = new Zone(107,6,
                    14,
                    14);
            mFormBrZone = new Zone(1,19,
                    120,
                    24);

            //Form level
            mFormLevelT1Zone = new Zone(0,0,
                    106,
                    18);
            // The level slider below is an 8-wide zone with the graphic bar's origin (6, 23) and
            // height 16, inside the level border that spans y 19 to 43.
            mFormLevelG1Zone = new Zone(6,23,
                    112,
                    16);
            mFormLevelBrZone = new Zone(2,19,
                    120,
                    24);
            mFormLevelSliderZone = new Zone(6,23,
                    8,
                    16);
            
            //Form selection 
            mFormSelectT1Zone = new Zone(0,0,
                    106,
                    18);
            // Text from x 4 to 100 and a 16 by 16 graphic at (103, 28), inside a 120 by 24 border.
            mFormSelectT2Zone = new Zone(4,23,
                    96,
                    16);
            mFormSelectG1Zone = new Zone(103,28,
                    16,
                    16);
            mFormSelectBrZone = new Zone(2,19,
                    120,
                    24);
            mFormGZone = new Zone(108,6,
                    14,
                    14);
            
            //Form VB
            mFormVB1GZone = new Zone(0,0,
                    61,
                    32);
            // The VB text zone is inset 3 pixels on every side of the VB graphic zone: 3 + 55 + 3
            // = 61 and 3 + 26 + 3 = 32.
            mFormVB1TZone = new Zone(3,3,
                    55,
                    26);
            
            // The grid highlight matches the 40 by 32 grid cell, and the reorder highlight is that
            // same instance. The list highlight is 32 high, the height of a two-row item.
            mGridHighlightZone = new Zone(0, 0, 40, 32);
            mReorderHighlightZone = mGridHighlightZone;
            mListItemHLZone = new Zone(0, 0, 122, 32);
            mGridIconZone = mMainMenuGridZone;
            // The list icon zone is the whole main-menu graphics area, 122 by 66 at (0, 44).
            mMenuListIconZone = mMainMenuGrZone;
            // Shares the single D4_FONT instance with DouglasSeven.
            mFonts = D4_FONT;

            // Called last so that every zone the table references is already assigned. Zone fields
            // changed after this call are not seen by getZoneForImage.
            createHashZone();
        }
        
        /**
         * Names ending in mini get no area on this screen; all other names go to the table. The
         * table still holds entries for the mini names, but this method never reaches them.
         */
        public Zone getZoneForImage(String paramName) {
            if (paramName.endsWith("mini")) {
                return NO_ZONE;
            } else {
                return super.getZoneForImage(paramName);
            }
        }
    }
    
    /**
     * 128 by 160 layout. The signal and battery indicators sit in a 13-high top row next to the
     * status icons, with a header row below, the main area from y 28 to 143 and a full-width
     * soft-key row at the bottom.
     */
    public static class DouglasFive extends DouglasLayout {
        /**
         * Returned by the overridden getMainMenuTopZ and getMainMenuGrZ and by the two getRel
         * accessors. The base main-menu zones are left empty in this layout.
         */
        protected Zone mRelMainMenuTZone;
        protected Zone mRelMainMenuGZone;
        /**
         * Set to the status zone instance, so the getStatusIconZ override gives the same result as
         * the base method here.
         */
        protected Zone mStatusIconZone;
        
        public DouglasFive() {
            super(DouglasLayout.DOUGLAS_5);
            
            mScreen = new Dimension(128, 160);
            // Four levels, matching the small 16 by 13 indicator zones in the top row.
            mSignalLevels = 4;
            mBatteryLevels = 4;
            mOperatorTM = 2;
            mLevelGap = 0;
            
            // Main Zone
            mMainZone = new Zone(0, 28,                     
                    128,
                    115);
        
            // Soft keys
            mLKeyZone = new Zone(1, 143, 35, 17);
            // Soft keys along y 143 to 160. The left key spans x 1 to 36 and the right key x 93 to
            // 128.
            mMKeyZone = new Zone(35, 143, 58, 17);
            mRKeyZone = new Zone(93, 143, 35, 17);

            // Top row, left to right: signal icon x 1 to 12, signal bar x 13 to 29, battery bar x
            // 31 to 47. The battery zone is the bar instance itself, and the status zone starts at
            // x 47, where the battery bar ends.
            mSignalZone = new Zone(1, 1, 11, 13);
            mSignalBarZone = new Zone(13, 1, 16, 13);
            mBatteryBarZone = new Zone(31, 1, 16, 13);
            mBatteryZone = mBatteryBarZone;
            
                mStatusZone = new Zone(47, 0, 79, 13);
            // The header row spans y 13 to 26. Together with the status row it lies inside the
            // 28-high status background.
            mHeaderZone = new Zone(0, 13, 126, 13);
            
            mStatusIconZone = mStatusZone;
            
            mStatusBgZone = new Zone(0, 0, 128, 28);
            
            mSoftkeyZone = new Zone(0, 143, 128, 17);
            
            // Main menu text and graphics
            mMainMenuTxtZone = new Zone(0, 0, 0, 0);
            // Empty because this layout supplies the relative zones through the overridden getters
            // instead.
            mMainMenuGrZone = new Zone(0, 0,0, 0);
            
            // also item size for main menu grid
            mMainMenuGridZone = new Zone(0,0,
                    40,
                    32);
            // The grid image zone is the grid cell instance, so images take the whole 40 by 32
            // cell.
            mMenuGridImgZone = mMainMenuGridZone;
            
            // relative main menu text and graphics
            mRelMainMenuTZone = new Zone(23, 0,
                    99,
                    27);
            // The graphic covers x 1 to 23 and the text starts at x 23, so they sit side by side
            // in a 27-high item.
            mRelMainMenuGZone = new Zone(1, 1,
                    22,
                    25);
            
            // menu scroll position and size
            mMenuScrollZone = new Zone(123,28,
                    5,
                    115);
            
            // Tab strip from y 28 to 56. The tab main area below runs from y 60 to 143, the top of
            // the soft-key row.
            mTabMenuZone = new Zone(5,28,
                    118,
                    28);
            mTabMenuGridZone = new Zone(0,0,
                    21,
                    28);
            mTabMenuMainZone = new Zone(0,60,
                    123,
                    83);
            
            // list view
            mListMainZone = new Zone(0, 28,
                    122,
                    115);
            
            // Graphics and texts during two rows list view
            mOneRowZone = new Zone(0,0,
                    122,
                    18);
            mTwoRowT1Zone = new Zone(39, 1,
                    82,
                    16);
            mTwoRowT2Zone = new Zone(39, 19,
                    83,
                    16);
            // A 36 by 28 graphic at (1, 3) beside text lines from x 39. The list highlight set
            // below reuses the 18-high one-row instance.
            mTwoRowGZone = new Zone(1, 3,
                    36,
                    28);
            
            // Settings list
            mRNameListZone = new Zone(0,0,
                    128,
                    18);
            mRSelListGraZone = new Zone(0,0,
                    18,
                    18);
            mRSelListTxtZone = new Zone(18,0,
                    104,
                    18);
            
            // General note
            mGenNoteTxtZone = new Zone(7,48,
                    90,
                    70);
            // The general note and the soft notification share the graphic position (99, 47) and
            // the border origin (2, 43). The soft notification border is 64 high instead of 82.
            mGenNoteGraZone = new Zone(99,47,
                    21,
                    36);
            mGenNoteBrZone = new Zone(2,43,
                    124,
                    82);
            
            // Softnotification
            mSoftNotfTxtZone = new Zone(14,48,
                    76,
                    52);
            mSoftNotfGraZone = new Zone(99,47,
                    21,
                    36);
            mSoftNotfBrZone = new Zone(2,43,
                    124,
                    64);
            
            //find
            mFindGraZone = new Zone(3,121,
                    18,
                    19);
            // Find bar from y 120 to 142, ending one row above the soft keys at 143.
            mFindEditZone = new Zone(23,126,
                    100,
                    12);
            mFindBrZone = new Zone(1,120,
                    126,
                    22);
            
            //Date booklet scene
            mWeekdaysZone = new Zone(0,31,
                    128,
                    14);
            // Same cell sizes as DouglasFour, moved down: seven 18-wide date cells give the
            // 126-wide date area again.
            mDatesZone = new Zone(1,49,
                    126,
                    78);
            mWeekdayTextZone = new Zone(0,0,
                    19,
                    14);
            mDateTextZone = new Zone(0,0,
                    18,
                    13);
            
            //Active Idle
            mAIOneRowZone = new Zone(0,0,
                    128,
                    14);
            // The text zones are inset 5 pixels on each side of their rows: 5 + 118 + 5 = 128.
            mAIOneRowTxtZone = new Zone(5,0,
                    118,
                    14);
            mAITwoRowZone = new Zone(0,0,
                    128,
                    36);
            mAITwoRowTxtZone = new Zone(5,0,
                    118,
                    36);
            mAIVBZone = new Zone(3,0,
                    21,
                    28);
            	
            
            //Audio
            mAudioT1Zone = new Zone(5,33,
                    118,
                    16);
            mAudioT2Zone = new Zone(5,51,
                    118,
                    26);
            mAudioT3Zone = new Zone(21,89,
                    69,
                    17);
            mAudioG1Zone = new Zone(4,90,
                    16,
                    16);
            mAudioButtonZone = new Zone(4,113,
                    120,
                    26);
            // The borders span y 29 to 81 and 86 to 109. The 16 by 16 graphic at x 4 ends at 20,
            // just left of the third text line starting at x 21.
            mAudioBorder1Zone = new Zone(1,29,
                    126,
                    52);
            mAudioBorder2Zone = new Zone(1,86,
                    126,
                    23);
            
            //Audio2
            mAudio2BrZone = new Zone(2,0,
                    236,
                    100);
            // Three text lines each 12 high, stacked 13 pixels apart at y 35, 48 and 61.
            mAudio2T1Zone = new Zone(12,35,
                    104,
                    12);
            mAudio2T2Zone = new Zone(12,48,
                    104,
                    12);
            mAudio2T12Zone = new Zone(12,61,
                    104,
                    12);
            // The two time zones share the row at y 113, one at x 8 and one at x 86.
            mAudio2TG4Zone = new Zone(8,113,
                    34,
                    12);
            mAudio2TG5Zone = new Zone(86,113,
                    34,
                    12);
            mAudio2G1Zone = new Zone(19,76,
                    13,
                    13);
            mAudio2GBZone = new Zone(44,116,
                    41,
                    41);
            // The pause graphic is horizontally centred in the GB zone: 44 + (41 − 21) / 2 = 54.
            mAudio2G2Zone = new Zone(54,127,
                    21,
                    21);
            	
            //Radio
            mRadioT1Zone = new Zone(5,37,
                    118,
                    16);
            mRadioT2Zone = new Zone(5,55,
                    118,
                    16);
            mRadioT3Zone = new Zone(5,73,
                    118,
                    20);
            mRadioButtonZone = new Zone(4,100,
                    120,
                    26);
            mRadioBtBrdrZone = new Zone(1,33,
                    126,
                    96);
            
            //Wait note
            mWaitGrZone = new Zone(6,105,
                    114,
                    14);
            // The text keeps the general note text origin (7, 48) but is 34 high. The border has
            // the same rectangle as the general note border.
            mWaitT1Zone = new Zone(7,48,
                    90,
                    34);
            mWaitBorderZone = new Zone(2,43,
                    124,
                    82);
            
            //Form
            mFormTxtT1Zone = new Zone(0,0,
                    122,
                    20);
            // Form rows are 20 high here instead of 18, so T2 and the graphics sit 2 pixels lower
            // than in DouglasFour (y 25 and 8 instead of 23 and 6).
            mFormTxtT2Zone = new Zone(4,25,
                    112,
                    16);
            mFormTxtT3Zone = new Zone(0,0,
                    106,
                    20);
            mFormTxtGZone = new Zone(107,8,
                    14,
                    14);

            //Form level
            mFormLevelT1Zone = new Zone(0,0,
                    106,
                    20);
            mFormLevelG1Zone = new Zone(5,25,
                    112,
                    16);
            mFormLevelSliderZone = new Zone(5,25,
                    8,
                    16);
            mFormLevelBrZone = new Zone(1,21,
                    120,
                    24);
            
            //Form selection 
            mFormSelectT1Zone = new Zone(0,0,
                    106,
                    20);
            mFormSelectT2Zone = new Zone(4,25,
                    96,
                    16);
            mFormSelectG1Zone = new Zone(102,30,
                    16,
                    16);
            // The selection, level and general form borders all use x 1, y 21, 120 by 24, built as
            // three separate instances.
            mFormSelectBrZone = new Zone(1,21,
                    120,
                    24);
            mFormGZone = new Zone(107,8,
                    14,
                    14);
            mFormBrZone = new Zone(1,21,
                    120,
                    24);

            //Form VB
            mFormVB1GZone = new Zone(0,0,
                    61,
                    32);
            mFormVB1TZone = new Zone(3,3,
                    55,
                    26);
                
            // The grid highlight, reorder highlight and grid icon are one 40 by 32 instance. The
            // list highlight is the 122 by 18 one-row instance.
            mGridHighlightZone = new Zone(0, 0, 40, 32);
            mReorderHighlightZone = mGridHighlightZone;
            mListItemHLZone = mOneRowZone;
            mGridIconZone = mGridHighlightZone;
            // Same size as the relative main-menu graphic zone, 22 by 25.
            mMenuListIconZone = new Zone(0, 0, 22, 25);
            // An anonymous subclass of the DouglasFour font set that changes only the operator and
            // digital clock fonts. This layout gets its own instance, not D4_FONT.
            mFonts = new DouglasFont.DouglasFour() {
                public String getOperatorFont() {
                    return "nokia12l";
                }
                public String getDigitalClockFont() {
                    return "digi13";
                }
            };
            
            createHashZone();
        }
        
        public Zone getRelMainMenuTZ() {
             return mRelMainMenuTZone;
        }
        public Zone getRelMainMenuGZ() {
             return mRelMainMenuGZone;
        }
        public Zone getStatusIconZ() {
            return mStatusIconZone;
        }
        /**
         * These overrides make callers of the base getters receive the relative zones instead of
         * the empty base ones.
         */
        public Zone getMainMenuTopZ() {
            return mRelMainMenuTZone;
        }
        public Zone getMainMenuGrZ() {
            return mRelMainMenuGZone;
        }
        /**
         * Names ending in mini use FOLD2's background zone, 96 by 65 at the origin, instead of
         * this screen's. FOLD2 is read at call time, so this relies on class initialisation having
         * finished.
         */
        public Zone getZoneForImage(String paramName) {
            if (paramName.endsWith("mini")) {
                return FOLD2.getBackgroundZone();
            } else {
                return super.getZoneForImage(paramName);
            }
        }
    }
    
    /**
     * 208 by 208 layout arranged like DouglasFour, at a larger scale: side bars for signal and
     * battery, a status strip on top and soft keys along the bottom.
     */
    public static class DouglasSix extends DouglasLayout {
        public DouglasSix() {
            super(DouglasLayout.DOUGLAS_6);
            
            mScreen = new Dimension(208, 208);
            mSignalLevels = 7;
            mBatteryLevels = 7;
            mOperatorTM = 14;
            mLevelGap = 1;
            
            // Main Zone
            mMainZone = new Zone(13, 25,                     
                    182,
                    154);
        
            // Soft keys
            mLKeyZone = new Zone(1, 181, 66, 26);
            // Soft keys along y 181 to 207. The left key spans x 1 to 67, the middle x 69 to 143
            // and the right x 141 to 207.
            mMKeyZone = new Zone(69, 181, 74, 26);
            mRKeyZone = new Zone(141, 181, 66, 26);
            
            // The signal bar spans x 1 to 11 and y 25 to 159, with its icon at y 164 to 180. The
            // battery pair mirrors it at x 197, two pixels right of the main zone's end at 13 +
            // 182 = 195.
            mSignalBarZone = new Zone(1, 25,
                    10,
                    134);
            mSignalZone = new Zone(1, 164,
                    10,
                    16);
            mBatteryBarZone = new Zone(197, 25,
                    10,
                    134);
            mBatteryZone = new Zone(197, 164,
                    10,
                    16);
            
                // Inset one pixel from the top and sides. The same instance serves as the header
                // and the status background.
                mStatusZone = new Zone(1, 1,
                    206,
                    22);
            mHeaderZone = mStatusZone;
            
            mStatusBgZone = mStatusZone;            
            mSoftkeyZone = new Zone(1, 181,
                    206,
                    26);
                                   
            mOperatorZone = new Zone(34, 34,
                    139,
                    45);
            
            // Scroll zone from x 201 to 207 and y 23 to 180.
            mMenuScrollZone = new Zone(201, 23,
                    6,
                    157);
            
            // main menu text and graphics
            mMainMenuTxtZone = new Zone(2, 30,
                    196,
                    31);
            // Text from y 30 to 61 above the graphics from y 64 to 179.
            mMainMenuGrZone = new Zone(2, 64,
                    196,
                    115);
            
            mMainMenuGridZone = new Zone(0,0,
                    65,
                    52);
            mMenuGridImgZone = new Zone(0,0,
                    45,
                    45);
            mTabMenuZone = NO_ZONE;
            mTabMenuGridZone = NO_ZONE;
                        
            // list view
            mListMainZone = new Zone(2, 24,
                    196,
                    156);
            
            // Graphics and texts during two rows list view
            mOneRowZone = new Zone(0,0,
                    196,
                    31);
            // The text lines run from x 52 to 196, right of the 52 by 52 graphic. Their heights
            // add up to the graphic height (28 + 24 = 52), which is also the list highlight height
            // below.
            mTwoRowT1Zone = new Zone(52, 0,
                    144,
                    28);
            mTwoRowT2Zone = new Zone(52, 28,
                    144,
                    24);
            mTwoRowGZone = new Zone(0, 0,
                    52,
                    52);
            
            // Settings list
            mRNameListZone = new Zone(0,0,
                    204,
                    31);
            // A 28-wide graphic plus 168-wide text gives 196, the list width. The name row is 204
            // wide.
            mRSelListGraZone = new Zone(0,0,
                    28,
                    31);
            mRSelListTxtZone = new Zone(28,0,
                    168,
                    31);
            
            // General note
            mGenNoteTxtZone = new Zone(11,45,
                    142,
                    54);
            // Text x 11 to 153 and graphic x 157 to 197, inside the border spanning x 4 to 204 and
            // y 38 to 162.
            mGenNoteGraZone = new Zone(157,45,
                    40,
                    50);
            mGenNoteBrZone = new Zone(4,38,
                    200,
                    124);
            
            // Softnotification
            mSoftNotfTxtZone = new Zone(21,51,
                    122,
                    90);
            // Narrower than the general note: border x 14 to 194 and y 44 to 148.
            mSoftNotfGraZone = new Zone(147,51,
                    40,
                    50);
            mSoftNotfBrZone = new Zone(14,44,
                    180,
                    104);
            
            // Graphic x 8 to 32, edit field x 35 to 197, border y 151 to 179.
            mFindGraZone = new Zone(8,153,
                    24,
                    24);
            mFindEditZone = new Zone(35,154,
                    162,
                    22);
            mFindBrZone = new Zone(3,151,
                    202,
                    28);
            
            //Date booklet scene
            mWeekdaysZone = new Zone(2,24,
                    204,
                    24);
            // The 29-wide date cell fits seven times into the 204-wide area with one pixel left
            // over (7 × 29 = 203).
            mDatesZone = new Zone(2,48,
                    204,
                    132);
            mWeekdayTextZone = new Zone(0,1,
                    29,
                    22);
            mDateTextZone = new Zone(0,0,
                    29,
                    22);
              
            //Audio
            mAudioT1Zone = new Zone(11,32,
                    186,
                    26);
            // Two text lines inside border 1 (y 25 to 89). The 24 by 24 graphic at x 11 and the
            // third text line from x 67 sit inside border 2 (y 95 to 135), and the button strip
            // spans y 141 to 179.
            mAudioT2Zone = new Zone(11,60,
                    186,
                    22);
            mAudioT3Zone = new Zone(67,102,
                    79,
                    26);
            mAudioG1Zone = new Zone(11,103,
                    24,
                    24);
            mAudioButtonZone = new Zone(2,141,
                    204,
                    38);
            mAudioBorder1Zone = new Zone(4,25,
                    200,
                    64);
            mAudioBorder2Zone = new Zone(4,95,
                    200,
                    40);
            
            //Radio
            mRadioT1Zone = new Zone(11,34,
                    186,
                    26);
            mRadioT2Zone = new Zone(11,64,
                    186,
                    26);
            // The third radio text fills a 200 by 40 zone the width of the border, unlike the two
            // 186-wide lines above it.
            mRadioT3Zone = new Zone(4,99,
                    200,
                    40);
            mRadioButtonZone = new Zone(2,141,
                    204,
                    38);
            mRadioBtBrdrZone = new Zone(4,27,
                    200,
                    70);
            
            //Wait note
            mWaitT1Zone = new Zone(11,45,
                    142,
                    54);
            // The text and border repeat the general note's rectangles as separate instances. The
            // wait graphic spans y 131 to 155.
            mWaitBorderZone = new Zone(4,38,
                    200,
                    124);
            mWaitGrZone = new Zone(20,131,
                    165,
                    24);
            
            //Form
            mFormTxtT1Zone = new Zone(0,0,
                    196,
                    26);
            // The graphic at x 179 ends at 195, inside the 196-wide T1 row, beside the 177-wide
            // T3.
            mFormTxtT2Zone = new Zone(6,31,
                    184,
                    24);
            mFormTxtT3Zone = new Zone(0,0,
                    177,
                    26);
            mFormTxtGZone = new Zone(179,7,    
                    16,
                    16);
            
            //Form level
            mFormLevelT1Zone = new Zone(1,0,
                    175,
                    26);
            mFormLevelG1Zone = new Zone(7,31,
                    182,
                    24);
            // The level slider is 36 wide here, against 8 in DouglasFour, DouglasFive and
            // DouglasEight.
            mFormLevelSliderZone = new Zone(7,31,
                    36,
                    24);
            mFormLevelBrZone = new Zone(2,27,
                    192,
                    32);
            
            //Form selection 
            mFormSelectT1Zone = new Zone(1,0,
                    175,
                    26);
            mFormSelectT2Zone = new Zone(7,31,
                    164,
                    24);
            // The selection border and the general form border are the level border instance
            // itself, 192 by 32 at (2, 27).
            mFormSelectBrZone = mFormLevelBrZone;
            mFormGZone = new Zone(178,8,
                    16,
                    16);
            mFormSelectG1Zone = new Zone(173,38,
                    16,
                    16);
            mFormBrZone = mFormLevelBrZone;
            
            //Form VB
            mFormVB1GZone = new Zone(0,0,
                    98,
                    40);
            // The VB text is inset inside the 98 by 40 graphic: 5 + 88 = 93 across and 4 + 32 = 36
            // down.
            mFormVB1TZone = new Zone(5,4,
                    88,
                    32);
            
            // The grid highlight, reorder highlight and grid icon are one 65 by 52 instance. The
            // list highlight is 52 high, matching the two-row item.
            mGridHighlightZone = new Zone(0, 0, 65, 52);
            mReorderHighlightZone = mGridHighlightZone;
            mListItemHLZone = new Zone(0, 0, 196, 52);
            mGridIconZone = mGridHighlightZone;
            mMenuListIconZone = mMainMenuGrZone;
            
            mFonts = new DouglasFont.DouglasSix();
            createHashZone();
        }
        
        /**
         * Same rule as DouglasFour: images whose names end in mini get no area.
         */
        public Zone getZoneForImage(String paramName) {
            if (paramName.endsWith("mini")) {
                return NO_ZONE;
            } else {
                return super.getZoneForImage(paramName);
            }
        }
    }
    
    /**
     * Landscape 208 by 104 layout. Signal and battery bars flank a 139-wide content area, and the
     * three soft keys are stacked in a column on the right from x 148.
     */
    public static class DouglasSeven extends DouglasLayout {
        /**
         * The audio, radio, wait text and wait border zones are never assigned here. Their getters
         * therefore return NO_ZONE for fields with that default and null for the rest.
         */
        public DouglasSeven() {
            super(DouglasLayout.DOUGLAS_7);
            
            // The screen is 208 wide, but the content area, including the background zone set
            // below, is only 139 wide.
            mScreen = new Dimension(208, 104);
            mSignalLevels = 7;
            mBatteryLevels = 7;
            mOperatorTM = 3;
            mLevelGap = 0;
            
            // Background Zone
            mBackgroundZone = new Zone(0, 0,                     
                    139,
                    104);
            // Main Zone
            mMainZone = new Zone(10, 22,                     
                    128,
                    81);
        
            // Soft keys
            mLKeyZone = new Zone(149, 1, 58, 18);
            // The keys sit one above another at y 1, 43 and 85, each 58 by 18 at x 149. The
            // soft-key zone covers the whole column from x 148 at full height.
            mMKeyZone = new Zone(149, 43, 58, 18);
            mRKeyZone = new Zone(149, 85, 58, 18);
            
            // The signal bar lies at the left edge, x 1 to 9. The battery bar lies at x 139 to
            // 147, between the background and the soft-key column.
            mSignalBarZone = new Zone(1, 1,
                    8,
                    88);
            mSignalZone = new Zone(1, 90,
                    8,
                    13);
            mBatteryBarZone = new Zone(139, 1,
                    8,
                    88);
            mBatteryZone = new Zone(139, 90,
                    8,
                    13);
            
                // Status strip from x 10 to 138, the same span as the main zone, at y 1 to 19.
                mStatusZone = new Zone(10, 1,
                    128,
                    18);
            mHeaderZone = mStatusZone;
            
            mSoftkeyZone = new Zone(148, 0,
                    60,
                    104);
                                    
            // Unlike the other layouts, the text here lies below the graphics: graphics y 22 to
            // 76, text y 78 to 102.
            mMainMenuTxtZone = new Zone(1, 78,
                    139,
                    24);
            mMainMenuGrZone = new Zone(1, 22,
                    139,
                    54);
            
            mMainMenuGridZone = new Zone(0,0,
                    46,
                    39);

            // menu scroll position and size
            mMenuScrollZone = new Zone(141,19,
                    6,
                    84);


            mTabMenuZone = NO_ZONE;
            mTabMenuGridZone = NO_ZONE;
            
            // list view
            mListMainZone = new Zone(1, 22,
                    139,
                    80);
            
            // Graphics and texts during two rows list view
            mOneRowZone = new Zone(0,0,
                    139,
                    20);
            // No two-row graphic is set, so getTwoRowGZ returns NO_ZONE. The text lines start at x
            // 38 and end at the content edge (38 + 101 = 139).
            mTwoRowT1Zone = new Zone(38, 0,
                    101,
                    20);
            mTwoRowT2Zone = new Zone(38, 20,
                    101,
                    20);
            
            // Settings list
            mRNameListZone = new Zone(0,0,
                    146,
                    20);
            // A 20-wide graphic plus 119-wide text gives 139, the content width.
            mRSelListGraZone = new Zone(0,0,
                    20,
                    20);
            mRSelListTxtZone = new Zone(20,0,
                    119,
                    20);
            
            // General note
            mGenNoteTxtZone = new Zone(12,27,
                    99,
                    58);
            // Text x 12 to 111 and graphic x 113 to 134, inside the border spanning x 3 to 145 and
            // y 21 to 91.
            mGenNoteGraZone = new Zone(113,27,
                    21,
                    36);
            mGenNoteBrZone = new Zone(3,21,
                    142,
                    70);
            
            // Softnotification
            mSoftNotfTxtZone = new Zone(18,27,
                    86,
                    58);
            mSoftNotfGraZone = new Zone(106,27,
                    21,
                    36);
            mSoftNotfBrZone = new Zone(10,20,
                    128,
                    70);
            
            // Graphic x 6 to 24, edit field x 26 to 141, border y 80 to 104.
            mFindGraZone = new Zone(6,83,
                    18,
                    18);
            mFindEditZone = new Zone(26,83,
                    115,
                    18);
            mFindBrZone = new Zone(2,80,
                    144,
                    24);
            
            //Date booklet scene
            mWeekdaysZone = new Zone(1,19,
                    146,
                    20);
            // A 20-wide date cell fits seven times into the 146-wide area (7 × 20 = 140).
            mDatesZone = new Zone(1,41,
                    146,
                    60);
            mWeekdayTextZone = new Zone(0,1,
                    20,
                    18);
            mDateTextZone = new Zone(0,0,
                    20,
                    18);
            
            //Wait surface
            mWaitGrZone = new Zone(16,68,
                    114,
                    12);
            
            //Form
            mFormTxtT1Zone = new Zone(1,0,
                    138,
                    18);
            mFormTxtT2Zone = new Zone(5,23,
                    129,
                    16);
            mFormTxtT3Zone = new Zone(1,0,
                    121,
                    18);
            // The 14 by 14 graphic at x 124 ends at 138, inside the 138-wide T1 row that starts at
            // x 1.
            mFormTxtGZone = new Zone(124,2,
                    14,
                    14);
            
            //Form level
            mFormLevelT1Zone = new Zone(1,0,
                    122,
                    18);
            // No level slider or level border is set here, so both stay NO_ZONE.
            mFormLevelG1Zone = new Zone(5,23,
                    129,
                    16);
            
            //Form selection 
            mFormSelectT1Zone = new Zone(1,0,
                    122,
                    18);
            mFormSelectT2Zone = new Zone(5,23,
                    122,
                    16);
            mFormGZone = new Zone(124,2,
                    14,
                    14);
            mFormSelectG1Zone = new Zone(119,23,
                    16,
                    16);
            mFormBrZone = new Zone(1,19,
                    137,
                    24);
            
            // The list highlight and the list and grid icon zones stay NO_ZONE in this layout.
            mGridHighlightZone = new Zone(0, 0, 46, 39);
            mReorderHighlightZone = mGridHighlightZone;
            
            // Shares the single D4_FONT instance with DouglasFour.
            mFonts = D4_FONT;
            
            // There is no getZoneForImage override, so names ending in mini resolve to the 139 by
            // 104 background zone like the other full-screen images.
            createHashZone();
        }
        
        /**
         * All three soft-key labels align right, to suit the right-hand key column.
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
    
    /**
     * 240 by 320 layout. A 46-high top area holds the status row and the header row, with a clock
     * spanning both at the right. The main area runs from y 48 to 298, and three equal soft keys
     * sit along the bottom.
     */
    public static class DouglasEight extends DouglasLayout {
        public DouglasEight() {
            super(DouglasLayout.DOUGLAS_8);
            
            mScreen = new Dimension(240, 320);
            // Four levels, matching the small indicator zones in the top row.
            mSignalLevels = 4;
            mBatteryLevels = 4;
            mOperatorTM = 3;
            mLevelGap = 0;
            
            // Background Zone
            mBackgroundZone = new Zone(0, 0,                     
                    240,
                    320);
            // Main Zone
            mMainZone = new Zone(0, 48,                     
                    240,
                    250);
        
            // Soft keys
            mLKeyZone = new Zone(0, 298, 80, 22);
            // Three 80-wide keys fill the 240-pixel width exactly, at y 298 to 320.
            mMKeyZone = new Zone(80, 298, 80, 22);
            mRKeyZone = new Zone(160, 298, 80, 22);
            
            // Top row: signal icon x 1 to 11, signal bar x 12 to 36, battery bar x 38 to 62. The
            // battery zone is the bar instance, and status icons start at x 76.
            mSignalBarZone = new Zone(12, 0, 24, 22);
            mSignalZone = new Zone(1, 0, 10, 22);
            mBatteryBarZone = new Zone(38, 0, 24, 22);
            mBatteryZone = mBatteryBarZone;
            
                    mStatusZone = new Zone(76, 0,
                    164,
                    22);
            mHeaderZone = new Zone(0, 22,
                    240,
                    24);
            // The clock covers x 194 to 240 across both the status row and the header row (y 0 to
            // 46). This is the only layout that sets the clock zone, so getClockZone returns
            // NO_ZONE elsewhere.
            mClockZone = new Zone(194,0,
                    46,
                    46);
            
            mStatusBgZone = new Zone(0, 0,
                    240,
                    46);
            
            mSoftkeyZone = new Zone(0, 298,
                    240,
                    22);
            
            // Text from x 46 to 224 beside the 46 by 48 graphic at the origin, both 48 high.
            mMainMenuTxtZone = new Zone(46, 0,
                    178,
                    48);
            mMainMenuGrZone = new Zone(0, 0,
                    46,
                    48);
            
            mMainMenuGridZone = new Zone(0,0,
                    74,
                    80);
            // The grid image zone is the main-menu graphic instance, 46 by 48, smaller than the 74
            // by 80 grid cell.
            mMenuGridImgZone = mMainMenuGrZone ;
            
            // Text under grid 
            mMenuGridTextZone = new Zone(0, 64, 74, 18);

            // menu scroll position and size
            mMenuScrollZone = new Zone(225,48,
                    15,
                    250);
            
             // Tab scroll starts at y 96, where the tab strip ends (48 + 48), and ends at 298 like
             // the menu scroll.
             mTabMenuScrollZone = new Zone(225,96,
                    15,
                    202);

            
            mTabMenuZone = new Zone(12,48,
                    216,
                    48);
            // The 216-wide tab strip holds five 43-wide cells with one pixel left over (5 × 43 =
            // 215). The tab highlight below is this cell instance.
            mTabMenuGridZone = new Zone(0,0,
                    43,
                    48);
            // Tab main area from y 98 to 298, 224 wide, leaving the scroll column from x 225.
            mTabMenuMainZone = new Zone(0,98,
                    224,
                    200);
            
            // list view
            mListMainZone = new Zone(0, 48,
                    224,
                    250);
            
            // Graphics and texts during two rows list view
            mOneRowZone = new Zone(0,0,
                    224,
                    28);
            // Text lines run from x 60 to 224, right of the 60 by 48 graphic. 24 + 24 = 48 matches
            // the graphic height and the list highlight height below.
            mTwoRowT1Zone = new Zone(60, 0,
                    164,
                    24);
            mTwoRowT2Zone = new Zone(60, 24,
                    164,
                    24);
            mTwoRowGZone = new Zone(0, 0,
                    60,
                    48);
            
            // Settings list
            mRNameListZone = new Zone(0,0,
                    240,
                    28);
            // A 28-wide graphic plus 196-wide text gives 224, the list width. The name row spans
            // the full 240.
            mRSelListGraZone = new Zone(0,0,
                    28,
                    28);
            mRSelListTxtZone = new Zone(28,0,
                    196,
                    28);
            
            // Preview
            mPreviewZone = new Zone(0,218,
                    240,
                    80);
            
            // General note
            mGenNoteTxtZone = new Zone(10,189,
                    160,
                    102);
            // The general note and the soft notification use identical rectangles built as
            // separate instances. The text spans x 10 to 170, the graphic x 172 to 230, and the
            // border x 2 to 238 and y 183 to 297.
            mGenNoteGraZone = new Zone(172,189,
                    58,
                    102);
            mGenNoteBrZone = new Zone(2,183,
                    236,
                    114);
            
            // Softnotification
            mSoftNotfTxtZone = new Zone(10,189,
                    160,
                    102);
            mSoftNotfGraZone = new Zone(172,189,
                    58,
                    102);
            mSoftNotfBrZone = new Zone(2,183,
                    236,
                    114);
            
            // Graphic x 6 to 32, edit field x 34 to 227, border y 181 to 215.
            mFindGraZone = new Zone(6,185,
                    26,
                    26);
            mFindEditZone = new Zone(34,185,
                    193,
                    26);
            mFindBrZone = new Zone(2,181,
                    230,
                    34);
            
            // Date booklet main menu                    
            mDateNoteZone = new Zone(0,218,
                    240,
                    80);
            // The date note has the same rectangle as the preview zone, y 218 to 298, with its
            // text line at y 238 to 258. Only this layout sets either zone.
            mDateNoteTxtZone = new Zone(0,238,
                    240,
                    20);
            
            //Date booklet scene
            mWeekdaysZone = new Zone(0,48,
                    240,
                    26);
            // The 34-wide date cell fits seven times into the 240-wide area (7 × 34 = 238).
            mDatesZone = new Zone(0,74,
                    240,
                    142);
            mWeekdayTextZone = new Zone(0,0,
                    34,
                    26);
            mDateTextZone = new Zone(0,0,
                    34,
                    24);
              
            // The text zones are inset 10 pixels on each side of their rows: 10 + 220 + 10 = 240.
            mAIOneRowZone = new Zone(0,0,
                    240,
                    25);
            mAIOneRowTxtZone = new Zone(10,0,
                    220,
                    25);
            mAITwoRowZone = new Zone(0,0,
                    240,
                    50);
            mAITwoRowTxtZone = new Zone(10,0,
                    220,
                    50);
            mAIVBZone = new Zone(0,0,
                    44,
                    50);
            
            //Audio
            mAudioT1Zone = new Zone(2,55,
                    236,
                    26);
            mAudioT2Zone = new Zone(2,87,
                    236,
                    48);
            mAudioT3Zone = new Zone(76,160,
                    96,
                    28);
            // The 24 by 24 graphic ends at x 76, exactly where the third text line starts.
            mAudioG1Zone = new Zone(52,162,
                    24,
                    24);
            mAudioButtonZone = new Zone(5,210,
                    226,
                    35);
            mAudioBorder1Zone = new Zone(0,52,
                    240,
                    86);
            mAudioBorder2Zone = new Zone(0,145,
                    240,
                    57);
            
            //Audio2
            mAudio2BrZone = new Zone(2,0,
                    236,
                    272);
            // Three 30-high text lines at y 56, 86 and 116, each starting where the previous one
            // ends.
            mAudio2T1Zone = new Zone(24,56,
                    198,
                    30);
            mAudio2T2Zone = new Zone(24,86,
                    198,
                    30);
            mAudio2T12Zone = new Zone(24,116,
                    198,
                    30);
            // The two time zones share the row at y 237, at x 26 and at x 170.
            mAudio2TG4Zone = new Zone(26,237,
                    46,
                    16);
             mAudio2TG5Zone = new Zone(170,237,
                    46,
                    16);
            mAudio2G1Zone = new Zone(35,162,
                    13,
                    13);
            mAudio2GBZone = new Zone(84,236,
                    72,
                    70);
            mAudio2G2Zone = new Zone(102,254,
                    24,
                    24);
            
            //Radio
            mRadioT1Zone = new Zone(10,80,
                    221,
                    28);
            // Text lines at y 80, 112 and 150 inside the border spanning y 72 to 252. The button
            // strip starts at y 208.
            mRadioT2Zone = new Zone(10,112,
                    221,
                    28);
            mRadioT3Zone = new Zone(10,150,
                    221,
                    28);
            mRadioButtonZone = new Zone(8,208,
                    225,
                    35);
            mRadioBtBrdrZone = new Zone(2,72,
                    236,
                    180);
            
            //Wait note
            mWaitT1Zone = new Zone(10,189,
                    160,
                    50);
            // The border repeats the general note border rectangle. The wait graphic spans y 267
            // to 291.
            mWaitBorderZone = new Zone(2,183,
                    236,
                    114);
            mWaitGrZone = new Zone(10,267,
                    220,
                    24);
            
            //Form
            mFormTxtT1Zone = new Zone(2,0,
                    223,
                    33);
            // Form rows are 33 high. The 28 by 28 graphic at x 196 ends at 224, the list width.
            mFormTxtT2Zone = new Zone(4,37,
                    214,
                    26);
            mFormTxtT3Zone = new Zone(0,0,
                    196,
                    33);
            mFormTxtGZone = new Zone(196,14,
                    28,
                    28);
            
           //Form level
            mFormLevelT1Zone = new Zone(0,0,
                    196,
                    33);
            mFormLevelG1Zone = new Zone(5,37,
                    214,
                    26);
            mFormLevelSliderZone = new Zone(5,37,
                    8,
                    26);
            mFormLevelBrZone = new Zone(0,33,
                    224,
                    34);
            
            //Form selection 
            mFormSelectT1Zone = new Zone(0,0,
                    196,
                    33);
            mFormSelectT2Zone = new Zone(4,37,
                    192,
                    26);
            // The selection border and the general form border are the level border instance
            // itself, 224 by 34 at (0, 33).
            mFormSelectBrZone = mFormLevelBrZone;
            mFormGZone = new Zone(196,14,
                    28,
                    28);
            mFormSelectG1Zone = new Zone(196,46,
                    24,
                    24);
            mFormBrZone = mFormLevelBrZone;
            
            //Form VB
            mFormVB1GZone = new Zone(0,0,
                    112,
                    35);
            // The VB text zone is the VB graphic instance itself.
            mFormVB1TZone = mFormVB1GZone;
            
            // The grid highlight is the full 74 by 80 cell, while the grid icon is 74 by 62. The
            // list highlight is 48 high, matching the two-row item.
            mGridHighlightZone = new Zone(0, 0, 74, 80);
            mReorderHighlightZone = mGridHighlightZone;
            mListItemHLZone = new Zone(0, 0, 224, 48);
            mGridIconZone = new Zone(0, 0, 74, 62);
            mMenuListIconZone = mMainMenuGrZone;
            // The tab highlight is the 43 by 48 tab cell instance.
            mTabItemHLZone = mTabMenuGridZone;
            
            mFonts = new DouglasFont.DouglasEight();
            createHashZone();
        }
        
        /**
         * Names ending in mini use FOLD4's background zone, 128 by 160 at the origin. FOLD4 is
         * read at call time, so this relies on class initialisation having finished.
         */
        public Zone getZoneForImage(String paramName) {
            if (paramName.endsWith("mini")) {
                return FOLD4.getBackgroundZone();
            } else {
                return super.getZoneForImage(paramName);
            }
        }
    }
    
    /**
     * 96 by 65 layout without soft keys. A 24-high status area holds the indicators and status
     * icons in one row with a header below, and a small main area lies under it. Most zone fields
     * keep their defaults.
     */
    public static class Fold2 extends DouglasLayout {
        private Zone mStatusIconZone;
        
        public Fold2() {
            super(FOLD_2);
            
            mScreen = new Dimension(96, 65);
            mSignalLevels = 4;
            mBatteryLevels = 4;
            mOperatorTM = 14;
            mLevelGap = 1;
            
            mStatusZone = new Zone(0,0,
                    96,
                    24);
            // Status icons from x 31 to 96 in the top 10 rows. The header spans y 11 to 22 below
            // them.
            mStatusIconZone = new Zone(31,0,
                    65,
                    10);
            mHeaderZone = new Zone(1,11,
                    95,
                    11);
            
            // Signal icon x 1 to 6, signal bar x 7 to 19, battery bar x 20 to 32. The battery zone
            // is the bar instance.
            mSignalBarZone =  new Zone(7,0, 12, 10);
            mSignalZone =  new Zone(1,0, 5, 10);
            mBatteryBarZone =  new Zone(20,0, 12, 10);
            mBatteryZone = mBatteryBarZone;
            
            // Main area y 25 to 64, inset one pixel from each side.
            mMainZone = new Zone(1, 25,
                    94,
                    39);
            mBackgroundZone = new Zone(0,0,96,65);
            mStatusBgZone = new Zone(0,0,
                    96,
                    24);
            // The soft-key zones are separate zero-size zones rather than NO_ZONE itself, so a
            // reference comparison with NO_ZONE fails for them. mSoftkeyZone keeps NO_ZONE.
            mLKeyZone = new Zone(0,0,0,0);
            mMKeyZone = new Zone(0,0,0,0);
            mRKeyZone = new Zone(0,0,0,0);
            
            mListMainZone = new Zone(0,0,96,65);
            mOneRowZone = new Zone(0, 0, 96, 16);
            
            mGenNoteTxtZone = new Zone(1,10, 72,45);
            mGenNoteGraZone = new Zone(74,1,22,26);
            // The note border is a 1 by 1 zone. getZoneForImage below answers background_note with
            // NO_ZONE instead of this zone.
            mGenNoteBrZone = new Zone(0,0,1,1);
            
            mWaitT1Zone = new Zone(2,14,92,28);
            mWaitGrZone = new Zone(2,45,92,10);
            // The wait border is the wait text instance itself, 92 by 28 at (2, 14).
            mWaitBorderZone = mWaitT1Zone;
            mFonts = new Fold2Font();
            createHashZone();
        }
        
        public Zone getStatusIconZ() {
            return mStatusIconZone;
        }
        
        /**
         * Variant of the DouglasFour font set that changes five fonts. One name is used for the
         * header, and another is shared by list choices, notes, menu items and the operator text.
         */
        private static class Fold2Font extends DouglasFont.DouglasFour {
            public String getHeaderFont() {
                return "tt-nstsb-09";
            }
            
            public String getListChoiceNormalFont() {
                return "tt-nstsb-12";
            }
            
            public String getGeneralNoteFont() {
                return "tt-nstsb-12";
            }
            
            public String getMenuChoiceItemFont() {
                return "tt-nstsb-12";
            }
            
            public String getOperatorFont() {
                return "tt-nstsb-12";
            }
        }
        
        public Zone getZoneForImage(String paramName) {
            // intern() returns the pooled copy of the string, and string literals are pooled too,
            // so == holds exactly when the text equals background_note. All other names go to the
            // base table, so names ending in mini resolve to the 96 by 65 background zone here. A
            // null name throws NullPointerException.
            if (paramName.intern() == "background_note") {
                return NO_ZONE;
            } else {
                return super.getZoneForImage(paramName);
            }
        }
    }
    
    /**
     * 128 by 160 layout without soft keys. A 44-high status area holds the indicators and status
     * icons in a row at y 5 with a header below. The main area runs from y 46 to the bottom.
     */
    public static class Fold4 extends DouglasLayout {
        private Zone mStatusIconZone;
        
        public Fold4() {
            super(FOLD_4);
            
            mScreen = new Dimension(128, 160);
            mSignalLevels = 4;
            mBatteryLevels = 4;
            mOperatorTM = 14;
            mLevelGap = 1;
            
            mStatusZone = new Zone(0, 0,
                    128,
                    44);
            // Status icons from x 45 to 128 and y 5 to 18. The header spans y 18 to 44 below them.
            mStatusIconZone = new Zone(45, 5,
                    83,
                    13);
            mHeaderZone = new Zone(1,18,
                    127,
                    26);
            
            // Signal icon x 1 to 12, signal bar x 13 to 29, battery bar x 30 to 46. The battery
            // zone is the bar instance.
            mSignalBarZone =  new Zone(13, 5, 16, 13);
            mSignalZone =  new Zone(1, 5, 11, 13);
            mBatteryBarZone =  new Zone(30, 5, 16, 13);
            mBatteryZone = mBatteryBarZone;
            
            mMainZone = new Zone(0, 46,
                    128,
                    114);
            
            mBackgroundZone = new Zone(0,0,128,160);
            
            // The status background is the status zone instance itself.
            mStatusBgZone = mStatusZone;
            
            mLKeyZone = new Zone(0,0,0,0);
            mMKeyZone = new Zone(0,0,0,0);
            mRKeyZone = new Zone(0,0,0,0);
            
            mListMainZone = new Zone(0,0,128,160);
            mOneRowZone = new Zone(0, 0, 128, 26);
            
            // Text x 6 to 100 and graphic x 102 to 123, inside the border spanning x 1 to 127 and
            // y 43 to 129.
            mGenNoteTxtZone = new Zone(6,50, 94,72);
            mGenNoteGraZone = new Zone(102,55,21,36);
            mGenNoteBrZone = new Zone(1,43,126,86);
            
            // Only the audio text zones and borders are set. The audio graphic and button zones
            // keep their null defaults.
            mAudioT1Zone = new Zone(4,51, 120,54);
            mAudioT2Zone = new Zone(4,78,120,48);
            mAudioT3Zone = new Zone(4,133,120,22);
            mAudioBorder1Zone = new Zone(1,48, 126,80);
            mAudioBorder2Zone = new Zone(0,130,126,28);
            
            // Wait text y 53 to 101, border y 50 to 156, wait graphic y 138 to 152.
            mWaitT1Zone = new Zone(4,53,120,48);
            mWaitBorderZone = new Zone(1,50,126,106);
            mWaitGrZone = new Zone(7,138,114,14);
            mFonts = new Fold4Font();
            // There is no getZoneForImage override, so background_note maps to the note border
            // above and names ending in mini map to the 128 by 160 background.
            createHashZone();
        }
        
        public Zone getStatusIconZ() {
            return mStatusIconZone;
        }
        
        /**
         * Uses one font name for the header, list choices, notes and menu items. The operator font
         * is inherited from the DouglasFour font set.
         */
        private static class Fold4Font extends DouglasFont.DouglasFour {
            public String getHeaderFont() {
                return "tt-nosnr-20";
            }
            
            public String getListChoiceNormalFont() {
                return "tt-nosnr-20";
            }
            
            public String getGeneralNoteFont() {
                return "tt-nosnr-20";
            }
            
            public String getMenuChoiceItemFont() {
                return "tt-nosnr-20";
            }
        }
    }
}
