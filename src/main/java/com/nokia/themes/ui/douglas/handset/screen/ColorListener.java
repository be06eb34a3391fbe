/*
 * Keeps a group of text components in step with one color property. Once initPropertySet registers
 * the listener, each change to a Color value, or back to unset, reaches every component through
 * changeColorImpl. The Font subclass applies the color to the text and Background applies it to
 * the component background. An unset value falls back to the item's default color.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ui.basic.BasicTextComponent;
import com.nokia.themes.ui.douglas.handset.HandsetThemeSpec;
import com.nokia.wtk.util.PropertySet;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/** This class add a property listener and handles changes to a text color.
 */
public abstract class ColorListener implements PropertyChangeListener
{
	private Vector _compList;
	private Color _curColor;
	private Color _defaultColor;

	public ColorListener() {
		// Starts with room for three components and grows as needed.
		_compList = new Vector(3);
	}

	public ColorListener(BasicTextComponent textComp) {
		this();
		addTextComponent(textComp);
	}

	/**
	 * Registers first, then reads the current value and applies it, so components show the right
	 * color at once; a null value applies the default that was set just before.
	 */
	public void initPropertySet(PropertySet ps, HandsetThemeSpec.ColorItem item) {
		String propName = item.getPropertyName();
		ps.addPropertyChangeListener(propName, this);
		setDefaultColor(item.getDefaultValue());
		_curColor = (Color)ps.getValue(propName);
		changeColorImpl(getCurrentColor());
	}

	public void addTextComponent(BasicTextComponent textComp) {
		_compList.add(textComp);
	}

	public void removeTextComponent(BasicTextComponent textComp) {
		_compList.remove(textComp);
	}

	/**
	 * Returns a copy, so changeColorImpl walks a snapshot even if the list changes meanwhile.
	 */
	protected BasicTextComponent[] getComponents() {
		return (BasicTextComponent[])
			_compList.toArray(new BasicTextComponent[0]);
	}

	public void propertyChange(PropertyChangeEvent ev) {
		Object val = ev.getNewValue();
		// Values of any other type are ignored and leave the current color as it was.
		if(val == null || val instanceof Color) {
			// fall back to the default color when the value is unset
			_curColor = (Color)val;
			if(_curColor==null)
				_curColor = _defaultColor;
			
			changeColorImpl(_curColor);
		}
	}

	public Color getCurrentColor() {
		return (_curColor != null) ? _curColor : _defaultColor;
	}

	protected void setDefaultColor(Color c) {
		_defaultColor = c;
	}

	public abstract void changeColorImpl(Color c);

	public static class Font extends ColorListener
	{
		public Font() { }

		public Font(BasicTextComponent textComp) { super(textComp); }
		/**
		 * Only sets the default; components are added later through addTextComponent.
		 */
		public Font(Color c) {
			setDefaultColor(c);
		}

		public void changeColorImpl(Color c) {
			BasicTextComponent[] list = getComponents();
			for(int i=0 ; i < list.length ; i++) {
				list[i].setTextColorDirect(c);
			}
		}
	}

	public static class Background extends ColorListener
	{
		public Background() { }
		public Background(Color c) {
			setDefaultColor(c);
		}

		public Background(BasicTextComponent textComp) { super(textComp); }

		public void changeColorImpl(Color c) {
			BasicTextComponent[] list = getComponents();
			for(int i=0 ; i < list.length ; i++) {
				list[i].setBackgroundColorDirect(c);
			}
		}
	}
}
