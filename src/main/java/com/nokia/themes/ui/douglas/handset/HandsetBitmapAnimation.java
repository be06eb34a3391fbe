package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.basic.BitmapPixels;
import com.nokia.themes.ui.basic.ResourceBitmapAnimation;
import com.nokia.themes.util.ResourceString;

/**
 * A handset animation made of bitmap resources (BMP, or GIF, JPEG or PNG
 * images) of a resource class.
 * <p>
 * A frame file is looked up in <code>resources/&lt;layout&gt;/&lt;category&gt;/</code>,
 * then <code>resources/&lt;layout&gt;/</code>, then in the default graphics
 * <code>resources/douglas4/classic/</code> next to the resource class.
 */
public class HandsetBitmapAnimation extends ResourceBitmapAnimation implements HandsetAnimation
{
    private static final String RES_DIR = "resources/";
    private static final String DEFAULT_DIR = "resources/douglas4/classic/";

    /** Frame duration of single images and menu icons. */
    private static final int DEFAULT_DURATION = 150;
    /** Frame duration of the note animations. */
    private static final int NOTE_DURATION = 500;

    /** Note labels are those of the GIF note animations. */
    private static final Class LABEL_CLASS = HandsetGIFAnimation.class;

    /** An animation of one empty frame, e.g. for an empty grid cell. */
    public static final HandsetAnimation BLANK_ANIMATION = new HandsetBitmapAnimation(
        LABEL_CLASS, -1, new String[] {null}, DEFAULT_DURATION, false)
    {
        public BitmapPixels getFramePixels(int i)
        {
            return BitmapPixels.EMPTY;
        }
    };

    private ResourceString mLabel;
    private String mProp = null;
    private NokiaLayout mLayout = null;
    private NokiaGraphicCategory mCategory = null;

    /**
     * Creates a one frame animation.
     * @param layout    layout whose graphics directory holds the file
     * @param category  graphic category whose directory holds the file
     * @param resClass  class of the label and the file resources
     * @param labelRes  label resource id
     * @param file      frame file name
     */
    public HandsetBitmapAnimation(NokiaLayout layout, NokiaGraphicCategory category,
                                  Class resClass, int labelRes, String file)
    {
        this(resClass, labelRes, new String[] {file}, DEFAULT_DURATION, false);
        mLayout = layout;
        mCategory = category;
    }

    /** Creates a one frame animation from the graphics of a handset. */
    public HandsetBitmapAnimation(Handset h, Class resClass, String file, int labelRes)
    {
        this(h.getLayout(), h.getGraphicCategory(), resClass, labelRes, file);
    }

    /**
     * Creates an animation.
     * @param resClass  class of the label and the file resources
     * @param labelRes  label resource id
     * @param files     frame file names
     * @param duration  duration of each frame, in milliseconds
     * @param loop      whether the animation repeats forever, or plays once
     */
    protected HandsetBitmapAnimation(Class resClass, int labelRes, String[] files,
                                     int duration, boolean loop)
    {
        super(resClass, files, duration);
        mLabel = new ResourceString(resClass, labelRes);
        setRepeatCount(loop ? 0 : 1);
    }

    /** Sets the layout whose graphics the frames are. */
    public void setLayout(NokiaLayout layout)
    {
        mLayout = layout;
    }

    /** Sets the graphic category whose graphics the frames are. */
    public void setGraphicCategory(NokiaGraphicCategory category)
    {
        mCategory = category;
    }

    public String getThemeProperty()
    {
        return mProp;
    }

    public void setThemeProperty(String prop)
    {
        mProp = prop;
    }

    public String getLabel()
    {
        return mLabel.toString();
    }

    /** Loads a frame from the first directory that has it. */
    protected BitmapPixels loadBitmap(String name)
    {
        Class cls = getResClass();
        String path = DEFAULT_DIR + name;
        if (mLayout != null)
        {
            String dir = RES_DIR + mLayout.getName() + "/";
            if (mCategory != null && cls.getResource(dir + mCategory.getID() + "/" + name) != null)
                path = dir + mCategory.getID() + "/" + name;
            else if (cls.getResource(dir + name) != null)
                path = dir + name;
        }
        return BitmapPixels.loadBitmap(cls, path);
    }

    //** NOTE ANIMATIONS

    private static String[] frames(String name, int count)
    {
        String[] list = new String[count];
        for (int i = 0; i < count; i++)
            list[i] = name + "0" + (i + 1) + ".bmp";
        return list;
    }

    public static class ALARM extends HandsetBitmapAnimation
    {
        public ALARM()
        {
            super(LABEL_CLASS, HandsetGIFAnimation.RES_ALARM_LABEL,
                  frames("qgn_note_alarm", 2), NOTE_DURATION, true);
        }
    }

    public static class RING extends HandsetBitmapAnimation
    {
        public RING()
        {
            super(LABEL_CLASS, HandsetGIFAnimation.RES_OTA_LABEL,
                  frames("qgn_note_ota_ring", 2), NOTE_DURATION, true);
        }
    }

    public static class OK extends HandsetBitmapAnimation
    {
        public OK()
        {
            super(LABEL_CLASS, HandsetGIFAnimation.RES_OK_LABEL,
                  frames("qgn_note_ok", 1), NOTE_DURATION, false);
        }
    }

    public static class MESSAGE_SENDING extends HandsetBitmapAnimation
    {
        public MESSAGE_SENDING()
        {
            super(LABEL_CLASS, HandsetGIFAnimation.RES_MESSAGE_LABEL,
                  frames("qgn_note_message", 2), NOTE_DURATION, true);
        }
    }

    public static class INFO extends HandsetBitmapAnimation
    {
        public INFO()
        {
            super(LABEL_CLASS, HandsetGIFAnimation.RES_INFO_LABEL,
                  frames("qgn_note_info", 1), NOTE_DURATION, false);
        }
    }

    public static class WARNING extends HandsetBitmapAnimation
    {
        public WARNING()
        {
            super(LABEL_CLASS, HandsetGIFAnimation.RES_WARNING_LABEL,
                  frames("qgn_note_warning", 1), NOTE_DURATION, false);
        }
    }

    public static class ERROR extends HandsetBitmapAnimation
    {
        public ERROR()
        {
            super(LABEL_CLASS, HandsetGIFAnimation.RES_ERROR_LABEL,
                  frames("qgn_note_error", 1), NOTE_DURATION, false);
        }
    }

    public static class BATTERY_LOW extends HandsetBitmapAnimation
    {
        public BATTERY_LOW()
        {
            super(LABEL_CLASS, HandsetGIFAnimation.RES_BATT_LOW_LABEL,
                  frames("qgn_note_batt_low", 2), NOTE_DURATION, true);
        }
    }

    public static class BATTERY_EMPTY extends HandsetBitmapAnimation
    {
        public BATTERY_EMPTY()
        {
            super(LABEL_CLASS, HandsetGIFAnimation.RES_BATT_EMPTY_LABEL,
                  frames("qgn_note_batt_empty", 2), NOTE_DURATION, true);
        }
    }

    public static class BATTERY_CHARGING extends HandsetBitmapAnimation
    {
        public BATTERY_CHARGING()
        {
            super(LABEL_CLASS, HandsetGIFAnimation.RES_BATT_CHARGING_LABEL,
                  frames("qgn_note_batt_charging", 4), NOTE_DURATION, true);
        }
    }

    public static class BATTERY_FULL extends HandsetBitmapAnimation
    {
        public BATTERY_FULL()
        {
            super(LABEL_CLASS, HandsetGIFAnimation.RES_BATT_FULL_LABEL,
                  frames("qgn_note_batt_full", 1), NOTE_DURATION, false);
        }
    }
}
