package com.nokia.wtk.util.gui;

import javax.swing.JComponent;

/**
 * A page of settings shown as one tab of a {@link PropSheet}.
 */
public interface PropPage
{
    /**
     * Returns the title of the page (the tab label).
     */
    public String getTitle();

    /**
     * Returns the tool tip of the page, or null.
     */
    public String getToolTip();

    /**
     * Returns the help topic of the page, or null if it has none.
     */
    public String getHelpID();

    /**
     * Returns the component that presents the page.
     */
    public JComponent getComponent();
}
