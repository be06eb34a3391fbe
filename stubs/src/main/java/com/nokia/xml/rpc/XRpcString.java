/*
 * Stand-in for Nokia's XRPC library (com.nokia.xml.rpc), which cannot be had.
 * Only the members ThemeApp calls for its single-instance check. Calls travel
 * as serialized objects over a loopback socket.
 */
package com.nokia.xml.rpc;

/** A string value. */
public class XRpcString extends XRpcDataElement {
    private final String value;

    public XRpcString(String value) {
        this.value = value;
    }

    public XRpcDataType getDataType() {
        return XRpcDataType.STRING;
    }

    public String getString() {
        return value;
    }
}
