/*
 * Key that pairs a class with an int resource key, for use in hash-based collections. Equality
 * compares the class by identity and the key by value. toString looks up the string anew on each
 * call.
 */
package com.nokia.themes.util;

/**
 * Provides a unique identifier for resource strings using the pair
 * <code>&lt;classObject, resourceKey&gt;</code>.
 *
 */
public final class ResourceString {

    //member vars
    private Class resClass;
    private int resKey;

    
    public ResourceString(Class cls, int key) {
        resClass = cls;
        resKey = key;
    }

    public int hashCode() {
        // Equal pairs hash equally, though distinct pairs may collide.
        return resClass.hashCode() ^ resKey;
    }

    public boolean equals(Object that) {
        if(this == that) {
            return true;
        }
        if(that instanceof ResourceString) {
            return ((ResourceString) that).resClass == resClass &&
                ((ResourceString) that).resKey == resKey;
        }
        return false;
    }

    public Class getResourceClass() {
        return resClass;
    }

    public int getResourceKey() {
        return resKey;
    }

    public String toString() {
        return Resources.getString(resClass, resKey);
    }

}
