/*
 * Plays a zip archive of images and animations as a timed slide show behind the BitmapAnimation
 * interface. loadSlides reads each supported entry into a slide through createAnimation, and the
 * inner Sequencer tracks the current slide and frame. Adding the first refresh listener starts a
 * SequenceThread that moves through the slides one by one. Slides that are not asynchronous get a
 * FrameThread that steps their frames, while asynchronous slides receive this object's listeners
 * directly. Removing the last listener stops both threads.
 */
package com.nokia.themes.ui.basic;

import com.nokia.themes.util.BMPImage;
import com.nokia.themes.util.ImageUtils;
import com.nokia.themes.util.WBMPImage;
import com.nokia.wtk.util.ArrayUtils;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZIPAnimation implements BitmapAnimation {

    /**
     * Default for _duration and also the fixed time, in milliseconds, that SequenceThread keeps
     * each slide shown.
     */
    public static final int DEFAULT_DURATION = 6000;
    public static final int MIN_DURATION = 200;
    public static final int SLIDE_GAP = 4000;


    /**
     * Initial scale target handed to every slide that createAnimation builds, and the size of
     * EMPTY_IMAGE.
     */
    private static final int DEFAULT_WIDTH = 320;
    private static final int DEFAULT_HEIGHT = 320;
    /**
     * Returned by getFrameDuration for every index, whatever frame is asked for.
     */
    private long _duration;

    /**
     * Parallel to _names, index for index; the constructor sets an empty array so length checks
     * work before any load.
     */
    private BitmapAnimation[] _slides = null;
    private String[] _names = null;
    private int _width = DEFAULT_WIDTH;
    private int _height = DEFAULT_HEIGHT;
    /**
     * Shared by all instances and returned by getImage until a zip with at least one supported
     * entry has been loaded.
     */
    private static final BufferedImage EMPTY_IMAGE =
            new BufferedImage(DEFAULT_WIDTH, DEFAULT_HEIGHT,
                           BufferedImage.TYPE_INT_ARGB);
    private static final BitmapPixels EMPTY_PIXELS = new BitmapPixels();

    private byte[] _imageData;

    private Sequencer _sequencer;

    /**
     * Null means no listeners; the change from null to one listener starts the sequence, and
     * removing the sole listener stops it.
     */
    private BitmapAnimation.RefreshListener[] mListeners;

    /**
     * Holds the playback state that the slide thread, the frame thread and callers of getImage all
     * share.
     */
    private class Sequencer {

        private BitmapAnimation _curSlide;
        /**
         * Written by setNextSlide, startFrameCounter and FrameThread, and read by getImage to pick
         * the frame of the current slide.
         */
        private int _curFrame = 0;
        private FrameThread _frameThread;
        private SequenceThread _seqThread;

        public Sequencer() {
            _curSlide = null;
        }

        /**
         * Synchronized so two callers cannot both stop the old thread and each start a new one;
         * the old sequence and frame threads are only flagged to stop, not joined.
         */
        private synchronized void restart() {
            stopSequence();
            _seqThread = new SequenceThread();
            _seqThread.start();
        }


        public void stopSequence() {
            if (_seqThread != null) {
                _seqThread.stopSeq();
                _seqThread = null;
            }
            stopFrames();
        }

        public void stopFrames() {
            if (_frameThread != null) {
                _frameThread.stopSeq();
                _frameThread = null;
            }
        }


        /**
         * Other slides never hold this listener, because setNextSlide takes the listeners off the
         * outgoing slide on each switch.
         */
        public void removeListener(BitmapAnimation.RefreshListener l) {
            //just remove the listener from current slide
            if (_curSlide != null && _curSlide.isAsynchronous()) {
                _curSlide.removeRefreshListener(l);
            }
        }


        public void setFirstSlide() {
            setNextSlide(0);
        }

        /**
         * Order matters: the old slide loses its listeners and its frame thread is flagged before
         * the new slide is installed, so stale ticks stop once those threads see their flags.
         * Asynchronous slides refresh listeners themselves; others are driven by a FrameThread.
         */
        public void setNextSlide(int slideNo) {
            System.out.println("Switching to Slide "+slideNo+" - "+_names[slideNo]);
            if (_curSlide != null && _curSlide.isAsynchronous()) {
                removeListenersFromSlide(_curSlide);
            }
            stopFrames();
            _curSlide = _slides[slideNo];
            _curFrame = 0;
            if (_curSlide.isAsynchronous()) {
                addListenersToSlide(_curSlide);
            } else {
                startFrameCounter(_curSlide);
            }
            notifyAnimationListeners();
        }

        /**
         * The argument is ignored; the frame comes from _curFrame, which the frame thread
         * advances.
         */
        public BufferedImage getImage(int n) {
            if (_curSlide == null) return null;
            return _curSlide.getImage(_curFrame);
        }

        /**
         * Slides with 0 or 1 frame get no thread, so a OneFrame slide stays on frame 0.
         */
        private void startFrameCounter(BitmapAnimation an) {
            int cnt = an.getFrameCount();
            _curFrame=0;
            if (cnt < 2) {
                return;
            }
            _frameThread = new FrameThread(an);
            _frameThread.start();
        }


        private class SequenceThread extends Thread {
            private boolean _doStop;

            public SequenceThread() {
                _doStop = false;
            }

            /**
             * With 3 slides, it shows slides 0, 1 and 2 for 6000 ms each and then exits, leaving
             * slide 2 current; the sequence does not loop.
             */
            public void run() {
                System.out.println("SLIDE THREAD "+Thread.currentThread().getName()+" started");
                int curSlideNo = 0;

                try {
                    // The stop flag is checked only here, so a stopped thread finishes its current
                    // sleep before it ends.
                    while (curSlideNo < _slides.length && !_doStop) {
                        setNextSlide(curSlideNo);
                        Thread.currentThread();
                        Thread.sleep(DEFAULT_DURATION);
                        curSlideNo++;
                    }
                } catch (Exception e) {
                    System.out.println("EXCEPTION in Seq!");
                    return;
                }
                // After a normal finish the last slide's listeners are detached; an exception
                // exits earlier without this step.
                if (_curSlide != null && _curSlide.isAsynchronous()) {
                    removeListenersFromSlide(_curSlide);
                }
            }

            public void stopSeq() {
                _doStop = true;
            }
        }

        private class FrameThread extends Thread {

            BitmapAnimation _anim;
            private boolean _doStop;

            public FrameThread(BitmapAnimation an) {
                _anim = an;
                _doStop = false;
            }

            /**
             * Plays the frames once: for durations 100, 200 and 100 it refreshes at frame 0, 1 and
             * 2, sleeping each duration, and ends when _curFrame reaches 3.
             */
            public void run() {
                int cnt = _anim.getFrameCount();
                _curFrame = 0;
                System.out.println("Start Frame Thread "+Thread.currentThread().getName());
                try {
                    while (_curFrame < cnt) {
                        notifyAnimationListeners();
                        int dur = _anim.getFrameDuration(_curFrame);
                        // Checked after the refresh and before the sleep, so one more refresh can
                        // happen after stopSeq.
                        if (_doStop) return;
                        Thread.currentThread();
                        Thread.sleep(dur);
                        _curFrame++;
                        System.out.println("Tick to Frame "+_curFrame);
                    }
                } catch (Exception ie) {
                    return;
                } finally {
                    System.out.println("Exiting Thread " + Thread.currentThread().getName());
                }
            }

            public void stopSeq() {
                _doStop = true;
            }
        }

    };


    public ZIPAnimation() {
        this(DEFAULT_DURATION);
    }

    /**
     * Playback starts only when the first refresh listener is added, not here.
     */
    public ZIPAnimation(long duration) {
        _duration = duration;
        _slides = new BitmapAnimation[0];
        _sequencer = new Sequencer();
    }

    /**
     * Returns -1 once slides are loaded and 0 before.
     */
    public int getFrameCount(){
        if (isLoaded()) return -1;
        return 0;
    }


    public int getFrameDuration(int i) {
        return (int) _duration;
    }

    public boolean isImage() {
        return true;
    }


    public boolean isAnimated() {
        return true;
    }

    public boolean isAsynchronous() {
        return true;
    }

    /**
     * A listener already in the array is ignored. Only the first listener triggers restart; later
     * ones reach an asynchronous slide at the next slide switch.
     */
    public void addRefreshListener(BitmapAnimation.RefreshListener l) {
        boolean doRestart = false;
        if (mListeners == null) {
            mListeners = new BitmapAnimation.RefreshListener[] { l };
            doRestart = true;
        } else {
            if (ArrayUtils.contains(mListeners, l)) {
            	return;
            }
            mListeners = (BitmapAnimation.RefreshListener[])ArrayUtils.add(mListeners, l);
        }
        if (doRestart) _sequencer.restart();
    }


    /**
     * The listener is first taken off the current slide, then off this object.
     */
    public void removeRefreshListener(BitmapAnimation.RefreshListener l) {
        if (mListeners != null) {
            _sequencer.removeListener(l);
            // With a single registered listener that differs from l, nothing changes here.
            if (mListeners.length == 1) {
                if (mListeners[0] == l) {
                    mListeners = null;
                    _sequencer.stopSequence();
                }
            } else {
                mListeners = (BitmapAnimation.RefreshListener[])ArrayUtils.remove(mListeners, l);
            }
        }
    }


    private void notifyAnimationListeners() {
        // Reads the field once so the loop runs over one array even if mListeners is reassigned by
        // another thread meanwhile.
        BitmapAnimation.RefreshListener[] refresh = mListeners;
        if (refresh != null) {
            for (int i=0; i < refresh.length; i++) {
                if (refresh[i] != null) refresh[i].refresh();
            }
        }
    }

    private void addListenersToSlide(BitmapAnimation an) {
        BitmapAnimation.RefreshListener[] refresh = mListeners;
        if (refresh != null) {
            for (int i=0; i < refresh.length; i++) {
                if (refresh[i] != null) {
                    an.addRefreshListener(refresh[i]);
                }
            }
        }
    }

    private void removeListenersFromSlide(BitmapAnimation an) {
        BitmapAnimation.RefreshListener[] refresh = mListeners;
        if (refresh != null) {
            for (int i=0; i < refresh.length; i++) {
                if (refresh[i] != null) {
                    an.removeRefreshListener(refresh[i]);
                }
            }
        }
    }


    public BitmapPixels getFramePixels(int i) {
        return EMPTY_PIXELS;
    }

    /**
     * Before loading this returns the shared blank image; afterwards it delegates to the
     * Sequencer, which ignores i.
     */
    public BufferedImage getImage(int i){
        if (isLoaded()) {
            return _sequencer.getImage(i);
        }
        return EMPTY_IMAGE;
    }

    public int getRepeatCount(){
        return 0;
    }

    public int getOriginalWidth(){
        return getOriginalWidth(0);
    }

    public int getOriginalHeight(){
        return getOriginalHeight(0);
    }

    public int getSlideCount() {
        return _slides.length;
    }

    /**
     * Indexes at or past the slide count give 0; a negative index throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getOriginalWidth(int s) {
        if (s < _slides.length) {
            return _slides[s].getOriginalWidth();
        }
        return 0;
    }

    public int getOriginalHeight(int s) {
        if (s < _slides.length) {
            return _slides[s].getOriginalHeight();
        }
        return 0;
    }

    public void setScaledSize(int s, int w, int h) {
        if (s < _slides.length) {
            _slides[s].setScaledSize(w, h);
        }
    }

    /**
     * Starts at 320x320, so a call with 320, 320 before any other size returns at once. Slides
     * loaded later are built at the stored size.
     */
    public void setScaledSize(int w, int h){
        if (w == _width && h == _height) return;
        _width = w;
        _height = h;
        for (int i=0; i < _slides.length; i++) {
            Dimension d = getScaleToBestDimension(_slides[i], w,h);
            setScaledSize(i, d.width, d.height);
        }

    }
    /**
     * Loads the archive and returns the current frame of the first slide, or null if no entry was
     * a supported type.
     */
    public Image createImage(byte[] imageData) throws IOException{
        loadSlides(imageData);
        if (isLoaded()) return _sequencer.getImage(0);
        return null;
    }

    private boolean isLoaded() {
        return _slides.length > 0;
    }

    /**
     * Each call replaces _slides and _names, and sets the first slide directly without starting
     * the slide thread.
     */
    private void loadSlides(byte[] imageData) throws IOException{
        Vector v = new Vector();
        Vector nameList = new Vector();

        _imageData = imageData;

        ZipInputStream zis =
                new ZipInputStream(new ByteArrayInputStream(_imageData));
        ZipEntry ze = null;
        while ((ze = zis.getNextEntry()) != null) {
            if (!ze.isDirectory()) {
                ByteArrayOutputStream ze_out = new ByteArrayOutputStream();
                byte[] rbuf = new byte[2048];

                int count = 0;
                // Reads the current entry to its end in 2048-byte chunks; read returns -1 at the
                // entry boundary.
                while ((count = zis.read(rbuf, 0, rbuf.length)) >= 0) {
                    ze_out.write(rbuf, 0, count);
                }
                byte[] ze_buf = ze_out.toByteArray();
                BitmapAnimation an = createAnimation(ze.getName(), ze_buf);
                if (an != null) {
                    System.out.println("Read "+ze.getName()+" with "+an.getFrameCount()+" frames");
                    v.add(an);
                    nameList.add(ze.getName());
                }
            }
            zis.closeEntry();
        }
        zis.close();
        // Directory entries and unsupported types are skipped, so the slide count can be lower
        // than the entry count.
        int cnt = v.size();
        _slides = new BitmapAnimation[cnt];
        _names = new String[cnt];
        for (int i=0;i<cnt;i++) {
            _slides[i] = (BitmapAnimation) v.get(i);
            _names[i] = (String)nameList.get(i);
        }
        System.out.println("Got "+_slides.length+" image files");
        // setFirstSlide may start a FrameThread for a multi-frame slide even when no listener is
        // registered yet.
        if (cnt > 0) _sequencer.setFirstSlide();
    }

    /**
     * The type is picked by lowercased extension only: "Intro.PNG" becomes "intro.png" and goes to
     * GIFAnimation. Empty or null names give null.
     */
    private BitmapAnimation createAnimation(String name, byte[] data) throws IOException{
        if (name == null || name.length() == 0) return null;
        name = name.toLowerCase();
        if (name.endsWith(".gif") || name.endsWith(".jpg") || name.endsWith(".png")) {
            GIFAnimation gan = new GIFAnimation(data, 30);
            gan.setScaledSize(_width, _height);
            return gan;
        }
        if (name.endsWith(".m3g")) {
            M3GAnimation man = new M3GAnimation(_width, _height);
            man.load(new ByteArrayInputStream(data));
            return man;
        }
        if (name.endsWith(".swf")) {
            FlashAnimation fan = new FlashAnimation(_width, _height);
            fan.load(data);
            return fan;
        }
        if (name.endsWith(".svg")) {
            SvgAnimation san = new SvgAnimation(data);
            san.setScaledSize(_width, _height);
            return san;
        }
        if (name.endsWith(".bmp")) {
            BMPImage bimg = new BMPImage(data);
            return new OneFrame(bimg.getImage(), _width, _height);
        }
        if (name.endsWith(".wbmp")) {
            WBMPImage wimg = new WBMPImage(data);
            return new OneFrame(wimg.getImage(), _width, _height);
        }
        System.out.println("Warning: zip file contains unsupported image type: "+name);
        return null;
    }


    //Figure out suitable (width, height) should this Animation
    //be scaled to fit a (destWidth, destHeight) pixel area with
    //the same aspect ratio.
    //
    //@return 	a Dimension so that none of its width or height is
    //			larger than the corresponding dimensions of source image
    private Dimension getScaleToBestDimension(BitmapAnimation a,
            int destWidth, int destHeight) {

        // Example: a 640x480 source into 320x320 gives xscale 0.5 and yscale 0.667; the larger,
        // 0.667, yields 426x320.
        int srcWidth = a.getOriginalWidth();
        int srcHeight = a.getOriginalHeight();
        double xscale = ((double) destWidth) / ((double) srcWidth);
        double yscale = ((double) destHeight) / ((double) srcHeight);
        double scale = Math.max(xscale, yscale);
        // A factor of 1 or more keeps the source size, so a slide is never enlarged here.
        if (scale >= 1)
            return new Dimension(srcWidth, srcHeight);

        int width = (int) (srcWidth * scale);
        int height = (int) (srcHeight * scale);
        return new Dimension(width, height);
    }


    /**
     * Wraps a single still image (BMP or WBMP) as a one-frame, synchronous animation.
     */
    private static class OneFrame implements BitmapAnimation{
        BufferedImage _frame;

        public OneFrame(Image frame) {
            _frame = ImageUtils.toBufferedImage(frame);
        }

        public OneFrame(Image frame, int w, int h) {
            this(frame);
            setScaledSize(w,h);
        }

        public int getOriginalWidth(){
            return _frame.getWidth();
        }

        public int getOriginalHeight(){
            return _frame.getHeight();
        }

        public int getFrameCount(){
            return 1;
        }

        public int getRepeatCount(){
            return 1;
        }

        /**
         * Never used for timing, since a one-frame slide gets no FrameThread.
         */
        public int getFrameDuration(int i){
            return -1;
        }

        public boolean isImage() {
            return true;
        }

        public boolean isAnimated() {
            return false;
        }

        public boolean isAsynchronous() {
            return false;
        }

        public void addRefreshListener(BitmapAnimation.RefreshListener l) {
        }

        public void removeRefreshListener(BitmapAnimation.RefreshListener l) {
        }

        public BufferedImage getImage(int i) {
            return _frame;
        }

        public BitmapPixels getFramePixels(int i) {
            return null;
        }

        /**
         * Replaces the stored frame, so getOriginalWidth and getOriginalHeight report the scaled
         * size afterwards.
         */
        public void setScaledSize(int w, int h){
            _frame = ImageUtils.scaleDownToFit(_frame,w,h);
        }

    }



}
