/*
 * Draws an M3G scene from file bytes as a square image, using one of two designs. In the outer
 * class, a NativeImage is loaded lazily, rendered at successive times, copied into cached
 * BufferedImages (one slot per frame) and painted onto a Graphics2D. A background thread advances
 * the frame counter and notifies the image listeners. Visibility callbacks from the bound
 * ThemeScreen start and stop that thread. The nested CanvasImpl instead embeds a live NativeCanvas
 * component in each AWT container. It keeps one canvas per container and forwards mouse input from
 * the canvas to its parent container.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.m3g.NativeCanvas;
import com.nokia.m3g.NativeImage;
import com.nokia.themes.ThemeScreen;
import com.nokia.themes.ThemeScreenListener;
import com.nokia.wtk.util.IOUtils;

import java.awt.Canvas;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

public class HandsetImageM3GFile extends HandsetImageFile implements Runnable {
	/**
	 * Used both as the sleep between ticks in milliseconds and as the increment of _curFrame per
	 * tick.
	 */
	private static final int FRAME_RATE = 100;
	private static final int FRAME_COUNT = 50;
	private static final int DEFAULT_WIDTH = 128;
	private static final int DEFAULT_HEIGHT = 128;
	/**
	 * Square side used until a handset or setScale replaces it.
	 */
	private int _width = DEFAULT_WIDTH;
	private int _height = DEFAULT_HEIGHT;
	private NativeImage _image = null;
	/**
	 * Set after the first load attempt, whether or not it succeeded, so a failed load is not
	 * retried until setScale clears it.
	 */
	private boolean _loadAttempted = false;
	/**
	 * Decides whether screen show/hide events start and stop the animation thread.
	 */
	private boolean _animated = true;

	// animation-related members
	private long _curFrame = 0;
	private long _elapsedTime = 0;
	private long _startTime = 0;
	private int _deltaTime = 0;
	private int _frameCount = FRAME_COUNT;
	private Thread _animationThread = null;
	private boolean _isRunning = false;
	/**
	 * Index into _imageList for the frame to paint; the animation thread advances it.
	 */
	private int _animationFrameNo = 0;
	/**
	 * Rendered frames cached by index; replaced whenever size or frame count changes.
	 */
	private BufferedImage[] _imageList;
	private ThemeScreen _curScreen = null;
	/**
	 * Kept as one instance so it can be removed from the previous screen when the screen changes.
	 */
	private ScreenListener _screenListener = new ScreenListener();
	
	public HandsetImageM3GFile (File file) throws IOException {
		this (null, file);
	}

	public HandsetImageM3GFile (Handset device, File file) throws IOException {
		this(device, IOUtils.readFile(file), file);
	}
	
	public HandsetImageM3GFile (Handset handset, byte[] imageData, File file) throws IOException {
		super (handset, imageData, file, HandsetImageType.M3G);
		if (handset != null) {
			// The image is kept square at the handset's smaller dimension; e.g. a 176x208 handset
			// gives 176x176.
			int min = Math.min(handset.getWidth(), handset.getHeight());
			_width = min;
			_height = min;
		}
		_imageList = new BufferedImage[_frameCount];
	}
	
	/**
	 * Copies the device, data and file but not the current scale or frame count. Returns null if
	 * construction throws IOException.
	 */
	public HandsetImage cloneImage () {
		HandsetImageM3GFile file = null;
		try {
		file = new HandsetImageM3GFile ((Handset) getDevice(), getImageData(), getFile());
		}
		catch (IOException e) {
			// don't do anything!
		}
		return file;
	}

	public void setScale (int width, int height) {
		if ((width != _width) || (_height != height)) {
			// Both sides take the smaller argument, so setScale(200, 150) yields 150x150. The
			// loaded image and cached frames are then dropped so the next paint reloads at that
			// size.
			_width = (width > height) ? height : width;
			_height = (height > width) ? width : height;
			_image = null;
			_loadAttempted = false;
			_imageList = new BufferedImage[_frameCount];
		}
	}

	public void setScaleToFit (int width, int height) {
		setScale(width, height);
	}

	public void setScaleToBest (int width, int height) {
		setScale(width, height);
	}

	/**
	 * The container argument is not used; only the screen binding and the animated flag change. A
	 * screen different from the current one must be non-null.
	 */
	public void setContainer (ThemeScreen screen, Container container, boolean animated) {
		_animated = animated;
		if (_curScreen != screen) {
			if (_curScreen != null) {
				_curScreen.removeScreenListener(_screenListener);
			}
			_curScreen = screen;
			screen.addScreenListener(_screenListener);
		}
	}

	/**
	 * Ignores the animated argument, and draws nothing when the scene cannot be loaded.
	 */
	public void paintImage (Graphics2D g, int x, int y, boolean animated) {
		BufferedImage curImage = getCurImage();
		if (curImage != null) g.drawImage(curImage, x, y, null);
	}
	
	private BufferedImage getCurImage () {
		int offset = _animationFrameNo;
		// The thread can advance the index to exactly _frameCount (tick 50 of 50), which then
		// reuses slot 0.
		if (offset >= _frameCount) offset = 0;
		if (_imageList[offset] == null) {
			NativeImage image = getNativeImage();
			if (image == null) return null;
			// Render time is twice _curFrame; _curFrame grows by 100 per tick, so the third tick
			// renders at 600. A slot is rendered once, at whatever time it is first painted.
			image.render((int)_curFrame * 2);
			int rgbData[] = image.getRGB(0, 0, _width, _height, null, 0, _width);
			BufferedImage bufferedImage = new BufferedImage (_width,
					 _height,
					 BufferedImage.TYPE_INT_ARGB);
			bufferedImage.setRGB(0, 0, _width, _height, rgbData, 0, _width);
			_imageList[offset] = bufferedImage;
		}
		return _imageList[offset];
	}
	
	/**
	 * Sets the number of frames in the animation. The default is
	 * 50 frames. Only positive integers are accepted, others are
	 * ignored.
	 * @param frameCount
	 */
	public void setFrameCount (int frameCount) {
		// Cached frames are discarded; an index left past the new count is clamped to slot 0 in
		// getCurImage.
		if (frameCount > 0) {
			_frameCount = frameCount;
			_imageList = new BufferedImage[_frameCount];
		}
	}
	
	private NativeImage getNativeImage () {
		if ((_image == null) && (!_loadAttempted)) {
			try {
				_image = new NativeImage(_width, _height);
				InputStream is = null;
				// Uses the in-memory bytes when present. The parent returns null for an empty
				// array, and the file is then read instead.
				byte[] imageData = super.getImageData();
				if (imageData != null) {
					is = new ByteArrayInputStream (imageData);
				}
				else {
					is = new FileInputStream(getFile());
				}
				_image.load(is);
			}
			catch (IOException e) {
				System.out.println ("Can't load " + getFile());
				_image = null;
			}
			_loadAttempted = true;
		}
		return _image;
	}
	
	public boolean isAnimated () {
		return _animated;
	}
	
	/**
	 * Synchronized with stopAnimation so the flag check and thread start happen together. It does
	 * nothing while the flag is set.
	 */
	public synchronized void restartAnimation () {
		if (_isRunning) {
			return;
		}
		_animationThread = new Thread(this);
		_isRunning = true;
		_curFrame = 0;
		_animationFrameNo = 0;
		_animationThread.start();
	}

	/**
	 * The thread notices the cleared flag only after its current sleep ends.
	 */
	public synchronized void stopAnimation () {
		_isRunning = false;
	}
	
	/**
	 * Any exception, including an interrupt during sleep, ends the thread silently.
	 */
	public void run () {
		try {
			while (_isRunning) {
				if (!executeOnce()) {
					return;
				}
				Thread.sleep (FRAME_RATE);
			}
		}
		catch (Exception e) {
			
		}
	}
	
	private boolean executeOnce () {
		_curFrame += FRAME_RATE;
		_animationFrameNo ++;
		// With 50 frames, ticks 1 to 50 notify the listeners and tick 51 ends the thread, about
		// five seconds after the start.
		if (_animationFrameNo > _frameCount) return false;
		HandsetImageListener[] tempList = super.getImageListeners();
		if (tempList != null) {
			for (int i = 0; i < tempList.length; i ++) {
				tempList[i].imageUpdate(this);
			}
		}
		return true;
	}
	
	public Image getImage () {
		// Falls back to the shared NONE placeholder until the scene has been loaded.
		return (_image == null) ? HandsetImage.NONE.getImage() : _image;
	}
	
	/**
	 * No separate original size is kept; the current scaled size is reported.
	 */
	public int getOriginalWidth () {
		return getWidth();
	}
	
	public int getOriginalHeight () {
		return getHeight();
	}
	
	public int getWidth () {
		return _width;
	}
	
	public int getHeight () {
		return _height;
	}
	
	private class ScreenListener implements ThemeScreenListener {
		public ScreenListener () {
			
		}

		public void screenShown (ThemeScreen screen) {
			if (isAnimated()) {
				restartAnimation();
			}
		}

		public void screenHidden (ThemeScreen screen) {
			if (isAnimated()) {
				stopAnimation();
			}
		}
		
		public void screenChanged (ThemeScreen screen, int x, int y, int width, int height) {
			// nothing!
		}
	}
	
	
    /* START CANVAS IMPL */
    public static class CanvasImpl extends HandsetImageFile {
    	/**
    	 * First canvas whose file loaded; later canvases are built on its world instead of reading
    	 * the file again.
    	 */
    	private NativeCanvas _origCanvas = null;
    	/**
    	 * Maps each Container to its CanvasInfo so a container reuses one canvas across attaches.
    	 */
    	private Hashtable _containers = new Hashtable(3);
    	private CanvasInfo _curCI = null;
    	private Container _container = null;
    	
    	public CanvasImpl (Handset device, File file) throws IOException {
    		this(device, IOUtils.readFile(file), file);
    	}

    	public CanvasImpl (Handset handset, byte[] imageData, File file) throws IOException {
    		super (handset, imageData, file, HandsetImageType.M3G);
    	}
    	
    	/**
    	 * Affects only the canvas of the most recently set container; does nothing before one is
    	 * set.
    	 */
    	public void restartAnimation () {
    		if (_curCI != null) _curCI.getCanvas().startAnimation();
    	}

    	public void setCanvasContainer (ThemeScreen screen, Container container, boolean animated) {
    		_container = container;
    		if (container == null) {
    			return;
    		}
    		// If this container's canvas is already attached, the call stops here and nothing is
    		// added twice.
    		_curCI = getCanvasInfo (container);
    		if (_curCI.isAttached()) return;
    		NativeCanvas canvas = _curCI.getCanvas();
    		container.add(canvas);
    		Insets insets = container.getInsets();
    		// Fills the container's interior; a 200x300 container with 5-pixel insets on each side
    		// gives 190x290.
    		canvas.setSize(container.getWidth() - (insets.left + insets.right), 
    				container.getHeight() - (insets.top + insets.bottom));
    		container.doLayout();
    		canvas.setVisible(true);
    		if (animated) canvas.startAnimation();
    		_curCI.setAttached(true);
    		// Each new attach registers another listener, which detaches this canvas when the
    		// screen changes.
    		screen.addScreenListener(new ScreenCanvasListener(_curCI));
    	}
    	
    	public void paintImage (Graphics2D g, int x, int y, boolean animate) {
    		if (_curCI == null) {
    			System.out.println ("M3G: No container set!");
    			return;
    		}
    		NativeCanvas canvas = _curCI.getCanvas();
    		Container container = _curCI.getContainer();
    		if (canvas == null) {
    			System.out.println ("No canvas set!");
    			return;
    		}
    		canvas.setLocation(x, y);
    		// We really should not have to do this but 
    		// the image.paintImage() is relative to the Container's top-left corner.
    		if (container != null) canvas.setSize(container.getSize());
    		canvas.paint(g);
    	}
    	
    	public void detach () {
    		// Entries stay in the map after unsetting, so a later setCanvasContainer reuses the
    		// same canvas.
    		Enumeration m = _containers.elements();
    		CanvasInfo ci = null;
    		while (m.hasMoreElements()) {
    			ci = (CanvasInfo) m.nextElement();
    			unsetContainer(ci);
    		}
    	}

    	private NativeCanvas createCanvas () {
    		NativeCanvas canvas = null;
    		File file = super.getFile();
    		// Later canvases share the loaded world instead of loading the file again.
    		if (_origCanvas != null) {
    			return new NativeCanvas (_origCanvas.getWorld());
    		}
    		canvas = new NativeCanvas();
    		try {
    			// If loading fails, _origCanvas stays null, so the next call tries the file again;
    			// the unloaded canvas is still returned.
    			canvas.load(file);
    			_origCanvas = canvas;
    		} catch (Exception e) {
    			System.out.println ("Error loading " + file.getAbsolutePath() + ":" + e);
    		}
    		return canvas;
    	}
    	
    	private void unsetContainer (CanvasInfo ci) {
    		if (ci == null) {
    			System.out.println ("Can't find container");
    			return;
    		}
    		NativeCanvas canvas = ci.getCanvas();
    		Container container = ci.getContainer();
    		canvas.shutdown();
    		container.remove(canvas);
    		container.doLayout();
    		// Clearing the flag lets a later setCanvasContainer add the canvas again.
    		ci.setAttached(false);
    	}
    	
    	private CanvasInfo getCanvasInfo (Container container) {
    		Object object = _containers.get(container);
    		NativeCanvas canvas = null;
    		CanvasInfo ci = null;
    		if (object == null) {
    			canvas = createCanvas();
    			ci = new CanvasInfo (container, canvas);
    			_containers.put(container, ci);
    		}
    		else {
    			ci = (CanvasInfo) object;
    		}
    		return ci;
    	}
    	
    	/**
    	 * Sends presses, releases, clicks and drags on the canvas to the parent container, with
    	 * coordinates converted to the parent's space, so the parent's own handlers receive them.
    	 * Plain moves are not forwarded.
    	 */
    	static class MouseForwarder extends MouseInputAdapter implements MouseMotionListener {
    		private Container _parent;
    		private Canvas _canvas;
    		private final CanvasImpl _owner;
    		
    		public MouseForwarder (CanvasImpl owner, Container parent, Canvas canvas) {
    			_owner = owner;
    			_parent = parent;
    			_canvas = canvas;
    		}
    		
    		public void mousePressed (MouseEvent event) {
    			doForward(event);
    		}
    		public void mouseReleased (MouseEvent event) {
    			doForward(event);
    		}
    		public void mouseClicked (MouseEvent event) {
    			doForward(event);
    		}
    		public void mouseDragged  (MouseEvent event) {
    			doForward(event);
    		}
    		public void mouseMoved (MouseEvent event) {
    		}
    		
    		private void doForward (MouseEvent event) {
    			if (_parent == null) return;
    			MouseEvent converted = SwingUtilities.convertMouseEvent (_canvas, event, _parent);
    			_parent.dispatchEvent(converted);
    		}

    	}
    	
    	/**
    	 * Show and hide are ignored; any change to the screen detaches its container's canvas.
    	 */
    	private class ScreenCanvasListener implements ThemeScreenListener {
    		private CanvasInfo _ci = null;
    		
    		public ScreenCanvasListener (CanvasInfo ci) {
    			_ci = ci;
    		}

    		public void screenShown (ThemeScreen screen) {
    			// nothing!
    		}

    		public void screenHidden (ThemeScreen screen) {
    			// nothing!
    		}
    		
    		public void screenChanged (ThemeScreen screen, int x, int y, int width, int height) {
    			if (_ci != null) {
    				unsetContainer (_ci);
    			}
    		}    		
    	}
    	
    	/**
    	 * Binds one canvas to its parent container, the mouse forwarder and an attached flag.
    	 */
    	private class CanvasInfo {
    		private NativeCanvas _canvas;
    		private MouseForwarder _mouseForwarder;
    		private Container _parent;
    		private boolean _isAttached = false;
    		
    		public CanvasInfo (Container container, NativeCanvas canvas) {
    			_canvas = canvas;
    			_mouseForwarder = new MouseForwarder (CanvasImpl.this, container, canvas);
    			_parent = container;
    			_canvas.addMouseListener(_mouseForwarder);
    			_canvas.addMouseMotionListener(_mouseForwarder);
    		}
    		
    		public NativeCanvas getCanvas () {
    			return _canvas;
    		}
    		
    		public Container getContainer () {
    			return _parent;
    		}

    		/**
    		 * On garbage collection, detaches the forwarder from the canvas's mouse events.
    		 */
    		public void finalize () {
    			_canvas.removeMouseListener(_mouseForwarder);
    		}
    		
    		public void setAttached (boolean isAttached) {
    			_isAttached = isAttached;
    		}
    		
    		public boolean isAttached () {
    			return _isAttached;
    		}
    	}
    }
    /* END M3G Impl */    	
}
