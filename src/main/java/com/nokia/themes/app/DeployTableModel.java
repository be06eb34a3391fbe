package com.nokia.themes.app;

import com.nokia.wtk.deploy.ActiveDevice;
import com.nokia.wtk.deploy.DeviceException;
import com.nokia.wtk.deploy.InstalledDevice;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * The rows of the {@link DeployTable}, one column of {@link SelectableDevice}s:
 * each installed device followed by its running instances.
 * Devices start, stop and report on threads of their own, so the rows may
 * change on any thread; the table is told of changes on the event thread.
 */
class DeployTableModel extends AbstractTableModel {

    // The rows, SelectableDevice objects
    private List mRows = new ArrayList();

    /**
     * Creates an empty model.
     */
    DeployTableModel() {
    }

    /**
     * Adds an installed device as a row of its own.
     *
     * @param idev The installed device
     * @return The row wrapping it
     */
    SelectableInstalledDevice addInstalledDevice(InstalledDevice idev) {
        SelectableInstalledDevice sdev = new SelectableInstalledDevice(idev, this);
        synchronized (mRows) {
            mRows.add(sdev);
        }
        fireTableDataChanged();
        return sdev;
    }

    /**
     * Adds a running instance under the row of its installed device.
     *
     * @param adev The running instance
     * @param idev The installed device it belongs to
     * @param parent The row of the installed device
     * @param isAttached <CODE>true</CODE> if it was already running when found
     */
    void addActiveDevice(ActiveDevice adev, InstalledDevice idev,
                         SelectableInstalledDevice parent, boolean isAttached) {
        SelectableActiveDevice sdev = new SelectableActiveDevice(adev, parent, this);
        sdev.setAttached(isAttached);
        synchronized (mRows) {
            if (indexOf(adev) >= 0) {
                return;     // already listed
            }
            int i = mRows.indexOf(parent);
            if (i < 0) {
                return;
            }
            // after the instances already listed for this device
            for (i++; i < mRows.size(); i++) {
                if (((SelectableDevice) mRows.get(i)).getParent() != parent) {
                    break;
                }
            }
            mRows.add(i, sdev);
        }
        fireTableDataChanged();
    }

    /**
     * Removes the row of an instance that has closed.
     *
     * @param adev The closed instance
     */
    void removeActiveDevice(ActiveDevice adev) {
        synchronized (mRows) {
            int i = indexOf(adev);
            if (i < 0) {
                return;
            }
            mRows.remove(i);
        }
        fireTableDataChanged();
    }

    /**
     * Removes the row of an instance, closing the instance first if asked.
     * Closing waits for the device, so it is done on a thread of its own;
     * if it fails the row stays and shows the error.
     *
     * @param sdev The row
     * @param doClose Close the instance
     * @param doKill Close the instance and the emulator running it
     */
    void removeDevice(final SelectableActiveDevice sdev, boolean doClose,
                      final boolean doKill) {
        if (!doClose) {
            removeRow(sdev);
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    sdev.close(doKill);
                } catch (DeviceException ex) {
                    sdev.flashMessage("Error: " + ex.getMessage());
                    return;
                }
                removeRow(sdev);
            }
        }).start();
    }

    private void removeRow(SelectableDevice sdev) {
        boolean removed;
        synchronized (mRows) {
            removed = mRows.remove(sdev);
        }
        if (removed) {
            fireTableDataChanged();
        }
    }

    // The row of a running instance, or -1
    private int indexOf(ActiveDevice adev) {
        for (int i = 0; i < mRows.size(); i++) {
            Object o = mRows.get(i);
            if (o instanceof SelectableActiveDevice
                && ((SelectableActiveDevice) o).getActiveDevice() == adev) {
                return i;
            }
        }
        return -1;
    }

    public int getRowCount() {
        synchronized (mRows) {
            return mRows.size();
        }
    }

    public int getColumnCount() {
        return 1;
    }

    /**
     * Returns the SelectableDevice of a row, or null if there is no such row
     * (any more).
     */
    public Object getValueAt(int row, int column) {
        synchronized (mRows) {
            return (row >= 0 && row < mRows.size()) ? mRows.get(row) : null;
        }
    }

    /**
     * Every row is editable: editing a row hands the mouse to its buttons.
     */
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    /**
     * Tells the listeners on the event thread.
     */
    public void fireTableChanged(final TableModelEvent e) {
        if (SwingUtilities.isEventDispatchThread()) {
            super.fireTableChanged(e);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    DeployTableModel.super.fireTableChanged(e);
                }
            });
        }
    }
}
