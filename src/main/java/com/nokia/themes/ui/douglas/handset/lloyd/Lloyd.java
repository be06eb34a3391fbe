/*
 * Describes one handset device with layout EIGHT and category CHER. The constructor sets the
 * resource-based name, a fixed ID, twelve main menu items with a ".m3g" suffix and thirteen screen
 * descriptors. Soft-note and general-note animations, the default background image and a small
 * thumbnail are each built on first request, kept in a field and returned again on later calls.
 * The image count, image and product image overrides only call the superclass. The device reports
 * that it has no scheme background image.
 */
package com.nokia.themes.ui.douglas.handset.lloyd;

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
import com.nokia.themes.ui.douglas.handset.screen.TabMenuScreen;
import com.nokia.themes.ui.douglas.handset.screen.WaitScreen;
import com.nokia.themes.util.ImageUtils;
import com.nokia.themes.util.Resources;

import java.awt.Image;

/**
 * The LLOYD device
 */
public final class Lloyd extends Handset
{
	/**
	 * Fixed string passed to setID in the constructor.
	 */
	private final static String DEVICE_ID = "lloyd";
	
	// Resources
	private static final Class RES_CLASS = Lloyd.class;
	/**
	 * Key 0 gives the display name through getResourceString.
	 */
	private static final int RES_NAME = 0;  // Device / theme / theme set name
	private static final int RES_DEFAULT = 1; // Default item in e.g. Themes
	/**
	 * Passed as both of the last two arguments of the HandsetImageResource constructor in
	 * getDefaultBackgroundImage.
	 */
	private static final int RES_DEFAULT_IMAGE = 2;  // Default background image
	/**
	 * Loaded through Resources.getImage and scaled down in getThumbnail.
	 */
	private static final int RES_THUMBNAIL = 3;  // Thumbnail
	
	/**
	 * Null until getDefaultBackgroundImage first runs; after that the same object is returned.
	 */
	private HandsetImage mDefaultBackground = null;
	/**
	 * Null until getThumbnail first runs; after that it holds the scaled copy.
	 */
	private Image mThumbnail = null;

	/**
	 * Package-visible, so other classes in this package can reuse the device's layout and
	 * category.
	 */
	static final DouglasLayout LAYOUT = DouglasLayout.EIGHT;
	static final NokiaGraphicCategory CATEGORY = NokiaGraphicCategory.CHER;
	
	/**
	 * Twelve entries, handed unchanged to setMainMenuItems.
	 */
	private static final MenuList.Item[] MAIN_MENU_ITEMS = {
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
		MenuList.SIM
	};

	// Screen info data
	private HandsetScreenInfo[] mScreenInfo = null;

	// Soft-note
	private HandsetAnimation[] mSoftNotes;

	// Gen-note
	private HandsetAnimation[] mGenNotes;
	
	/**
	 * Constructor.
	 */
	public Lloyd()
	{
		// Java requires the superclass call first, so layout and category are fixed before the
		// name, ID or menus are set.
		super(LAYOUT, CATEGORY);
		
		// Theme device header
		setName(getResourceString(RES_NAME));
		setID(DEVICE_ID);
		
		// Basic mainmenu data
		setMainMenuItems(MAIN_MENU_ITEMS);
		// The suffix is handed to Handset with the items; for this device it is ".m3g".
		setMainMenuItemSuffix(".m3g");
		
		// Array position is the screen index: IdleScreen is 0 and ProfileSettingsScreen is 12.
		mScreenInfo = new HandsetScreenInfo[] {
			IdleScreen.INFO,
			ActiveIdleScreen.INFO,
			ScreenSaver.INFO,
			MainMenuListScreen.INFO,
			GridScreen.INFO,
			TabMenuScreen.INFO,
			FolderListScreen.INFO,
			CalendarScreen.INFO, 
			AudioPlayerScreen2.INFO,
			RadioScreen.INFO,
			GeneralNoteScreen.INFO,
			WaitScreen.INFO,
			ProfileSettingsScreen.INFO
		};
	}
	
	public int getScreenCount() 
	{ 
		// Always 13 once the constructor has run.
		return mScreenInfo.length;
	}

	public HandsetScreenInfo getHandsetScreenInfo(int screen)
	{
		// There is no bounds check: an index outside 0 to 12 throws
		// ArrayIndexOutOfBoundsException.
		return mScreenInfo[screen];
	}

	public int getImageCount()
	{
		// Only calls the superclass, so the result is the same as the inherited one.
		return super.getImageCount();
	}
	
	public HandsetImage getImage(int image)
	{
		return super.getImage(image);
	}
	
	public HandsetAnimation[] getSoftNoteAnimations()
	{
		// Built by the standard factory for this handset on the first call. If the factory returns
		// null, the next call tries again.
		if (mSoftNotes == null) {
			mSoftNotes = HandsetGIFAnimation.createStandardSoftNotes(this);
		}
		return mSoftNotes;
	}
	
	public HandsetAnimation[] getGeneralNoteAnimations()
	{
		// Same lazy pattern as the soft notes, using the standard general-note factory.
		if (mGenNotes == null) {
			mGenNotes = HandsetGIFAnimation.createStandardGenNotes(this);
		}
		return mGenNotes;
	}
	
	public HandsetImage getProductImage()
	{
		// Only calls the superclass.
		return super.getProductImage();
	}

	private static String getResourceString(int r)
	{
		return Resources.getString(RES_CLASS, r);
	}
	
	public boolean hasSchemeBackgroundImage() {
		// Always false for this device.
		return false;
	}
	
	public HandsetImage getDefaultBackgroundImage() {
		// Created on the first call and reused after that, so callers share one
		// HandsetImageResource.
		if (mDefaultBackground == null) {
			mDefaultBackground = new HandsetImageResource(this, RES_CLASS, RES_DEFAULT_IMAGE, RES_DEFAULT_IMAGE);
		}
		return mDefaultBackground;
	}
	
	public Image getThumbnail() {
		if (mThumbnail == null) {
			// Loaded from resource key 3 of this class.
			Image img = Resources.getImage(RES_CLASS, RES_THUMBNAIL);
			// Converted to a buffered image first so that ImageUtils.scaleToFit can fit it within
			// a 24 by 24 bound; only the scaled result is kept.
			mThumbnail = ImageUtils.scaleToFit(ImageUtils.toBufferedImage(img), 24, 24);
		}
		return mThumbnail;
	}
}
