/*
 * Stand-in for Nokia's XRPC library (com.nokia.xml.rpc), which cannot be had.
 * Only the members ThemeApp calls for its single-instance check. Calls travel
 * as serialized objects over a loopback socket.
 */
package com.nokia.xml.rpc;

/** A named set of methods served by an XRpcServer. */
public interface XRpcProtocol {
    String getName();
    String getDescription();
    String getVendor();
    String getVendorURL();
    String getProtocolURL();
    int getMajorVersion();
    int getMinorVersion();
    XRpcMethod getMethod(String name);
}
