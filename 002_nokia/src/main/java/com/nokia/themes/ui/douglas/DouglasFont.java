/*
 * Gives each text role in the interface a font name as a string constant, and declares fifteen
 * abstract getters through which theme code asks for the font of one role. DouglasFour implements
 * every getter by returning one fixed constant from this class. A device that needs other fonts
 * can subclass DouglasFont and return different strings. Many roles share the same string, yet
 * each has its own constant, so editing one constant changes only that role.
 */
package com.nokia.themes.ui.douglas;

public abstract class DouglasFont
{

    /**
     * These are compile-time constants, so other classes that use them directly get the value
     * copied in when they are compiled and must be recompiled after a change here.
     */
    public static final String FONT_HEADER = "nokia12l";
    public static final String FONT_SOFTKEY = "nokia12l";
    public static final String FONT_MID_SOFTKEY = "nokia12";
    public static final String FONT_SOFTKEY_SEC = "nokia12cl";
    /**
     * Differs from FONT_FIND_POP_UP below ("nokia16" against "nokia12l"); DouglasFour's
     * getFindPopupFont returns FONT_FIND_POP_UP, not this one.
     */
    public static final String FONT_FIND_POP_UP_2 = "nokia16";

    public static final String FONT_ALPHANUMERIC_QUERY_VALUE = "nokia16";
    public static final String FONT_AUDIO_PLAYER = "nokia16";
    public static final String FONT_AUDIO_PLAYER_COUNTER = "nokia16";
    public static final String FONT_AUDIO_PLAYER_TRACK = "nokia12l";
    public static final String FONT_SOFT_INDICATOR = "nokia12l";
    public static final String FONT_INDEX_NUMBER = "nokia12l";
    public static final String FONT_OTA_TONE = "nokia16";
    public static final String FONT_MEMORY_STATUS = "nokia16";
    public static final String FONT_PROMPT_TEXT = "nokia16";
    public static final String FONT_CODE_QUERY_VALUE = "nokia16";
    public static final String FONT_PROMPT_TEXT_2 = "nokia16";
    public static final String FONT_BROWSER_NORMAL = "nokia16";
    /**
     * The browser, text-writing and message-reading roles each have a normal and a small constant;
     * the small ones use "plain09" or "bold09" instead of a nokia string.
     */
    public static final String FONT_BROWSER_SMALL = "plain09";
    public static final String FONT_TEXT_WRITING_NORMAL = "nokia16";
    public static final String FONT_TEXT_WRITING_SMALL = "bold09";
    public static final String FONT_FIND_POP_UP = "nokia12l";
    public static final String FONT_NUMBER_ENTRY = "nokia23b";
    public static final String FONT_NAME_LIST = "nokia16";
    public static final String FONT_NAME_LIST_LARGE = "nokia23b";
    public static final String FONT_MESSAGE_READING_NORMAL = "nokia16";
    public static final String FONT_MESSAGE_READING_SMALL = "plain09";
    public static final String FONT_CALENDAR_PRI = "nokia12l";
    public static final String FONT_CALENDAR_SEC = "nokia12";
    public static final String FONT_CALENDAR_WEEKDAYS = "nokia12l";
    public static final String FONT_DAY_VIEW = "nokia12l";
    public static final String FONT_DAY_VIEW_TIME = "nokia16";
    public static final String FONT_NOTE_VIEW = "nokia16";
    public static final String FONT_NOTE_VIEW_TIME = "nokia16";
    public static final String FONT_TODO_DUE_TEXT = "nokia12l";
    public static final String FONT_TODO_DUE_TIME = "nokia16";
    public static final String FONT_GENERAL_NOTE_VALUE = "nokia16";
    public static final String FONT_1R_DETAILS_VIEW = "nokia16";
    public static final String FONT_EXT_DETAILS_VIEW = "nokia16";
    public static final String FONT_FULL_WINDOW_DETAILS_VIEW = "nokia23b";
    public static final String FONT_JAVA_TICKER = "nokia12l";
    public static final String FONT_SOFT_NOTIFICATION = "nokia16";
    public static final String FONT_JAVA_ITEMLABEL = "nokia16";
    public static final String FONT_FM_RADIO = "nokia16";
    public static final String FONT_CALL_NAME = "nokia16";
    public static final String FONT_CALL_NUMBER = "nokia16";
    /**
     * These two are the only digi strings in the class; DouglasFour maps getDigitalClockFont to
     * the first and getStatusClockFont to the second.
     */
    public static final String FONT_CLOCK_DIGITAL = "digi24";
    public static final String FONT_CLOCK_STATUS = "digi10";
    public static final String FONT_INCOMING_CALL = "nokia16";
    public static final String FONT_CALL_NUMBER_2 = "nokia16";
    public static final String FONT_CONF_QUERY = "nokia16";
    public static final String FONT_WAIT_NOTE = "nokia16";
    public static final String FONT_WAIT_NOTE_VALUE = "nokia16";
    public static final String FONT_CONF_QUERY_VALUE = "nokia16";
    public static final String FONT_CALL_TERMINATION_NOTE = "nokia16";
    public static final String FONT_EMERGENCY_CALL_SETUP = "nokia16";
    public static final String FONT_CALL_SOFT_INDICATOR = "nokia16";
    public static final String FONT_GENERAL_NOTE = "nokia16";
    public static final String FONT_TEXTUAL_OPERATOR = "nokia16";
    public static final String FONT_LIST_1R_CHOICE_NORMAL = "nokia16";
    public static final String FONT_MENU_CHOICE_ITEM = "nokia16";
    public static final String FONT_MENU_SETTINGS_CHOICE_VALUE = "nokia12l";
    public static final String FONT_JAVA_STRINGITEM = "nokia16";
    public static final String FONT_JAVA_GAUGE = "nokia16";
    public static final String FONT_MENU_ST_MEMORY_COUNTER = "nokia12";
    public static final String FONT_STOPWATCH_CUMULATIVE = "nokia16";
    public static final String FONT_STOPWATCH_DIVIDED = "nokia12l";
    public static final String FONT_MENU_HELP_TEXT = "nokia12l";
    /**
     * No getter returns FONT_DEFAULT, so code that wants it must read the constant directly.
     */
    public static final String FONT_DEFAULT = "plain09";
    public static final String FONT_MENU_MAINMENU = "nokia23b";
    public static final String FONT_NAME_AND_NUMBER_NAME = "nokia23b";
    public static final String FONT_NAME_AND_NUMBER_NUMBER = "nokia16";
    public static final String FONT_DATA_ENTRY = "nokia16";
    public static final String FONT_FOCUSABLE_ITEM = "nokia16";
    /**
     * The MMBROWSER group gives large, medium and small sizes a bold variant each, and small also
     * an italic one.
     */
    public static final String FONT_MMBROWSER_LARGE = "nokia16";
    public static final String FONT_MMBROWSER_LARGE_BOLD = "nokia16b";
    public static final String FONT_MMBROWSER_MEDIUM = "nokia12l";
    public static final String FONT_MMBROWSER_MEDIUM_BOLD = "nokia12";
    public static final String FONT_MMBROWSER_SMALL = "plain09";
    public static final String FONT_MMBROWSER_SMALL_BOLD = "bold09";
    public static final String FONT_MMBROWSER_SMALL_ITALIC = "plainit09";
    public static final String FONT_1R_DETAILS_VIEW_LARGE = "nokia23b";
    

    /**
     * A subclass must implement all fifteen getters; each returns a font name string for one role,
     * not a font object.
     */
    public abstract String getHeaderFont();

    public abstract String getSoftkeyFont();

    public abstract String getMidSoftkeyFont();

    public abstract String getSoftkeySecFont();

    public abstract String getDigitalClockFont();

    public abstract String getStatusClockFont();

    public abstract String getFindPopupFont();

    public abstract String getNameListFont();

    public abstract String getGeneralNoteFont();

    public abstract String getSoftNotificationFont();

    public abstract String getOperatorFont();

    //Main Menu: Use fontsize 23 Bold everywhere
    public abstract String getMainMenuFont();

    //List Elements, Edit Screens: Use fontsize 16 everywhere
    public abstract String getListChoiceNormalFont();

    //List Elements, Edit Screens: Use fontsize 16 everywhere
    public abstract String getMenuChoiceItemFont();

    /**
     * DouglasFour answers this role with FONT_MENU_SETTINGS_CHOICE_VALUE.
     */
    public abstract String getMenuSettingsChoiceValueFont();


    /**
     * Keeps no fields, so one instance can serve any number of callers, and each getter returns
     * the same constant on every call.
     */
    public static class DouglasFour extends DouglasFont
    {


        public String getHeaderFont()
        {
            return FONT_HEADER;
        }

        public String getSoftkeyFont()
        {
            return FONT_SOFTKEY;
        }

        public String getMidSoftkeyFont()
        {
            return FONT_MID_SOFTKEY;
        }

        public String getSoftkeySecFont()
        {
            return FONT_SOFTKEY_SEC;
        }

        public String getDigitalClockFont()
        {
            // The digital clock and the status clock come from two separate constants, so either
            // can change without the other.
            return FONT_CLOCK_DIGITAL;
        }

        public String getStatusClockFont()
        {
            return FONT_CLOCK_STATUS;
        }

        public String getFindPopupFont()
        {
            return FONT_FIND_POP_UP;
        }

        public String getNameListFont()
        {
            // The name list uses FONT_NAME_LIST; FONT_NAME_LIST_LARGE has no getter here.
            return FONT_NAME_LIST;
        }

        public String getGeneralNoteFont()
        {
            return FONT_GENERAL_NOTE;
        }

        public String getSoftNotificationFont()
        {
            return FONT_SOFT_NOTIFICATION;
        }

        public String getOperatorFont()
        {
            return FONT_TEXTUAL_OPERATOR;
        }

        //Main Menu: Use fontsize 23 Bold everywhere
        public String getMainMenuFont()
        {
            return FONT_MENU_MAINMENU;
        }

        public String getListChoiceNormalFont()
        {
            // List choices and menu choice items both resolve to "nokia16" through separate
            // constants, so either can be changed alone.
            return FONT_LIST_1R_CHOICE_NORMAL;
        }

        public String getMenuChoiceItemFont()
        {
            return FONT_MENU_CHOICE_ITEM;
        }

        public String getMenuSettingsChoiceValueFont()
        {
            return FONT_MENU_SETTINGS_CHOICE_VALUE;
        }
        
    }
}
