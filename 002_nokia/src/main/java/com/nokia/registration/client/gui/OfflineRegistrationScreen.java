/*
 * Offline registration page: shows the product key's external form in a centered, bold, read-only
 * text field between two resource texts, in a single grid-bag column. Going forward leads to a
 * serial-number verification screen, which is created on first request and reused afterwards.
 */
package com.nokia.registration.client.gui;

import com.nokia.registration.client.Registration;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Offline registration screen.
 */
class OfflineRegistrationScreen extends AbstractScreen
	implements RegistrationResources
{

	private RegistrationScreen nextScreen;


	OfflineRegistrationScreen(Registration registration,
		RegistrationResourceBundle resBundle)
	{
		super(new GridBagLayout(), registration, resBundle, "offline.title");

		// The key text is read once at construction, so later changes to the key are not shown.
		String text = registration.getProductKey().toExternalForm();
		JTextField tf = new TextField(text);
		tf.setHorizontalAlignment(SwingConstants.CENTER);
		tf.setFont(tf.getFont().deriveFont(Font.BOLD));
		tf.setEditable(false);
		// Add horizontal padding around the product key.
		Insets insets = tf.getMargin();
		insets.left += 2;
		insets.right += 2;
		tf.setMargin(insets);

		GridBagConstraints c = new GridBagConstraints();
		// GridBagLayout copies the constraints on each add(), so editing this shared object only
		// affects later components. All three keep a GAP bottom inset and end their row.
		insets = c.insets;
		insets.bottom = GAP;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		text = getResString("offline.text");
		JComponent component = createTextComponent(text);
		add(component, c);
		// NONE keeps the key field at its preferred width instead of stretching it across the row.
		c.fill = GridBagConstraints.NONE;
		add(tf, c);
		// The last text takes all extra height and anchors to the top, which keeps the block at
		// the top of the screen.
		c.weighty = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTH;
		c.gridheight = GridBagConstraints.REMAINDER;
		text = getResString("offline.text2");
		component = createTextComponent(text);
		add(component, c);
	}


	/**
	 * Returns the next screen.
	 */
	public RegistrationScreen getNextScreen()
	{
		// Created once, so going back and forward again returns the same verification screen with
		// its state.
		if(nextScreen == null) {
			nextScreen = new SerialNumberVerificationScreen(getRegistration(),
				getResourceBundle(), "serial.text");
		}
		return nextScreen;
	}


	/**
	 * Text field whose minimum size is its preferred size.
	 */
	private static class TextField extends JTextField
	{

		TextField(String text)
		{
			super(text);
		}


		/**
		 * The layout can't squeeze the field below the width that shows the whole key.
		 */
		public Dimension getMinimumSize()
		{
			return getPreferredSize();
		}

	}

}
