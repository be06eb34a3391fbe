/*
 * Shows images for debugging in one Swing window holding PANEL_COUNT labels, which init builds on
 * the first showImage call. Each showImage starts a thread that sets the image on the label at the
 * shared labelIndex and then advances that index. showImageCopy first copies the pixels into a new
 * ARGB image. showSnapshot does the same with the image stored by setSnapshotBuffer, and does
 * nothing while none is stored.
 */
package com.nokia.themes.ui;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ImageDebug  {


	private static int		PANEL_COUNT = 25;
	
	private static JLabel[]	gLabels;
	private static int		labelIndex = 0;
	private static boolean  didInit = false;



	
	public static void showImageCopy (BufferedImage img) {
		Image nimage = copyImage (img);
		showImage (nimage);
	}	
	

	public static void showImage (final java.awt.Image img) {


		// each image goes into the next label slot, wrapping around after PANEL_COUNT
		init ();
		Thread t = new Thread (new Runnable () {
			public void run () {

				// With 25 slots, the 26th image goes into slot 0 again and replaces the first one.
				gLabels[labelIndex].setIcon (new ImageIcon(img));

				labelIndex++;
				if (labelIndex >= PANEL_COUNT)
					labelIndex = 0;



			}
		});

		t.start ();


	}

	
	
	private static void init ()  {

		// Later calls reuse the window and labels built by the first call.
		if (didInit) {
			return;
		}

		JFrame gFrame = new JFrame("Font View");

		JMenuBar menubar = new JMenuBar ();
		JButton clear = new JButton ("Clear");
		clear.addActionListener(new ActionListener() {
			public void actionPerformed    (ActionEvent e)   {
				clearPanel ();
			}
		});
		menubar.add(clear);
		gFrame.setJMenuBar(menubar);


		JScrollPane	gScroller = new JScrollPane ();
		JPanel		gPanel = new JPanel ();



		gLabels = new JLabel[PANEL_COUNT];


		for (int i=0; i<PANEL_COUNT; i++) {
			gLabels[i] = new JLabel ();
			gPanel.add (gLabels[i]);
		}			


		gScroller.setViewportView (gPanel);
		gFrame.getContentPane().add (gScroller);
		gFrame.setSize (100,300);

		gFrame.setVisible( true );

		didInit = true;



	}

	
	private static void clearPanel ()  {
		// Removes every icon but leaves labelIndex alone, so the next image goes into the slot
		// after the last one filled.
		for (int i=0; i<PANEL_COUNT; i++)
			gLabels[i].setIcon(null);
	}





	private static BufferedImage copyImage (BufferedImage img) {


		int w = img.getWidth ();
		int h = img.getHeight ();
		// The new buffer has the source's width and height, and copyData writes the source pixels
		// into its raster.
		BufferedImage buf = new BufferedImage (w,h,BufferedImage.TYPE_INT_ARGB);	

		img.copyData (buf.getRaster ());
		return buf;
	}
	
	
	private static BufferedImage _snapshotBuffer = null;
	
	public static void setSnapshotBuffer (BufferedImage bi) {
		_snapshotBuffer = bi;
	}
	
	public static void showSnapshot () {
		if  (_snapshotBuffer != null) {
			showImageCopy (_snapshotBuffer);
		}
	}

	
}
