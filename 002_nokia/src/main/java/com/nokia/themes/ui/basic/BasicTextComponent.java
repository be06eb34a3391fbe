package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaFont;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.wtk.util.Utils;

import java.awt.Insets;

/**
 * Basic base class for all text components of a UI implementation. This 
 * component minimally has a text alignment, various text attributes and 
 * (possibly) a background color. This component does <b>not</b> have fixed 
 * dimensions.
 */
public abstract class BasicTextComponent extends BasicScreenComponent {

	/**
	 * Valid alignment value for text. The alignment may center it, or
	 * cause it to be aligned in any of the eight compass directions.
	 */
	public static final Alignment
		CENTER = Alignment.CENTER,
		NORTH = Alignment.NORTH, NORTHEAST = Alignment.NORTHEAST, 
		EAST = Alignment.EAST, SOUTHEAST = Alignment.SOUTHEAST, 
		SOUTH = Alignment.SOUTH, SOUTHWEST = Alignment.SOUTHWEST, 
		WEST = Alignment.WEST, NORTHWEST = Alignment.NORTHWEST;
	
	/**
	 * Additional alignment values for text. Those are redundant to EAST and
	 * WEST, but may convey two different meanings depending on the language.
	 */
	public static final Alignment LEFT = Alignment.WEST, RIGHT = Alignment.EAST;
	
	/**
	 * Default value for text alignment
	 */
	public static final Alignment DEFAULT = Alignment.WEST;
	
	/**
	 * The current text alignment
	 */
	private Alignment align;
	
	/**
	 * The current font for this component
	 */
	private NokiaFont font;
	
	/**
	 * The current text for this component
	 */
	private String text;

	/**
	 * The text color
	 */
	private int textColor;
	
	/**
	 * The background color
	 */
	private int backgroundColor = -1;
	
	/**
	 * The margins around the text
	 */
	private Insets textMargin = new Insets(0, 0, 0, 0);
	
	/**
	 * Creates an empty text component of given dimensions with default alignment
	 * @param width the width of the component
	 * @param height the height of the component
	 */
	public BasicTextComponent(int width, int height) {
		this(width, height, null, DEFAULT);
	}
	
	/**
	 * Creates a text component of given dimensions with <code>default</code>
	 * alignment
	 * @param width the preferred width of the component
	 * @param height the preferred height of the component
	 * @param text the text of the component
	 */
	public BasicTextComponent(int width, int height, String text) {
		this(width, height, text, DEFAULT);
	}
	
	/**
	 * Creates an empty text component of given dimensions with given alignment
	 * @param width the preferred width of the component
	 * @param height the preferred height of the component
	 * @param alignment the alignment of the component
	 */
	public BasicTextComponent(int width, int height, Alignment alignment) {
		this(width, height, null, alignment);
	}
	
	/**
	 * Creates a text component of given dimensions with given alignment
	 * @param width the preferred width of the component
	 * @param height the preferred height of the component
	 * @param text the text of the component
	 * @param alignment the alignment of the component
	 */
	public BasicTextComponent(
		int width, int height, String text, Alignment alignment) 
	{
		super(width, height);
		// A null alignment falls back to DEFAULT (WEST), as in setAlignment, so the field is never
		// null after construction.
		this.align = alignment != null ? alignment : DEFAULT;
		this.text = text;
	}

	/**
	 * Callback invoked when the component's layout needs to be invalidated after
	 * an attribute has changed. This implementation does nothing.
	 */
	protected void invalidateLayout() {
	}

	/**
	 * Overridden to invoke invalidateLayout
	 */
	protected void componentResized(int width, int height) {
		// The layout is invalidated before the superclass handles the new size. An override of
		// invalidateLayout has therefore already run when the superclass reacts to the resize.
		invalidateLayout();
		super.componentResized(width, height);
	}
	
	/**
	 * Overridden to invoke invalidateLayout
	 */
	public final void updateUI() {
		// This method is final, so subclasses cannot bypass the layout invalidation on a UI
		// update. They hook in through invalidateLayout instead.
		invalidateLayout();
		super.updateUI();
	}
	
	/**
	 * Returns the font of this component. If no font has been set, the
	 * default font is used.
	 * @return the current font
	 */
	public NokiaFont getFont() {
		// The font is resolved lazily. After setFont(null), the next call picks up the default
		// font again and stores it.
		if (font == null) {
			font = NokiaFont.getDefaultFont();
		}
		return font;
	}

	/**
	 * Sets the font of this component and invalidates the layout if it changed
	 * @param font the new font
	 */
	public void setFont(NokiaFont font) {
		// This is an identity comparison. Two distinct font objects with equal attributes still
		// count as a change and fire an event.
		if (this.font != font) {
			this.font = font;
			invalidateLayout();
			fireComponentChanged();
		}
	}
	
	/**
	 * Convenience method for setting the font by name
	 * @param name the name of the font
	 * @see #setFont(NokiaFont)
	 */
	public void setFont(String name) {
		setFont(NokiaFont.getFont(name));
	}
	
	/**
	 * Get the text of this component
	 * @return the current label text
	 */
	public String getText() {
		return text;
	}

	/**
	 * Set the text of this component
	 * @param text the new label text
	 */
	public void setText(String text) {
		// Text is compared by value, so setting equal text again neither invalidates the layout
		// nor fires a change.
		if (!Utils.equals(this.text, text)) {
			this.text = text;
			invalidateLayout();
			fireComponentChanged();
		}
	}
	
	/**
	 * Get the margin around this component. The default implementation returns
	 * a margin set to all 0's.
	 * @return the current text margin
	 */
	public Insets getTextMargin() {
		// A copy is returned, so callers cannot change the margin without going through
		// setTextMargin and its change notification.
		return (Insets)textMargin.clone();
	}

	/**
	 * Convenience method for easy extraction of the top margin
	 * @return the current top text margin
	 */
	public int getTopMargin() {
		return textMargin.top;
	}

	/**
	 * Convenience method for easy extraction of the left margin
	 * @return the current left text margin
	 */
	public int getLeftMargin() {
		return textMargin.left;
	}
	
	/**
	 * Convenience method for easy extraction of the bottom margin
	 * @return the current bottom text margin
	 */
	public int getBottomMargin() {
		return textMargin.bottom;
	}

	/**
	 * Convenience method for easy extraction of the right margin
	 * @return the current right text margin
	 */
	public int getRightMargin() {
		return textMargin.right;
	}
	
	/**
	 * Convenience method for setting the text margin by guiding it component
	 * by component. This implementation invalidates the layout and 
	 * calls repaint if needed.
	 * @param top the new top margin size
	 * @param left the new left margin size
	 * @param bottom the new bottom margin size
	 * @param right the new right margin size
	 */
	public void setTextMargin(int top, int left, int bottom, int right) {
		// The fields are updated in place on the one Insets instance. Nothing fires unless at
		// least one side differs.
		if (	textMargin.top != top ||
				textMargin.left != left ||
				textMargin.bottom != bottom ||
				textMargin.right != right)
		{
			textMargin.top = top;
			textMargin.left = left;
			textMargin.bottom = bottom;
			textMargin.right = right;
			invalidateLayout();
			fireComponentChanged();
		}
	}
	
	/**
	 * Set an entire margin at once. This implementation invalidates the
	 * layout and calls repaint if needed.
	 * @param insets the new insets for the text margin
	 */
	public void setTextMargin(Insets insets) {
		// The four values are copied out of the argument, so the component never keeps the
		// caller's Insets object. Later edits to that object have no effect here.
		if (!textMargin.equals(insets)) {
			textMargin.top = insets.top;
			textMargin.left = insets.left;
			textMargin.bottom = insets.bottom;
			textMargin.right = insets.right;
			invalidateLayout();
			fireComponentChanged();
		}
	}
	
	/**
	 * Get the label text color
	 * @return the current textColor in RGB
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * Sets the label's text color. This implementation calls repaint if needed
	 * @param textColor the new textColor in RGB
	 */
	public void setTextColor(int textColor) {
		// The field starts at 0 because it has no initializer. Only a different value fires a
		// change.
		if (this.textColor != textColor) {
			this.textColor = textColor;
			fireComponentChanged();
		}
	}

	/**
	 * Get the current background color to paint in before the label text gets
	 * painted.
	 * @return the background color
	 */
	public final int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Set the background color. This implementation calls repaint if needed.
	 * @param backgroundColor the new background color to set in RGB, or -1
	 * 		  to disable painting of the background color
	 */
	public final void setBackgroundColor(int backgroundColor) {
		// Only values of zero or above are painted by paintBackground. Any negative value, not
		// just -1, disables the fill, and that includes a color with its top bit set.
		if (this.backgroundColor != backgroundColor) {
			this.backgroundColor = backgroundColor;
			fireComponentChanged();
		}
	}
	
	/**
	 * Get the current text alignment
	 * @return the current textAlignment
	 */
	public Alignment getAlignment() {
		return align;
	}

	/**
	 * Sets the label text alignment. This implementation calls repaint if
	 * needed.
	 * @param align the new text alignment, may be set to null to choose
	 * 		  DEFAULT alignment
	 * @see #DEFAULT
	 */
	public void setAlignment(Alignment align) {
		if (align == null) {
			align = DEFAULT;
		}
		// Identity comparison is enough here, because the private Alignment constructor allows
		// only the nine shared constants.
		if (this.align != align) {
			this.align = align;
			fireComponentChanged();
		}
	}

	/**
	 * Helper method to paint the component background using the current 
	 * background color if possible.
	 * @param graphics the graphics object to paint into
	 * @param x the x position of the component
	 * @param y the y position of the component
	 */
	protected void paintBackground(NokiaGraphics graphics, int x, int y)
	{
		if (backgroundColor >= 0) {
			graphics.setColor(backgroundColor);
			graphics.fillRect(x, y, getWidth(), getHeight());
		}		
	}
	
	/**
	 * Overridden to paint the background color if possible
	 * @see com.nokia.themes.ui.basic.BasicScreenComponent#paintComponent(com.nokia.themes.ui.NokiaGraphics, int, int)
	 */
	public void paintComponent(NokiaGraphics graphics, int x, int y) {
		// This paints only the background. Subclasses draw the text themselves.
		paintBackground(graphics, x, y);
	}

	/**
	 * Represents the possible values for setting text alignment
	 */
	public static final class Alignment extends com.nokia.wtk.util.Enum {
		
		/**
		 * The private constructor means no other Alignment instances can exist. That is what makes
		 * == comparisons between alignments valid.
		 */
		private Alignment(String n) {
			super(n);
		}
		
		public static final Alignment
			CENTER = new Alignment("CENTER"),
			NORTH = new Alignment("NORTH"), 
			NORTHEAST = new Alignment("NORTHEAST"),
			EAST = new Alignment("EAST"), 
			SOUTHEAST = new Alignment("SOUTHEAST"),
			SOUTH = new Alignment("SOUTH"), 
			SOUTHWEST = new Alignment("SOUTHWEST"), 
			WEST = new Alignment("WEST"), 
			NORTHWEST = new Alignment("NORTHWEST");
			
	}
}
