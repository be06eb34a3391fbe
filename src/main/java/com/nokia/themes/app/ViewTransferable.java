/*
 * Carries one theme view's view and theme property sets through drag and drop, under two flavors:
 * a reference to an object in the same JVM and a serializable flavor of this class.
 * getTransferData returns this object for either flavor. The static helpers let drop targets test
 * events against both flavors, preferring the local one. Custom serialization writes both property
 * sets explicitly because the fields are transient.
 */
package com.nokia.themes.app;

import com.nokia.themes.ThemeView;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class ViewTransferable
implements Transferable, ClipboardOwner, Serializable
{
  /**
   * The local flavor passes an object reference within one JVM; the remote flavor passes the
   * object in serialized form.
   */
  private static DataFlavor LOCAL_FLAVOR, REMOTE_FLAVOR;

  static
  {
    LOCAL_FLAVOR = new DataFlavor("application/x-java-jvm-local-objectref; class=" +
      ViewTransferable.class.getName(), "Local View Transfer");

    REMOTE_FLAVOR = new DataFlavor(ViewTransferable.class, "Remote View Transfer");
  }

  /**
   * Transient, so only writeObject and readObject move them through a stream.
   */
  private transient PropertySet viewProps, themeProps;

  ViewTransferable(ThemeView v)
  {
    this.viewProps = v.getViewProperties();
    this.themeProps = v.getTheme().getThemeProperties();
  }

  PropertySet getViewProperties()
  {
    return this.viewProps;
  }

  PropertySet getThemeProperties()
  {
    return this.themeProps;
  }

  static boolean supports(DataFlavor flavor)
  {
    return LOCAL_FLAVOR.equals(flavor) || REMOTE_FLAVOR.equals(flavor);
  }

  /**
   * A NullPointerException from the event counts as unsupported; its stack trace is printed only
   * on Java 1.4 or later.
   */
  static boolean isSupportedBy(DropTargetDragEvent e)
  {
    try
    {
      return e.isDataFlavorSupported(LOCAL_FLAVOR) || e.isDataFlavorSupported(REMOTE_FLAVOR);
    }
    catch(NullPointerException ex)
    {
      if(Utils.is1dot4orBetter()) {
        Trace.printStackTrace(ex);
      }
    }

    return false;
  }

  /**
   * The local flavor wins when both are offered; null means neither is offered.
   */
  static DataFlavor getFlavorSupportedBy(DropTargetDropEvent e)
  {
    if(e.isDataFlavorSupported(LOCAL_FLAVOR)) {
      return LOCAL_FLAVOR;
    }

    if(e.isDataFlavorSupported(REMOTE_FLAVOR)) {
      return REMOTE_FLAVOR;
    }

    return null;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[]{LOCAL_FLAVOR, REMOTE_FLAVOR};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return supports(flavor);
  }

  public Object getTransferData(DataFlavor flavor)throws UnsupportedFlavorException, IOException
  {
    if(supports(flavor)) {
      return this;
    }
    else {
      throw new UnsupportedFlavorException(flavor);
    }
  }

  public void lostOwnership(Clipboard clipboard, Transferable contents)
  {
    // do nothing
  }

  /**
   * The properties must be read back in the order they are written: view properties first, then
   * theme properties.
   */
  private void writeObject(ObjectOutputStream out)throws IOException
  {
    out.defaultWriteObject();
    out.writeObject(this.viewProps);
    out.writeObject(this.themeProps);
  }

  private void readObject(ObjectInputStream in)throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    this.viewProps = (PropertySet) in.readObject();
    this.themeProps = (PropertySet) in.readObject();
  }
}
