/*
 * A BufferedImage that serves as the target for M3G rendering. The constructor wraps the image in
 * an Image2D. Both load methods read all bytes into memory and pass them to loadBytes, which
 * parses them with Loader and keeps the first object if it is a World. render binds Graphics3D to
 * that Image2D, animates the world to the given time, draws it, and releases the target. The test
 * main shows the image with a text field that re-renders at the time entered.
 */
package com.nokia.m3g;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*
 *
 * NativeImage
 *
 * A BufferedImage that contains a rendered M3G scene.
 *
 */

public class NativeImage extends BufferedImage {
    
    public NativeImage(int width, int height){
	// With no world, render does nothing until a load succeeds.
	this(width,height,null);
    }

    public NativeImage(int width, int height, World world){
	super(width,height,TYPE_INT_ARGB);
	// The Image2D is built once and wraps this image in RGBA format; render always targets it.
	_image2d = new Image2D(Image2D.RGBA,this);
	_world = world;
    }

    public World getWorld(){return _world;}

    public void load(File file) throws IOException {
	if(file == null)
	    throw new IllegalArgumentException("No filename given to load");
	if(!file.exists())
	    throw new IllegalArgumentException("File "+ 
					       file.getAbsolutePath() + " does not exists!");
    
	try{
	    byte[] data = new byte[(int)(file.length())];
	    FileInputStream fis = new FileInputStream(file);
	    fis.read(data);
	    loadBytes(data);
	} catch(Exception e){
	    // The message is prefixed with the file's absolute path, unlike the stream loader.
	    throw new IOException(file.getAbsolutePath() +": "+ e.getMessage());
	}
    }

    /**
     * Copies the stream in 512-byte chunks until read returns -1 or 0, then parses the whole
     * buffer at once.
     */
    public void load(InputStream is) throws IOException {
	try{
	    byte[] bytes = new byte[512];
	    int read = 0;
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    while((read = is.read(bytes)) > 0)
		bos.write(bytes,0,read);
	    loadBytes(bos.toByteArray());
	} catch(Exception e){
	    throw new IOException(e.getMessage());
	}
    }

    public void loadBytes(byte[] data) throws IOException {
	// Only the first object is checked; if it is not a World, the previous world stays and only a
	// warning is printed.
	Object3D[] objects = Loader.load(data,0);
	if(objects != null && objects.length != 0){
	    if(objects[0] instanceof World)
		_world = (World)objects[0];
	    else System.out.println("Warning: First object not a World");
	} else throw new IOException("No M3G data found");
    }

    /**
     * Does nothing silently when no world is loaded; bindTarget and releaseTarget always run as a
     * pair around animate and render.
     */
    public void render(int time){
	if(_world == null) return;
	_g3d.bindTarget(_image2d);
	_world.animate(time);
	_g3d.render(_world);
	_g3d.releaseTarget();
    }

    static {
	System.loadLibrary("m3g");
    }

    private Image2D _image2d;
    private Graphics3D _g3d = Graphics3D.getInstance();
    private World _world;
    private boolean _didInit = false;
    
    // === TESTING AND DEBUGGING ===

    public static void main(String[] args){
	if(args.length < 1){
	    System.out.println("Usage: NativeImage [m3g-file]");
	    System.exit(1);
	}
	for(int i=0;i<args.length;i++){
	    buildImage(args[i],i);
	}		
    }

    private static void buildImage(String filename, int count){
	final NativeImage nimage = new NativeImage(300,300);
	try{
	    System.out.println("Loading " + filename + "...");
	    nimage.load(new File(filename));
	} catch(IOException e){
	    System.out.println("Load Exception loading " + filename + " : " + e);
	    System.exit(1);
	}

	JFrame frame = new JFrame("Test NativeImage: " + filename);
	final JLabel imageLabel = new JLabel(new ImageIcon(nimage));
	final JLabel animLabel = new JLabel("Animation Location:");
	// The field starts at 10000 while the first render uses 0; the field's value takes effect only
	// when Enter fires the action listener.
	final JTextField timeField = new JTextField("10000");
       
	timeField.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ev){
		    String timeStr = timeField.getText().trim();
		    int time = 0;
		    try{
			// Non-numeric input throws here and is ignored, so the image stays unchanged.
			time = Integer.parseInt(timeStr);
			nimage.render(time);
			imageLabel.repaint();
		    } catch(Exception e){}
		}
	    });
       
	// Renders time 0 before the window appears, so the label shows a frame straight away.
	nimage.render(0);

	JPanel toolBar = new JPanel(new BorderLayout());
	toolBar.add(animLabel,BorderLayout.WEST);
	toolBar.add(timeField,BorderLayout.EAST);
	frame.getContentPane().add(imageLabel,BorderLayout.CENTER);
	frame.getContentPane().add(toolBar,BorderLayout.SOUTH);
	frame.addWindowListener(new WindowAdapter(){
		public void windowClosing(WindowEvent ev){
		    System.exit(0);
		}
	    });
	frame.setSize(new Dimension(350,350));
	// Shifts each window by 100 pixels per argument index.
	frame.setLocation(new Point(count*100,count*100));
	frame.setVisible(true);
    }
}
