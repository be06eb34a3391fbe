/*
 * Holds the editable state of a handset theme in one property set and saves it as a zip archive.
 * The constructor registers a typed property for each setting: name, two color scheme indices,
 * ring tone, wallpaper, screen saver, backgrounds, thumbnails, and a small and a large entry per
 * menu icon id. It then seeds defaults and picks a wallpaper and screen saver from the device's
 * images. Getters and setters read and write those properties, handing custom image and ring tone
 * storage to HandsetUtils. saveTheme writes a descriptor XML entry first, resolving clashing image
 * file names through a shared name-to-image map, then writes the ring tone, every mapped image and
 * the thumbnails as further entries.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.Theme;
import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeView;
import com.nokia.themes.ui.NokiaColorScheme;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.StringUtils;
import com.nokia.wtk.util.Utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Handset theme implementation for the Nokia handset-specific User Interfaces.
 * 
 * <p>The theme's environment can be changed simply by changing the properties.</p>
 */
public class HandsetTheme implements Theme 
{
    // internal layout constants
    private static final int BORDER_FRAME_THICKNESS = 1;
    
    /**
     * Property key for color scheme in theme. Object value type is <code>Integer</code>, and the initial
     * value is 0.
     * @see com.nokia.themes.ui.NokiaColorScheme
     */
    public static final String PROP_COLOR_SCHEME = "color-scheme";

    /**
     * Property key for ring tone. Object value type is <code>HandsetRingTone</code>.
     * @see com.nokia.themes.ui.douglas.handset.HandsetRingTone
     */
    public static final String PROP_RINGTONE = "ringtone";

    /**
     * Property key for wallpaper image. Object value type is <code>HandsetImage</code>.
     * @see com.nokia.themes.ui.douglas.handset.HandsetImage
     */
    public static final String PROP_WALLPAPER = "wallpaper";

    /**
     * Property key for the mini wallpaper image. Object value type is <code>HandsetImage</code>, and the 
     * initial value is <code>HandsetImage.NONE</code>.
     * @see com.nokia.themes.ui.douglas.handset.HandsetImage
     */
    public static final String PROP_WALLPAPER_MINI = "wallpaper-mini";

    /**
     * Property key for screen saver image. Object value type is <code>HandsetImage</code>.
     * @see com.nokia.themes.ui.douglas.handset.HandsetImage
     */
    public static final String PROP_SCREEN_SAVER = "screensaver";

    /**
     * Property key for background image. Object value type is <code>HandsetImage</code>, 
     * and the initial value is <code>HandsetImage.NONE</code>.
     * @see com.nokia.themes.ui.douglas.handset.HandsetImage
     */
    public static final String PROP_BACKGROUND = "background";

    /**
     * Property key for the mini background image. Object value type is <code>HandsetImage</code>, and the 
     * initial value is <code>HandsetImage.NONE</code>.
     * @see com.nokia.themes.ui.douglas.handset.HandsetImage
     */
    public static final String PROP_BACKGROUND_MINI = "background-mini";

    /**
     * Property key for the mini color scheme. Object
     * value type is <code>Integer</code>, and the initial value is <code>COLOR_INDEX_NONE</code>.
     * @see com.nokia.themes.ui.NokiaColorScheme
     */
    public static final String PROP_COLOR_SCHEME_MINI = "color-scheme-mini";

    /**
     * Undefined color scheme index.
     */
    public static final int COLOR_INDEX_NONE = -1;

    /**
     * Menu icon property names. Each menu item has a property for each size, named
     * by the menu item name followed by <code>PROP_ICON_TYPE_SMALL</code> or
     * <code>PROP_ICON_TYPE_LARGE</code>.
     */
    public static final String ICON_PREFIX           = "icon-";
    /**
     * Each key is ICON_PREFIX plus a menu item id; for example PROP_ICON_CALLREGISTER is
     * "icon-callregister", and the properties actually stored are "icon-callregister-small" and
     * "icon-callregister-large".
     */
    public static final String PROP_ICON_CALLREGISTER = ICON_PREFIX + "callregister";
    public static final String PROP_ICON_SETTINGS    = ICON_PREFIX + "settings";
    public static final String PROP_ICON_ORGANIZER   = ICON_PREFIX + "organizer";
    public static final String PROP_ICON_GALLERY     = ICON_PREFIX + "gallery";
    public static final String PROP_ICON_SERVICES    = ICON_PREFIX + "services";
    public static final String PROP_ICON_MEDIA       = ICON_PREFIX + "media";
    public static final String PROP_ICON_APP         = ICON_PREFIX + "applications";
    public static final String PROP_ICON_CONTACTS    = ICON_PREFIX + "contacts";
    public static final String PROP_ICON_SIMATK      = ICON_PREFIX + "simatk";
    public static final String PROP_ICON_PUSHTALK  = ICON_PREFIX + "push_to_talk";
    public static final String PROP_ICON_WVILLAGE   = ICON_PREFIX + "wireless_village";
    public static final String PROP_ICON_NUMENTRY    = ICON_PREFIX + "number_entry";
    public static final String PROP_ICON_MESSAGES    = ICON_PREFIX + "messages";
    public static final String PROP_ICON_GOTO        = ICON_PREFIX + "goto";
    public static final String PROP_ICON_AMS         = ICON_PREFIX + "amsmessages";
    public static final String PROP_ICON_DEFAULT     = ICON_PREFIX + "default";
    /**
     * Both suffixes start with a dash and are six characters long, which createMenuIcon relies on
     * when it cuts them off to recover the item id.
     */
    public static final String PROP_ICON_TYPE_SMALL  = "-small";
    public static final String PROP_ICON_TYPE_LARGE  = "-large";
    
    /**
     * The order of this array sets both the order in which the constructor registers icon
     * properties and the order in which saveTheme writes icon elements.
     */
    public static final String[] PROP_ICON_LIST = {
        PROP_ICON_CALLREGISTER,
        PROP_ICON_SETTINGS,
        PROP_ICON_ORGANIZER,
        PROP_ICON_GALLERY,
        PROP_ICON_SERVICES,
        PROP_ICON_MEDIA,
        PROP_ICON_APP,
        PROP_ICON_CONTACTS,
        PROP_ICON_SIMATK,
        PROP_ICON_PUSHTALK,
        PROP_ICON_WVILLAGE,
        PROP_ICON_NUMENTRY,
        PROP_ICON_MESSAGES,
        PROP_ICON_GOTO,
        PROP_ICON_AMS,
        PROP_ICON_DEFAULT
    };
    /**
     * Thumbnail keys share the icon prefix but are not in PROP_ICON_LIST, so saveTheme handles
     * them apart from the icons and stores them under the fixed file names below rather than
     * through the name map.
     */
    public static final String PROP_THUMBNAIL_LARGE = ICON_PREFIX + "thumbnail-large";
    public static final String PROP_THUMBNAIL_SMALL = ICON_PREFIX + "thumbnail-small";
    public static final String SMALL_THUMBNAIL_NAME = "small_thumbnail.gif";
    public static final String LARGE_THUMBNAIL_NAME = "large_thumbnail.gif";
    
    // bgn default properties
    /**
     * Resource index of the name used when the theme has no name.
     */
    private static final int RES_UNTITLED = 0;

    /**
     * Resource index of the initial theme name.
     */
    private static final int RES_NEW_THEME_LABEL = 1;
    
    // bgn xml attributes and elements
    static final String XML_ROOT_TAG = "theme";
    /**
     * Element names for the descriptor; they match the element names produced by the XML_FORMAT_*
     * templates further down.
     */
    static final String XML_WALLPAPER_TAG = "wallpaper";
    static final String XML_SCREENSAVER_TAG = "screensaver";
    static final String XML_RINGTONE_TAG = "ringtone";
    static final String XML_COLORSCHEME_TAG = "colorscheme";
    static final String XML_WALLPAPER_MINI_TAG = "wallpaper-mini";
    static final String XML_COLORSCHEME_MINI_TAG = "colorscheme-mini";
    static final String XML_BACKGROUND_TAG = "background";
    static final String XML_BACKGROUND_MINI_TAG = "background-mini";
    
    /**
     * The menu icon has an item id, an image source and a size.
     * For example:
     * <pre>
     *   <icon     item_id="callregister" src="my_call_big.bmp" size="large"/>
     *   <icon     item_id="callregister" src="my_call_small.bmp" size="small"/>
     * </pre>
     */
    static final String XML_ICON_TAG    = "icon";
    
    /**
     * Wallpaper, screen saver, background, ring tone and icon elements all use "src" for the file
     * name inside the archive, while both color scheme elements carry the scheme id in "color".
     */
    static final String XML_VERSION_ATTR         = "version";
    static final String XML_NAME_ATTR            = "name";
    static final String XML_WALLPAPER_ATTR       = "src";
    static final String XML_SCREENSAVER_ATTR     = "src";
    static final String XML_BACKGROUND_ATTR      = "src";
    static final String XML_RINGTONE_ATTR        = "src";
    static final String XML_COLORSCHEME_ATTR     = "color";
    static final String XML_ICON_ID_ATTR         = "item_id";
    static final String XML_ICON_SIZE_ATTR       = "size"; // "large" or "small"
    static final String XML_ICON_SRC_ATTR        = "src";
    // end xml attributes and elements

    public static final String VERSION_2_0 = "2.0";
    /**
     * The header template written by saveTheme always declares version 1.1, whatever these
     * constants hold.
     */
    public static final String VERSION_1_1 = "1.1";
    public static final String VERSION_1_0 = "1.0";

    // bgn XML output
    private static final String XML_ENC = "UTF-8";
    
    /**
     * {0} receives the XML-escaped theme name. The declared encoding is built from XML_ENC, which
     * is also the charset of the writer in saveTheme, so the text and its declaration agree.
     */
    private static final String XML_FORMAT_HEADER =
        "<?xml version=\"1.0\" encoding=\"" + XML_ENC + "\"?>\n" +
        "<!DOCTYPE theme PUBLIC \"-//NOKIA//DTD THEME 1.1//EN\" \"theme.dtd\">\n" +
        "<theme name=\"{0}\" version=\"1.1\">\n";
    
    /**
     * Each element template has a single {0} placeholder, filled by writeDescriptorElement with an
     * escaped value, and ends in a newline so elements sit one per line.
     */
    private static final String XML_FORMAT_WALLPAPER =
        "  <wallpaper   src=\"{0}\"/>\n";
    
    private static final String XML_FORMAT_WALLPAPER_MINI = 
        "  <wallpaper-mini   src=\"{0}\"/>\n";
    
    private static final String XML_FORMAT_SCREENSAVER =
        "  <screensaver src=\"{0}\"/>\n";
    
    private static final String XML_FORMAT_RINGTONE =
        "  <ringtone    src=\"{0}\"/>\n";
    
    private static final String XML_FORMAT_COLORSCHEME =
        "  <colorscheme color=\"{0}\"/>\n";
    
    private static final String XML_FORMAT_COLORSCHEME_MINI =
        "  <colorscheme-mini color=\"{0}\"/>\n";
    
    private static final String XML_FORMAT_BACKGROUND =
        "  <background src=\"{0}\"/>\n";
    
    private static final String XML_FORMAT_BACKGROUND_MINI = 
        "  <background-mini src=\"{0}\"/>\n";
    
    /**
     * The icon template is split in two: this opening part takes the image name as {0}, while
     * XML_FORMAT_ICON_ATTRS is formatted first with id and size and appended, so the joined string
     * handed to writeDescriptorElement has only {0} left.
     */
    private static final String XML_FORMAT_ICON = 
        "  <icon src=\"{0}\" ";
    
    private static final String XML_FORMAT_ICON_ATTRS = 
        XML_ICON_ID_ATTR + "=\"{0}\" " + 
        XML_ICON_SIZE_ATTR + "=\"{1}\"/>\n";
    
    /**
     * Closes the root element opened by XML_FORMAT_HEADER; it is written last, after all optional
     * elements.
     */
    private static final String XML_FORMAT_TRAILER =
        "</theme>\n";

    /**
     * Name of the first zip entry in the archive, holding the descriptor text.
     */
    static final String UI_THEME_DESCRIPTOR_NAME = "theme_descriptor.xml";

    // base names for files inside zip archive when file names collide
    private static final String RINGTONE_NAME            = "ringtone";
    /**
     * Fallback base names for checkForImageAlias when two different images share a file name;
     * RINGTONE_NAME is used instead when the ring tone's name equals the wallpaper or screen saver
     * name.
     */
    private static final String WALLPAPER_NAME           = "wallpaper";
    private static final String WALLPAPER_MINI_NAME      = "wallpaper-mini";
    private static final String BACKGROUND_NAME          = "background";
    private static final String BACKGROUND_MINI_NAME     = "background-mini";
    private static final String ICON_NAME                = "icon";
    private static final String SCREENSAVER_NAME         = "screensaver";

    /**
     * Counter used to make image file names unique inside the archive
     * when names collide.
     */
    private static int uniquifier = 1;

    // end XML output
    private Handset device;
    /**
     * Single store of all theme state; every getter and setter here reads or writes it, and
     * getThemeProperties exposes it so callers can change the theme by setting properties
     * directly.
     */
    private PropertySet themeProps;
    // globals for lazy instantiation
    static Class ringToneClass;
    /**
     * Together with ringToneClass, caches the Class objects used as property types; each is filled
     * on first use by loadClass and shared by all instances.
     */
    static Class imageClass;
    
    public HandsetTheme(Handset device) 
    {
        this.device = device;

        // The initial name comes from a resource string; writeDescriptorStart uses a different
        // resource only when the name has become empty.
        String themeName = Resources.getString(getClass(), RES_NEW_THEME_LABEL);

        themeProps = new PropertySet();
        themeProps.addStringProperty("name", themeName, true);

        // The main color scheme starts at index 0 and the mini scheme at -1, which is
        // COLOR_INDEX_NONE; getColorSchemeMini maps -1 to null, so no mini color element is
        // written until an index is set.
        themeProps.addIntProperty(PROP_COLOR_SCHEME, 0, true);
        themeProps.addIntProperty(PROP_COLOR_SCHEME_MINI, -1, true);
        // The ring tone property is typed by HandsetRingTone; the ternary loads the class once and
        // reuses the cached copy on later calls.
        themeProps.addProperty(PROP_RINGTONE,
            (ringToneClass == null ?
                (ringToneClass = loadClass("com.nokia.themes.ui.douglas.handset.HandsetRingTone")) :
                ringToneClass), true);
        
        // This and every following image property is typed by HandsetImage through the same cached
        // lookup.
        themeProps.addProperty(PROP_WALLPAPER,
            (imageClass == null ?
                (imageClass = loadClass("com.nokia.themes.ui.douglas.handset.HandsetImage")) :
                imageClass), true);
        
        themeProps.addProperty(PROP_WALLPAPER_MINI,
            (imageClass == null ?
                (imageClass = loadClass("com.nokia.themes.ui.douglas.handset.HandsetImage")) :
                imageClass), true);
        
        themeProps.addProperty(PROP_BACKGROUND,
            (imageClass == null ?
                (imageClass = loadClass("com.nokia.themes.ui.douglas.handset.HandsetImage")) :
                imageClass), true);
        
        themeProps.addProperty(PROP_BACKGROUND_MINI,
            (imageClass == null ?
                (imageClass = loadClass("com.nokia.themes.ui.douglas.handset.HandsetImage")) :
                imageClass), true);
        

        themeProps.addProperty(PROP_SCREEN_SAVER,
            (imageClass == null ?
                (imageClass = loadClass("com.nokia.themes.ui.douglas.handset.HandsetImage")) :
                imageClass), true);

        // Two properties per menu item, e.g. "icon-settings-small" and "icon-settings-large"; the
        // 16 items give 32 icon properties.
        for (int i = 0; i < PROP_ICON_LIST.length; i++) {
            themeProps.addProperty(PROP_ICON_LIST[i] + PROP_ICON_TYPE_SMALL,
            (imageClass == null ?
                (imageClass = loadClass("com.nokia.themes.ui.douglas.handset.HandsetImage")) :
                imageClass), true);
            
            themeProps.addProperty(PROP_ICON_LIST[i] + PROP_ICON_TYPE_LARGE,
            (imageClass == null ?
                (imageClass = loadClass("com.nokia.themes.ui.douglas.handset.HandsetImage")) :
                imageClass), true);
        }
 
        themeProps.addProperty(PROP_THUMBNAIL_LARGE,
        (imageClass == null ?
            (imageClass = loadClass("com.nokia.themes.ui.douglas.handset.HandsetImage")) :
            imageClass), true);

        themeProps.addProperty(PROP_THUMBNAIL_SMALL,
        (imageClass == null ?
            (imageClass = loadClass("com.nokia.themes.ui.douglas.handset.HandsetImage")) :
            imageClass), true);

        // These start as HandsetImage.NONE, which getImage reports as null, so saveTheme writes
        // nothing for them until a real image is set. Wallpaper, screen saver and ring tone get
        // values only in the block below.
        themeProps.setValue(PROP_WALLPAPER_MINI, HandsetImage.NONE);
        themeProps.setValue(PROP_BACKGROUND, HandsetImage.NONE);
        themeProps.setValue(PROP_BACKGROUND_MINI, HandsetImage.NONE);

        themeProps.setValue(PROP_THUMBNAIL_LARGE, HandsetImage.NONE);
        themeProps.setValue(PROP_THUMBNAIL_SMALL, HandsetImage.NONE);

        // randomly pick a wallpaper and screen saver. Create a random
        // gausian centered on a random number to find screen saver.
        Random r = new Random();
        // With no device images the block is skipped, so wallpaper, screen saver and ring tone
        // keep whatever initial value their properties have.
        int numImages = device.getImageCount();
        if (numImages > 0) {
            int wallpaperIndex = r.nextInt(numImages);
            // The screen saver index is drawn near the wallpaper with spread 0.2 * numImages; e.g.
            // with 10 images, wallpaper 4 and a Gaussian sample of 0.5, 4 + 0.5 * 0.2 * 10 = 5.
            // The cast truncates toward zero, and the next lines clamp the result into
            // 0..numImages-1.
            int screenSaverIndex = (int) (wallpaperIndex + r.nextGaussian() * .2 * numImages);
            if (screenSaverIndex < 0) {
                screenSaverIndex = 0;
            } else if (screenSaverIndex >= numImages) {
                screenSaverIndex = numImages - 1;
            }
            // Moves an equal index one step up or down so the two images differ when more than one
            // exists; a step off either end is turned to the other side, e.g. wallpaper 0 with a
            // -1 step gives 1.
            if (wallpaperIndex == screenSaverIndex && numImages > 1) {
                screenSaverIndex = wallpaperIndex + (r.nextBoolean() ? 1 : -1);
                if (screenSaverIndex < 0) {
                    screenSaverIndex = wallpaperIndex + 1;
                } else if (screenSaverIndex >= numImages) {
                    screenSaverIndex = wallpaperIndex - 1;
                }
            }
            // don't use index 0 for either image
            if (wallpaperIndex == 0 && numImages > 1) {
                // A lone image at index 0 is still used, because the numImages > 1 guard skips
                // this remap.
                wallpaperIndex = 1;
            }
            if (screenSaverIndex == 0 && numImages > 1) {
                screenSaverIndex = 1;
            }
            // The ring tone always starts as the device's first ring tone, but only when the
            // device also has images, since this sits inside the image-count check.
            themeProps.setValue(PROP_RINGTONE, device.getRingTone(0));
            themeProps.setValue(PROP_WALLPAPER, device.getImage(wallpaperIndex));
            themeProps.setValue(PROP_SCREEN_SAVER, device.getImage(screenSaverIndex));
        }   
    }

    /**
     * Returns the same handset as getHandsetDevice, typed as the general device for the interface.
     */
    public ThemeDevice getDevice() 
    {
        return device;
    }

    public Handset getHandsetDevice() 
    {
        return device;
    }

    /**
     * Returns the field itself, so changes made through the returned set apply to this theme at
     * once.
     */
    public PropertySet getThemeProperties() 
    {
        return themeProps;
    }

    // create the user interface for this theme
    public ThemeView createView() 
    {
        // Each call builds a new view bound to this theme.
        return new HandsetView(this);
    }

    // returns null if none
    public HandsetRingTone getRingTone() 
    {
        // A value that is not a ring tone and the HandsetRingTone.DEFAULT marker are both reported
        // as null, so saveTheme treats them as no ring tone.
        Object ringTone = themeProps.getValue(PROP_RINGTONE);
        return (ringTone instanceof HandsetRingTone) 
        && (ringTone != HandsetRingTone.DEFAULT) ?
            (HandsetRingTone) ringTone : null;
    }

    public void setRingTone(byte[] mmfData, String name) 
    {
        // Storing the data and updating the ring tone property are left to HandsetUtils, which is
        // given both the device and this theme's property set.
        HandsetUtils.setCustomRingTone(device, themeProps, mmfData, name);
    }

    /**
     * Convenience routine that calls the util function.
     */
    public void setRingTone(HandsetRingTone ringTone) 
    {
        // Passes the ring tone's data and file name down the same path as the byte-array overload;
        // a null argument fails on the first call.
        HandsetUtils.setCustomRingTone(device, themeProps, 
            ringTone.getRingToneData(), ringTone.getFileName());
    }

    /**
     * Utility function for getting custom wallpaper/screensavers of device.
     *
     * @param   imagePropKey key of image property type.
     */
    private HandsetImage[] getCustomImages(String imagePropKey) 
    {
        // The key here is a folder name such as "custom-wallpapers", the same value passed as
        // folderName to setImage.
        return HandsetUtils.getCustomImages(device, imagePropKey);
    }

    
    private HandsetImage getImage(String propKey) 
    {
        // A null key gives null rather than a property lookup.
        if (null == propKey) {
            return null;
        }
        Object imageProp = themeProps.getValue(propKey);
        // Values that are not images and the HandsetImage.NONE placeholder both come back as null,
        // so callers only ever see real images.
        return (imageProp instanceof HandsetImage) 
                && (imageProp != HandsetImage.NONE) ?
                (HandsetImage) imageProp : null;
    }
    
    private void setImage(byte[] imageData, File file, String propKey, String folderName) 
    {
        // folderName groups stored images by kind: wallpapers, mini wallpapers and both
        // backgrounds share "custom-wallpapers", while screen savers, thumbnails and menu icons
        // each use their own folder.
        HandsetUtils.setCustomImage(device, themeProps, imageData, file, propKey, folderName);
    }
    
    public String getName() 
    {
        // writeDescriptorStart calls length() on this result, so saving expects the name property
        // to hold a non-null string.
        return themeProps.getStringValue("name");
    }

    public void setName(String name) 
    {
        themeProps.setValue("name", name);
    }
    
    /**
     * Lists images from the same folder that setWallpaperImage and the background setters write
     * to.
     */
    HandsetImage[] getCustomWallpaperImages() 
    {
        return getCustomImages("custom-wallpapers");
    }
    
    HandsetImage[] getCustomScreenSaverImages() 
    {
        return getCustomImages("custom-screensavers");
    }
    
    HandsetImage getWallpaperImage() 
    {
        return getImage(PROP_WALLPAPER);
    }
    
    void setWallpaperImage(byte[] imageData, File file) 
    {
        // The wallpaper and its mini variant use the same folder, as do both backgrounds.
        setImage(imageData, file, PROP_WALLPAPER,
                    "custom-wallpapers");
    }

    HandsetImage getWallpaperImageMini() 
    {
        return getImage(PROP_WALLPAPER_MINI);
    }
    
    void setWallpaperImageMini(byte[] imageData, File file) 
    {
        setImage(imageData, file, PROP_WALLPAPER_MINI,
                    "custom-wallpapers");
    }
    
    HandsetImage getScreenSaverImage() 
    {
        return getImage(PROP_SCREEN_SAVER);
    }

    void setScreenSaverImage(byte[] imageData, File file) 
    {
        setImage(imageData, file, PROP_SCREEN_SAVER,
            "custom-screensavers");
    }

    HandsetImage getBackgroundImage() 
    {
        return getImage(PROP_BACKGROUND);
    }

    HandsetImage getBackgroundImageMini() 
    {
        return getImage(PROP_BACKGROUND_MINI);
    }

    void setBackgroundImage(byte[] imageData, File file) 
    {
        setImage(imageData, file, PROP_BACKGROUND,
            "custom-wallpapers");
    }

    void setBackgroundImageMini(byte[] imageData, File file) 
    {
        setImage(imageData, file, PROP_BACKGROUND_MINI,
            "custom-wallpapers");
    }

    HandsetImage getSmallThumbImage() 
    {
        return getImage(PROP_THUMBNAIL_SMALL);
    }

    /**
     * Thumbnail file names are fixed, so a new thumbnail is always stored as small_thumbnail.gif
     * or large_thumbnail.gif whatever its source was.
     */
    void setSmallThumbImage(byte[] imageData) 
    {
        setImage(imageData, new File(SMALL_THUMBNAIL_NAME), PROP_THUMBNAIL_SMALL,
             "custom-thumbnails");
    }

    void setLargeThumbImage(byte[] imageData) 
    {
        setImage(imageData, new File(LARGE_THUMBNAIL_NAME), PROP_THUMBNAIL_LARGE,
             "custom-thumbnails");
    }

    HandsetImage getLargeThumbImage() 
    {
        return getImage(PROP_THUMBNAIL_LARGE);
    }

    int getColorSchemeIndex() 
    {
        // Falls back to COLOR_INDEX_NONE if no int value can be read.
        return themeProps.getIntValue(PROP_COLOR_SCHEME, COLOR_INDEX_NONE);
    }
    
    void setColorSchemeIndex(int colorIndex) 
    {
        themeProps.setIntValue(PROP_COLOR_SCHEME, colorIndex);
    }
    
    int getColorSchemeIndexMini() 
    {
        return themeProps.getIntValue(PROP_COLOR_SCHEME_MINI, COLOR_INDEX_NONE);
    }
    
    void setColorSchemeIndexMini(int colorIndex) 
    {
        themeProps.setIntValue(PROP_COLOR_SCHEME_MINI, colorIndex);
    }

    NokiaColorScheme getColorScheme() 
    {
        int index = getColorSchemeIndex();
        // An index outside 0..count-1, including COLOR_INDEX_NONE, yields null; e.g. with 5
        // schemes, index 5 and index -1 both give null, and saveTheme then omits the color
        // element.
        return (index >= 0) && (index < device.getColorSchemeCount())?
            device.getColorScheme(index) : null;
    }
    
    NokiaColorScheme getColorSchemeMini() 
    {
        int index = getColorSchemeIndexMini();
        // Same bounds check as getColorScheme; the mini index starts at -1, so this returns null
        // until an index is set.
        return (index >= 0) && (index < device.getColorSchemeCount())?
            device.getColorScheme(index) : null;
    }

    public static String getIconProperty(MenuIcon menuIcon) 
    {
        // E.g. id "gallery" and size "small" give "icon-gallery-small"; this matches the keys the
        // constructor registers because the size values equal the type suffixes without their
        // dash.
        return ICON_PREFIX + menuIcon.getId() + "-" + menuIcon.getSize();
    }

    /**
     * Store the image data for the given menu item.
     */
    public void setMenuIcon(MenuIcon menuIcon, byte[] imageData) 
    {
        // The icon's src path becomes the file passed to HandsetUtils, and its size picks whether
        // the small or large property is set.
        String property = getIconProperty(menuIcon);
        File file = new File(menuIcon.getSrc());
        HandsetUtils.setCustomImage(device, themeProps, imageData, file, property,
            "custom-icons");
    }

    /**
     * Get image data for menu icon with given property.
     */
    public HandsetImage getMenuIconImage(String property) 
    {
        return getImage(property);
    }

    /**
     * Get menu icon (a wrapper for the image and all its attributes) with given property. 
     * Returns an empty menu icon if no image exists for this property.
     */
    public MenuIcon getMenuIcon(String property) 
    {
        // Never returns null: without an image the result is an empty MenuIcon whose getImage is
        // null, which saveTheme skips.
        return createMenuIcon(property, getMenuIconImage(property));
    }

    public static MenuIcon createMenuIcon(String property, HandsetImage image) 
    {
        // An empty icon has null id and src and size small.
        if (property == null || image == null) {
            return new MenuIcon(); // empty menu icon
        }
       
        // take off prefix
        property = property.substring(ICON_PREFIX.length());
        
        // Any key not ending in "-small" is treated as large and loses its last six characters;
        // e.g. "icon-media-large" gives id "media" and size large, while "icon-media-small" gives
        // id "media" and size small.
        String size = MenuIcon.SZ_LARGE;
        String id;
        if (property.endsWith(PROP_ICON_TYPE_SMALL)) {
            size = MenuIcon.SZ_SMALL;
            id = property.substring(0, 
                property.length() - PROP_ICON_TYPE_SMALL.length());
        } else {
            id = property.substring(0,
                property.length() - PROP_ICON_TYPE_LARGE.length());
        }
        
        // The icon's source is the image's own file name, not the archive name saveTheme may
        // choose for it.
        MenuIcon menuIcon = new MenuIcon(id, image.getFileName(), size);
        menuIcon.setImage(image);
        return menuIcon;
    }
    
    /*
     * Returns the archive file name for the image and records it in the
     * name->image map. An equal image under the same name is reused; a
     * different image with the same name gets the given base name instead,
     * uniquified if that name is taken as well.
     */
    private String checkForImageAlias(HandsetImage image, HashMap map, String name) {
        if (image == null) {
            return null;
        }
        String imageName = image.getFileName();
        String fileExt = image.getExtension();
        // Without a file name the image is kept out of the map, so it is neither described nor
        // written.
        if (imageName == null) {
            return null;
        }
        // Example: a wallpaper "a.png" is stored under "a.png"; a different screen saver also
        // named "a.png" then falls back to SCREENSAVER_NAME joined with its extension.
        Object target = map.get(imageName);
        if (target == null) {
            map.put(imageName, image);
            return imageName;
        }
        HandsetImage existingImage = (HandsetImage) target;
        // equalsTo decides sameness, so equal images share one archive entry and one file name.
        if (image.equalsTo(existingImage)) {
            return imageName;
        }
        
        // there is a conflict: fall back to the base name
        imageName = name + fileExt;
        if (map.containsKey(imageName)) {
            // uniquifier is static and only grows, so numbering keeps counting across saves and
            // instances; the first such clash for icons yields "icon1." followed by the extension.
            imageName = name + Integer.toString(uniquifier++) + '.' + fileExt;
        }
        map.put(imageName, image);
        return imageName;
    }
    
    /**
     * The descriptor entry must be completed and closed before any other entry is opened, because
     * all entries share one zip stream; images are only collected in imageMap while the descriptor
     * is written and are emitted after it.
     */
    public void saveTheme(OutputStream oStr) throws IOException 
    {
        final String ENCODING = XML_ENC;
        // The method ends with finish, which completes the archive without closing oStr, so
        // closing that stream is left to the caller.
        ZipOutputStream zipStr = new ZipOutputStream(oStr);
        // stores map from filename -> image, for use in resolving name conflicts
        HashMap imageMap = new HashMap();
        // The writer wraps the zip stream, so its text lands in whichever entry is open; it is
        // flushed before closeEntry so no buffered text spills into a later entry.
        Writer xmlStr = new OutputStreamWriter(zipStr, ENCODING);

        zipStr.putNextEntry(new ZipEntry(UI_THEME_DESCRIPTOR_NAME));
        writeDescriptorStart(xmlStr);

        // Put unique file names of entries into file here for each image,
        // then write out the images
        String wallpaper = checkForImageAlias(
            getWallpaperImage(), imageMap, WALLPAPER_NAME);
        // writeDescriptorElement skips null names, so an unset image produces no element.
        writeDescriptorElement(xmlStr, wallpaper, XML_FORMAT_WALLPAPER);

        String screenSaver = checkForImageAlias(
            getScreenSaverImage(), imageMap, SCREENSAVER_NAME);
        writeDescriptorElement(xmlStr, screenSaver, XML_FORMAT_SCREENSAVER);

        // The ring tone name is not entered in imageMap; it is compared only with the wallpaper
        // and screen saver names and renamed to "ringtone." plus its extension on a match.
        String ringTone = null;
        HandsetRingTone ringToneObj = getRingTone();
        if (ringToneObj != null) {
            ringTone = ringToneObj.getFileName();
            if (Utils.equals(ringTone, wallpaper) ||
                Utils.equals(ringTone, screenSaver)) 
            {
                ringTone = RINGTONE_NAME + "." + ringToneObj.getExtension();
            }
        }
        writeDescriptorElement(xmlStr, ringTone, XML_FORMAT_RINGTONE);

        NokiaColorScheme colorScheme = getColorScheme();
        if (colorScheme != null) {
            // The element carries the scheme's id rather than the stored index.
            writeDescriptorElement(xmlStr, colorScheme.getID(), XML_FORMAT_COLORSCHEME);
        }
        
        // add the menu icons
        for (int i = 0; i < PROP_ICON_LIST.length; i++) {
            // For each item the large icon is written before the small one.
            String[] props = new String[] {
                PROP_ICON_LIST[i] + PROP_ICON_TYPE_LARGE,
                PROP_ICON_LIST[i] + PROP_ICON_TYPE_SMALL
            };
            
            for (int s = 0; s < props.length; s++) {
                MenuIcon icon = getMenuIcon(props[s]);
                if (icon == null) {
                    continue;
                }
                
                HandsetImage menuIconImage = icon.getImage();
                if (menuIconImage == null) {
                   continue; // no image for this icon 
                }
                
                // Icons pass ICON_NAME as fallback, so different icon images sharing a file name
                // get distinct names through the map and uniquifier.
                String menuImage = checkForImageAlias(menuIconImage, imageMap, ICON_NAME);

                // Id and size are inserted by MessageFormat as they are, while the image name is
                // escaped later by writeDescriptorElement.
                String attrs = MessageFormat.format(XML_FORMAT_ICON_ATTRS, 
                    new Object[] {
                        icon.getId(), icon.getSize()
                    });
                
                writeDescriptorElement(xmlStr, menuImage, XML_FORMAT_ICON + attrs);
            }
        }
        
        // The mini wallpaper, mini color and background elements come after the icons, fixing the
        // element order of the descriptor.
        String minimalImage = checkForImageAlias(
            getWallpaperImageMini(), imageMap, WALLPAPER_MINI_NAME);

        writeDescriptorElement(xmlStr, minimalImage, XML_FORMAT_WALLPAPER_MINI);
        
        NokiaColorScheme colorSchemeMini = getColorSchemeMini();
        if (colorSchemeMini != null) {
            writeDescriptorElement(xmlStr, colorSchemeMini.getID(), XML_FORMAT_COLORSCHEME_MINI);
        }

        String background = checkForImageAlias(
            getBackgroundImage(), imageMap, BACKGROUND_NAME);

        writeDescriptorElement(xmlStr, background, XML_FORMAT_BACKGROUND);
        
        String backgroundMini = checkForImageAlias(
            getBackgroundImageMini(), imageMap, BACKGROUND_MINI_NAME);

        writeDescriptorElement(xmlStr, backgroundMini, XML_FORMAT_BACKGROUND_MINI);
        
        xmlStr.write(XML_FORMAT_TRAILER);
        xmlStr.flush();
        zipStr.closeEntry();

        // NONE is excluded here in addition to the DEFAULT check inside getRingTone; the entry
        // uses the possibly renamed name chosen above.
        if (ringToneObj != null && ringToneObj != HandsetRingTone.NONE) {
            // add ring tone data
            zipStr.putNextEntry(new ZipEntry(ringTone));
            zipStr.write(ringToneObj.getRingToneData());
            zipStr.closeEntry();
        }

        // Write out all the images now
        String[] imageNames = (String[]) imageMap.keySet().toArray(new String[0]);
        // Each distinct name in imageMap becomes one entry; HashMap iteration order means the
        // entry order in the archive can vary between runs.
        for (int i = 0; i < imageNames.length; i++) {
            writeImage(zipStr, (HandsetImage) imageMap.get(imageNames[i]), imageNames[i]);
        }

        // write out thumbnails explicitly
        HandsetImage thumbImage = getSmallThumbImage();
        // Thumbnails bypass imageMap and use fixed names; getImage already turns NONE into null,
        // and writeImage returns early on null.
        if (thumbImage != HandsetImage.NONE) {
            writeImage(zipStr, thumbImage, SMALL_THUMBNAIL_NAME);
        }

        thumbImage = getLargeThumbImage();
        if (thumbImage != HandsetImage.NONE) {
            writeImage(zipStr, thumbImage, LARGE_THUMBNAIL_NAME);
        }

        zipStr.finish();
    }

    private void writeImage(ZipOutputStream aZipStr, 
							HandsetImage anImage,                            
							String anImageName) throws IOException 
    {
        // A null image writes no entry, so callers can pass lookup results straight through.
        if (anImage == null) {
            return;
        }

        byte[] imageData = anImage.getImageData();
        aZipStr.putNextEntry(new ZipEntry(anImageName));
        aZipStr.write(imageData);
        aZipStr.closeEntry();
    }

    private void writeDescriptorElement(Writer wtr, String attrValue,
            String xmlFormat) 
		throws IOException {
        // A null value writes nothing; otherwise the value is XML-escaped and formatted into the
        // template's single placeholder.
        if (null != attrValue) {
            wtr.write
                (StringUtils.format(xmlFormat, StringUtils.xmlize(attrValue)));
        }
    }

    private void writeDescriptorStart(Writer wtr) 
		throws IOException {
        String themeName = getName();
        // An empty name is replaced by the RES_UNTITLED resource string before escaping.
        if (themeName.length() == 0) {
            themeName = Resources.getString(getClass(), RES_UNTITLED);
        }
        wtr.write(StringUtils.format(XML_FORMAT_HEADER, StringUtils.xmlize(themeName), 
        new Date().toString()));
    }
    
    // end XML output

    public static class MenuIcon
    {
        /**
         * The size values also serve as icon property suffixes once a dash is added, as
         * getIconProperty shows.
         */
        public static final String SZ_LARGE = "large";
        public static final String SZ_SMALL = "small";
    
        private String _id;
        private String _src;
        private String _size;
        /**
         * Set apart from the constructor; createMenuIcon sets it right after construction, and
         * saveTheme skips icons where it stays null.
         */
        private HandsetImage _image;
        
        public MenuIcon() {
            this(null, null, null);
        }

        /**
         * Size matching is exact and case-sensitive, so null, "Large" or any other value becomes
         * small.
         */
        public MenuIcon(String id, String src, String size) {
            _id = id;
            _src = src;

            // anything other than "large" is treated as small
            if (size == null) {
                _size = SZ_SMALL;
            } else {
                if (size.equals(SZ_LARGE)) {
                    _size = SZ_LARGE;
                } else {
                    _size = SZ_SMALL;
                }
            }
        }

        public String getId() {
            return _id;
        }

        public String getSrc() {
            return _src;
        }
        
        public void setSrc(String src) {
            _src = src;
        }

        public String getSize() {
            return _size;
        }
    
        public void setImage(HandsetImage image) {
            _image = image;
        }
    
        public HandsetImage getImage() {
            return _image;
        }
    }
    
    // Forwards changes of a theme property to a device property
    private class OneWayPropertyForwarder implements PropertyChangeListener 
    {
        /**
         * Name of the device property that receives each new value.
         */
        private String targetName;

        OneWayPropertyForwarder(String name) 
		{
            this.targetName = name;
        }

        /**
         * Copies only the new value from theme to device; changes on the device side are not fed
         * back.
         */
        public void propertyChange(PropertyChangeEvent aEvent) {
            device.getDeviceProperties().setValue
                (targetName, aEvent.getNewValue());
        }
    }
    
    /**
     * A missing class becomes NoClassDefFoundError, an unchecked Error, so callers such as the
     * constructor need no checked-exception handling.
     */
    static Class loadClass(String className) 
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
