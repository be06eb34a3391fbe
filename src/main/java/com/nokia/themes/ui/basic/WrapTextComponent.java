package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaFont;
import com.nokia.themes.ui.NokiaGraphics;

import java.awt.Insets;
import java.awt.Rectangle;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Text content component that displays a multi-line text wrapped to several lines.
 * The text content of the component is given and shown with a single main color.
 * The component can take or can be given width and/or height that can differ from the preferred size.
 * Text is wrapped to several lines if the content size is larger than the width of the component.
 * The component uses given textual content "as-is" and will not further transform its casing or
 * other formatting.
 */
public class WrapTextComponent extends BasicTextComponent {
	
	private String[] textLines;
	
	private Rectangle textBounds = new Rectangle();
	
	public static final Alignment DEFAULT = Alignment.NORTHWEST;

    /**
     * Construct component with given width and height.
     */
    public WrapTextComponent(int width, int height) {
    	super(width, height, DEFAULT);
    }

    /**
     * Construct component with given width, height and initial text.
     */
    public WrapTextComponent(int width, int height, String text) {
    	super(width, height, text, DEFAULT);
    }

    /**
     * Construct component with given width, height, initial text and alignment.
     */
    public WrapTextComponent(int width, int height, String text, Alignment align) {
    	super(width, height, text, align);
    }

    /**
     * Construct component with given width, height and text alignment.
     */
    public WrapTextComponent(int width, int height, Alignment align) {
    	super(width, height, align);
    }
    
    protected void invalidateLayout() {
    	// Dropping the cached lines forces the next paint to wrap the text again.
    	this.textLines = null;
    	super.invalidateLayout();
    }
    
    /**
     * Paint the component.
     * Paints the background color and wrapped text of the component as well as the custom decorations.
     * Paints the background of the component, and the text wrapped aligned.
     * @param g NokiaGraphics implementation
	 * @param x the destination horizontal position to render the component to
	 * @param y the destination vertical position to render the component to
     */
    public void paintComponent(com.nokia.themes.ui.NokiaGraphics g, int x, int y) {
    	super.paintComponent(g, x, y);
    	String text = getText();
        if (text != null) {
        	
        	// Determine text position based on alignment
        	Insets margin = this.getTextMargin();
        	int xpos = x + margin.left;
        	int ypos = y + margin.top;
        	int w = this.getWidth() - margin.left - margin.right;
        	int h = this.getHeight() - margin.top - margin.bottom;
        	NokiaFont font = this.getFont();

        	// Wrap to lines if not done yet
        	if (textLines == null) {
    			// Lines are wrapped once at the current text width and kept until the layout is
    			// invalidated; textBounds is filled as a side output.
    			textLines = wrapLines(text, w, font, textBounds, true);
        	}
        	int len = textLines.length;
        	if (len > 0) {

        		// Determine vertical starting position based on alignment
        		Alignment align = this.getAlignment();
        		if (align == SOUTH || align == SOUTHEAST || align == SOUTHWEST) {
        			// Vertical alignment shifts the whole block. With h 100 and a block 40 high,
        			// south alignments add 60, and center, east and west add 30.
        			ypos += h - textBounds.height;
            	}
        		else if (align == CENTER || align == EAST || align==WEST) { 
            		ypos += (h - textBounds.height) / 2;
            	}
            	
            	// Draw text with selected font and color as first
	        	g.setColor(this.getTextColor());
	        	g.setFont(font);

	        	// Draw all lines, line by line
	        	Rectangle lineRect = new Rectangle();
	        	int bottom = y + this.getHeight() - margin.bottom;
	        	for (int i=0; i<len; ++i) {
	        		String line = textLines[i];
	            	font.getStringBounds(line, lineRect);
	            	// Lines that would cross the top or bottom margin are not drawn, but ypos
	            	// still advances past them.
	            	if (ypos >= y + margin.top && ypos + lineRect.height <= bottom) {
	                	int xoff = 0;
		        		// Horizontal alignment is applied per line against w, so lines of
		        		// different widths align individually.
		        		if (align == EAST || align == NORTHEAST || align == SOUTHEAST) {
		        			xoff += w - lineRect.width;
		            	}
		        		else if (align == CENTER || align == NORTH || align==SOUTH) { 
		        			xoff += (w - lineRect.width) / 2;
		            	}
		        		// ypos tracks the top of the line; subtracting the bounds' y offset places
		        		// the text so its bounds start there.
		        		g.drawString(line, xpos + xoff, ypos - lineRect.y);
	            	}
		        	ypos += lineRect.height + font.getLeading();
	        	}
        	}
        }
    }

    /**
     * Wrap text to given maximum width using given font. Optionally wrapping can be done 
     * as character-based or a more sophisticated line breaking model.
     * @param string Text to be wrapped into lines.
     * @param maxWidth Maximum width of individual line to be wrapped.
     * @param font Font used for wrapping and drawing the text. 
     * @param rect Output parameter for bounding box of the wrapped text block. In case of empty
     *  text, the provided rectangle is set to empty rectangle (zero dimension). Otherwise 
     *  the rectangle bounds the enclosing size of the text block.
     * @param useBreaks If true, does more sophisticated wrapping where text is only broken
     *  to words. If false, does simple character-based dumb wrapping.
     * @return Array of wrapped lines.
     */
    private static String[] wrapLines(String string, int maxWidth, NokiaFont font, Rectangle rect, 
    		boolean useBreaks) {
		// Reset first so null or empty text reports a zero-size block.
		rect.setBounds(0, 0 , 0, 0);
        if (string != null && string.length() > 0) {
        	// At least something to wrap
            List lines = new ArrayList(10);
            // useBreaks is always true here, so lines break at word boundaries.
            BreakIterator breaker = useBreaks ? BreakIterator.getLineInstance() : BreakIterator.getCharacterInstance();
            int stringLen = string.length();
            int brPos = 0;
            while (brPos < stringLen) {
                int eor = string.indexOf('\r', brPos);	// Find newline
                int eol = string.indexOf('\n', brPos);
                int pos;
                if (eor >= 0 && eol >= 0) {
                	pos = Math.min(eor, eol);
                }
                else if (eor >= 0) {
                	pos = eor;
                }
                else if (eol >= 0) {
                	pos = eol;
                }
                else {
                	pos = string.length();
                }
                
                if (pos == brPos) {
                	// In case line only had newline and nothing else, avoid returning empty line
                	wrapLine(" ", maxWidth, font, breaker, rect, lines);
                }
                else {
                	int epos = pos;
                	// Trim trailing spaces from line to avoid situations where trailing spaces
                	// make line extend past maximum line width.
                	while (epos > brPos && string.charAt(epos-1) == ' ') {
                		--epos;
                	}
                	wrapLine(string.substring(brPos, epos), maxWidth, font, breaker, rect, lines);
                }
                
                // When the break was the last character the loop ends here, so "a\n" yields only
                // "a".
                brPos = pos + 1;
                // A CR directly followed by LF counts as one break, so "a\r\nb" gives "a" and "b"
                // with no blank line between.
                if (pos == eor && brPos == eol) {
                	++brPos;	// Other part of newline CRLF detected
                }
            }
            if (!lines.isEmpty()) {
                return (String[]) lines.toArray(new String[lines.size()]);
            }
        }
        return new String[0];
    }

    /**
     * Wrap single line of text at spaces between words.
     */
    private static void wrapLine(String string, int maxWidth, NokiaFont font, BreakIterator breaker, Rectangle rect, List lines) {
    	int leading = font.getLeading();
        Rectangle lineRect = new Rectangle();
	    while (string.length() > 0) {
		    breaker.setText(string);
		    // first() is 0, so the empty prefix is measured first; brPrev stays 0 only if not even
		    // the first segment fits.
		    int brPos = breaker.first();
		    int brPrev = brPos;
		    while (brPos != -1) {
		        font.getStringBounds(string, 0, brPos, lineRect);
		        if (lineRect.width <= maxWidth) {
		            brPrev = brPos;
		            brPos = breaker.next();
		        }
		        else {
		            // Not even the first segment fits, so split by character: grow the prefix
		            // until it reaches maxWidth, then back off one.
		            if (brPrev == 0) {
		                int pos = 0;
		                do {
		                    ++pos;
		                    font.getStringBounds(string, 0,  pos, lineRect);
		                } while(lineRect.width < maxWidth);
		                pos = Math.max(1, pos-1); // Always output at least one char per line
		                lines.add(string.substring(0, pos));
		                string = string.substring(pos);
		            }
		            else {
			        	// The loop stops at 1, so a line of only spaces still keeps one character.
			        	int epos = brPrev;
			        	// Trim trailing spaces from line to avoid situations where trailing spaces
			        	// make line extend past maximum line width.
			        	while (epos > 1 && string.charAt(epos-1) == ' ') {
			        		--epos;
			        	}
		                // Ignore trailing space at start of new line
		                String line = string.substring(0, epos);
		                // Update line width with narrowest line
		                font.getStringBounds(line, lineRect);
		                lines.add(line);
		                // The remainder starts at the break, and the iterator is reset on it in
		                // the next pass.
		                string = string.substring(brPrev);
		            }
			        updateTotal(rect, lineRect, leading);
		            break;
		        }
		    }
	        // DONE (-1) was reached without overflow, so the whole remainder fits on one line.
	        if (brPos == -1) {
	            // Line fits nicely
	            updateTotal(rect, lineRect, leading);
	            lines.add(string);
	            break;
	        }
	    }
    }

    /**
     * Update text overall size information with given line bounds. 
     */
    private static void updateTotal(Rectangle rect, Rectangle lineRect, int leading) {
        // A zero height marks the first line; leading is added only between lines. Two 12-pixel
        // lines with leading 2 give a height of 26.
        if (rect.height == 0) {
            rect.x = lineRect.x;
            rect.y = lineRect.y;
        }
        else {
            rect.x = Math.min(rect.x, lineRect.x);
            rect.height += leading;
        }
        rect.height += lineRect.height;
        rect.width = Math.max(rect.width, lineRect.width);
    }
}
