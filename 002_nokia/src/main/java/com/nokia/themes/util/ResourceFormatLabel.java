package com.nokia.themes.util;

import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A class which extends JLabel but uses resource strings for it's text and
 * mnemonic. The resources can then be automatically changed when Java
 * re-initialises.
 */
public class ResourceFormatLabel
   extends JLabel
{
   /**
    * The reference to the class to find the resources.
    */
   private Class resClass;
   /**
    * Whether the label has completed initialisation.
    */
   private boolean inited;
   /**
    * The values to use to format the displayed message.
    */
   private Object values[] = null;
   /**
    * The resource key to find the text from.
    */
   private int formatKey;
   /**
    * The resource key to find the mnemonic from.
    */
   private int mnemonicKey = -1;


   /**
    * Constructor which sets the resources for the label.
    * 
    * @param resClass reference to the class to find the resources.
    * @param formatKey resource key to find the format of the text from.
    */
   public ResourceFormatLabel( Class resClass, int formatKey )
   {
      // JLabel's constructor calls updateUI() before the fields below are assigned. The inited
      // flag, set last, makes that early call skip the resource lookup.
      super();
      this.resClass = resClass;
      this.formatKey = formatKey;
      setVerticalAlignment( SwingConstants.CENTER );
      // Values is still null here, so no text is set. The label stays blank until one of the
      // setValues or setValue methods is called.
      setLabelPropertiesFromResources();
      inited = true;
   }

   /**
    * Constructor which sets the resources and alignment for the label.
    * Most labels are left or right justified so this simply allows you to
    * specify an alignment easily.
    *
    * @param resClass reference to the class to find the resources.
    * @param formatKey resource key to find the format of the text from.
    * @param alignment The required alignment, e.g. SwingConstants.LEFT.
    */
   public ResourceFormatLabel(
      Class resClass, int formatKey,
      int alignment )
   {
      this( resClass, formatKey );
      setHorizontalAlignment( alignment );
   }


   /**
    * Sets the reference to the mnemonic to use for this label.
    *
    * @param mnemonicKey reference to the resource for the mnemonic.
    */
   public void setMnemonicResource( int mnemonicKey )
   {
      // A negative key is stored but does not clear a mnemonic that is already displayed.
      this.mnemonicKey = mnemonicKey;
      if( this.mnemonicKey >= 0 )
      {
         setDisplayedMnemonic( Resources.getChar( resClass, this.mnemonicKey ) );
      }
   }


   /**
    * Sets the format objects to be put into the displayed message.
    *
    * @param values the values to be put into the format.
    */
   public void setValues( Object values[] )
   {
      // Arrays.equals compares element by element and accepts nulls, so equal values skip the
      // lookup. The array is kept by reference, so passing the same instance again after changing
      // its elements compares equal and does not refresh the text.
      if ( !Arrays.equals( this.values, values ) )
      {
         this.values = values;
         setLabelPropertiesFromResources();
      }
   }

   /**
    * Sets the format objects to be put into the displayed message to the
    * specified int values.
    *
    * @param val0 value to be put into the format.
    * @param val1 value to be put into the format.
    */
   public void setValues( int val0, int val1 )
   {
      // The trailing comma is legal in an array initialiser, so this still holds exactly two
      // elements.
      setValues( new Object[]
      {
         new Integer( val0 ), new Integer( val1 ),
      } );
   }


   /**
    * Sets the format objects to be put into the displayed message.
    *
    * @param value the value to be put into the format.
    */
   public void setValue( Object value )
   {
      setValues( new Object[]
      {
         value
      } );
   }


   /**
    * Sets the format object to be put into the displayed message to a specified
    * int value.
    *
    * @param value value to be put into the format.
    */
   public void setValue( int value )
   {
      setValues( new Object[]
      {
         new Integer( value ),
      } );
   }


   /**
    * Looks up the resources for the label and sets the properties of the
    * label accordingly.
    */
   private void setLabelPropertiesFromResources()
   {
      if ( values != null )
      {
         String format = Resources.getString( resClass, formatKey );
         // If the format is missing, the previous text is kept.
         if ( format != null )
         {
            // For example, format "{0} of {1}" with values {3, 7} shows "3 of 7". An empty array
            // shows the format as written, without MessageFormat processing, so quotes and braces
            // are not interpreted.
            if ( values.length > 0 )
            {
               setText( MessageFormat.format( format, values ) );
            }
            else
            {
               setText( format );
            }
         }
      }
      // The mnemonic is looked up again with the text, so both follow the current locale.
      if( mnemonicKey >= 0 )
      {
         setDisplayedMnemonic( Resources.getChar( resClass, mnemonicKey ) );
      }
   }


   /**
    * Resets the properties of the label according to the current locale.
    * Only called if this object has been created.
    */
   public void updateUI()
   {
      if( inited )
      {
         setLabelPropertiesFromResources();
      }
      // The resources are refreshed before the look and feel is reapplied.
      super.updateUI();
   }
}
