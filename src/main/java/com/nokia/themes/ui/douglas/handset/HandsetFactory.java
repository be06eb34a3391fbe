/*
 * Builds one shared array holding a single instance of each handset model and hands that same
 * array to every caller. The array is created the first time getDeviceList runs, under the class
 * lock, and is cached in a static field for all later calls. No instances of the factory are ever
 * made.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.douglas.handset.banana.Banana;
import com.nokia.themes.ui.douglas.handset.castor.Castor;
import com.nokia.themes.ui.douglas.handset.hobbe.Hobbe;
import com.nokia.themes.ui.douglas.handset.idefix.Idefix;
import com.nokia.themes.ui.douglas.handset.jinx.Jinx;
import com.nokia.themes.ui.douglas.handset.lloyd.Lloyd;
import com.nokia.themes.ui.douglas.handset.mango.Mango;
import com.nokia.themes.ui.douglas.handset.matrix2.Matrix2;
import com.nokia.themes.ui.douglas.handset.mojito.MojitoMini;
import com.nokia.themes.ui.douglas.handset.munich.Munich;
import com.nokia.themes.ui.douglas.handset.obelix.Obelix;
import com.nokia.themes.ui.douglas.handset.panda.Panda;
import com.nokia.themes.ui.douglas.handset.puma.PumaMini;
import com.nokia.themes.ui.douglas.handset.troubadix.Troubadix;

/**
 * Creates the handset models that themes can be made for.
 */
public class HandsetFactory {

    /** The handsets, created on first use. */
    private static ThemeDevice[] gDevices;

    /**
     * The private constructor blocks instantiation, so the static method is the only way in.
     */
    private HandsetFactory() {
    }

    /**
     * Returns the handset models, the default one first. Every call
     * returns the same handset instances.
     */
    public static synchronized ThemeDevice[] getDeviceList() {
        // The method is synchronized, so two threads arriving at once cannot each see null and
        // build two different arrays.
        if (gDevices == null) {
            // Asterix comes first because index 0 is the default model.
            gDevices = new ThemeDevice[] {
                new Asterix(),
                new Banana(),
                new Castor(),
                new Hobbe(),
                new Idefix(),
                new Jinx(),
                new Lloyd(),
                new Mango(),
                new Matrix2(),
                new MojitoMini(),
                new Munich(),
                new Obelix(),
                new Panda(),
                new PumaMini(),
                new Troubadix()
            };
        }
        // This returns the cached array itself, so any write into it changes what every later
        // caller sees.
        return gDevices;
    }
}
