/*
 * Builds a registration GUI for a given server, handing the superclass a resource bundle made from
 * this class's own Class object, which loadClass looks up by name once and then keeps in the
 * static field below.
 */
package com.nokia.registration.client.gui.nokia;

import com.nokia.registration.client.gui.RegistrationGUI;
import com.nokia.registration.client.gui.RegistrationResourceBundle;

public class NokiaRegistrationGUI extends RegistrationGUI {

    /**
	 * Main constructor for NokiaRegistrationGUI object.
	 */
    public NokiaRegistrationGUI(String server) {    
		super(server, RegistrationResourceBundle.createResourceBundle(nokiaRegistrationGUIClass == null ? (nokiaRegistrationGUIClass = loadClass("com.nokia.registration.client.gui.nokia.NokiaRegistrationGUI")): nokiaRegistrationGUIClass));
	}
	
	/**
	 * Loads the class with the given name for the resource bundle.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as an unchecked error, so the constructor needs no
			// checked-exception handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class nokiaRegistrationGUIClass;
}
