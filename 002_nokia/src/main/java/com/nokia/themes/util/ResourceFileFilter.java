package com.nokia.themes.util;

import com.nokia.wtk.util.FileFilter;

/**
 * A class which extends FileFilter but uses resource strings for it's
 * descriptions. The description can then be automatically changed during
 * reinitialisation.
 */
public class ResourceFileFilter
   extends FileFilter
{
   /**
    * The reference to the class to find the resources.
    */
   private Class resClass;
   /**
    * The resource key to find the description from.
    */
   private int resKey;


   /**
    * Constructor which sets the description and resources for the file filter.
    * In this case the file filter will consist of a single file extension.
    *
    * @param resClass reference to the class to find the resources.
    * @param resKey The resource key to find the description from.
    * @param extension file extension for this filter.
    */
   public ResourceFileFilter( Class resClass, int resKey, String extension )
   {
      // The superclass gets only the extension; the description is never passed to it, because it
      // is read from the resources each time.
      super( extension );
      this.resClass = resClass;
      this.resKey = resKey;
   }


   /**
    * Constructor which sets the description and resources for the file filter.
    * In this case the file filter will consist of a list of file extensions.
    *
    * @param resClass reference to the class to find the resources.
    * @param resKey The resource key to find the description from.
    * @param extensions array of file extensions for this filter.
    */
   public ResourceFileFilter( Class resClass, int resKey, String extensions[] )
   {
      super( extensions );
      this.resClass = resClass;
      this.resKey = resKey;
   }


   /**
    * Returns the description for this filter, looked up from the resources.
    * 
    * @return the description for the filter.
    */
   public String getRawDescription()
   {
      // Looked up on every call rather than stored, so after the locale changes the filter shows
      // the new text without being rebuilt.
      return Resources.getString( resClass, resKey );
   }


   /**
    * This function overrides the default <tt>setDescription</tt> function.
    * The description comes from the resources, so setting a non-null
    * description is not supported.
    *
    * @param description The new description of the filter, can be null.
    * @throws UnsupportedOperationException if the description is not null.
    */
   public void setDescription( String description )
   {
      // Null is accepted and ignored, so clearing the description is a no-op. Any real text is
      // rejected because getRawDescription would never return it.
      if( description != null )
      {
         throw new UnsupportedOperationException( "setDescription" );
      }
   }
}
