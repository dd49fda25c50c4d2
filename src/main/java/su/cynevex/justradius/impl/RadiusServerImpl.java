/*
 * Runs a RADIUS server from a Configuration: start builds a fresh RadiusServerContext and binds
 * the authentication acceptor, then the accounting one when the context has it, and stop disposes
 * both and drops the context. The running flag turns true only after every bind has succeeded and
 * false in stop, so isRunning reports a fully bound server. stop reads the context that start
 * created, so it must follow a successful start.
 */
package su.cynevex.justradius.impl;

import java.io.IOException;

import org.apache.log4j.Logger;

import su.cynevex.justradius.Configuration;
import su.cynevex.justradius.RadiusServer;
import su.cynevex.justradius.RadiusServerContext;
import su.cynevex.justradius.transport.RadiusTransport;

public class RadiusServerImpl implements RadiusServer {

    private Configuration config;

    private RadiusServerContext ctx;

    private static final Logger logger = Logger.getLogger(RadiusServerImpl.class);

    private boolean isRunning = false;

    public RadiusServerImpl(Configuration config) {
        this.config = config;
    }

    /**
     * Starts radius server
     * @throws java.io.IOException when cannot bind to ports
     */
    public void start() throws IOException {

        //init context
        initContext();

        // Bound first; if this throws, nothing is bound yet and the exception leaves start with
        // isRunning still false.
        ctx.getAccessRequestTransport().getIoAcceptor().bind();

        RadiusTransport accountingTransport = ctx.getAccountingTransport();
        if (accountingTransport != null) {
            try {
                accountingTransport.getIoAcceptor().bind();
            } catch (IOException e) {
                // release the authentication port, so a later start can bind it again
                ctx.getAccessRequestTransport().getIoAcceptor().dispose();
                throw e;
            }
        }

        isRunning = true;

        logger.info("Listening port " +ctx.getAccessRequestTransport().getPort() +" for authentication request");
        if (accountingTransport != null) {
            logger.info("Listening port " +accountingTransport.getPort() +" for accounting request");
        }
    }

    public void stop() {
        ctx.getAccessRequestTransport().getIoAcceptor().dispose();

        RadiusTransport accountingTransport = ctx.getAccountingTransport();
        if (accountingTransport != null) {
            accountingTransport.getIoAcceptor().dispose();
        }

        // After stop, getContext returns null until the next start builds a new context.
        ctx = null;
        isRunning = false;

        logger.info("Radius server stopped.");
    }

    public boolean isRunning() {
        return isRunning;
    }

    private void initContext() {
        ctx = new RadiusServerContext(config).build();
    }

    /**
     * Returns server context
     * @return context
     */
    public RadiusServerContext getContext() {
        return ctx;
    }
}
