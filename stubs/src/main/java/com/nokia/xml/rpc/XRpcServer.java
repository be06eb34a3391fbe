/*
 * Stand-in for Nokia's XRPC library (com.nokia.xml.rpc), which cannot be had.
 * Only the members ThemeApp calls for its single-instance check. Calls travel
 * as serialized objects over a loopback socket.
 */
package com.nokia.xml.rpc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/** Serves protocols on a loopback port, one call per connection. */
public class XRpcServer implements Runnable {
    private final Map<String, XRpcProtocol> protocols = new HashMap<String, XRpcProtocol>();
    private ServerSocket socket;

    public synchronized void addProtocol(XRpcProtocol p) {
        protocols.put(p.getName(), p);
    }

    public void start() throws IOException {
        socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this, "XRpcServer");
        t.setDaemon(true);
        t.start();
    }

    public int getServerPort() {
        return socket.getLocalPort();
    }

    public void run() {
        while (true) {
            try (Socket s = socket.accept()) {
                Object[] call = (Object[])new ObjectInputStream(s.getInputStream()).readObject();
                Object reply;
                XRpcProtocol p;
                synchronized (this) {
                    p = protocols.get(call[0]);
                }
                XRpcMethod m = (p == null) ? null : p.getMethod((String)call[1]);
                if (m == null) {
                    reply = "no method " + call[0] + "." + call[1];
                } else {
                    XRpcDataElement[] args = (XRpcDataElement[])call[2];
                    reply = m.invoke(args == null ? new XRpcDataElement[0] : args);
                }
                ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
                out.writeObject(reply);
                out.flush();
            } catch (Exception x) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }
}
