/*
 * A text component that falls back to a localized string from a resource class and key whenever no
 * explicit text has been set on the parent. Changing the resource class or key invalidates the
 * layout and fires a change event, so the new text is measured and shown.
 */
package com.nokia.themes.ui.basic;

import com.nokia.themes.util.Resources;

/**
 * Text component where the string is loaded from a resource file.
 */
public class ResourceTextComponent extends TextComponent {

    private Class resClass;
    private int resKey;

    public ResourceTextComponent(int w, int h) {
        this(w, h, DEFAULT);
    }

    public ResourceTextComponent(int w, int h, BasicTextComponent.Alignment a) {
        super(w, h, a);
    }

    public ResourceTextComponent(int w, int h, Class rc, int rid) {
        this(w, h, rc, rid, DEFAULT);
    }

    public ResourceTextComponent(int w, int h, Class rc, int rid, BasicTextComponent.Alignment a) {
        super(w, h, a);
        this.resClass = rc;
        this.resKey = rid;
    }


    /**
     * Explicit text from the parent wins. Without it, and with no resource class, the result is
     * null.
     */
    public String getText() {
        String text = super.getText();
        if (text == null) {
            if (resClass != null) {
                text = Resources.getString(resClass, resKey);
            }
        }
        return text;
    }


    /**
     * Does nothing when neither the class nor the key changes, so no redundant relayout or event
     * happens.
     */
    public void setTextResource(Class rc, int rid) {
        if (this.resKey != rid || this.resClass != rc) {
            this.resClass = rc;
            this.resKey = rid;
            invalidateLayout();
            fireComponentChanged();
        }
    }


    /**
     * The key is stored either way. The relayout and event are skipped while there is no resource
     * class, because getText cannot resolve a key without one.
     */
    public void setTextResource(int rid) {
        if (this.resKey != rid) {
            this.resKey = rid;
            if (resClass != null) {
                invalidateLayout();
                fireComponentChanged();
            }
        }
    }

}
