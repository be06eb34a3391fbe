/*
 * Shows an M3G World on an AWT canvas through the shared Graphics3D instance. load parses a file
 * into the World. startAnimation starts a thread that calls repaint every FRAME_RATE milliseconds
 * and records the real time between ticks. The first paint only runs native setup and asks for
 * another repaint. After that, rendering happens only on the first thread that paints; any other
 * thread posts a paint event instead. doPaint animates the world at _currentTime, renders it, and
 * then adds the measured delta, so _deltaTime and _currentTime are shared between the animation
 * thread and the painting thread.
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
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;
import javax.swing.JFrame;

/*
 *
 * NativeCanvas
 *
 * A canvas that shows a given M3G scene in a Swing window.
 *
 */

public class NativeCanvas extends Canvas implements Runnable {

    private Graphics3D _g3d = Graphics3D.getInstance();
    private World _world;
    private int _handle;

    public NativeCanvas(World w){
	super();
	_world = w;
    }

    public NativeCanvas(){super();}

    public NativeCanvas(GraphicsConfiguration gc){super(gc);}

    public World getWorld(){return _world;}

    /**
     * Only the first loaded object is used; if it is not a World, _world keeps its old value and
     * only a warning is printed.
     */
    public void load(File file) throws IOException {
	if(file == null)
	    throw new IllegalArgumentException("No filename given to load");
	if(!file.exists())
	    throw new IllegalArgumentException("File "+ 
					       file.getAbsolutePath() + " does not exists!");
    
	try{
	    System.out.println("Loading " + file.getAbsolutePath()+"("+file.length()+"bytes) ...");
	    byte[] data = new byte[(int)(file.length())];
	    FileInputStream fis = new FileInputStream(file);
	    fis.read(data);
	    Object3D[] objects = Loader.load(data,0);
	    if(objects == null || objects.length == 0)
		throw new IOException("No data in " + file.getAbsolutePath());
	    if(objects[0] instanceof World)
		_world = (World)objects[0];
	    else System.out.println("Warning: First object not a World");
	} catch (Exception e) {
	    // Read errors and the empty-data IOException are both rethrown with only their message.
	    throw new IOException(e.getMessage());
	}
    }

    /**
     * A null shape clears the clip and a Rectangle replaces it; any other shape leaves the stored
     * clip unchanged.
     */
    public void setClip(Shape s){
	if(s == null)
	    _curClip = null;
	if(s instanceof Rectangle){
	    _curClip = (Rectangle)s;
	}
    }

    /**
     * Sets the scene time for the next doPaint, which then adds its delta on top.
     */
    public void setAnimationTime(int t){
	_currentTime = t;
    }

    public void startAnimation(){
	_animateThread = new Thread(this);
	_isRunning = true;
	// Clearing _lastFrame makes the first tick use FRAME_RATE as its delta.
	_currentTime = 0;
	_lastFrame = 0;
	_animateThread.start();
    }

    public void run(){
	// An interrupt or any other exception ends the loop without a message.
	try{
	    while(_isRunning){
		executeOnce();
		Thread.currentThread().sleep(FRAME_RATE);
	    }
	} catch(Exception e){}
    }

    /**
     * The loop stops after its current sleep.
     */
    public void shutdown(){_isRunning = false;}

    public void update(java.awt.Graphics g){
	// Canvas.update would clear the background before painting; calling paint directly skips that
	// clear.
	paint(g);
    }

    public void paint(java.awt.Graphics g) {
	if(_world == null){
	    super.paint(g);
	    return;
	}

	if(_didInit){
	    if(_drawAllowThread == null)
		_drawAllowThread = Thread.currentThread();
	
	    if(_drawAllowThread == Thread.currentThread()) {
		doPaint(g);
	    } else{
		// Other threads post a PAINT event covering a 1x1 area, so the actual paint happens later
		// on the event queue.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new PaintEvent( this, PaintEvent.PAINT, new Rectangle( 0, 0, 1, 1 ) ));
	    }
	} else {
	    // The first paint only sets up the native side; the repaint asks for a second paint that
	    // does the rendering.
	    init();
	    repaint();
	}
    }

    
    private void init(){
	_handle = nativeInit();
	_didInit = true;
    }

    /**
     * Measures the time since the previous tick; ticks at 1000 ms and 1023 ms give a delta of 23.
     */
    private void executeOnce() {
	long now = System.currentTimeMillis();
	if (_lastFrame == 0) {
	    _deltaTime = FRAME_RATE;
	} else {
	    _deltaTime = (int)(now - _lastFrame);
	}
	_lastFrame = now;
	repaint();
    }

    private void doPaint( Graphics g ) {
	// The delta is read once, so an update from the animation thread during rendering does not
	// change the amount added.
	int delta = _deltaTime;
	// Selects this canvas's native window before binding, using the handle from init.
	nativeSetCurrentWindow(_handle);
	_g3d.bindTarget( g );
	
	_world.animate( _currentTime );
	_g3d.render( _world );
	
	_g3d.releaseTarget();
	// Time advances after rendering, so each frame shows the time before this increment.
	_currentTime += delta;
    }

    public native int nativeInit();
    public native void nativeSetCurrentWindow(int handle);

    static {
	System.loadLibrary("m3g");
    }

    /**
     * Sleep length in milliseconds between ticks, not frames per second; 20 ms is about 50 ticks a
     * second.
     */
    private static final int FRAME_RATE = 20;
    private Thread _animateThread;
    private long _lastFrame;
    private int _deltaTime;
    private int _currentTime;
    private boolean _isRunning;
    private boolean _didInit = false;
    private Thread _drawAllowThread = null;
    private Rectangle _curClip = null;

   
    // === TESTING AND DEBUGGING ===

    public static void main(String[] args){
	if(args.length < 1){
	    System.out.println("Usage: NativeCanvas [m3g-file]");
	    System.exit(1);
	}
		
	for(int i=0;i<args.length;i++){
	    buildCanvas(args[i],i);
	}		
    }

  
    private static void buildCanvas(String filename, int count){
	NativeCanvas canvas = new NativeCanvas();
	try{
	    canvas.load(new File(filename));
	} catch(IOException e){
	    System.out.println("Load Exception loading "+filename+" : "+e);
	    System.exit(1);
	}

	JFrame frame = new JFrame("Test NativeCanvas: " + filename);
	frame.getContentPane().add(canvas);
	   
	frame.addWindowListener(new NativeCanvasClosure(canvas));
	    
	frame.setSize(new Dimension(300,300));
	frame.setLocation(new Point(count*100,count*100));
	frame.setVisible(true);		
	// Starts animation only after the frame is visible, so repaints reach a canvas that can run
	// the lazy init in paint.
	canvas.startAnimation();
    }
}
