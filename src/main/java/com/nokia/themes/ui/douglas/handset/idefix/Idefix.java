/*
 * Describes one handset model to the theme tool. The constructor hands the fixed main and fold
 * layouts and the graphic category to Handset, then sets the localized name, the device id and the
 * main menu items, and builds the screen table that the three screen accessors index into. Note
 * animations are built on first request and cached per instance.
 */
package com.nokia.themes.ui.douglas.handset.idefix;

import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.douglas.DouglasColorScheme;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.screen.ChargingScreen;
import com.nokia.themes.ui.douglas.handset.screen.FindScreen;
import com.nokia.themes.ui.douglas.handset.screen.GeneralNoteScreen;
import com.nokia.themes.ui.douglas.handset.screen.GridScreen;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetGIFAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetImageType;
import com.nokia.themes.ui.douglas.handset.screen.HandsetScreenInfo;
import com.nokia.themes.ui.douglas.handset.screen.IdleScreen;
import com.nokia.themes.ui.douglas.handset.screen.MainMenuListScreen;
import com.nokia.themes.ui.douglas.handset.MenuList;
import com.nokia.themes.ui.douglas.handset.screen.MultiSelectionScreen;
import com.nokia.themes.ui.douglas.handset.screen.OneRowListScreen;
import com.nokia.themes.ui.douglas.handset.screen.ScreenSaver;
import com.nokia.themes.ui.douglas.handset.screen.SoftNotificationScreen;
import com.nokia.themes.ui.douglas.handset.screen.TwoRowListScreen;
import com.nokia.themes.util.Resources;

public final class Idefix extends Handset
{
    private static final String IDEFIX_DEVICE_ID = "idefix";

    private static final Class RES_CLASS = Idefix.class;

    private static final String RES_PATH = "resources/";
    
    private static final DouglasLayout MAIN_LAYOUT = DouglasLayout.FIVE;
    
    private static final DouglasLayout FOLD_LAYOUT = DouglasLayout.FOLD2;
    
    private static final NokiaGraphicCategory CATEGORY = NokiaGraphicCategory.SMART_CLASSIC;

    // localizable name
    private static final int RES_IDEFIX_NAME = 0;

    private static final HandsetImageType[] gImageTypes =
    {
        HandsetImageType.JPEG,
        HandsetImageType.GIF,
        HandsetImageType.PNG,
        HandsetImageType.BMP,
        HandsetImageType.M3G,
        HandsetImageType.WBMP     
    };

    /**
     * The array is passed as-is to setMainMenuItems; being static, the same array is shared by
     * every Idefix instance.
     */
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
        MenuList.PUSHTALK,
        MenuList.AMS,
        MenuList.IM,
        MenuList.SERVICE};
    
    /**
     * Filled once by the constructor with 13 entries, so valid indices run from 0
     * (IdleScreen.INFO) to 12 (FindScreen.INFO).
     */
    private HandsetScreenInfo[] screenInfo = null;

    // lazily created notes
    private HandsetAnimation[] mSoftNotes;
    private HandsetAnimation[] mGenNotes;

    public Idefix()
    {
        super(MAIN_LAYOUT, FOLD_LAYOUT, CATEGORY);
        // getResourceString is static, so it can run here before any instance state is set; the
        // name comes from resource index 0.
        setName(getResourceString(RES_IDEFIX_NAME));
        setID(IDEFIX_DEVICE_ID);
        setMainMenuItems(gMainMenuList);
        
        // The order of this array fixes the index of each screen, so inserting or moving an entry
        // shifts every later index seen through getHandsetScreenInfo.
        screenInfo = new HandsetScreenInfo[]
        {
                IdleScreen.INFO,
                IdleScreen.Mini.MINI_INFO,
                
                ScreenSaver.INFO,
                ScreenSaver.Mini.MINI_INFO,
                
                ChargingScreen.Mini.MINI_INFO,
                
                MainMenuListScreen.INFO,
                GridScreen.INFO,
                                             
                GeneralNoteScreen.INFO,
                SoftNotificationScreen.INFO,
                
                TwoRowListScreen.INFO,                
                OneRowListScreen.INFO,
                MultiSelectionScreen.INFO,                               
                
                FindScreen.INFO,                
        };
    }

    public int getScreenCount()
    {
        // Returns 13 for the table built in the constructor; callers should loop from 0 to this
        // value minus one.
        return screenInfo.length;        
    }
    
    public ThemeScreenInfo getScreenInfo(int index)
    {
        // Delegates so that generic ThemeScreenInfo callers and handset callers get the same
        // object for the same index.
        return getHandsetScreenInfo(index);
    }
    
    public HandsetScreenInfo getHandsetScreenInfo(int index)        
    {
        // An index outside 0 to getScreenCount() minus one throws ArrayIndexOutOfBoundsException.
        return screenInfo[index];        
    }
    
    public HandsetAnimation[] getSoftNoteAnimations()
    {
        // The first call builds the array by passing this handset to the factory; later calls
        // return that same array instead of creating a new one.
        if (mSoftNotes == null)
        {
            mSoftNotes = HandsetGIFAnimation.createStandardSoftNotes(this);
        }
        return mSoftNotes;
    }

    public HandsetAnimation[] getGeneralNoteAnimations()
    {
        if (mGenNotes == null)
        {
            mGenNotes = HandsetGIFAnimation.createStandardGenNotes(this);
        }
        return mGenNotes;
    }

    
    /**
     * Looks up the string at the given index in the resources tied to this class through
     * RES_CLASS.
     */
    private static String getResourceString(int index)
    {
        return Resources.getString(RES_CLASS, index);
    }
}
