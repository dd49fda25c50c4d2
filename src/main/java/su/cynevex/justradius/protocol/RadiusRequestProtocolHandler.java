/*
 * Handles decoded RADIUS requests on the server side: the sender IP of each message is checked
 * against the configured clients, and a known client's packet goes to the RadiusService from the
 * context, whose reply is written back through the session to the encoder. Packets from unknown
 * addresses are logged and dropped without a reply. Any exception closes the session.
 */
package su.cynevex.justradius.protocol;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.log4j.Logger;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

import su.cynevex.justradius.RadiusServerContext;
import su.cynevex.justradius.packet.RadiusPacket;
import su.cynevex.justradius.service.RadiusService;

public class RadiusRequestProtocolHandler extends IoHandlerAdapter {

	private static final Logger logger = Logger.getLogger(RadiusRequestProtocolHandler.class);

	private RadiusServerContext ctx;
	
	public RadiusRequestProtocolHandler(RadiusServerContext ctx) {
		this.ctx = ctx;
	}

	public void messageReceived(IoSession session, Object message) throws Exception {

		logger.debug("{} RCVD:  {} " + session.getRemoteAddress() + " " + message);
		
		InetAddress remoteAddress = ((InetSocketAddress) session.getRemoteAddress()).getAddress();
		
		if (!ctx.containsClient(remoteAddress.getHostAddress())) {
			logger.warn("Unknown NAS '"+remoteAddress.getHostAddress()+"' (packed dropped)");
			return;
		}
		
		RadiusService radiusService = getRadiusServerContext().getRadiusService();
		RadiusPacket packet = radiusService.getReply(remoteAddress, (RadiusPacket) message);
		
		session.write(packet);
	}

	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		logger.error(session.getRemoteAddress() + " EXCEPTION", cause);
		// close(true) closes the session at once and discards writes not yet sent.
		session.close(true);
	}
	
	public void sessionOpened(IoSession session) throws Exception {
		logger.debug("{} -> {} OPENED " + session.getRemoteAddress() + " " + session.getLocalAddress());
	}
	
	public void sessionClosed(IoSession session) throws Exception {
		logger.debug("{} -> {} CLOSED " + session.getRemoteAddress() + " " + session.getLocalAddress());
	}
	
	public RadiusServerContext getRadiusServerContext() {
		return ctx;
	}

}
