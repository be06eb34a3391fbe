/*
 * Base for handset screens that keeps the HandsetView it was built with. It reads the main color
 * scheme from the "color-scheme" theme property, using index 0 when that is unset. It also draws a
 * centered gray notice followed by the device or application name in parentheses.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.NokiaColorScheme;
import com.nokia.themes.ui.douglas.DouglasScreen;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Basic screen implementation with a helpful set of common functionality.
 */
public abstract class BasicHandsetScreen extends DouglasScreen implements HandsetScreen
{
    private HandsetView handsetView;
    
    protected BasicHandsetScreen(ThemeScreenInfo info, HandsetView handsetView)
    {
        super(info, handsetView);
        this.handsetView = handsetView;
    }
    
    protected HandsetView getHandsetView()
    {
        return handsetView;
    }
 
    protected HandsetTheme getHandsetTheme()
    {
        return handsetView.getHandsetTheme();
    }

    protected NokiaColorScheme getColorScheme()
    {
        int schemeIdx = getThemeProperties().getIntValue("color-scheme", 0);
        return getDouglasDevice().getColorScheme(schemeIdx);
    }

    protected void paintMessage(Graphics2D g, int x, int y, String text, boolean deviceInsteadOfAppName)
    {
        Handset handset = getHandsetTheme().getHandsetDevice();

        // put message to at most two lines
        String[] msgText = text.split(" ", 2); 
        
        Color oldColor = g.getColor();
        g.setColor(Color.gray);
        g.setFont(g.getFont().deriveFont(10f));
        FontMetrics fm = g.getFontMetrics();
        
        int h = fm.getHeight();
        // Vertically centers the block of message lines; with height 208, line height 13 and two
        // lines, the first baseline is at y + 91.
        int textY = y + (getHeight() - msgText.length*h) / 2;
        
        // draw the message lines
        for (int line = 0; line < msgText.length; ++line)
        {
            // center string horizontally
            int textWidth = fm.stringWidth(msgText[line]);
            int textX = x + (getWidth() - textWidth) / 2;
            g.drawString(msgText[line],textX, textY);
            // Moves down only between lines, so after the loop textY is the last line's baseline
            // and the name is drawn one line further down.
            if (line<msgText.length-1)
            {
                textY += h;
            }
        }
        
        // add device or application name
        String deviceName = null;
        if (deviceInsteadOfAppName)
        {
            deviceName = "("+handset.getName() + ")";
        }
        else
        {
            deviceName = "("+HandsetUtils.getAppName() + ")";
        }
        int textWidth = g.getFontMetrics().stringWidth(deviceName);
        g.drawString(deviceName, x + (getWidth() - textWidth) / 2, textY + g.getFontMetrics().getHeight());
        // Only the color is restored; the 10-point font stays set on g.
        g.setColor(oldColor);
    }
}
