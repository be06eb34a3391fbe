package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaFont;
import com.nokia.themes.ui.NokiaGraphics;

import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Text content component that displays a single line of text.
 * The text content of the component is given and shown with a single main color.
 * The component can take or can be given width and/or height that can differ from the preferred size.
 * Text is always clipped horizontally if the content size is larger than the size of the component.
 * The component uses given textual content "as-is" and will not further transform its casing or
 * other formatting.
 */
public class TextComponent extends BasicTextComponent {
	
	/**
	 * Cached, possibly truncated text for the current width and font. A null value means it must
	 * be recomputed, which invalidateLayout forces.
	 */
	private String displayText;

    /**
     * Construct component with given width and height.
     */
    public TextComponent(int width, int height) {
    	super(width, height);
    }

    /**
     * Construct component with given width, height and initial text.
     */
    public TextComponent(int width, int height, String text) {
    	super(width, height, text);
    }

    /**
     * Construct component with given width, height, initial text and alignment.
     */
    public TextComponent(int width, int height, String text, Alignment align) {
    	super(width, height, text, align);
    }

    /**
     * Construct component with given width, height and text alignment.
     */
    public TextComponent(int width, int height, Alignment align) {
    	super(width, height, align);
    }
    
    public int getPreferredWidth() {
    	String text = getText();
    	if (text != null && text.length() > 0) {
    		Insets margin = getTextMargin();
    		// Uses the full, untruncated text width plus the left and right margins. Null or empty
    		// text gives 0.
    		return getFont().getStringBounds(text, null).width + margin.left + margin.right;
    	}
    	return 0;
    }

    protected void invalidateLayout() {
		displayText = null;
    	super.invalidateLayout();
    }

    /**
     * Get the processed text for display.
     */
    private String getDisplayText() {
		if (this.displayText == null) {
			String text = getText();
			if (text != null) {
				// Only RIGHT alignment drops the start of the text, so its right end stays
				// visible. Every other alignment drops the end.
				boolean cutEnd = getAlignment() != RIGHT;
				this.displayText = truncate(text, getWidth() - getLeftMargin() - getRightMargin(), getFont(), cutEnd);
			}
		}
		return this.displayText;
    }

    /**
     * Paint the component.
     * Paints the background color and text of the component as well as the custom decorations.
     * Paints the background of the component, and the text aligned and processed as specified by 
     * currently set text properties.
     * @param g NokiaGraphics implementation
	 * @param x the destination horizontal position to render the component to
	 * @param y the destination vertical position to render the component to
     */
    public void paintComponent(com.nokia.themes.ui.NokiaGraphics g, int x, int y) {
    	super.paintComponent(g, x, y);
        String text = getDisplayText();
        if (text != null && text.length() > 0) {
        	
        	// Determine text position based on alignment
        	Insets margin = this.getTextMargin();
        	int xpos = x + margin.left;
        	int ypos = y + margin.top;
        	int w = this.getWidth() - margin.left - margin.right;
        	int h = this.getHeight() - margin.top - margin.bottom;
        	int len = text.length();
        	Rectangle bounds = this.getFont().getStringBounds(text, null);
        	Alignment align = this.getAlignment();
        	// When the text is wider than the box, the spare width is negative, and these offsets
        	// shift it left of the margin.
        	if (align == EAST || align == NORTHEAST || align == SOUTHEAST) {
        		xpos += w - bounds.width;
        	}
        	else if (align == CENTER || align == NORTH || align==SOUTH) { 
        		xpos += (w - bounds.width) / 2;
        	}
        	if (align == SOUTH || align == SOUTHEAST || align == SOUTHWEST) {
        		ypos += h - bounds.height;
        	}
        	else if (align == CENTER || align == EAST || align==WEST) { 
        		ypos += (h - bounds.height) / 2;
        	}

        	// Draw text with selected font and color
        	g.setColor(this.getTextColor());
        	g.setFont(this.getFont());
        	// The string bounds are relative to the baseline, so subtracting bounds.y puts the top
        	// of the text at ypos. For example, bounds.y = -12 draws the baseline 12 pixels lower.
        	g.drawString(text, xpos, ypos - bounds.y);
        }
    }

    /**
     * Truncates a string if it is too wide to fit in given space so that is can be drawn with given font.
     * @param text String to be truncated if necessary.
     * @param w Maximum width to fit string in before truncation.
     * @param font Font used for drawing the string.
     * @param truncateEnd
     * @return Truncated string with ellipsis at either of the ends as specified by truncateEnd parameter.
     * If given string fits width, the original string is returned. If even a single character does not fit
     * to given area, empty string is return.
     */
    private static String truncate(String text, int w, NokiaFont font, boolean truncateEnd) {
        String draw = text;
        // A width of zero or less always yields an empty string.
        if (w > 0) {
        	Rectangle bounds = font.getStringBounds(draw, null);
            if (bounds.width <= w) {
                return draw;
            }
            int len = text.length();
            if (len > 0) {
                // Room for all characters but one plus three dots. For "abcdef", the buffer holds
                // "abcde..." (8 chars).
                char[] chars = new char[len+2];
                int xpos = 0;
                if (truncateEnd) {
                    text.getChars(0, len-1, chars, 0);
                    chars[len-1] = chars[len] = chars[len+1] = '.';
                } else {
                    // Start variant: the dots go at 0..2 and characters 1..len-1 follow, so
                    // "abcdef" becomes "...bcdef".
                    text.getChars(1, len, chars, 3);
                    chars[0] = chars[1] = chars[2] = '.';
                }
                // From here len counts the text characters kept, and the candidate string is the
                // len+3 chars starting at xpos.
                --len;
                while (len > 0) {
                    font.getStringBounds(chars, xpos, len+3, bounds);
                    if (bounds.width <= w)
                        break;
                    len--;
                    // Overwrites the last kept character with a dot, so the three trailing dots
                    // move one place left.
                    if (truncateEnd)
                        chars[len] = '.';
                    else {
                        xpos++;
                        // Moves the window start right and turns the first kept character into the
                        // third dot.
                        chars[xpos + 2] = '.';
                    }
                }
                // len 0 means not even one character plus the dots fit. Dots alone are never
                // returned.
                if (len > 0) {
                	return new String(chars, xpos, len+3);
                }
            }
            return "";
        }
        else {
        	return "";
        }
    }
}
