/*
 * Models a handset device with a fixed screen list, size, id, name and per-device property set,
 * and loads handset themes from zip archives. Most getters return an override that a subclass
 * stores through a protected setter, and fall back to shared defaults while that override is null.
 * The two note-animation arrays are built on first request and cached. loadTheme reads every file
 * entry of the archive into a map keyed by entry name and parses theme_descriptor.xml with the
 * nested SAX handler to get entry names. It then looks each name up in that map and passes the
 * bytes to a new HandsetTheme.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.Theme;
import com.nokia.themes.ThemeEditor;
import com.nokia.themes.ThemeFileFormatException;
import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.douglas.DouglasDevice;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.util.ResourceFileFilter;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.FileFilter;
import com.nokia.wtk.util.IOUtils;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.StringUtils;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;
import com.nokia.wtk.util.gui.PropPageFactory;

import java.awt.Insets;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Every constructor chains into the three-argument protected one, so all instances get the same
 * property set and screen list.
 */
public class Handset extends DouglasDevice {

    /**
     * Resource ids for Resources.getString: 0 is the device title, 1 the description of the theme
     * file filter, and 10 and 11 are message templates formatted with the descriptor's name.
     */
    private static final int RES_TITLE                 =  0;
    private static final int RES_THEME_FILES           =  1;
    private static final int RES_MSG_XML_PARSE_ERROR   = 10;
    private static final int RES_MSG_MISSING_DESCRIPTOR = 11;
    /**
     * Resolved once through handsetClassCache. Static fields initialise in textual order, and
     * handsetClassCache has no initializer of its own, so the value stored here is not reset when
     * that later declaration is reached.
     */
    private static final Class RES_CLASS = (Handset.handsetClassCache == null
        ? (Handset.handsetClassCache = classForName("com.nokia.themes.ui.douglas.handset.Handset"))
        : Handset.handsetClassCache);
    private static final String RES_PATH = "resources/";

    /**
     * A shared instance set to one pixel on every side; getScreenFrameInsets hands out clones so
     * callers cannot change it.
     */
    private static Insets SCREEN_INSETS;
    private static FileFilter THEME_FILE_FILTER;

    /**
     * The position of each screen in this array is the index used by getScreenInfo and
     * getHandsetScreenInfo.
     */
    private HandsetScreenInfo[] screenInfo = null;

    /**
     * A null in these fields means a subclass has set no override and the shared default is used,
     * or, for the animation arrays, that they have not been built yet.
     */
    private HandsetImageType[] mImageTypes = null;
    private HandsetRingToneType[] mRingToneTypes = null;
    private MenuList.Item[] mMainMenuList = null;
    private HandsetAnimation[] mSoftNoteAnimations = null;
    private HandsetAnimation[] mGenNoteAnimations = null;

    private PropertySet props;
    private String mName = null;
    private String mDeviceId = null;
    /**
     * Stays "1.0" unless a subclass calls setThemeFormatVersion.
     */
    private String mFormatVersion = "1.0";
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * Device screen width if not provided by device.
     */
    private static final int UNKNOWN_WIDTH = 10;
    /**
     * Device screen height if not provided by device.
     */
    private static final int UNKNOWN_HEIGHT = 10;
    /**
     * Default id for unknown handset devices.
     */
    private static final String UNKNOWN_ID = "unknown";
    /**
     * Default name for unknown handset devices.
     */
    private static final String UNKNOWN_NAME = "Unknown";

    /**
     * Fixed at class load from a system property, so it only changes if the property is set before
     * the class is first used.
     */
    public static final NokiaGraphicCategory GRAPHIC_CATEGORY;
    private static final String DEVICE_ID = "handset";
    
    /**
     * Custom device property used to store the preferred size of the file dialog
     * box used when browsing for images and ringtones.
     *
     * @property browse-dialog-size
     */
    static final String PROP_FILE_DIALOG_SIZE = "browse-dialog-size";

    /**
     * Custom device property used to store the directory from which images are
     * retrieved for use as wallpapers.
     *
     * @property wallpaper-dir
     */
    static final String PROP_WALLPAPER_DIR = "wallpaper-dir";

    /**
     * Custom device property used to store the file type filter used to
     * filter images for use as wallpapers.
     *
     * @property wallpaper-filter
     */
    static final String PROP_WALLPAPER_FILTER = "wallpaper-filter";

    /**
     * Custom device property used to store the directory from which images are
     * retrieved for use as screen savers.
     *
     * @property screen-saver-dir
     */
    static final String PROP_SCREENSAVER_DIR = "screen-saver-dir";

    /**
     * Custom device property used to store the file type filter used to
     * filter images for use as screen savers.
     *
     * @property screen-saver-filter
     */
    static final String PROP_SCREENSAVER_FILTER = "screen-saver-filter";

    /**
     * Custom device property used to store the directory from which ring tones
     * are retrieved.
     *
     * @property ring-tone-dir
     */
    static final String PROP_RINGTONE_DIR = "ring-tone-dir";

    /**
     * Custom device property used to store the file type filter used to
     * filter ring tones.
     *
     * @property ring-tone-filter
     */
    static final String PROP_RINGTONE_FILTER = "ring-tone-filter";

    /**
     * This property defines the array of custom ringtones for the device.
     * 
     * @property custom-ringtones
     */
    static final String PROP_CUSTOM_RINGTONES = "custom-ringtones";
    
    /**
     * This property defines the array of custom wallpapers for the device.
     * 
     * @property custom-wallpapers
     */
    static final String PROP_CUSTOM_WALLPAPERS = "custom-wallpapers";
    
    /**
     * This property defines the array of custom screensavers for the device.
     * 
     * @property custom-screensavers
     */
    static final String PROP_CUSTOM_SCREENSAVERS = "custom-screensavers";
    
    /**
     * This property defines the array of custom thumbnails for the device.
     * 
     * @property custom-thumbnails
     */
    static final String PROP_CUSTOM_THUMBNAILS = "custom-thumbnails";
    
    /**
     * This property defines the array of custom icons for the device.
     * 
     * @property custom-icons
     */
    static final String PROP_CUSTOM_ICONS = "custom-icons";
    
    /**
     * This property defines the directory where custom icons are stored.
     * 
     * @property icon-dir
     */
    static final String PROP_ICON_DIR = "icon-dir";

    static {
        // The system property holds a category id, which getCategory maps to a category; when the
        // property is absent the EXPRESSION id is used.
        GRAPHIC_CATEGORY = NokiaGraphicCategory.getCategory(Utils.getSystemProperty("nokia.themes.handset.graphic-category",
                                                            NokiaGraphicCategory.EXPRESSION.getID()));
        SCREEN_INSETS = new Insets(1, 1, 1, 1);

        // RES_CLASS is already assigned at this point because it is declared above the static
        // block; the filter matches the "nth" extension and takes its description from
        // RES_THEME_FILES.
        THEME_FILE_FILTER = new ResourceFileFilter(RES_CLASS, RES_THEME_FILES, "nth");
    }

    /**
     * Looks the template up against getClass(), the runtime class, so a subclass's resources are
     * searched, unlike getResourceString, which always uses Handset; a missing template yields
     * null rather than an exception.
     */
    private String format(int id, Object param) {
        String str = Resources.getString(getClass(), id);
        return (str == null)
            ? null
            : StringUtils.format(str, param);
    }

    /**
     * Static and tied to Handset itself, so the constructor can use it for the device title
     * whatever the subclass.
     */
    private static String getResourceString(int id) {
        return Resources.getString(
            handsetClassCache == null
            ? (handsetClassCache = classForName("com.nokia.themes.ui.douglas.handset.Handset"))
            : handsetClassCache, id);
    }

    /**
     * Uses the FOUR layout and the category chosen from the system property in the static block.
     */
    public Handset() {
        this(DouglasLayout.FOUR);
    }

    public Handset(DouglasLayout layout) {
        this(layout, GRAPHIC_CATEGORY);
    }

    protected Handset(DouglasLayout layout, NokiaGraphicCategory category) {
        this(layout, null, category);
    }

    /**
     * Registers five custom device properties: ringtones typed as an array of HandsetRingTone, and
     * wallpapers, icons, screensavers and thumbnails typed as an array of HandsetImage.
     */
    protected Handset(DouglasLayout layout, DouglasLayout subsLayout, NokiaGraphicCategory category) {
        super(layout, subsLayout, category);
        props = new PropertySet();
        // Names in the JVM array form "[L...;" resolve to array classes; the static caches mean
        // each lookup happens at most once per class load.
        props.addProperty(PROP_CUSTOM_RINGTONES, ringToneArrayClassCache == null ? (ringToneArrayClassCache = 
                         classForName("[Lcom.nokia.themes.ui.douglas.handset.HandsetRingTone;")) : ringToneArrayClassCache, false);
        props.addProperty(PROP_CUSTOM_WALLPAPERS, imageArrayClassCache == null
                         ? (imageArrayClassCache = classForName("[Lcom.nokia.themes.ui.douglas.handset.HandsetImage;")) : imageArrayClassCache, false);
        props.addProperty(PROP_CUSTOM_ICONS, imageArrayClassCache == null 
                        ? (imageArrayClassCache = classForName("[Lcom.nokia.themes.ui.douglas.handset.HandsetImage;")) : imageArrayClassCache, false);
        props.addProperty(PROP_CUSTOM_SCREENSAVERS, imageArrayClassCache == null 
                        ? (imageArrayClassCache = classForName("[Lcom.nokia.themes.ui.douglas.handset.HandsetImage;")) : imageArrayClassCache, false);
        props.addProperty(PROP_CUSTOM_THUMBNAILS, imageArrayClassCache == null 
                        ? (imageArrayClassCache = classForName("[Lcom.nokia.themes.ui.douglas.handset.HandsetImage;")) : imageArrayClassCache, false);
        
        // Ten screens in a fixed order; getScreenCount returns 10 for every handset built by these
        // constructors.
        screenInfo = new HandsetScreenInfo[] { IdleScreen.INFO,
                                               ScreenSaver.INFO,
                                               MainMenuScreen.INFO,
                                               GridScreen.INFO,
                                               GeneralNoteScreen.INFO,
                                               SoftNotificationScreen.INFO,
                                               TwoRowListScreen.INFO,
                                               OneRowListScreen.INFO,
                                               MultiSelectionScreen.INFO,
                                               FindScreen.INFO };

        // A layout that reports zero or a negative size still gives a 10 by 10 device, through
        // setWidth and setHeight.
        setWidth(layout.getScreenWidth());
        setHeight(layout.getScreenHeight());
        setID(DEVICE_ID);
        // If the title resource is missing, getResourceString returns null and setName stores
        // "Unknown".
        setName(getResourceString(RES_TITLE));
    }

    public PropertySet getDeviceProperties() {
        return props;
    }

    public String getID() {
        return mDeviceId;
    }

    /**
     * A null id is replaced, so getID never returns null after construction.
     */
    protected void setID(String id) {
        if (id == null)
            id = UNKNOWN_ID;

        mDeviceId = id;
    }

    public String getName() {
        return mName;
    }

    protected void setName(String name) {
        if (name == null)
            name = UNKNOWN_NAME;

        mName = name;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * For example, a width of 0 or -5 is stored as 10; any positive width is kept as given.
     */
    private void setWidth(int width) {
        if (width <= 0)
            width = UNKNOWN_WIDTH;

        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    private void setHeight(int height) {
        if (height <= 0)
            height = UNKNOWN_HEIGHT;

        mHeight = height;
    }

    public String getThemeFormatVersion() {
        return mFormatVersion;
    }

    /**
     * Unlike setID and setName, null is stored as given.
     */
    protected void setThemeFormatVersion(String version) {
        mFormatVersion = version;
    }

    public int getScreenCount() {
        return screenInfo.length;
    }

    /**
     * Valid indexes run from 0 to getScreenCount() - 1; any other index fails with
     * ArrayIndexOutOfBoundsException from the array access.
     */
    public ThemeScreenInfo getScreenInfo(int index) {
        return getHandsetScreenInfo(index);
    }

    public HandsetScreenInfo getHandsetScreenInfo(int index) {
        return screenInfo[index];
    }

    /**
     * Both this and getImage ask HandsetImageResource for the standard image array on every call,
     * so count and index refer to the same list.
     */
    public int getImageCount() {
        return HandsetImageResource.getStandardImages(this).length;
    }

    public HandsetImage getImage(int i) {
        return HandsetImageResource.getStandardImages(this)[i];
    }

    /**
     * An array set through setImageTypes wins; otherwise the shared default list from
     * HandsetImageType is returned.
     */
    public HandsetImageType[] getImageTypes() {
        if (mImageTypes != null)
            return mImageTypes;
        else
            return HandsetImageType.getImageTypes();
    }

    protected void setImageTypes(HandsetImageType[] types) {
        mImageTypes = types;
    }

    public HandsetImage getProductImage() {
        return HandsetImageResource.getStandardProductImage(this);
    }

    public boolean isImageCentered() {
        return true;
    }

    public HandsetImage.ScalingType getScreenSaverScaling() {
        return HandsetImage.SCALE_DOWN_TO_FIT;
    }

    public HandsetImage.ScalingType getBackgroundScaling() {
        return HandsetImage.SCALE_TO_BEST;
    }

    public int getRingToneCount() {
        return HandsetRingToneResource.getRingToneCount();
    }

    public HandsetRingTone getRingTone(int i) {
        return HandsetRingToneResource.getRingTone(i);
    }

    public HandsetRingToneType[] getRingToneTypes() {
        if (mRingToneTypes != null)
            return mRingToneTypes;
        else
            return HandsetRingToneType.getRingToneTypes();
    }

    protected void setRingToneTypes(HandsetRingToneType[] types) {
        mRingToneTypes = types;
    }

    /**
     * The same override-or-default rule as the image and ringtone types, with MenuList's default
     * item list as the fallback.
     */
    public MenuList.Item[] getMainMenuItems() {
        if (mMainMenuList != null)
            return mMainMenuList;
        return MenuList.DEFAULT_MENU_ITEM_LIST;
    }

    protected void setMainMenuItems(MenuList.Item[] items) {
        mMainMenuList = items;
    }
    
    /**
     * Declared next to its accessors; while it is null, menu item files are assumed to end in
     * ".bmp".
     */
    private String mMainMenuItemSuffix = null;
    public String getMainMenuItemSuffix() {
        if (mMainMenuItemSuffix != null)
            return mMainMenuItemSuffix;
        return ".bmp";
    }
    
    public void setMainMenuItemSuffix(String suffix) {
        mMainMenuItemSuffix = suffix;
    }
    
    /**
     * Builds the ALARM and RING animations on the first call, giving each this device's layout and
     * graphic category; later calls return that same cached array.
     */
    public HandsetAnimation[] getSoftNoteAnimations() {
        if (mSoftNoteAnimations ==  null) {
            HandsetBitmapAnimation[] softNoteAnimation = 
                new HandsetBitmapAnimation[] { new HandsetBitmapAnimation.ALARM(),
                                               new HandsetBitmapAnimation.RING() };
            for (int i = 0; i < softNoteAnimation.length; i++) {
                softNoteAnimation[i].setLayout(getLayout());
                softNoteAnimation[i].setGraphicCategory(getGraphicCategory());
            }
            mSoftNoteAnimations = softNoteAnimation;
        }
        return mSoftNoteAnimations;
    }

    /**
     * Same lazy pattern as the soft-note animations, with nine general-note animations in a fixed
     * order.
     */
    public HandsetAnimation[] getGeneralNoteAnimations() {
        if (mGenNoteAnimations ==  null) {
            HandsetBitmapAnimation[] generalNoteAnimation = 
                new HandsetBitmapAnimation[] { new HandsetBitmapAnimation.OK(),
                                               new HandsetBitmapAnimation.MESSAGE_SENDING(),
                                               new HandsetBitmapAnimation.INFO(),
                                               new HandsetBitmapAnimation.WARNING(),
                                               new HandsetBitmapAnimation.ERROR(),
                                               new HandsetBitmapAnimation.BATTERY_LOW(),
                                               new HandsetBitmapAnimation.BATTERY_EMPTY(),
                                               new HandsetBitmapAnimation.BATTERY_CHARGING(),
                                               new HandsetBitmapAnimation.BATTERY_FULL() };
            for (int i = 0; i < generalNoteAnimation.length; i++) {
                generalNoteAnimation[i].setLayout(getLayout());
                generalNoteAnimation[i].setGraphicCategory(getGraphicCategory());
            }
            mGenNoteAnimations = generalNoteAnimation;
        }
        return mGenNoteAnimations;
    }

    /**
     * Returns a copy, so callers can modify the result without changing the shared insets.
     */
    public Insets getScreenFrameInsets() {
        return (Insets)SCREEN_INSETS.clone();
    }

    public FileFilter getThemeFileFilter() {
        return THEME_FILE_FILTER;
    }

    public Theme createTheme() {
        return new HandsetTheme(this);
    }

    public ThemeEditor createThemeEditor(PropertySet props) {
        return new HandsetThemeEditor(this, props);
    }

    /**
     * Returns null rather than an empty array, so callers must check for null.
     */
    public PropPageFactory[] getDevicePropertyPages() {
        return null;
    }

    public boolean hasBackgroundImage() {
        return true;
    }

    /**
     * Loads the specified theme.
     *
     * @param istream the input stream from which the theme should be read
     *
     * @return the loaded theme
     *
     * @throws IOException if an I/O error occurs loading the theme
     * @throws ThemeFileFormatException if the theme data is in an invalid
     * format
     */
    public Theme loadTheme(InputStream istream)
        throws IOException, ThemeFileFormatException
    {
        // The whole archive is read into memory before parsing, because the descriptor may come
        // after the files it names. Keys are full entry names including any folder path. A
        // duplicated name keeps the bytes of the last entry.
        ZipInputStream zis = new ZipInputStream(istream);
        Map entries = new HashMap();
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            if (!entry.isDirectory()) {
                entries.put(entry.getName(), IOUtils.readStream(zis));
            }
        }
        // The descriptor must sit at the archive root under exactly this name; otherwise the load
        // stops with a format exception.
        byte[] data = (byte[])entries.get("theme_descriptor.xml");
        if (data == null) {
            throw new ThemeFileFormatException(
                format(RES_MSG_MISSING_DESCRIPTOR, "theme_descriptor.xml"));
        }
        InputSource is;
        String wallpaper, screenSaver, ringtone, wallpaperMini,
               background, backgroundMini, colorSchemeMini, colorScheme,
               themeName;
        HandsetTheme.MenuIcon[] icons;
        // Any failure while building the parser or parsing, including the SAXException the handler
        // raises for a wrong root element, is traced and rethrown as a format exception without
        // the original cause attached.
        try {
            is = new InputSource(new ByteArrayInputStream(data));
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            DescriptorLoader handler = new DescriptorLoader();
            reader.setContentHandler(handler);
            // The handler also acts as entity resolver and returns empty content, so no external
            // entity is fetched during the parse.
            reader.setEntityResolver(handler);
            // Gives the in-memory source a base URI against which relative system ids can be
            // resolved.
            is.setSystemId("file:///");
            reader.parse(is);
            wallpaper = handler.getWallpaper();
            screenSaver = handler.getScreenSaver();
            ringtone = handler.getRingtone();
            colorScheme = handler.getColorScheme();
            background = handler.getBackgroundImage();
            colorSchemeMini = handler.getColorSchemeMini();
            wallpaperMini = handler.getWallpaperMini();
            backgroundMini = handler.getBackgroundImageMini();
            themeName = handler.getThemeName();
            icons = handler.getMenuIcons();
        } catch (Exception e) {
            Trace.printStackTrace(e);
            throw new ThemeFileFormatException(
                format(RES_MSG_XML_PARSE_ERROR, "theme_descriptor.xml"));
        }
        // Each part below is applied only when the descriptor names it and the archive contains
        // that entry; a name with no matching entry is skipped without error.
        HandsetTheme theme = new HandsetTheme(this);
        if (themeName != null)
            theme.setName(themeName);
        // Load ringtone

        if (ringtone != null) {
            // The entry name serves both as the lookup key and as the name passed to setRingTone.
            data = (byte[])entries.get(ringtone);
            if (data != null)
                theme.setRingTone(data, ringtone);
        }
        // Load wallpaper
        if (wallpaper != null) {
            data = (byte[])entries.get(wallpaper);
            if (data != null) {
                theme.setWallpaperImage(data, new File(wallpaper));
            }
        }

        // Load screen saver
        if (screenSaver != null) {
            // Without a screensaver element, the device's product image is used instead. When the
            // element names an entry that the archive lacks, no screensaver is set at all.
            data = (byte[])entries.get(screenSaver);
            if (data != null)
                theme.setScreenSaverImage(data, new File(screenSaver));
        } else {
            theme.setScreenSaverImage(getProductImage().getImageData(), 
                                      getProductImage().getFile());
        }   

        // Set color scheme
        if (colorScheme != null) {
            // Linear search over the device's color schemes by id; the first match wins, and an
            // unknown id leaves the theme's index unchanged.
            for (int i = 0, n = getColorSchemeCount(); i < n; i++) {
                if (getColorScheme(i).getID().equals(colorScheme)) {
                    theme.setColorSchemeIndex(i);
                    break;
                }
            }
        }
        // Load mini wallpaper
        if (wallpaperMini != null) {
            data = (byte[])entries.get(wallpaperMini);
            if (data != null) {
                theme.setWallpaperImageMini(data, new File(wallpaperMini));
            }
        }
        // Load background image
        if (background != null) {
            data = (byte[])entries.get(background);
            if (data != null) {
                theme.setBackgroundImage(data, new File(background));
            }
        }
        // Load mini background image
        if (backgroundMini != null) {
            data = (byte[])entries.get(backgroundMini);
            if (data != null) {
                theme.setBackgroundImageMini(data, new File(backgroundMini));
            }
        }
        // Set mini color scheme

        if (colorSchemeMini != null) {
            // Same search as for the main color scheme, storing the match as the mini scheme
            // index.
            for (int i = 0, n = getColorSchemeCount(); i < n; i++) {
                if (getColorScheme(i).getID().equals(colorSchemeMini)) {
                    theme.setColorSchemeIndexMini(i);
                    break;
                }
            }
        }
        // setMenuIcon is called for every icon even when the archive has no entry for its src, in
        // which case it receives null data.
        if (icons.length > 0) {
            for (int i = 0; i < icons.length; i++) {
                HandsetTheme.MenuIcon icon = icons[i];
                data = (byte[])entries.get(icon.getSrc());
                theme.setMenuIcon(icon, data);
            }
        }
        // Set thumbnails
        data = (byte[])entries.get("small_thumbnail.gif");
        if (data != null) {
            theme.setSmallThumbImage(data);
        }
        data = (byte[])entries.get("large_thumbnail.gif");
        if (data != null) {
            theme.setLargeThumbImage(data);
        }
        return theme;
    }

    /**
     * Collects attribute values from theme_descriptor.xml. depth is 0 before the root element and
     * 1 inside it, so only direct children of the root are read and deeper elements are only
     * counted.
     */
    private static class DescriptorLoader extends DefaultHandler {

        private int depth;
        private String themeName;
        private String wallpaper;
        private String screenSaver;
        private String ringtone;
        private String colorScheme;
        private String wallpaperMini;
        private String backgroundImage;
        private String backgroundImageMini;
        private String colorSchemeMini;
        private Vector icons = new Vector();

        String getThemeName() { return themeName; }

        String getWallpaper() { return wallpaper; }

        String getScreenSaver() { return screenSaver; }

        String getRingtone() { return ringtone; }

        String getColorScheme() { return colorScheme; }

        String getWallpaperMini() { return wallpaperMini; }

        String getBackgroundImage() { return backgroundImage; }

        String getBackgroundImageMini() { return backgroundImageMini; }

        String getColorSchemeMini() { return colorSchemeMini; }

        /**
         * Returns an empty array rather than null when no icon elements were seen, so loadTheme
         * can read its length directly.
         */
        HandsetTheme.MenuIcon[] getMenuIcons() {
            if (icons.size() == 0)
                return new HandsetTheme.MenuIcon[0];
            return (HandsetTheme.MenuIcon[])icons.toArray
                (new HandsetTheme.MenuIcon[0]);
        }

        // External entities resolve to empty content
        public InputSource resolveEntity(String publicId, String systemId) {
            // Each call returns a new empty stream, so every external entity is read as empty.
            return new InputSource(new ByteArrayInputStream(new byte[0]));
        }

        public void startElement(String namespaceURI,
                                 String localName,
                                 String qName,
                                 Attributes atts)
            throws SAXException
        {
            String src, size, item_id;
            HandsetTheme.MenuIcon icon;
            // The action depends only on nesting depth: depth 0 checks the root, depth 1 reads
            // known children, and deeper levels are just counted.
            switch (depth) {
                case 0:
                    // Any root other than theme aborts the parse, which loadTheme reports as a
                    // descriptor parse error; a theme element without a name attribute leaves
                    // themeName null.
                    if (qName.equals("theme")) {
                        themeName = atts.getValue("name");
                        depth++;
                    } else {
                        throw new SAXException("missing <theme> tag");
                    }
                    break;
                case 1:
                    // A repeated element overwrites the earlier value, so for two wallpaper
                    // elements the last src wins. Icons are the exception: every icon element is
                    // appended. Unknown elements are ignored.
                    if (qName.equals("wallpaper")) {
                        wallpaper = atts.getValue("src");
                    } else if (qName.equals("screensaver")) {
                        screenSaver = atts.getValue("src");
                    } else if (qName.equals("ringtone")) {
                        ringtone = atts.getValue("src");
                    } else if (qName.equals("colorscheme")) {
                        // Color scheme elements carry a color scheme id in the "color" attribute,
                        // which loadTheme matches against getColorScheme(i).getID().
                        colorScheme = atts.getValue("color");
                    } else if (qName.equals("colorscheme-mini")) {
                        colorSchemeMini = atts.getValue("color");
                    } else if (qName.equals("wallpaper-mini")) {
                        wallpaperMini = atts.getValue("src");
                    } else if (qName.equals("background")) {
                        backgroundImage = atts.getValue("src");
                    } else if (qName.equals("background-mini")) {
                        backgroundImageMini = atts.getValue("src");
                    } else if (qName.equals("icon")) {
                        item_id = atts.getValue("item_id");
                        src = atts.getValue("src");
                        size = atts.getValue("size");
                        // Any of the three attributes may be null if absent; size is passed on as
                        // an unparsed string.
                        icon = new HandsetTheme.MenuIcon(item_id, src, size);
                        icons.add(icon);
                    }
                    // Incremented for every child, known or not, so the matching endElement
                    // decrement returns depth to 1.
                    depth++;
                    break;
                default:
                    depth++;
            }
        }

        public void endElement(String namespaceURI,
                               String localName,
                               String qName)
        {
            // Called once for each start tag, so depth returns to 1 after each child of the root
            // and to 0 after the root closes.
            depth--;
        }
    }

    /**
     * Looks up a class by name.
     * @param className class to find
     * @return Class
     */
    static Class classForName(String className) {
        // Turns the checked ClassNotFoundException into an Error, so static initializers and
        // constructors can call this without declaring an exception.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * These caches stay null until classForName first fills them, in RES_CLASS, getResourceString
     * and the constructor.
     */
    static Class handsetClassCache;
    static Class ringToneArrayClassCache;
    static Class imageArrayClassCache;
}
