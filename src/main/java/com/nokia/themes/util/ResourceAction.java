package com.nokia.themes.util;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * Utility class used to automatically apply user interface resources (such as
 * string labels, icons and keyboard shortcut mnemonics) to an action. An
 * <code>Action</code>'s properties directly refer to resources and, as such,
 * changes made to resource files will cause actions that take advantage of this
 * feature to automatically reflect the change the next time they are accessed.
 * 
 * @see ResourceLabel
 */
@SuppressWarnings("serial")
public abstract class ResourceAction extends AbstractAction {

    //constants
    public static final int NONE = -1;

    //member vars
    private Class resClass;
    /**
     * NONE (-1) means the property is absent. getValue manages only keys >= 0, so any negative key
     * disables it.
     */
    private int nameKey;
    private int iconKey;
    private int mnemKey;

    //temporary values used to improve getValue() performance
    private String name;
    private Icon icon;
    private Integer mnem;


    protected ResourceAction(Class cls, int nameKey) {
        this(cls, nameKey, NONE, NONE);
    }

    protected ResourceAction(Class cls, int nameKey, int iconKey) {
        this(cls, nameKey, iconKey, NONE);
    }

    protected ResourceAction(Class cls, int nameKey, int iconKey, int mnemKey) {

        //save resource class
        resClass = cls;

        //save resource keys
        this.nameKey = nameKey;
        this.iconKey = iconKey;
        this.mnemKey = mnemKey;

        //set text property if a text key is specified
        if (nameKey != NONE) {
            setName(Resources.getString(cls, nameKey));
        }

        //set icon property if an icon key is specified
        if (iconKey != NONE) {
            setIcon(Resources.getIcon(cls, iconKey));
        }

        //set key mnemonic property if a mnemonic key is specified
        if (mnemKey != NONE) {
            setMnemonic(Resources.getInteger(cls, mnemKey));
        }

    }


    // Set the NAME, SMALL_ICON and MNEMONIC_KEY properties directly, bypassing
    // the overridden putValue() which rejects them.

    private void setName(String name) {
        super.putValue(Action.NAME, name);
    }

    private void setIcon(Icon icon) {
        super.putValue(Action.SMALL_ICON, icon);
    }

    private void setMnemonic(Integer mnem) {
        super.putValue(Action.MNEMONIC_KEY, mnem);
    }

    /**
     * Setting the same key is a no-op; NONE clears the property.
     */
    protected void setNameKey(int key) {
        if (nameKey != key) {
            nameKey = key;
            if (key == NONE) {
                setName(null);
            } else {
                setName(Resources.getString(resClass, key));
            }
        }
    }

    protected void setIconKey(int key) {
        if (iconKey != key) {
            iconKey = key;
            if (key == NONE) {
                setIcon(null);
            } else {
                setIcon(Resources.getIcon(resClass, key));
            }
        }
    }

    protected void setMnemonicKey(int key) {
        if (mnemKey != key) {
            mnemKey = key;
            if (key == NONE) {
                setMnemonic(null);
            } else {
                setMnemonic(Resources.getInteger(resClass, key));
            }
        }
    }

    /**
     * Managed keys are re-read from Resources on every call, so the action follows changed
     * resources. A change is detected by identity (!=), so an equal but distinct instance is still
     * re-stored.
     */
    public Object getValue(String key) {

        //NAME key
        if (nameKey >= 0 && key.equals(Action.NAME)) {
            // The constructor sets only the superclass value, so the cached field is null until
            // the first call here.
            if (name == null) {
                name = Resources.getString(resClass, nameKey);
                super.putValue(key, name);
            } else {
                String newName = Resources.getString(resClass, nameKey);
                if (newName != name) {
                    super.putValue(key, newName);
                    name = newName;
                }
            }
            return name;
        }

        //SMALL_ICON key
        if (iconKey >= 0 && key.equals(Action.SMALL_ICON)) {
            if (icon == null) {
                icon = Resources.getIcon(resClass, iconKey);
                super.putValue(key, icon);
            } else {
                Icon newIcon = Resources.getIcon(resClass, iconKey);
                if (newIcon != icon) {
                    super.putValue(key, newIcon);
                    icon = newIcon;
                }
            }
            return icon;
        }

        //MNEMONIC key
        if (mnemKey >= 0 && key.equals(Action.MNEMONIC_KEY)) {
            if (mnem == null) {
                mnem = Resources.getInteger(resClass, mnemKey);
                super.putValue(key, mnem);
            } else {
                Integer newMnem = Resources.getInteger(resClass, mnemKey);
                if (newMnem != mnem) {
                    super.putValue(key, newMnem);
                    mnem = newMnem;
                }
            }
            return mnem;
        }
        return super.getValue(key);
    }

    /**
     * The three resource-backed keys are rejected with IllegalArgumentException; use the set*Key
     * methods instead.
     */
    public void putValue(String key, Object newValue) {
        if (key.equals(Action.NAME) ||
            key.equals(Action.SMALL_ICON) ||
            key.equals(Action.MNEMONIC_KEY)) {
            throw new IllegalArgumentException(key);
        }
        super.putValue(key, newValue);
    }

}
