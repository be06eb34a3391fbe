/*
 * Stand-in for Nokia's XRPC library (com.nokia.xml.rpc), which cannot be had.
 * Only the members ThemeApp calls for its single-instance check. Calls travel
 * as serialized objects over a loopback socket.
 */
package com.nokia.xml.rpc;

import java.util.ArrayList;
import java.util.List;

/** An array of values. */
public class XRpcDataArray extends XRpcDataElement {
    private final List<XRpcDataElement> elements = new ArrayList<XRpcDataElement>();

    public XRpcDataType getDataType() {
        return XRpcDataType.ARRAY;
    }

    public void addElement(XRpcDataElement e) {
        elements.add(e);
    }

    public int getElementCount() {
        return elements.size();
    }

    public XRpcDataElement getDataElement(int i) {
        return elements.get(i);
    }
}
