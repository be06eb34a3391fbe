package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaGraphics;

import java.awt.Component;
import java.awt.Graphics;

/**
 * A component that can be painted on the screen
 */
public interface ScreenComponent {
	/**
	 * Gets the width of component
	 */
	public int getWidth();
	
	/**
	 * Gets the height of component
	 */
	public int getHeight();
	
	/**
	 * gets the visibility 
	 */
	public boolean isVisible();

	/**
	 * Sets the component visible
	 * @param visible
	 */
	public void setVisible(boolean visible);

	/**
	 * Updates its UI component
	 */
	public void updateUI();
	
	/**
	 * Paints this component at x, y position
	 * @param g
	 * @param x
	 * @param y
	 */
	public void paintComponent(NokiaGraphics g, int x, int y);
	
	/**
	 * Paint this component directly using another view
	 * @param v
	 * @param g
	 * @param x
	 * @param y
	 */
	public void paintComponentDirectly(Component v, Graphics g, int x, int y);
	
	/**
	 * Add a screen component listener
	 * @param l
	 */
	public void addComponentListener(ScreenComponentListener l);
	
	/**
	 * Remove a screen component listener
	 * @param l
	 */
	public void removeComponentListener(ScreenComponentListener l);
	
}
