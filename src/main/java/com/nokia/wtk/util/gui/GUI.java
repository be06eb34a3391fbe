package com.nokia.wtk.util.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Static helpers for building Swing user interfaces: menus, rows of
 * labelled fields, dialogs, message boxes, keyboard bindings and
 * rectangle arithmetic.
 */
public abstract class GUI
{
    /**
     * The standard gap between components, in pixels.
     */
    public static final int GAP = 5;

    private GUI()
    {
        // Together with the private constructor, the Error stops instances from being made, even
        // by reflection.
        throw new Error("GUI cannot be instantiated");
    }

// ----- Menus ---------------------------------------------------------------

    /**
     * Adds a menu item for an action to a menu.
     * @return the new menu item
     */
    public static JMenuItem add(JMenu menu, Action action)
    {
        return menu.add(configureMenuItem(new JMenuItem(action)));
    }

    /**
     * Adds a menu item for an action to a popup menu.
     * @return the new menu item
     */
    public static JMenuItem add(JPopupMenu menu, Action action)
    {
        return menu.add(configureMenuItem(new JMenuItem(action)));
    }

    /**
     * Applies the keyboard accelerator and the mnemonic of the item's
     * action to a menu item.
     * @return the menu item
     */
    public static JMenuItem configureMenuItem(JMenuItem item)
    {
        // Only an accelerator that is a KeyStroke and a mnemonic that is an Integer are copied.
        // Values of other types, and a missing action, leave the item as it is.
        Action action = item.getAction();
        if (action != null)
        {
            Object key = action.getValue(Action.ACCELERATOR_KEY);
            if (key instanceof KeyStroke)
            {
                item.setAccelerator((KeyStroke)key);
            }
            Object mnemonic = action.getValue(Action.MNEMONIC_KEY);
            if (mnemonic instanceof Integer)
            {
                item.setMnemonic(((Integer)mnemonic).intValue());
            }
        }
        return item;
    }

// ----- Rows and panels -----------------------------------------------------

    /**
     * Creates a row with the first component at its preferred size on
     * the left and the second one taking the rest of the row.
     */
    public static JComponent createLeftRow(JComponent left, JComponent rest)
    {
        JPanel row = new JPanel(new BorderLayout(GAP, 0));
        row.add(left, BorderLayout.WEST);
        row.add(rest, BorderLayout.CENTER);
        return row;
    }

    /**
     * Creates a row with the component at its preferred size on the
     * right and the label taking the rest of the row.
     */
    public static JPanel createRightRow(JLabel label, JComponent right)
    {
        JPanel row = new JPanel(new BorderLayout(GAP, 0));
        row.add(label, BorderLayout.CENTER);
        row.add(right, BorderLayout.EAST);
        return row;
    }

    /**
     * Creates a panel of label/field rows. The cells are given in pairs,
     * label first; a null entry ends the list. The rows are kept at the
     * top of the panel.
     */
    public static JPanel createRowPanel(Component[] cells)
    {
        return createRowPanel(cells, 0.0, 1.0);
    }

    /**
     * Creates a panel of label/field rows. The cells are given in pairs,
     * label first; a null entry ends the list.
     * @param labelWeight horizontal weight of the label column
     * @param fieldWeight horizontal weight of the field column
     */
    public static JPanel createRowPanel(Component[] cells,
        double labelWeight, double fieldWeight)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints label = new GridBagConstraints();
        label.anchor = GridBagConstraints.WEST;
        label.fill = GridBagConstraints.HORIZONTAL;
        label.weightx = labelWeight;
        label.insets.right = GAP;
        GridBagConstraints field = new GridBagConstraints();
        field.anchor = GridBagConstraints.WEST;
        field.fill = GridBagConstraints.HORIZONTAL;
        field.gridwidth = GridBagConstraints.REMAINDER;
        field.weightx = fieldWeight;

        // Cells are read in steps of two, and the loop stops at the first null label or at the end
        // of the array.
        for (int i = 0; i < cells.length && cells[i] != null; i += 2)
        {
            // The first row gets no top gap so it lines up with the panel's top edge; later rows
            // are GAP apart. The chained assignment sets both the label and the field constraints.
            label.insets.top = field.insets.top = (i == 0) ? 0 : GAP;
            panel.add(cells[i], label);
            // With an odd count or a null field, the last label is added without a field and the
            // list ends there.
            if (i + 1 >= cells.length || cells[i+1] == null)
            {
                break;
            }
            panel.add(cells[i+1], field);
        }

        // keep the rows at the top
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridwidth = GridBagConstraints.REMAINDER;
        filler.weighty = 1.0;
        // The rows have no vertical weight, so this glue takes all the extra height. REMAINDER
        // puts it on a row of its own below them.
        panel.add(Box.createVerticalGlue(), filler);
        return panel;
    }

    /**
     * Creates a read-only component that shows multi-line text, wrapped
     * at word boundaries, in the look of a label.
     */
    public static JComponent createTextComponent(String text)
    {
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        // Not focusable, so keyboard traversal skips it as it would a label.
        area.setFocusable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        // Not opaque, so the parent's background shows through as it does behind a label.
        area.setOpaque(false);
        area.setBorder(BorderFactory.createEmptyBorder());
        area.setFont(UIManager.getFont("Label.font"));
        area.setForeground(UIManager.getColor("Label.foreground"));
        return area;
    }

// ----- Dialogs -------------------------------------------------------------

    /**
     * Lays out a dialog: the panel above a row of buttons for the
     * actions. The first button is the default button; Escape runs the
     * cancel action.
     */
    public static void layoutDialog(JDialog dialog, JComponent panel,
        Action[] actions, Action cancel)
    {
        // A grid gives every button the same width. An empty actions array gives zero columns,
        // which GridLayout accepts because rows is 1, and then no default button is set.
        JPanel buttons = new JPanel(new GridLayout(1, actions.length, GAP, 0));
        JButton defaultButton = null;
        for (int i = 0; i < actions.length; i++)
        {
            JButton b = new JButton(actions[i]);
            buttons.add(b);
            if (defaultButton == null)
            {
                defaultButton = b;
            }
        }
        // A right-aligned flow keeps the buttons at their preferred size on the right instead of
        // stretched across the dialog.
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        south.add(buttons);

        JPanel content = new JPanel(new BorderLayout(GAP, 2*GAP));
        content.setBorder(BorderFactory.createEmptyBorder(2*GAP, 2*GAP, 2*GAP, 2*GAP));
        content.add(panel, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        if (defaultButton != null)
        {
            dialog.getRootPane().setDefaultButton(defaultButton);
        }
        if (cancel != null)
        {
            // Because the binding is on the content pane and applies in the focused window, Escape
            // runs cancel whichever field has the focus.
            registerKeyboardAction(content, KeyEvent.VK_ESCAPE, cancel);
        }
    }

    /**
     * Shows an error message.
     */
    public static void error(Component parent, String msg, String title)
    {
        JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows an error message with the default title.
     */
    public static void error(Component parent, String msg)
    {
        error(parent, msg, UIManager.getString("OptionPane.messageDialogTitle"));
    }

    /**
     * Shows an information message.
     */
    public static void message(Component parent, String msg, String title)
    {
        JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Shows an information message with no parent and the default title.
     */
    public static void message(String msg)
    {
        message(null, msg, UIManager.getString("OptionPane.messageDialogTitle"));
    }

    /**
     * Asks a yes/no question.
     * @return true if the answer was yes
     */
    public static boolean question(Component parent, String question, String title)
    {
        // Closing the dialog without an answer is counted as no.
        return JOptionPane.showConfirmDialog(parent, question, title,
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    /**
     * Asks a yes/no question with no parent.
     * @return true if the answer was yes
     */
    public static boolean question(String question, String title)
    {
        return question(null, question, title);
    }

    /**
     * Prompts for a line of text.
     * @return the text entered, or null if the prompt was cancelled
     */
    public static String prompt(Component parent, String prompt, String title, String def)
    {
        Object answer = JOptionPane.showInputDialog(parent, prompt, title,
            JOptionPane.QUESTION_MESSAGE, null, null, def);
        // showInputDialog returns null on cancel or close; that null is passed on unchanged.
        return (answer == null) ? null : answer.toString();
    }

// ----- Look up ---------------------------------------------------------------

    /**
     * Returns the installed font of the given family name, or null if
     * there is none.
     */
    public static Font getFontByName(String name)
    {
        String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getAvailableFontFamilyNames();
        for (int i = 0; i < names.length; i++)
        {
            // The match ignores case, but the font is made with the installed spelling, plain
            // style and the size of the label font.
            if (names[i].equalsIgnoreCase(name))
            {
                return new Font(names[i], Font.PLAIN, UIManager.getFont("Label.font").getSize());
            }
        }
        return null;
    }

    /**
     * Returns the window of a component (the component itself if it is
     * a window), or null.
     */
    public static Window getWindow(Component c)
    {
        if (c == null || c instanceof Window)
        {
            // Casting null is allowed, so a null component gives a null window.
            return (Window)c;
        }
        return SwingUtilities.getWindowAncestor(c);
    }

    /**
     * Loads an icon from a resource relative to a class.
     * @return the icon, or null if the resource does not exist
     */
    public static ImageIcon loadIcon(Class cls, String resPath)
    {
        URL url = cls.getResource(resPath);
        return (url == null) ? null : new ImageIcon(url);
    }

// ----- Rectangles ------------------------------------------------------------

    /**
     * Intersects r with another rectangle, in place. A null rectangle
     * stands for no limit.
     * @return true if the intersection is not empty
     */
    public static boolean intersect(Rectangle r, Rectangle other)
    {
        if (other != null)
        {
            return intersect(r, other.x, other.y, other.width, other.height);
        }
        // A null limit leaves r unchanged, and only its emptiness is reported.
        return !r.isEmpty();
    }

    /**
     * Intersects r with the given rectangle, in place.
     * @return true if the intersection is not empty
     */
    public static boolean intersect(Rectangle r, int x, int y, int w, int h)
    {
        int x1 = Math.max(r.x, x);
        int y1 = Math.max(r.y, y);
        int x2 = Math.min(r.x + r.width, x + w);
        int y2 = Math.min(r.y + r.height, y + h);
        // Clamping at 0 turns disjoint rectangles into a zero-size result instead of a negative
        // width. For example, (0,0,10,10) with (5,5,10,10) gives (5,5,5,5), and with (20,0,5,5) it
        // gives width 0.
        r.setBounds(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
        return !r.isEmpty();
    }

    /**
     * Extends r to enclose the given rectangle, in place.
     */
    public static void union(Rectangle r, int x, int y, int w, int h)
    {
        int x1 = Math.min(r.x, x);
        int y1 = Math.min(r.y, y);
        int x2 = Math.max(r.x + r.width, x + w);
        int y2 = Math.max(r.y + r.height, y + h);
        // Empty rectangles still extend r. For example, (0,0,10,10) with (20,5,5,5) gives
        // (0,0,25,10).
        r.setBounds(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Returns the larger of two insets, side by side.
     */
    public static Insets max(Insets a, Insets b)
    {
        return new Insets(Math.max(a.top, b.top), Math.max(a.left, b.left),
            Math.max(a.bottom, b.bottom), Math.max(a.right, b.right));
    }

// ----- Keyboard ----------------------------------------------------------------

    /**
     * Binds the action's accelerator key (Action.ACCELERATOR_KEY) to the
     * action while the component's window has the focus.
     */
    public static void registerKeyboardAction(JComponent c, Action action)
    {
        Object key = action.getValue(Action.ACCELERATOR_KEY);
        if (key instanceof KeyStroke)
        {
            registerKeyboardAction(c, (KeyStroke)key, action);
        }
    }

    /**
     * Binds a key, without modifiers, to the action while the
     * component's window has the focus.
     */
    public static void registerKeyboardAction(JComponent c, int keyCode, Action action)
    {
        // With modifiers 0, only the bare key matches; the same key with Shift or Ctrl does not.
        registerKeyboardAction(c, KeyStroke.getKeyStroke(keyCode, 0), action);
    }

    /**
     * Binds a key stroke to the action while the component's window has
     * the focus.
     */
    public static void registerKeyboardAction(JComponent c, KeyStroke key, Action action)
    {
        c.registerKeyboardAction(action, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
}
