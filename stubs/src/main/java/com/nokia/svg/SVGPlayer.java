package com.nokia.svg;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.parser.LoaderContext;
import com.github.weisj.jsvg.parser.SVGLoader;
import com.github.weisj.jsvg.renderer.NullPlatformSupport;
import com.github.weisj.jsvg.renderer.animation.AnimationState;
import com.github.weisj.jsvg.renderer.output.Output;

/**
 * Stand-in for Nokia's SVG player (com.nokia.svg.SVGPlayer), only as
 * com.nokia.themes.ui.basic.SvgAnimation uses it. Parsing and drawing are
 * handed on to JSVG (com.github.weisj:jsvg); the document's animation runs by
 * the clock from load() or origView(). While the player runs, its image
 * observer hears WIDTH|HEIGHT when a document is loaded, FRAMEBITS with each
 * new frame and ALLBITS once the picture stands still (at once for a still
 * picture, at the end of a finite animation); then the player stops.
 */
public class SVGPlayer {

    private static final int FRAME_INTERVAL = 100;

    private ImageObserver observer;
    private SVGDocument document;
    private int width = 1;
    private int height = 1;
    private BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    private Thread thread;
    private long startTime = System.currentTimeMillis();

    public void setImageObserver(ImageObserver observer) {
        this.observer = observer;
    }

    public void load(byte[] data) throws IOException {
        SVGDocument doc;
        try {
            doc = new SVGLoader().load(new ByteArrayInputStream(data), null, LoaderContext.createDefault());
        } catch (RuntimeException ex) {
            throw new IOException("Bad SVG data: " + ex.getMessage());
        }
        if (doc == null) {
            throw new IOException("Bad SVG data");
        }
        int w = Math.max(1, (int) Math.ceil(doc.size().width));
        int h = Math.max(1, (int) Math.ceil(doc.size().height));
        BufferedImage first = render(doc, w, h, 0);
        synchronized (this) {
            document = doc;
            width = w;
            height = h;
            image = first;
            startTime = System.currentTimeMillis();
            notifyAll();
        }
        ImageObserver o = observer;
        if (o != null) {
            o.imageUpdate(first, ImageObserver.WIDTH | ImageObserver.HEIGHT, 0, 0, w, h);
        }
    }

    /** Goes back to the document's original view: its animation starts over. */
    public synchronized void origView() {
        startTime = System.currentTimeMillis();
    }

    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this::play, "SVGPlayer");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public synchronized void stop() {
        thread = null;
        notifyAll();
    }

    public synchronized boolean isRunning() {
        return thread != null;
    }

    /** The last frame drawn, at the document's own size. */
    public synchronized BufferedImage getImage() {
        return image;
    }

    private void play() {
        Thread me = Thread.currentThread();
        try {
            while (true) {
                SVGDocument doc;
                int w, h;
                long t;
                synchronized (this) {
                    while (thread == me && document == null) {
                        wait();
                    }
                    if (thread != me) {
                        return;
                    }
                    doc = document;
                    w = width;
                    h = height;
                    t = System.currentTimeMillis() - startTime;
                }
                boolean still = !doc.isAnimated() || t >= doc.animation().endTime();
                BufferedImage frame = render(doc, w, h, t);
                synchronized (this) {
                    if (thread != me || doc != document) {
                        continue;
                    }
                    image = frame;
                }
                ImageObserver o = observer;
                boolean more = o == null
                    || o.imageUpdate(frame, still ? ImageObserver.ALLBITS : ImageObserver.FRAMEBITS, 0, 0, w, h);
                synchronized (this) {
                    if (still || !more) {
                        if (thread == me) {
                            thread = null;
                        }
                        return;
                    }
                    wait(FRAME_INTERVAL);
                }
            }
        } catch (InterruptedException ex) {
            synchronized (this) {
                if (thread == me) {
                    thread = null;
                }
            }
        }
    }

    private static BufferedImage render(SVGDocument doc, int w, int h, long time) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Output out = Output.createForGraphics(g);
        doc.renderWithPlatform(NullPlatformSupport.INSTANCE, out, null, new AnimationState(0, time));
        out.dispose();
        g.dispose();
        return img;
    }
}
