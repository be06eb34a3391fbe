/*
 * Maps int keys to objects, keeping the keys in ascending order in keys[0..size) with each value
 * at the same index in values. Every lookup goes through indexOfKey, a binary search over the used
 * prefix. A negative result encodes the insertion point, which put decodes. Inserts and removals
 * shift the tail with arraycopy, and the arrays double when full. modCount counts structural
 * changes, so the iterators behind the values() and entrySet() views can detect changes made
 * outside them.
 */
package com.nokia.wtk.util;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * An IntMap kept in two parallel arrays sorted by key: small and compact,
 * with binary search lookups. The collections returned by values() and
 * entrySet() are views backed by the map.
 */
public class IntArrayMap implements IntMap
{
    private int[] keys = new int[8];
    /**
     * Slots at or after size hold null, so removed values are not kept reachable. removeAt and
     * clear maintain this.
     */
    private Object[] values = new Object[8];
    private int size;
    /**
     * Incremented on a new key, a removal or a clear, but not when put or setValue replaces the
     * value of an existing key.
     */
    private int modCount;

    public int size()
    {
        return size;
    }

    public boolean isEmpty()
    {
        return size == 0;
    }

    public boolean containsKey(int key)
    {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value)
    {
        for (int i = 0; i < size; i++)
        {
            if (Utils.equals(value, values[i]))
                return true;
        }
        return false;
    }

    public Object get(int key)
    {
        int i = indexOfKey(key);
        return (i >= 0) ? values[i] : null;
    }

    public Object put(int key, Object value)
    {
        int i = indexOfKey(key);
        if (i >= 0)
        {
            Object old = values[i];
            values[i] = value;
            return old;
        }
        // Decodes the insertion point. For example, with keys {2,5,9}, putting 7 makes
        // binarySearch return -3, so i is 2; the 9 shifts to index 3 and the 7 goes in at index 2.
        i = -(i + 1);
        // Capacity doubles from the initial 8, so it is 16, then 32, and so on.
        if (size == keys.length)
        {
            keys = Arrays.copyOf(keys, size*2);
            values = Arrays.copyOf(values, size*2);
        }
        System.arraycopy(keys, i, keys, i + 1, size - i);
        System.arraycopy(values, i, values, i + 1, size - i);
        keys[i] = key;
        values[i] = value;
        size++;
        modCount++;
        return null;
    }

    public Object remove(int key)
    {
        int i = indexOfKey(key);
        return (i >= 0) ? removeAt(i) : null;
    }

    public void putAll(IntMap map)
    {
        for (Iterator it = map.entrySet().iterator(); it.hasNext();)
        {
            IntMap.Entry e = (IntMap.Entry)it.next();
            put(e.getKey(), e.getValue());
        }
    }

    public void clear()
    {
        // Keys past size are left in place; they are harmless because indexOfKey never searches
        // past size.
        Arrays.fill(values, 0, size, null);
        size = 0;
        modCount++;
    }

    /**
     * Returns the keys in ascending order.
     */
    public int[] keys()
    {
        // A copy, so callers cannot break the sorted order.
        return Arrays.copyOf(keys, size);
    }

    public Collection values()
    {
        // The view reads size and the arrays live on each call. Elements can be removed only
        // through its iterator.
        return new AbstractCollection()
        {
            public Iterator iterator()
            {
                return new Iter(false);
            }

            public int size()
            {
                return size;
            }
        };
    }

    /**
     * Returns the mappings as a set of IntMap.Entry, in ascending key order.
     */
    public Set entrySet()
    {
        return new AbstractSet()
        {
            public Iterator iterator()
            {
                return new Iter(true);
            }

            public int size()
            {
                return size;
            }
        };
    }

    private int indexOfKey(int key)
    {
        // The search is bounded by size because slots beyond it hold stale keys.
        return Arrays.binarySearch(keys, 0, size, key);
    }

    private Object removeAt(int i)
    {
        Object old = values[i];
        // Moves the size-i-1 later entries left by one. For example, with size 4 and i 1, indices
        // 2 and 3 move to 1 and 2, and values[3] is then nulled.
        System.arraycopy(keys, i + 1, keys, i, size - i - 1);
        System.arraycopy(values, i + 1, values, i, size - i - 1);
        values[--size] = null;
        modCount++;
        return old;
    }

    /**
     * Iterates over entries or values in key order.
     */
    private class Iter implements Iterator
    {
        private final boolean entries;
        private int next;
        private int last = -1;
        private int expectedModCount = modCount;

        Iter(boolean entries)
        {
            this.entries = entries;
        }

        public boolean hasNext()
        {
            // hasNext does not check modCount; only next and remove do.
            return next < size;
        }

        public Object next()
        {
            if (modCount != expectedModCount)
                throw new ConcurrentModificationException();
            if (next >= size)
                throw new NoSuchElementException();
            last = next++;
            // Each call creates a new entry holding only the key, so it sees later changes to that
            // key's value.
            return entries ? (Object)new MapEntry(keys[last]) : values[last];
        }

        public void remove()
        {
            if (last < 0)
                throw new IllegalStateException();
            if (modCount != expectedModCount)
                throw new ConcurrentModificationException();
            removeAt(last);
            // The next entry has slid into the removed slot, so the cursor steps back to it.
            // Resyncing expectedModCount keeps the iterator's own removal from being reported as a
            // concurrent change.
            next = last;
            last = -1;
            expectedModCount = modCount;
        }
    }

    /**
     * An entry that reads and writes through to the map.
     */
    private class MapEntry implements IntMap.Entry
    {
        private final int key;

        MapEntry(int key)
        {
            this.key = key;
        }

        public int getKey()
        {
            return key;
        }

        public Object getValue()
        {
            // Looked up on every call, so it returns null once the key is removed.
            return get(key);
        }

        public Object setValue(Object obj)
        {
            // Writes in place without changing modCount, so open iterators stay valid.
            int i = indexOfKey(key);
            if (i < 0)
                throw new IllegalStateException("entry removed");
            Object old = values[i];
            values[i] = obj;
            return old;
        }
    }
}
