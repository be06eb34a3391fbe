/*
 * Stand-in for Nokia's XRPC library (com.nokia.xml.rpc), which cannot be had.
 * Only the members ThemeApp calls for its single-instance check. Calls travel
 * as serialized objects over a loopback socket.
 */
package com.nokia.xml.rpc;

/** Name of an attribute of a data element. */
public final class XRpcAttr {
    public static final XRpcAttr NAME = new XRpcAttr("name");

    private final String name;

    private XRpcAttr(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
