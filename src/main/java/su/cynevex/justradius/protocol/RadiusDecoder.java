package su.cynevex.justradius.protocol;

import org.apache.log4j.Logger;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

import su.cynevex.justradius.RadiusServerContext;
import su.cynevex.justradius.io.RadiusPacketDecoder;
import su.cynevex.justradius.packet.RadiusPacket;

/**
 * Turns bytes received in one session into RadiusPacket objects, one per doDecode call.
 */
public class RadiusDecoder extends CumulativeProtocolDecoder {

	private RadiusServerContext ctx;

	public RadiusDecoder(RadiusServerContext ctx) {
		this.ctx = ctx;
	}

	protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		// A datagram is handed over whole, and MINA calls again while bytes remain, so a datagram
		// that is not one whole packet, or what a decode left (after a bad attribute or an
		// unserved code), is dropped.
		if (!dataAvailable(in)) {
			in.position(in.limit());
			return false;
		}
		// A new packet decoder for every packet, so no parsing state is kept between packets.
		RadiusPacketDecoder decoder = new RadiusPacketDecoder();
		RadiusPacket packet = decoder.decode(ctx, in);
		// null for a packet code that is not served; it goes unanswered
		if (packet != null) {
			out.write(packet);
		}
		return true;
	}

	private boolean dataAvailable(IoBuffer in) {
		// The packet length sits in bytes 2 and 3, so fewer than 4 bytes cannot be checked yet.
		if (in.remaining() < 4) {
			return false;
		}
		// здесь вынимаем длину пакета из третьего и четвертого байтов в буфере
		int length = in.getUnsignedShort(2);
		// The buffer can be larger than the datagram, so what it holds is compared, not its size.
		return in.remaining() == length;
	}

	private Logger logger = Logger.getLogger(RadiusDecoder.class);
	
}
