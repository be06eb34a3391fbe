/*
 * Gives Java code access to native desktop services (toolkit ports, logon-session locking, opening
 * documents, environment variables, registry values, launching a browser and system-tray icons)
 * through the native library loaded when the class initialises. getInstance lazily builds a single
 * NativeSupport and hands it out wrapped in Wrapper, which catches any Throwable from a native
 * call, logs it when verbose, and returns a neutral fallback instead. Tray icons made through the
 * wrapper are likewise wrapped in IconWrapper. NativeSupport and NativeTrayIcon each pair a native
 * init with a native destroy run from finalize. The nested demo class and main exercise registry
 * lookups and a tray icon with a popup menu.
 */
package com.nokia.wtk.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.Timer;

/**
 * Provides native UI-related functionality.
 */
public final class NativeSupport implements NativeService, MessageWriters {

    /**
     * The Java code here never reads or writes this field; only the native init and destroy
     * methods are in a position to use it.
     */
    protected long nativeData;

    /**
     * Set when the library fails to load or the instance cannot be built; once true, getInstance
     * stops trying and keeps returning null.
     */
    private static boolean noNativeSupport = false;
    /**
     * The single shared, wrapped service, assigned at most once inside createInstance.
     */
    private static NativeService nativeService = null;

    // Without the native library, no native service is available
    static {
	// Throwable is caught because a missing or unloadable library raises an Error such as
	// UnsatisfiedLinkError, not an Exception.
	try {
	    System.loadLibrary("toolsup");
	} catch(Throwable thr) {
	    printStackTrace(thr);
	    noNativeSupport = true;
	}
    }

    /**
     * Only createInstance calls this; the native init runs before the object is handed out.
     */
    private NativeSupport() {
	init();
    }

    /**
     * Releases the native side through destroy when the object is garbage-collected, then lets the
     * superclass finalize.
     */
    protected void finalize() throws Throwable {
	destroy();
	super.finalize();
    }
	
    /**
     * Failures are printed only when MessageWriters.verbose is set; otherwise every caught
     * Throwable here is dropped silently.
     */
    private static void printStackTrace(Throwable thr) {
	if(MessageWriters.verbose) {
	    DebugMsg.printStackTrace(thr);
	}
    }

    private native void init();
    private native void destroy();
    
    /**
     * Synchronized and re-checking both flags, so threads racing in from getInstance build at most
     * one instance; a failing constructor sets the flag and later calls do not retry.
     */
    private static synchronized void createInstance() {
	if(nativeService == null && !noNativeSupport) {
	    try {
		nativeService = new com.nokia.wtk.util.NativeSupport.Wrapper(new NativeSupport());
	    } catch(Throwable thr) {
		printStackTrace(thr);
		noNativeSupport = true;
	    }
	}
    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the result is null when
     * native support is unavailable, so callers must check for null.
     */
    public static NativeService getInstance() {
	if(nativeService == null && !noNativeSupport) {
	    createInstance();
	}
	return nativeService;
    }
	
    /**
     * Delegates every call to the real service and converts any Throwable into a fallback result:
     * 0 for the port getters, false for booleans, null for strings, Integer and tray icons, and an
     * empty array for the full environment.
     */
    private static class Wrapper implements NativeService {

	private NativeService target;

	Wrapper(NativeService target) {
	    if(target == null) {
		throw new NullPointerException("target");
	    }
	    this.target = target;
	}
	    
	public int getToolkitPort() {
	    try {
		return target.getToolkitPort();
	    } catch(Throwable thr) {
		printStackTrace(thr);
	    }
	    return 0;
	}
	    
	public int getToolkitApp() {
	    try {
		return target.getToolkitApp();
	    } catch(Throwable thr) {
		printStackTrace(thr);
	    }
	    return 0;
	}
	    
	public void setToolkitPort(int port, int app) {
	    try {
		target.setToolkitPort(port, app);
	    } catch(Throwable thr) {
		printStackTrace(thr);
	    }
	}
	    
	public boolean deleteToolkitPort(int port, int app) {
	    try {
		return target.deleteToolkitPort(port, app);
	    } catch(Throwable thr) {
		printStackTrace(thr);
	    }
            return false;
	}
	    
	public boolean lockLogonSession() {
	    try {
		return target.lockLogonSession();
	    } catch(Throwable thr) {
		printStackTrace(thr);
	    }
	    return false;
	}
	
	public void unlockLogonSession() {
	    try {
		target.unlockLogonSession();
	    } catch(Throwable thr) {
		printStackTrace(thr);
	    }
	}
	    
	/**
	 * IOException is rethrown so callers still see document errors; any other Throwable is logged
	 * and the call just returns.
	 */
	public void openDocument(String path) throws IOException {
            try {
                target.openDocument(path);
            } catch(IOException exc) {
                throw exc;
            } catch(Throwable thr) {
                printStackTrace(thr);
            }
	}
	
	public String getenv(String name) {
	    try {
		return target.getenv(name);
	    } catch(Throwable thr) {
		printStackTrace(thr);
	    }
	    return null;
	}
	    
	/**
	 * Returns an empty array rather than null on failure, so callers can iterate without a null
	 * check.
	 */
	public String[] getenv() {
	    try {
		return target.getenv();
	    } catch(Throwable thr) {
		printStackTrace(thr);
	    }
	    return new String[0];
	}
	    
	public String getRegistryStrValue(String key, String valueName) {
	    try {
		return target.getRegistryStrValue(key, valueName);
	    } catch(Throwable thr) {
		printStackTrace(thr);
	    }
	    return null;
	}
	
	public Integer getRegistryIntValue(String key, String valueName) {
	    try {
		return target.getRegistryIntValue(key, valueName);
	    } catch(Throwable thr) {
		printStackTrace(thr);
	    }
	    return null;
	}
	
	public boolean startBrowser(String location) {
	    try {
		return target.startBrowser(location);
	    } catch(Throwable thr) {
		printStackTrace(thr);
	    }
	    return false;
	}
	
	/**
	 * A NativeTrayIcon whose native init fails throws, and that becomes a null return here instead
	 * of an exception.
	 */
	public TrayIcon createTrayIcon(int id, String tip, TrayIconListener listener) {
	    try {
		return new IconWrapper(target.createTrayIcon(id, tip, listener));
	    } catch(Throwable thr) {
		printStackTrace(thr);
	    }
	    return null;
	}
    }

    /**
     * Applies the same guarding to tray-icon calls; isShowing answers false if the native call
     * fails.
     */
    private static class IconWrapper implements TrayIcon {

	private TrayIcon target;

	IconWrapper(TrayIcon target) {
	    if(target == null) {
		throw new NullPointerException("target");
	    }
	    this.target = target;
	}

	public void show() {
	    try {
		target.show();
	    } catch(Throwable thr) {
		printStackTrace(thr);
	    }
	}

	public boolean isShowing() {
	    try {
		return target.isShowing();
	    } catch(Throwable thr) {
		printStackTrace(thr);
	    }
	    return false;
	}

	public void setToolTip(String tip) {
	    try {
		target.setToolTip(tip);
	    } catch(Throwable thr) {
		printStackTrace(thr);
	    }
	}

	public void setIcon(int id) {
	    try {
		target.setIcon(id);
	    } catch(Throwable thr) {
		printStackTrace(thr);
	    }
	}

	public void hide() {
	    try {
		target.hide();
	    } catch(Throwable thr) {
		printStackTrace(thr);
	    }
	}
    }
    
    /**
     * Native implementations of the service methods, bound through the library loaded in the
     * static block.
     */
    public native int getToolkitPort();
    public native int getToolkitApp();
    public native void setToolkitPort(int port, int app);
    public native boolean deleteToolkitPort(int port, int app);
    public native boolean lockLogonSession();
    public native void unlockLogonSession();
    public native void openDocument(String path) throws IOException;
    public native String getenv(String name);
    public native String[] getenv();
    public native String getRegistryStrValue(String key, String valueName);
    public native Integer getRegistryIntValue(String key, String valueName);
    public native boolean startBrowser(String url);

    /**
     * Built in Java rather than natively; the constructor throws a RuntimeException when native
     * setup fails.
     */
    public NativeService.TrayIcon createTrayIcon(int id, String tip,
						 NativeService.TrayIconListener listener) {
	return new NativeTrayIcon(id, tip, listener);
    }

    private static class NativeTrayIcon implements NativeService.TrayIcon {

	/**
	 * Starts at 0; nothing in the Java code here changes it.
	 */
	private long nativeData = 0;

	NativeTrayIcon(int id, String tip, NativeService.TrayIconListener listener) {
	    // A failed native init becomes an exception, so no half-initialised icon is ever returned.
	    if(!init(id, tip, listener)) {
		throw new RuntimeException("cannot initialize tray icon");
	    }
	}

	/**
	 * Releases the native icon when the object is garbage-collected.
	 */
	protected void finalize() throws Throwable {
	    destroy();
	    super.finalize();
	}

	private native boolean init(int id, String tip, NativeService.TrayIconListener listener);
	private native void destroy();
	public native void show();
	public native boolean isShowing();
	public native void setToolTip(String text);
	public native void setIcon(int id);
	public native void hide();
    }

    /* Test */

    static class Test implements NativeService.TrayIconListener {

	/**
	 * Field initialisers run before the constructor body, so the icon exists before the timer
	 * starts; passing this makes the demo the listener for tray callbacks such as activate and
	 * getTrayMenu.
	 */
	NativeService.TrayIcon icon =
	    NativeSupport.getInstance().createTrayIcon(0, "Test", this);

	/**
	 * Built once; getTrayMenu returns this same menu every time.
	 */
	private JMenu menu = createMenu();

	Test() {
	    // Fires every 1000 ms on the Swing event thread and sets the tooltip to the current date
	    // and time.
	    Timer timer = new Timer(1000, new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
			icon.setToolTip(new Date().toString());
		    }
		});
	    timer.setRepeats(true);
	    timer.start();
	}

	NativeService.TrayIcon getTrayIcon() {
	    return icon;
	}

	final void message(String msg) {
	    JOptionPane.showMessageDialog(null, msg);
	}
    
	public JMenu getTrayMenu() {
	    return menu;
	}

	private JMenu createMenu() {

	    JMenu top = new JMenu("Popup");

	    JMenuItem item = top.add("Item1");
	    item.putClientProperty("DefaultMenuItem", Boolean.TRUE);
	    top.addSeparator();
	
	    JMenu subMenu = new JMenu("Menu");
	    subMenu.add(new AbstractAction("Item2") {
		    public void actionPerformed(ActionEvent evt) {
			message("Item2!");
		    }
		});

	    top.add(subMenu);

	    JMenu choices = new JMenu("Choices");

	    final JMenuItem c1 = new JRadioButtonMenuItem(new AbstractAction("Choice 1") {
		    public void actionPerformed(ActionEvent evt) {
			message("Choice1!");
		    }
		});

	    final JMenuItem c2 = new JRadioButtonMenuItem(new AbstractAction("Choice 2") {
		    public void actionPerformed(ActionEvent evt) {
			message("Choice2!");
		    }
		});

	    final JMenuItem c3 = new JRadioButtonMenuItem(new AbstractAction("Choice 3") {
		    public void actionPerformed(ActionEvent evt) {
			message("Choice3!");
		    }
		});

	    // The group makes the three radio items mutually exclusive, so selecting one clears the
	    // others.
	    ButtonGroup group = new ButtonGroup();

	    group.add(c1);
	    group.add(c2);
	    group.add(c3);

	    c1.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
			System.out.println("Selecting first choice");
			c1.setSelected(true);
		    }
		});

	    c2.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
			System.out.println("Selecting second choice");
			c2.setSelected(true);
		    }
		});
	
	    c3.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
			System.out.println("Selecting third choice");
			c3.setSelected(true);
		    }
		});
		
	    choices.add(c1);
	    choices.add(c2);
	    choices.add(c3);

	    choices.addSeparator();
	    choices.add(new AbstractAction("Item3") {
		    public void actionPerformed(ActionEvent evt) {
			message("Item3!");
		    }
		});

	    top.add(choices);	
	    top.add(new AbstractAction("Item4") {
		    public void actionPerformed(ActionEvent evt) {
			message("Item4!");
		    }
		});

	    top.addSeparator();
	    // Exit only hides the icon; the thread started in main ends the process once icon.show()
	    // returns.
	    top.add(new AbstractAction("Exit") {
		    public void actionPerformed(ActionEvent evt) {
                        icon.hide();
                    }
	    });

	    return top;
	}

	public void activate() {
	    message("Hi!");
	}
    }

    /**
     * If at least two arguments are given, they replace the registry key and value name for the
     * string lookup; a fixed key and value name are used for the integer lookup.
     */
    public static void main(String[] args) {
        NativeService nativeService = getInstance();
	String regKey = "SOFTWARE\\JavaSoft\\Java Runtime Environment";
	String regValueName = "CurrentVersion";
	// With exactly one argument both defaults stay, because the argument is ignored.
	if (args.length > 1) {
	    regKey = args[0];
	    regValueName = args[1];
	}
	String value = nativeService.getRegistryStrValue(regKey, regValueName);
	System.out.println("Registry Str test: "+regKey+"->"+regValueName+" = "+value);
	
	String intRegKey = "SOFTWARE\\JavaSoft\\Java Plug-in\\1.4.0";
	String intRegValueName = "UseJava2IExplorer";
	Integer val = nativeService.getRegistryIntValue(intRegKey, intRegValueName);
	System.out.println("Registry Int test: "+intRegKey+"->"+intRegValueName+" = "+val);
	System.exit(0);
	
	final TrayIcon icon = new Test().getTrayIcon();
	
	if(icon != null) {
	    // Unlocks only when the lock was obtained, and reports either outcome on standard output.
	    boolean lock = nativeService.lockLogonSession();
	    System.out.println("Logon session " + (lock == true ? "" : "NOT ") + "locked");
	    if(lock) {
		nativeService.unlockLogonSession();
		System.out.println("Logon session unlocked");
	    }
	    // show() runs on its own thread, and the process exits as soon as that call returns.
	    new Thread(new Runnable() {
		    public void run() {
			icon.show();
			System.out.println("Icon is gone, exiting...");
			System.exit(0);
		    }
		}).start();
	}
    }
}
