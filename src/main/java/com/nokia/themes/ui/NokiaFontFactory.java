/*
 * Chooses the loader by name: names starting with "tt-" use NokiaTrueTypeFont, and all others use
 * NokiaBitmapFont.
 */
package com.nokia.themes.ui;

public class NokiaFontFactory {

	public static NokiaFont getFont(String name) {
		NokiaFont font = null;
		if (name.startsWith("tt-")) {
			font = NokiaTrueTypeFont.getFont(name);			
		} else {
			font = NokiaBitmapFont.getFont(name);			
		}
		return font;
	}

	private NokiaFontFactory() {
	}

}
