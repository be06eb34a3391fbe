package com.nokia.m3g;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stops the animation of a NativeCanvas when its window closes.
 */
class NativeCanvasClosure extends WindowAdapter {

    private final NativeCanvas canvas;

    NativeCanvasClosure(NativeCanvas canvas) {
        this.canvas = canvas;
    }

    public void windowClosing(WindowEvent e) {
        canvas.shutdown();
    }
}
