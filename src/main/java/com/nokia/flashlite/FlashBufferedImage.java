/*
 * Wraps a native SWF player behind an ARGB image. The constructor creates a native instance whose
 * integer handle in _id is passed to every later native call. load hands SWF bytes to that
 * instance, caches its frame count and interval, and draws the first frame. Each step advances the
 * player one frame and copies its pixels into this image. The test main opens one window per
 * argument and plays 40 frames on a background thread.
 */
package com.nokia.flashlite;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

/*
 * FlashBufferedImage
 *
 * A BufferedImage that contains a Flash image loaded
 * from a given SWF file.
 *
 */

public class FlashBufferedImage extends BufferedImage {
    
    /**
     * The native instance gets the same size as the image, so the w*h pixel copy in step lines up
     * with it.
     */
    public FlashBufferedImage(int w, int h){
	super(w,h,TYPE_INT_ARGB);
	_id = nativeInit(w,h);
    }

    public void load(File file) throws IOException {
	if(file == null)
	    throw new IllegalArgumentException("No filename given to load");
	if(!file.exists())
	    throw new IllegalArgumentException("File "+ 
					       file.getAbsolutePath() +
					       " does not exist!");
    
	try{
	    FileInputStream fis = new FileInputStream(file);
	    // The buffer is sized from the file length cast to int, and the whole array is handed to
	    // the byte loader.
	    int len = (int)(file.length());
	    byte[] data = new byte[len];
	    fis.read(data);
	    load(data);
	} catch(Exception e){
	    // Any failure, including the IOException thrown by load(byte[]), is rethrown as an
	    // IOException that keeps only the message.
	    throw new IOException(e.getMessage());
	}
    }

    public void load(byte[] data) throws IOException {
	try{
	    // A false return means the native side rejected the data; it becomes an IOException.
	    boolean ok = nativeSetSWFBuffer(_id,data);
	    if(!ok)
		throw new IOException("Bad SWF data");
	    // These cached values stay 0 until a load succeeds.
	    _frameCount = nativeGetNumberOfFrames(_id);
	    _frameInterval = nativeGetFrameInterval(_id);
	    // Drawing one frame right away means the image shows content as soon as load returns.
	    step();
	} catch(Exception e){
	    throw new IOException(e.getMessage());
	}
    }

    /**
     * Moves playback on one frame, then fetches w*h ints from the native side; a 300x300 image
     * copies 90000 ints per step.
     */
    public void step(){
	int w = getWidth();
	int h = getHeight();
	nativeStep(_id);
	int[] pix = new int[w*h];
	nativeGetPixels(_id, pix);
	// With offset 0 and scansize w, pixel (x,y) comes from pix[y*w+x].
	setRGB(0,0,w,h,pix,0,w);
    }

    /**
     * Only the native playback position is reset; the pixels stay as they are until the next step.
     */
    public void rewind(){
	nativeRewind(_id);
    }

    public int getFrameCount(){return _frameCount;}

    public int getFrameInterval(){return _frameInterval;}

    public boolean isPlaying(){return nativeIsPlaying(_id);}

    /**
     * Frees the native instance when the object is collected.
     */
    protected void finalize(){
	nativeDestroy(_id);
    }


    private native int nativeInit(int width, int height);
    private native boolean nativeSetSWFBuffer(int id,byte[] data);
    private native int nativeGetPixels(int id,int[] wdata);
    private native void nativeStep(int id);
    private native void nativeRewind(int id);
    private native int nativeGetNumberOfFrames(int id);
    private native int nativeGetFrameInterval(int id);
    private native boolean nativeIsPlaying(int id);
    private native void nativeDestroy(int id);

    static {
	// The library loads when the class is initialised, before any native method can run.
	System.loadLibrary("flashbufferedimage");
    }

   
    // === TESTING AND DEBUGGING ===

    public static void main(String[] args){
	if(args.length < 1){
	    System.out.println("Usage: FlashBufferedImage [swf-file]");
	    System.exit(1);
	}
		
	for(int i=0;i<args.length;i++){
	    buildImage(args[i],i);
	}		
    }

    private static void buildImage(String filename, int count){
	final int TEST_WIDTH = 300;
	final int TEST_HEIGHT = 300;
	final int MARGIN = 50;
	final FlashBufferedImage nimage = new FlashBufferedImage(TEST_WIDTH, TEST_HEIGHT);
	try{
	    System.out.println("Loading " + filename + "...");
	    nimage.load(new File(filename));
	    System.out.println(" ... has " + nimage.getFrameCount() + " frames");
	} catch(IOException ex){
	    System.out.println("Can't load " + filename + " : " + ex);
	    System.exit(1);
	}

	JFrame frame = new JFrame(
	    "Test FlashBufferedImage: " + filename);
	final JLabel imageLabel = new JLabel(new ImageIcon(nimage));
	imageLabel.setBorder(new EtchedBorder());
       
	frame.addWindowListener(new WindowAdapter(){
		public void windowClosing(WindowEvent ev){
		    System.exit(0);
		}
	    });
	
	final Thread t = new Thread(new Runnable(){
		public void run(){
		    // Plays a fixed 40 frames and then lets the thread end; at 50 ms per frame that is
		    // about two seconds.
		    int frames = 40;
		    int frameInt = nimage.getFrameInterval();
		    // Falls back to 50 ms when the SWF reports an interval of 0.
		    if(frameInt == 0)
			frameInt = 50;
		    try{
		     while(frames > 0){
			 nimage.step();
			 // The ImageIcon shows this same image, so the label must repaint for the new pixels
			 // to appear.
			 imageLabel.repaint();
			 Thread.currentThread().sleep(frameInt);
			 frames--;
		     }
		    } catch (Exception ex){
			nimage.finalize();
		    }
		}
	    });
	t.start();
	frame.getContentPane().add(imageLabel,BorderLayout.CENTER);
	frame.setSize(new Dimension(TEST_WIDTH+MARGIN,TEST_HEIGHT+MARGIN));
	// Shifts each window by 100 pixels per argument index.
	frame.setLocation(new Point(count*100,count*100));
	frame.setVisible(true);			    
    }

    private int _id = 0;
    private int _frameCount = 0;
    private int _frameInterval = 0;
}
