/*
 * Renders an M3G World into an AWT canvas through native-backed Graphics3D, with a background
 * thread driving the animation. load reads a file into memory, passes the bytes to Loader, and
 * keeps the first object if it is a World. startAnimation starts a thread that calls executeOnce,
 * then sleeps, until shutdown. Each executeOnce measures the elapsed time and requests a repaint.
 * paint calls nativeInit on the first paint, then draws only on the first thread that reaches it.
 * doPaint animates and renders the world at _currentTime, then advances that time by the measured
 * delta.
 */
package com.nokia.m3g;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.PaintEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;
import javax.swing.JFrame;

public class NativeCanvas extends Canvas implements Runnable
{
    /**
     * Sleep in milliseconds between animation steps; it is also the delta assumed for the first
     * frame, when no elapsed time has been measured yet.
     */
    private static final int FRAME_RATE = 20;

    static {
        // Runs once when the class loads, binding nativeInit and nativeSetCurrentWindow to the
        // "m3g" library; if that library cannot be found, the class fails to initialise.
        System.loadLibrary("m3g");
    }

    public NativeCanvas() {
        super();
    }

    public NativeCanvas(World w) {
        super();
        _world = w;
    }

    public NativeCanvas(GraphicsConfiguration gc) {
        super(gc);
    }

    public World getWorld() {
        return _world;
    }

    /**
     * A null or missing file throws IllegalArgumentException before the try block, so it is not
     * wrapped. Any failure in reading or parsing, including the "No data" case, is rethrown as an
     * IOException carrying only the message. If the first object is not a World, the previous
     * _world is kept.
     */
    public void load(File f)
        throws IOException
    {
        if (f == null) {
            throw new IllegalArgumentException("No filename given to load");
        } else if (!f.exists()) {
            throw new IllegalArgumentException("File " + f.getAbsolutePath() +
                                               " does not exists!");
        } else {
            try {
                System.out.println("Loading " + f.getAbsolutePath() + "(" +
                                   f.length() + "bytes) ...");
                byte[] data = new byte[(int)f.length()];
                FileInputStream fis = new FileInputStream(f);
                fis.read(data);
                Object3D[] objs = Loader.load(data, 0);
                if (objs == null || objs.length == 0) {
                    throw new IOException("No data in " + f.getAbsolutePath());
                } else {
                    // We are only interested in the first one
                    if (objs[0] instanceof World) {
                        _world = (World)objs[0];
                    } else {
                        System.out.println("Warning: First object not a World");
                    }
                }
            } catch (Exception e) {
                throw new IOException(e.getMessage());
            }
        }
    }

    /**
     * Only null or a Rectangle changes the stored clip; any other Shape leaves the current clip
     * unchanged.
     */
    public void setClip(Shape shape) {
        if (shape == null) {
            _curClip = null;
        } else if (shape instanceof Rectangle) {
            _curClip = (Rectangle)shape;
        }
    }

    public void setAnimationTime(int t) {
        _currentTime = t;
    }

    /**
     * The flag is set before start so the loop does not exit at once. Resetting _lastFrame to 0
     * makes the first executeOnce use FRAME_RATE as its delta.
     */
    public void startAnimation() {
        _animateThread = new Thread(this);
        _isRunning = true;
        _currentTime = 0;
        _lastFrame = 0;
        _animateThread.start();
    }

    /**
     * Loops until shutdown clears _isRunning. Any exception, including an interrupt during sleep,
     * ends the thread without a message.
     */
    public void run() {
        try {
            while (_isRunning) {
                executeOnce();
                Thread.sleep(FRAME_RATE);
            }
        } catch (Exception e) {
            // Quit on InterruptedException
        }
    }

    /**
     * The thread sees the cleared flag only after its current sleep, so at most one more frame may
     * be requested.
     */
    public void shutdown() {
        _isRunning = false;
    }

    /**
     * Calls paint directly, skipping the default background clear between frames.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * With no world, this falls back to plain canvas painting. The first paint with a world only
     * initialises and schedules another repaint. Later paints draw on the owning thread; any other
     * thread posts a 1x1 UPDATE PaintEvent to the system queue so the request is handled from the
     * event queue.
     */
    public void paint(Graphics g) {
        if (_world == null) {
            super.paint(g);
        } else {
            if (_didInit) {
                // all drawing happens on the first thread that asks
                if (_drawAllowThread == null) {
                    _drawAllowThread = Thread.currentThread();
                }

                if (_drawAllowThread == Thread.currentThread()) {
                    doPaint(g);
                } else {
                    Toolkit.getDefaultToolkit().getSystemEventQueue()
                        .postEvent(new PaintEvent(this, PaintEvent.UPDATE,
                                new Rectangle(0, 0, 1, 1)));
                }
            } else {
                init(); // Initialize in first paint, not in super() call
                repaint();
            }
        }
    }

    /**
     * The int handle from nativeInit is passed to nativeSetCurrentWindow before every render.
     * Setting _didInit switches paint into drawing mode.
     */
    private void init() {
        _handle = nativeInit();
        _didInit = true;
    }

    /**
     * Only measures time and requests a repaint; the clock itself advances in doPaint. Example:
     * _lastFrame 1000 and now 1023 give a delta of 23, while the very first call uses 20.
     */
    private void executeOnce() {
        long now = System.currentTimeMillis();
        if (_lastFrame == 0) {
            _deltaTime = FRAME_RATE; // Known starting frame time
        } else {
            _deltaTime = (int)(now - _lastFrame);
        }
        _lastFrame = now;
        repaint();
    }

    private void doPaint(Graphics g) {
        // The delta is copied first because the animation thread may overwrite _deltaTime while
        // rendering runs.
        final int deltaTime = _deltaTime;

        // Steps run in a fixed order: select the native window, bind the shared Graphics3D,
        // animate, render, then release the target.
        nativeSetCurrentWindow(_handle);
        _g3d.bindTarget(g);
        _world.animate(_currentTime);
        _g3d.render(_world);
        _g3d.releaseTarget();

        // Time advances after rendering, so the first frame after startAnimation is drawn at time
        // 0. Every paint advances the clock, not just those requested by the animation thread.
        _currentTime += deltaTime;
    }

    public native int nativeInit();
    public native void nativeSetCurrentWindow(int cw);

    /**
     * Without arguments the process exits with status 1; otherwise each argument gets its own
     * window.
     */
    public static void main(String[] args) {
        if (args.length < 1) {
            System.out.println("Usage: NativeCanvas [m3g-file]");
            System.exit(1);
        }
        for (int i=0; i<args.length; i++) {
            buildCanvas(args[i], i);
        }
    }

    /**
     * A load failure exits the whole process. Window origins step 100 pixels per index, for
     * example idx 2 at (200,200). Closing a window stops only that canvas's animation thread.
     */
    private static void buildCanvas(String filename, int idx) {
        final NativeCanvas nc = new NativeCanvas();
        try {
            nc.load(new File(filename));
        } catch (IOException ioe) {
            System.out.println("Load Exception loading " + filename +
                               " : " + ioe);
            System.exit(1);
        }
        JFrame frame = new JFrame("Test NativeCanvas: " + filename);
        frame.getContentPane().add(nc);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                nc.shutdown();
            }
        });
        frame.setSize(new Dimension(300, 300));
        frame.setLocation(new Point(idx*100, idx*100));
        frame.setVisible(true);
        nc.startAnimation();
    }

    private int _handle;
    /**
     * Bound and released within each doPaint, so several canvases take turns with this single
     * instance.
     */
    private Graphics3D _g3d = Graphics3D.getInstance(); // There is only one
    private World _world;
    private Thread _animateThread;
    private long _lastFrame;
    private int _deltaTime;
    /**
     * Animation time in milliseconds passed to World.animate; it is written by startAnimation and
     * setAnimationTime and advanced by doPaint.
     */
    private int _currentTime;
    private boolean _isRunning;
    private boolean _didInit = false;
    /**
     * The first thread to paint after init; paints from any other thread are reposted rather than
     * drawn.
     */
    private Thread _drawAllowThread = null;
    private Rectangle _curClip = null;
}
