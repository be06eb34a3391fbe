/*
 * Paints a header zone that holds an optional status number, a status text cut down with "..." to
 * fit, and header line segments beside the text. The constructor picks a StatusPainter from the
 * layout and a HeaderPainter from the layout and graphic category. paintComponent hands drawing to
 * the status painter, which reads the outer fields statusNumber, displayText and statusTextRes and
 * calls the header painter for the lines. displayText caches the cut-down text; each setter that
 * changes the text or number clears it so the next paint measures again. getScrollNumX and
 * getScrollNumY work out coordinates once and cache them, and both need setScrollNumber to have
 * been given a component first.
 */
package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.NokiaFont;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.ui.basic.BasicTextComponent;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.Utils;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Locale;

public class DouglasStatusZone extends BasicTextComponent
{
    public static final int WIDTH = 128;
    public static final int HEIGHT = 12;
    /**
     * Both values mark "no number drawn", but the four-style painter reserves 6 pixels on the
     * right only for HIDE_STATUS_NUMBER. setStatusNumber turns every negative into
     * HIDE_STATUS_NUMBER, so NO_STATUS_NUMBER is only set by the constructor.
     */
    public static final int HIDE_STATUS_NUMBER = -1;
    public static final int NO_STATUS_NUMBER = -2;
    private Locale statusTextLocale;
    private int statusTextRes;
    private Class resClass;
    /**
     * Holds the text as last fitted to the zone width. Null forces the next paint to measure and
     * cut it again.
     */
    private String displayText;
    private int statusNumber;
    private NokiaFont font;
    private StatusPainter mStatusPainter;
    private HeaderPainter mHeaderPainter;
    private DouglasScrollNumber mScrollNumber;
    /**
     * A value of -1 means not yet computed. Once set, the value is returned unchanged on every
     * later call.
     */
    private int scrollNumX = -1;
    private int scrollNumY = -1;

   /**
    * Creates a new status zone with the given category 
    * and text as in input parameters 
    */
    public DouglasStatusZone
        (NokiaGraphicCategory cat, Class cls, int resID, DouglasLayout layout)
    {
        // The component size comes from the layout's header zone, not from the WIDTH and HEIGHT
        // constants.
        super(layout.getHeaderZ().getWidth(), layout.getHeaderZ().getHeight());
        // The resource text is set before init, so statusNumber starts as NO_STATUS_NUMBER rather
        // than HIDE_STATUS_NUMBER.
        setStatusTextRes(cls, resID);
        init(layout, cat, NO_STATUS_NUMBER);
    }

    private void init(DouglasLayout layout, NokiaGraphicCategory cat, int number)
    {
        // Both a palette colour and a direct colour are set, because the painters pass both to the
        // graphics context.
        setTextColor(215);
        setTextColorDirect(Color.BLACK);
        setPainter(layout, cat);
        setFont(layout.getFonts().getHeaderFont());
        statusNumber = number;
    }

   /**
    * Returns the current status text from the resource
    */
    private String getStatusTextRes()
    {
        // A negative resource id means there is no resource text, and null is returned.
        if (statusTextRes >= 0)
            return Resources.getString(resClass, statusTextRes);
        else
            return null;
    }

   /**
    * Returns the current status text 
    */
    public String getStatusText()
    {
        // Text set through setStatusText takes priority. The resource string is used only while no
        // such text is set.
        String txt = super.getText();
        if (txt != null) {
            return txt;
        } else
            return getStatusTextRes();
    }

   /**
    * Sets the status zone's text
    *
    * @param text the new text in the status zone. A value of null 
    *             removes the text from the status zone.
    */
    public void setStatusText(String text)
    {
        String oldText = super.getText();
        // Only a real change clears the cached display text and notifies listeners, so setting the
        // same text twice causes no repaint.
        if (!Utils.equals(oldText, text)) {
            super.setText(text);
            displayText = null;
            fireComponentChanged();
        }
    }

    /**
    * Sets the status text. This is an alternative to using the setText()  
    * method, from which the status text is loaded from a String  
    * resource.
    *
    * @param cls the class to load the resource from.
    * @param resID the identifier for the resource string.
    */
    public void setStatusTextRes(Class cls, int resID) 
    {
        // Unlike setStatusText, this always clears the cache and notifies, even if the class and
        // id are unchanged.
        resClass = cls;
        statusTextRes = resID;
        displayText = null;
        fireComponentChanged();
    }

    /**
    * Returns the status number
    */
    public int getStatusNumber()
    {
        return statusNumber;
    }

   /**
    * Sets the status number. Any negative value is stored as
    * HIDE_STATUS_NUMBER.
    *
    * @param number the scroll number in the status zone. A value of
    *               HIDE_STATUS_NUMBER will hide the scroll number.
    */
    public void setStatusNumber(int number)
    {
        // For example, passing NO_STATUS_NUMBER (-2) stores -1, which keeps the 6-pixel space
        // reserved on the right.
        if (number < 0)
            number = HIDE_STATUS_NUMBER;
        if (statusNumber != number) {
            statusNumber = number;
            displayText = null;
            // Keeps the separate scroll number component showing the same value as this zone.
            if (mScrollNumber != null) {
            	mScrollNumber.setNumber(statusNumber);
            }
            fireComponentChanged();
        }
    }
    
    public void setScrollNumber(DouglasScrollNumber num)
    {
    	mScrollNumber = num;
    }
    
    public int getScrollNumX()
    {
    	if (scrollNumX != -1) {
    		return scrollNumX;
    	}
		// The width of the sample "35" stands in for a two-digit number. With width 128, a sample
		// width of 10 and statusZoneX 0, the four-style painter gives 117 and the five-style
		// painter gives 114. The Y value is filled here too if it is not yet cached.
		Rectangle textBounds = null;
		NokiaFont f = getFont();
		String s = Integer.toString(35);
		textBounds = f.getStringBounds(s, textBounds);
		if (mStatusPainter instanceof DouglasFourPainter) {
			scrollNumX = mScrollNumber.getStatusZoneX() + getWidth() - textBounds.width - 1;
			if (scrollNumY == -1) {
				scrollNumY = mScrollNumber.getStatusZoneY() + textBounds.height - 3;
			}
		} else if (mStatusPainter instanceof DouglasFivePainter) {
			scrollNumX = mScrollNumber.getStatusZoneX() + getWidth() - (textBounds.width + 4);
			if (scrollNumY == -1) {
				scrollNumY = mScrollNumber.getStatusZoneY() + 14;
			}
		}
		return scrollNumX;
    }
    
    public int getScrollNumY()
    {
    	if (scrollNumY != -1) {
    		return scrollNumY;
    	}
    	// Uses the same formulas as getScrollNumX, so Y comes out the same whichever getter runs
    	// first.
    	if (mStatusPainter instanceof DouglasFourPainter) {
			Rectangle textBounds = null;
			NokiaFont f = getFont();
			String s = Integer.toString(35);
			textBounds = f.getStringBounds(s, textBounds);
			scrollNumY = mScrollNumber.getStatusZoneY() + textBounds.height - 3;
    	} else if (mStatusPainter instanceof DouglasFivePainter) {
    		scrollNumY = mScrollNumber.getStatusZoneY() + 14;
    	}
    	return scrollNumY;
    }

    /**
    * Controls the status number painter and header painter
    */
    private void setPainter(DouglasLayout l, NokiaGraphicCategory cat)
    {
    	// Layouts are matched by identity against the DouglasLayout constants. Any other layout
    	// falls back to the layout 4 painter.
    	if (l == DouglasLayout.FIVE) {
    		mStatusPainter = new DouglasFivePainter(5);
    	} else if (l == DouglasLayout.EIGHT) {
    		mStatusPainter = new DouglasFivePainter(8);
    	} else if (l == DouglasLayout.FOUR) {
    		mStatusPainter = new DouglasFourPainter(4);
    	} else if (l == DouglasLayout.SIX) {
    		mStatusPainter = new DouglasFourPainter(6);
    	} else {
    		// Couldn't find any specific painter so default to the layout 4 painter
    		mStatusPainter = new DouglasFourPainter(4);
    	}
        // A DouglasFour layout gets the Expression header whatever the category. Otherwise the
        // classic categories choose between the D5 and D6 painters by layout type, and all
        // remaining categories draw no header line.
        if (l instanceof DouglasLayout.DouglasFour) {
            mHeaderPainter = new Expression2004HeaderPainter();
        } else if ((cat == NokiaGraphicCategory.CLASSIC_2004) || 
        		(cat == NokiaGraphicCategory.SMART_CLASSIC)) {
        	if (l instanceof DouglasLayout.DouglasFive) {
        		mHeaderPainter = new Classic2004_D5_HeaderPainter();
         	} else {
         		mHeaderPainter = new Classic2004_D6_HeaderPainter();
         	}
        } else if (cat == NokiaGraphicCategory.EXPRESSION_2004) {
        	mHeaderPainter = new Expression2004HeaderPainter();
        } else if (cat == NokiaGraphicCategory.CLASSIC_2003) {
        	mHeaderPainter = new Classic2003HeaderPainter();
        } else if (cat == NokiaGraphicCategory.FASHION_2004) {
        	mHeaderPainter = new NullHeaderPainter();
        } else {
        	mHeaderPainter = new NullHeaderPainter();
        }
    }

   /**
    * Sets a custom header line painter
    */
    protected void setPainter(HeaderPainter painter) 
    {
        // Replaces only the header line painter. The status painter chosen from the layout stays.
        mHeaderPainter = painter;
    }
    
    public void paintComponent(NokiaGraphics g, int x, int y) 
    {
        // Number, text and header lines are all drawn by the status painter chosen in setPainter.
        mStatusPainter.paintStatus(g, x, y);
    }
    
    public interface HeaderPainter
    {
        public void paintHeaderLine(NokiaGraphics g, int x, int y, int len);
    }
    
    public interface StatusPainter
    {
    	public void paintStatus(NokiaGraphics g, int x, int y);  	
    }
    
    class DouglasFourPainter implements StatusPainter
    {
    	/**
    	 * The layout number only decides the baseline offset: 3 for layout 4, 1 otherwise.
    	 */
    	private int doug;
    	private int x_off;
    	private int y_off;
    	
        public DouglasFourPainter(int layoutNum)
        {
        	doug = layoutNum;
        	x_off = 2;
        	if (doug == 4) {
        		y_off = 3;
        	} else {
        		y_off = 1;
        	}
        }
        
        public void paintStatus(NokiaGraphics g, int x, int y)
        {
            Rectangle textBounds = null;
            int width = getWidth();
            // The text is centred between margins of equal size, taken as the larger of left and
            // right. This keeps it centred whether or not a number is drawn.
            int left = 3;
            int right = 0;

            // draw statusnumber
            if (statusNumber < 0) {
                if (statusNumber == HIDE_STATUS_NUMBER) {
                	// reserve some space for status number position to keep status 
                	// string position fixed regardless of the existance of 
                	// status number
                    right = 6; 
                }
            } else {
            	NokiaFont f = getFont();
                String s = Integer.toString(statusNumber);
                textBounds = f.getStringBounds(s, textBounds);
                // Space reserved on the right is the number's width plus 5 pixels.
                right = textBounds.width+5;
                g.setFont(f);
                // Colours come from the scroll number component when one is set, otherwise from
                // this zone.
                BasicTextComponent n = (mScrollNumber != null) ? mScrollNumber : DouglasStatusZone.this;
                g.setColor(n.getTextColor());
                g.setDirectColor(n.getTextColorDirect());
                // The number is right-aligned x_off pixels from the edge, with its baseline at the
                // text height minus y_off.
                g.drawString(s, x+width-textBounds.width-x_off, y+textBounds.height-y_off);
            }

            // draw text
            String statusText = getStatusText();
            if (statusText != null && statusText.length() != 0) {
                NokiaFont f = getFont();
                // For example, width 128 with a hidden number gives right 6, so w = 128 - 12 - 4 =
                // 112.
                int w = width - 2*Math.max(left, right);

                w -= 4;
                if (displayText == null || 
                    (statusTextRes >= 0 && statusTextLocale != Locale.getDefault()))
                {
                    // check the string width; draw it as many characters
                    // as we have room for.
                    textBounds = f.getStringBounds(statusText, textBounds);
                    String dots = "...";
                    displayText = statusText;
                    // Characters are dropped one at a time from the end with "..." appended. Once
                    // i reaches 0 the dots shrink too ("...", "..", ".", ""), and the loop stops
                    // after i = -3.
                    for (int i = statusText.length(); 
                         textBounds.width > w && i >= -dots.length(); 
                         i--) {
                        if (i > 0)
                            displayText = statusText.substring(0, i)+dots;
                        else
                            displayText = dots.substring(0, dots.length()+i);
                        // The result is not assigned, so the loop condition sees the new width
                        // only through the rectangle passed in.
                        f.getStringBounds(displayText, textBounds);
                    }
                } else {
                    textBounds = f.getStringBounds(displayText, textBounds);
                }

                // With w 112, margin 6 and text width 40, x1 = 6 + 36 = 42 and x2 = 86. The left
                // line runs 42 pixels and the right one runs 128 - 6 - 86 = 36 pixels.
                int x1 = Math.max(left, right) + (w - textBounds.width) / 2;
                int x2 = x1 + textBounds.width + 4;

                g.setFont(getFont());
                g.setColor(getTextColor());
                g.setDirectColor(getTextColorDirect());       
                g.drawString(displayText, x+x1+2, y+textBounds.height-3);

                // draw header lines
                mHeaderPainter.paintHeaderLine(g, x, y, x1);
                // The right segment stops before the reserved number space.
                mHeaderPainter.paintHeaderLine(g, x+x2, y, width-right-x2);
            } else {
                // draw header line that fills the entire zone
                mHeaderPainter.paintHeaderLine(g, x, y+4, width-right);
            }
        }
    }
    
    class DouglasFivePainter implements StatusPainter
    {
        public static final int TEXT_H_GAP = 4;
        public static final int TEXT_V_GAP = 1;
        public static final int TEXT_V_MARGIN = 14;
        
    	private int doug;
    	private int x_off;
    	private int y_off;
    	
    	public DouglasFivePainter(int layoutNum)
    	{
    		doug = layoutNum;
    		// Layouts other than 5 and 8 leave both offsets at 0.
    		if (doug == 5) {
    			x_off = 1;
    			y_off = 13;
    		} else if (doug == 8) {
    			x_off = 4;
    			y_off = 14;
    		}
    	}
    	
    	public void paintStatus(NokiaGraphics g, int x, int y)
    	{
    		Rectangle textBounds = null;
    		int width = getWidth();
    		int leftL = 0;
    		int rightL = width;
    		// The number and the text share one baseline, y_off pixels below the top.
    		int textYloc = y+y_off;
            // Prepare and draw statusnumber
    		if (statusNumber >= 0) {
    			NokiaFont f = getFont();       		
        		String s = Integer.toString(statusNumber);
        		textBounds = f.getStringBounds(s, textBounds);
        		// rightL is where the number starts. The header line ends there, or at the full
        		// width when no number is drawn.
        		rightL = width - (textBounds.width+x_off);
        		
            	g.setFont(f);
                BasicTextComponent n = (mScrollNumber != null) ? mScrollNumber : DouglasStatusZone.this;
                g.setColor(n.getTextColor());
                g.setDirectColor(n.getTextColorDirect());
                g.drawString(s, x+rightL, textYloc);

    		}
    			
            // draw text 
    	      String statusText = getStatusText();
              if (statusText != null && statusText.length() != 0) {
                  NokiaFont f = getFont();
                  // For example, width 128 gives w = 128 - 8 - 4 = 116.
                  int w = width - 2*TEXT_H_GAP;
                  w -= 4;
  
                  if (displayText == null || 
                      (statusTextRes >= 0 && statusTextLocale != Locale.getDefault()))
                  {
                      // check the string width; draw it as many characters
                      // as we have room for.
                      textBounds = f.getStringBounds(statusText, textBounds);
                      String dots = "...";
                      displayText = statusText;
                      for (int i = statusText.length(); 
                           textBounds.width > w && i >= -dots.length(); 
                           i--) {
                          if (i > 0)
                              displayText = statusText.substring(0, i)+dots;
                          else
                              displayText = dots.substring(0, dots.length()+i);
                          f.getStringBounds(displayText, textBounds);
                      }
                  } else {
                      textBounds = f.getStringBounds(displayText, textBounds);
                  }
                  // The text is left-aligned at TEXT_H_GAP, and the header line starts TEXT_H_GAP
                  // past the text's width.
                  leftL = textBounds.width + TEXT_H_GAP;
                  
                  g.setFont(getFont());
                  g.setColor(getTextColor());
                  g.setDirectColor(getTextColorDirect());       
                  g.drawString(displayText, x+TEXT_H_GAP, textYloc);
    		}   
              // With text width 50, number width 10 and x_off 1, the line runs from 54 to 117,
              // which is 63 pixels long. Without text it starts at 0.
              mHeaderPainter.paintHeaderLine(g, x+leftL, y, rightL-leftL);
    	}
    }

    public static class NullHeaderPainter implements HeaderPainter
    {
    	/**
    	 * Draws nothing, so zones using it show no header line.
    	 */
    	public void paintHeaderLine(NokiaGraphics g, int x, int y, int len)
        {
        }

        
    }
    
    static class Classic2004_D5_HeaderPainter implements HeaderPainter
    {
        private static final int HEADER_WIDTH = 2;
        private static final int SHADOW_WIDTH = 1;
        private static final int HEADER_V_GAP = 20;
        
        public void paintHeaderLine(NokiaGraphics g, int x, int y, int len)
        {
            // A 2-pixel line is drawn 20 pixels below y, with a 1-pixel shadow under it. The
            // shadow is moved one pixel right and is one pixel shorter.
            g.setColor(231);
            g.fillRect(x, y+HEADER_V_GAP, len, HEADER_WIDTH);
            g.setColor(43);
            g.fillRect(x+1, y+HEADER_WIDTH+HEADER_V_GAP, len-SHADOW_WIDTH, SHADOW_WIDTH);
        }
    }
    
    static class Classic2004_D6_HeaderPainter implements HeaderPainter
    {
        private static final int HEADER_WIDTH = 2;
        private static final int SHADOW_WIDTH = 1;
        private static final int HEADER_V_GAP = 8;
        
        public void paintHeaderLine(NokiaGraphics g, int x, int y, int len)
        {
            // Same as the D5 painter except the line sits only 8 pixels below y.
            g.setColor(231);
            g.fillRect(x, y+HEADER_V_GAP, len, HEADER_WIDTH);
            g.setColor(43);
            g.fillRect(x+1, y+HEADER_WIDTH+HEADER_V_GAP, len-SHADOW_WIDTH, SHADOW_WIDTH);
        }
    }
    
    static class Expression2004HeaderPainter implements HeaderPainter
    {
        private static final int HEADER_WIDTH = 3;
        private static final int SHADOW_WIDTH = 1;
        private static final int HEADER_V_GAP = 5;
        private static final Color HEADER_COLOR = new Color(110, 160, 255);
        private static final Color SHADOW_COLOR = Color.lightGray;
        
        public void paintHeaderLine(NokiaGraphics g, int x, int y, int len)
        {
            // Uses direct colours rather than palette indexes. The shadow is not shifted and has
            // the line's full length.
            g.setDirectColor(HEADER_COLOR);
            g.fillRect(x, y+HEADER_V_GAP, len, HEADER_WIDTH);
            g.setDirectColor(SHADOW_COLOR);
            g.fillRect(x, y+HEADER_V_GAP+HEADER_WIDTH, len, SHADOW_WIDTH);
        }
    }

    static class Classic2003HeaderPainter implements HeaderPainter
    {
        private static final int HEADER_WIDTH = 2;
        private static final int SHADOW_WIDTH = 1;
        
        public void paintHeaderLine(NokiaGraphics g, int x, int y, int len)
        {
            // Draws at y itself with no vertical gap, so the caller decides the height, such as
            // the y + 4 used when there is no text.
            g.setColor(231);
            g.fillRect(x, y, len, HEADER_WIDTH);
            g.setColor(43);
            g.fillRect(x+1, y+HEADER_WIDTH, len-SHADOW_WIDTH, SHADOW_WIDTH);
        }
    }
}
