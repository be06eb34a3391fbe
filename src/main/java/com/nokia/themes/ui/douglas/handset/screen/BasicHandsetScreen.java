/*
 * Base handset screen that keeps its HandsetView for subclasses and draws centred, word-wrapped
 * gray notice text.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.douglas.DouglasScreen;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.HandsetView;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.StringTokenizer;

public abstract class BasicHandsetScreen extends DouglasScreen implements HandsetScreen {
  private HandsetView handsetView;

  private static final int GAP = 5;

  protected BasicHandsetScreen(ThemeScreenInfo info, HandsetView v) {
    super(info, v);
    handsetView = v;
  }

  protected HandsetView getHandsetView() {
    return handsetView;
  }

  protected HandsetTheme getHandsetTheme() {
    return handsetView.getHandsetTheme();
  }
  
  /** small gray text */
  protected void paintMessage(Graphics2D g, int x, int y, String msg, boolean isUnsupported) {
    Handset hdevice = getHandsetTheme().getHandsetDevice();

    Color c = g.getColor();
    g.setColor(Color.gray);
    Font font = g.getFont();
    Font nfont = font.deriveFont(14.0f); //small
    g.setFont(nfont);
    FontMetrics fm = g.getFontMetrics();
    int fh = fm.getHeight();
    int y1 = y + (getHeight() - fh) / 2;
    StringTokenizer tok = new StringTokenizer(msg);
    StringBuffer sb = new StringBuffer();
    String outStr = msg;
    int x1;
    int outStrWidth = fm.stringWidth(outStr); 
    // wrap the message word by word to the screen width
    while (tok.hasMoreTokens()) {
      // Words gather in sb. Once sb plus a 10-pixel margin passes the screen width, the previous
      // line (outStr) is drawn and the word starts a new one. With no words the loop is skipped
      // and msg itself is drawn.
      String next = tok.nextToken();
      sb.append(next);
      sb.append(" ");
      int nextW = fm.stringWidth(sb.toString())+10;
      if (nextW > getWidth()) {
        x1 = x + (getWidth() - outStrWidth) / 2;
        g.drawString(outStr, x1, y1);
        outStr = next;
        outStrWidth = fm.stringWidth(outStr);
        sb.setLength(0);
        sb.append(next+" ");
        y1 += fh;
      }
      else {
        outStr = sb.toString();
        outStrWidth = fm.stringWidth(sb.toString()); 
      }
    }
    outStrWidth = fm.stringWidth(outStr);
    x1 = x + (getWidth() - outStrWidth) / 2;
    g.drawString(outStr, x1, y1);
    
    if (isUnsupported) {
      outStr = "(" + hdevice.getName() + ")" ;
      outStrWidth = g.getFontMetrics().stringWidth(outStr);
      x1 = x + (getWidth() - outStrWidth) / 2;
      y1 += g.getFontMetrics().getHeight();
      g.drawString( outStr, x1, y1);
    }
    g.setColor(c);
  }
 
} // END BasicHandsetScreen
