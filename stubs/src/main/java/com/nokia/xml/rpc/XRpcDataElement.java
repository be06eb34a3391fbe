/*
 * Stand-in for Nokia's XRPC library (com.nokia.xml.rpc), which cannot be had.
 * Only the members ThemeApp calls for its single-instance check. Calls travel
 * as serialized objects over a loopback socket.
 */
package com.nokia.xml.rpc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A value passed to or returned by a remote method. */
public abstract class XRpcDataElement implements Serializable {
    private final Map<String, String> attributes = new HashMap<String, String>();

    public abstract XRpcDataType getDataType();

    public String getAttributeValue(XRpcAttr attr) {
        return attributes.get(attr.getName());
    }

    public void setAttributeValue(XRpcAttr attr, String value) {
        attributes.put(attr.getName(), value);
    }

    public void setName(String name) {
        setAttributeValue(XRpcAttr.NAME, name);
    }
}
