/*
 * A Swing panel that shows one theme view's current screen inside a bordered frame, with the
 * device's menu name in a label below it, and lets the user drag one view's settings onto another
 * panel. setView attaches a selection listener and a "current-screen" listener to the view, and
 * these keep the screen panel's screen and the frame border up to date; close detaches them. Zoom
 * is either set explicitly or, in auto mode, recomputed from the panel size whenever layout asks
 * for a size or a resize event arrives. A drag from this panel carries a ViewTransferable of its
 * view, and a drop here applies the carried view and theme property values to this panel's view.
 */
package com.nokia.themes.app;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeScreen;
import com.nokia.themes.ThemeView;
import com.nokia.themes.ThemeViewListener;
import com.nokia.themes.util.ResourcePanel;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyProxy;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.gui.SolidBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

class ViewPanel
extends ResourcePanel
implements Borders
{
  private static final Class RES_CLASS = ViewPanel.class;
  /**
   * Property name fired by setView, with the old and new view as the values, whenever the shown
   * view changes.
   */
  static final String VIEW_PROP = "ThemeView";

  /**
   * Border of screenBorderPanel while the view is selected; DESELECTED_BORDER is used otherwise,
   * including when there is no view.
   */
  private static final Border SELECTED_BORDER = DARK_FRAME_SHADOW_BORDER;
  private static final Border DESELECTED_BORDER = LIGHT_FRAME_SHADOW_BORDER;

  /**
   * The label gets a raised shadow with a 2-pixel solid inset inside it.
   */
  private static final Border VIEW_LABEL_BORDER = new CompoundBorder(
    RAISED_SHADOW_BORDER,
    new SolidBorder(2, 2, 2, 2));

  private ThemeView view;
  /**
   * Screen shown when setView is given null.
   */
  private ThemeScreen defaultScreen;
  private ScreenPanel screenPanel;

  private JPanel screenArea;
  private JComponent screenBorderPanel;
  private JComponent innerPanel;
  private JLabel devLabel;

  /**
   * When true, resizeHandler is registered and the zoom factor is derived from the panel's current
   * size.
   */
  private boolean autoZoom = false;

  /**
   * Non-null only while autoZoom is true.
   */
  private ComponentListener resizeHandler;
  private MouseListener cursorUpdater;

  /**
   * One drop handler is shared by this panel, innerPanel, screenBorderPanel and the screen panel.
   */
  private DropTargetListener dropTargetListener = new DTListener();
  /**
   * Bound to the "name" property of the current view's theme, and unbound when there is no view.
   */
  private PropertyProxy nameProxy;
  private ThemeViewListener viewListener;
  private PropertyChangeListener screenSwitchListener;

  ViewPanel(ThemeView theView, ThemeScreen defScreen)
  {
    // GridBagLayout with no fill keeps innerPanel at its preferred size, centred in the panel.
    super(new GridBagLayout());

    this.defaultScreen = defScreen;

    this.screenPanel = new ScreenPanel();
    this.nameProxy = new PropertyProxy("name", String.class);

    this.viewListener = new ViewListener();
    this.screenSwitchListener = new ScreenSwitchListener();

    ThemeDevice dev = (theView != null) ? theView.getDevice() : null;
    // With no view or no device, the label starts empty.
    String label = (dev != null) ? ThemeWindow.deviceToMenuName(dev) : "";
    this.devLabel = new JLabel(label, JLabel.CENTER);

    this.devLabel.putClientProperty("ShadowBorder.drawBackground", Boolean.TRUE);
    this.devLabel.putClientProperty("ShadowBorder.useParentBackground", Boolean.TRUE);
    this.devLabel.setBorder(VIEW_LABEL_BORDER);
    this.devLabel.setOpaque(true);

    this.screenBorderPanel = new JPanel(new BorderLayout());
    this.screenBorderPanel.add(this.screenPanel, BorderLayout.CENTER);
    this.screenBorderPanel.setOpaque(false);

    this.innerPanel = new JPanel(new BorderLayout());
    this.innerPanel.add(this.screenBorderPanel, BorderLayout.CENTER);
    this.innerPanel.add(this.devLabel, BorderLayout.SOUTH);
    this.innerPanel.putClientProperty("ShadowBorder.drawBackground", Boolean.TRUE);

    GridBagConstraints gbc = new GridBagConstraints();

    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    // Full weights with fill NONE put all extra space around innerPanel instead of stretching it,
    // so the framed screen keeps its zoomed size.
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = GridBagConstraints.REMAINDER;

    add(this.innerPanel, gbc);

    this.dropTargetListener = new DTListener();

    // The same listener is registered on each nested container, so a drop is handled wherever the
    // pointer is over the panel.
    new DropTarget(this, DnDConstants.ACTION_MOVE, this.dropTargetListener);
    new DropTarget(this.innerPanel, DnDConstants.ACTION_MOVE, this.dropTargetListener);
    new DropTarget(this.screenBorderPanel, DnDConstants.ACTION_MOVE, this.dropTargetListener);
    this.screenPanel.setDropTargetListener(this.dropTargetListener);

    DragGestureListener dgListener = new DGListener();
    DragSource dragSource = DragSource.getDefaultDragSource();

    // Gestures on the outer panel and on the screen panel both start a drag through the same
    // DGListener.
    dragSource.createDefaultDragGestureRecognizer(
      this, DnDConstants.ACTION_COPY_OR_MOVE, dgListener);

    dragSource.createDefaultDragGestureRecognizer(
      this.screenPanel, DnDConstants.ACTION_COPY_OR_MOVE, dgListener);

    this.cursorUpdater = new CursorUpdater();
    // This goes through the overridden addMouseListener, so the screen panel gets the listener
    // too; because the listener is cursorUpdater itself, the remove and re-add steps there are
    // skipped.
    this.addMouseListener(this.cursorUpdater);

    // The view field is already null here, so setView(null) would do nothing; only a real view is
    // passed on.
    if(theView != null)
    {
      setView(theView);
    }
  }

  /**
   * Detaches the old view's listeners before attaching the new view's, so events from the old view
   * stop reaching this panel; passing the current view again does nothing.
   */
  void setView(ThemeView v)
  {
    if(this.view != v)
    {
      // Stays null when there was no previous view, so the first non-null view always updates the
      // label and sends a resize notification.
      ThemeDevice oldDev = null;

      if(this.view != null)
      {
        this.view.removeViewListener(this.viewListener);
        this.view.getViewProperties().removePropertyChangeListener("current-screen", this.screenSwitchListener);
        oldDev = this.view.getDevice();
      }

      ThemeView oldView = this.view;
      this.view = v;

      if(this.view == null)
      {
        // With no view, the name proxy is unbound, the default screen is shown and the cursor
        // falls back to the default.
        this.nameProxy.setTargetProperty(null);
        this.screenPanel.setScreen(this.defaultScreen);
        setCursor(null);
      }
      else
      {
        PropertySet themeProps = this.view.getTheme().getThemeProperties();
        Property nameProp = themeProps.getProperty("name");

        this.nameProxy.setTargetProperty(nameProp);
        this.view.addViewListener(this.viewListener);
        this.view.getViewProperties().addPropertyChangeListener("current-screen", this.screenSwitchListener);
        this.screenPanel.setScreen(getCurrentScreen());
        setCursor(Cursors.HAND);

        ThemeDevice dev = this.view.getDevice();

        // Label text and size only change when the device differs; invalidating and calling
        // notifyResize lets auto zoom and other component listeners react to the new device
        // dimensions.
        if(oldDev != dev)
        {
          String label = ThemeWindow.deviceToMenuName(dev);

          this.devLabel.setText(label);
          this.screenPanel.invalidate();
          this.innerPanel.invalidate();
          notifyResize();
        }
      }

      // The border refresh and the property event happen for both null and non-null views.
      handleSelectionChange();
      firePropertyChange(VIEW_PROP, oldView, view);
    }
  }

  ThemeView getView()
  {
    return this.view;
  }

  DropTargetListener getDropTargetListener()
  {
    return this.dropTargetListener;
  }

  public void setBackground(Color bg)
  {
    // innerPanel is null until the constructor has built it, so calls before that only reach the
    // superclass.
    if(this.innerPanel != null) {
      this.innerPanel.setBackground(bg);
    }

    super.setBackground(bg);
  }

  public void setCursor(Cursor cursor)
  {
    // The screen panel gets the same cursor so the cursor does not change when the pointer moves
    // over the screen.
    this.screenPanel.setCursor(cursor);
    super.setCursor(cursor);
  }

  /**
   * Every listener is added to both the screen panel and this panel, and cursorUpdater is taken
   * off and added back, so it is always the most recently registered listener. Adding it back
   * calls this method with listener equal to cursorUpdater, and the guards stop that call from
   * recursing. Example: adding L leaves the order L, then cursorUpdater.
   */
  public void addMouseListener(MouseListener listener)
  {
    if(this.cursorUpdater != listener) {
      removeMouseListener(this.cursorUpdater);
    }

    this.screenPanel.addMouseListener(listener);
    super.addMouseListener(listener);

    if(this.cursorUpdater != listener) {
      addMouseListener(this.cursorUpdater);
    }
  }

  public void removeMouseListener(MouseListener listener)
  {
    // Mirrors addMouseListener by removing the listener from both components.
    this.screenPanel.removeMouseListener(listener);
    super.removeMouseListener(listener);
  }

  /**
   * Reads the "current-screen" index from the view properties, defaulting to 0; a negative index
   * gives a null screen. Callers must ensure view is non-null.
   */
  private ThemeScreen getCurrentScreen()
  {
    PropertySet vp = this.view.getViewProperties();
    int index = vp.getIntValue("current-screen", 0);
    return (index >= 0) ? this.view.getScreen(index) : null;
  }

  void setScreenImage(Image img)
  {
    this.screenPanel.setImage(img);
  }

  /**
   * Only the border is applied; a dark shadow frame marks a selected view.
   */
  private void handleSelectionChange()
  {
    Border screenPanelBorder;

    if((this.view != null) && this.view.isSelected())
    {
      Color bg = UIManager.getColor("List.selectionBackground");
      Color fg = UIManager.getColor("List.selectionForeground");
      screenPanelBorder = SELECTED_BORDER;
    }
    else
    {
      Color bg = UIManager.getColor("Panel.background");
      Color fg = UIManager.getColor("Panel.foreground");
      screenPanelBorder = DESELECTED_BORDER;
    }

    this.screenBorderPanel.setBorder(screenPanelBorder);
  }

  int getZoom()
  {
    return this.screenPanel.getZoom();
  }

  void setZoom(int zoomFactor)
  {
    // An explicit zoom switches auto mode off first, so a later resize cannot override the chosen
    // factor.
    setAutoZoom(false);
    setZoomImpl(zoomFactor, false);
  }

  void setAutoZoom(boolean enabled)
  {
    // Acts only on an actual change, so repeated calls never register a second resize handler.
    if(this.autoZoom != enabled)
    {
      if(this.autoZoom)
      {
        removeComponentListener(this.resizeHandler);
        this.resizeHandler = null;
      }
      else
      {
        this.resizeHandler = new ResizeHandler();
        addComponentListener(this.resizeHandler);
      }

      this.autoZoom = enabled;
    }
  }

  private ThemeDevice getDevice()
  {
    return this.view.getDevice();
  }

  public Dimension getMinimumSize()
  {
    // Both size queries recompute the auto zoom first, so layout sees a size that matches the
    // current zoom.
    autoZoom();
    return super.getMinimumSize();
  }

  public Dimension getPreferredSize()
  {
    autoZoom();
    return super.getPreferredSize();
  }

  /**
   * Picks the largest whole zoom at which the device screen plus its frame insets fits in the
   * panel. Example: a 176x208 device with 10-pixel insets needs 196x228; a 600x500 panel gives
   * scales 3.06 and 2.19, so the zoom is 2. The result is at least 1, even when the panel is
   * smaller than the device or not yet laid out.
   */
  private void autoZoom()
  {
    if(this.autoZoom && (this.view != null))
    {
      ThemeDevice device = getDevice();
      Insets screenInsets = device.getScreenFrameInsets();
      int w = device.getWidth() + screenInsets.left + screenInsets.right;
      int h = device.getHeight() + screenInsets.top + screenInsets.bottom;
      Dimension size = getSize();
      float xScale = ((float) size.width) / w;
      float yScale = ((float) size.height) / h;
      int scale = Math.max((int) Math.min(xScale, yScale), 1);
      setZoomImpl(scale, false);
    }
  }

  private void setZoomImpl(int zoom, boolean force)
  {
    // The change check also ends the cycle in which notifyResize reaches ResizeHandler, which
    // calls autoZoom, which asks for the same zoom again.
    if(force || (this.screenPanel.getZoom() != zoom))
    {
      this.screenPanel.setZoom(zoom);
      invalidate();
      notifyResize();
    }
  }

  /**
   * Calls componentResized directly on each registered component listener with a synthesized
   * event, even though the panel's bounds have not changed.
   */
  private void notifyResize()
  {
    ComponentListener[] listeners = getComponentListeners();

    for(int i=0; i<listeners.length; ++i) {
      listeners[i].componentResized(new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED));
    }
  }

  public void updateUI()
  {
    super.updateUI();

    // The view is told about look-and-feel changes along with the panel.
    if(this.view != null) {
      this.view.updateUI();
    }
  }

  /**
   * Detaches the view's listeners and clears the screen and cursor, but keeps the view reference.
   */
  void close()
  {
    if(this.view != null)
    {
      this.view.removeViewListener(this.viewListener);
      this.view.getViewProperties().removePropertyChangeListener("current-screen", this.screenSwitchListener);
    }

    this.nameProxy.setTargetProperty(null);
    this.screenPanel.setScreen(null);
    setCursor(null);
  }

  private void repaintScreen()
  {
    this.screenPanel.repaint();
  }

  private class ResizeHandler
  extends ComponentAdapter
  {
    public void componentResized(ComponentEvent e)
    {
      autoZoom();
    }
  }

  private class CursorUpdater
  extends MouseAdapter
  {
    public void mousePressed(MouseEvent e)
    {
      // A press with any button except the right one shows the grab cursor; a right-button press,
      // or a press with no view, restores the default cursor.
      if((ViewPanel.this.view != null) && ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == 0)) {
        ViewPanel.this.setCursor(Cursors.GRAB);
      }
      else {
        ViewPanel.this.setCursor(null);
      }
    }

    public void mouseReleased(MouseEvent e)
    {
      // A listener that consumes the release keeps whatever cursor it set.
      if((ViewPanel.this.view != null) && !e.isConsumed()) {
        ViewPanel.this.setCursor(Cursors.HAND);
      }
    }
  }

  private class ViewListener
  implements ThemeViewListener
  {
    public void viewSelected(ThemeView view)
    {
      handleSelectionChange();
    }

    public void viewDeselected(ThemeView view)
    {
      handleSelectionChange();
    }
  }

  private class ScreenSwitchListener
  implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent e)
    {
      // Re-reads the screen index from the view properties and shows that screen.
      ViewPanel.this.screenPanel.setScreen(getCurrentScreen());
      repaintScreen();
    }
  }

  private class DTListener
  implements DropTargetListener
  {
    /**
     * Only events offering one of ViewTransferable's flavors are accepted, and always as a move;
     * others are rejected.
     */
    private void drag(DropTargetDragEvent e)
    {
      if(ViewTransferable.isSupportedBy(e)) {
        e.acceptDrag(DnDConstants.ACTION_MOVE);
      }
      else {
        e.rejectDrag();
      }
    }

    public void dragEnter(DropTargetDragEvent e)
    {
      Trace.Debug.println("ViewPanel: dragEnter");
      drag(e);
    }

    public void dragOver(DropTargetDragEvent e)
    {
      drag(e);
    }

    public void dropActionChanged(DropTargetDragEvent e)
    {
      drag(e);
    }

    public void dragExit(DropTargetEvent e)
    {
      Trace.Debug.println("ViewPanel: dragExit");
    }

    /**
     * If this panel has no view, the first dereference throws and the drop is reported as failed.
     */
    public void drop(DropTargetDropEvent e)
    {
      Trace.Debug.println("ViewPanel: drop");

      DataFlavor flavor = ViewTransferable.getFlavorSupportedBy(e);

      if(flavor != null)
      {
        e.acceptDrop(DnDConstants.ACTION_MOVE);

        try
        {
          PropertySet vp = ViewPanel.this.view.getViewProperties();
          PropertySet tp = ViewPanel.this.view.getTheme().getThemeProperties();
          Object data = e.getTransferable().getTransferData(flavor);
          // Data for either flavor is cast to ViewTransferable.
          ViewTransferable vt = (ViewTransferable) data;

          // The source's view and theme property values are applied to this panel's view and its
          // theme.
          vp.applyValues(vt.getViewProperties());
          tp.applyValues(vt.getThemeProperties());

          e.dropComplete(true);
        }
        catch(Exception ex)
        {
          Trace.printStackTrace(ex);
          e.dropComplete(false);
        }
      }
      else
      {
        e.rejectDrop();
      }
    }
  }

  /**
   * Sets the cursor during a drag that started here; count pairs enter and exit events so the
   * no-drop cursor appears only after the pointer has left every target it entered.
   */
  private class DSListener
  implements DragSourceListener
  {
    int count = 0;

    private void drag(DragSourceDragEvent e)
    {
      // The copy-grab cursor is shown only when the target's actions are exactly copy.
      if(e.getTargetActions() == DnDConstants.ACTION_COPY) {
        e.getDragSourceContext().setCursor(Cursors.GRAB_COPY);
      }
      else {
        e.getDragSourceContext().setCursor(Cursors.GRAB);
      }
    }

    public void dragEnter(DragSourceDragEvent e)
    {
      Trace.Debug.println("DragSource: dragEnter " + e.getDropAction());

      ++this.count;

      drag(e);
    }

    public void dragOver(DragSourceDragEvent e)
    {
      drag(e);
    }

    public void dragMouseMoved(DragSourceDragEvent e)
    {
      drag(e);
    }

    public void dropActionChanged(DragSourceDragEvent e)
    {
      drag(e);
    }

    public void dragExit(DragSourceEvent e)
    {
      Trace.Debug.println("DragSource: dragExit");

      if(--this.count <= 0) {
        e.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
      }
    }

    public void dragDropEnd(DragSourceDropEvent e)
    {
      Trace.Debug.println("DragSource: dragDropEnd");
      // After any drag ends, this panel's cursor goes back to the hand.
      ViewPanel.this.setCursor(Cursors.HAND);
    }
  }

  private class DGListener
  implements DragGestureListener
  {
    public void dragGestureRecognized(DragGestureEvent e)
    {
      // With no view, the drag carries an empty string and has no source listener, so no drop
      // target here accepts it.
      if(ViewPanel.this.view == null)
      {
        Transferable tx = new StringSelection("");
        e.startDrag(DragSource.DefaultMoveNoDrop, tx, null);
      }
      else
      {
        Transferable tx = new ViewTransferable(ViewPanel.this.view);
        e.startDrag(DragSource.DefaultCopyNoDrop, tx, new DSListener());
      }
    }
  }
}
