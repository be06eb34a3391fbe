/*
 * Defines the Hobbe handset on the six layout with the CHER graphics style, listing its main menu
 * and eleven screens. The default background, the general note animations and a small thumbnail
 * take work to build. Each is created on its first request and cached in a field, so later calls
 * return the same object. Screen numbers index straight into the array built by the constructor.
 */
package com.nokia.themes.ui.douglas.handset.hobbe;

import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetGIFAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetImageResource;
import com.nokia.themes.ui.douglas.handset.MenuList;
import com.nokia.themes.ui.douglas.handset.screen.AudioPlayerScreen;
import com.nokia.themes.ui.douglas.handset.screen.CalendarScreen;
import com.nokia.themes.ui.douglas.handset.screen.FolderListScreen;
import com.nokia.themes.ui.douglas.handset.screen.GeneralNoteScreen;
import com.nokia.themes.ui.douglas.handset.screen.GridScreen;
import com.nokia.themes.ui.douglas.handset.screen.HandsetScreenInfo;
import com.nokia.themes.ui.douglas.handset.screen.IdleScreen;
import com.nokia.themes.ui.douglas.handset.screen.MainMenuScreen2;
import com.nokia.themes.ui.douglas.handset.screen.ProfileSettingsScreen;
import com.nokia.themes.ui.douglas.handset.screen.RadioScreen;
import com.nokia.themes.ui.douglas.handset.screen.ScreenSaver;
import com.nokia.themes.ui.douglas.handset.screen.WaitScreen;
import com.nokia.themes.util.ImageUtils;
import com.nokia.themes.util.Resources;

import java.awt.Image;

/**
 * Handset implementation for Hobbe.
 *
 */
public final class Hobbe extends Handset {

    private static final String DEVICE_ID = "hobbe";
    private static final DouglasLayout MAIN_LAYOUT = DouglasLayout.SIX;
    private static final NokiaGraphicCategory GRAPHICS_STYLE = NokiaGraphicCategory.CHER;

    // Resources
    private static final Class RES_CLASS = Hobbe.class;
    private static final int RES_HOBBE_NAME = 0;
    private static final int RES_DEFAULT_IMAGE = 1;
    private static final int RES_THUMBNAIL = 2;


    private static final MenuList.Item[] gMainMenuList =
    {
        MenuList.MESSAGES,
        MenuList.CONTACTS,
        MenuList.CALLS,
        MenuList.SETTINGS,
        MenuList.GALLERY,
        MenuList.MEDIA,
        MenuList.CALENDAR,
        MenuList.APPLICATIONS,
        MenuList.SERVICE,
        MenuList.AMS
    };

    private HandsetScreenInfo[] screenInfo = null;
    /**
     * These cache fields start null and are filled by their getters on first use; mGenNotes relies
     * on the Java default of null.
     */
    private HandsetImage mDefaultBackground = null;
    private Image mThumbnail = null;
    private HandsetAnimation[] mGenNotes;

    /**
     * Create Hobbe handset.
     */
    public Hobbe() {
        super(MAIN_LAYOUT, GRAPHICS_STYLE);
        setName(getResourceString(RES_HOBBE_NAME));
        setID(DEVICE_ID);
        setMainMenuItems(gMainMenuList);
        setMainMenuItemSuffix(".png");
        
        // Eleven entries, so valid screen numbers are 0 to 10; index 3 is the grid screen without
        // labels.
        screenInfo = new HandsetScreenInfo[] {
            IdleScreen.INFO,
            ScreenSaver.INFO,
            MainMenuScreen2.INFO,
            GridScreen.INFO_NO_LABEL,
            FolderListScreen.INFO,
            CalendarScreen.INFO,
            AudioPlayerScreen.INFO,
            RadioScreen.INFO,
            GeneralNoteScreen.INFO,
            WaitScreen.INFO,
            ProfileSettingsScreen.INFO
        };
    }

    public int getScreenCount() {
        return screenInfo.length;
    }

    public ThemeScreenInfo getScreenInfo(int screen) {
        return getHandsetScreenInfo(screen);
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for a number outside 0 to 10, as nothing checks the
     * range.
     */
    public HandsetScreenInfo getHandsetScreenInfo(int screen) {
        return screenInfo[screen];
    }

    /**
     * Fixed answer for this handset; it does not depend on any loaded resource.
     */
    public boolean hasSchemeBackgroundImage() {
        return false;
    }

    @Override
    public HandsetImage getDefaultBackgroundImage() {
        // Built on the first call from resource key 1 of this class, which is passed for both
        // image arguments; later calls return the cached object.
        if (mDefaultBackground == null) {
            mDefaultBackground = new HandsetImageResource(this, RES_CLASS, RES_DEFAULT_IMAGE, RES_DEFAULT_IMAGE);
        }
        return mDefaultBackground;
    }

    @Override
    public HandsetAnimation[] getGeneralNoteAnimations() {
        // Uses the standard general note set from HandsetGIFAnimation, built once for this handset
        // and then reused.
        if (mGenNotes == null) {
            mGenNotes = HandsetGIFAnimation.createStandardGenNotes(this);
        }
        return mGenNotes;
    }

    public Image getThumbnail() {
        // Loads resource key 2, converts it to a buffered image and scales it to fit within 24 by
        // 24 pixels; the result is kept, so the resource is read only once.
        if (mThumbnail == null) {
            Image img = Resources.getImage(RES_CLASS, RES_THUMBNAIL);
            mThumbnail = ImageUtils.scaleToFit(ImageUtils.toBufferedImage(img), 24, 24);
        }
        return mThumbnail;
    }

    private static String getResourceString(int key) {
        return Resources.getString(RES_CLASS, key);
    }
}
