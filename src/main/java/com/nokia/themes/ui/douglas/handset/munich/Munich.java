/*
 * Defines a handset model with a fixed layout and graphic category, a ten-item main menu whose
 * items are given the .png suffix, and twelve preview screens. The constructor sets name, ID, menu
 * items and screens in that order, reading the name from a resource string through a Class cached
 * on first use. The default background, general note animations and thumbnail are created on first
 * request and then reused. getScreenInfo exposes each screen entry through the more general
 * ThemeScreenInfo type by delegating to getHandsetScreenInfo.
 */
package com.nokia.themes.ui.douglas.handset.munich;

import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetGIFAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetImageResource;
import com.nokia.themes.ui.douglas.handset.MenuList;
import com.nokia.themes.ui.douglas.handset.screen.ActiveIdleScreen;
import com.nokia.themes.ui.douglas.handset.screen.AudioPlayerScreen2;
import com.nokia.themes.ui.douglas.handset.screen.CalendarScreen;
import com.nokia.themes.ui.douglas.handset.screen.FolderListScreen;
import com.nokia.themes.ui.douglas.handset.screen.GeneralNoteScreen;
import com.nokia.themes.ui.douglas.handset.screen.GridScreen;
import com.nokia.themes.ui.douglas.handset.screen.HandsetScreenInfo;
import com.nokia.themes.ui.douglas.handset.screen.IdleScreen;
import com.nokia.themes.ui.douglas.handset.screen.MainMenuListScreen;
import com.nokia.themes.ui.douglas.handset.screen.ProfileSettingsScreen;
import com.nokia.themes.ui.douglas.handset.screen.RadioScreen;
import com.nokia.themes.ui.douglas.handset.screen.ScreenSaver;
import com.nokia.themes.ui.douglas.handset.screen.WaitScreen;
import com.nokia.themes.util.ImageUtils;
import com.nokia.themes.util.Resources;

import java.awt.Image;

public final class Munich extends Handset {
    private static final String DEVICE_ID = "munich";

    private static final DouglasLayout MAIN_LAYOUT = DouglasLayout.FIVE;
    private static final NokiaGraphicCategory GRAPHICS_STYLE = NokiaGraphicCategory.CHER;

    /**
     * Resolved during class initialisation; used for the background and thumbnail lookups, while
     * getResourceString resolves the class through resClassCache instead.
     */
    private static final Class RES_CLASS = loadClass(Munich.class.getName());
    /**
     * Resource indices for this class, passed with the resolved Class to the Resources lookups and
     * HandsetImageResource.
     */
    private static final int RES_MUNICH_NAME = 0;
    private static final int RES_DEFAULT_IMAGE = 1;
    private static final int RES_THUMBNAIL = 2;

    /**
     * Shared by all instances and passed to setMainMenuItems in this order: ten entries, starting
     * with MESSAGES.
     */
    private static final MenuList.Item[] gMainMenuList = new MenuList.Item[]{
            MenuList.MESSAGES,
            MenuList.CONTACTS,
            MenuList.CALLS,
            MenuList.SETTINGS,
            MenuList.GALLERY,
            MenuList.MEDIA,
            MenuList.PUSHTALK,
            MenuList.CALENDAR,
            MenuList.APPLICATIONS,
            MenuList.SERVICE,
    };

    private HandsetScreenInfo[] screenInfo = null;

    private HandsetImage mDefaultBackground = null;

    private Image mThumbnail = null;

    public Munich() {
        super(MAIN_LAYOUT, GRAPHICS_STYLE);
        setName(getResourceString(RES_MUNICH_NAME));
        setID(DEVICE_ID);
        setMainMenuItems(gMainMenuList);
        // Panda makes the same call with .gif, so the suffix is chosen per model.
        setMainMenuItemSuffix(".png");

        // Array order sets the screen index: 12 entries, so getScreenCount() returns 12 and index
        // 3 is the main menu list screen. Assigned after the null field initialiser has run, so it
        // is not overwritten.
        screenInfo = new HandsetScreenInfo[]{
                IdleScreen.INFO,
                ActiveIdleScreen.INFO,
                ScreenSaver.INFO,
                MainMenuListScreen.INFO,
                GridScreen.INFO_NO_LABEL,
                FolderListScreen.INFO,
                CalendarScreen.INFO,
                AudioPlayerScreen2.INFO,
                RadioScreen.INFO,
                GeneralNoteScreen.INFO,
                WaitScreen.INFO,
                ProfileSettingsScreen.INFO,
        };
    }

    public int getScreenCount() {
        return screenInfo.length;
    }

    /**
     * Delegation keeps both accessors on the same array and the same valid range, 0 to 11.
     */
    public ThemeScreenInfo getScreenInfo(int i) {
        return getHandsetScreenInfo(i);
    }

    public HandsetScreenInfo getHandsetScreenInfo(int i) {
        return screenInfo[i];
    }

    public boolean hasSchemeBackgroundImage() {
        return false;
    }

    public HandsetImage getDefaultBackgroundImage() {
        // Created on the first call and reused, so each call returns the same object for this
        // handset.
        if (mDefaultBackground == null) {
            mDefaultBackground = new HandsetImageResource(
                    this, RES_CLASS, RES_DEFAULT_IMAGE, RES_DEFAULT_IMAGE);
        }
        return mDefaultBackground;
    }

    private HandsetAnimation[] mGenNotes;

    @Override
    public HandsetAnimation[] getGeneralNoteAnimations() {
        // Built once with the standard general note set and cached in mGenNotes.
        if (mGenNotes == null) {
            mGenNotes = HandsetGIFAnimation.createStandardGenNotes(this);
        }
        return mGenNotes;
    }

    @Override
    public Image getThumbnail() {
        // Built only on the first call; later calls return the cached 24 by 24 result.
        if (mThumbnail == null) {
            // Get image from resources
            Image image = Resources.getImage(RES_CLASS, RES_THUMBNAIL);

            // Scale the icon to thumbnail size
            mThumbnail = ImageUtils.scaleToFit(ImageUtils.toBufferedImage(image), 24, 24);

        }
        return mThumbnail;
    }


    private static String getResourceString(int id) {
        // On the first call resClassCache is null, so the class is loaded by its literal name and
        // stored; later calls reuse the stored Class. The constructor's name lookup is the first
        // call made in this class.
        return Resources.getString(resClassCache == null ?
                (resClassCache = loadClass("com.nokia.themes.ui.douglas.handset.munich.Munich")) :
                resClassCache, id);
    }

    /**
     * Package-visible and not final; stays null until getResourceString first runs.
     */
    static Class resClassCache;

    /**
     * A missing class turns into a NoClassDefFoundError carrying the ClassNotFoundException as its
     * cause, and rethrow passes it out without a throws clause.
     */
    static Class loadClass(String resClass) {
        try {
            try {
                return Class.forName(resClass);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable $ex) {
            throw rethrow($ex);
        }
    }

    /**
     * The unchecked cast is erased at runtime, so ex propagates as is while the compiler sees T as
     * unchecked; the method never returns, and the return type only allows throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        @SuppressWarnings("unchecked")
        T t = (T) ex;
        throw t;
    }

}
