/*
 * Supplies text from a resource class and key. The setters store a new class or key, and they
 * invalidate layout and notify listeners only when the lookup would actually change.
 */
package com.nokia.themes.ui.basic;

import com.nokia.themes.util.Resources;

/**
 * A text component whose text falls back to a string resource when no
 * text has been set
 */
public class ResourceTextComponent extends TextComponent {
	private int resKey;
	private Class resClass;

	public ResourceTextComponent(int width, int height) {
		this(width, height, DEFAULT);
	}
	
	public ResourceTextComponent(int width, int height, Alignment align) {
		super(width, height, align);
	}

	public ResourceTextComponent(int width, int height, Class resClass, int key) {
		this(width, height, resClass, key, DEFAULT);
	}
	
	public ResourceTextComponent(int width, int height, Class resClass, int key, Alignment align) {
		super(width, height, align);
		this.resClass = resClass;
		resKey = key;
	}

	public String getText() {
		String text = super.getText();
		// Text set directly wins over the resource; without a resource class no lookup is made and
		// null is returned.
		if (text == null && resClass != null) {
			text = Resources.getString(resClass, resKey);
		}
		return text;
	}
	
	public void setTextResource(Class resClass, int key) {
		if (resKey != key || this.resClass != resClass) {
			this.resClass = resClass; 
			resKey = key;
			invalidateLayout();
			fireComponentChanged();
		}
	}
	
	public void setTextResource(int key) {
		if (resKey != key) {
			resKey= key;
			// Without a resource class the key is not yet used for any lookup, so only the stored
			// key changes.
			if (resClass != null) {
				invalidateLayout();
				fireComponentChanged();
			}
		}
	}
}
