/*
 * Swing action whose name, small icon and mnemonic come from integer resource keys looked up
 * against a resource class. The constructors fill those three values for every key other than
 * NONE. The protected setters swap a key and refresh or clear the matching value. getValue looks
 * the three values up again on each request and stores any changed result in the action's table.
 * putValue refuses those three keys, so they change only through the keys.
 */
package com.nokia.themes.util;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An action object that constructs its name, icon and mnemonic
 * from resources.  Use the overloaded constructors if not all of the
 * three properties are to be initialized.
 *
 */
public abstract class ResourceAction extends AbstractAction {
    
    /**
     * Key marking an unused name, icon or mnemonic; getValue treats any negative key the same way.
     */
    public static final int NONE = -1;
    
    private Class   resClass;
    private int     nameKey;
    private int     iconKey;
    private int     mnemKey;
    private String  name; 
    private Icon    icon; 
    /**
     * Cached results of the last lookups, filled by getValue rather than by the constructor.
     */
    private Integer mnem; 
    
    protected ResourceAction(Class resClass, int nameKey) {
        this(resClass, nameKey, NONE, NONE);
    }
    
    protected ResourceAction(Class resClass, int nameKey, int iconKey) {
        this(resClass, nameKey, iconKey, NONE);
    }
    
    /**
     * Keys are stored before the lookups so the setters and getValue can compare against them
     * later.
     */
    protected ResourceAction(Class resClass, int nameKey, int iconKey, int mnemKey) {
        
        this.resClass = resClass;
        this.nameKey = nameKey;
        this.iconKey = iconKey;
        this.mnemKey = mnemKey;
        
        if (nameKey != NONE) {
            setName(Resources.getString(resClass, nameKey));
        }
        
        if (iconKey != NONE) {
            setIcon(Resources.getIcon(resClass, iconKey));
        }

        if (mnemKey != NONE) {
            setMnemonic(Resources.getInteger(resClass, mnemKey));
        }
    }
    
    private void setName(String name) {
        super.putValue(NAME, name);
    }
    
    private void setIcon(Icon icon) {
        super.putValue(SMALL_ICON, icon);
    }
    
    private void setMnemonic(Integer mnem) {
        super.putValue(MNEMONIC_KEY, mnem);
    }
    
    /**
     * Does nothing when the key is unchanged; NONE clears the name by storing null.
     */
    protected void setNameKey(int nameKey) {
        if (this.nameKey != nameKey) {
            this.nameKey = nameKey;
            if (nameKey == NONE) {
                setName(null);
            } else {
                setName(Resources.getString(resClass, nameKey));
            }
        }
    }
    
    protected void setIconKey(int iconKey) {
        if (this.iconKey != iconKey) {
            this.iconKey = iconKey;
            if (iconKey == NONE) {
                setIcon(null);
            } else {
                setIcon(Resources.getIcon(resClass, iconKey));
            }
        }
    }
    
    protected void setMnemonicKey(int mnemKey) {
        if (this.mnemKey != mnemKey) {
            this.mnemKey = mnemKey;
            if (mnemKey == NONE) {
                setMnemonic(null);
            } else {
                setMnemonic(Resources.getInteger(resClass, mnemKey));
            }
        }
    }

    
    /**
     * Returns any property stored with putValue().  The name, icon and
     * mnemonic properties are special, they are looked up from the
     * resources each time they are requested and refreshed if the
     * resource has changed.
     */
    public Object getValue(String propertyName) {
        // Each branch fetches the resource again; a result that is a different object from the
        // cached one replaces both the cache and the stored action value, so a changed resource
        // shows up on the next request.
        if (nameKey >= 0 && propertyName.equals(NAME)) {
            if (name == null) {
                name = Resources.getString(resClass, nameKey);
                super.putValue(propertyName, name);
            } else {
                String newName = Resources.getString(resClass, nameKey);
                if (newName != name) {
                    super.putValue(propertyName, newName);
                    name = newName;
                }
            }
            return name;
        } else if (iconKey >= 0 && propertyName.equals(SMALL_ICON)) {
            if (icon == null) {
                icon = Resources.getIcon(resClass, iconKey);
                super.putValue(propertyName, icon);
            } else {
                ImageIcon newIcon = Resources.getIcon(resClass, iconKey);
                if (newIcon != icon) {
                    super.putValue(propertyName, newIcon);
                    icon = newIcon;
                }
            }
            return icon;
        } else if (mnemKey >= 0 && propertyName.equals(MNEMONIC_KEY)) {
            if (mnem == null) {
                mnem = Resources.getInteger(resClass, mnemKey);
                super.putValue(propertyName, mnem);
            } else {
                Integer newMnemonic = Resources.getInteger(resClass, mnemKey);
                if (newMnemonic != mnem) {
                    super.putValue(propertyName, newMnemonic);
                    mnem = newMnemonic;
                }
            }
            return mnem;
        } else {
            return super.getValue(propertyName);
        }
    }
    
    /**
     * Store the specified key/value pair.  The name, icon and mnemonic
     * keys are rejected.
     * @param key The key of the pair.
     * @param value The value of the pair.
     */
    public void putValue(String key, Object value) {
        // getValue answers these keys from its own cache, so a direct write would be hidden; they
        // can change only through the key setters.
        if (key.equals(NAME) || key.equals(SMALL_ICON) || key.equals(MNEMONIC_KEY)) {
            throw new IllegalArgumentException(key);
        }
        super.putValue(key, value);
    }
    
}
