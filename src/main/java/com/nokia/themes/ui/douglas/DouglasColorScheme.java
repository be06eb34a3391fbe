/*
 * Builds named colour schemes as 256-entry ARGB palettes and answers colour lookups by palette
 * index. The constructor fills each palette from three sources: shared fixed colours for indexes
 * 0–225 and 249–255, and a 23-colour scheme array for 226–248. Schemes therefore differ only in
 * that middle band. The COLOUR_* constants are palette indexes, not RGB values. getRGB turns an
 * index into its stored ARGB value and passes larger values through unchanged. The ready-made
 * schemes are built once as static fields and grouped in DEFAULT_PALETTE.
 */
package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.NokiaColorScheme;
import com.nokia.themes.util.Resources;

public class DouglasColorScheme implements NokiaColorScheme
{
    /**
     * These are indexes into the palette: COLOUR_WHITE, 0, reads STATIC_COLORS[0], which is
     * 0xffffff, and COLOUR_BLACK, 0xD7 (215), reads 0x0.
     */
    public static final int COLOUR_WHITE                    = 0x000000;
    public static final int COLOUR_BORDERTYPE3_BACKROUND    = COLOUR_WHITE;
    /**
     * 0x2B is index 43, the grey 0xcccccc, which the header line and scroll bar shadows reuse.
     */
    public static final int COLOUR_BORDERTYPE1_SHADOW_2     = 0x2B;
    public static final int COLOUR_HEADERLINE_SHADOW        = COLOUR_BORDERTYPE1_SHADOW_2;
    public static final int COLOUR_SCROLLBAR_SHADOW         = COLOUR_BORDERTYPE1_SHADOW_2;

    /**
     * 0x56 is index 86, 0x999999. The values 0xD9–0xDD (217–221) fall in the grey run, e.g. 0xDC
     * is 220, 0x888888.
     */
    public static final int COLOUR_BORDERTYPE1_SHADOW_1     = 0x56;
    public static final int COLOUR_BLACK                    = 0xD7;
    public static final int COLOUR_SCROLLBAR_2              = 0xD9;
    public static final int COLOUR_SCROLLBAR_5              = 0xDA;
    public static final int COLOUR_DISABLED_TEXT            = 0xDC;
    public static final int COLOUR_SCHEME_SCROLLBAR_4       = 0xDC ;
    public static final int COLOUR_BORDERTYPE2_SHADOW_1     = 0xDD;
    /**
     * 0xFF is index 255, the one entry stored without alpha.
     */
    public static final int COLOUR_TRANSPARENT_MASK         = 0xFF;

    public static final int COLOUR_SCHEME_SCROLLBAR_1       = 0;

    /**
     * COLOUR_SCHEME_* values from 0xE3 (227) to 0xF4 (244) land in the band 226–248, so they
     * follow the scheme. For example, 0xF4 reads schemeColor[18], which is 0xdd in blue and
     * 0xee0000 in red. Each of them is also a panel index in DouglasColorMap's table.
     */
    public static final int COLOUR_SCHEME_BORDERTYPE1_2     = 0xE4;
    public static final int COLOUR_SCHEME_BORDERTYPE1_1     = 0xE6;
    public static final int COLOUR_SCHEME_HEADERLINE        = 0xE7;
    public static final int COLOUR_SCHEME_HEADERLINE1  = 0xE6;
    public static final int COLOUR_SCHEME_HEADERLINE2= 0xE3;
    public static final int COLOUR_SCHEME_SCROLLBAR_3       = 0xE7;
    public static final int COLOUR_SCHEME_BORDERTYPE2_1     = 0XF2;
    public static final int COLOUR_SCHEME_HIGHLIGHT         = 0xF4;
    public static final int COLOUR_SCHEME_SCROLLBAR_2       = 0xF4;

//====================================================>> 
//      RES_NAME_xxx
//====================================================
    private static final int RES_NAME_BLUE    =0;
    /**
     * Keys that getName hands to Resources.getString.
     */
    private static final int RES_NAME_BLACK   =1;
    private static final int RES_NAME_RED     =2;
    private static final int RES_NAME_ORANGE  =3;
    private static final int RES_NAME_GRAY    =4;
    private static final int RES_NAME_GREEN   =5;
    private static final int RES_NAME_BROWN   =6;
    private static final int RES_NAME_PINK    =7;
    private static final int RES_NAME_NONE    =8;
    private static final int RES_NAME_GOLD    =9;

//====================================================>> 
//     DEFAULT_COLORS
//====================================================

    private static int[] DEFAULT_BLUE_SCHEME_COLORS = {0xeeeeff, 0xddeeff, 0xbbddff, 0x99bbff, 0x88aaee, 0x7799dd, 0x6688cc,
                                                       0x5577bb, 0x4466bb, 0x3355bb, 0x3344bb, 0x223399, 0x112299, 0x1188,
                                                       0x77, 0x44, 0x55bbff, 0x0, 0xdd, 0x0, 0x0, 0x0, 0x0 };


    /**
     * Fixed colours for indexes 0–225, the same in every scheme. Entries 0–215 mostly combine the
     * channel values FF, CC, 99, 66, 33 and 00, and entries 216–225 are greys from 0xeeeeee down
     * to 0x111111. The constructor reads 226 entries.
     */
    private final static int[] STATIC_COLORS=
    {

      0xffffff,   //0
      0xffffcc,   //1
      0xffff99,   //2
      0xffff66,   //3
      0xffff33,   //4
      0xffff00,   //5
      0xffccff,   //6
      0xffcccc,   //7
      0xffcc99,   //8
      0xffcc66,   //9
      0xffcc33,   //10
      0xffcc00,   //11
      0xff99ff,   //12
      0xff99cc,   //13
      0xff9999,   //14
      0xff9966,   //15
      0xff9933,   //16
      0xff9900,   //17
      0xff66ff,   //18
      0xff66cc,   //19
      0xff6699,   //20
      0xff6666,   //21
      0xff6633,   //22
      0xff6600,   //23
      0xff33ff,   //24
      0xff33cc,   //25
      0xff3399,   //26
      0xff3366,   //27
      0xff3333,   //28
      0xff3300,   //29
      0xff00ff,   //30
      0xff00cc,   //31
      0xff0099,   //32
      0xff0066,   //33
      0xff0033,   //34
      0xff0000,   //35
      0xccffff,   //36
      0xccffcc,   //37
      0xccff99,   //38
      0xccff66,   //39
      0xccff33,   //40
      0xccff00,   //41
      0xccccff,   //42
      0xcccccc,   //43
      0xcccc99,   //44
      0xcccc66,   //45
      0xcccc33,   //46
      0xcccc00,   //47
      0xcc99ff,   //48
      0xcc99cc,   //49
      0xcc9999,   //50
      0xcc9966,   //51
      0xcc9933,   //52
      0xcc9900,   //53
      0xcc66ff,   //54
      0xcc66cc,   //55
      0xcc6699,   //56 
      0xcc6666,   //57
      0xcc6633,   //58
      0xcc6600,   //59
      0xcc33ff,   //60
      0xcc33cc,   //61
      0xcc3399,   //62
      0xcc3366,   //63
      0xcc3333,   //64
      0xcc3300,   //65
      0xcc00ff,   //66
      0xcc00cc,   //67
      0xcc0099,   //68
      0xcc0066,   //69
      0xcc0033,   //70
      0xcc0000,   //71
      0x99ffff,   //72
      0x99ffcc,   //73
      0x99ff99,   //74
      0x99ff66,   //75
      0x99ff33,   //76
      0x99ff00,   //77
      0x99ccff,   //78
      0x99cccc,   //79
      0x99cc99,   //80
      0x99cc66,   //81
      0x99cc33,   //82
      0x99cc00,   //83
      0x9999ff,   //84
      0x9999cc,   //85
      0x999999,   //86
      0x999966,   //87
      0x999933,   //88
      0x999900,   //89
      0x9966ff,   //90
      0x9966cc,   //91
      0x996699,   //92
      0x996666,   //93
      0x996633,   //94
      0x996600,   //95
      0x9933ff,   //96
      0x9933cc,   //97
      0x993399,   //98
      0x993366,   //99
      0x993333,   //100
      0x993300,   //101 
      0x9900ff,   //102
      0x9900cc,   //103
      0x990099,   //104
      0x990066,   //105
      0x990033,   //106
      0x990000,   //107
      0x66ffff,   //108
      0x66ffcc,   //109
      0x66ff99,   //110
      0x66ff66,   //111
      0x66ff35,   //112
      0x66ff00,   //113 
      0x66ccff,   //114
      0x66cccc,   //115
      0x66cc99,   //116
      0x66cc66,   //117
      0x66cc33,   //118
      0x66cc00,   //119
      0x6699ff,   //120
      0x6699cc,   //121
      0x669999,   //122
      0x669966,   //123
      0x669933,   //124
      0x669900,   //125
      0x6666ff,   //126
      0x6666cc,   //127
      0x666699,   //128
      0x666666,   //129
      0x666633,   //130
      0x666600,   //131
      0x6633ff,   //132
      0x6633cc,   //133
      0x663399,   //134
      0x663366,   //135
      0x663333,   //136
      0x663300,   //137
      0x6600ff,   //138
      0x6600cc,   //139
      0x660099,   //140
      0x660066,   //141
      0x660033,   //142
      0x660000,   //143
      0x33ffff,   //144
      0x33ffcc,   //145
      0x33ff99,   //146
      0x33ff66,   //147
      0x33ff33,   //148
      0x33ff00,   //149
      0x33ccff,   //150
      0x33cccc,   //151
      0x33cc99,   //152
      0x33cc66,   //153
      0x33cc33,   //154
      0x33cc00,   //155
      0x3399ff,   //156
      0x3399cc,   //157
      0x339999,   //158
      0x339966,   //159
      0x339933,   //160
      0x339900,   //161
      0x3366ff,   //162
      0x3366cc,   //163  
      0x336699,   //164
      0x336666,   //165
      0x336633,   //166
      0x336600,   //167
      0x3333ff,   //168
      0x3333cc,   //169
      0x333399,   //170
      0x333366,   //171
      0x333333,   //172
      0x333300,   //173
      0x3300ff,   //174
      0x3300cc,   //175
      0x330099,   //176
      0x330066,   //177
      0x330033,   //178
      0x330000,   //179 
      0xffff,   //180
      0xffcc,   //181
      0xff99,   //182
      0xff66,   //183
      0xff33,   //184
      0xff00,   //185
      0xccff,   //186
      0xcccc,   //187
      0xcc99,   //188  
      0xcc66,   //189
      0xcc33,   //190
      0xcc00,   //191
      0x99ff,   //192
      0x99cc,   //193
      0x9999,   //194
      0x9966,   //195
      0x9933,   //196
      0x9900,   //197
      0x66ff,   //198
      0x66cc,   //199
      0x6699,   //200
      0x6666,   //201
      0x6633,   //202
      0x6600,   //203
      0x33ff,   //204
      0x33cc,   //205
      0x3399,   //206
      0x3366,   //207
      0x3333,   //208
      0x3300,   //209
      0xff,     //210
      0xcc,     //211
      0x99,     //212
      0x66,     //213
      0x33,     //214
      0x0,      //215
      0xeeeeee, //216
      0xdddddd, //217
      0xbbbbbb, //218
      0xaaaaaa, //219
      0x888888, //220
      0x777777, //221
      0x555555, //222
      0x444444, //223
      0x222222, //224
      0x111111, //225   
    
    };
    
/*
 * Fixed colours for indexes 249 to 255; the last one is stored without
 * an alpha channel.
 */
    private final static int[] OTHER_STATIC_COLORS =
    {
      0xffee00,
      0xdd0000,
      0x77ff,
      0xee00,
      0x9933,
      0x33cc,
      0xdd00dd
    };

    /**
     * Static fields initialise in source order, so STATIC_COLORS, OTHER_STATIC_COLORS and
     * DEFAULT_BLUE_SCHEME_COLORS must stay above these fields. If they were moved below, the
     * constructor would read null and class loading would fail.
     */
    public static final DouglasColorScheme TH_BLUE      = new DouglasColorScheme( "blue"	 ,RES_NAME_BLUE   ,DEFAULT_BLUE_SCHEME_COLORS);
    /**
     * Each scheme array holds 23 colours. Positions 17 and 19–22 are 0 in every shown array, so
     * palette indexes 243 and 245–248 become opaque black, 0xff000000, in all schemes.
     */
    public static final DouglasColorScheme TH_BLACK     = new DouglasColorScheme( "black"    ,RES_NAME_BLACK  ,new int[]{
    0xeeeeff , 0xddeeff , 0xccddee , 0xbbccdd , 0xaabbcc , 0x99aabb ,
    0x8899aa , 0x778899 , 0x667788 , 0x556677 , 0x445566 , 0x334455 ,
    0x223344 , 0x112233 , 0x111111 , 0x0 , 0x8899cc ,
    0x0 , 0x666688 , 0x0 , 0x0 , 0x0 , 0x0 
    }); 
    public static final DouglasColorScheme TH_RED       = new DouglasColorScheme( "red"	     ,RES_NAME_RED    ,new int[]{
    0xff99aa , 0xff7788 , 0xff5566 , 0xff3355 , 0xff2244 , 0xff1133 ,
    0xee1122 , 0xdd1122 , 0xcc0022 , 0xbb0022 , 0xaa0022 , 0x990011 ,
    0x880011 , 0x770011 , 0x550011 , 0x440011 , 0xdd4444 , 0x0 ,
    0xee0000 , 0x0 , 0x0 , 0x0 , 0x0
    
    }); 
    public static final DouglasColorScheme TH_ORANGE    = new DouglasColorScheme( "orange"   ,RES_NAME_ORANGE ,new int[]{
        0xffff88 , 0xffff55 , 0xffee44 , 0xffdd22 , 0xffcc22 , 0xffbb00 ,
        0xffaa00 , 0xff9900 , 0xff8800 , 0xff6600 , 0xff5500 , 0xee5500 ,
        0xdd4400 , 0xcc4400 , 0xbb3300 , 0xaa2200 , 0xffcc00 , 0x0 ,
        0xff6611 , 0x0 , 0x0 , 0x0 , 0x0
    }); 
    public static final DouglasColorScheme TH_GRAY      = new DouglasColorScheme( "gray"	 ,RES_NAME_GRAY ,new int[]{
        0xffffff , 0xeeeedd , 0xddddcc , 0xccccbb , 0xbbbbaa , 0xaaaa99 ,
        0x999988 , 0x888877 , 0x777766 , 0x666655 , 0x555544 , 0x444433 ,
        0x333322 , 0x222211 , 0x111100 , 0x0 , 0x999999 , 0x0 ,
        0x666666 , 0x0 , 0x0 , 0x0 , 0x0
    }); 
    public static final DouglasColorScheme TH_GREEN     = new DouglasColorScheme( "green"	 ,RES_NAME_GREEN  ,new int[]{
        0xeeffdd , 0xddffcc , 0xccffaa , 0xbbff99 , 0xaaff88 , 0x99ee77 ,
        0x88dd66 , 0x77cc55 , 0x55bb44 , 0x44aa33 , 0x339922 , 0x228811 ,
        0x117700 , 0x006600 , 0x005500 , 0x004400 , 0x55ff55
        , 0x000000 , 0x009933 , 0x0 , 0x0 , 0x0 , 0x0 
    }); 
    public static final DouglasColorScheme TH_BROWN     = new DouglasColorScheme( "brown"	 ,RES_NAME_BROWN ,new int[]{
        0xffcc33 , 0xffbb33 , 0xffaa33 , 0xee9933 , 0xdd8833 , 0xcc7733 ,
        0xbb6633 , 0xaa5522 , 0x994411 , 0x883300 , 0x772200 , 0x661100
        , 0x551100 , 0x441100 , 0x331100 , 0x221100 , 0xee6622 , 0x000000
        , 0x883300 , 0x0 , 0x0 , 0x0 , 0x0
    }); 
    public static final DouglasColorScheme TH_PINK      = new DouglasColorScheme( "pink"     ,RES_NAME_PINK  ,new int[]{
        0xffccee , 0xffbbee , 0xff99cc , 0xff88cc , 0xff66bb , 0xff55bb ,
        0xff44bb , 0xff33bb  , 0xff22bb , 0xff00aa , 0xff0099 , 0xee0077
        , 0xdd0066 , 0xcc0055 , 0xcc0033 , 0xaa0022 , 0xff4488 , 0x000000
        , 0xee0077 , 0x0 , 0x0 , 0x0 , 0x0
    });
    /**
     * Gold's 23 values equal Brown's, so the two palettes match and the schemes differ only in id
     * and name key.
     */
    public static final DouglasColorScheme TH_GOLD     = new DouglasColorScheme( "gold"     ,RES_NAME_GOLD  ,new int[]{
            0xffcc33 , 0xffbb33 , 0xffaa33 , 0xee9933 , 0xdd8833 , 0xcc7733 ,
            0xbb6633 , 0xaa5522 , 0x994411 , 0x883300 , 0x772200 , 0x661100 ,
            0x551100 , 0x441100 , 0x331100 , 0x221100 , 0xee6622 , 0x0 , 0x883300,0x0,0x0,0x0,0x0
});
    /**
     * NONE reuses the blue array, but the constructor copies the values, so it gets its own
     * palette with equal contents. NONE is not included in DEFAULT_PALETTE.
     */
    public static final DouglasColorScheme NONE         = new DouglasColorScheme( "none"     ,RES_NAME_NONE  ,DEFAULT_BLUE_SCHEME_COLORS);

    /**
     * Array positions match RES_NAME keys for 0–7 only: NONE (8) is skipped and GOLD (9) sits at
     * position 8.
     */
    public static final DouglasColorScheme[] DEFAULT_PALETTE  = new DouglasColorScheme[]{ 
       TH_BLUE 
       ,TH_BLACK 
       ,TH_RED 
       ,TH_ORANGE 
       ,TH_GRAY 
       , TH_GREEN
       , TH_BROWN
       , TH_PINK
       , TH_GOLD
    };

    public static final DouglasColorScheme DEFAULT_SCHEME = TH_BLUE;

    private String    _id;
    private int       _nameID;
    private int [] _themeColors;

    private static final Class RES_CLASS = DouglasColorScheme.class;

    /**
     * A single counter i runs on across all the loops: 0–225 come from STATIC_COLORS, 226–248 from
     * schemeColor[0..22], 249–254 from OTHER_STATIC_COLORS[0..5], and 255 is filled last.
     * schemeColor needs at least 23 entries or an ArrayIndexOutOfBoundsException is thrown. Extra
     * entries are ignored, and the values are copied rather than keeping the caller's array.
     */
    public DouglasColorScheme(String ident, int name,int [] schemeColor){
        _id             = ident;
        _nameID         = name;
        _themeColors    = new int[256];
        int i=0;

        for (i = 0; i <226; i++)
        {
            // OR-ing 0xff000000 forces the alpha byte to 0xff, so 0xffcc00 becomes 0xffffcc00.
            _themeColors[i] = STATIC_COLORS[i]|0xff000000;
        }

        // j starts at 0 while i continues from 226, so schemeColor[j] lands at 226 + j; the loop
        // stops at 249 after 23 copies.
        for (int j=0;i < 249; i++,j++)
        {
          _themeColors[i] = schemeColor[j]|0xff000000 ;
        }

        // k equals i - 249; the loop stops with i at 255.
        for (int k=0;i< 255;i++,k++)
            _themeColors[i] = OTHER_STATIC_COLORS[k]|0xff000000;

        // This reads OTHER_STATIC_COLORS[6], 0xdd00dd, so the stored value is 0x00dd00dd.
        _themeColors[i] = OTHER_STATIC_COLORS[i - 249]; // no alpha, so this entry is transparent
        
    }

    /**
     * Index 255 is the only palette entry whose alpha byte is 0.
     */
    public int getTransparentPixel(){ return COLOUR_TRANSPARENT_MASK; }
    public String getID(){ return _id; }
    /**
     * Looks up the name on every call; nothing is cached.
     */
    public String getName(){ return getResString(_nameID); }

    private String getResString(int key){
        return Resources.getString(RES_CLASS, key);
    }
    
    /**
     * Values below 256 are treated as indexes: 0xD7 gives 0xff000000 and 0xFF gives 0x00dd00dd.
     * Values of 256 or more are returned as they are, so 0x123456 stays 0x123456. A negative pixel
     * passes the test and throws an ArrayIndexOutOfBoundsException.
     */
    public int getRGB(int pixel)
    { 
        if (pixel < 256) 
            return _themeColors[pixel]; 
        else 
            return pixel;
    } 
    
    /**
     * Always 256, the palette size fixed in the constructor.
     */
    public int getCount(){
        return _themeColors.length;
    }

}
