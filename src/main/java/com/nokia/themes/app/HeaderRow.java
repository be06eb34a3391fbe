/*
 * Builds the header row for an installed device: a raised-bevel panel with the device label on the
 * left and its control on the right. Colors and font are read from the DeviceDeployPanel once, at
 * construction, so later setter calls do not restyle rows that already exist.
 */
package com.nokia.themes.app;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

class HeaderRow extends JPanel implements DeployPanelRow {

    private JDialog mInfoWin = null;

    HeaderRow(SelectableDevice dev, DeviceDeployPanel dp) {
        super(new BorderLayout());
        // The panel keeps JPanel's default opacity so this background shows, while DeviceRow is
        // transparent.
        setBackground(dp.getHeaderBackground());

        JLabel name = new JLabel(dev.getLabel());
        name.setOpaque(false);
        name.setFont(dp.getHeaderFont());
        name.setForeground(dp.getHeaderForeground());

        dev.getDeviceProfile();

        // the info button is configured but never added to the row
        JButton infoB = new JButton("Info..(not working)");

        infoB.setForeground(dp.getHeaderForeground());

        infoB.setBackground(dp.getHeaderBackground().brighter());

        infoB.setOpaque(true);
        JPanel rpanel = new JPanel(new BorderLayout());
        rpanel.add(dev.getControl(), BorderLayout.EAST);
        rpanel.setOpaque(false);

        add(rpanel, BorderLayout.EAST);
        add(name, BorderLayout.WEST);

        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    }

    public void dispose() {
    }

}
