/*
 * Shows an error page from three resource strings: a fixed header, the message named by the
 * constructor's key, and a fixed note, stacked north to south in a border layout. It ends the
 * wizard path, because it blocks going forward and reports no next screen.
 */
package com.nokia.registration.client.gui;

import com.nokia.registration.client.Registration;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

/**
 * Generic error screen.
 */
class ErrorScreen extends AbstractScreen implements RegistrationResources
{

	ErrorScreen(Registration registration,
		RegistrationResourceBundle resBundle, String errTextID)
	{
		super(new BorderLayout(20, 20), registration, resBundle, "error.title");

		String header = getResString("error.header");
		String text = getResString(errTextID);
		String note = getResString("error.note");

		JComponent component = createTextComponent(header, true);
		add(BorderLayout.NORTH, component);

		component = createTextComponent(text);
		add(BorderLayout.CENTER, component);

		component = createTextComponent(note);
		add(BorderLayout.SOUTH, component);

		setBorder(new EmptyBorder(0, 0, GAP, 0));

		// Forward stays disabled. The change fires RegCanGoForward because the default set by
		// AbstractScreen is true.
		setCanGoForward(false);
	}


	/**
	 * Returns <tt>false</tt> to indicate no next screens after this one.
	 */
	public boolean hasNextScreen()
	{
		return false;
	}

	/**
	 * Returns <tt>null</tt>, because this screen has no next screen.
	 */
	public RegistrationScreen getNextScreen()
	{
		return null;
	}

}
