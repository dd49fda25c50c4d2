/*
 * Serializes each outgoing RadiusPacket for MINA: a fresh RadiusPacketEncoder writes the packet
 * into a new buffer, which is then flipped and handed to the output.
 */
package su.cynevex.justradius.protocol;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

import su.cynevex.justradius.RadiusServerContext;
import su.cynevex.justradius.io.RadiusPacketEncoder;
import su.cynevex.justradius.packet.RadiusPacket;

public class RadiusEncoder extends ProtocolEncoderAdapter {
	
	private RadiusServerContext ctx;

	public RadiusEncoder(RadiusServerContext ctx) {
		this.ctx = ctx;
	}
	
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		RadiusPacketEncoder encoder = new RadiusPacketEncoder();
		// 4096 bytes, the largest RADIUS packet.
		IoBuffer buf = IoBuffer.allocate(4096);
		encoder.encode(ctx, buf, (RadiusPacket) message);
		// Flip sets the limit to the bytes written and rewinds the position to zero, so only the
		// packet is sent and not the rest of the 4096 bytes.
		buf.flip();
		out.write(buf);
	}
}
