package su.cynevex.justradius.transport.impl;

import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor;

import su.cynevex.justradius.transport.RadiusTransport;

/**
 * UDP transport; init() creates the acceptor, which binds to the address and port given here.
 */
public class RadiusUdpTransportImpl implements RadiusTransport {

    private String address;
    private int port;
    private NioDatagramAcceptor acceptor;

    /**
     * A null address means all local addresses.
     */
    public RadiusUdpTransportImpl(String address, int port) {
        this.address = address;
        this.port = port;
    }

    public void init() {
        acceptor = new NioDatagramAcceptor();
        acceptor.setDefaultLocalAddress(address == null ? new InetSocketAddress(port) : new InetSocketAddress(address, port));
    }

    public IoAcceptor getIoAcceptor() {
        return acceptor;
    }

    public int getPort() {
        return port;
    }
}
