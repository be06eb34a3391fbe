package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.NokiaFont;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.ui.basic.BasicScreenComponent;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.Utils;

import java.awt.Rectangle;
import java.util.Locale;

/**
 * Status zone drawn as status text with header lines beside it and an optional status number at
 * the right. It is 128x12 unless built from a layout.
 */
public class DouglasStatusZone extends BasicScreenComponent {

    public final static int WIDTH = 128;

    public final static int HEIGHT = 12;

    /** show no status number at all */
    public final static int HIDE_STATUS_NUMBER = -1;

    /** no status number has been set */
    public final static int NO_STATUS_NUMBER = -2;

    /**
     * Compared with the default locale when deciding whether resource text must be truncated
     * again.
     */
    private Locale statusTextLocale;

    /**
     * Index passed to Resources.getString with resClass. A negative index means there is no
     * resource text.
     */
    private int statusTextRes = -1;

    private Class resClass;

    private String staticStatusText;

    /**
     * Cached truncated form of the status text. Setters that change the text or the number reset
     * it to null, which forces truncation on the next paint.
     */
    private String displayText;

    /**
     * A value of 0 or more is drawn at the right. HIDE_STATUS_NUMBER draws nothing but, in
     * DouglasFourPainter, keeps a 6px right margin. NO_STATUS_NUMBER keeps no margin.
     */
    private int statusNumber;

    private NokiaFont font;

    private StatusPainter mStatusPainter;

    private HeaderPainter mHeaderPainter;

    public DouglasStatusZone(NokiaGraphicCategory graphicCategory) {
        this(graphicCategory, null);
    }

    public DouglasStatusZone(NokiaGraphicCategory graphicCategory,
            String text) {
        this(graphicCategory, text, NO_STATUS_NUMBER, null);
    }

    /**
     * A null layout selects DouglasFourPainter and, for the Classic 2004 categories, the D6 header
     * painter.
     */
    public DouglasStatusZone(NokiaGraphicCategory graphicCategory,
            String text, int status, DouglasLayout layout) {
        super(graphicCategory, WIDTH, HEIGHT);
        this.staticStatusText = text;
        this.statusNumber = status;
        setPainter(layout, graphicCategory);
    }

    /**
     * Here status is the resource index of the text, not the status number, which stays
     * NO_STATUS_NUMBER.
     */
    public DouglasStatusZone(NokiaGraphicCategory graphicCategory, Class resClass, int status) {
        this(graphicCategory, null);
        setStatusTextRes(resClass, status);
    }

    /**
     * The layout must be non-null: it supplies the size and the header font. Here status is the
     * resource index of the text.
     */
    public DouglasStatusZone(NokiaGraphicCategory graphicCategory, Class resClass, int status,
            DouglasLayout layout) {

        super(graphicCategory, layout
              .getStatusZ()
              .getWidth(), layout
              .getStatusZ()
              .getHeight());

        this.staticStatusText = null;
        this.statusNumber = NO_STATUS_NUMBER;

        setStatusTextRes(resClass, status);
        setFont(layout
                .getFonts()
                .getHeaderFont());

        setPainter(layout, graphicCategory);
    }

    private String getStatusTextRes() {
        if (statusTextRes >= 0) {
            return Resources.getString(resClass, statusTextRes);
        }

        return null;
    }

    /**
     * Static text takes precedence. Setting it back to null falls back to the resource text.
     */
    public String getStatusText() {
        if (staticStatusText != null) {
            return staticStatusText;
        }

        return getStatusTextRes();
    }

    public void setStatusText(String text) {
        if (!Utils.equals(staticStatusText, text)) {
            staticStatusText = text;
            displayText = null;

            fireComponentChanged();
        }
    }

    /**
     * Unlike setStatusText, this fires a change even when the values are unchanged.
     */
    public void setStatusTextRes(Class resClass, int statusTextRes) {
        this.resClass = resClass;
        this.statusTextRes = statusTextRes;
        this.displayText = null;

        fireComponentChanged();
    }

    public int getStatusNumber() {
        return statusNumber;
    }

    /**
     * Every negative value becomes HIDE_STATUS_NUMBER, so NO_STATUS_NUMBER can only come from a
     * constructor.
     */
    public void setStatusNumber(int n) {
        if (n < 0) {
            n = HIDE_STATUS_NUMBER;
        }

        if (statusNumber != n) {
            statusNumber = n;
            displayText = null;

            fireComponentChanged();
        }
    }

    /**
     * Returns the status text font, loading the default font on first use.
     *
     * @return a NokiaFont
     */
    private NokiaFont getFont() {
        if (font == null) {
            font = NokiaFont.getFont("nokia12l");
        }

        return font;
    }

    private void setFont(String fontName) {
        font = NokiaFont.getFont(fontName);
    }

    /**
     * The status painter follows the layout type. The header painter follows the graphic category.
     * Categories without their own painter draw no header line.
     */
    private void setPainter(DouglasLayout layout, NokiaGraphicCategory graphicCategory) {
        //set status painter first
        if (layout != null && layout instanceof DouglasLayout.DouglasFive) {
            mStatusPainter = new DouglasFivePainter();
        } else {
            mStatusPainter = new DouglasFourPainter();
        }

        //set header painter second
        if (graphicCategory == NokiaGraphicCategory.CLASSIC_2004 ||
            graphicCategory == NokiaGraphicCategory.SMART_CLASSIC) {

            // A null layout is not a DouglasFive, so it gets the D6 painter.
            if (layout instanceof DouglasLayout.DouglasFive) {
                mHeaderPainter = new Classic2004_D5_HeaderPainter();
            } else {
                mHeaderPainter = new Classic2004_D6_HeaderPainter();
            }
        } else if (graphicCategory == NokiaGraphicCategory.EXPRESSION_2004) {
            mHeaderPainter = new Expression2004HeaderPainter();
        } else if (graphicCategory == NokiaGraphicCategory.CLASSIC_2003) {
            mHeaderPainter = new Classic2003HeaderPainter();
        } else if (graphicCategory == NokiaGraphicCategory.FASHION_2004) {
            mHeaderPainter = new NullHeaderPainter();
        } else {
            mHeaderPainter = new NullHeaderPainter();
        }
    }

    /**
     * Replaces only the header painter; the status painter is kept.
     */
    protected void setPainter(HeaderPainter painter) {
        mHeaderPainter = painter;
    }

    public void paintComponent(NokiaGraphics graphics, int offsetX, int offsetY) {
        mStatusPainter.paintStatus(graphics, offsetX, offsetY);
    }

    /*
     * Common classic view of 'Classic 2003' graphicCategorys.
     */
    static class Classic2003HeaderPainter implements HeaderPainter {

        private static final int CLASSIC_2003_HEADER_WIDTH = 2;           // 2px
        private static final int CLASSIC_2003_SHADOW_WIDTH = 1;           // 1px

        // constructor
        Classic2003HeaderPainter() {
        }

        /**
         * 2px band at y, then a 1px shadow at y+2 that is shifted 1px right and 1px shorter.
         */
        public void paintHeaderLine(NokiaGraphics g, int x, int y, int width) {
            g.setColor(0xE7);
            g.fillRect(x, y, width, CLASSIC_2003_HEADER_WIDTH);
            g.setColor(0x2B);
            g.fillRect(x + CLASSIC_2003_SHADOW_WIDTH,
                       y + 2, width - CLASSIC_2003_SHADOW_WIDTH,
                       CLASSIC_2003_SHADOW_WIDTH);
        }
    }

    /*
     * Common expression view of 'Expression 2004' graphicCategorys.
     */
    static class Expression2004HeaderPainter implements HeaderPainter {

        private static final int EXPRESSION_2004_HEADER_WIDTH = 1;           // 1px
        private static final int EXPRESSION_2004_SHADOW_WIDTH = 1;           // 1px
        private static final int EXPRESSION_2004_HEADER_V_GAP = 9;           // 9px

        // constructor
        Expression2004HeaderPainter() {
        }

        /**
         * 1px line at y+9 with a 1px shadow right below it at y+10.
         */
        public void paintHeaderLine(NokiaGraphics g, int x, int y, int width) {
            g.setColor(0xE6);
            g.fillRect(x, y + EXPRESSION_2004_HEADER_V_GAP, width, EXPRESSION_2004_HEADER_WIDTH);
            g.setColor(0xE3);
            g.fillRect(x, y + EXPRESSION_2004_HEADER_V_GAP + EXPRESSION_2004_HEADER_WIDTH, width,
                       EXPRESSION_2004_SHADOW_WIDTH);
        }
    }

    /*
     * Common classic view of 'Classic 2004' graphicCategorys.
     */
    static class Classic2004_D6_HeaderPainter implements HeaderPainter {

        private static final int CLASSIC_2004_HEADER_WIDTH = 2;           // 2px
        private static final int CLASSIC_2004_SHADOW_WIDTH = 1;           // 1px
        private static final int CLASSIC_2004_HEADER_V_GAP = 8;           // 8px

        // constructor
        Classic2004_D6_HeaderPainter() {
        }

        /**
         * Same band and shadow as Classic 2003, moved down 8px.
         */
        public void paintHeaderLine(NokiaGraphics g, int x, int y, int width) {
            g.setColor(0xE7);
            g.fillRect(x, y + CLASSIC_2004_HEADER_V_GAP, width, CLASSIC_2004_HEADER_WIDTH);
            g.setColor(0x2B);
            g.fillRect(x + CLASSIC_2004_SHADOW_WIDTH, y + 2 + CLASSIC_2004_HEADER_V_GAP,
                       width - CLASSIC_2004_SHADOW_WIDTH, CLASSIC_2004_SHADOW_WIDTH);
        }
    }

    /*
     * Classic Douglas 5 view header for the text status painter.
     */
    static class Classic2004_D5_HeaderPainter implements HeaderPainter {

        private static final int CLASSIC_2004_HEADER_WIDTH = 2;           // 2px
        private static final int CLASSIC_2004_SHADOW_WIDTH = 1;           // 1px
        private static final int CLASSIC_2004_HEADER_V_GAP = 20;          // 20px

        // constructor
        Classic2004_D5_HeaderPainter() {
        }

        /**
         * Same band and shadow as Classic 2003, moved down 20px.
         */
        public void paintHeaderLine(NokiaGraphics g, int x, int y, int width) {
            g.setColor(0xE7);
            g.fillRect(x, y + CLASSIC_2004_HEADER_V_GAP, width, CLASSIC_2004_HEADER_WIDTH);
            g.setColor(0x2B);
            g.fillRect(x + CLASSIC_2004_SHADOW_WIDTH, y + 2 + CLASSIC_2004_HEADER_V_GAP,
                       width - CLASSIC_2004_SHADOW_WIDTH, CLASSIC_2004_SHADOW_WIDTH);
        }
    }

    public static class NullHeaderPainter implements HeaderPainter {

        public void paintHeaderLine(NokiaGraphics g, int x, int y, int width) {
            //this painter does not paint anything
        }
    }

    /**
     * Centres the text between equal side margins, with header lines to its left and right and the
     * number at the far right.
     */
    class DouglasFourPainter implements StatusPainter {

        /* constructor */
        DouglasFourPainter() {
        }

        /**
         *
         * @param g graphics object
         * @param offsetX the x location to draw at
         * @param offsetY the y location to draw at
         */
        public void paintStatus(NokiaGraphics g, int offsetX, int offsetY) {
            Rectangle bounds = null;
            int extent = 0;
            int lineWidth = 0;

            int width = getWidth();
            getGraphicCategory();

            int minMargin = 3;
            int rightMargin;

            // A hidden number still reserves 6px. With no number set, the header runs to the edge.
            if (statusNumber < 0) {
                if (statusNumber == HIDE_STATUS_NUMBER) {
                    rightMargin = 3 + 3;
                } else {
                    rightMargin = 0;
                }
            } else {
                NokiaFont font = getFont();
                String s = Integer.toString(statusNumber);
                // This rectangle is reused below for the status text bounds.
                bounds = font.getStringBounds(s, bounds);
                // For a number 10px wide: 3 + 10 + 2 = 15px are reserved on the right.
                rightMargin = 3 + bounds.width + 2;

                g.setFont(font);
                g.setColor(0xD7);
                g.drawString(s, offsetX + width - bounds.width, offsetY + bounds.height + 3);

            }

            String s = getStatusText();

            // With no text, one header line spans the width minus the right margin.
            if (s == null || s.length() == 0) {
                mHeaderPainter
                .paintHeaderLine(g, offsetX, offsetY + 4, width - rightMargin);
            } else {
                NokiaFont font = getFont();

                // text is centered between equal margins on both sides
                int sideMargin = Math.max(minMargin, rightMargin);

                // Width 128 with a hidden number: sideMargin 6, extent 128 - 12 - 4 = 112. The
                // extra 4px leaves a 2px gap on each side of the text.
                extent = width - (sideMargin * 2) - 4;

                // truncate status text

                if (displayText == null || (statusTextRes >= 0 &&
                                            statusTextLocale != Locale.getDefault())) {
                    // get bounds of full status text for truncation purposes
                    bounds = font.getStringBounds(s, bounds);

                    String ellipsis = "...";

                    displayText = s;

                    // Drops one character per step and appends "...". From n = 0 to -3 it shrinks
                    // the ellipsis itself: "...", "..", ".", then "". It stops once the text fits
                    // or the text is empty.
                    for (int n = s.length(); (bounds.width > extent) && (n >= -ellipsis.length()); n--) {
                        if (n > 0) {
                            displayText = new StringBuffer()
                            .append(s.substring(0, n))
                            .append(ellipsis)
                            .toString();
                        } else {
                            displayText = ellipsis.substring(0, ellipsis.length() + n);
                        }

                        // The loop condition reads bounds, so this call must update the passed
                        // rectangle in place.
                        font.getStringBounds(displayText, bounds);
                    }
                } else {
                    bounds = font.getStringBounds(displayText, bounds);
                }

                // Example: sideMargin 6, extent 112, text 40px wide gives startLine 6 + 36 = 42
                // and endLine 86. The text is drawn at 44.
                int startLine = sideMargin + ((extent - bounds.width) / 2);
                int endLine = startLine + bounds.width + 4;

                // draw status text string
                g.setFont(getFont());
                g.setColor(0xD7);
                g.drawString(displayText, offsetX + startLine + 2, offsetY + bounds.height - 3);

                //paint the header
                mHeaderPainter
                .paintHeaderLine(g, offsetX, offsetY, startLine);

                // Right segment: for the example above it is 128 - 6 - 86 = 36px wide.
                mHeaderPainter
                .paintHeaderLine(g, offsetX + endLine, offsetY, width - rightMargin - endLine);
            }
        }
    }

    /*
     * Base interface for all header painters.
     * The interface lets Douglas themes paint the header any way they like.
     */
    public interface HeaderPainter {

        public void paintHeaderLine(NokiaGraphics g, int x, int y, int width);
    }

    /*
     * Simple interface for the classes which paints the status text.
     * Some Douglas versions has different look for status text than some others.
     * The interface lets Douglas themes paint the status text any way they like.
     */
    public interface StatusPainter {

        public void paintStatus(NokiaGraphics g, int offsetX, int offsetY);
    }

    /**
     * Draws the text left-aligned at the bottom, with the number at the right and a header line
     * between them. All negative numbers are treated alike here.
     */
    class DouglasFivePainter implements StatusPainter {

        public static final int TEXT_H_GAP = 2;

        public static final int TEXT_V_GAP = 1;            // 1px

        public static final int TEXT_V_MARGIN = 14;        // vertical margin above the text

        //constructor
        DouglasFivePainter() {
        }

        /**
         *
         * @param g graphics object
         * @param offsetX The x location to draw at
         * @param offsetY The y location to draw at
         */
        public void paintStatus(NokiaGraphics g, int offsetX, int offsetY) {
            Rectangle bounds = null;
            int width = getWidth();
            int height = getHeight();
            int textWidth = 0;
            int lineEnd = width;
            getGraphicCategory();
            // draw status number, if any
            if (statusNumber >= 0) {
                NokiaFont font = getFont();
                String s = Integer.toString(statusNumber);
                bounds = font.getStringBounds(s, bounds);
                // For a number 10px wide: lineEnd = 128 - 12 = 116.
                lineEnd = width - (bounds.width + TEXT_H_GAP);
                g.setFont(font);
                g.setColor(0xD7);
                g.drawString(s, offsetX + width - bounds.width, offsetY + height - TEXT_V_GAP);
            }

            // get text to display. This may be static text or from a resource.
            String s = getStatusText();

            // no text to display?
            if (s == null || s.length() == 0) {
                mHeaderPainter
                .paintHeaderLine(g, offsetX, offsetY, lineEnd);

                return;
            }

            // get graphic category's font
            NokiaFont font = getFont();

            // extent of the text region

            int sideMargin = 4;

            // With lineEnd 116 the text may be up to 108px wide.
            int extent = lineEnd - (sideMargin * 2);

            // Truncate text to fit component width.
            // If the statusTextLocale has not changed, we can reuse the text
            // displayed previously.
            if (displayText == null || // no text
                ((statusTextRes >= 0) && // res text
                 statusTextLocale != Locale.getDefault())) { // resource has changed

                // get the size of the text from the font we are using...
                bounds = font.getStringBounds(s, bounds);

                final String ellipsis = "...";
                displayText = s;

                // loop until we get the right number of characters
                for (int n = s.length(); (bounds.width > extent) && (n >= -ellipsis.length()); n--) {
                    if (n > 0) {
                        displayText = new StringBuffer()
                        .append(s.substring(0, n))
                        .append(ellipsis)
                        .toString();
                    } else {
                        displayText = ellipsis.substring(0, ellipsis.length() + n);
                    }

                    font.getStringBounds(displayText, bounds);
                }
            } else {
                // find out how much space is needed for the text
                bounds = font.getStringBounds(displayText, bounds);
            }

            // The header line starts 2px after the end of the text.
            textWidth = bounds.width + TEXT_H_GAP;

            int y = offsetY + TEXT_V_MARGIN + bounds.height;

            // draw the string, aligned to the bottom of the component
            g.setFont(getFont());
            g.setColor(0xD7);
            // The baseline sits 1px above the bottom of the component.
            g.drawString(displayText, offsetX, offsetY + height - TEXT_V_GAP);

            // draw the header line between the text and the status number
            mHeaderPainter
            .paintHeaderLine(g, offsetX + textWidth, offsetY, lineEnd - textWidth);
        }
    }
}
