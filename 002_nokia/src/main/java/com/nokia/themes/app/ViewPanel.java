/*
 * Shows one theme view as a framed, zoomable screen image with the device name labelled below, and
 * lets the user drag one view's settings onto another panel's view. Setting a view hooks two
 * listeners onto it: selection events re-pick the highlight border, and changes to the
 * "current-screen" view property swap the screen shown by the inner screen panel. A drop carries a
 * ViewTransferable whose view and theme property sets are applied onto this panel's view. With
 * auto zoom on, both a resize listener and every minimum or preferred size query recompute a
 * whole-number zoom that fits the device screen plus its frame inside the panel.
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
import java.awt.Component;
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
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * Cursor and mouse listeners set on this panel are mirrored onto the inner screen panel, and
 * background onto the inner panel, so the whole view area acts as one.
 */
class ViewPanel
	extends ResourcePanel
	implements Borders
{
	private static final Class RES_CLASS = ViewPanel.class;

	// Bound property name
	static final String VIEW_PROP = "ThemeView";

	private static final Border SELECTED_BORDER =
		DARK_FRAME_SHADOW_BORDER;
	private static final Border DESELECTED_BORDER =
		LIGHT_FRAME_SHADOW_BORDER;
	private static final Border VIEW_LABEL_BORDER =
		new CompoundBorder(RAISED_SHADOW_BORDER, new SolidBorder(2, 2, 2, 2));

	/**
	 * The view shown, or null; with null no view data is dragged and the cursor is the default
	 * one.
	 */
	private ThemeView view;
	/**
	 * Screen shown by setView when the view is cleared to null.
	 */
	private ThemeScreen defaultScreen;
	private ScreenPanel screenPanel;
	private JPanel screenArea;
	// Border sandwiches are highlighted upon selection
	private JComponent screenBorderPanel;
	private JComponent innerPanel;
	/**
	 * True exactly while resizeHandler is registered; changed only through setAutoZoom.
	 */
	private boolean autoZoom = false;
	private ComponentListener resizeHandler;
	private MouseListener cursorUpdater;
	private DropTargetListener dropTargetListener;
	/**
	 * Tracks the "name" property of the current view's theme; setView retargets it, or points it
	 * at null when the view is cleared.
	 */
	private PropertyProxy nameProxy;
	private ThemeViewListener viewListener;
	private PropertyChangeListener screenSwitchListener;

	{
		this.dropTargetListener = new DTListener();
	}

	/**
	 * Builds screenPanel inside screenBorderPanel, which carries the selection border, then that
	 * inside innerPanel with the device label below. A null view leaves an empty label and no view
	 * set until setView is called.
	 */
	ViewPanel(ThemeView view, ThemeScreen defaultScreen)
	{
		super(new GridBagLayout());
		this.defaultScreen = defaultScreen;
		this.screenPanel = new ScreenPanel();
		this.nameProxy = new PropertyProxy("name", String.class);
		this.viewListener = new ViewListener();
		this.screenSwitchListener = new ScreenSwitchListener();
		String deviceName = (view != null) ?
			ThemeWindow.deviceToMenuName(view.getDevice()) : "";
		JLabel viewLabel = new JLabel(deviceName, SwingConstants.CENTER);
		viewLabel.putClientProperty("ShadowBorder.drawBackground",
			Boolean.TRUE);
		viewLabel.putClientProperty("ShadowBorder.useParentBackground",
			Boolean.TRUE);
		viewLabel.setBorder(VIEW_LABEL_BORDER);
		viewLabel.setOpaque(true);
		this.screenBorderPanel = new JPanel(new BorderLayout());
		this.screenBorderPanel.add(this.screenPanel, BorderLayout.CENTER);
		this.screenBorderPanel.setOpaque(false);
		this.innerPanel = new JPanel(new BorderLayout());
		this.innerPanel.add(this.screenBorderPanel, BorderLayout.CENTER);
		this.innerPanel.add(viewLabel, BorderLayout.SOUTH);
		this.innerPanel.putClientProperty("ShadowBorder.drawBackground",
			Boolean.TRUE);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		// Full weights with fill NONE keep innerPanel at its preferred size and centered, so the
		// zoomed screen sets its own size instead of being stretched to the panel.
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		this.add(this.innerPanel, gbc);
		// Listen for drops/drags on self and all subcomponents
		this.dropTargetListener = new DTListener();
		// The same listener is attached to this panel, both wrappers and screenPanel, so a drop
		// anywhere in the view area reaches one handler.
		new DropTarget(this, DnDConstants.ACTION_MOVE,
			this.dropTargetListener);
		new DropTarget(this.innerPanel, DnDConstants.ACTION_MOVE,
			this.dropTargetListener);
		new DropTarget(this.screenBorderPanel, DnDConstants.ACTION_MOVE,
			this.dropTargetListener);
		this.screenPanel.setDropTargetListener(this.dropTargetListener);
		// Drags can start from this panel or its screen
		DragSource drgSrc = DragSource.getDefaultDragSource();
		DGListener dgListener = new DGListener();
		drgSrc.createDefaultDragGestureRecognizer(
			this, DnDConstants.ACTION_COPY_OR_MOVE, dgListener);
		drgSrc.createDefaultDragGestureRecognizer(
			this.screenPanel, DnDConstants.ACTION_COPY_OR_MOVE, dgListener);
		// Update cursor between Hand and Grabby Hand
		this.cursorUpdater = new CursorUpdater(this);
		this.addMouseListener(this.cursorUpdater);
		// Skipped for null because view starts null and setView(null) would do nothing.
		if (view != null)
		{
			this.setView(view);
		}
	}

	/**
	 * Detaches the listeners from the old view before attaching them to the new one, so only the
	 * current view drives this panel. It then reloads the screen, cursor and border and fires
	 * VIEW_PROP with old and new values. Passing the view already shown does nothing and fires no
	 * event.
	 */
	void setView(ThemeView newView)
	{
		if (this.view != newView)
		{
			if (this.view != null)
			{
				this.view.removeViewListener(this.viewListener);
				this.view.getViewProperties().removePropertyChangeListener
					("current-screen",
					this.screenSwitchListener);
			}
			ThemeView oldView = this.view;
			this.view = newView;
			if (this.view == null)
			{
				this.nameProxy.setTargetProperty(null);
				this.screenPanel.setScreen(this.defaultScreen);
				this.setCursor(null);
			}
			else
			{
				Property nameProp = this.view.getTheme().getThemeProperties()
					.getProperty("name");
				this.nameProxy.setTargetProperty(nameProp);
				this.view.addViewListener(this.viewListener);
				this.view.getViewProperties().addPropertyChangeListener
					("current-screen",
					this.screenSwitchListener);
				// Done after the listener is attached, so the screen index read here is the one
				// later changes start from.
				this.screenPanel.setScreen(this.getCurrentScreen());
				this.setCursor(Cursors.HAND);
			}
			// Recomputed here because a view that is already selected sends no selection event.
			this.handleSelectionChange();
			this.firePropertyChange(VIEW_PROP, oldView, this.view);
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

	/**
	 * innerPanel is still null while the superclass constructor runs, so the check lets
	 * setBackground be called from there.
	 */
	public void setBackground(Color bg)
	{
		if (this.innerPanel != null)
		{
			this.innerPanel.setBackground(bg);
		}
		super.setBackground(bg);
	}

	/**
	 * screenPanel is a child with its own cursor, so it must be set too or the image would keep
	 * the old cursor.
	 */
	public void setCursor(Cursor cursor)
	{
		this.screenPanel.setCursor(cursor);
		super.setCursor(cursor);
	}

	/**
	 * Adds the listener to both this panel and screenPanel. For any listener other than
	 * cursorUpdater, cursorUpdater is removed first and re-added afterwards through this same
	 * method, so it stays the last one added. AWT's multicaster calls listeners in the order they
	 * were added, so mouseReleased sees whether an earlier listener consumed the event. The
	 * re-adding call takes the cursorUpdater branch and does not recurse further.
	 */
	public void addMouseListener(MouseListener listener)
	{
		if (this.cursorUpdater != listener)
		{
			this.removeMouseListener(this.cursorUpdater);
		}
		this.screenPanel.addMouseListener(listener);
		super.addMouseListener(listener);
		if (this.cursorUpdater != listener)
		{
			this.addMouseListener(this.cursorUpdater);
		}
	}

	public void removeMouseListener(MouseListener listener)
	{
		this.screenPanel.removeMouseListener(listener);
		super.removeMouseListener(listener);
	}

	/**
	 * Needs a non-null view. Reads "current-screen" with 0 as the default; e.g. index 2 returns
	 * view.getScreen(2), and any negative index returns null.
	 */
	private ThemeScreen getCurrentScreen()
	{
		ThemeScreen currentScreen = null;
		int screenIndex = this.view.getViewProperties()
			.getIntValue("current-screen", 0);
		if (screenIndex >= 0)
		{
			currentScreen = this.view.getScreen(screenIndex);
		}
		return currentScreen;
	}

	void setScreenImage(Image image)
	{
		this.screenPanel.setImage(image);
	}

	/**
	 * Dark frame border when a view is set and selected, light frame border otherwise, put on
	 * screenBorderPanel.
	 */
	private void handleSelectionChange()
	{
		Border border = null;
		if ((this.view != null) && this.view.isSelected())
		{
			Color bg = UIManager.getColor("List.selectionBackground");
			Color fg = UIManager.getColor("List.selectionForeground");
			border = SELECTED_BORDER;
		}
		else
		{
			Color bg = UIManager.getColor("Panel.background");
			Color fg = UIManager.getColor("Panel.foreground");
			border = DESELECTED_BORDER;
		}
		this.screenBorderPanel.setBorder(border);
	}

	int getZoom()
	{
		return this.screenPanel.getZoom();
	}

	/**
	 * Turns auto zoom off first, so a later resize or size query cannot replace the zoom chosen
	 * here.
	 */
	void setZoom(int newZoom)
	{
		this.setAutoZoom(false);
		this.setZoomImpl(newZoom);
	}

	/**
	 * Registers or removes the resize handler only on a real change, so repeated calls never add
	 * duplicate handlers. Turning it on does not zoom at once; the next resize or size query does.
	 */
	void setAutoZoom(boolean autoFit)
	{
		if (this.autoZoom != autoFit)
		{
			if (this.autoZoom)
			{
				this.removeComponentListener(this.resizeHandler);
				this.resizeHandler = null;
			}
			else
			{
				this.resizeHandler = new ResizeHandler(this);
				this.addComponentListener(this.resizeHandler);
			}
			this.autoZoom = autoFit;
		}
	}

	private ThemeDevice getDevice()
	{
		return this.view.getDevice();
	}

	/**
	 * Applies auto zoom first so the size reported fits the zoom for the current bounds.
	 */
	public Dimension getMinimumSize()
	{
		this.autoZoom();
		return super.getMinimumSize();
	}

	public Dimension getPreferredSize()
	{
		this.autoZoom();
		return super.getPreferredSize();
	}

	/**
	 * Fits the device screen plus frame insets into the current size. E.g. a 176x208 device with
	 * 10-pixel insets on each side needs 196x228; a 500x600 panel gives 2.55 and 2.63, the smaller
	 * is 2.55, truncated to 2. A 150-wide panel gives 0.77, which becomes 1.
	 */
	private void autoZoom()
	{
		if (this.autoZoom && (this.view != null))
		{
			ThemeDevice device = this.getDevice();
			Insets frameInsets = device.getScreenFrameInsets();
			int width = device.getWidth() + frameInsets.left +
				frameInsets.right;
			int height = device.getHeight() + frameInsets.top +
				frameInsets.bottom;
			// Uses the current bounds, so before the first layout the size is 0x0 and the zoom is
			// 1.
			Dimension visSize = this.getSize();
			float xZoom = (float) visSize.width / width;
			float yZoom = (float) visSize.height / height;
			float zoom = Math.min(xZoom, yZoom);
			// Never zoom below 1
			int newZoom = Math.max((int) zoom, 1);
			this.setZoomImpl(newZoom);
		}
	}

	/**
	 * Acts only when the zoom really changes. This also ends the loop below: the emulated resize
	 * reaches ResizeHandler, which calls autoZoom, which arrives here with the same zoom and
	 * stops.
	 */
	private void setZoomImpl(int newZoom)
	{
		if (this.screenPanel.getZoom() != newZoom)
		{
			this.screenPanel.setZoom(newZoom);
			this.invalidate();
			// Emulate event delivery to propagate new min size up tree
			// of ancestors
			ComponentListener[] listeners =
				this.getComponentListeners();
			// When auto zoom is on, these listeners include this panel's own ResizeHandler, as
			// well as any listeners of ancestors.
			for (int L = 0; L < listeners.length; ++L)
			{
				listeners[L].componentResized(new ComponentEvent(this,
					ComponentEvent.COMPONENT_RESIZED));
			}
		}
	}

	/**
	 * view is null until setView is called, including during superclass construction.
	 */
	public void updateUI()
	{
		super.updateUI();
		if (this.view != null)
		{
			this.view.updateUI();
		}
	}

	private void repaintScreen()
	{
		this.screenPanel.repaint();
	}

	/**
	 * Accepts drags only when they offer a ViewTransferable flavor, and always as a move.
	 */
	private class DTListener
		implements DropTargetListener
	{
		private void drag(DropTargetDragEvent e)
		{
			if (ViewTransferable.isSupportedBy(e))
			{
				e.acceptDrag(DnDConstants.ACTION_MOVE);
			}
			else
			{
				e.rejectDrag();
			}
		}

		public void dragEnter(DropTargetDragEvent e)
		{
			Trace.Debug.println("ViewPanel: dragEnter");
			this.drag(e);
		}

		public void dragOver(DropTargetDragEvent e)
		{
			this.drag(e);
		}

		public void dropActionChanged(DropTargetDragEvent e)
		{
			this.drag(e);
		}

		public void dragExit(DropTargetEvent e)
		{
			Trace.Debug.println("ViewPanel: dragExit");
		}

		public void drop(DropTargetDropEvent e)
		{
			Trace.Debug.println("ViewPanel: drop");

			// acceptDrop has to come before getTransferData. Any exception here, from a failed
			// transfer or from a null view, is logged and reported as dropComplete(false).
			DataFlavor flavor = ViewTransferable.getFlavorSupportedBy(e);
			if (flavor != null)
			{
				e.acceptDrop(DnDConstants.ACTION_MOVE);
				try
				{
					PropertySet viewProps =
						ViewPanel.this.view.getViewProperties();
					PropertySet themeProps = ViewPanel.this.view.getTheme()
						.getThemeProperties();
					Transferable transferable = e.getTransferable();
					ViewTransferable viewTransferable = (ViewTransferable)
						transferable.getTransferData(flavor);
					// View property values are applied first, then theme property values, onto
					// this panel's view.
					viewProps.applyValues
						(viewTransferable.getViewProperties());
					themeProps.applyValues
						(viewTransferable.getThemeProperties());
					e.dropComplete(true);
				}
				catch (Exception ex)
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
	 * Source-side cursor feedback, one instance per drag; count is the number of drop targets the
	 * drag has entered and not yet left.
	 */
	private class DSListener
		implements DragSourceListener
	{
		int count = 0;

		private void drag(DragSourceDragEvent e)
		{
			// Exact comparison: a target offering copy or move gets the plain grab cursor, and
			// only copy-only targets get GRAB_COPY.
			if (e.getTargetActions() == DnDConstants.ACTION_COPY)
			{
				e.getDragSourceContext().setCursor(Cursors.GRAB_COPY);
			}
			else
			{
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
			--this.count;
			// Show the no-drop cursor once every entered target is left
			if (this.count <= 0)
			{
				e.getDragSourceContext().setCursor(
					DragSource.DefaultCopyNoDrop);
			}
		}

		public void dragDropEnd(DragSourceDropEvent e)
		{
			Trace.Debug.println("DragSource: dragDropEnd");
			// Restores the hover cursor on the source panel, whether or not the drop succeeded.
			ViewPanel.this.setCursor(Cursors.HAND);
		}
	}

	/**
	 * With no view, a drag still starts, carrying an empty string with no source listener, which
	 * DTListener rejects because it offers no view flavor. With a view, a new DSListener per drag
	 * starts its count at 0.
	 */
	private class DGListener
		implements DragGestureListener
	{
		public void dragGestureRecognized(DragGestureEvent dge)
		{
			DragSourceListener dsl;
			if (ViewPanel.this.view == null)
			{
				Transferable dataSource = new StringSelection("");
				dge.startDrag(DragSource.DefaultMoveNoDrop, dataSource, null);
			}
			else
			{
				Transferable dataSource =
					new ViewTransferable(ViewPanel.this.view);
				dsl = new DSListener();
				dge.startDrag(DragSource.DefaultCopyNoDrop, dataSource, dsl);
			}
		}
	}


	/**
	 * Caps the minimum, preferred and maximum widths of one wrapped component at maxWidth and
	 * leaves heights alone; e.g. a preferred width of 300 with maxWidth 200 reports 200.
	 */
	private static class WidthLimitPanel
		extends JPanel
	{
		private int maxWidth;

		WidthLimitPanel(Component subComp, int maxWidth)
		{
			super(new BorderLayout());
			this.maxWidth = maxWidth;
			this.add(subComp, BorderLayout.CENTER);
		}

		public Dimension getMinimumSize()
		{
			Dimension minSize = super.getMinimumSize();
			minSize.width = Math.min(minSize.width, this.maxWidth);
			return minSize;
		}

		public Dimension getMaximumSize()
		{
			Dimension maxSize = super.getMaximumSize();
			maxSize.width = Math.min(maxSize.width, this.maxWidth);
			return maxSize;
		}

		public Dimension getPreferredSize()
		{
			Dimension prefSize = super.getPreferredSize();
			prefSize.width = Math.min(prefSize.width, this.maxWidth);
			return prefSize;
		}
	}


	/**
	 * Both events recompute the border from view.isSelected(), not from which event arrived.
	 */
	private class ViewListener
		implements ThemeViewListener
	{
		public void viewSelected(ThemeView view)
		{
			ViewPanel.this.handleSelectionChange();
		}

		public void viewDeselected(ThemeView view)
		{
			ViewPanel.this.handleSelectionChange();
		}
	}


	/**
	 * Registered only for "current-screen"; reloads the screen by its new index and repaints it.
	 */
	private class ScreenSwitchListener
		implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent e)
		{
			ViewPanel.this.screenPanel.setScreen(
				ViewPanel.this.getCurrentScreen());
			ViewPanel.this.repaintScreen();
		}
	}


	/**
	 * Wraps handleSelectionChange as a Runnable.
	 */
	private class SelectionUpdate
		implements Runnable
	{
		public void run()
		{
			ViewPanel.this.handleSelectionChange();
		}
	}


	/**
	 * Holds the panel in a field so one instance can be added to and removed from both this panel
	 * and screenPanel.
	 */
	private static class CursorUpdater
		extends MouseAdapter
	{
		private final ViewPanel this$0;

		private CursorUpdater(ViewPanel viewPanel)
		{
			this$0 = viewPanel;
		}

		public void mousePressed(MouseEvent e)
		{
			// Context menu does not set the grab
			if ((this$0.view != null) &&
				((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0))
			{
				this$0.setCursor(Cursors.GRAB);
			}
			else
			{
				// null cursor restores default
				this$0.setCursor((Cursor) null);
			}
		}

		public void mouseReleased(MouseEvent e)
		{
			// A consumed release keeps whatever cursor the consuming listener left.
			if ((this$0.view != null) &&
				!e.isConsumed())
			{
				this$0.setCursor(Cursors.HAND);
			}
		}
	}


	/**
	 * Registered only while auto zoom is on; each resize refits the zoom to the new size.
	 */
	private static class ResizeHandler
		extends ComponentAdapter
	{
		private final ViewPanel this$0;

		private ResizeHandler(ViewPanel viewPanel)
		{
			this$0 = viewPanel;
		}

		public void componentResized(ComponentEvent e)
		{
			this$0.autoZoom();
		}
	}
}
