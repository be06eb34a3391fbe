/*
 * Lets the user choose online or offline registration with two grouped radio buttons, with online
 * selected at first; each button can be followed by an indented description. getNextScreen acts on
 * the choice. Online calls the registration's online step and goes to a serial-number verification
 * screen on success or to an error screen on failure. Offline goes to the offline registration
 * screen. Each next screen is created once and cached.
 */
package com.nokia.registration.client.gui;

import com.nokia.registration.client.Registration;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Method of registration selection screen.
 */
class RegistrationMethodScreen extends AbstractScreen
	implements RegistrationResources
{

	private JRadioButton onlineButton;

	private JRadioButton offlineButton;

	private RegistrationScreen errorScreen;

	private RegistrationScreen serialNumberScreen;

	private RegistrationScreen offlineRegistrationScreen;


	RegistrationMethodScreen(
		Registration registration, RegistrationResourceBundle resBundle)
	{
		super(new BorderLayout(2 * GAP, 2 * GAP), registration, resBundle, "regtype.title");

		String headerText = getResString("regtype.text");
		String onlineButtonText = getResString("regtype.online-button");
		String onlineText = getResString("regtype.online-text");
		String offlineButtonText = getResString("regtype.offline-button");
		String offlineText = getResString("regtype.offline-text");

		ButtonGroup bg = new ButtonGroup();
		onlineButton = new JRadioButton(onlineButtonText, true);
		bg.add(onlineButton);
		offlineButton = new JRadioButton(offlineButtonText, false);
		bg.add(offlineButton);
		onlineButton.setFont(onlineButton.getFont().deriveFont(Font.BOLD));
		offlineButton.setFont(offlineButton.getFont().deriveFont(Font.BOLD));
		// Indent is the icon-text gap plus the button's left margin, plus the radio icon width
		// when the UI is a BasicRadioButtonUI, so descriptions line up under the label text. For
		// example, 4 + 2 + 13 gives 19.
		int textIndent = getRadioButtonTextIndent(offlineButton);

		JPanel panel = new JPanel(new GridBagLayout());
		Insets insets;

		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(onlineButton, c);
		// A null online description is skipped. The left inset is reset afterwards because c is
		// reused for every later add.
		if(onlineText != null) {
			insets = c.insets;
			insets.left = textIndent;
			panel.add(createTextComponent(onlineText), c);
			c.insets.left = 0;
		}
		// This top gap separates the two options. With an offline description, the button takes
		// the gap and the description drops it. Otherwise the button, added last, carries it.
		c.insets.top = 2 * GAP;
		if(offlineText != null) {
			panel.add(offlineButton, c);
			c.insets.left = textIndent;
			c.insets.top = 0;
		}
		// The last component fills the remaining rows and takes all extra height, keeping the
		// options at the top.
		c.gridheight = GridBagConstraints.REMAINDER;
		c.weighty = 1;
		if(offlineText != null) {
			panel.add(createTextComponent(offlineText), c);
		} else {
			panel.add(offlineButton, c);
		}

		add(BorderLayout.NORTH, createTextComponent(headerText));
		add(BorderLayout.CENTER, panel);
	}


	/**
	 * Returns <tt>true</tt> if online registration was selected,
	 * <tt>false</tt> if offline registration was selected.
	 */
	private boolean isOnlineMethodSelected()
	{
		return onlineButton.isSelected();
	}


	/**
	 * Returns the component that should get input focus initially.
	 */
	public JComponent getInitialFocusComponent()
	{
		if(onlineButton.isSelected()) {
			return onlineButton;
		}
		return offlineButton;
	}


	/**
	 * Returns the next screen based on whether online or offline
	 * registration are selected.
	 */
	public RegistrationScreen getNextScreen()
	{
		if(isOnlineMethodSelected()) {
			// registerOnline() runs on every call made while online is selected. Its result
			// chooses between the cached verification screen and the cached error screen.
			if(getRegistration().registerOnline()) {
				if(serialNumberScreen == null) {
					serialNumberScreen = new SerialNumberVerificationScreen(
						getRegistration(), getResourceBundle(),
						"serial.online-registration-text");
				}
				return serialNumberScreen;
			}
			if(errorScreen == null) {
				errorScreen = new ErrorScreen(getRegistration(),
					getResourceBundle(), "error.text.browser-failure");
			}
			return errorScreen;
		}
		if(offlineRegistrationScreen == null) {
			offlineRegistrationScreen =
				new OfflineRegistrationScreen(getRegistration(),
					getResourceBundle());
		}
		return offlineRegistrationScreen;
	}

}
