package com.nokia.wtk.util.gui;

import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A settings page that is a panel; subclasses add the editors.
 */
public class PropPagePanel extends JPanel implements PropPage
{
    private String title;
    private String toolTip;

    /**
     * Creates a page.
     * @param layout the layout of the page
     * @param title the title of the page
     */
    public PropPagePanel(LayoutManager layout, String title)
    {
        super(layout);
        this.title = title;
        setBorder(BorderFactory.createEmptyBorder(GUI.GAP, GUI.GAP, GUI.GAP, GUI.GAP));
    }

    public String getTitle()
    {
        return title;
    }

    public String getToolTip()
    {
        return toolTip;
    }

    protected void setToolTip(String tip)
    {
        toolTip = tip;
    }

    /**
     * Returns null: the page has no help topic unless a subclass
     * names one.
     */
    public String getHelpID()
    {
        return null;
    }

    public JComponent getComponent()
    {
        return this;
    }
}
