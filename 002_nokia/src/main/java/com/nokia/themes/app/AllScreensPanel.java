/*
 * Shows every screen of a theme view as a row or column of screen panels inside a scrolling
 * viewport, and frames the view's current screen with a dark border. The view panel drives it:
 * each change of its "ThemeView" property calls setView, which rebuilds all screen panels.
 * ScreenChangeListener then watches the view's current-screen property and its selection, and
 * re-scrolls and redraws the borders when either changes. Clicking a screen writes that screen's
 * index into the same property, which triggers the listener. AutoScroller lets a left-button drag
 * pan the panel inside its viewport, and the Scrollable methods size scroll steps by the screen
 * panel size.
 */
package com.nokia.themes.app;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeScreen;
import com.nokia.themes.ThemeView;
import com.nokia.themes.ThemeViewListener;
import com.nokia.themes.util.ResourceAction;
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
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

/**
 * This panel contians all the screens of the device.
 */
class AllScreensPanel extends JPanel implements Scrollable, Borders {

    /**
     * The Class that ResourceAction uses to find this panel's resources. cachedResClass has no
     * initializer and is still null when this line runs, so loadClass does the lookup here.
     */
    private static final Class RES_CLASS = AllScreensPanel.cachedResClass == null ? (AllScreensPanel.cachedResClass = loadClass("com.nokia.themes.app.AllScreensPanel")) : AllScreensPanel.cachedResClass;

    /**
     * Resource indexes that SelectScreenAction passes to ResourceAction for its name and mnemonic.
     */
    private static final int RES_SELECT_SCREEN_ACTION_NAME                = 0;
    private static final int RES_SELECT_SCREEN_ACTION_MNEMONIC            = 1;

    /**
     * updateScreenBorders gives the current screen the dark frame and every other screen the light
     * one.
     */
    private static final Border CURRENT_SCREEN_BORDER = DARK_FRAME_BORDER;
    private static final Border DEFAULT_SCREEN_BORDER = LIGHT_FRAME_BORDER;
    
    // the desired minimal insets of screen panels (to accomodate the widest
    // of the two possible borders to the left/right and to the top/bottom)
    private static final Insets BORDER_INSETS = GUI.max(                                         
            CURRENT_SCREEN_BORDER.getBorderInsets(null),
            DEFAULT_SCREEN_BORDER.getBorderInsets(null));
            
    /*
     * If true the components appear top-down, otherwise they're stacked left-to-right
     */
    private boolean vertical;
    
    // -1 when not set
    private int zoom = -1;
    
    /**
     * The view whose screens are shown. When it is null, every slot shows the device's
     * multiple-selection screen and getSelectedScreenIndex returns -1.
     */
    private ThemeView view;
    
    /**
     * Supplies the device, whose screen count fixes how many screen panels setView builds.
     */
    private ThemeProject project;
    
    // the size of all the screen panels
    private Dimension screenPanelSize;

    /**
     * One panel per device screen, indexed by screen number. Each panel's parent is the bordered
     * wrapper whose border updateScreenBorders replaces.
     */
    private ScreenPanel[] screenPanels;
    
    /**
     * A single listener registered on the current view twice, once as a view listener and once for
     * PROP_VIEW_SCREEN. setView moves both registrations from the old view to the new one.
     */
    private ScreenChangeListener screenChangeListener;
    
    /**
     * Also added to every screen panel, so a drag that starts on a screen still pans the panel.
     */
    private MouseInputListener autoScroller;
    
    /**
     * Comes from the view panel and is attached to this panel, to both wrappers of each screen and
     * to each screen panel.
     */
    private DropTargetListener dropTargetListener;
    
    /**
     * The only entry in the popup menus of both mouse handlers.
     */
    private Action hideAction;
    
    private MouseListener panelMouseHandler;
    
    AllScreensPanel(ThemeProject project, ViewPanel viewPanel, boolean vertical,
            Action hideAction) {
        // Zero rows with one column stacks the screens top-down, and one row with zero columns
        // lays them out left to right, with GUI.GAP between cells.
        super(new GridLayout(vertical ? 0 : 1, vertical ? 1 : 0, GUI.GAP, GUI.GAP));
        
        this.vertical = vertical;
        this.hideAction = hideAction;
        
        // enable automatic scrolling
        setAutoscrolls(true);
        autoScroller = new AutoScroller(this);
        addMouseMotionListener(autoScroller);
        addMouseListener(autoScroller);
        
        setBorder(TRANSPARENT_EMPTY_BORDER);
        
        screenChangeListener = new ScreenChangeListener();
        
        this.project = project;

        // This must be read before setView, because addScreen attaches drop targets to the new
        // wrappers only when the listener is non-null.
        dropTargetListener = viewPanel.getDropTargetListener();
        new DropTarget(this, DnDConstants.ACTION_MOVE, dropTargetListener);
        setView(viewPanel.getView());
        
        panelMouseHandler = new PanelMouseHandler(this);
        this.addMouseListener(panelMouseHandler);
        // Each new view that the view panel shows triggers a full rebuild through setView; a null
        // value rebuilds with multiple-selection screens.
        viewPanel.addPropertyChangeListener("ThemeView", new ViewChangeListener());
    }

    /**
     * Returns the handler that shows the hide popup menu for clicks on empty panel area.
     */
    MouseListener getMouseHandler() {
        return panelMouseHandler;
    }
    
    /**
     * Applies the zoom to every screen panel and re-reads the shared panel size from the first
     * one. It does nothing if the zoom is unchanged.
     */
    void setZoom(int zoom) {
        if (this.zoom != zoom) {
            this.zoom = zoom;
            
            if (screenPanels != null && screenPanels.length > 0) {
                for (int i = 0; i < screenPanels.length; ++i) {
                    screenPanels[i].setZoom(zoom);
                }
                
                screenPanelSize = screenPanels[0].getPreferredSize();
            }
            
            revalidateParent();
        }        
    }
    
    /**
     * Does nothing for the same view. Otherwise it detaches listeners from the old view, drops the
     * old panels, builds one panel per device screen, re-attaches the listeners, then refreshes
     * the borders and the layout.
     */
    void setView(ThemeView view) {
        if (this.view != view) {
            if (this.view != null) {
                this.view.removeViewListener(screenChangeListener);
                this.view.getViewProperties().removePropertyChangeListener(ThemeView.PROP_VIEW_SCREEN, 
                        screenChangeListener);
            }
            
            this.view = view;
            
            if (screenPanels != null) {
                for (int i = 0; i < screenPanels.length; ++i) {
                    ScreenPanel p = screenPanels[i];
                    // Old panels are removed from tooltip handling and given a null screen before
                    // the array is discarded.
                    ToolTipManager.sharedInstance().unregisterComponent(p);
                    p.setScreen(null);
                }
                
                screenPanels = null;
            }
            
            removeAll();
            
            ThemeDevice device = project.getDevice();
            
            // The panel count comes from the device, not the view, so the view must supply a
            // screen for every index from 0 to count-1.
            int screenCount = device.getScreenCount();
            
            screenPanels = new ScreenPanel[screenCount];
            
            if (this.view != null) {
                for (int i = 0; i < screenCount; ++i) {
                    addScreen(this.view.getScreen(i), i);
                }
                
                this.view.addViewListener(screenChangeListener);
                this.view.getViewProperties().addPropertyChangeListener(ThemeView.PROP_VIEW_SCREEN, 
                        screenChangeListener);
                
                // PROP_VIEW_SCREEN defaults to 0, so a view with no stored value scrolls to screen
                // 0. The stored index must lie within the array.
                scrollScreenToVisible(screenPanels[getSelectedScreenIndex()]);   
            }
            else {
                for (int i = 0; i < screenCount; ++i) {
                    // Without a view, every slot shows the same multiple-selection screen.
                    addScreen(device.getMultipleSelectionScreen(), i);
                }    
            }
            
            // The borders set in addScreen ignore whether the view is selected, so they are
            // recomputed here.
            updateScreenBorders();
            
            revalidateParent();
        }
    }
    
    /**
     * Creates the panel for one slot and wires its mouse and drop handling. It nests the panel in
     * a bordered BorderLayout panel, nests that in a GridBagLayout panel that keeps it centred at
     * its preferred size, and adds the result to this grid.
     */
    private void addScreen(ThemeScreen screen, int screenIndex) {
        // This stays -1 without a view, so no slot gets the dark border at first.
        int currScreenIndex = -1;
        
        if (view != null) {
            currScreenIndex = view.getViewProperties().getIntValue(ThemeView.PROP_VIEW_SCREEN, 0);
        }
        
        ScreenPanel sp = new ScreenPanel(screen);

        sp.setZoom(zoom);
        
        // Each handler remembers its slot index and stores it in PROP_VIEW_SCREEN when its screen
        // is pressed.
        sp.addMouseListener(new ScreenMouseHandler(this, screenIndex));
        sp.addMouseListener(autoScroller);
        sp.addMouseMotionListener(autoScroller);
        
        // updateScreenBorders later reaches decoratedSP through this entry's getParent().
        screenPanels[screenIndex] = sp;
        ToolTipManager.sharedInstance().registerComponent(sp);
        
        // add the screen panel to the wrapper panel which has a frame
        // (GridBagLayout is good at keeping elements without growing)
        GridBagConstraints cs = new GridBagConstraints();
        // Weights of 1 with fill NONE and CENTER keep the framed screen at its preferred size and
        // centred in its grid cell. A gridwidth and gridheight of 0 equal REMAINDER.
        cs.weightx = 1.0d;
        cs.weighty = 1.0d;
        cs.fill = GridBagConstraints.NONE;
        cs.anchor = GridBagConstraints.CENTER;
        cs.gridwidth = 0;
        cs.gridheight = 0;
        
        JPanel decoratedSP = new JPanel(new BorderLayout());
        decoratedSP.setOpaque(false);
        decoratedSP.add(sp, BorderLayout.CENTER);
        if (currScreenIndex == screenIndex) {
            decoratedSP.setBorder(CURRENT_SCREEN_BORDER);
        }
        else {
            decoratedSP.setBorder(DEFAULT_SCREEN_BORDER);
        }            
        
        JPanel wrapperPanel = new JPanel(new GridBagLayout());
        wrapperPanel.setOpaque(false);
        wrapperPanel.add(decoratedSP, cs);
        
        // Only the first framed panel's size is recorded. setZoom replaces it later.
        if (screenPanelSize == null) {
            screenPanelSize = decoratedSP.getPreferredSize();
        }
        
        if (dropTargetListener != null) {
            // Drop targets on both wrappers and on the screen panel let a file be dropped anywhere
            // in the cell.
            new DropTarget(decoratedSP, DnDConstants.ACTION_MOVE, dropTargetListener);
            new DropTarget(wrapperPanel, DnDConstants.ACTION_MOVE, dropTargetListener);
            sp.setDropTargetListener(dropTargetListener);
        }
        
        add(wrapperPanel);
    }
    
    /**
     * Invalidates this panel and validates its grandparent. When this panel is a viewport's view,
     * that is the viewport's container, so the layout and scrollbars are redone.
     */
    private void revalidateParent() {
        invalidate();
        
        // validate the parent of the parent
        Component parent = getParent();
        if (parent != null) {
            parent = parent.getParent();
        }
        
        if (parent != null) {
            parent.validate();
        }
    }
    
    /**
     * Callers treat a negative result as "no screen to scroll to".
     */
    private int getSelectedScreenIndex() {
        if (view != null) {
            return view.getViewProperties().getIntValue(
                    ThemeView.PROP_VIEW_SCREEN, 0);
        }
        
        return -1;
    }
    
    /**
     * For example, with a selected view whose current screen is 2, panel 2 gets the dark border
     * and the rest get the light one. For a deselected or null view, every panel gets the light
     * border.
     */
    private void updateScreenBorders() {
        if (screenPanels != null) {
            int selectedScreenIndex = getSelectedScreenIndex();
            
            for (int i = 0; i < screenPanels.length; ++i) {
                Border b;
                
                // When the view is null the index is -1 and matches no panel, so view is never
                // dereferenced.
                if (selectedScreenIndex == i && view.isSelected()) {
                    b = CURRENT_SCREEN_BORDER;
                }
                else {
                    b = DEFAULT_SCREEN_BORDER;
                }
                
                JComponent parent = (JComponent) screenPanels[i].getParent();
                parent.setBorder(b);
            }
        }
    }
    
    /**
     * The scroll done in the constructor's setView call happens before this panel has a parent to
     * scroll within, so it is repeated once the panel joins a hierarchy.
     */
    public void addNotify() {
        super.addNotify();
        
        // scroll the selected screen to visible
        int selectedScreenIndex = getSelectedScreenIndex();
        if (selectedScreenIndex >= 0) {
            scrollScreenToVisible(screenPanels[selectedScreenIndex]);
        }
    }
    
    private void scrollScreenToVisible(ScreenPanel screenPanel) {
        scrollRectToVisible(SwingUtilities.convertRectangle(screenPanel, 
                screenPanel.getBounds(), this));
    }
    
    /**
     * Fits one framed screen plus a gap on each side. For example, a 100x200 panel with 4-pixel
     * insets on every side and a GAP of 5 gives 108+10 = 118 by 208+10 = 218. Before any screen is
     * added, the size is 20x20.
     */
    public Dimension getPreferredScrollableViewportSize() {
        if (screenPanelSize != null) {
            int w, h;
            
            if (vertical) {
                w = 1;
                h = 1;
            }
            else {
                w = 1;
                h = 1;
            }

            w = (screenPanelSize.width + BORDER_INSETS.left + BORDER_INSETS.right) * w + (w + 1) * GUI.GAP;
            h = (screenPanelSize.height + BORDER_INSETS.top + BORDER_INSETS.bottom) * h + (h + 1) * GUI.GAP;
            
            return new Dimension(w, h);
        }
        
        return new Dimension(20, 20);
    }
    
    /**
     * Scrolling back moves to the previous multiple of the panel size, for example y=450 and size
     * 200 give 50. A forward offset subtracts the visible end from at most (end - GAP) + GAP, so
     * it is never positive and a full panel size is returned: end 750 gives 600+5-750 = -145, so
     * the result is 200. The result is 0 until a screen exists.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        int offset = 0, size = 0;
        
        if (screenPanelSize != null) {
            if (orientation == SwingConstants.VERTICAL) {
                size = screenPanelSize.height;
                if (direction < 0) {
                    offset = visibleRect.y % size; 
                }
                else {
                    offset = (((visibleRect.y + visibleRect.height - GUI.GAP) / size) * size) + GUI.GAP - 
                        (visibleRect.y + visibleRect.height);
                }
            }
            else {
                size = screenPanelSize.width;
                if (direction < 0) {
                    offset = visibleRect.x % size; 
                }
                else {
                    offset = (((visibleRect.x + visibleRect.width - GUI.GAP) / size) * size) + GUI.GAP - 
                        (visibleRect.x + visibleRect.width);
                }            
            }
        }
        
        if (offset > 0) {
            return offset;
        }
        else {
            return size;
        }
    }
    
    /**
     * blockSize counts the whole panels that fit in view, for example height 450 and size 200 give
     * 2. Scrolling back from y=450 returns the offset of 50 plus one more panel, which is 250.
     * screenPanelSize must already be set.
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        int offset = 0, blockSize = 0, size = 0;
        
        if (orientation == SwingConstants.VERTICAL) {
            size = screenPanelSize.height;
            blockSize = visibleRect.height / size;
            if (direction < 0) {
                offset = visibleRect.y % size; 
            }
            else {
                offset = (((visibleRect.y + visibleRect.height - GUI.GAP) / size) * size) + GUI.GAP - 
                    (visibleRect.y + visibleRect.height);
            }
        }
        else {
            size = screenPanelSize.width;
            blockSize = visibleRect.width / size;
            if (direction < 0) {
                offset = visibleRect.x % size; 
            }
            else {
                offset = (((visibleRect.x + visibleRect.width - GUI.GAP) / size) * size) + GUI.GAP - 
                    (visibleRect.x + visibleRect.width);
            }            
        }
        
        if (offset > 0) {
            if (blockSize > 0) {
                return offset + (blockSize - 1) * size;
            }
            else {
                return offset;
            }
        }
        else {
            if (blockSize > 0) {
                return blockSize * size;
            }
            else {
                return size;
            }
        }                
    }

    /**
     * A vertical list stretches to the viewport's width and scrolls only vertically. A horizontal
     * one stretches to its height and scrolls only horizontally.
     */
    public boolean getScrollableTracksViewportWidth() {
        return vertical;
    }

    public boolean getScrollableTracksViewportHeight() {
        return !vertical;
    }

    // shows the view which the view panel currently displays
    private class ViewChangeListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            setView((ThemeView) evt.getNewValue());
        }
    }

    /**
     * A change of the current-screen property, a view selection and a deselection all lead to the
     * same refresh: scroll to the current screen and recompute the borders.
     */
    private class ScreenChangeListener implements PropertyChangeListener, ThemeViewListener {
        
        private void updateScreens() {
            int selectedScreenIndex = getSelectedScreenIndex();
            if (selectedScreenIndex >= 0) {
                scrollScreenToVisible(screenPanels[selectedScreenIndex]);
            }
            
            updateScreenBorders();
        }

        public void propertyChange(PropertyChangeEvent evt) {
            updateScreens();
        }

        public void viewSelected(ThemeView view) {
            updateScreens();
        }

        public void viewDeselected(ThemeView view) {
            updateScreens();
        }
        
    }
    
    /**
     * Drag-to-pan. mousePressed records the press point in this panel's coordinates, and
     * mouseDragged shifts the panel's origin so that point stays under the pointer along the main
     * axis. In vertical mode a one-shot timer switches to the grab cursor if the button is held
     * for 500 ms.
     */
    private static class AutoScroller extends MouseInputAdapter implements ActionListener {
        // the parent panel for which auto-scrolling is to be enabled
        private final AllScreensPanel allScreensPanel;
        
        // used to remember the location of the last click
        private int xmouse, ymouse;
        
        // shows the scroll cursor a while after the mouse is pressed
        private javax.swing.Timer timer;
        
        AutoScroller(AllScreensPanel allScreensPanel) {
            this.allScreensPanel = allScreensPanel;
            
            xmouse = 0;
            ymouse = 0;
            
            // Horizontal panels leave timer null, and every mouse method checks for that.
            if (allScreensPanel.vertical) {
                timer = new javax.swing.Timer(500, this);
                timer.setRepeats(false);
            }
        }
        
        /**
         * Walks up to the enclosing JViewport, tracking the height of the component just below it.
         * If the viewport is at least that tall, nothing can scroll and the cursor is left
         * unchanged.
         */
        private void setScrollCursor() {

            Cursor grab = Cursors.GRAB_VSCROLL;

            if (allScreensPanel.vertical && allScreensPanel.getCursor() != grab) {
                Component p;
                int ht;

                // checking whether the vertical scrollbar will appear
                for (p = allScreensPanel.getParent(), ht = allScreensPanel.getHeight();
                     p != null && !(p instanceof JViewport); 
                     ht = p.getHeight(), p = p.getParent()) {
                }
                if (p != null && p.getHeight() >= ht) {
                    return;
                }

                allScreensPanel.setCursor(grab);
            }
        }
        
        public void actionPerformed(ActionEvent e) {
            setScrollCursor();
        }

        public void mouseDragged(MouseEvent e) {
            // A drag shows the grab cursor at once, so the pending timer is no longer needed.
            if (timer != null) {
                timer.stop();
            }
            
            if (SwingUtilities.isLeftMouseButton(e)) {
                setScrollCursor();
                
                int x = e.getX();
                int y = e.getY();
                
                // adjust for any ancestors of the given component
                Component c = e.getComponent();
                // Events come only from this panel and its screen panels, so summing ancestor
                // offsets always ends at allScreensPanel.
                while (c != allScreensPanel) {
                    x += c.getX();
                    y += c.getY();
                    c = c.getParent();
                }						
                
                int xorig = allScreensPanel.getX();
                int yorig = allScreensPanel.getY();
                
                int xnew = xorig, ynew = yorig;
                
                if (allScreensPanel.vertical) {
                    // The origin moves by the drag distance since the press. Because ymouse stays
                    // fixed while the panel moves, the grabbed point keeps following the pointer.
                    ynew = yorig + (y - ymouse);
                }
                else {
                    xnew = xorig + (x - xmouse);
                }
                
                int xoff = 0, yoff = 0;
                int viewX = allScreensPanel.getWidth(), viewY = allScreensPanel.getHeight();
                
                Component parent;
                // Afterwards viewX and viewY hold the size of the viewport's direct child, and
                // xoff and yoff hold the offset of this panel within that child.
                for (parent = allScreensPanel.getParent();
                     parent != null && !(parent instanceof JViewport);
                     xoff += parent.getX(), yoff += parent.getY(), viewX = parent.getWidth(),
                        viewY = parent.getHeight(), parent = parent.getParent()) {
                }
                
                if (parent == null) {
                    // With no viewport above it, the panel itself is moved.
                    allScreensPanel.setLocation(xnew, ynew);
                }
                else {
                    if (allScreensPanel.vertical) {
                        // Clamps the origin between (viewport size - content size) and 0. For
                        // example, a viewport of 300 and content of 1000 give -700..0, so -800
                        // becomes -700 and the view position becomes 700.
                        ynew = Math.min(Math.max(ynew + yoff, parent.getHeight() - viewY), 0);
                    }
                    else {
                        xnew = Math.min(Math.max(xnew + xoff, parent.getWidth() - viewX), 0);
                    }
                    
                    JViewport vport = (JViewport) parent;
                    vport.setViewPosition(new Point(-xnew, -ynew));
                }
            }
        }
        
        public void mousePressed(MouseEvent e) {
            if (timer != null) {
                timer.restart();
            }
            
            if (SwingUtilities.isLeftMouseButton(e)) {
                xmouse = e.getX();
                ymouse = e.getY();
                Component c = e.getComponent();

                while (c != allScreensPanel) {
                    xmouse += c.getX();
                    ymouse += c.getY();
                    c = c.getParent();
                }						
            }            
        }
            
        public void mouseReleased(MouseEvent event) {
            if (timer != null) {
                timer.stop();
            }
            
            // A null cursor makes the panel inherit its parent's cursor again.
            allScreensPanel.setCursor(null);
        }
    }
    
    private static class ScreenMouseHandler extends MouseAdapter {
        private final AllScreensPanel allScreensPanel;

        // index of the screen this mouse handler belongs to
        private int screenIndex;
        
        ScreenMouseHandler(AllScreensPanel screensPanel, int screenIndex) {
            this.allScreensPanel = screensPanel;
            this.screenIndex = screenIndex;
        }
        
        /* 
         * Makes this handler's screen the current screen of the view.
         */
        private void selectThisScreen() {
            // indicate that the selection chnaged
            if (allScreensPanel.view != null) {
                allScreensPanel.view.getViewProperties().setIntValue(
                        ThemeView.PROP_VIEW_SCREEN, screenIndex);
            }
        }
        
        private boolean isScreenSelected() {
            if (allScreensPanel.view != null) {
                return allScreensPanel.view.getViewProperties().getIntValue(
                        ThemeView.PROP_VIEW_SCREEN, -1) == screenIndex;
            }
            
            return false;
        }
        
        /**
         * Shows the popup menu, if any without selecting the screen.
         */
        private void showPopupMenu(MouseEvent e) {
            JPopupMenu pm = new JPopupMenu();
            GUI.add(pm, allScreensPanel.hideAction);
            
            pm.show(e.getComponent(), e.getX(), e.getY());
        }
        
        /**
         * Any press selects the screen. The popup check is repeated on release because the popup
         * trigger arrives on press on some platforms and on release on others.
         */
        public void mousePressed(MouseEvent e) {
            int clickCount = e.getClickCount();
            
            if (clickCount > 0) {
                selectThisScreen();
            }
            
            if (clickCount == 1 && e.isPopupTrigger()) {
                showPopupMenu(e);
            }
            
            e.consume();
        }
        
        public void mouseReleased(MouseEvent e) {
            if (e.getClickCount() == 1 && e.isPopupTrigger()) {
                showPopupMenu(e);
            }
        }
        
        /**
         * A menu action that makes the handler's screen current, with its label and mnemonic
         * loaded through RES_CLASS.
         */
        private static class SelectScreenAction extends ResourceAction {
            
            private final ScreenMouseHandler handler;
            
            SelectScreenAction(ScreenMouseHandler handler) {
                super(RES_CLASS, RES_SELECT_SCREEN_ACTION_NAME, -1, RES_SELECT_SCREEN_ACTION_MNEMONIC);
                
                this.handler = handler;
            }

            public void actionPerformed(ActionEvent e) {
                handler.selectThisScreen();
            }
        }
    }
    
    /**
     * Shows the hide popup for clicks on the panel's empty area, and consumes only popup-trigger
     * events.
     */
    private static class PanelMouseHandler extends MouseAdapter {
        private final AllScreensPanel allScreensPanel;
        
        private PanelMouseHandler(AllScreensPanel allScreensPanel) {
            this.allScreensPanel = allScreensPanel;
        }
        
        private void showPopupMenu(MouseEvent e) {
            JPopupMenu pm = new JPopupMenu();
            GUI.add(pm, allScreensPanel.hideAction);
            
            pm.show(e.getComponent(), e.getX(), e.getY());
        }
        
        public void mousePressed(MouseEvent e) {
            if (e.getClickCount() == 1 && e.isPopupTrigger()) {
                showPopupMenu(e);
                e.consume();
            }
        }
        
        public void mouseReleased(MouseEvent e) {
            if (e.getClickCount() == 1 && e.isPopupTrigger()) {
                showPopupMenu(e);
                e.consume();
            }
        }
    }
    
    /**
     * Loads the class with the given name for the resources.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Set on first use by the RES_CLASS initializer and reused afterwards.
     */
    static Class cachedResClass;
}
