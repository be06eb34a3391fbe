package com.nokia.registration.client.gui;

import com.nokia.registration.client.Registration;
import com.nokia.wtk.util.StringUtils;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;
import com.nokia.wtk.util.gui.GUI;

import java.awt.Font;
import java.awt.Image;
import java.awt.LayoutManager;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicRadioButtonUI;

/**
 * Helps implement screens.
 */
abstract class AbstractScreen extends JPanel
	implements RegistrationScreen
{

	/**
	 * Spacing in pixels that subclasses use for borders, layout gaps and grid insets.
	 */
	protected static final int GAP = 10;
	protected static final int SMALL_GAP = 2;


	private RegistrationResourceBundle resBundle;

	private Registration registration;

	private String resTitle;

	private boolean canGoForward;

	private boolean done;

	private boolean isTransient;



	protected AbstractScreen(Registration registration,
		RegistrationResourceBundle resBundle, String resTitle)
	{
		this.resBundle = resBundle;
		this.resTitle = resTitle;
		this.registration = registration;
		init();
	}

	protected AbstractScreen(LayoutManager layout,
		Registration registration, RegistrationResourceBundle resBundle,
		String resTitle)
	{
		super(layout);
		this.resBundle = resBundle;
		this.resTitle = resTitle;
		this.registration = registration;
		init();
	}


	/**
	 * Sets default options.
	 */
	private void init()
	{
		// Both constructors call this, so every screen starts able to go forward, not done and not
		// transient. Subclass constructors run afterwards and may change these states.
		isTransient = false;
		canGoForward = true;
		done = false;
	}


	/**
	 * Returns the Registration object.
	 */
	protected Registration getRegistration()
	{
		return registration;
	}


	/**
	 * Returns the resource bundle.
	 */
	protected RegistrationResourceBundle getResourceBundle()
	{
		return resBundle;
	}

	/**
	 * Convenience method that gets a string resource from the resource
	 * bundle.
	 */
	protected String getResString(String key)
	{
		return resBundle.getString(key);
	}

	/**
	 * Convenience method that formats string resource.
	 */
	protected String formatResString(String key, Object arg1)
	{
		String result = resBundle.getString(key);
		// A missing key gives null instead of a formatted string, so callers must handle null.
		if(result == null) return null;
		return StringUtils.format(result, arg1);
	}

	/**
	 * Convenience method that formats string resource.
	 */
	protected String formatResString(String key, Object arg1, Object arg2)
	{
		String result = resBundle.getString(key);
		if(result == null) return null;
		return StringUtils.format(result, arg1, arg2);
	}

	/**
	 * Convenience method that formats string resource.
	 */
	protected String formatResString(String key, int arg1)
	{
		String result = resBundle.getString(key);
		if(result == null) return null;
		return StringUtils.format(result, arg1);
	}

	/**
	 * Convenience method that formats string resource.
	 */
	protected String formatResString(String key, int arg1, Object arg2)
	{
		String result = resBundle.getString(key);
		if(result == null) return null;
		// The int is boxed so that both arguments are passed to format as objects.
		return StringUtils.format(result, new Integer(arg1), arg2);
	}

	/**
	 * Convenience method that formats string resource.
	 */
	protected String formatResString(String key, Object arg1, int arg2)
	{
		String result = resBundle.getString(key);
		if(result == null) return null;
		return StringUtils.format(result, arg1, new Integer(arg2));
	}

	/**
	 * Convenience method that gets a string resource from the resource
	 * bundle, and replaces <tt>null</tt> values with <tt>""</tt>.
	 */
	protected String safeGetResString(String key)
	{
		String result = resBundle.getString(key);
		return result != null ? result : "";
	}

	/**
	 * Convenience method that gets a icon resource from the resource
	 * bundle.
	 */
	protected ImageIcon getResIcon(String key)
	{
		return resBundle.getIcon(key);
	}

	/**
	 * Convenience method that gets an image resource from the resource
	 * bundle.
	 */
	protected Image getResImage(String key)
	{
		return resBundle.getImage(key);
	}

	/**
	 * Convenience method that gets an integer resource from the resource
	 * bundle.
	 */
	protected int getResInt(String key, int defaultValue)
	{
		return resBundle.getInt(key, defaultValue);
	}

	/**
	 * Convenience static method that creates a non-editable Swing
	 * component that contains the specified text.  This method uses
	 * {@link GUI#createTextComponent} as a fallback in JDK/JRE 1.2 and
	 * an HTML-based multi-line JLabel in JDK/JRE 1.3 and higher.  This
	 * method substitutes specified argument object for any occurrences
	 * of <tt>{0}</tt> in the string.
	 */
	protected static JComponent createTextComponent(String text, Object arg)
	{
		// Null text gives an empty component, and format is not called on it.
		if(text == null)
			text = "";
		else
			text = StringUtils.format(text, arg);
		return createTextComponent(text, false);
	}

	/**
	 * Convenience static method that creates a non-editable Swing
	 * component that contains the specified text.  This method uses
	 * {@link GUI#createTextComponent} as a fallback in JDK/JRE 1.2 and
	 * an HTML-based multi-line JLabel in JDK/JRE 1.3 and higher.
	 */
	protected static JComponent createTextComponent(String text)
	{
		if(text == null)
			text = "";
		return createTextComponent(text, false);
	}

	/**
	 * Convenience static method that creates a non-editable Swing
	 * component that contains the specified text.  This method uses
	 * {@link GUI#createTextComponent} as a fallback in JDK/JRE 1.2 and
	 * an HTML-based multi-line JLabel in JDK/JRE 1.3 and higher.
	 */
	protected static JComponent createTextComponent(String text,
		boolean boldText)
	{
		boolean isHTML = false;
		if(text == null) {
			text = "";
		} else if(Utils.is1dot3()) {
			if(text.startsWith("<html>")) {
				isHTML = true;
			} else {
				// 13 is the length of the added tags: 6 for <html> plus 7 for </html>.
				StringBuffer sb = new StringBuffer(text.length() + 13);
				sb.append("<html>").append(text).append("</html>");
				text = sb.toString();
			}
		}
		// On older runtimes, only text that already starts with <html> goes to a JLabel. Null text
		// has become "" and goes to the fallback component.
		if(!isHTML) {
			isHTML = text.startsWith("<html>");
		}
		if(isHTML) {
			JLabel label = new JLabel(text, SwingConstants.LEFT);
			label.setVerticalAlignment(SwingConstants.TOP);
			return label;
		}
		JComponent result = GUI.createTextComponent(text);
		// boldText only applies to the fallback component. The JLabel path ignores it, so on 1.3
		// and later any non-null text is never bolded here.
		if(boldText) {
			Font font = result.getFont();
			// Bold at twice the size, so a 12-point font becomes 24-point bold.
			result.setFont(font.deriveFont(Font.BOLD, font.getSize2D() * 2));
		}
		return result;
	}


	/**
	 * Returns icon text gap.
	 */
	private static int getIconTextGap(AbstractButton b)
	{
		// getIconTextGap is looked up by reflection because it exists only from 1.4. If that
		// fails, the look and feel default is used.
		if(Utils.is1dot4orBetter()) {
			try {
				return ((Integer)b.getClass().getMethod("getIconTextGap")
					.invoke(b)).intValue();
			} catch(Throwable err) {
				Trace.printStackTrace(err);
			}
		}
		try {
			Integer i = (Integer)UIManager.get("Button.textIconGap");
			// Falls back to 4 when the look and feel defines no gap.
			return i == null ? 4 : i.intValue();
		} catch(Throwable err) {
			Trace.printStackTrace(err);
		}
		return 4;
	}

	/**
	 * Computes the indentation so that text is properly aligned with radio
	 * buttons.
	 */
	static int getRadioButtonTextIndent(JComponent c)
	{
		// Components that are not buttons get no indent.
		if( c instanceof AbstractButton ) 
			return getRadioButtonTextIndent((AbstractButton)c);
		return 0;
	}
	/**
	 * Computes the indentation so that text is properly aligned with radio
	 * buttons.
	 */
	static int getRadioButtonTextIndent(AbstractButton b)
	{
		ButtonUI ui = b.getUI();
		// Indent is left margin plus icon-text gap plus icon width. For example, 2 + 4 + 13 = 19.
		int result = getIconTextGap(b) + b.getMargin().left;
		// The icon width is added only for basic radio button UIs. Other UIs contribute only the
		// gap and the margin.
		if(ui instanceof BasicRadioButtonUI) {
			BasicRadioButtonUI brbui = (BasicRadioButtonUI)ui;
			Icon icon = brbui.getDefaultIcon();
			result += icon.getIconWidth();
		}
		return result;
	}


	/**
	 * Called when screen will be activated.
	 */
	public void setActive()
	{
		// Clearing done on activation lets a revisited screen fire RegScreenDone again, because
		// setDone fires only on a change from false to true.
		done = false;
	}

	/**
	 * Called when screen will be deactivated.
	 */
	public void setInactive(int fromNavDirection)
	{
		done = false;
	}

	/**
	 * Returns the screen title.
	 */
	public String getScreenTitle()
	{
		// Returns null if the title key is not found in this bundle or any of its parents.
		return resBundle.getString(resTitle);
	}

	/**
	 * Returns <tt>true</tt> if can go back, <tt>false</tt> if not.
	 */
	public boolean canGoBack()
	{
		return true;
	}

	/**
	 * Returns <tt>true</tt> if can go forward, <tt>false</tt> if not.
	 */
	public final boolean canGoForward()
	{
		return canGoForward;
	}

	/**
	 * Sets this screen's "can go forward" state.
	 */
	protected final void setCanGoForward(boolean b)
	{
		// Fires RegCanGoForward only when the value actually changes.
		if( canGoForward != b ) {
			Boolean oldValue = Utils.getBoolean(canGoForward);
			Boolean newValue = Utils.getBoolean(b);
			canGoForward = b;
			firePropertyChange("RegCanGoForward", oldValue, newValue);
		}
	}

	/**
	 * Returns <tt>true</tt> if done, <tt>false</tt> if not done.
	 */
	public boolean isDone()
	{
		return done;
	}

	/**
	 * Sets the screen's state to done.
	 */
	protected void setDone()
	{
		// Fires once, until setActive or setInactive clears the flag.
		if( !done ) {
			done = true;
			firePropertyChange("RegScreenDone", Boolean.FALSE, Boolean.TRUE);
		}
	}

	/**
	 * Returns <tt>true</tt> if the screen is transient, <tt>false</tt> if not.
	 */
	public final boolean isTransient()
	{
		return isTransient;
	}

	/**
	 * Sets the screen's state to transient.
	 */
	protected final void setTransient()
	{
		// Nothing here clears the flag, so once transient, a screen stays transient.
		isTransient = true;
	}

	/**
	 * Returns <tt>true</tt> if there is a next screen, <tt>false</tt> if not.
	 */
	public boolean hasNextScreen()
	{
		return true;
	}

	/**
	 * Returns the component.
	 */
	public JComponent getComponent()
	{
		return this;
	}

	/**
	 * Returns the component that should get input focus initially.
	 */
	public JComponent getInitialFocusComponent()
	{
		return null;
	}

}
