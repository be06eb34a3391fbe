/*
 * Declares platform-specific services: toolkit port registration, logon session locking, opening
 * documents, environment and registry lookups, starting a browser, and tray icons.
 */
package com.nokia.wtk.util;

import java.io.IOException;

import javax.swing.JMenu;

/**
 * An optional interface that is content specific
 * to the package and the platform.  
 */
public interface NativeService
{
	/**
	 * Application codes paired with a port in setToolkitPort and deleteToolkitPort.
	 */
	public static final int APP_NONE = 0;
	public static final int APP_TOOLKIT = 1;
	public static final int APP_SIMAPP = 2;
	
	public int getToolkitPort ();
	public int getToolkitApp ();
	
	public void setToolkitPort (int port, int app);
	
	public boolean deleteToolkitPort (int port, int app);
	
	public boolean lockLogonSession ();
	
	public void unlockLogonSession ();
	
	public void openDocument (String filename)
		throws IOException;

	public String getenv (String name);
	public String [] getenv ();
	
	public String getRegistryStrValue (String key, String name);
	/**
	 * The integer registry lookup returns a boxed Integer.
	 */
	public Integer getRegistryIntValue (String key, String name);
	
	public boolean startBrowser (String url);
	
	public interface TrayIcon
	{
		public static final int ICON_DEFAULT = 0;

		public void show ();
		public boolean isShowing ();
		
		public void setToolTip (String text);
		public void setIcon (int type);
		
		public void hide ();
	}
	
	public interface TrayIconListener
	{
		public static final String DEFAULT_MENU_ITEM_ATTR = "DefaultMenuItem";

		public JMenu getTrayMenu ();
		public void activate ();
	}
	
	/**
	 * Takes an icon type such as ICON_DEFAULT, tooltip text, and a listener that supplies the tray
	 * menu.
	 */
	public TrayIcon createTrayIcon (int type, String tip, TrayIconListener listener);
}
