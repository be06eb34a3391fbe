/*
 * Defines a handset model with a fixed layout and graphic category, a twelve-item main menu whose
 * items are given the .gif suffix, and eleven preview screens. Static constants declared after the
 * constructor are set during class initialisation, so they are ready when the constructor reads
 * them. The name, default background and thumbnail come from this class's resources by index. The
 * background, thumbnail and both note animation sets are built lazily on first request and cached
 * per instance.
 */
package com.nokia.themes.ui.douglas.handset.panda;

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
import com.nokia.themes.ui.douglas.handset.screen.MainMenuScreen;
import com.nokia.themes.ui.douglas.handset.screen.ProfileSettingsScreen;
import com.nokia.themes.ui.douglas.handset.screen.RadioScreen;
import com.nokia.themes.ui.douglas.handset.screen.ScreenSaver;
import com.nokia.themes.ui.douglas.handset.screen.WaitScreen;
import com.nokia.themes.util.ImageUtils;
import com.nokia.themes.util.Resources;

import java.awt.Image;

public final class Panda extends Handset {
    private static final String DEVICE_ID = "panda";
    /**
     * Resolved once at class initialisation and used by every resource lookup in this class.
     */
    private static final Class RES_CLASS = loadClass(Panda.class.getName());
    /**
     * Resource indices passed with RES_CLASS; the default background uses index 2 and the
     * thumbnail index 3.
     */
    private static final int RES_NAME = 0;
    private static final int RES_DEFAULT = 1;
    private static final int RES_DEFAULT_IMAGE = 2;
    private static final int RES_THUMBNAIL = 3;

    private HandsetImage mDefaultBackground = null;
    private Image mThumbnail = null;

    public Panda() {
        // LAYOUT, CATEGORY and MAIN_MENU_ITEMS are declared further down, but as static fields
        // they are already set by the time any constructor runs.
        super(LAYOUT, CATEGORY);
        setName(getResourceString(RES_NAME));
        setID(DEVICE_ID);
        setMainMenuItems(MAIN_MENU_ITEMS);
        setMainMenuItemSuffix(".gif");

        // Array order sets the screen index: 11 entries, so getScreenCount() returns 11 and index
        // 2 is the main menu screen.
        mScreenInfo = new HandsetScreenInfo[]{
                IdleScreen.INFO,
                ScreenSaver.INFO,
                MainMenuScreen.INFO,
                GridScreen.INFO_NO_LABEL,
                FolderListScreen.INFO,
                CalendarScreen.INFO,
                AudioPlayerScreen.INFO,
                RadioScreen.INFO,
                GeneralNoteScreen.INFO,
                WaitScreen.INFO,
                ProfileSettingsScreen.INFO,
        };
    }

    static final DouglasLayout LAYOUT = DouglasLayout.FOUR;
    static final NokiaGraphicCategory CATEGORY = NokiaGraphicCategory.CHER;

    /**
     * Twelve entries: the same first ten as Munich's menu, followed by IM and SIM.
     */
    private static final MenuList.Item[] MAIN_MENU_ITEMS = new MenuList.Item[]{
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
            MenuList.IM,
            MenuList.SIM,
    };

    /**
     * This null initialiser runs before the constructor body, so the array assigned in the
     * constructor is the value kept.
     */
    private HandsetScreenInfo[] mScreenInfo = null;

    public int getScreenCount() {
        return mScreenInfo.length;
    }

    /**
     * Valid only for 0 to 10; other indices throw ArrayIndexOutOfBoundsException.
     */
    public HandsetScreenInfo getHandsetScreenInfo(int screen) {
        return mScreenInfo[screen];
    }

    public int getImageCount() {
        return super.getImageCount();
    }

    public HandsetImage getImage(int image) {
        return super.getImage(image);
    }

    private HandsetAnimation[] mSoftNotes;
    private HandsetAnimation[] mGenNotes;

    public HandsetAnimation[] getSoftNoteAnimations() {
        // Created on the first call and reused, so repeated calls share one array.
        if (mSoftNotes == null) {
            mSoftNotes = HandsetGIFAnimation.createStandardSoftNotes(this);
        }
        return mSoftNotes;
    }

    public HandsetAnimation[] getGeneralNoteAnimations() {
        // Uses the standard general note set, built once and cached in mGenNotes.
        if (mGenNotes == null) {
            mGenNotes = HandsetGIFAnimation.createStandardGenNotes(this);
        }
        return mGenNotes;
    }

    public HandsetImage getProductImage() {
        return super.getProductImage();
    }

    private static String getResourceString(int id) {
        return Resources.getString(RES_CLASS, id);
    }

    public boolean hasSchemeBackgroundImage() {
        return false;
    }

    public HandsetImage getDefaultBackgroundImage() {
        // Built once from resource index 2, given for both index arguments, and returned on every
        // later call.
        if (mDefaultBackground == null) {
            mDefaultBackground = new HandsetImageResource(this, RES_CLASS, RES_DEFAULT_IMAGE, RES_DEFAULT_IMAGE);
        }
        return mDefaultBackground;
    }

    public Image getThumbnail() {
        if (mThumbnail == null) {
            // Converted to a buffered image, fitted into a 24 by 24 box, and cached so scaling
            // runs only once.
            Image image = Resources.getImage(RES_CLASS, RES_THUMBNAIL);
            mThumbnail = ImageUtils.scaleToFit(ImageUtils.toBufferedImage(image), 24, 24);
        }
        return mThumbnail;
    }

    /**
     * ClassNotFoundException is wrapped as the cause of a NoClassDefFoundError, and rethrow throws
     * it on without a throws clause.
     */
    static Class loadClass(String clazz) {
        try {
            try {
                return Class.forName(clazz);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable $ex) {
            throw rethrow($ex);
        }
    }

    /**
     * Erasure makes the cast to T a no-op at runtime, so ex is thrown unchanged; the
     * RuntimeException return type exists only so callers can write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        @SuppressWarnings("unchecked")
        T t = (T) ex;
        throw t;
    }
}
