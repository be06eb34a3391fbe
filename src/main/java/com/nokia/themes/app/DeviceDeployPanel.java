package com.nokia.themes.app;

import com.nokia.themes.util.Resources;
import com.nokia.wtk.deploy.ActiveDevice;
import com.nokia.wtk.deploy.DeploymentManager;
import com.nokia.wtk.deploy.DeviceStateListener;
import com.nokia.wtk.deploy.I_DeviceDeployment;
import com.nokia.wtk.deploy.InstalledDevice;
import com.nokia.wtk.util.PropertySet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Panel that displays the installed and active devices and allows the user to
 * selectively deploy Themes on them.<BR><BR>
 
 * To display the panel separately use<BR>
 *		DeviceDeployPanel mPnl = DeviceDeployPanel.getFramedInstance();
 * <BR><BR>
 * To display the panel as a sub panel, use<BR>
 *		DeviceDeployPanel mPnl = DeviceDeployPanel.getInstance();
 *		JComponent mPnlComponent = mPnl.getComponent();
 * <BR><BR>
 
 * Here is an example of using the DeviceDeployPanel as a frame : <BR>
 *		Create a DeviceDeployPanel as follows:<BR>
 *			mPnl = DeviceDeployPanel.getFramedInstance();
 *			mPnl.setVisible(true);
 *		<BR>
 *	 <BR>
   
 * Here is an example of using the DeviceDeployPanel as a sub panel in one of 
 * your application's JFrame windows: <BR>
 *		Create a DeviceDeployPanel as follows:<BR>
 *			mPnl = DeviceDeployPanel.getInstance();
 *			JComponent mPnlComponent = mPnl.getComponent();
 * <BR><BR>

 * Then use the calls to mPnlComponent to set the panel visible when you want or associate the
 * DeviceDeployPanel with a menu. <BR><BR>
 * For example if the DeviceDeployPanel is in a JFrame window called mainFrame as its own panel then
 *
 *		mainFrame.getContentPane().add(mPnlComponent, "Center") ;
 *		mainFrame.getContentPane().validate() ;
 *		mainFrame.getContentPane().repaint() ;
 *
 *		mPnlComponent.setVisible(true) ;
 * <BR><BR>
 *.SeeAlso  DeployPanelRow <BR>  DeployTable <BR>  DeployTableModel <BR>  HeaderRow <BR>  DeviceRow <BR>  SelectableDevice <BR>  FakeDeploy <BR>  NoInstalledDevices <BR>  SelectableInstalledDevice
 **/

public class DeviceDeployPanel {
	
	
	/**
	 * Resolved when the class loads. A missing class surfaces as NoClassDefFoundError.
	 */
	private static final Class RES_CLASS = loadClass("com.nokia.themes.app.DeviceDeployPanel");
	
	static final int RES_FRAME_TITLE = 0;
	static final int RES_NO_ACTIVE_DEVICE_TITLE = 1;
	static final int RES_NO_ACTIVE_DEVICE_MSG = 2;
	static final int RES_URL_LABEL = 3;
	static final int RES_URL_INIT_TEXT = 4;
	static final int RES_SEND_TOOLTIP = 5;
	static final int RES_START_TOOLTIP = 6;
	static final int RES_STOP_TOOLTIP = 7;
	static final int RES_SEND_BUTTON_LABEL = 8;
	static final int RES_OFF_IMG = 10;
	static final int RES_OFF_ROLLOVER_IMG = 11;
	static final int RES_SWITCH_IMG = 12;
	static final int RES_SWITCH_DISABLED_IMG = 13;

	static final int RES_FRAME_ICON = 14;
	
	static final String ACTIVE_SDK_LIST_PROPERTY = "deploy-active-list";

	static final String SDK_NAME_PROPERTY = "sdk-name";

	static final String SDK_VERSION_PROPERTY = "sdk-version";

	/**
	 * The three factories share gDm, so only the first one called builds a panel. Later calls to
	 * any factory return their own field as it stands, which stays null if another factory ran
	 * first.
	 */
	private static DeviceDeployPanel gFakeDeployPanel = null;

	private static DeviceDeployPanel gDeployPanel = null;

	private static I_DeviceDeployment gDm = null;

	private DeployTable mTable = null;

	private JFrame mAppWin = null;

	private JComponent mTopComponent = null;

	private JTextField mUrlEntry = null;

	private PropertySet mProps = null;

	private JButton mSendButton = null;
	private final int INIT_PANEL_WIDTH = 350;
	private final int INIT_PANEL_HEIGHT = 200;

	private Color headerBackground = Color.BLUE.darker();

	private Color headerForeground = Color.WHITE;

	private Color activeBackground = Color.WHITE;

	private Color activeForeground = Color.BLACK;

	private Font activeFont = (new JTextArea()).getFont();

	private Font headerFont = (new JLabel()).getFont();
	
	/**
	 * Simple getFakeDeployPanel method.
	 * 
	 */
	public static DeviceDeployPanel getFakeDeployPanel() {
		// gDm is set before construction because the constructor registers with it and reads its
		// devices.
		if (gDm == null) {
			gDm = FakeDeploy.getInstance();
			gFakeDeployPanel = new DeviceDeployPanel(true);
		}
		return gFakeDeployPanel;
	}

	/**
	 * Simple getInstance method.
	 * 
	 */
	public static DeviceDeployPanel getInstance() {
		if (gDm == null) {
			gDm = DeploymentManager.getDeploymentManager();
			gDeployPanel = new DeviceDeployPanel(false);
		}
		return gDeployPanel;
	}

	/**
	 * Simple getInstance method.
	 * 
	 */
	public static DeviceDeployPanel getFramedInstance() {
		// Shares gDeployPanel with getInstance but builds it framed.
		if (gDm == null) {
			gDm = DeploymentManager.getDeploymentManager();
			gDeployPanel = new DeviceDeployPanel(true);
		}
		return gDeployPanel;
	}

	/**
	 * Returns the properties for this class.
	 * 
	 */
	public PropertySet getProperties() {
		if (mProps == null) {
			mProps = new PropertySet();
		}
		return mProps;
	}

	/**
	 * Returns a resource string
	 * 
	 */
	static String getString(int res) {
		return Resources.getString(RES_CLASS, res);
	}

	/**
	 * Returns a resource icon.
	 * 
	 */
	static ImageIcon getResIcon(int key) {
		return Resources.getIcon(RES_CLASS, key);
	}

	/** Creates new DeviceDeployPanel */
	private DeviceDeployPanel(boolean isStandalone) {
		// Final so the anonymous device-state listener can update the model.
		final DeployTableModel tm = new DeployTableModel();
		// create the table
		mTable = new DeployTable(tm, this);

		// add a listener so that the table updates itself
		// when devices close.
		gDm.addDeviceStateListener(new DeviceStateListener() {
			public void deviceClosed(ActiveDevice adev) {
				tm.removeActiveDevice(adev);
			}
		});

		// now investigate all devices the deployment manager knows about
		// Note: if there are no devices some sort of default "no device"
		// data
		// will be added to the model.
		InstalledDevice[] idevs = gDm.getInstalledDevices(null);

		for (int i = 0; i < idevs.length; i++) {
			SelectableInstalledDevice sdev = tm.addInstalledDevice(idevs[i]);

			ActiveDevice[] adevs = idevs[i].getActiveDevices();
			// A null result is treated as no active devices.
			if (adevs != null) {
				for (int j = 0; j < adevs.length; j++) {
					tm.addActiveDevice(adevs[j], idevs[i], sdev, true);
				}
			}
		}

		// The placeholder row's control is disabled so it cannot be selected.
		if (idevs.length == 0) { // means no device rows
			SelectableInstalledDevice d = tm
					.addInstalledDevice(new NoInstalledDevices());
			d.getControl().setEnabled(false);
		}

		JScrollPane scroller = new JScrollPane(mTable);

		JPanel secondPanel = new JPanel();

		secondPanel.setLayout(new BoxLayout(secondPanel, BoxLayout.X_AXIS));

		secondPanel.add(Box.createHorizontalGlue());

		GridBagConstraints c2;

		c2 = new GridBagConstraints();
		GridBagLayout gbl2;
		gbl2 = new GridBagLayout();
		getComponent().setLayout(gbl2);
		// Rows: 1 status field, 2 button strip, 3 a 5 pixel strut, 4 the table. c2 is reused
		// because GridBagLayout keeps its own copy of the constraints. The add() calls without
		// constraints keep the ones just registered.
		c2 = new GridBagConstraints();
		c2.fill = GridBagConstraints.HORIZONTAL;
		c2.weightx = 1.0;
		c2.gridwidth = GridBagConstraints.REMAINDER;
		c2.weighty = 0.0;
		c2.gridx = 0;
		c2.gridy = 0;

		mUrlEntry = new JTextField();
		// Read-only. It serves as the status line written by displayMessage.
		mUrlEntry.setEditable(false);
		Component c = mUrlEntry;
		c2.gridy = 1;
		gbl2.addLayoutComponent(c, c2);
		getComponent().add(c);

		c = secondPanel;
		c2.gridy = 2;
		gbl2.addLayoutComponent(c, c2);
		getComponent().add(c);

		c = Box.createVerticalStrut(5);
		c2.gridy = 3;
		gbl2.addLayoutComponent(c, c2);
		getComponent().add(c);

		c = scroller;
		// Only the table row fills both ways and takes the extra height.
		c2.fill = GridBagConstraints.BOTH;
		c2.weighty = 1.0;
		c2.gridy = 4;
		gbl2.addLayoutComponent(c, c2);
		getComponent().add(c);

		if (isStandalone) {
			createAppWindow();
		}

		getComponent().revalidate();
	}

	private void createAppWindow() {

		mAppWin = new JFrame();
		// HIDE_ON_CLOSE keeps the frame for reuse. The content pane is hidden on closing and shown
		// again when the frame is activated.
		mAppWin.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		mAppWin.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				mAppWin.getContentPane().setVisible(false);
			}

			public void windowActivated(WindowEvent e) {
				mAppWin.getContentPane().setVisible(true);
			}
		});

		String title = getString(RES_FRAME_TITLE);
		mAppWin.setTitle(title);

		ImageIcon frameIcon = getResIcon(RES_FRAME_ICON);
		// The frame icon resource must resolve, because getImage is called on it directly.
		mAppWin.setIconImage(frameIcon.getImage());

		// The send button exists only in framed mode, so addActionListener does nothing otherwise.
		mSendButton = new JButton(getString(RES_SEND_BUTTON_LABEL));

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createHorizontalGlue());
		panel.add(mSendButton);
		panel.add(Box.createHorizontalGlue());

		mAppWin.getContentPane().add(getComponent(), BorderLayout.CENTER);
		mAppWin.getContentPane().add(panel, BorderLayout.SOUTH);

		mAppWin.setSize(INIT_PANEL_WIDTH, INIT_PANEL_HEIGHT);
	}

	/**
	 * Sets the visibility flag for a framed panel.
	 * 
	 */
	public void setVisible(boolean vis) {
		// Sets both the panel and, when framed, the frame. After showing, the content is validated
		// and repainted.
		getComponent().setVisible(vis);
		if (mAppWin != null) {
			mAppWin.setVisible(vis);
			if (vis) {
				mAppWin.getContentPane().validate();
				mAppWin.getContentPane().repaint();
			}
		}
	}

	/**
	 * Checks the visible status of both a pseudo pane or framed panel. Simply
	 * checks the JFrame window visibility when the panel is framed and the JPanel
	 * visibility for a pseudo pane panel.
	 * 
	 */
	public boolean isVisible() {
		if (mAppWin != null) {
			return mAppWin.isVisible();
		} else {
			return getComponent().isVisible();
		}
	}

	/**
	 * Adds a component listener to the frame's content pane when the panel is
	 * framed, otherwise to the panel component itself.
	 * 
	 */
	public void addComponentListener(ComponentListener l) {
		if (mAppWin != null) {
			mAppWin.getContentPane().addComponentListener(l);
		} else {
			getComponent().addComponentListener(l);
		}
	}

	/**
	 * Models the load event but in this case the model checks for a valid device
	 * before displaying the panel.
	 * 
	 */
	public void load(File file) {
		// With no active device, shows the panel and a notice and loads nothing. A null file also
		// loads nothing.
		if (!isAnyDeviceActive()) { // display no installs pane
			setVisible(true);
			// show warning dlg
			JOptionPane.showConfirmDialog(null, getString(RES_NO_ACTIVE_DEVICE_MSG),
					getString(RES_NO_ACTIVE_DEVICE_TITLE), JOptionPane.DEFAULT_OPTION);
			return;
		}
		if (file != null) {
			String n = file.getAbsolutePath();
			mTable.loadAll(n);
			displayMessage("Loading: " + n);
		}
	}

	/**
	 * Adds a property change listener but this method is currently an empty method
	 * or stub that does nothing
	 * 
	 */
	public void addPropertyChangeListener(PropertyChangeListener p) {
	}

	/**
	 * Removes a property change listener but this method is currently an empty
	 * method or stub that does nothing
	 * 
	 */
	public void removePropertyChangeListener(PropertyChangeListener p) {
	}

	/**
	 * Adds an action listener to the send button of a framed panel. Allows a parent
	 * process to react to events triggered by that button.
	 * 
	 */
	public void addActionListener(ActionListener l) {
		if (mSendButton != null) {
			mSendButton.addActionListener(l);
		}
	}

	/**
	 * Closes all devices of the table.
	 * 
	 */
	public void close(boolean doForce) {
		mTable.closeAll(doForce);
	}

	/**
	 * Displays debug or user message in status field.
	 * 
	 */
	public void displayMessage(String msg) {
		if (msg != null) {
			mUrlEntry.setText(msg);
		}
	}

	/**
	 * Gets the main panel for this particular class for sub-pane panels.
	 * 
	 */
	public synchronized JComponent getComponent() {
		// Created lazily because the constructor and createAppWindow both need it. It is
		// synchronized so only one panel is ever made.
		if (mTopComponent == null) {
			mTopComponent = new JPanel();
		}
		return mTopComponent;
	}

	/**
	 * Gets the background color for active device rows.
	 * 
	 */
	public Color getActiveBackground() {
		return activeBackground;
	}

	/**
	 * Gets the text color for active device rows.
	 * 
	 */
	public Color getActiveForeground() {
		return activeForeground;
	}

	/**
	 * Gets the background color headers containing device names.
	 * 
	 */
	public Color getHeaderBackground() {
		return headerBackground;
	}

	/**
	 * Gets the text color for headers containing device names.
	 * 
	 */
	public Color getHeaderForeground() {
		return headerForeground;
	}

	/**
	 * Gets the font for Header Rows [Rows containing device names]
	 * 
	 */
	public Font getHeaderFont() {
		return headerFont;
	}

	/**
	 * Gets the text font of active rows of a device.
	 * 
	 */
	public Font getActiveFont() {
		return activeFont;
	}

	/**
	 * Sets the background color of a row of an active device.
	 * 
	 */
	public void setActiveBackground(Color color) {
		activeBackground = color;
	}

	/**
	 * Sets the text color of a row of an active device.
	 * 
	 */
	public void setActiveForeground(Color color) {
		activeForeground = color;
	}

	/**
	 * Sets the background color of the row where the device name is placed.
	 * 
	 */
	public void setHeaderBackground(Color color) {
		headerBackground = color;
	}

	/**
	 * Sets the text color of the row where the device name is placed.
	 * 
	 */
	public void setHeaderForeground(Color color) {
		headerForeground = color;
	}

	/**
	 * Sets the text font of the row where the device name is placed.
	 * 
	 */
	public void setHeaderFont(Font font) {
		headerFont = font;
	}

	/**
	 * Sets the text font of a row of an active device.
	 * 
	 */
	public void setActiveFont(Font font) {
		activeFont = font;
	}

	/**
	 * Returns true if the table reports any active device.
	 * 
	 */
	public boolean isAnyDeviceActive() {
		return mTable.isAnyDeviceActive();
	}

	/**
	 * Returns the device manager for this panel.
	 * 
	 */
	public I_DeviceDeployment getDeployManager() {
		return gDm;
	}

	/**
	 * The mainline method for the DeviceDeploymentPanel class simply creates the
	 * panel that holds all of the deploy manager components using the fake device
	 * panel.
	 * 
	 */
	public static void main(String[] args) {
		DeviceDeployPanel panel = DeviceDeployPanel.getFakeDeployPanel();
		panel.setVisible(true);
	}

	/**
	 * Loads a class by name.
	 * 
	 */
	@SuppressWarnings("unchecked")
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Rethrows as an Error with the lookup failure kept as its cause.
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
		}
	}
}
