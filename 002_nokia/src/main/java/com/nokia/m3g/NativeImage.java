/*
 * Provides an ARGB BufferedImage that also serves as an M3G render target. The constructor wraps
 * the image in an Image2D, and render binds the shared Graphics3D to it, animates the world to the
 * given time, renders it, then releases the target. A world can be loaded from a file or a stream;
 * both are reduced to a byte array and passed to loadBytes. main opens one window per file, with a
 * text field that re-renders at the entered animation time.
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

public class NativeImage extends BufferedImage {

    static {
        System.loadLibrary("m3g");
    }

    /**
     * With no world, render does nothing until load supplies one.
     */
    public NativeImage(int width, int height) {
        this(width, height, null);
    }

    public NativeImage(int width, int height, World w) {
        super(width, height, BufferedImage.TYPE_INT_ARGB);
        // The Image2D wraps this image in RGBA format; it is created once and reused by every
        // render.
        _image2d = new Image2D(Image2D.RGBA, this);
        _world = w;
    }

    public World getWorld() {
        return _world;
    }

    /**
     * Performs the same null and existence checks as a plain IllegalArgumentException. Read and
     * parse failures are rethrown as IOException prefixed with the absolute path.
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
                byte[] data = new byte[(int)f.length()];
                FileInputStream fis = new FileInputStream(f);
                fis.read(data);
                loadBytes(data);
            } catch (Exception e) {
                throw new IOException(f.getAbsolutePath() + ": " + e.getMessage());
            }
        }
    }

    /**
     * Reads in 512-byte chunks until read returns 0 or -1; for example, a 1300-byte stream arrives
     * as 512, 512 and 276 bytes. The stream is left open for the caller. Any failure is rethrown
     * as an IOException with only its message.
     */
    public void load(InputStream is)
        throws IOException
    {
        try {
            // Read in data and concatenate
            byte[] data = new byte[512];
            int len;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((len=is.read(data)) > 0) {
                baos.write(data, 0, len);
            }
            loadBytes(baos.toByteArray());
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Parses from offset 0. Empty or null results throw an IOException. A first object that is not
     * a World leaves _world unchanged and only prints a warning.
     */
    private void loadBytes(byte[] data)
        throws IOException
    {
        Object3D[] objs = Loader.load(data, 0);
        if (objs == null || objs.length == 0) {
            throw new IOException("No M3G data found");
        } else {
            // We are only interested in the first one
            if (objs[0] instanceof World) {
                _world = (World)objs[0];
            } else {
                System.out.println("Warning: First object not a World");
            }
        }
    }

    /**
     * Each call renders at the absolute time t rather than a running clock, so the same t always
     * gives the same pose.
     */
    public void render(int t) {
        if (_world == null) {
            return;
        } else {
            _g3d.bindTarget(_image2d);
            _world.animate(t);
            _g3d.render(_world);
            _g3d.releaseTarget();
        }
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            System.out.println("Usage: NativeImage [m3g-file]");
            System.exit(1);
        }
        for (int i=0; i<args.length; i++) {
            buildImage(args[i], i);
        }
    }

    /**
     * A load failure exits the process. The 300x300 image sits in a 350x350 frame, and window
     * origins step 100 pixels per index.
     */
    private static void buildImage(String filename, int idx) {
        final NativeImage nimage = new NativeImage(300, 300);
        try {
            System.out.println("Loading " + filename + "...");
            nimage.load(new File(filename));
        } catch (IOException ioe) {
            System.out.println("Load Exception loading " + filename +
                               " : " + ioe);
            System.exit(1);
        }
        JFrame frame = new JFrame("Test NativeImage: " + filename);
        final JLabel imageLabel = new JLabel(new ImageIcon(nimage));
        JLabel aniLabel = new JLabel("Animation Location:");
        // 10000 is only the field's starting text; the image shows time 0 until Enter is pressed.
        final JTextField tf = new JTextField("10000");
        // Runs on Enter; text that is not an integer is silently ignored, and the image keeps its
        // last render.
        tf.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                String text = tf.getText().trim();
                try {
                    int anim = Integer.parseInt(text);
                    nimage.render(anim);
                    // The label is repainted so the newly rendered image is shown.
                    imageLabel.repaint();
                } catch (Exception e) {
                }
            }
        });
        nimage.render(0);
        // Create south pane to house the animation time field
        JPanel southPane = new JPanel(new BorderLayout());
        southPane.add(aniLabel, BorderLayout.WEST);
        southPane.add(tf, BorderLayout.EAST);

        // Put the image and south pane in the frame
        frame.getContentPane().add(imageLabel, BorderLayout.CENTER);
        frame.getContentPane().add(southPane, BorderLayout.SOUTH);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing any one window ends the whole process, along with every other window.
                System.exit(0);
            }
        });
        frame.setSize(new Dimension(350, 350));
        frame.setLocation(new Point(idx*100, idx*100));
        frame.setVisible(true);
    }

    private Image2D _image2d;
    private Graphics3D _g3d = Graphics3D.getInstance(); // There is only one
    private World _world;
    private boolean _didInit = false;
}
