/*
 * Gives MINA the RADIUS codec: each call returns a new encoder or decoder, and all of them share
 * the one server context passed in, which they use to encode and decode packets.
 */
package su.cynevex.justradius.protocol;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

import su.cynevex.justradius.RadiusServerContext;

public class RadiusProtocolCodecFactory  implements ProtocolCodecFactory {

	private RadiusServerContext ctx;

	public RadiusProtocolCodecFactory(RadiusServerContext ctx) {
		this.ctx = ctx;
	}
	
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return new RadiusEncoder(ctx);
	}

	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return new RadiusDecoder(ctx);
	}

}
