package com.nokia.themes.util;

/**
 * String class which looks up the value of a resource key at toString() so that
 * the string always gets the language dependent value for what it is.
 */
public final class ResourceString
{

   /**
    * Class to look up resource from.
    */
   private Class resClass;
   /**
    * ResKey to use as the value of the string.
    */
   private int resKey;


   /**
    * Constructor which sets the resource class and resource key to look up in.
    *
    * @param resClass the class to look up resources in.
    * @param resKey the key to find the value from.
    */
   public ResourceString( Class resClass, int resKey )
   {
      // Neither argument is checked; a null class makes hashCode throw a NullPointerException.
      this.resClass = resClass;
      this.resKey = resKey;
   }


   /**
    * Returns a hash code value for the object, combined from the resource
    * class and the resource key.
    *
    * @return  a hash code value for this object.
    * @see     java.lang.Object#equals(java.lang.Object)
    */
   public int hashCode()
   {
      // This uses only the fields compared in equals, so equal instances hash alike. Objects whose
      // keys differ only in bits that the class hash flips can collide, which is allowed.
      return resClass.hashCode() ^ resKey;
   }


   /**
    * Compares this object against the specified object.
    * The result is <code>true</code> if and only if the argument is a
    * <code>ResourceString</code> with the same resource class and the same
    * resource key as this object.
    *
    * @param   anObject   the object to compare this <code>ResourceString</code>
    *                     against.
    * @return  <code>true</code> if the <code>ResourceString</code>s are equal;
    *          <code>false</code> otherwise.
    */
   public boolean equals(Object anObject)
   {
      if (this == anObject)
      {
         return true;
      }
      if (anObject instanceof ResourceString)
      {
         // Classes are compared by reference, so the same class name from two different class
         // loaders counts as unequal.
         return ((ResourceString)anObject).resClass == resClass &&
            ((ResourceString)anObject).resKey == resKey;
      }
      return false;
   }


   /**
    * Returns the class from which the resource is looked for.
    *
    * @return the resource class.
    */
   public Class getResourceClass()
   {
      return resClass;
   }


   /**
    * Returns the resource key with which the resource is looked for.
    *
    * @return the resource key.
    */
   public int getResourceKey()
   {
      return resKey;
   }


   /**
    * Returns the current value of the resource string, looked up from the
    * resource class with the resource key.
    *
    * @return  the resource string.
    */
   public String toString()
   {
      // Not cached. Every call reflects the current locale, and two calls may return different
      // text for the same equal object.
      return Resources.getString(resClass,resKey);
   }




}
