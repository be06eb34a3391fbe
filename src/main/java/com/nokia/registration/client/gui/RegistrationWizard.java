/*
 * Runs a sequence of RegistrationScreen objects in one panel with Back, Next/Finish and Cancel
 * buttons. A stack holds the visited screens. Next asks the current screen for getNextScreen and
 * pushes the result, removing the current screen first if it is transient; Back pops; a null next
 * screen closes the wizard as finished. Each move goes through screenChanged, which swaps the
 * shown component, marks the old screen inactive and the new one active, moves listeners and fires
 * CURRENT_SCREEN_PROP. The actions watch screen properties to enable buttons, relabel Next as
 * Finish and pick the root pane's default button, and a "RegScreenDone" event advances by itself.
 */
package com.nokia.registration.client.gui;

import com.nokia.wtk.util.gui.GUI;
import com.nokia.wtk.util.gui.IconBorder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

class RegistrationWizard
    extends JPanel
    implements RegistrationResources
{
    /**
     * Fired from screenChanged with the previous screen as old value and the new current screen as
     * new value.
     */
    static final String CURRENT_SCREEN_PROP="CurrentRegistrationScreen";

    private static final int GAP=10;
    /**
     * Preferred width is PREF_WIDTH with no product icon, otherwise MIN_PREF_WIDTH plus the icon
     * width; a 120-pixel icon gives 380 + 120 = 500. Height is PREF_HEIGHT unless the
     * look-and-feel name selects one of the taller values below.
     */
    private static final int MIN_PREF_WIDTH=380;
    private static final int PREF_WIDTH=500;
    private static final int PREF_HEIGHT=380;
    private static final int PREF_HEIGHT_METAL=400;
    private static final int PREF_HEIGHT_MOTIF=420;

    private ActionBase[] actions;
    private JButton nextButton;
    private JButton backButton;
    private JButton cancelButton;
    private Stack screenStack;
    private JPanel screenContainer;
    private PropertyChangeListener screenListener;
    private RegistrationResourceBundle res;

    /**
     * Set by closeWizard, so that dispose closes the wizard as cancelled only if it was not
     * already finished or cancelled.
     */
    private boolean closed = false;

    RegistrationWizard(RegistrationResourceBundle r, RegistrationScreen s)
    {
        super(new BorderLayout(GAP, GAP));

        res = r;
        screenListener = new ScreenListener();

        screenStack = new Stack();
        // The initial screen sits at the bottom of the stack. The Back and Next constructors read
        // the stack through getCurrentScreen, so the push must come before they are created.
        screenStack.push(s);

        ActionBase back = new Back();
        ActionBase next = new Next();
        ActionBase cancel = new Cancel();
        actions = new ActionBase[]{ back, next, cancel };

        screenContainer = new JPanel(new BorderLayout(GAP, GAP));
        screenContainer.add(s.getComponent(), BorderLayout.CENTER);
        screenContainer.setBorder(new EmptyBorder(10, 10, 5, 10));

        add(screenContainer, BorderLayout.CENTER);
        // createButtons assigns cancelButton, which the Escape binding below wraps, so the buttons
        // must exist before that registration.
        add(createButtons(back, next, cancel), BorderLayout.SOUTH);

        GUI.registerKeyboardAction(this,
            KeyEvent.VK_ESCAPE,
            new ButtonClickAction(cancelButton));
        // Enter clicks whichever button the root pane holds as default, if it is enabled;
        // updateDefaultButton keeps that choice current.
        GUI.registerKeyboardAction(this,
            KeyEvent.VK_ENTER,
            new DefaultButtonClickAction());

        Icon productIcon = res.getIcon("image.product");
        Dimension prefsize = new Dimension(PREF_WIDTH, PREF_HEIGHT);
        if(productIcon != null)
        {
            JLabel iconLabel = new JLabel(productIcon, SwingConstants.CENTER);
            iconLabel.setVerticalAlignment(SwingConstants.TOP);
            screenContainer.add(iconLabel, BorderLayout.WEST);
            prefsize.width = MIN_PREF_WIDTH + productIcon.getIconWidth();
        }

        LookAndFeel plaf = UIManager.getLookAndFeel();
        String plafname = plaf.getName().toLowerCase();
        // The look and feel is matched by a lowercase substring of its name; any other look and
        // feel keeps PREF_HEIGHT.
        if(plafname.indexOf("metal") >= 0)
        {
            prefsize.height = PREF_HEIGHT_METAL;
        }
        else if(plafname.indexOf("motif") >= 0)
        {
            prefsize.height = PREF_HEIGHT_MOTIF;
        }
        setPreferredSize(prefsize);

        Icon sideTile = res.getIcon("image.sidebar.tile");
        Icon sideBottom = res.getIcon("image.sidebar.bottom");
        if(sideTile != null || sideBottom != null)
        {
            // border slots for the sidebar bottom image and the tiled sidebar
            Icon[] icons = new Icon[8];
            icons[6] = sideBottom;
            icons[2] = sideTile;
            setBorder(new IconBorder(icons));
        }

        // The first screen is activated directly here; later screens are activated by
        // screenChanged.
        s.setActive();
    }

    private Component createButtons(Action back, Action next, Action cancel)
    {
        backButton = new JButton(back);
        nextButton = new JButton(next);
        cancelButton = new JButton(cancel);

        // These two buttons are never shown; they measure the Next and Finish labels, because the
        // Next button switches between them. All three visible buttons get the largest width and
        // height found, so the row does not resize when the label changes.
        JButton nextButton1 = new JButton(res.getString("button.next"));
        JButton nextButton2 = new JButton(res.getString("button.finish"));
        Dimension maxSize=backButton.getPreferredSize();
        Dimension size1=nextButton1.getPreferredSize();
        Dimension size2=nextButton2.getPreferredSize();
        Dimension size3=cancelButton.getPreferredSize();
        maxSize.width=Math.max(maxSize.width,
            Math.max(size1.width, Math.max(size2.width, size3.width)));
        maxSize.height=Math.max(maxSize.height,
            Math.max(size1.height, Math.max(size2.height, size3.height)));

        backButton.setPreferredSize(maxSize);
        nextButton.setPreferredSize(maxSize);
        cancelButton.setPreferredSize(maxSize);

        JPanel buttons = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridheight = gbc.REMAINDER;
        gbc.weighty = 1;
        Icon logo = res.getIcon("image.logo");
        if(logo != null)
        {
            gbc.anchor = gbc.SOUTHWEST;
            buttons.add(new JLabel(logo), gbc);
        }
        // Giving only the Back button horizontal weight, anchored EAST, pushes Back, Next and
        // Cancel to the right edge while the optional logo stays at the bottom left.
        gbc.weightx = 1;
        gbc.insets.top = GAP;
        gbc.insets.left = GAP;
        gbc.insets.bottom = GAP;
        gbc.anchor = gbc.EAST;
        buttons.add(backButton, gbc);
        gbc.weightx = 0;
        gbc.insets.left = 0;
        gbc.insets.right = GAP;
        buttons.add(nextButton, gbc);
        gbc.gridwidth = gbc.REMAINDER;
        buttons.add(cancelButton, gbc);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JSeparator(), BorderLayout.NORTH);
        panel.add(buttons, BorderLayout.CENTER);
        return panel;
    }

    RegistrationScreen getCurrentScreen()
    {
        return (RegistrationScreen)screenStack.peek();
    }

    /**
     * For Back, prevScreen has already been popped; for Next, the new screen has already been
     * pushed. setInactive gets 1 when moving forward and 2 when going back; closeWizard uses 1 for
     * finish and 3 for cancel. Focus is set later through invokeLater, so it runs after the
     * current event and the component swap.
     */
    private void screenChanged(RegistrationScreen prevScreen, boolean next)
    {
        final RegistrationScreen currentScreen = getCurrentScreen();
        screenContainer.remove(prevScreen.getComponent());
        screenContainer.add(currentScreen.getComponent());
        prevScreen.setInactive(next ? 1 : 2);
        currentScreen.setActive();
        for(int i = 0; i < actions.length; i++)
        {
            actions[i].screenChanged(prevScreen);
        }
        if(prevScreen != null)
        {
            prevScreen.removePropertyChangeListener(screenListener);
        }
        if(currentScreen != null)
        {
            currentScreen.addPropertyChangeListener(screenListener);
        }
        SwingUtilities.invokeLater(new InitialFocus());
        firePropertyChange(CURRENT_SCREEN_PROP, prevScreen, currentScreen);
        validate();
        repaint();
    }

    /**
     * Next becomes the default button while it is enabled. Otherwise Back becomes the default only
     * if the current screen still has a next screen and Back is enabled; otherwise there is no
     * default. With no root pane, which happens before the panel is in a window, nothing is
     * changed and null is returned.
     */
    private JButton updateDefaultButton()
    {
        final JButton defaultButton;
        final JRootPane rootPane = getRootPane();
        if(rootPane != null)
        {
            if(nextButton.isEnabled())
            {
                backButton.setDefaultCapable(false);
                defaultButton = nextButton;
            }
            else
            {
                nextButton.setDefaultCapable(false);
                if(getCurrentScreen().hasNextScreen() && backButton.isEnabled())
                {
                    defaultButton = backButton;
                }
                else
                {
                    defaultButton = null;
                    backButton.setDefaultCapable(false);
                }
            }
        }
        else
        {
            defaultButton = null;
        }
        if(defaultButton != null)
        {
            defaultButton.setDefaultCapable(true);
        }
        if(rootPane != null)
        {
            rootPane.setDefaultButton(defaultButton);
        }
        return defaultButton;
    }

    /**
     * The root pane exists only once the panel is added to a window, so the default button can
     * first be set here.
     */
    public void addNotify()
    {
        super.addNotify();
        updateDefaultButton();
    }

    private void back()
    {
        screenChanged((RegistrationScreen)screenStack.pop(), false);
    }

    /**
     * A transient screen is popped before the new screen is pushed, so Back from the new screen
     * skips it. With stack [A, T] where T is transient and returns C, the stack becomes [A, C].
     */
    private void next()
    {
        RegistrationScreen prevScreen = getCurrentScreen();
        RegistrationScreen nextScreen = prevScreen.getNextScreen();
        if(nextScreen != null)
        {
            if(prevScreen.isTransient())
            {
                screenStack.pop(); // finish prev screen
            }
            screenStack.push(nextScreen);
            screenChanged(prevScreen, true);
        }
        else
        {
            closeWizard(false);
        }
    }

    private void cancel()
    {
        closeWizard(true);
    }

    /**
     * The current screen is told 3 on cancel and 1 on finish, then the enclosing window, if any,
     * is disposed.
     */
    private void closeWizard(boolean cancel)
    {
        closed = true;
        getCurrentScreen().setInactive(cancel ? 3 : 1);
        Window w = SwingUtilities.getWindowAncestor(this);
        if(w != null)
        {
            w.dispose();
        }
    }

    /**
     * The screen stack is emptied here, so no other wizard method that reads the current screen
     * should run after this.
     */
    void dispose()
    {
        if(!closed)
        {
            closeWizard(true);
        }
        RegistrationScreen currentScreen = getCurrentScreen();
        if(currentScreen!=null)
        {
            screenContainer.remove(currentScreen.getComponent());
        }
        screenStack.clear();
    }

    private abstract class ActionBase
        extends AbstractAction
    {
        protected ActionBase()
        {
        }

        protected ActionBase(String nameKey)
        {
            setNameRes(nameKey);
        }

        void setNameRes(String name)
        {
            putValue(NAME, res.getString(name));
        }

        void screenChanged(RegistrationScreen prevScreen)
        {
        }
    }

    private class Back
        extends ActionBase
        implements PropertyChangeListener
    {
        Back()
        {
            super("button.back");
            screenChanged(null);
        }

        private void updateState()
        {
            // Back is enabled only when there is a screen to return to and the current screen
            // allows going back.
            setEnabled(screenStack.size() > 1 &&
                getCurrentScreen().canGoBack());
        }

        void screenChanged(RegistrationScreen prevScreen)
        {
            if(prevScreen != null)
            {
                prevScreen.removePropertyChangeListener(
                    "RegCanGoBack", this);
            }
            updateState();
            // The current screen is watched for "RegCanGoBack" only when Back could be possible,
            // that is, when the stack holds more than one screen.
            if(screenStack.size() > 1)
            {
                getCurrentScreen().addPropertyChangeListener(
                    "RegCanGoBack", this);
            }
        }

        public void actionPerformed(ActionEvent e)
        {
            back();
        }

        public void propertyChange(PropertyChangeEvent e)
        {
            updateState();
            updateDefaultButton();
        }
    }

    private class Next
        extends ActionBase
        implements PropertyChangeListener
    {
        Next()
        {
            super();
            screenChanged(null);
        }

        private void updateState()
        {
            // The label is set from the bundle on every state update: "button.next" while the
            // screen has a next screen, "button.finish" otherwise.
            final RegistrationScreen currentScreen = getCurrentScreen();
            setEnabled(currentScreen.canGoForward());
            if(currentScreen.hasNextScreen())
            {
                setNameRes("button.next");
            }
            else
            {
                setNameRes("button.finish");
            }
        }

        void screenChanged(RegistrationScreen prevScreen)
        {
            if(prevScreen != null)
            {
                prevScreen.removePropertyChangeListener(
                    "RegCanGoForward", this);
                prevScreen.removePropertyChangeListener(
                    "RegNextScreen", this);
            }
            updateState();
            // Next watches every current screen, including the initial one, for changes to whether
            // it can go forward and whether it has a next screen.
            getCurrentScreen().addPropertyChangeListener(
                "RegCanGoForward", this);
            getCurrentScreen().addPropertyChangeListener(
                "RegNextScreen", this);
        }

        public void actionPerformed(ActionEvent e)
        {
            next();
        }

        public void propertyChange(PropertyChangeEvent e)
        {
            updateState();
            updateDefaultButton();
        }
    }

    private class Cancel
        extends ActionBase
    {
        Cancel()
        {
            super("button.cancel");
        }

        public void actionPerformed(ActionEvent e)
        {
            cancel();
        }
    }

    private class ScreenListener
        implements PropertyChangeListener
    {
        /**
         * Changes in navigation state only re-pick the default button. "RegScreenDone" moves
         * forward only if the current screen also reports that it can go forward.
         */
        public void propertyChange(PropertyChangeEvent e)
        {
            String propName = e.getPropertyName();
            if("RegCanGoForward".equals(propName) ||
                "RegCanGoBack".equals(propName) ||
                "RegNextScreen".equals(propName))
            {
                updateDefaultButton();
            }
            else if("RegScreenDone".equals(propName) &&
                getCurrentScreen().canGoForward())
            {
                next();
            }
        }
    }

    private class InitialFocus
        implements Runnable
    {
        /**
         * The screen's own initial focus component takes priority; otherwise focus goes to the
         * default button chosen by updateDefaultButton, if there is one.
         */
        public void run()
        {
            final RegistrationScreen currentScreen = getCurrentScreen();
            final JButton defaultButton = updateDefaultButton();
            final JComponent focus = currentScreen.getInitialFocusComponent();
            if(focus != null)
            {
                focus.requestFocus();
            }
            else if(defaultButton != null)
            {
                defaultButton.requestFocus();
            }
        }
    }

    private static class ButtonClickAction
        extends AbstractAction
    {
        private JButton button;

        /**
         * The action takes its name from the button text at construction. Clicking goes through
         * doClick only while the button is enabled, so Escape does nothing while Cancel is
         * disabled.
         */
        private ButtonClickAction(JButton b)
        {
            super(b.getText());
            button = b;
        }

        public void actionPerformed(ActionEvent e)
        {
            if(button.isEnabled())
            {
                button.doClick();
            }
        }
    }

    private class DefaultButtonClickAction
        extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            JRootPane rootPane=getRootPane();
            JButton defaultButton=rootPane.getDefaultButton();
            if(defaultButton!=null && defaultButton.isEnabled())
            {
                defaultButton.doClick();
            }
        }
    }
}
