package com.nokia.wtk.util;

import java.io.Serializable;

/**
* Base class for type-safe enumeration constants.
* <p>
* Enumeration classes extend from the Enum class and provide static members of the subclass
* for all of the accepted values. Constants are compared by identity.
*
*/

public abstract class Enum implements Serializable
{

// ----- Data Members -------------------------------------------------------

   /**
    * The name of the enum constant.
    */
   private String name;

   /**
    * Stored hash code
    */
   private int hash = 0;

// ----- Construction -------------------------------------------------------

   /**
    * Disable default constructor
    */
   private Enum()
   {
      // Every constant must be built with an id.
      throw new InternalError("Default constructor is disabled");
   }

   /**
    * Create a new enum constant.
    *
    * @param  id    the unique string id of this enum constant.
    */
   protected Enum( String id )
   {
      if (id == null)
         throw new NullPointerException("id");

      this.name = id;
   }

// ----- Operators ----------------------------------------------------------

   /**
    * Get the unique string id of this enum constant.
    *
    * @return    the unique string id of this enum constant.
    */
   public final String getID()
   {
      return this.name;
   }

   /**
    * Test for object equality
    *
    * @return    true if the object is the same object, otherwise false.
    */
   public final boolean equals( Object obj )
   {
      // Constants are singletons, so identity is equality. The method is final so subclasses
      // cannot weaken this.
      return (obj == this);
   }

   /**
    * Get the hash code
    *
    * @return    hash code
    */
   public final int hashCode()
   {
      // The hash is computed lazily and cached. If the id itself hashes to 0, it is recomputed on
      // every call, with the same result.
      if (hash == 0)
         hash = Utils.hashCode(getID());

      return hash;
   }

   /**
    * Returns the id of this enum constant.
    */
   public String toString()
   {
      return getID();
   }

}
