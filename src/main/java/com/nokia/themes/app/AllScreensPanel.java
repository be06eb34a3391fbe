/*
 * Shows one ScreenPanel for each screen of the project's device, in a single column when vertical
 * or a single row otherwise. Each panel sits in a border panel whose dark frame marks the view's
 * current screen. setView rebuilds the panels from the view, or from the device's
 * multiple-selection screen when there is no view. Listeners on the view's PROP_VIEW_SCREEN
 * property and on its selection state redraw the frames and scroll the current screen into sight,
 * and clicking a screen writes its index back to that property. AutoScroller turns a left-button
 * drag into viewport scrolling, and the Scrollable methods step by the size of one screen panel.
 */
package com.nokia.themes.app;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeScreen;
import com.nokia.themes.ThemeView;
import com.nokia.themes.ThemeViewListener;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.gui.GUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

/**
 * Shows all screens for the current device.
 * Clicking a screen makes it the current screen of the view.
 */
class AllScreensPanel extends JPanel
    implements Scrollable, Borders
{
    private static final Class RES_CLASS = AllScreensPanel.class;
    private static final int RES_SELECT_SCREEN_ACTION_NAME = 0;
    private static final int RES_SELECT_SCREEN_ACTION_MNEMONIC = 1;

    private static final Border CURRENT_SCREEN_BORDER = DARK_FRAME_BORDER;
    private static final Border DEFAULT_SCREEN_BORDER = LIGHT_FRAME_BORDER;
    /**
     * Insets from GUI.max of the two frame borders; getPreferredScrollableViewportSize adds them
     * around one screen panel.
     */
    private static final Insets BORDER_INSETS = GUI.max (CURRENT_SCREEN_BORDER.getBorderInsets(null), DEFAULT_SCREEN_BORDER.getBorderInsets(null));

    private ThemeView mView;
    private ThemeProject project;
    private ScreenPanel[] screenPanels;
    private ScreenChangeListener screenChangeListener;
    private MouseInputListener autoScroller;
    private MouseListener panelMouseHandler;
    private DropTargetListener dropTargetListener;
    private Dimension screenPanelSize;
    private boolean vertical;
    /**
     * Stays -1 until setZoom is called. addScreen passes the current value to each new
     * ScreenPanel, so panels built later match the zoom.
     */
    private int zoom = -1;
    private Action hideAction;

    AllScreensPanel (ThemeProject theProject, ViewPanel vp, boolean vert, Action hide)
    {
	// A zero row count gives one column with any number of rows (vertical). A zero column count
	// gives one row with any number of columns.
	super (new GridLayout (vert ? 0 : 1, vert ? 1 : 0, GUI.GAP, GUI.GAP));
	// Must be set before the AutoScroller is built, because its constructor reads vertical to
	// decide whether to create the hold timer.
	vertical = vert;
	hideAction = hide;
	setAutoscrolls (true);
	autoScroller = new AutoScroller();
	addMouseMotionListener (autoScroller);
	addMouseListener (autoScroller);
	setBorder (Borders.TRANSPARENT_EMPTY_BORDER);

	screenChangeListener = new ScreenChangeListener();

	project = theProject;

	dropTargetListener = vp.getDropTargetListener();

	// Registering this panel itself lets drops on the gaps between screens reach the same listener
	// as drops on the screens.
	new DropTarget (this, DnDConstants.ACTION_MOVE, dropTargetListener);

	// Runs after screenChangeListener, autoScroller and dropTargetListener are assigned, because
	// setView and addScreen register all three on the new panels.
	setView (vp.getView());
	panelMouseHandler = new PanelMouseHandler();
	addMouseListener (panelMouseHandler);
	
	// Rebuilds the screens whenever the ViewPanel switches to another ThemeView.
	vp.addPropertyChangeListener ("ThemeView", new ViewChangeListener());
    }

    MouseListener getMouseHandler()
    {
	return panelMouseHandler;
    }

    void setZoom (int n)
    {
	// Acts only on a real change. It pushes the zoom to every existing panel, then revalidates so
	// screenPanelSize is re-read at the new size.
	if (zoom != n)
	{
	    zoom = n;
	    if (screenPanels != null  &&  screenPanels.length > 0)
	    {
		for (int i = 0;  i < screenPanels.length;  i++)
		    screenPanels[i].setZoom (n);
	    }
	    revalidateParent();
	}
    }

    void setView (ThemeView v)
    {
        // The null check forces a build on the first call even when v equals the initial null
        // mView. In that case the panels show placeholder screens.
        if (mView != v  ||  screenPanels == null)
	{
	    if (mView != null)
	    {
		mView.removeViewListener (screenChangeListener);
		mView.getViewProperties().removePropertyChangeListener (ThemeView.PROP_VIEW_SCREEN, screenChangeListener);
	    }
	    mView = v;
	    if (screenPanels != null)
	    {
		for (int i = 0;  i < screenPanels.length;  i++)
		{
		    ScreenPanel sp = screenPanels[i];
		    // Each old panel is unregistered from tooltips and detached from its screen before the
		    // array is dropped.
		    ToolTipManager.sharedInstance().unregisterComponent (sp);
		    sp.setScreen (null);
		}
		screenPanels = null;
	    }
	    removeAll();
    
	    ThemeDevice device = project.getDevice();
	    int n = device.getScreenCount();
	    screenPanels = new ScreenPanel[n];
	    if (mView != null)
	    {
		for (int i = 0;  i < n;  i++)
		    addScreen (mView.getScreen(i), i);
    
		mView.addViewListener (screenChangeListener);
		mView.getViewProperties().addPropertyChangeListener (ThemeView.PROP_VIEW_SCREEN, screenChangeListener);
		// A stored index past the last panel is clamped. For example, index 3 on a two-screen
		// device scrolls to panel 1.
		int screenIndex = getSelectedScreenIndex();
		if (screenIndex >= screenPanels.length)
		    screenIndex = screenPanels.length - 1;
		scrollScreenToVisible (screenPanels[screenIndex]);
	    }
	    else
	    {
		// With no view, every slot shows the device's one representative multiple-selection
		// screen.
		for (int i = 0;  i < n;  i++)
		    addScreen (device.getMultipleSelectionScreen(), i);
	    }
	    updateScreenBorders();
    
	    revalidateParent();
	}
    }

    private void addScreen (ThemeScreen screen, int index)
    {
	// Stays -1 when there is no view, so no panel gets the current-screen frame.
	int curScreen = -1;
	if (mView != null)
	{
	    PropertySet viewProps = mView.getViewProperties();
	    curScreen = viewProps.getIntValue (ThemeView.PROP_VIEW_SCREEN, 0);
	}

	ScreenPanel screenPanel = new ScreenPanel (screen);
	screenPanel.setZoom (zoom);
	// The handler captures the slot index, so a click selects the screen by its position.
	screenPanel.addMouseListener (new ScreenMouseHandler (index));
	screenPanel.addMouseListener (autoScroller);
	screenPanel.addMouseMotionListener (autoScroller);
	screenPanels[index] = screenPanel;
	ToolTipManager.sharedInstance().registerComponent (screenPanel);
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.weightx = 1;
	gbc.weighty = 1;
	// NONE fill with CENTER anchor keeps the bordered screen at its preferred size, centred in a
	// grid cell of any size.
	gbc.fill = GridBagConstraints.NONE;
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbc.gridheight = GridBagConstraints.REMAINDER;
	// The nesting is ScreenPanel, then borderPanel carrying the frame, then centerPanel.
	// updateScreenBorders relies on the screen panel's direct parent being this borderPanel.
	JPanel borderPanel = new JPanel (new BorderLayout());
	borderPanel.setOpaque (false);
	borderPanel.add (screenPanel, BorderLayout.CENTER);
	if (curScreen == index)
	    borderPanel.setBorder (CURRENT_SCREEN_BORDER);
	else
	    borderPanel.setBorder (DEFAULT_SCREEN_BORDER);

	JPanel centerPanel = new JPanel (new GridBagLayout());
	centerPanel.setOpaque (false);
	centerPanel.add (borderPanel, gbc);

	// Taken once from the first bordered panel. revalidateParent later replaces it with the first
	// screen panel's own preferred size.
	if (screenPanelSize == null)
	    screenPanelSize = borderPanel.getPreferredSize();
	
	// Drop targets go on both wrappers and on the screen panel, so a drop anywhere in a cell
	// reaches the view panel's listener.
	if (dropTargetListener != null)
	{
	    new DropTarget (borderPanel, DnDConstants.ACTION_MOVE, dropTargetListener);
	    new DropTarget (centerPanel, DnDConstants.ACTION_MOVE, dropTargetListener);
	    
	    screenPanel.setDropTargetListener (dropTargetListener);
	}

	add (centerPanel);
    }

    private void revalidateParent()
    {
	// Refreshes the step size used by the Scrollable methods from the first screen panel.
	if (screenPanels != null  &&  screenPanels.length > 0)
	    screenPanelSize = screenPanels[0].getPreferredSize();

	invalidate();
	// Validates the component two levels up rather than the direct parent, so the container
	// holding the parent re-lays out around the new size.
	Component parent = getParent();
	if (parent != null)
	    parent = parent.getParent();
	if (parent != null)
	    parent.validate();
    }

    /**
     * Returns the view's PROP_VIEW_SCREEN value, which defaults to 0, or -1 when there is no view.
     */
    private int getSelectedScreenIndex()
    { 
	if (mView != null)
	{
	    PropertySet viewProps = mView.getViewProperties();
	    return viewProps.getIntValue (ThemeView.PROP_VIEW_SCREEN, 0);
	}
	return -1;
    }

    private void updateScreenBorders()
    {
	if (screenPanels != null)
	{ 
	    Border b;
	    int curScreen = getSelectedScreenIndex();
	    for (int i = 0;  i < screenPanels.length;  i++)
	    {
		// The dark frame appears only while the view is selected. A deselected view shows every
		// screen with the light frame. With no view, curScreen is -1 and never equals i, so
		// isSelected is not reached.
		if (curScreen == i  &&  mView.isSelected())
		    b = CURRENT_SCREEN_BORDER;
		else
		    b = DEFAULT_SCREEN_BORDER;
		((JComponent)screenPanels[i].getParent()).setBorder (b);
	    }
	}
    }

    /**
     * Scrolls again once the panel joins a hierarchy, since scrollRectToVisible needs ancestors to
     * act on. A -1 selection skips the scroll.
     */
    public void addNotify()
    {
	super.addNotify();
	int selection = getSelectedScreenIndex();
	if (selection >= screenPanels.length)
	    selection = screenPanels.length - 1;
	if (selection >= 0)
	    scrollScreenToVisible (screenPanels[selection]);
    }

    private void scrollScreenToVisible (ScreenPanel sp)
    {
	// Converts the panel's bounds into this panel's coordinates and asks the enclosing scrollable
	// ancestors to show them.
	Rectangle r = SwingUtilities.convertRectangle (sp, sp.getBounds(), this);
	scrollRectToVisible (r);
    }


    /**
     * Sizes the viewport for exactly one screen: one panel plus the border insets plus a gap on
     * each side. Width is screen width + left + right + 2 * GAP.
     */
    public Dimension getPreferredScrollableViewportSize()
    {
	if (screenPanelSize != null)
	{
	    int nx = 1;
	    int ny = 1;
	    int w = (screenPanelSize.width + BORDER_INSETS.left + BORDER_INSETS.right) * nx + (nx + 1) * GUI.GAP;
	    int h = (screenPanelSize.height + BORDER_INSETS.top + BORDER_INSETS.bottom) * ny + (ny + 1) * GUI.GAP;
	    return new Dimension (w, h);
	}
	return new Dimension (20, 20);
    }

    /**
     * The step is one screen panel. Scrolling up, delta is the distance back to the previous
     * multiple of the step: with step 100 and y 250, delta is 50, landing at 200. With no
     * screenPanelSize, both values stay 0 and the method returns 0.
     */
    public int getScrollableUnitIncrement (Rectangle rc, int orient, int dir)
    {
	int delta = 0;
	int step = 0;
	if (screenPanelSize != null)
	{
	    if (orient == SwingConstants.VERTICAL)
	    {
		step = screenPanelSize.height;
		if (dir < 0)
		{
		    delta = rc.y % step;
		}
		else
		{
		    // Scrolling down, for example with step 100, y 0, height 230 and GAP below 30, n is 2
		    // and delta is GAP - 30. That is not positive, so a full step of 100 is returned.
		    int n = (rc.y + rc.height - GUI.GAP) / step;
		    delta = n * step + GUI.GAP - (rc.y + rc.height) ;
		}
	    }
	    else // horizontal
	    {
		step = screenPanelSize.width;
		if (dir < 0)
		{
		    delta = rc.x % step;
		}
		else
		{
		    int n = (rc.x + rc.width - GUI.GAP) / step;
		    delta = n * step + GUI.GAP - (rc.x + rc.width) ;
		}
	    }
	}
	// Any non-positive delta falls back to one whole screen.
	if (delta > 0)
	    return delta;
	return step;
    }

    public int getScrollableBlockIncrement (Rectangle rc, int orient, int dir)
    {
	int delta, step, n;
	if (orient == SwingConstants.VERTICAL)
	{
	    step = screenPanelSize.height;
	    // n counts the whole screens that fit in the visible area. It sets how many screens one
	    // block moves.
	    n = rc.height / step;
	    if (dir < 0)
	    {
		delta = rc.y % step;
	    }
	    else
	    {
		int n2 = (rc.y + rc.height - GUI.GAP) / step;
		delta = n2 * step + GUI.GAP - (rc.y + rc.height) ;
	    }
	}
	else // horizontal
	{
	    step = screenPanelSize.width;
	    n = rc.width / step;
	    if (dir < 0)
	    {
		delta = rc.x % step;
	    }
	    else
	    {
		int n2 = (rc.x + rc.width - GUI.GAP) / step;
		delta = n2 * step + GUI.GAP - (rc.x + rc.width) ;
	    }
	}
	// An alignment delta is extended by n - 1 more screens. For example, step 100, height 350 and
	// y 250 scrolling up give n 3 and delta 50, so the result is 250 and the top lands at 0.
	if (delta > 0)
	{
	    if (n > 0)
		return delta + (n - 1) * step;
	    return delta;
	}
	// Without alignment, the block moves n screens, and at least one screen when none fits.
	return (n > 0 ? n : 1) * step;
    }

    /**
     * A vertical column stretches to the viewport width and scrolls only vertically. A horizontal
     * row tracks the viewport height instead.
     */
    public boolean getScrollableTracksViewportWidth()
    { 
	return vertical; 
    }

    public boolean getScrollableTracksViewportHeight()
    {
	return ! vertical;
    }

    private class ViewChangeListener implements PropertyChangeListener
    {
	public void propertyChange (PropertyChangeEvent e)
	{
	    setView ((ThemeView)e.getNewValue());
	}
    }

    /**
     * Both a change of the current screen and a change in the view's selection scroll the current
     * screen into sight and redraw the frames.
     */
    private class ScreenChangeListener implements PropertyChangeListener,
						  ThemeViewListener
    {
	private void updateScreens()
	{
	    int selection = getSelectedScreenIndex();
	    if (selection >= screenPanels.length)
		selection = screenPanels.length - 1;
	    if (selection >= 0)
		scrollScreenToVisible (screenPanels[selection]);
	    updateScreenBorders();
	}

	public void propertyChange (PropertyChangeEvent e)
	{
	    updateScreens();
	}

	public void viewSelected (ThemeView view)
	{
	    updateScreens();
	}

	public void viewDeselected (ThemeView view)
	{
	    updateScreens();
	}
    }

    /**
     * Lets a left-button drag on the panel or on any screen scroll the enclosing viewport by the
     * distance the mouse has moved since the press.
     */
    private class AutoScroller extends MouseInputAdapter implements ActionListener
    {
        // Values used to adjust the image to the mouse position.
        private int xmouse = 0;
        private int ymouse = 0;
        private Timer timer;

	AutoScroller()
	{
	    // Horizontal panels get no timer, so every use of the timer checks for null.
	    if (vertical)
	    {
		// For vertical scrolling panels, use a timer to show the
		// scroll cursor after the mouse has been held down briefly.
		timer = new Timer (500, this);
		timer.setRepeats (false);
	    }
	}

	private void setScrollCursor()
	{
	    Cursor cursor = Cursors.GRAB_VSCROLL;
	    // Only vertical panels change the cursor. The walk up finds the height of the child
	    // directly under the viewport.
	    if (vertical  &&  getCursor() != cursor)
	    {
		int height = getHeight();
		Component parent = getParent();
		while (parent != null  &&  ! (parent instanceof JViewport))
		{
		    height = parent.getHeight();
		    parent = parent.getParent();
		}

		// The grab cursor is shown only when that content is taller than the viewport, or when
		// there is no viewport at all.
		if (parent == null  ||  parent.getHeight() < height)
		    setCursor (cursor);
	    }
	}

        public void actionPerformed (ActionEvent e)
	{
	    setScrollCursor();
	}

        public void mouseDragged (MouseEvent e)
	{
            if (timer != null)
                timer.stop();

	    if (SwingUtilities.isLeftMouseButton (e))
	    {
		setScrollCursor();
	
		// Get the x, y coordinate of the event.
		int x = e.getX();
		int y = e.getY();
		
		// Get the parent for this Component and add the x, y offsets for
		// each parent until we get to this panel.
		Component c = e.getComponent();
		// Adds each ancestor's offset so the point is in this panel's coordinates, matching how
		// mousePressed records xmouse and ymouse.
		while (c != AllScreensPanel.this)
		{
		    x += c.getX();
		    y += c.getY();
		    c = c.getParent();
		}
		
		// Get the x, y position of this panel in its parent.
		int xpos = getX();
		int ypos = getY();
		
		// Move the y or x position according to the amount of change in the mouse position.
		if (vertical)
		    ypos += y - ymouse;
		else
		    xpos += x - xmouse;
	
		// Get the parent viewport 
		int dx = 0, dy = 0;
		int width = getWidth();
		int height = getHeight();
		c = getParent();
		// Sums the offsets of the containers between this panel and the viewport. It keeps the
		// size of the one directly under the viewport, which is what gets scrolled.
		while (c != null  &&  ! (c instanceof JViewport))
		{
		    dx += c.getX();
		    dy += c.getY();
		    width = c.getWidth();
		    height = c.getHeight();
		    c = c.getParent();
		}
	
		// If we don't find a viewport, manually scroll the panel.
		if (c == null)
		    setLocation (xpos, ypos);
		else // Found a viewport, scroll it.
		{
		    if (vertical)
		    {
			// Clamps the position between (viewport height − content height) and 0. For example, a
			// 300-high viewport over 1000 of content allows -700 to 0, which is view position 0 to
			// 700.
			ypos += dy;

			// Don't scroll beyond the bottom.
			ypos = Math.max (ypos, c.getHeight() - height);

			// Don't scroll above the top.
			ypos = Math.min (ypos, 0);
		    }
		    else
		    {
			xpos += dx;

			// Don't scroll beyond the right edge.
			xpos = Math.max (xpos, c.getWidth() - width);

			// Don't scroll beyond the left edge.
			xpos = Math.min (xpos, 0);
		    }
	
		    // Scroll the panel.
		    ((JViewport)c).setViewPosition (new Point (-xpos, -ypos));
		}
	    }
	}

        public void mousePressed (MouseEvent e)
	{
            // Restarting the one-shot timer shows the scroll cursor if the button is held for 500
            // ms without dragging.
            if (timer != null)
                timer.restart();

	    if (SwingUtilities.isLeftMouseButton (e))
	    {
		// Get the x, y coordinate of the event.
		xmouse = e.getX();
		ymouse = e.getY();
		
		// Get the parent for this Component and add the x, y offsets for
		// each parent until we get to this panel.
		Component c = e.getComponent();
		while (c != AllScreensPanel.this)
		{
		    xmouse += c.getX();
		    ymouse += c.getY();
		    c = c.getParent();
		}
	    }
	}

        public void mouseReleased (MouseEvent e)
	{
            if (timer != null)
                timer.stop();

	    // Null restores the cursor inherited from the parent.
	    setCursor (null);
	}
    }

    private class ScreenMouseHandler extends MouseAdapter
    {
	private int screenIndex;

	ScreenMouseHandler (int index)
	{
	    screenIndex = index;
        }

	private void selectThisScreen()
	{
	    if (mView != null)
	    {
		PropertySet viewProps = mView.getViewProperties();
		viewProps.setIntValue (ThemeView.PROP_VIEW_SCREEN, screenIndex);
	    }
	}

	private void showPopupMenu (MouseEvent e)
        {
            JPopupMenu menu = new JPopupMenu();
            GUI.add (menu, hideAction);
	    menu.show (e.getComponent(), e.getX(), e.getY());
        }

	public void mousePressed (MouseEvent e)
        {
	    int clickCount = e.getClickCount();

	    // Any press, including one that triggers the popup, first makes this screen current.
	    if (clickCount > 0)
		selectThisScreen();

            // The popup is checked on both press and release, because Swing platforms differ on
            // which event is the popup trigger.
            if (clickCount == 1  &&  e.isPopupTrigger())
                showPopupMenu (e);
	    e.consume();
	}

        public void mouseReleased (MouseEvent e)
        {
            if (e.getClickCount() == 1  &&  e.isPopupTrigger())
                showPopupMenu (e);
        }
    }

    /**
     * Offers the hide action on the background between screens. getMouseHandler exposes it so
     * other components can use the same popup.
     */
    private class PanelMouseHandler extends MouseAdapter
    {
	private void showPopupMenu (MouseEvent e)
	{
            JPopupMenu menu = new JPopupMenu();
            GUI.add (menu, hideAction);
	    menu.show (e.getComponent(), e.getX(), e.getY());
	}

	public void mousePressed (MouseEvent e)
        {
            if (e.getClickCount() == 1  &&  e.isPopupTrigger())
	    {
                showPopupMenu (e);
		e.consume();
	    }
        }

        public void mouseReleased (MouseEvent e)
        {
            if (e.getClickCount() == 1  &&  e.isPopupTrigger())
	    {
                showPopupMenu (e);
		e.consume();
	    }
        }
    }
}
