/*
 * Builds a panel for choosing which device screen is current and for showing that screen's
 * configurator. A combo box writes the chosen Integer index into the "current-screen" view
 * property. A listener on that property flips a CardLayout, and the constructor also shows the
 * initial card. Card "0" is shown when the value is null, and card i+1 holds screen i's
 * configurator, or a placeholder label when the screen offers none. The preferred and minimum
 * sizes are raised to at least 200 by 200.
 */
package com.nokia.themes.app;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.util.ResourcePanel;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.gui.GUI;
import com.nokia.wtk.util.gui.LightBevelBorder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class ViewOptionsPanel extends ResourcePanel implements Borders
{
    /** Info resource */
    private static final int RES_SCREEN_SELECT        =  0;
    private static final int RES_SCREEN_SELECT_MNEMONIC=  1;
    private static final int RES_SCREEN_NO_CONFIG     =  2;
    private static final int RES_SCREEN_UNDEFINED     =  3;

    /**
     * Lower bounds applied to both the preferred and the minimum size.
     */
    private static final int MIN_WIDTH = 200;
    private static final int MIN_HEIGHT = 200;

    private ThemeDevice device;
    /**
     * Holds one component per screen: its configurator, or a placeholder label when none is
     * provided.
     */
    private JComponent[] screenConfig;
    private PropertySet viewProps;

    //////////////////
    //// PUBLICS ////
    //////////////////

    ViewOptionsPanel(ThemeDevice theDevice, PropertySet props)
    {
        super(new BorderLayout());
	viewProps = props;
	device = theDevice;

	int screenCount = device.getScreenCount();

	// Create the JComboBox for switching screens
	Object[] screenNumbers = new Integer[screenCount];
	ScreenLabel screenNames[] = new ScreenLabel[screenCount];
	for (int i = 0; i < screenCount; i++) {
	    screenNumbers[i] = new Integer(i);
	    screenNames[i] = new ScreenLabel(device.getScreenInfo(i));
	}
	JComponent comboBox = PropertyEditors.createComboBox(props.getProperty("current-screen"),
							     screenNames, screenNumbers);

	JLabel selectScreenLabel = createLabel(RES_SCREEN_SELECT, RES_SCREEN_SELECT_MNEMONIC);
        selectScreenLabel.setVerticalAlignment(SwingConstants.CENTER);
        selectScreenLabel.setLabelFor(comboBox);
	JPanel screenSwitch = GUI.createRightRow(selectScreenLabel, comboBox);

	// Create the JComponents for configurating each screen
	CardLayout layout = new CardLayout();
	JPanel screenPanel = new JPanel(layout);
	screenPanel.setBorder(LightBevelBorder.getLoweredBorder());

	// Card "0" is reserved for a null property value.
	JLabel multipleSelection = createCenterLabel(RES_SCREEN_UNDEFINED);
        multipleSelection.setVerticalAlignment(SwingConstants.CENTER);
	screenPanel.add(multipleSelection, "0");
	screenConfig = new JComponent[screenCount];
	for ( int i = 0; i < screenCount; i++ ) {
	    String id = Integer.toString(i);
	    ThemeScreenInfo info = device.getScreenInfo(i);
	    screenConfig[i] = info.createScreenConfigurator(device, viewProps, id);
	    if ( screenConfig[i] == null ) {
		JLabel l = createCenterLabel(RES_SCREEN_NO_CONFIG);
                l.setVerticalAlignment(SwingConstants.CENTER);
		screenConfig[i] = l;
	    }
	    // Card names are offset by one so that "0" stays free for the undefined case.
	    screenPanel.add(screenConfig[i], Integer.toString(i + 1));
	}

	// Add handler for changing current screen
	ScreenSwitchHandler screenSwitchHandler = new ScreenSwitchHandler(screenPanel, layout);
	viewProps.addPropertyChangeListener("current-screen", screenSwitchHandler);
	// Shows the card for the property's current value before any change event arrives.
	screenSwitchHandler.setCurrentScreen();

	// Put everything together
	JPanel panel = new JPanel(new BorderLayout(GUI.GAP, GUI.GAP));
	panel.add(screenSwitch, BorderLayout.NORTH);
	panel.add(screenPanel, BorderLayout.CENTER);
	panel.setBorder(EMPTY_BORDER);
	add(panel, BorderLayout.CENTER);
    }

    public Dimension getPreferredSize()
    {
	// Keeps the larger of the layout's size and 200 in each dimension.
	Dimension size = super.getPreferredSize();
        if ( size.width < MIN_WIDTH ) size.width = MIN_WIDTH;
        if ( size.height < MIN_HEIGHT ) size.height = MIN_HEIGHT;
	return size;
    }

    public Dimension getMinimumSize() {
	Dimension size = super.getMinimumSize();
        if ( size.width < MIN_WIDTH ) size.width = MIN_WIDTH;
        if ( size.height < MIN_HEIGHT ) size.height = MIN_HEIGHT;
	return size;
    }

    ///////////////////
    //// PRIVATES ////
    ///////////////////

    private class ScreenSwitchHandler implements PropertyChangeListener
    {
	private JPanel panel;
	private CardLayout layout;

	ScreenSwitchHandler(JPanel panel, CardLayout layout)
	{
	    this.panel = panel;
	    this.layout = layout;
	}

        public void propertyChange(PropertyChangeEvent e)
        {
	    setCurrentScreen(e.getNewValue());
        }

	void setCurrentScreen()
        {
	    // A missing property falls back to 0, which shows card "1", the first screen.
	    int screen = viewProps.getIntValue("current-screen", 0);
	    setCurrentScreen(screen);
        }

	private void setCurrentScreen(Object value)
        {
	    // A null value becomes -1, which shows card "0"; a value of 2 shows card "3", screen 2's
	    // configurator.
	    setCurrentScreen(value == null ? -1 : ((Integer)value).intValue());
        }

	private void setCurrentScreen(int screen)
        {
	    layout.show(panel, Integer.toString(screen + 1));
        }
    }

    /**
     * Wraps screen info for the combo box, which displays each item through toString, giving the
     * screen's description.
     */
    private static class ScreenLabel
    {
	private ThemeScreenInfo screen;

	ScreenLabel(ThemeScreenInfo info)
        {
	    screen = info;
        }

	public String toString()
        {
	    return screen.getDescription();
        }
    }
}
