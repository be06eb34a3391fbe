/*
 * Builds the registration GUI for the given product, using a resource bundle that is created from
 * this class and handed to the generic registration GUI.
 */
package com.nokia.registration.client.gui.nokia;

import com.nokia.registration.client.gui.RegistrationGUI;
import com.nokia.registration.client.gui.RegistrationResourceBundle;

public class NokiaRegistrationGUI extends RegistrationGUI {

  public NokiaRegistrationGUI(String product) {
    super(product, RegistrationResourceBundle.createResourceBundle(NokiaRegistrationGUI.class));
  }
}
