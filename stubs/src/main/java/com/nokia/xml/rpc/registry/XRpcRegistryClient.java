/*
 * Stand-in for Nokia's XRPC service registry (com.nokia.xml.rpc.registry),
 * which cannot be had. Only the members ThemeApp calls for its single-instance check.
 */
package com.nokia.xml.rpc.registry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Properties;

/**
 * Talks to the registry at a loopback port; the constructor fails with
 * an IOException when no registry answers.
 */
public class XRpcRegistryClient implements XRpcRegistry {
    public static final int REGISTRY_PORT = 7313;

    private final Socket socket;
    private final ObjectOutputStream out;
    private ObjectInputStream in;

    public XRpcRegistryClient() throws IOException {
        socket = new Socket(InetAddress.getLoopbackAddress(), REGISTRY_PORT);
        out = new ObjectOutputStream(socket.getOutputStream());
    }

    private synchronized Object call(Object... request) throws IOException {
        out.writeObject(request);
        out.flush();
        if (in == null) {
            in = new ObjectInputStream(socket.getInputStream());
        }
        try {
            return in.readObject();
        } catch (ClassNotFoundException x) {
            throw new IOException(x.toString());
        }
    }

    public boolean lock(String protocol) throws IOException {
        return Boolean.TRUE.equals(call("lock", protocol));
    }

    public void unlock() throws IOException {
        call("unlock");
    }

    public ServiceInfo[] listServices(String protocol) throws IOException {
        return (ServiceInfo[])call("list", protocol);
    }

    public void registerService(String protocol, String host, int port, Properties props) throws IOException {
        call("register", protocol, host, port, props);
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException x) {
        }
    }
}
