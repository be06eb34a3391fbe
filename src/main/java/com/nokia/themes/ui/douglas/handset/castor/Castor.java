/*
 * Defines the Castor handset with the five layout, the second fold variant and the 2004 classic
 * graphics, and sets its name, ID and main menu order. The constructor builds an array of the ten
 * screens it can show. The screen getters index straight into that array, so screen numbers run
 * from 0 to getScreenCount() minus 1.
 */
package com.nokia.themes.ui.douglas.handset.castor;

import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.MenuList;
import com.nokia.themes.ui.douglas.handset.screen.FindScreen;
import com.nokia.themes.ui.douglas.handset.screen.GeneralNoteScreen;
import com.nokia.themes.ui.douglas.handset.screen.HandsetScreenInfo;
import com.nokia.themes.ui.douglas.handset.screen.IdleScreen;
import com.nokia.themes.ui.douglas.handset.screen.MainMenuListScreen;
import com.nokia.themes.ui.douglas.handset.screen.MultiSelectionScreen;
import com.nokia.themes.ui.douglas.handset.screen.OneRowListScreen;
import com.nokia.themes.ui.douglas.handset.screen.ScreenSaver;
import com.nokia.themes.ui.douglas.handset.screen.SoftNotificationScreen;
import com.nokia.themes.ui.douglas.handset.screen.TwoRowListScreen;
import com.nokia.themes.util.Resources;

/**
 * Handset Castor implementation.
 */
public final class Castor extends Handset {
    private static final String CASTOR_DEVICE_ID = "castor";
    
    private static final Class RES_CLASS = Castor.class;
    private static final String RES_PATH = "resources/";
    private static final int RES_CASTOR_NAME = 0;
    private static final int RES_CASTOR_DEFAULT = 1;
    private static final int RES_CASTOR_DEFAULT_IMAGE = RES_CASTOR_DEFAULT + 1;

    /**
     * Static, so one array is shared by all Castor instances; it is handed to setMainMenuItems in
     * this order.
     */
    private static final MenuList.Item[] gMainMenuList =
    {
        MenuList.MESSAGES,
        MenuList.CALLS,
        MenuList.CONTACTS,
        MenuList.SETTINGS,
        MenuList.GALLERY,
        MenuList.MEDIA,
        MenuList.CALENDAR,
        MenuList.SERVICE,
        MenuList.APPLICATIONS,
        MenuList.EXTRAS
    };

    private HandsetScreenInfo[] screenInfo = null;

    /**
     * Create Castor handset.
     */
    public Castor() {
        super(
            DouglasLayout.FIVE,
            DouglasLayout.FOLD2,
            NokiaGraphicCategory.CLASSIC_2004);
        setName(getResourceString(RES_CASTOR_NAME));
        setID(CASTOR_DEVICE_ID);
        setMainMenuItems(gMainMenuList);

        // The position of each entry is its screen number: index 0 is the idle screen and index 9
        // the find screen.
        screenInfo = new HandsetScreenInfo[] {
            IdleScreen.INFO,
            IdleScreen.Mini.MINI_INFO,
            ScreenSaver.Mini.MINI_INFO,
            MainMenuListScreen.INFO,
            GeneralNoteScreen.INFO,
            SoftNotificationScreen.INFO,
            TwoRowListScreen.INFO,
            OneRowListScreen.INFO,
            MultiSelectionScreen.INFO,
            FindScreen.INFO
        };
    }

    public int getScreenCount() {
        return screenInfo.length;
    }

    /**
     * Returns the same object as getHandsetScreenInfo, seen through its ThemeScreenInfo type.
     */
    public ThemeScreenInfo getScreenInfo(int screen) {
        return getHandsetScreenInfo(screen);
    }

    /**
     * No bounds check: a number below 0 or above 9 throws ArrayIndexOutOfBoundsException.
     */
    public HandsetScreenInfo getHandsetScreenInfo(int screen) {
        return screenInfo[screen];
    }

    private static String getResourceString(int key) {
        return Resources.getString(RES_CLASS, key);
    }
}
