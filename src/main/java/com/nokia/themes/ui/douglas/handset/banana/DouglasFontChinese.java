/*
 * Supplies the Chinese font choices for a four-style layout. The constructor tries once to load
 * two Nokia bitmap fonts, sizes 12 and 16, each linked to a matching parent font. Every getter
 * returns the fixed name of one of them, whether or not loading succeeded.
 */
package com.nokia.themes.ui.douglas.handset.banana;

import com.nokia.themes.ui.NokiaBitmapFont;
import com.nokia.themes.ui.douglas.DouglasFont;

import java.io.IOException;

class DouglasFontChinese extends DouglasFont {
    // Fonts
    private static final String NOKIA_CHINESE_12 = "china12c";
    /**
     * Loads the 12 size Chinese bitmap font and links it to nokia12 as its parent font; a failed
     * load throws IOException out of this constructor.
     */
    private static class Chinese12 extends NokiaBitmapFont {
        Chinese12() throws IOException {
            super(NOKIA_CHINESE_12);
            setParentFont("nokia12");
        }
    }

    private static final String NOKIA_CHINESE_16 = "china16c";
    private static class Chinese16 extends NokiaBitmapFont {
        Chinese16() throws IOException {
            super(NOKIA_CHINESE_16);
            setParentFont("nokia16");
        }
    }
    
    private NokiaBitmapFont nokiaChinese12;
    private NokiaBitmapFont nokiaChinese16;

    /**
     * Each font is loaded in its own try block, so a failure of one leaves only that field null
     * and the other still loads; the error is printed to standard output, not rethrown.
     */
    public DouglasFontChinese() {
        try {
            nokiaChinese12 = new Chinese12();
        } catch (IOException ex) {
            System.out.println("Can't load Chinese 12 fonts");
        }
        try {
            nokiaChinese16 = new Chinese16();
        } catch (IOException ex) {
            System.out.println("Can't load Chinese 16 fonts");
        }
    }

    /**
     * Headers, softkeys, status clock, find popup, settings values and audio player text use the
     * 12 font; the digital clock, lists, notes, operator name and menus use the 16 font.
     */
    public String getHeaderFont() {
        return NOKIA_CHINESE_12;
    }
    public String getSoftkeyFont() {
        return NOKIA_CHINESE_12;
    }
    public String getMidSoftkeyFont() {
        return NOKIA_CHINESE_12;
    }
    public String getSoftkeySecFont() {
        return NOKIA_CHINESE_12;
    }
    public String getDigitalClockFont() {
        return NOKIA_CHINESE_16;
    }
    public String getStatusClockFont() {
        return NOKIA_CHINESE_12;
    }
    public String getFindPopupFont() {
        return NOKIA_CHINESE_12;
    }
    public String getNameListFont() {
        return NOKIA_CHINESE_16;
    }
    public String getGeneralNoteFont() {
        return NOKIA_CHINESE_16;
    }
    public String getSoftNotificationFont() {
        return NOKIA_CHINESE_16;
    }
    public String getOperatorFont() {
        return NOKIA_CHINESE_16;
    }
    public String getMainMenuFont() {
        return NOKIA_CHINESE_16;
    }
    public String getListChoiceNormalFont() {
        return NOKIA_CHINESE_16;
    }
    public String getMenuChoiceItemFont() {
        return NOKIA_CHINESE_16;
    }
    public String getMenuSettingsChoiceValueFont() {
        return NOKIA_CHINESE_12;
    }
    public String getAudioPlayerFont() {
        return NOKIA_CHINESE_12;
    }
    public String getAudioPlayerTrackFont() {
        return NOKIA_CHINESE_12;
    }
}
