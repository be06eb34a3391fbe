package com.nokia.wtk.util.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * A tabbed sheet of settings pages, one tab per page.
 */
public class PropSheet extends JTabbedPane
{
    private List pages = new ArrayList();

    /**
     * Adds a page as a new tab.
     */
    public void addPage(PropPage page)
    {
        pages.add(page);
        addTab(page.getTitle(), null, page.getComponent(), page.getToolTip());
    }

    /**
     * Returns the page of the given tab.
     */
    public PropPage getPageAt(int index)
    {
        return (PropPage)pages.get(index);
    }
}
