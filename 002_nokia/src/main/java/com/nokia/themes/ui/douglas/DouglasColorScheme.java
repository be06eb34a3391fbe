/*
 * Builds 256-entry ARGB palettes, each made of 226 fixed colours shared by every scheme, 23
 * colours supplied per scheme, and 7 more fixed colours; the last of these is stored without alpha
 * and serves as the transparent slot. The int constants are palette indices, not colours: callers
 * pass them to getRGB or receive them from getTransparentPixel, getHighlightPixel and
 * getBackgroundFillPixel, so they only make sense against this layout. Schemes are created once as
 * static instances and grouped into sets of eight in the nested classes. No member writes the
 * palette after construction. The two subclasses change only which index they report as highlight
 * or background fill, and display names are fetched from Resources on each getName call.
 */
package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.NokiaColorScheme;
import com.nokia.themes.util.Resources;

/**
 *  Douglas project's color scheme.
 */
public class DouglasColorScheme implements NokiaColorScheme {

    /**
     * Each constant is an index into the palette the constructor builds, not an ARGB value.
     * Indices 0 to 225 fall in the shared fixed block, so 0 here resolves to STATIC_COLORS[0] with
     * full alpha in every scheme.
     */
    public static final int COLOUR_WHITE = 0;
    public static final int COLOUR_EDIT_BOX = 0;
    public static final int COLOUR_BORDERTYPE3_BACKROUND = 0;
    public static final int COLOUR_PROGRESSBAR_2 = 0;
    /**
     * Several names share one index; for example 43 serves the border shadow, header line shadow
     * and scrollbar shadow. Changing one constant moves only that name, while the palette entry
     * itself stays shared.
     */
    public static final int COLOUR_BORDERTYPE1_SHADOW_2 = 43;
    public static final int COLOUR_HEADERLINE_SHADOW = 43;
    public static final int COLOUR_SCROLLBAR_SHADOW = 43;
    public static final int COLOUR_BORDERTYPE1_SHADOW_1 = 86;
    public static final int COLOUR_BOWSER_LINK_VISITED = 140;
    public static final int COLOUR_BROWSER_LINK = 211;
    public static final int COLOUR_BLACK = 215;
    public static final int COLOUR_PROGRESSBAR_1 = 215;
    public static final int COLOUR_FONT_GRAY = 216;
    public static final int COLOUR_FONT_UNAVAILABLE = 217;
    public static final int COLOUR_HIGHLIGHT_UNAVAILABLE = 217;
    public static final int COLOUR_SCROLLBAR_2 = 217;
    public static final int COLOUR_SCROLLBAR_3 = 218;
    public static final int COLOUR_SCROLLBAR_5 = 218;
    public static final int COLOUR_DISABLED_TEXT = 220;
    public static final int COLOUR_SCHEME_SCROLLBAR_4 = 220;
    public static final int COLOUR_BORDERTYPE2_SHADOW_1 = 221;
    /**
     * 255 is the one slot the constructor fills without OR-ing in 0xFF000000, so getRGB(255) has a
     * zero alpha byte; getTransparentPixel returns this index.
     */
    public static final int COLOUR_TRANSPARENT_MASK = 255;
    public static final int COLOUR_BORDERTYPE1_SHADOW_6 = 217;
    public static final int COLOUR_BORDERTYPE1_SHADOW_3 = 219;
    /**
     * Despite the SCHEME prefix, index 0 lies in the fixed block, so this entry is the same in
     * every scheme.
     */
    public static final int COLOUR_SCHEME_SCROLLBAR_1 = 0;
    /**
     * From 226 on, index n maps to theScheme[n - 226] of the constructing call; for example 227
     * reads theScheme[1], so these entries differ per scheme.
     */
    public static final int COLOUR_SCHEME_BACKGROUND1 = 227;
    public static final int COLOUR_SCHEME_BORDERTYPE1_2 = 228;
    public static final int COLOUR_SCHEME_CALENDAR_WEEKDAYS = 228;
    public static final int COLOUR_SCHEME_STOPWATCH = 228;
    public static final int COLOUR_SCHEME_JAVA_TICKER = 228;
    public static final int COLOUR_SCHEME_BORDERTYPE1_1 = 230;
    public static final int COLOUR_SCHEME_HEADERLINE = 231;
    public static final int COLOUR_SCHEME_HEADERLINE1 = 230;
    public static final int COLOUR_SCHEME_HEADERLINE2 = 227;
    public static final int COLOUR_SCHEME_SCROLLBAR_3 = 231;
    /**
     * Signal and battery bars share indices 233 to 239, which resolve to theScheme[7] through
     * theScheme[13].
     */
    public static final int COLOUR_SCHEME_SIGNAL_BAR_1 = 233;
    public static final int COLOUR_SCHEME_BATTERY_BAR_1 = 233;
    public static final int COLOUR_SCHEME_SIGNAL_BAR_2 = 234;
    public static final int COLOUR_SCHEME_BATTERY_BAR_2 = 234;
    public static final int COLOUR_SCHEME_SIGNAL_BAR_3 = 235;
    public static final int COLOUR_SCHEME_BATTERY_BAR_3 = 235;
    public static final int COLOUR_SCHEME_SIGNAL_BAR_4 = 236;
    public static final int COLOUR_SCHEME_BATTERY_BAR_4 = 236;
    public static final int COLOUR_SCHEME_SIGNAL_BAR_5 = 237;
    public static final int COLOUR_SCHEME_BATTERY_BAR_5 = 237;
    public static final int COLOUR_SCHEME_SIGNAL_BAR_6 = 238;
    public static final int COLOUR_SCHEME_BATTERY_BAR_6 = 238;
    public static final int COLOUR_SCHEME_SIGNAL_BAR_7 = 239;
    public static final int COLOUR_SCHEME_BATTERY_BAR_7 = 239;
    public static final int COLOUR_SCHEME_BORDERTYPE2_1 = 242;
    /**
     * 244 resolves to theScheme[18]; the base getHighlightPixel returns it, and Expression2004 and
     * Fashion2004 override it with other indices.
     */
    public static final int COLOUR_SCHEME_HIGHLIGHT = 244;
    public static final int COLOUR_SCHEME_SCROLLBAR_2 = 244;
    public static final int COLOUR_SCHEME_MEMORY_STATUS = 244;
    public static final int COLOUR_SCHEME_GAUGEBAR = 244;
    public static final int COLOUR_SCHEME_PROGRESSBAR = 244;
    public static final int COLOUR_SCHEME_SOUNDLEVEL = 244;

    // constant section
    private static final int[] STATIC_COLORS = {16777215, 16777164, 16777113, 16777062, 16777011, 16776960, 16764159,
            16764108, 16764057, 16764006, 16763955, 16763904, 16751103, 16751052, 16751001, 16750950, 16750899,
            16750848, 16738047, 16737996, 16737945, 16737894, 16737843, 16737792, 16724991, 16724940, 16724889,
            16724838, 16724787, 16724736, 16711935, 16711884, 16711833, 16711782, 16711731, 16711680, 13434879,
            13434828, 13434777, 13434726, 13434675, 13434624, 13421823, 13421772, 13421721, 13421670, 13421619,
            13421568, 13408767, 13408716, 13408665, 13408614, 13408563, 13408512, 13395711, 13395660, 13395609,
            13395558, 13395507, 13395456, 13382655, 13382604, 13382553, 13382502, 13382451, 13382400, 13369599,
            13369548, 13369497, 13369446, 13369395, 13369344, 10092543, 10092492, 10092441, 10092390, 10092339,
            10092288, 10079487, 10079436, 10079385, 10079334, 10079283, 10079232, 10066431, 10066380, 10066329,
            10066278, 10066227, 10066176, 10053375, 10053324, 10053273, 10053222, 10053171, 10053120, 10040319,
            10040268, 10040217, 10040166, 10040115, 10040064, 10027263, 10027212, 10027161, 10027110, 10027059,
            10027008, 6750207, 6750156, 6750105, 6750054, 6750005, 6749952, 6737151, 6737100, 6737049, 6736998, 6736947,
            6736896, 6724095, 6724044, 6723993, 6723942, 6723891, 6723840, 6711039, 6710988, 6710937, 6710886, 6710835,
            6710784, 6697983, 6697932, 6697881, 6697830, 6697779, 6697728, 6684927, 6684876, 6684825, 6684774, 6684723,
            6684672, 3407871, 3407820, 3407769, 3407718, 3407667, 3407616, 3394815, 3394764, 3394713, 3394662, 3394611,
            3394560, 3381759, 3381708, 3381657, 3381606, 3381555, 3381504, 3368703, 3368652, 3368601, 3368550, 3368499,
            3368448, 3355647, 3355596, 3355545, 3355494, 3355443, 3355392, 3342591, 3342540, 3342489, 3342438, 3342387,
            3342336, 65535, 65484, 65433, 65382, 65331, 65280, 52479, 52428, 52377, 52326, 52275, 52224, 39423, 39372,
            39321, 39270, 39219, 39168, 26367, 26316, 26265, 26214, 26163, 26112, 13311, 13260, 13209, 13158, 13107,
            13056, 255, 204, 153, 102, 51, 0, 15658734, 14540253, 12303291, 11184810, 8947848, 7829367, 5592405,
            4473924, 2236962, 1118481};
    /**
     * Its first six entries fill palette indices 249 to 254, and the seventh goes to index 255
     * with no alpha added, so it must hold at least seven entries or construction fails.
     */
    private static final int[] OTHER_STATIC_COLORS = {16772608, 14483456, 30719, 60928, 39219, 13260, 14483677};
    
    // Douglas colour schemes
    // blue
    public static final DouglasColorScheme TH_BLUE = new DouglasColorScheme("blue", // unique id
            DouglasColorScheme.RES_NAME_BLUE, // ResID for name
            new int[]{15658751, 14544639, 12312063, 10075135, 8956654, 7838173, 6719692, 5601211, 4482747, 3364283,
            3359931, 2241433, 1122969, 4488, 119, 68, 5618687, 0, 221, 0, 0, 0, 0});
    /**
     * Like TH_BLUE, each TH_ scheme passes 23 ints, one for each of indices 226 to 248; fewer
     * makes the constructor throw ArrayIndexOutOfBoundsException, and extras are ignored. These
     * fields must stay below STATIC_COLORS and OTHER_STATIC_COLORS, because static initializers
     * run in textual order and the constructor would otherwise read null arrays.
     */
    public static final DouglasColorScheme TH_BLACK = new DouglasColorScheme("black", DouglasColorScheme.RES_NAME_BLACK,
            new int[]{15658751, 14544639, 13426158, 12307677, 11189196, 10070715, 8952234, 7833753, 6715272, 5596791,
            4478310, 3359829, 2241348, 1122867, 1118481, 0, 8952268, 0, 6710920, 0, 0, 0, 0});
    public static final DouglasColorScheme TH_RED = new DouglasColorScheme("red", DouglasColorScheme.RES_NAME_RED,
            new int[]{16751018, 16742280, 16733542, 16724821, 16720452, 16716083, 15601954, 14487842, 13369378,
            12255266, 11141154, 10027025, 8912913, 7798801, 5570577, 4456465, 14500932, 0, 15597568, 0, 0, 0, 0});
    public static final DouglasColorScheme TH_ORANGE = new DouglasColorScheme("orange", DouglasColorScheme.RES_NAME_ORANGE,
            new int[]{16777096, 16777045, 16772676, 16768290, 16763938, 16759552, 16755200, 16750848, 16746496,
            16737792, 16733440, 15619328, 14500864, 13386752, 12268288, 11149824, 16763904, 0, 16737809, 0, 0, 0, 0});
    public static final DouglasColorScheme TH_GRAY = new DouglasColorScheme("gray", DouglasColorScheme.RES_NAME_GRAY,
            new int[]{16777215, 15658717, 14540236, 13421755, 12303274, 11184793, 10066312, 8947831, 7829350, 6710869,
            5592388, 4473907, 3355426, 2236945, 1118464, 0, 10066329, 0, 6710886, 0, 0, 0, 0});
    public static final DouglasColorScheme TH_GREEN = new DouglasColorScheme("green", DouglasColorScheme.RES_NAME_GREEN,
            new int[]{15663069, 14548940, 13434794, 12320665, 11206536, 10088055, 8969574, 7851093, 5618500, 4500019,
            3381538, 2263057, 1144576, 26112, 21760, 17408, 5635925, 0, 39219, 0, 0, 0, 0});
    public static final DouglasColorScheme TH_BROWN = new DouglasColorScheme("brown", DouglasColorScheme.RES_NAME_BROWN,
            new int[]{16763955, 16759603, 16755251, 15636787, 14518323, 13399859, 12281395, 11162914, 10044433, 8925952,
            7807488, 6689024, 5574912, 4460800, 3346688, 2232576, 15623714, 0, 8925952, 0, 0, 0, 0});
    public static final DouglasColorScheme TH_PINK = new DouglasColorScheme("pink", DouglasColorScheme.RES_NAME_PINK,
            new int[]{16764142, 16759790, 16751052, 16746700, 16737979, 16733627, 16729275, 16724923, 16720571,
            16711850, 16711833, 15597687, 14483558, 13369429, 13369395, 11141154, 16729224, 0, 15597687, 0, 0, 0, 0});

    /**
     * Returns an index, not a colour; callers resolve it through getRGB to an entry whose alpha
     * byte is zero.
     */
    public int getTransparentPixel() {
        return COLOUR_TRANSPARENT_MASK;
    }

    public int getHighlightPixel() {
        return COLOUR_SCHEME_HIGHLIGHT;
    }

    /**
     * Index 0 falls in the fixed block, so the TH_, Classic2004 and Fashion2004 schemes all report
     * the same fill entry; only Expression2004 overrides this.
     */
    public int getBackgroundFillPixel() {
        return 0;
    }

    // ======= storage for colour scheme instance =====

    private int[] colors;
    /**
     * Key given at construction; the sets reuse the same keys, so "blue" names TH_BLUE as well as
     * Classic2004.BLUE, and the id alone does not tell the sets apart.
     */
    private String id;
    /**
     * One of the RES_NAME_ values, passed to Resources as the lookup key on each getName call.
     */
    private int nameID;

    // ======= resources for this theme ===========

    private static final int RES_NAME_BLUE = 0;
    /**
     * The values 0 to 7 match the position of each colour in every PALETTE_SET array, so
     * PALETTE_SET[k] carries name id k.
     */
    private static final int RES_NAME_BLACK = 1;
    private static final int RES_NAME_RED = 2;
    private static final int RES_NAME_ORANGE = 3;
    private static final int RES_NAME_GRAY = 4;
    private static final int RES_NAME_GREEN = 5;
    private static final int RES_NAME_BROWN = 6;
    private static final int RES_NAME_PINK = 7;
    /**
     * Caches the Class used as the resource lookup key; it is filled while RES_CLASS is
     * initialized.
     */
    static Class resourceClass;
    /**
     * Resolved once during class initialization by name through classForName. The static instances
     * above are created before this line runs, which does not matter because RES_CLASS is read
     * only in getName.
     */
    private static final Class RES_CLASS = (Class) ((resourceClass == null)
            ? (resourceClass = classForName("com.nokia.themes.ui.douglas.DouglasColorScheme"))
            : resourceClass);

    public String getID() {
        return id;
    }

    /**
     * Does not cache the string; each call asks Resources again with RES_CLASS and nameID.
     */
    public String getName() {
        return getResString(nameID);
    }

    private String getResString(int resId) {
        return Resources.getString(RES_CLASS, resId);
    }

    /**
     * Builds the palette in three runs that share the counter i: STATIC_COLORS fills 0 to 225,
     * theScheme fills 226 to 248, and OTHER_STATIC_COLORS fills 249 to 255. theScheme needs at
     * least 249 minus STATIC_COLORS.length entries, which is 23 with the current table, and only
     * its values are copied into the palette.
     */
    public DouglasColorScheme(String idString, int theName, int[] theScheme) {
        id = idString;
        nameID = theName;
        // Declared outside the loops so each run resumes where the previous one stopped; if a
        // later loop reset i, the runs would overwrite each other.
        int i;
        // The size is fixed at 256 whatever theScheme holds, and the last loop bound and the
        // direct write to 255 assume exactly this size.
        colors = new int[256];
        // static colours
        for (i = 0; i < STATIC_COLORS.length; i++) {
            // OR-ing in 0xFF000000 sets the alpha byte to full, so every stored entry except slot
            // 255 is opaque ARGB; the source tables supply only the low 24 bits.
            colors[i] = 0xFF000000 | STATIC_COLORS[i];
        }
        // theme setting
        for (int j = 0; i < 249; i++, j++) {
            // j restarts at 0 while i continues from 226, so index 226 reads theScheme[0] and
            // index 248 reads theScheme[22]. If STATIC_COLORS grew, fewer scheme entries would fit
            // before 249 and the index constants would point at different colours.
            colors[i] = 0xFF000000 | theScheme[j];
        }
        // other static colors
        for (int j = 0; i < 255; i++, j++) {
            // Reads OTHER_STATIC_COLORS[0] to [5] into indices 249 to 254; index 255 is written
            // after the loop without the alpha OR.
            colors[i] = 0xFF000000 | OTHER_STATIC_COLORS[j];
        }
        // transparency constant, kept without alpha
        colors[255] = OTHER_STATIC_COLORS[6];
    }

    /**
     * No bounds check is made, so any index outside 0 to 255 throws
     * ArrayIndexOutOfBoundsException; every index constant and pixel getter here stays within that
     * range.
     */
    public int getRGB(int index) {
        return colors[index];
    }

    /**
     * Always 256, since the constructor allocates a fixed-size array for every scheme.
     */
    public int getCount() {
        return colors.length;
    }

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so the
     * method can be called from a static field initializer, which cannot throw checked exceptions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // ================= color schemes from different themes ===============
    public static class Classic2004 {

        // blue
        public static final DouglasColorScheme BLUE = new DouglasColorScheme("blue", RES_NAME_BLUE,
                new int[]{15658751, 14544639, 13426158, 12307677, 11189196, 10070715, 8952234, 7833753, 6715272,
                5596791, 4478310, 11184827, 8947865, 6715272, 5592422, 4473941, 5618687, 7820765, 7838156, 11184640,
                6736947, 16777215, 16777215});
        // black
        public static final DouglasColorScheme BLACK = new DouglasColorScheme("black", RES_NAME_BLACK,
                new int[]{16772863, 15654382, 14535901, 13417420, 12298939, 11180458, 10061977, 8943496, 7825015,
                6706534, 5588053, 10066346, 7829384, 5592422, 4473941, 4469572, 5618687, 7820765, 8939144, 11184640,
                6736947, 16777215, 16777215});
        // red
        public static final DouglasColorScheme RED = new DouglasColorScheme("red", RES_NAME_RED,
                new int[]{16768477, 15654365, 15649996, 14531515, 13413034, 12294553, 11176072, 10057591, 8939110,
                7820629, 6702148, 12298922, 10061960, 7824998, 6702148, 4469555, 5618687, 7820765, 12277077, 11184640,
                6736947, 16777215, 16777215});
        // orange
        public static final DouglasColorScheme ORANGE = new DouglasColorScheme("orange", RES_NAME_ORANGE,
                new int[]{16772829, 16768460, 16764091, 15645610, 14527129, 13408648, 12290167, 11171686, 10053205,
                8934724, 7816243, 11180424, 8943462, 7820612, 5588019, 4469538, 5618687, 7820765, 13399859, 11184640,
                6736947, 16777215, 16777215});
        // gray
        public static final DouglasColorScheme GRAY = new DouglasColorScheme("gray", RES_NAME_GRAY,
                new int[]{15658734, 14540253, 13421772, 12303291, 11184810, 10066329, 8947848, 7829367, 6710886,
                5592405, 4473924, 8952234, 6715272, 4473924, 3359829, 2241348, 5618687, 7820765, 8947848, 11184640,
                6736947, 16777215, 16777215});
        // green
        public static final DouglasColorScheme GREEN = new DouglasColorScheme("green", RES_NAME_GREEN,
                new int[]{15663086, 14544605, 13426124, 12307643, 11189162, 10070681, 8952200, 7833719, 6715238,
                5596757, 4478276, 8956586, 7838088, 6715255, 4482645, 2245683, 5618687, 7820765, 8956569, 11184640,
                6736947, 16777215, 16777215});
        // brown
        public static final DouglasColorScheme BROWN = new DouglasColorScheme("brown", RES_NAME_BROWN,
                new int[]{16772829, 15654348, 14535867, 13417386, 12298905, 11180424, 10061943, 8943462, 7824981,
                6706500, 5588019, 10066312, 8947814, 7829333, 6710869, 5592388, 5618687, 7820765, 10061926, 11184640,
                6736947, 16777215, 16777215});
        // pink
        public static final DouglasColorScheme PINK = new DouglasColorScheme("pink", RES_NAME_PINK,
                new int[]{16772846, 16768494, 16764125, 15645644, 14527163, 13408682, 12290201, 11171720, 10053239,
                8934758, 7816277, 12298939, 11180458, 8943496, 6706534, 5588053, 5618687, 7820765, 13391223, 11184640,
                6736947, 16777215, 16777215});

        /**
         * Classic2004 instances are plain DouglasColorScheme objects, so they keep highlight index
         * 244 and fill index 0. The array follows RES_NAME order 0 to 7, so keep that order when
         * adding or moving entries.
         */
        public static final DouglasColorScheme[] PALETTE_SET = {BLUE, BLACK, RED, ORANGE, GRAY, GREEN, BROWN, PINK};
    }

    /**
     * Instances get their palette from the inherited constructor and differ only in the highlight
     * and fill indices they report. Creating them initializes DouglasColorScheme first, so the
     * shared colour tables are already filled.
     */
    public static class Expression2004 extends DouglasColorScheme {

        // blue
        public static final DouglasColorScheme BLUE = new Expression2004("blue", RES_NAME_BLUE,
                new int[]{12450299, 5961725, 3197692, 1086397, 1184, 142184, 137858, 542637, 2142174, 4777213, 9828604,
                15137788, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
                16777215, 16777215});
        // black
        public static final DouglasColorScheme BLACK = new Expression2004("black", RES_NAME_BLACK,
                new int[]{15593215, 10005179, 6649736, 5531255, 65536, 1057331, 3294293, 4412774, 6649736, 8886698,
                11254732, 12242141, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
                16777215, 16777215, 16777215});
        // red
        public static final DouglasColorScheme RED = new Expression2004("red", RES_NAME_RED,
                new int[]{16609348, 16522011, 13964822, 10486274, 1184, 985695, 4393577, 6816814, 16722217, 16742263,
                16752543, 16763080, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
                16777215, 16777215, 16777215});
        // orange
        public static final DouglasColorScheme ORANGE = new Expression2004("orange", RES_NAME_ORANGE,
                new int[]{16639347, 16634114, 16677122, 14893313, 875520, 3885057, 7686144, 10825472, 16082434,
                16625154, 16439879, 16575911, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
                16777215, 16777215, 16777215, 16777215});
        // gray
        public static final DouglasColorScheme GRAY = new Expression2004("gray", RES_NAME_GRAY,
                new int[]{15198183, 14144724, 8036512, 5734785, 5921370, 4213837, 3825503, 5797493, 6918288, 12240068,
                14671582, 15266806, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
                16777215, 16777215, 16777215});
        // green
        public static final DouglasColorScheme GREEN = new Expression2004("green", RES_NAME_GREEN,
                new int[]{12910001, 5897506, 5556525, 2981125, 6250335, 4276545, 5269572, 3835935, 4762149, 6020143,
                9436779, 14352077, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
                16777215, 16777215, 16777215});
        // brown
        public static final DouglasColorScheme BROWN = new Expression2004("brown", RES_NAME_BROWN,
                new int[]{15448095, 13469441, 13197573, 9980929, 8388608, 6891543, 6227462, 9251329, 11819521, 14125569,
                14526992, 16306783, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
                16777215, 16777215, 16777215});
        // pink
        public static final DouglasColorScheme PINK = new Expression2004("pink", RES_NAME_PINK,
                new int[]{16630521, 16748280, 13375169, 7866481, 7145804, 5177909, 7080047, 8265325, 10226067, 14962139,
                16689913, 16572922, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
                16777215, 16777215, 16777215});

        /**
         * Same RES_NAME order as the other sets, so the same position k selects the same named
         * colour in every set.
         */
        public static final DouglasColorScheme[] PALETTE_SET = {BLUE, BLACK, RED, ORANGE, GRAY, GREEN, BROWN, PINK};

        public Expression2004(String idString, int theName, int[] theScheme) {
            super(idString, theName, theScheme);
        }

        public int getHighlightPixel() {
            // 230 - 226 = 4, so the highlight is the fifth scheme colour; for BLUE that is 1184
            // OR-ed with 0xFF000000.
            return 230;
        }

        public int getBackgroundFillPixel() {
            // 226 is the first per-scheme index, so the fill comes from theScheme[0]; for BLUE
            // that is 12450299 before the alpha OR.
            return 226;
        }
    }

    /**
     * Overrides only the highlight index; the fill index stays 0 from the fixed block, as in the
     * base class.
     */
    public static class Fashion2004 extends DouglasColorScheme {

        // blue
        public static final DouglasColorScheme BLUE = new Fashion2004("blue", RES_NAME_BLUE,
                new int[]{16250871, 15132390, 14013909, 12895428, 11776947, 2904447, 4226246, 6263503, 7971799, 9614558,
                10468834, 12308971, 13820145, 14608629, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
                16777215, 16777215, 16777215});
        // black
        public static final DouglasColorScheme BLACK = new Fashion2004("black", RES_NAME_BLACK,
                new int[]{16250871, 15132390, 14013909, 12895428, 11776947, 65793, 1202287, 4028041, 6985381, 8562611,
                9745342, 12702681, 14345449, 15462643, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
                16777215, 16777215, 16777215});
        // red
        public static final DouglasColorScheme RED = new Fashion2004("red", RES_NAME_RED,
                new int[]{16250871, 15132390, 14013909, 12895428, 11776947, 12124177, 13107217, 13909062, 14375266,
                14773877, 15374492, 15575469, 16309727, 16577267, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        // orange
        public static final DouglasColorScheme ORANGE = new Fashion2004("orange", RES_NAME_ORANGE,
                new int[]{16250871, 15132390, 14013909, 12895428, 11776947, 12279552, 15438893, 15640402, 15840879,
                16041100, 16174235, 16308919, 16376001, 16576220, 16777215, 16777215, 16777215, 16777215, 16777215,
                16777215, 16777215, 16777215, 16777215});
        // gray
        public static final DouglasColorScheme GRAY = new Fashion2004("gray", RES_NAME_GRAY,
                new int[]{16250871, 15132390, 14013909, 12895428, 11776947, 6841959, 9863276, 10982788, 11904664,
                12826539, 13353141, 14209224, 14538446, 15196893, 16777215, 16777215, 16777215, 16777215, 16777215,
                16777215, 16777215, 16777215, 16777215});
        // green
        public static final DouglasColorScheme GREEN = new Fashion2004("green", RES_NAME_GREEN,
                new int[]{16250871, 15132390, 14013909, 12895428, 11776947, 104755, 4434483, 5552964, 7785557, 8904038,
                9956983, 11272072, 13369258, 14483404, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
                16777215, 16777215, 16777215});
        // brown
        public static final DouglasColorScheme BROWN = new Fashion2004("brown", RES_NAME_BROWN,
                new int[]{16250871, 15132390, 14013909, 12895428, 11776947, 3480578, 10837016, 11827263, 12684895,
                13476990, 13873295, 14797235, 15523279, 15919326, 16777215, 16777215, 16777215, 16777215, 16777215,
                16777215, 16777215, 16777215, 16777215});
        // pink
        public static final DouglasColorScheme PINK = new Fashion2004("pink", RES_NAME_PINK,
                new int[]{16250871, 15132390, 14013909, 12895428, 11776947, 10620219, 14440819, 14841226, 15109021,
                15508401, 15641784, 15909322, 16243166, 16377063, 16777215, 16777215, 16777215, 16777215, 16777215,
                16777215, 16777215, 16777215, 16777215});

        /**
         * Follows RES_NAME order 0 to 7, like the PALETTE_SET arrays of the other two sets.
         */
        public static final DouglasColorScheme[] PALETTE_SET = {BLUE, BLACK, RED, ORANGE, GRAY, GREEN, BROWN, PINK};

        public Fashion2004(String idString, int theName, int[] theScheme) {
            super(idString, theName, theScheme);
        }

        public int getHighlightPixel() {
            // COLOUR_SCHEME_HEADERLINE is 231, so the highlight resolves to theScheme[5] of each
            // Fashion2004 scheme, the same entry the header line uses.
            return COLOUR_SCHEME_HEADERLINE;
        }
    }
}
