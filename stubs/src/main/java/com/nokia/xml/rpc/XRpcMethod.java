/*
 * Stand-in for Nokia's XRPC library (com.nokia.xml.rpc), which cannot be had.
 * Only the members ThemeApp calls for its single-instance check. Calls travel
 * as serialized objects over a loopback socket.
 */
package com.nokia.xml.rpc;

/** A method of a protocol. */
public interface XRpcMethod {
    XRpcDataElement invoke(XRpcDataElement[] args);
}
