package com.nokia.themes.app;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import com.nokia.wtk.deploy.DeviceException;

/**
 * The table of the {@link DeviceDeployPanel}: one row per installed device
 * (a {@link HeaderRow} with its start button) and per running instance (a
 * {@link DeviceRow} with its send check box and stop button).
 * Each row is one component, used both to paint the row and, while the
 * mouse works in it, as its editor, so that its buttons can be pressed.
 */
class DeployTable extends JTable {

    private DeployTableModel mModel = null;

    private DeviceDeployPanel mPanel = null;

    // The row components, keyed by their SelectableDevice
    private Map mRows = new HashMap();

    /**
     * Creates the table.
     *
     * @param tm The rows
     * @param dp The panel that gives the colours and fonts
     */
    DeployTable(DeployTableModel tm, DeviceDeployPanel dp) {
        super(tm);
        mModel = tm;
        mPanel = dp;

        RowCell cell = new RowCell();
        setDefaultRenderer(Object.class, cell);
        setDefaultEditor(Object.class, cell);
        setTableHeader(null);
        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));
        setRowSelectionAllowed(false);
        setFillsViewportHeight(true);
        setBackground(dp.getActiveBackground());
        updateRowHeights();
    }

    /**
     * Rebuilds the row components when the rows change.
     */
    public void tableChanged(TableModelEvent e) {
        if (isEditing()) {
            removeEditor();
        }
        if (mRows != null) {     // null while JTable's constructor runs
            for (Iterator i = mRows.values().iterator(); i.hasNext();) {
                ((DeployPanelRow) i.next()).dispose();
            }
            mRows.clear();
        }
        super.tableChanged(e);
        updateRowHeights();
    }

    /**
     * Sends a file to every running instance that is selected for sending
     * and can take files. The instances are sent the file one after the
     * other on a thread of their own; each shows its own error.
     *
     * @param url The file
     */
    void loadAll(final String url) {
        final List devs = new ArrayList();
        for (Iterator i = getDevices().iterator(); i.hasNext();) {
            SelectableDevice d = (SelectableDevice) i.next();
            if (d.canBeSelected() && d.isSelected() && d.canLoadFiles()) {
                devs.add(d);
            }
        }
        new Thread(new Runnable() {
            public void run() {
                for (Iterator i = devs.iterator(); i.hasNext();) {
                    ((SelectableDevice) i.next()).load(url);
                }
            }
        }).start();
    }

    /**
     * Closes every running instance and removes its row.
     *
     * @param doForce Close the emulators running them as well
     */
    void closeAll(boolean doForce) {
        for (Iterator i = getDevices().iterator(); i.hasNext();) {
            SelectableDevice d = (SelectableDevice) i.next();
            if (d.canBeSelected()) {
                try {
                    d.close(doForce);
                } catch (DeviceException ex) {
                    // closed as far as it goes
                }
                mModel.removeDevice((SelectableActiveDevice) d, false, false);
            }
        }
    }

    /**
     * Returns true if any instance is running.
     */
    boolean isAnyDeviceActive() {
        for (Iterator i = getDevices().iterator(); i.hasNext();) {
            if (((SelectableDevice) i.next()).canBeSelected()) {
                return true;
            }
        }
        return false;
    }

    // The SelectableDevices of the rows as they are now
    private List getDevices() {
        List devs = new ArrayList();
        for (int i = 0; i < mModel.getRowCount(); i++) {
            Object d = mModel.getValueAt(i, 0);
            if (d != null) {
                devs.add(d);
            }
        }
        return devs;
    }

    // The component of a row, made when first asked for
    private Component getRowComponent(int row) {
        SelectableDevice dev = (SelectableDevice) getModel().getValueAt(row, 0);
        if (dev == null) {
            return new JLabel();
        }
        JComponent c = (JComponent) mRows.get(dev);
        if (c == null) {
            if (dev.canBeSelected()) {
                c = new DeviceRow(dev, mPanel);
            } else {
                c = new HeaderRow(dev, mPanel);
            }
            mRows.put(dev, c);
        }
        return c;
    }

    private void updateRowHeights() {
        for (int i = 0; i < getRowCount(); i++) {
            int h = getRowComponent(i).getPreferredSize().height;
            if (h > 0 && h != getRowHeight(i)) {
                setRowHeight(i, h);
            }
        }
    }

    /**
     * Gives the row component as renderer and as editor.
     */
    private class RowCell extends AbstractCellEditor
            implements TableCellRenderer, TableCellEditor {

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            return getRowComponent(row);
        }

        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int column) {
            return getRowComponent(row);
        }

        public Object getCellEditorValue() {
            return null;
        }
    }
}
