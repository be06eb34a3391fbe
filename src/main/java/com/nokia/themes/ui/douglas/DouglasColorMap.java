/*
 * Links theme palette indexes to P_COLOR_* detail-colour ids, and copies palette entries between
 * colour arrays at those indexes. The P_COLOR_* ids all lie above 255, and indexMappings pairs
 * each id with a palette index; several ids may share one index. getCopyPixel reads that table
 * from the top to translate an index. updateIndex and updateAll use the table's panel indexes to
 * copy values from a theme colour array into a caller-owned detail array, in place. The only
 * shared data is the fixed table.
 */
package com.nokia.themes.ui.douglas;

public class DouglasColorMap {
    /**
     * Ids run from 256 to 341, with no constant for 281, so none of them equals a palette index of
     * 0–255 or the 0 that getCopyPixel returns on a miss.
     */
    public static final int P_COLOR_SOFTKEY                 = 256;
    public static final int P_COLOR_MENU_FONT               = 257;
    public static final int P_COLOR_IDLE_FONT               = 258;
    public static final int P_COLOR_EDIT_BOX_BACKGROUND     = 259;
    public static final int P_COLOR_ACTIVE_IDLE_PASSIVE_FONT= 260;
    public static final int P_COLOR_ACTIVE_IDLE_ACTIVE_FONT = 261;
    public static final int P_COLOR_STATUS_AREA_FONT        = 262;
    public static final int P_COLOR_HEADER_FONT             = 263;
    public static final int P_COLOR_HEADER_UNDERLINE        = 264;
    public static final int P_COLOR_MENU_PREVIEW_BACKGROUND = 265;
    public static final int P_COLOR_MENU_PREVIEW_FONT       = 266;
    public static final int P_COLOR_TAB_MENU_BACKGROUND     = 267;
    public static final int P_COLOR_HEADER_BACKGROUND       = 268;
    public static final int P_COLOR_GRID_MENU_LABEL_COLOR   = 269;
    public static final int P_COLOR_HIGHLIGHT_LE1           = 270;
    public static final int P_COLOR_HIGHLIGHT_TE            = 271;
    public static final int P_COLOR_HIGHLIGHT_LE2           = 272;
    public static final int P_COLOR_HIGHLIGHT_LE3           = 273;
    public static final int P_COLOR_HIGHLIGHT_LE4           = 274;
    public static final int P_COLOR_HIGHLIGHT_LE5           = 275;
    public static final int P_COLOR_HIGHLIGHT_LE6           = 276;
    public static final int P_COLOR_BORDERTYPE3_4           = 277;
    public static final int P_COLOR_BORDERTYPE3_3           = 278;
    public static final int P_COLOR_HIGHLIGHT_LE7           = 279;
    /**
     * Signal and battery ids interleave with other ids and have no fixed step between them:
     * SIGNAL_BAR_1 is 280, SIGNAL_BAR_2 is 284 and SIGNAL_BAR_3 is 286.
     */
    public static final int P_COLOR_SIGNAL_BAR_1            = 280;
    public static final int P_COLOR_BATTERY_BAR_1           = 282;
    public static final int P_COLOR_HIGHLIGHT_LE8           = 283;
    public static final int P_COLOR_SIGNAL_BAR_2            = 284;
    public static final int P_COLOR_BATTERY_BAR_2           = 285;
    public static final int P_COLOR_SIGNAL_BAR_3            = 286;
    public static final int P_COLOR_BATTERY_BAR_3           = 287;
    public static final int P_COLOR_SIGNAL_BAR_4            = 288;
    public static final int P_COLOR_BATTERY_BAR_4           = 289;
    public static final int P_COLOR_VOICEVOLUME_FILL        = 290;
    public static final int P_COLOR_SIGNAL_BAR_5            = 291;
    public static final int P_COLOR_BATTERY_BAR_5           = 292;
    public static final int P_COLOR_SIGNAL_BAR_6            = 293;
    public static final int P_COLOR_BATTERY_BAR_6           = 294;
    public static final int P_COLOR_HIGHLIGHT_RE1           = 295;
    public static final int P_COLOR_SIGNAL_BAR_7            = 296;
    public static final int P_COLOR_BATTERY_BAR_7           = 297;
    public static final int P_COLOR_HIGHLIGHT_RE2           = 298;
    public static final int P_COLOR_HIGHLIGHT_LE9           = 299;
    public static final int P_COLOR_HIGHLIGHT_RE3           = 300;
    public static final int P_COLOR_HIGHLIGHT_BE            = 301;
    public static final int P_COLOR_BORDERTYPE4_1           = 302;
    public static final int P_COLOR_SIGNALBAR               = 303;
    public static final int P_COLOR_BATTERYBAR              = 304;
    public static final int P_COLOR_SK_BACKGROUND           = 305;
    public static final int P_COLOR_SCROLLBAR_1             = 306;
    public static final int P_COLOR_BT1_FILL                = 307;
    public static final int P_COLOR_BORDERTYPE4_2           = 308;
    public static final int P_COLOR_BTN_DIM_1               = 309;
    public static final int P_COLOR_BT8_FILL                = 310;
    public static final int P_COLOR_BTN_1                   = 311;
    public static final int P_COLOR_BACKGROUND1             = 312;
    public static final int P_COLOR_BORDERTYPE3_2           = 313;
    public static final int P_COLOR_BORDERTYPE2_2           = 314;
    public static final int P_COLOR_BORDERTYPE1_2           = 315;
    public static final int P_COLOR_STOPWATCH               = 316;
    public static final int P_COLOR_WEEKVIEW_BG             = 317;
    public static final int P_COLOR_CALENDAR_WEEKDAYS       = 318;
    public static final int P_COLOR_JAVA_TICKER             = 319;
    public static final int P_COLOR_BORDERTYPE6             = 320;
    public static final int P_COLOR_BORDERTYPE7             = 321;
    public static final int P_COLOR_BORDERTYPE1_1           = 322;
    public static final int P_COLOR_SCROLLBAR_3             = 323;
    public static final int P_COLOR_BORDERTYPE3_1           = 324;
    public static final int P_COLOR_HEADERLINE              = 325;
    public static final int P_COLOR_SCROLLBAR_4             = 326;
    public static final int P_COLOR_BORDERTYPE2_1           = 327;
    public static final int P_COLOR_CDR_WV_NOTE             = 328;
    public static final int P_COLOR_HIGHLIGHT               = 329;
    public static final int P_COLOR_SOUNDLEVEL              = 330;
    public static final int P_COLOR_GAUGEBAR                = 331;
    public static final int P_COLOR_MEMORY_STATUS           = 332;
    public static final int P_COLOR_SCROLLBAR_2             = 333;
    public static final int P_COLOR_PROGRESSBAR             = 334;
    public static final int P_COLOR_PROGRESSBAR_3           = 335;
    public static final int P_COLOR_ACTIVE_IDLE_CONTENT_BACKGROUND = 336;
    public static final int P_COLOR_SHORTCUT_BAR_POPUP_BACKGROUND = 337;
    public static final int P_COLOR_SHORTCUT_BAR_POPUP_FONT = 338;
    public static final int P_COLOR_MENU_TEXT_HIGHLIGHT     = 339;
    public static final int P_COLOR_GRID_TEXT_HIGHLIGHT     = 340;
    public static final int P_COLOR_REORDER_TEXT_HIGHLIGHT  = 341;


    /**
     * One table row pairing a palette index (panelColor) with a detail-colour id (schemeColor);
     * both fields are package-private and not final.
     */
    public static class ColorMapping {

        int panelColor;
        int schemeColor;

        public ColorMapping(int p,int c){
            panelColor=p;
            schemeColor=c;
        }
    }


  /*
   * Theme colour index (panelColor) paired with the P_COLOR_* index
   * (schemeColor) that is returned for it by getCopyPixel.
   */

    private static final ColorMapping indexMappings[] = {
            new ColorMapping(233, P_COLOR_SIGNAL_BAR_1),
            new ColorMapping(233, P_COLOR_BATTERY_BAR_1),
            new ColorMapping(234, P_COLOR_SIGNAL_BAR_2),
            new ColorMapping(234, P_COLOR_BATTERY_BAR_2),
            new ColorMapping(235, P_COLOR_SIGNAL_BAR_3),
            new ColorMapping(235, P_COLOR_BATTERY_BAR_3),
            new ColorMapping(236, P_COLOR_SIGNAL_BAR_4),
            new ColorMapping(236, P_COLOR_BATTERY_BAR_4),
            new ColorMapping(237, P_COLOR_SIGNAL_BAR_5),
            new ColorMapping(237, P_COLOR_BATTERY_BAR_5),
            new ColorMapping(238, P_COLOR_SIGNAL_BAR_6),
            new ColorMapping(238, P_COLOR_BATTERY_BAR_6),
            new ColorMapping(239, P_COLOR_SIGNAL_BAR_7),
            new ColorMapping(239, P_COLOR_BATTERY_BAR_7),
            new ColorMapping(227, P_COLOR_BACKGROUND1),
            new ColorMapping(228, P_COLOR_BORDERTYPE3_2),
            new ColorMapping(228, P_COLOR_BORDERTYPE2_2),
            new ColorMapping(228, P_COLOR_BORDERTYPE1_2),
            new ColorMapping(228, P_COLOR_STOPWATCH),
            new ColorMapping(228, P_COLOR_WEEKVIEW_BG),
            new ColorMapping(228, P_COLOR_CALENDAR_WEEKDAYS),
            new ColorMapping(228, P_COLOR_JAVA_TICKER),
            new ColorMapping(228, P_COLOR_BORDERTYPE6),
            new ColorMapping(228, P_COLOR_BORDERTYPE7),
            new ColorMapping(230, P_COLOR_BORDERTYPE1_1),
            new ColorMapping(231, P_COLOR_SCROLLBAR_3),
            new ColorMapping(231, P_COLOR_BORDERTYPE3_1),
            new ColorMapping(231, P_COLOR_HEADERLINE),
            new ColorMapping(239, P_COLOR_SCROLLBAR_4),
            new ColorMapping(242, P_COLOR_BORDERTYPE2_1),
            new ColorMapping(242, P_COLOR_CDR_WV_NOTE),
            new ColorMapping(244, P_COLOR_HIGHLIGHT),
            new ColorMapping(244, P_COLOR_SOUNDLEVEL),
            new ColorMapping(244, P_COLOR_GAUGEBAR),
            new ColorMapping(244, P_COLOR_MEMORY_STATUS),
            new ColorMapping(244, P_COLOR_SCROLLBAR_2),
            new ColorMapping(244, P_COLOR_PROGRESSBAR),
            new ColorMapping(244, P_COLOR_PROGRESSBAR_3),
            
    };
    
    
    /**
     * Scans the 38 rows in order and returns the schemeColor of the first row whose panel index
     * equals detailPixel, so later rows with a repeated index are never returned: 233 gives
     * P_COLOR_SIGNAL_BAR_1 (280), 239 gives P_COLOR_SIGNAL_BAR_7 (296), and 227 gives 312.
     */
    public static int getCopyPixel(int detailPixel) {
        for (int i = 0; i < indexMappings.length; i++) {
            int pColor = indexMappings[i].panelColor;

            if (detailPixel == pColor) {
                return indexMappings[i].schemeColor;
            }
        }

        // An index without a row, such as 100 or 229, falls through to 0.
        return 0;  // Color copy not available. So return WHITE as default. 
    }


    /**
     * When themeColor is one of the table's panel indexes, copies themeColorMap[themeColor] into
     * detailColorMap at the same index, once per matching row, with the same value each time. Both
     * arrays must reach index themeColor or an ArrayIndexOutOfBoundsException is thrown.
     * detailColorMap is changed in place and nothing is returned.
     */
    public static void updateIndex(final int themeColor, final int[] themeColorMap,
            int[] detailColorMap) {
        for (int i = 0; i < indexMappings.length; i++) {
            int pcolor = indexMappings[i].panelColor;

            // pcolor equals themeColor inside this branch, so source and destination share one
            // index: 244 copies themeColorMap[244] to detailColorMap[244].
            if (themeColor == indexMappings[i].panelColor) {
                detailColorMap[pcolor] = themeColorMap[themeColor];
            }

            // This compares the row position i, not a colour, with themeColor. For themeColor 5
            // the loop stops after row 6. The table has 38 rows, so any themeColor of 37 or more
            // scans every row; this includes every listed panel index (227 to 244).
            if (i > themeColor) {
                return;
            }
        }
    }


    /**
     * For each row, copies the entry at its panel index from themeColorMap to the same index in
     * detailColorMap. Indexes 227, 228, 230, 231, 233–239, 242 and 244 are refreshed and all
     * others are left untouched; rows that share an index copy it again. Both arrays need at least
     * 245 entries. This method is not static, so it needs an instance.
     */
    public void updateAll(final int[] themeColorMap, int[] detailColorMap) {
        for (int i = 0; i < indexMappings.length; i++) {
            int pcolor = indexMappings[i].panelColor;
            detailColorMap[pcolor] = themeColorMap[pcolor];
        }
    }
}
