/*
 * Four-style layout variant whose getFonts answers with a single Chinese font set created once at
 * construction.
 */
package com.nokia.themes.ui.douglas.handset.banana;

import com.nokia.themes.ui.douglas.DouglasFont;
import com.nokia.themes.ui.douglas.DouglasLayout;

class DouglasFourChinese extends DouglasLayout.DouglasFour {
    private DouglasFont font = null;

    public DouglasFourChinese() {
        font = new DouglasFontChinese();
    }

    @Override
    public DouglasFont getFonts() {
        return font;
    }
}
