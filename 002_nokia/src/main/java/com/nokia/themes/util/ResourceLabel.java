package com.nokia.themes.util;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A class which extends JLabel but uses resource strings for it's text and 
 * mnemonic. The resources will then be automatically changed when Java 
 * re-initialises.
 */
public class ResourceLabel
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
    * The resource key to find the text from.
    */
   private int textKey;
   /**
    * The resource key to find the mnemonic from.
    */
   private int mnemonicKey = -1;

   
   /**
    * Constructor which sets the resources for the label.
    * 
    * @param resClass reference to the class to find the resources.
    * @param textKey resource key to find the text from.
    */
   public ResourceLabel( Class resClass, int textKey )
   {
      // JLabel's constructor calls updateUI() before these fields are set. The inited flag,
      // assigned last, keeps that call from looking up resources with a null class.
      super();
      this.resClass = resClass;
      this.textKey = textKey;
      setVerticalAlignment( SwingConstants.CENTER );
      // Unlike ResourceFormatLabel, the text is set right away at construction.
      setLabelPropertiesFromResources();
      inited = true;
   }

   
   /**
    * Constructor which sets the resources and alignment for the label.
    * Most labels are left or right justified so this simply allows you to
    * specify an alignment easily.
    *
    * @param resClass reference to the class to find the resources.
    * @param textKey resource key to find the text from.
    * @param alignment The required alignment, e.g. SwingConstants.LEFT.
    */
   public ResourceLabel(
      Class resClass, int textKey,
      int alignment )
   {
      this( resClass, textKey );
      setHorizontalAlignment( alignment );
   }


   /**
    * Sets the reference to the mnemonic to use for this label.
    *
    * @param mnemonicKey reference to the resource for the mnemonic.
    */
   public void setMnemonicResource( int mnemonicKey )
   {
      this.mnemonicKey = mnemonicKey;
      // A negative key means no mnemonic, but it does not remove one that is already shown.
      if( this.mnemonicKey >= 0 )
      {
         setDisplayedMnemonic( Resources.getChar( resClass, this.mnemonicKey ) );
      }
   }


   /**
    * Looks up the resources for the label and sets the properties of the
    * label accordingly.
    */
   private void setLabelPropertiesFromResources()
   {
      String text = Resources.getString( resClass, textKey );
      // If the text is missing, the current text is kept instead of being blanked.
      if ( text != null )
      {
         setText( text );
      }
      // This runs on every updateUI after construction, so the mnemonic follows locale changes.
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
      super.updateUI();
   }
}
