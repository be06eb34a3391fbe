/*
 * Stand-in for Nokia's XRPC library (com.nokia.xml.rpc), which cannot be had.
 * Only the members ThemeApp calls for its single-instance check. Calls travel
 * as serialized objects over a loopback socket.
 */
package com.nokia.xml.rpc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/** Calls methods of a protocol served by an XRpcServer. */
public class XRpcClient {
    private final String host;
    private final int port;

    private XRpcClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** Checks that a server answers at the address and returns a client for it. */
    public static XRpcClient connect(String host, int port) throws IOException {
        new Socket(host, port).close();
        return new XRpcClient(host, port);
    }

    /** Invokes a method; returns its result, null if none. */
    public XRpcDataElement invoke(String protocol, String method, XRpcDataElement[] params) throws IOException {
        Socket s = new Socket(host, port);
        try {
            ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
            out.writeObject(new Object[] { protocol, method, params });
            out.flush();
            Object reply = new ObjectInputStream(s.getInputStream()).readObject();
            if (reply instanceof String) {
                throw new IOException((String)reply);
            }
            return (XRpcDataElement)reply;
        } catch (ClassNotFoundException x) {
            throw new IOException(x.toString());
        } finally {
            s.close();
        }
    }
}
