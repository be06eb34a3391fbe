/*
 * Stand-in for Nokia's XRPC library (com.nokia.xml.rpc), which cannot be had.
 * Only the members ThemeApp calls for its single-instance check. Calls travel
 * as serialized objects over a loopback socket.
 */
package com.nokia.xml.rpc;

/** Type of a data element. */
public final class XRpcDataType {
    public static final XRpcDataType STRING = new XRpcDataType("string");
    public static final XRpcDataType ARRAY = new XRpcDataType("array");

    private final String name;

    private XRpcDataType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
