package com.nokia.wtk.util.gui;

import com.nokia.wtk.util.PropertySet;

/**
 * Creates a settings page that edits a property set.
 */
public interface PropPageFactory
{
    /**
     * Creates a page editing the given property set.
     * @return the page, or null if there is nothing to edit
     */
    public PropPage createPropertyPage(PropertySet ps);
}
