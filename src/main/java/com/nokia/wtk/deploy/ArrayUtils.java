package com.nokia.wtk.deploy;

import java.lang.reflect.Array;

/**
 * Utility class for working with generic Java arrays.  Includes methods
 * for removing, adding, and searching for items in an array.
 *
 */
abstract class ArrayUtils
{

    /**
     * Not instantiable.
     */
    private ArrayUtils()
    {
        // Throwing here means even a reflective call cannot create an instance.
        throw new InternalError( "ArrayUtils is a container of static methods" );
    }


    /**
     * Returns the index of an item in the array.
     * @param 	a		the array.
     * @param	obj		the item being looked for
     * @return	the index of the first item in the array that matches the Object.
     *          - Returns -1 if item isn't found.
     *          - Returns -1 if the array is null
     */
    public static int indexOf( Object a[], Object obj )
    {
        int matchIndex = -1;

        if( a != null )
        {
            for( int i=0; i<a.length; i++ )
            {
                // The null-safe equals lets a null obj match the first null element.
                if( equals( obj, a[i] ) )
                {
                    matchIndex = i;
                    break;
                }
            }
        }
        return matchIndex;
    }


    /**
     * Remove an item from an array.
     * @param 	a			the source array.
     * @param	removeIndex	the index of the item in the array to remove.
     * @return	a new array with the item removed.
     * @throws	ArrayIndexOutOfBoundsException
     *			if removeIndex is outside of the bounds of the array.
     */
    public static Object[] remove( Object a[], int removeIndex )
    {
        // A negative index returns the same array unchanged, so the -1 from indexOf can be passed
        // straight in.
        return (removeIndex<0) ? a : remove( a, removeIndex, removeIndex+1 );
    }


    /**
     * Removes items from the array that equal the passed in object
     * @param	a	the array
     * @param	o	the object to remove from the array
     * @return	the modified array
     */
    public static Object[] remove( Object[] a, Object o )
    {
        int index = indexOf( a, o );
        // After a removal the element that followed index now sits at index, so the next search
        // starts there. For example, removing x from [x,y,x,x] finds 0, giving [y,x,x], then 1,
        // giving [y,x], then 1, giving [y]. A null array gives -1 from indexOf and is returned as
        // is.
        while( index >= 0 )
        {
            a = remove( a, index );
            int matches = -1;
            for( int i=index; i<a.length; i++ )
            {
                if( equals( o, a[i] ) )
                {
                    matches = i;
                    break;
                }
            }
            index = matches;
        }
        return a;
    }


    /**
     * Remove multiple items from an array.
     * @param 	a			   the source array.
     * @param	beginIndex	   the starting index in the array to be removed.
     * @param	endIndex	   the (exclusive) ending index in the array.
     * @return	a new array with the items removed.
     * @throws	ArrayIndexOutOfBoundsException
     *			if the indices are outside of the bounds of the array.
     */
    public static Object[] remove( Object a[], int beginIndex, int endIndex )
    {
        // A null array is rejected with IllegalArgumentException rather than a
        // NullPointerException.
        if( a == null )
        {
            throw new IllegalArgumentException("a");
        }
        if( beginIndex < 0 )
        {
            throw new ArrayIndexOutOfBoundsException(beginIndex);
        }
        if( endIndex > a.length )
        {
            throw new ArrayIndexOutOfBoundsException(endIndex);
        }
        if( beginIndex > endIndex )
        {
            throw new ArrayIndexOutOfBoundsException( endIndex - beginIndex );
        }
        // An empty range returns the same instance, not a copy, so callers cannot count on getting
        // a fresh array.
        if( beginIndex == endIndex )
        {
            return a;
        }

        // Keeping the component type means a String[] stays a String[], so the cast on return
        // holds. The new length for 5 elements with range [1,3) is 5 - 3 + 1 = 3.
        Class type = a.getClass().getComponentType();
        Object a1 = Array.newInstance(type, (a.length - endIndex + beginIndex));

        if( beginIndex > 0 )
        {
            System.arraycopy( a, 0, a1, 0, beginIndex );
        }
        if( endIndex < a.length )
        {
            // The tail after endIndex shifts down to start at beginIndex.
            System.arraycopy( a, endIndex, a1, beginIndex, (a.length - endIndex) );
        }
        return (Object[])a1;
    }


    /**
     * Append an item to the end of an array.
     * @param	a		the source array.
     * @param	obj		the Object to add to the end of the array.
	 *          - If both 'a' and 'obj' are null, null is returned.
     * @return	a new array with the Object added to the end of the array.
     */
    public static Object[] add( Object a[], Object obj )
    {
        Object[] retVal = a;
        // With no array, the new one takes obj's runtime class, so a later add of a sibling type
        // throws ArrayStoreException. When both arguments are null, null is returned.
        if( a == null && obj != null )
        {
            retVal = (Object[])Array.newInstance( obj.getClass(), 1 );
            retVal[0] = obj;
        }
        else if( a != null )
        {
            // Inserting at position a.length appends.
            retVal = insert( a, obj, a.length );
        }
        return retVal;
    }


    /**
     * Insert a specific item into the array.  The returned array is one
     * element larger than the passed in array.
     *
     * @param	a		the source array.
     * @param	obj		the Object to insert into the array, can be null
     * @param	pos		the position in the array to insert the item.
     * @return	a new array with the item inserted.
     * @throws  java.lang.IndexOutOfBoundsException
     *			if the position was less than zero, or was greater than
     *			the size of the array.
     * @throws  java.lang.ArrayStoreException
     *      if obj is not of the data type the array holds.
     */
    public static Object[] insert( Object a[], Object obj, int pos )
    {
        if( a == null )
        {
            throw new IllegalArgumentException("a");
        }
        if( pos < 0 || pos > a.length )
        {
            throw new ArrayIndexOutOfBoundsException(pos);
        }
        Class type = a.getClass().getComponentType();
        // The type is checked before allocating. A null obj is accepted for any component type.
        if( obj != null && ! type.isAssignableFrom(obj.getClass()) )
        {
            throw new ArrayStoreException( obj.getClass().getName() );
        }
        Object[] a1 = (Object[])Array.newInstance(type, (a.length+1));
        // The whole array is copied and the tail is then shifted up one, leaving slot pos to be
        // overwritten below. For a=[A,B,C] and pos=1 the steps give [A,B,C,null], then [A,B,B,C],
        // then [A,X,B,C].
        System.arraycopy( a, 0, a1, 0, a.length );
        if( pos > 0 )
        {
            System.arraycopy( a, 0, a1, 0, pos );
        }
        if( pos < a.length )
        {
            System.arraycopy( a, pos, a1, (pos+1), (a.length-pos) );
        }
        a1[pos] = obj;
        return a1;
    }


    //---------------------------------------
    //--------- Private Methods -------------
    //---------------------------------------


    /**
     * Null-safe equality check.
     */
    private static boolean equals( Object o1, Object o2 )
    {
        boolean equal = false;
        // This also covers both arguments being null.
        if( o1 == o2 )
        {
            equal = true;
        }
        else if( o1 != null )
        {
            equal = o1.equals( o2 );
        }
        else if( o2 != null )
        {
            // This is reached only when o1 is null and o2 is not.
            equal = o2.equals( o1 );
        }
        return equal;
    }
}
