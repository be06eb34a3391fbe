/*
 * Stand-in for Nokia's XRPC service registry (com.nokia.xml.rpc.registry),
 * which cannot be had. Only the members ThemeApp calls for its single-instance check.
 */
package com.nokia.xml.rpc.registry;

import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

/** A registry of the XRPC services running on this machine. */
public interface XRpcRegistry {

    /** Takes the lock of a protocol; true if taken. */
    boolean lock(String protocol) throws IOException;

    void unlock() throws IOException;

    ServiceInfo[] listServices(String protocol) throws IOException;

    void registerService(String protocol, String host, int port, Properties props) throws IOException;

    void close();

    /** A registered service. */
    class ServiceInfo implements Serializable {
        private final String host;
        private final int port;
        private final Properties props;

        public ServiceInfo(String host, int port, Properties props) {
            this.host = host;
            this.port = port;
            this.props = props;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public Properties getProperties() {
            return props;
        }
    }
}
