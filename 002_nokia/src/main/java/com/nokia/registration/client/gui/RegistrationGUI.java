package com.nokia.registration.client.gui;

import com.nokia.registration.client.ProductStatus;
import com.nokia.registration.client.Registration;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.gui.GUI;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Swing/AWT-based registration GUI.  It wraps a
 * {@link com.nokia.registration.client.Registration} object and shows
 * wizard screens that guide the user through the registration process.
 * <p>
 * Custom resources may be supplied with a
 * {@link RegistrationResourceBundle}.
 *
 * @see com.nokia.registration.client.Registration
 * @see RegistrationResourceBundle
 * @see RegistrationWizard
 */
public class RegistrationGUI
{

	private Registration registration;

	private RegistrationResourceBundle resourceBundle;

	private Image icon;


	/**
	 * Constructs an instance with the specified product key.
	 *
	 * @param productKeyStr the product key.
	 */
	public RegistrationGUI(String productKeyStr)
	{
		this( productKeyStr, null );
	}


	/**
	 * Constructs an instance with the specified product key and custom
	 * resources.
	 *
	 * @param productKeyStr the product key.
	 * @param resourceBundle the custom resources for the GUI.
	 */
	public RegistrationGUI(String productKeyStr,
		RegistrationResourceBundle resourceBundle)
	{
		registration = new Registration(productKeyStr);

		// The root bundle holds the default resources loaded from resources/ next to this class.
		RegistrationResourceBundle rootBundle =
			RegistrationResourceBundle.createResourceBundle(
				RegistrationGUI.class);

		// If no resource bundle was supplied, just use the root.
		// Otherwise, chain the resource bundle as a child of the root,
		// so that the supplied strings override the root strings.
		if(resourceBundle == null) {
			this.resourceBundle = rootBundle;
		} else {
			this.resourceBundle = resourceBundle;
			// Walks to the last ancestor so that a supplied chain keeps its own order and the root
			// ends up at the end. Setting the parent on the supplied bundle itself would cut off
			// its existing parents.
			while(resourceBundle.getParentBundle() != null) {
				resourceBundle = resourceBundle.getParentBundle();
			}
			resourceBundle.setParentBundle(rootBundle);
		}
	}


	/**
	 * Sets the image that will be used for future frame icons.
	 */
	public void setIconImage(Image icon)
	{
		this.icon = icon;
	}


	/**
	 * Returns the Registration object.
	 */
	public Registration getRegistration()
	{
		return registration;
	}


	/**
	 * Checks the product status; if the product's registration has
	 * expired, then the registration wizard runs.  The <i>parent</i>
	 * argument is used to specify which GUI component should be the
	 * parent of the wizard.  Returns the registration status.
	 *
	 * @param parent the parent component.  This may be <tt>null</tt> to
	 *        make the wizard a top-level window.
	 *
	 * @return the registration status.
	 */
	public ProductStatus checkProductStatus(Component parent)
	{
		ProductStatus status = registration.getProductStatus();
		// The wizard runs only for an expired product. The status is read again afterwards because
		// the wizard may have changed it.
		if(status == ProductStatus.EXPIRED) {
			runRegistrationWizard(parent);
			status = registration.getProductStatus();
		}
		return status;
	}


	/**
	 * Runs the registration wizard.  The <i>parent</i> argument is used
	 * to specify which GUI component should be the parent of the wizard.
	 * Returns the registration status.
	 *
	 * @param parent the parent component.  This may be <tt>null</tt> to
	 *        make the wizard a top-level window.
	 *
	 * @return the registration status.
	 */
	public ProductStatus registerNow(Component parent)
	{
		runRegistrationWizard(parent);
		return registration.getProductStatus();
	}


	/**
	 * Runs the registration wizard.
	 */
	private void runRegistrationWizard(Component parent)
	{
		RegistrationScreen welcomeScreen =
			new WelcomeScreen(registration, resourceBundle);
		RegistrationWizard wizard =
			new RegistrationWizard(resourceBundle, welcomeScreen);
		Window window = null;
		// With a parent that has a window, the wizard becomes a modal dialog owned by that window.
		// Otherwise it is shown in its own frame.
		if(parent != null) {
			window = GUI.getWindow(parent);
		}
		String title = welcomeScreen.getScreenTitle();
		if(window == null) {
			JFrame frame = new JFrame(title);
			// DISPOSE_ON_CLOSE makes closing the frame fire windowClosed, which is the event that
			// ends Queue.waitFor.
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setResizable(false);
			frame.getContentPane().add(wizard);
			frame.pack();
			frame.setLocationRelativeTo(parent);
			if(icon != null) {
				frame.setIconImage(icon);
			}
			// Keeps the window title in step with the screen that is currently shown.
			wizard.addPropertyChangeListener(
				"CurrentRegistrationScreen",
				new FrameTitleChanger(frame));
			frame.setVisible(true);
			// Wait until the frame is closed.
			Queue queue = new Queue(this);
			queue.waitFor(frame);
		} else {
			JDialog dialog;
			// The owner window is treated as a Dialog if it is one, and otherwise as a Frame.
			if(window instanceof Dialog) {
				dialog = new JDialog((Dialog)window, title, true);
			} else {
				dialog = new JDialog((Frame)window, title, true);
			}
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setResizable(false);
			dialog.getContentPane().add(wizard);
			dialog.pack();
			dialog.setLocationRelativeTo(parent);
			wizard.addPropertyChangeListener(
				"CurrentRegistrationScreen",
				new DialogTitleChanger(dialog));
			// The dialog is modal, so show returns only after it closes.
			dialog.show();
		}
		// Runs on both paths, only after the wizard window has closed.
		wizard.dispose();
	}



	/**
	 * Custom <tt>EventQueue</tt> class that dispatches events until a
	 * window closes.
	 */
	private static class Queue extends EventQueue
	{

		private final RegistrationGUI gui;

		private boolean finished;


		private Queue(RegistrationGUI gui)
		{
			super();
			this.gui = gui;
		}


		/**
		 * Blocks until the specified window is closed.
		 */
		synchronized void waitFor(Window window)
		{
			// An invisible window returns at once, because its windowClosed event might never
			// arrive.
			if(window.isVisible()) {
				finished = false;
				window.addWindowListener(new WindowEventHandler(this));
				// Blocking the dispatch thread would also block the close event. So this queue is
				// pushed and events are dispatched in a nested loop until the window closes.
				if(EventQueue.isDispatchThread()) {
					Toolkit.getDefaultToolkit().getSystemEventQueue().
						push(this);
					while(!finished) {
						try {
							dispatchEvent(getNextEvent());
						} catch(InterruptedException err) {
							Trace.printStackTrace(err);
						}
					}
				} else {
					// Other threads wait until windowClosed calls notifyAll.
					while(!finished && window.isVisible()) {
						try {
							wait();
						} catch(InterruptedException err) {
							Trace.printStackTrace(err);
						}
					}
				}
			}
		}


		/**
		 * Dispatches an event.  This method also removes this queue and
		 * notifies any <tt>waitFor()</tt> methods if this instance is
		 * finished.
		 */
		protected void dispatchEvent(AWTEvent e)
		{
			// The close event sets finished during dispatch. Only after that is the queue popped,
			// restoring the previous queue, and the waiters woken.
			super.dispatchEvent(e);
			synchronized(this) {
				if(finished) {
					pop();
					notifyAll();
				}
			}
		}


		/**
		 * Listens for the window being closed.
		 */
		private static class WindowEventHandler extends WindowAdapter
		{

			private final Queue queue;


			private WindowEventHandler(Queue queue)
			{
				super();
				this.queue = queue;
			}


			/**
			 * Marks the queue as finished and wakes up waiting threads.
			 */
			public void windowClosed(WindowEvent evt)
			{
				// Uses the same monitor as waitFor and dispatchEvent, so the finished flag and the
				// wake-up are seen together.
				synchronized(queue) {
					queue.finished = true;
					queue.notifyAll();
				}
				// Removed so that the handler runs only once.
				evt.getWindow().removeWindowListener(this);
			}

		}

	}



	/**
	 * Listens for when the registration wizard's screen changes and
	 * updates the window title with the new screen title.
	 */
	private static class FrameTitleChanger implements PropertyChangeListener
	{

		private Frame frame;


		FrameTitleChanger(Frame frame)
		{
			super();
			this.frame = frame;
		}


		public void propertyChange(PropertyChangeEvent evt)
		{
			// The new property value must be the RegistrationScreen that is now shown.
			RegistrationScreen screen = (RegistrationScreen)evt.getNewValue();
			frame.setTitle(screen.getScreenTitle());
		}

	}



	/**
	 * Listens for when the registration wizard's screen changes and
	 * updates the dialog title with the new screen title.
	 */
	private static class DialogTitleChanger implements PropertyChangeListener
	{

		private Dialog dialog;


		DialogTitleChanger(Dialog dialog)
		{
			super();
			this.dialog = dialog;
		}


		public void propertyChange(PropertyChangeEvent evt)
		{
			RegistrationScreen screen = (RegistrationScreen)evt.getNewValue();
			dialog.setTitle(screen.getScreenTitle());
		}

	}

}
