/*
 * Describes a mini-screen handset model for the theme preview. The constructor passes a fixed
 * layout and graphic category to Handset, sets the display name from this class's resources and
 * the device ID, and fixes a list of four preview screens. The background image, thumbnail and
 * note animations are built on first request and kept in instance fields, so later calls return
 * the same objects. Resources are looked up by index against RES_CLASS, which is resolved once
 * during class initialisation.
 */
package com.nokia.themes.ui.douglas.handset.mojito;

import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetGIFAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetImageResource;
import com.nokia.themes.ui.douglas.handset.screen.GeneralNoteScreen;
import com.nokia.themes.ui.douglas.handset.screen.HandsetScreenInfo;
import com.nokia.themes.ui.douglas.handset.screen.IdleMiniScreen;
import com.nokia.themes.ui.douglas.handset.screen.OneRowListScreen;
import com.nokia.themes.ui.douglas.handset.screen.ScreenSaver;
import com.nokia.themes.util.ImageUtils;
import com.nokia.themes.util.Resources;

import java.awt.Image;

public final class MojitoMini extends Handset {
    private static final String DEVICE_ID = "mojitoMini";

    /**
     * Resolved during class initialisation, before any constructor runs; if loadClass throws, the
     * error propagates and the class cannot be initialised.
     */
    private static final Class RES_CLASS = loadClass(MojitoMini.class.getName());
    /**
     * Indices into this class's resources, passed together with RES_CLASS to Resources.getString,
     * Resources.getImage and HandsetImageResource.
     */
    private static final int RES_NAME = 0;
    private static final int RES_DEFAULT_IMAGE = 1;
    private static final int RES_THUMBNAIL = 2;

    private HandsetImage mDefaultBackground = null;
    private Image mThumbnail = null;

    static final DouglasLayout LAYOUT = DouglasLayout.FOLD4;
    static final NokiaGraphicCategory CATEGORY = NokiaGraphicCategory.CHER;

    private HandsetScreenInfo[] mScreenInfo = null;

    public MojitoMini() {
        super(LAYOUT, CATEGORY);
        setName(getResourceString(RES_NAME));
        setID(DEVICE_ID);

        // Array order sets the screen index: index 0 is the idle mini screen and getScreenCount()
        // returns 4. The field initialiser to null runs before this body, so this array is the
        // value that stays.
        mScreenInfo = new HandsetScreenInfo[]{
                IdleMiniScreen.INFO,
                ScreenSaver.Mini.MINI_INFO,
                OneRowListScreen.Mini.MINI_INFO,
                GeneralNoteScreen.INFO,
        };
    }

    public boolean isMiniScreen() {
        return true;
    }

    public int getScreenCount() {
        return mScreenInfo.length;
    }

    /**
     * Valid only for 0 to getScreenCount() - 1; any other index throws
     * ArrayIndexOutOfBoundsException.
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

    public HandsetAnimation[] getSoftNoteAnimations() {
        // Built on the first call and reused afterwards, so every caller gets the same array.
        if (mSoftNotes == null) {
            mSoftNotes = HandsetGIFAnimation.createStandardSoftNotes(this);
        }
        return mSoftNotes;
    }

    private HandsetAnimation[] mGenNotes;

    public HandsetAnimation[] getGeneralNoteAnimations() {
        if (mGenNotes == null) {
            // Uses the mini set of general note animations, while the soft notes above use the
            // standard set.
            mGenNotes = HandsetGIFAnimation.createMiniGenNotes(this);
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
        if (mDefaultBackground == null) {
            // The same resource index is passed for both index arguments.
            mDefaultBackground = new HandsetImageResource(this, RES_CLASS, RES_DEFAULT_IMAGE, RES_DEFAULT_IMAGE);
        }
        return mDefaultBackground;
    }

    public Image getThumbnail() {
        if (mThumbnail == null) {
            Image image = Resources.getImage(RES_CLASS, RES_THUMBNAIL);
            // The resource image is converted to a buffered image and fitted into a 24 by 24 box;
            // only the scaled result is cached.
            mThumbnail = ImageUtils.scaleToFit(ImageUtils.toBufferedImage(image), 24, 24);
        }
        return mThumbnail;
    }

    /**
     * A ClassNotFoundException leaves as a NoClassDefFoundError whose cause is the original
     * exception, and any throwable is passed out through rethrow, so callers need no
     * checked-exception handling.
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
     * The cast to T is unchecked and erased at runtime, so ex is thrown unchanged while the
     * compiler treats it as unchecked. The method never returns normally; the RuntimeException
     * return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        @SuppressWarnings("unchecked")
        T t = (T) ex;
        throw t;
    }

}
