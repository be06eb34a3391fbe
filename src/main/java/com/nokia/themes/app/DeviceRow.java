/*
 * Builds the row for one device: a checkbox on the left, the device label in the middle and the
 * device's own control on the right. Clicking the checkbox copies its state into the
 * SelectableDevice through mAct.
 */
package com.nokia.themes.app;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class DeviceRow extends JPanel implements DeployPanelRow {

    private JCheckBox mCheck = new JCheckBox();
    private SelectableDevice mSelDevice = null;
    private Action mAct = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            JCheckBox c = (JCheckBox) e.getSource();
            // dispose nulls mSelDevice, so a click after dispose changes nothing.
            if (mSelDevice != null) {
                mSelDevice.setSelected(c.isSelected());
            }
        }
    };

    DeviceRow(SelectableDevice dev, DeviceDeployPanel dp) {
        super(new BorderLayout());

        setOpaque(false);

        JLabel name = new JLabel(dev.getLabel());
        name.setOpaque(false);
        name.setFont(dp.getActiveFont());
        name.setForeground(dp.getActiveForeground());

        // The checkbox starts from the device's current selection rather than unchecked.
        mCheck.setSelected(dev.isSelected());
        mCheck.setOpaque(false);

        mCheck.addActionListener(mAct);
        mCheck.setToolTipText(DeviceDeployPanel.getString(DeviceDeployPanel.RES_SEND_TOOLTIP));

        add(mCheck, BorderLayout.WEST);
        add(name, BorderLayout.CENTER);

        add(dev.getControl(), BorderLayout.EAST);
        // The empty 7-pixel right inset keeps the device control off the row's edge.
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 7));
        mSelDevice = dev;
    }

    public void dispose() {
        mCheck.removeActionListener(mAct);
        mAct = null;
        mSelDevice = null;
    }

}
