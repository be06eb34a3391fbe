package com.nokia.registration.client.gui;

import com.nokia.registration.client.Registration;
import com.nokia.wtk.util.StringUtils;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;
import com.nokia.wtk.util.gui.GUI;

import java.awt.Font;
import java.awt.Image;
import java.awt.LayoutManager;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicRadioButtonUI;

/**
 * Base for registration wizard screens. It gives resource lookup helpers and keeps navigation
 * state, which it reports as property changes.
 */
abstract class AbstractScreen extends JPanel
  implements RegistrationScreen
{
    protected static final int GAP = 10;
    protected static final int SMALL_GAP = 2;

    private RegistrationResourceBundle resBundle;
    private Registration registration;
    private String resTitle;
    private boolean canGoForward;
    private boolean done;
    private boolean isTransient;

    /**
     * Fields are set before the subclass constructor body runs, so subclasses can look up
     * resources while building their UI.
     */
    protected AbstractScreen(Registration reg, RegistrationResourceBundle res, String titleKey)
    {
        resBundle = res;
        resTitle = titleKey;
        registration = reg;
        init();
    }

    protected AbstractScreen(LayoutManager lm, Registration reg, RegistrationResourceBundle res, String titleKey)
    {
        super(lm);
        resBundle = res;
        resTitle = titleKey;
        registration = reg;
        init();
    }

    private void init()
    {
        isTransient = false;
        canGoForward = true;
        done = false;
    }

    protected Registration getRegistration()
    {
        return registration;
    }

    protected RegistrationResourceBundle getResourceBundle()
    {
        return resBundle;
    }

    protected String getResString(String key)
    {
        return resBundle.getString(key);
    }

    /**
     * Returns null when the key is missing, unlike safeGetResString, which returns "".
     */
    protected String formatResString(String key, Object arg)
    {
        String format = resBundle.getString(key);
        if (format == null)
            return null;
        return StringUtils.format(format, arg);
    }

    protected String formatResString(String key, Object arg, Object arg2)
    {
        String format = resBundle.getString(key);
        if (format == null)
            return null;
        return StringUtils.format(format, arg, arg2);
    }

    protected String formatResString(String key, int value)
    {
        String format = resBundle.getString(key);
        if (format == null)
            return null;
        return StringUtils.format(format, value);
    }

    protected String formatResString(String key, int value, Object arg)
    {
        String format = resBundle.getString(key);
        if (format == null)
            return null;
        // The int is boxed so the two-Object format overload is used.
        return StringUtils.format(format, new Integer(value), arg);
    }

    protected String formatResString(String key, Object arg, int value)
    {
        String format = resBundle.getString(key);
        if (format == null)
            return null;
        return StringUtils.format(format, arg, new Integer(value));
    }

    protected String safeGetResString(String key)
    {
        String s = resBundle.getString(key);
        return ((s != null) ? s : "");
    }

    protected ImageIcon getResIcon(String key)
    {
        return resBundle.getIcon(key);
    }

    protected Image getResImage(String key)
    {
        return resBundle.getImage(key);
    }

    protected int getResInt(String key, int def)
    {
        return resBundle.getInt(key, def);
    }

    /**
     * A null format gives empty text instead of being formatted.
     */
    protected static JComponent createTextComponent(String format, Object arg)
    {
        String text = (format == null) ? "" : StringUtils.format(format, arg);
        return createTextComponent(text, false);
    }

    protected static JComponent createTextComponent(String text)
    {
        return createTextComponent((text == null) ? "" : text, false);
    }

    /**
     * On 1.3 runtimes every text is wrapped in <html> and shown as a JLabel. Elsewhere, only text
     * already starting with "<html>" becomes a label. The extra 13 characters are "<html>" (6)
     * plus "</html>" (7).
     */
    protected static JComponent createTextComponent(String text, boolean large)
    {
        boolean htmlString = false;
        if (text == null)
            text = "";
        else
        {
            if (Utils.is1dot3())
            {
                if (text.startsWith("<html>"))
                    htmlString = true;
                else
                {
                    StringBuffer sb = new StringBuffer(text.length()+13);
                    sb.append("<html>").append(text).append("</html>");
                    text = sb.toString();
                }
            }
        }
        if (!htmlString)
            htmlString = text.startsWith("<html>");
        if (htmlString)
        {
            JLabel label = new JLabel(text, SwingConstants.LEFT);
            // Top alignment keeps multi-line HTML at the top of its cell.
            label.setVerticalAlignment(SwingConstants.TOP);
            return label;
        }
        JComponent textComponent = GUI.createTextComponent(text);
        if (large)
        {
            Font font = textComponent.getFont();
            // Only non-HTML text is enlarged: bold at twice the size, so 12pt becomes 24pt.
            font = font.deriveFont(Font.BOLD, font.getSize2D()*2.0f);
            textComponent.setFont(font);
        }
        return textComponent;
    }

    /**
     * Uses reflection because getIconTextGap exists only from 1.4 on. It then falls back to the
     * UIManager "Button.textIconGap" value, and finally to 4.
     */
    private static int getIconTextGap(AbstractButton b)
    {
        if (Utils.is1dot4orBetter())
        {
            try
            {
                Method m = b.getClass().getMethod("getIconTextGap");
                Integer gap = (Integer)m.invoke(b);
                return gap.intValue();
            }
            catch (Throwable x)
            {
                Trace.printStackTrace(x);
            }
        }
        try
        {
            Integer gap = (Integer)UIManager.get("Button.textIconGap");
            return ((gap == null) ? 4 : gap.intValue());
        }
        catch (Throwable x)
        {
            Trace.printStackTrace(x);
        }
        return 4;
    }

    static int getRadioButtonTextIndent(JComponent c)
    {
        if (c instanceof AbstractButton)
            return getRadioButtonTextIndent((AbstractButton)c);
        return 0;
    }

    /**
     * The x offset where the button text starts: icon-text gap, plus left margin, plus default
     * radio icon width. The icon width is added only for BasicRadioButtonUI.
     */
    static int getRadioButtonTextIndent(AbstractButton b)
    {
        ButtonUI ui = b.getUI();
        int left = getIconTextGap(b)+b.getMargin().left;
        if (ui instanceof BasicRadioButtonUI)
            left += ((BasicRadioButtonUI)ui).getDefaultIcon().getIconWidth();
        return left;
    }

    /**
     * Called prior to this screen being displayed. Can be overriden by
     * sub-classes in order to initialize any control elements. The default
     * implementation sets isDone property to false.
     */
    public void setActive()
    {
        // done is cleared on both activation and deactivation, so a revisited screen must call
        // setDone again.
        done = false;
    }

    /**
     * Called prior to moving to another screen.
     * Can be overriden by sub-classes in order to free any used resources.
     * The default implementation sets isDone property to false.
     *
     * @param how indicates how the screen was moved from
     */
    public void setInactive(int how)
    {
        done = false;
    }

    /**
     * Return a title for the screen. This is displayed in the title of
     * the main frame (if that is what is displaying the registration screens).
     * The default implementation returns resource title used at construction.
     *
     * @return the title for this screen
     */
    public String getScreenTitle()
    {
        return resBundle.getString(resTitle);
    }

    /**
     * Return true if can go to the previous screen. The default implementation
     * returns true.
     *
     * @return true if can go to the previous screen
     */
    public boolean canGoBack()
    {
        return true;
    }

    /**
     * Return true if can go to the next screen. The default is set by
     * setCanGoForward().
     *
     * @return true if can go to the next screen
     */
    public final boolean canGoForward()
    {
        return canGoForward;
    }

    /**
     * Sets whether or not it is possible to go to another
     * screen from this one. This should be set to false if
     * this screen is a terminating point. 
     *
     * @param can true if can go to another screen
     */
    protected final void setCanGoForward(boolean can)
    {
        // Fires "RegCanGoForward" only on an actual change; listeners depend on that property
        // name.
        if (canGoForward != can)
        {
            Boolean oldVal = Utils.getBoolean(canGoForward);
            Boolean newVal = Utils.getBoolean(can);
            canGoForward = can;
            firePropertyChange("RegCanGoForward", oldVal, newVal);
        }
    }

    /**
     * Return true if ready to move to the next page. The default
     * is initially false, but may be set to true later by using setDone.
     *
     * @return true if ready to move to ext page
     */
    public boolean isDone()
    {
        return done;
    }

    /**
     * Can be called by controls in the wizard in order to associate
     * an action with moving to the next page in the wizard. The default
     * implementation sets the isDone property to true and fires a
     * "RegScreenDone" property change.
     */
    protected void setDone()
    {
        // Fires "RegScreenDone" once until setActive or setInactive clears done.
        if (!done)
        {
            done = true;
            firePropertyChange("RegScreenDone", Boolean.FALSE, Boolean.TRUE);
        }
    }

    /**
     * Return true if this is a transient screen, denoting that it should
     * not count as a screen in the page count.
     *
     * @return true if transient, false otherwise
     */
    public final boolean isTransient()
    {
        return isTransient;
    }

    /**
     * Set this screen as being transient, indicating that it should not
     * be counted in the page count. Should be called in the sub-class constructor.
     */
    protected final void setTransient()
    {
        // One-way: there is no way to clear the transient flag.
        isTransient = true;
    }

    /**
     * Returns true if there is another page after this one. If this
     * method returns false, then getNextScreen method will never be
     * called. By default, this method returns true.
     *
     * @return true if there is another page after this
     */
    public boolean hasNextScreen()
    {
        return true;
    }

    /**
     * Returns the component used in the wizard to present this
     * screen. Default implementation returns this.
     *
     * @return the presentation component
     */
    public JComponent getComponent()
    {
        return this;
    }

    /**
     * Return null if the initial focus of this screen should be the this
     * component. Otherwise return the component that should receive initial
     * focus on this screen. The default implementation returns null.
     *
     * @return the initial focus component or null
     */
    public JComponent getInitialFocusComponent()
    {
        return null;
    }
}
