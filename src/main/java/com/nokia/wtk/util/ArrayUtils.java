package com.nokia.wtk.util;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

/**
 * Utility methods for working with Java arrays. Methods that change an
 * array return a new array of the same component type; callers cast it.
 */
public abstract class ArrayUtils
{
    private ArrayUtils()
    {
        // Throws even when reached by reflection; together with abstract, no instance can exist.
        throw new InternalError("ArrayUtils is a container of static methods");
    }

    /**
     * Returns the index of the first item equal to <code>obj</code>,
     * or -1 if there is none (or the array is null).
     */
    public static int indexOf(Object[] a, Object obj)
    {
        if (a != null)
        {
            for (int i = 0; i < a.length; i++)
            {
                if (Utils.equals(obj, a[i]))
                    return i;
            }
        }
        return -1;
    }

    /**
     * Returns true if the array holds an item equal to <code>obj</code>.
     */
    public static boolean contains(Object[] a, Object obj)
    {
        return indexOf(a, obj) >= 0;
    }

    /**
     * Appends an item to an array.
     *
     * @param a the source array; if null, the new array has the item's class
     *          as component type
     * @param obj the item to append
     * @return a new array with the item at the end
     * @throws ArrayStoreException if the item does not fit the array's type
     */
    public static Object[] add(Object[] a, Object obj)
    {
        // With a null array, obj must not be null, since its runtime class becomes the component
        // type: add(null, "x") gives a String[].
        if (a == null)
        {
            Object[] a1 = (Object[])Array.newInstance(obj.getClass(), 1);
            a1[0] = obj;
            return a1;
        }
        // Keeping the source's component type is what lets callers cast the result, e.g. to
        // ActiveDevice[]. A null obj is stored as a null element.
        Class type = a.getClass().getComponentType();
        if (obj != null && !type.isInstance(obj))
            throw new ArrayStoreException(obj.getClass().getName());
        Object[] a1 = (Object[])Array.newInstance(type, a.length + 1);
        System.arraycopy(a, 0, a1, 0, a.length);
        a1[a.length] = obj;
        return a1;
    }

    /**
     * Appends all items of an array to a list.
     */
    public static void add(List list, Object[] items)
    {
        if (items != null)
            list.addAll(Arrays.asList(items));
    }

    /**
     * Removes the item at an index.
     *
     * @return a new array without the item
     * @throws ArrayIndexOutOfBoundsException if the index is out of bounds
     */
    public static Object[] remove(Object[] a, int index)
    {
        if (index < 0 || index >= a.length)
            throw new ArrayIndexOutOfBoundsException(index);
        Object[] a1 = (Object[])Array.newInstance(a.getClass().getComponentType(), a.length - 1);
        // e.g. [x, y, z] with index 1: [x] is copied, then [z] into slot 1, giving [x, z].
        System.arraycopy(a, 0, a1, 0, index);
        System.arraycopy(a, index + 1, a1, index, a.length - index - 1);
        return a1;
    }

    /**
     * Removes all items equal to <code>obj</code>.
     *
     * @return a new array without those items, or the same array if none matched
     */
    public static Object[] remove(Object[] a, Object obj)
    {
        // Each pass searches the reduced array from the start, so all equal items go: [a, b, a]
        // minus a is [b]. With no match the argument itself comes back, and null stays null.
        for (int i = indexOf(a, obj); i >= 0; i = indexOf(a, obj))
            a = remove(a, i);
        return a;
    }

    /**
     * Returns a shallow copy of an array (null for null).
     */
    public static Object[] clone(Object[] a)
    {
        return (a == null) ? null : a.clone();
    }

    /**
     * Returns true if a list holds the same items, in the same order, as an array.
     */
    public static boolean equals(List list, Object[] a)
    {
        // Two nulls are equal; one null alone is not.
        if (list == null || a == null)
            return list == null && a == null;
        if (list.size() != a.length)
            return false;
        for (int i = 0; i < a.length; i++)
        {
            if (!Utils.equals(list.get(i), a[i]))
                return false;
        }
        return true;
    }

    /**
     * Replaces the contents of a list with the items of an array.
     */
    public static void setListValues(List list, Object[] a)
    {
        list.clear();
        if (a != null)
            list.addAll(Arrays.asList(a));
    }

    /**
     * Returns a hash code computed from the contents of a byte array.
     */
    public static int hashCode(byte[] a)
    {
        return Arrays.hashCode(a);
    }
}
