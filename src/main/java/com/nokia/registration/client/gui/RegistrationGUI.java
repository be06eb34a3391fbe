/*
 * Runs the registration wizard for one product, starting at a welcome screen, and then reads the
 * product status again. The wizard opens either in a modal dialog owned by the caller's window or,
 * when there is no such window, in its own frame. A bundle supplied by the caller is kept in front
 * of the default bundle, which is attached to the end of its parent chain. Window titles follow
 * the wizard's current screen through property change listeners. In the frame case, the nested
 * EventQueue subclass blocks the caller until the frame is closed.
 */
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
import javax.swing.WindowConstants;

/**
 * A GUI interface to the registration library.
 */
public class RegistrationGUI
{
    private Registration registration;
    private RegistrationResourceBundle resourceBundle;
    private Image icon;

    public RegistrationGUI(String pid)
    {
        this(pid, null);
    }

    public RegistrationGUI(String pid, RegistrationResourceBundle bundle)
    {
        registration = new Registration(pid);
        // The default bundle is loaded even when a custom bundle is given, because it becomes that
        // bundle's last fallback.
        RegistrationResourceBundle rb = RegistrationResourceBundle.createResourceBundle(RegistrationGUI.class);
        if (bundle == null)
            resourceBundle = rb;
        else
        {
            resourceBundle = bundle;
            // Walks to the end of the caller's parent chain, so the caller's own fallbacks stay in
            // place and the default is consulted last.
            while (bundle.getParentBundle() != null)
                bundle = bundle.getParentBundle();
            bundle.setParentBundle(rb);
        }
    }

    public void setIconImage(Image image)
    {
        icon = image;
    }

    public Registration getRegistration()
    {
        return registration;
    }

    /**
     * Only an EXPIRED status opens the wizard. The status is then read again, so a registration
     * completed in the wizard shows up in the result.
     */
    public ProductStatus checkProductStatus(Component parent)
    {
        ProductStatus status = registration.getProductStatus();
        if (status == ProductStatus.EXPIRED)
        {
            runRegistrationWizard(parent);
            status = registration.getProductStatus();
        }
        return status;
    }

    /**
     * Opens the wizard whatever the current status is.
     */
    public ProductStatus registerNow(Component parent)
    {
        runRegistrationWizard(parent);
        return registration.getProductStatus();
    }

    private void runRegistrationWizard(Component parent)
    {
        RegistrationScreen s = new WelcomeScreen(registration, resourceBundle);
        RegistrationWizard wizard = new RegistrationWizard(resourceBundle, s);
        Window parentWindow = null;
        if (parent != null)
            parentWindow = GUI.getWindow(parent);
        String title = s.getScreenTitle();
        // With no owner window a standalone frame is used. JFrame has no modal mode, so the
        // blocking comes from Queue.waitFor below.
        if (parentWindow == null)
        {
            JFrame frame = new JFrame(title);
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.setResizable(false);
            frame.getContentPane().add(wizard);
            frame.pack();
            // With a null parent this centers the frame on the screen.
            frame.setLocationRelativeTo(parent);
            if (icon != null)
                frame.setIconImage(icon);
            wizard.addPropertyChangeListener("CurrentRegistrationScreen", new FrameTitleChanger(frame));
            frame.setVisible(true);
            // Block until the frame has been closed.
            new Queue().waitFor(frame);
        }
        else
        {
            JDialog dialog;
            // The owner must be passed as a Dialog or a Frame to pick the matching modal JDialog
            // constructor.
            if (parentWindow instanceof Dialog)
                dialog = new JDialog((Dialog)parentWindow, title, true);
            else
                dialog = new JDialog((Frame)parentWindow, title, true);
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dialog.setResizable(false);
            dialog.getContentPane().add(wizard);
            dialog.pack();
            dialog.setLocationRelativeTo(parent);
            wizard.addPropertyChangeListener("CurrentRegistrationScreen", new DialogTitleChanger(dialog));
            // Showing a modal dialog blocks until it is hidden or disposed, so no extra waiting is
            // needed here.
            dialog.show();
        }
        // Runs in both branches, and only after the window has closed.
        wizard.dispose();
    }

    private static class FrameTitleChanger
      implements PropertyChangeListener
    {
        private Frame frame;

        FrameTitleChanger(Frame f) { frame = f; }

        public void propertyChange(PropertyChangeEvent e)
        {
            // The new value is the screen that has just become current, and its title replaces the
            // window title.
            RegistrationScreen screen = (RegistrationScreen)e.getNewValue();
            frame.setTitle(screen.getScreenTitle());
        }
    }

    private static class DialogTitleChanger
      implements PropertyChangeListener
    {
        private Dialog dialog;

        DialogTitleChanger(Dialog d) { dialog = d; }

        public void propertyChange(PropertyChangeEvent e)
        {
            RegistrationScreen screen = (RegistrationScreen)e.getNewValue();
            dialog.setTitle(screen.getScreenTitle());
        }
    }

    private class Queue
      extends EventQueue
    {
        private boolean finished;

        /**
         * Returns at once if the window is not visible, so a frame that is already closed causes
         * no blocking.
         */
        synchronized void waitFor(Window w)
        {
            if (w.isVisible())
            {
                finished = false;
                w.addWindowListener(new WindowEventHandler());
                if (EventQueue.isDispatchThread())
                {
                    // Waiting on the dispatch thread would stop all event handling. Instead, this
                    // queue is pushed in front of the system queue and the loop dispatches events
                    // itself until windowClosed sets finished.
                    Toolkit.getDefaultToolkit().getSystemEventQueue().push(this);
                    while (!finished)
                    {
                        try
                        {
                            dispatchEvent(getNextEvent());
                        }
                        catch (InterruptedException x)
                        {
                            Trace.printStackTrace(x);
                        }
                    }
                }
                else while (!finished && w.isVisible())
                {
                    try
                    {
                        // Off the dispatch thread, the caller waits on this queue's monitor, which
                        // wait releases. windowClosed sets finished and wakes it, and the
                        // visibility check ends the loop if the window is hidden without being
                        // closed.
                        wait();
                    }
                    catch (InterruptedException x)
                    {
                        Trace.printStackTrace(x);
                    }
                }
            }
        }

        /**
         * After each event, once the window has closed, pop hands dispatching back to the system
         * queue and any waiting threads are woken.
         */
        protected void dispatchEvent(AWTEvent event)
        {
            super.dispatchEvent(event);
            synchronized (this)
            {
                if (finished)
                {
                    pop();
                    notifyAll();
                }
            }
        }

        private class WindowEventHandler
          extends WindowAdapter
        {
            public void windowClosed(WindowEvent e)
            {
                synchronized (Queue.this)
                {
                    finished = true;
                    Queue.this.notifyAll();
                }
                // The listener removes itself, so it handles only this one close.
                e.getWindow().removeWindowListener(this);
            }
        }
    }
}
