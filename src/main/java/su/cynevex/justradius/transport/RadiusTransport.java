package su.cynevex.justradius.transport;

import org.apache.mina.core.service.IoAcceptor;

/**
 * A MINA acceptor listening on one RADIUS port.
 */
public interface RadiusTransport {

    IoAcceptor getIoAcceptor();

    int getPort();
}
