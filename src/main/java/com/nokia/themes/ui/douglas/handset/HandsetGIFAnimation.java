/*
 * Builds animated note icons for a handset preview. Each nested subclass fixes a GIF file name, a
 * label resource id and a frame count, and passes them to the five-argument constructor. That
 * constructor prefixes the file name with the handset's resource prefix and applies a repeat count
 * of 3 and a frame duration of 150. The static create methods build fixed groups of these
 * animations and hand each array to preload. Preload starts a background thread that requests
 * frame 0 of every element, while the caller gets the array back at once.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ui.basic.GIFAnimation;
import com.nokia.themes.util.ResourceString;

/**
 * The HandsetGIFAnimation is an implementation of an ani or gif animation
 * for handbased devices. A series of frames contained in an image that can be
 * animated by iterating through each frame.<br>
 */
public class HandsetGIFAnimation extends GIFAnimation implements HandsetAnimation
{

    /**
     * Used only by the four-argument constructor; every nested subclass passes its own explicit
     * frame count instead.
     */
    public final static int DEFAULT_FRAME_COUNT = 20;
    /**
     * Applied by the five-argument constructor; subclass constructors run afterwards and may
     * override it, as OK and MINI_OK do with a repeat count of 1.
     */
    public final static int DEFAULT_REPEATS = 3;
    public final static int DEFAULT_DURATION = 150;

    /**
     * Every nested subclass passes this class as resClass, so both the GIF and the label are
     * resolved against HandsetGIFAnimation.
     */
    private static final Class RES_CLASS = HandsetGIFAnimation.class;
    private ResourceString mLabel;
    /**
     * Stays null until setThemeProperty is called; getThemeProperty returns it unchanged.
     */
    private String mProp = null;

    public final static String NOTE_ALARM = "qgn_note_alarm.gif";
    public final static String NOTE_OTA = "qgn_note_ota_ring.gif";
    public final static String NOTE_OK = "qgn_note_ok.gif";
    public final static String NOTE_WARNING = "qgn_note_warning.gif";
    public final static String NOTE_INFO = "qgn_note_info.gif";
    public final static String NOTE_ERROR = "qgn_note_error.gif";
    public final static String NOTE_BATT_FULL = "qgn_note_batt_full.gif";
    public final static String NOTE_BATT_LOW = "qgn_note_batt_low.gif";
    public final static String NOTE_BATT_EMPTY = "qgn_note_batt_empty.gif";
    public final static String NOTE_BATT_CHARGING = "qgn_note_batt_charging.gif";
    public final static String NOTE_MESSAGE = "qgn_note_message.gif";
    /**
     * These ids are passed to ResourceString for the label text, and several files share one id;
     * for example NOTE_ERROR and MINI_NOTE_ERROR both use RES_ERROR_LABEL.
     */
    public final static int RES_ALARM_LABEL = 1;
    public final static int RES_OTA_LABEL = 2;
    public final static int RES_OK_LABEL = 3;
    public final static int RES_INFO_LABEL = 4;
    public final static int RES_WARNING_LABEL = 5;
    public final static int RES_ERROR_LABEL = 6;
    public final static int RES_BATT_LOW_LABEL = 7;
    public final static int RES_BATT_EMPTY_LABEL = 8;
    public final static int RES_BATT_CHARGING_LABEL = 9;
    public final static int RES_BATT_FULL_LABEL = 10;
    public final static int RES_MESSAGE_LABEL = 11;
    //mini handset notes
    public final static String MINI_NOTE_OK = "qgn_sd_note_ok.gif";
    public final static String MINI_NOTE_WARNING = "qgn_sd_note_warning.gif";
    public final static String MINI_NOTE_INFO = "qgn_sd_note_info.gif";
    public final static String MINI_NOTE_ERROR = "qgn_sd_note_error.gif";
    public final static String MINI_NOTE_BATT_CHARGING = "qgn_sd_note_batt_charging.gif";


    /**
     * Takes handset first and resClass second, the reverse of the five-argument constructor, and
     * delegates with DEFAULT_FRAME_COUNT of 20.
     */
    public HandsetGIFAnimation(Handset handset,
                               Class resClass,
                               String fileRes,
                               int labelRes)
    {
        this(resClass, handset, fileRes, labelRes, DEFAULT_FRAME_COUNT);
    }

    public HandsetGIFAnimation(Class resClass,
                               Handset handset,
                               String fileRes,
                               int labelRes,
                               int frameCount)
    {
        // The prefix is concatenated directly, so it must carry any separator; a prefix "small/"
        // with NOTE_OK gives "small/qgn_note_ok.gif".
        super(resClass, handset.getResPrefix() + fileRes, frameCount);
        mLabel = new ResourceString(resClass, labelRes);
        // These setters run after the base constructor so the defaults replace whatever it set; a
        // subclass constructor body runs later still and can override them again.
        super.setRepeatCount(DEFAULT_REPEATS);
        super.setFrameDuration(DEFAULT_DURATION);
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
        // The label text comes from the ResourceString built in the constructor with resClass and
        // labelRes.
        return mLabel.toString();
    }

    /**
     * Returns two notes, RING and ALARM; because preload runs on its own thread, their first
     * frames may not be loaded yet when the array is returned.
     */
    public static HandsetGIFAnimation[] createStandardSoftNotes(Handset handset)
    {
        HandsetGIFAnimation list[] = new HandsetGIFAnimation[]
        {
            new HandsetGIFAnimation.RING(handset),
            new HandsetGIFAnimation.ALARM(handset)
        };
        preload(list);
        return list;
    }

    /**
     * Returns nine general notes in a fixed order, each with its own file, label and frame count,
     * preloaded in the background like the others.
     */
    public static HandsetGIFAnimation[] createStandardGenNotes(Handset handset)
    {
        HandsetGIFAnimation list[] = new HandsetGIFAnimation[]
        {
            new HandsetGIFAnimation.OK(handset),
            new HandsetGIFAnimation.WARNING(handset),
            new HandsetGIFAnimation.ERROR(handset),
            new HandsetGIFAnimation.INFO(handset),
            new HandsetGIFAnimation.MESSAGE(handset),
            new HandsetGIFAnimation.BATT_LOW(handset),
            new HandsetGIFAnimation.BATT_FULL(handset),
            new HandsetGIFAnimation.BATT_CHARGING(handset),
            new HandsetGIFAnimation.BATT_EMPTY(handset)
        };
        preload(list);
        return list;
    }

    /**
     * Returns five small-size notes; unlike the standard set, there is no message, low, full or
     * empty battery variant here.
     */
    public static HandsetGIFAnimation[] createMiniGenNotes(Handset handset)
    {
        HandsetGIFAnimation list[] = new HandsetGIFAnimation[]
        {
            new HandsetGIFAnimation.MINI_OK(handset),
            new HandsetGIFAnimation.MINI_WARNING(handset),
            new HandsetGIFAnimation.MINI_ERROR(handset),
            new HandsetGIFAnimation.MINI_INFO(handset),
            new HandsetGIFAnimation.MINI_BATT_CHARGING(handset)
        };
        preload(list);
        return list;
    }

    /**
     * Declared for HandsetAnimation arrays, so a HandsetGIFAnimation array is accepted through
     * array covariance; the thread reads the same array object the caller holds, and nothing waits
     * for it to finish.
     */
    public static void preload(final HandsetAnimation[] list)
    {
        // loads the first frame of each animation in the background
        Runnable r = new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < list.length; i++)
                {
                    // Only frame 0 is requested and the return value is discarded, so the call
                    // matters only for the loading that getImage performs.
                    list[i].getImage(0);
                    // yield is static and affects the running thread, giving other threads a turn
                    // between loads.
                    Thread.currentThread().yield();
                }
            }
        };
        // A new Thread inherits daemon status from the thread that creates it, so this loader is a
        // daemon only if the caller is.
        Thread th = new Thread(r);
        th.start();
    }
//** IMAGE CLASSES





    public static class MINI_BATT_CHARGING extends HandsetGIFAnimation
    {

        public MINI_BATT_CHARGING(Handset handset)
        {
            // Four frames with the same label id as the full-size BATT_CHARGING note.
            super(RES_CLASS, handset, MINI_NOTE_BATT_CHARGING,
                  RES_BATT_CHARGING_LABEL, 4);
        }
    }


    public static class MINI_ERROR extends HandsetGIFAnimation
    {

        public MINI_ERROR(Handset handset)
        {
            // Two frames, matching the full-size ERROR note.
            super(RES_CLASS, handset, MINI_NOTE_ERROR,
                  RES_ERROR_LABEL, 2);
        }
    }


    public static class MINI_INFO extends HandsetGIFAnimation
    {

        public MINI_INFO(Handset handset)
        {
            // Two frames, matching the full-size INFO note.
            super(RES_CLASS, handset, MINI_NOTE_INFO,
                  RES_INFO_LABEL, 2);
        }
    }


    public static class MINI_WARNING extends HandsetGIFAnimation
    {

        public MINI_WARNING(Handset handset)
        {
            // Two frames, matching the full-size WARNING note.
            super(RES_CLASS, handset, MINI_NOTE_WARNING,
                  RES_WARNING_LABEL, 2);
        }
    }


    public static class MINI_OK extends HandsetGIFAnimation
    {

        public MINI_OK(Handset handset)
        {
            super(RES_CLASS, handset, MINI_NOTE_OK,
                  RES_OK_LABEL, 4);
            // Replaces DEFAULT_REPEATS of 3 set by the base constructor, so this note plays
            // through once.
            setRepeatCount(1);
        }
    }


    public static class RING extends HandsetGIFAnimation
    {
        public RING(Handset handset)
        {
            // The file is NOTE_OTA with label RES_OTA_LABEL, animated over 11 frames, the most of
            // any note here.
            super(RES_CLASS, handset, NOTE_OTA, RES_OTA_LABEL, 11);
        }
    }

    public static class ALARM extends HandsetGIFAnimation
    {

        public ALARM(Handset handset)
        {
            // Eight frames; repeat count and duration stay at their defaults.
            super(RES_CLASS, handset, NOTE_ALARM,
                  RES_ALARM_LABEL, 8);
        }
    }

    public static class BATT_CHARGING extends HandsetGIFAnimation
    {

        public BATT_CHARGING(Handset handset)
        {
            // Four frames, the same count as its mini counterpart.
            super(RES_CLASS, handset, NOTE_BATT_CHARGING,
                  RES_BATT_CHARGING_LABEL, 4);
        }
    }

    public static class BATT_EMPTY extends HandsetGIFAnimation
    {

        public BATT_EMPTY(Handset handset)
        {
            // Five frames under RES_BATT_EMPTY_LABEL.
            super(RES_CLASS, handset, NOTE_BATT_EMPTY,
                  RES_BATT_EMPTY_LABEL, 5);
        }
    }

    public static class BATT_LOW extends HandsetGIFAnimation
    {

        public BATT_LOW(Handset handset)
        {
            // Six frames under RES_BATT_LOW_LABEL.
            super(RES_CLASS, handset, NOTE_BATT_LOW,
                  RES_BATT_LOW_LABEL, 6);
        }
    }

    public static class BATT_FULL extends HandsetGIFAnimation
    {

        public BATT_FULL(Handset handset)
        {
            // Five frames under RES_BATT_FULL_LABEL.
            super(RES_CLASS, handset, NOTE_BATT_FULL,
                  RES_BATT_FULL_LABEL, 5);
        }
    }

    public static class MESSAGE extends HandsetGIFAnimation
    {

        public MESSAGE(Handset handset)
        {
            // Three frames; MESSAGE has no mini counterpart.
            super(RES_CLASS, handset, NOTE_MESSAGE,
                  RES_MESSAGE_LABEL, 3);
        }
    }

    public static class ERROR extends HandsetGIFAnimation
    {

        public ERROR(Handset handset)
        {
            // Two frames; the label id is shared with MINI_ERROR.
            super(RES_CLASS, handset, NOTE_ERROR,
                  RES_ERROR_LABEL, 2);
        }
    }

    public static class INFO extends HandsetGIFAnimation
    {

        public INFO(Handset handset)
        {
            // Two frames; the label id is shared with MINI_INFO.
            super(RES_CLASS, handset, NOTE_INFO,
                  RES_INFO_LABEL, 2);
        }
    }

    public static class WARNING extends HandsetGIFAnimation
    {

        public WARNING(Handset handset)
        {
            // Two frames; the label id is shared with MINI_WARNING.
            super(RES_CLASS, handset, NOTE_WARNING,
                  RES_WARNING_LABEL, 2);
        }
    }

    public static class OK extends HandsetGIFAnimation
    {

        public OK(Handset handset)
        {
            super(RES_CLASS, handset, NOTE_OK,
                  RES_OK_LABEL, 4);
            // As in MINI_OK, this overrides the default of 3 repeats so the OK note plays once.
            setRepeatCount(1);
        }
    }
}
