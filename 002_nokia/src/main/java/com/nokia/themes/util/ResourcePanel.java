package com.nokia.themes.util;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.LayoutManager;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * ResourcePanel is an implementation of JPanel that provides programmatic
 * access to resources.
 *
 * It implements basic functions to create a ResourceLabel that is
 * associated with a resource which will be created using a left, right or
 * centre horizontal alignment, however it will not add this to the panel.
 */
public class ResourcePanel
   extends JPanel
{

   /**
    * The default layout is BorderLayout, not JPanel's FlowLayout.
    */
   public ResourcePanel()
   {
      this( new BorderLayout() );
   }

   /**
    * Used to construct a panel and set the layout manager.
    *
    * @param mgr a valid LayoutManger.
    */
   public ResourcePanel( LayoutManager mgr )
   {
      super( mgr );
   }


   /**
    * Labels without an explicit alignment are left-aligned, and -1 means no mnemonic.
    */
   protected JLabel createLabel(int key)
   {
      return createLabel(key,-1);
   }


   protected JLabel createLabel(int key, int mnemonic)
   {
      return createLeftLabel(key, mnemonic);
   }


   protected JLabel createLeftLabel(int key)
   {
      return createResLabel(key, -1, SwingConstants.LEFT);
   }


   protected JLabel createLeftLabel(int key, int mnemonic)
   {
      return createResLabel(key,mnemonic, SwingConstants.LEFT);
   }


   protected JLabel createRightLabel(int key)
   {
      return createResLabel(key, -1, SwingConstants.RIGHT);
   }


   protected JLabel createRightLabel(int key, int mnemonic)
   {
      return createResLabel(key, mnemonic, SwingConstants.RIGHT);
   }


   protected JLabel createCenterLabel(int key)
   {
      return createResLabel(key, -1, SwingConstants.CENTER);
   }


   protected JLabel createCenterLabel(int key, int mnemonic)
   {
      return createResLabel(key, mnemonic, SwingConstants.CENTER);
   }


   private JLabel createResLabel(int key, int mnemonic, int alignment)
   {
      // getClass() is the runtime subclass, so resource keys are resolved against the concrete
      // panel, not ResourcePanel. The label is returned but not added to the panel.
      ResourceLabel label = new ResourceLabel(getClass(),key,alignment);

      // A negative mnemonic key leaves the label with no mnemonic resource.
      if (mnemonic>=0)
         label.setMnemonicResource(mnemonic);

      return label;
   }


   protected String getResString(int key)
   {
      // These helpers also resolve against the runtime subclass, matching the labels.
      return Resources.getString(getClass(),key);
   }


   protected char getResChar(int key)
   {
      return Resources.getChar(getClass(),key);
   }


   protected Image getResImage(int key)
   {
      return Resources.getImage(getClass(),key);
   }


   protected Icon getResIcon(int key)
   {
      return Resources.getIcon(getClass(),key);
   }

}
