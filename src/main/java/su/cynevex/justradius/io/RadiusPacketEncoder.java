/*
 * Writes a RadiusPacket into a buffer in wire order: code, identifier, two-byte length,
 * authenticator, then the packet's attribute bytes.
 */
package su.cynevex.justradius.io;

import org.apache.log4j.Logger;
import org.apache.mina.core.buffer.IoBuffer;

import su.cynevex.justradius.RadiusServerContext;
import su.cynevex.justradius.packet.RadiusPacket;

public class RadiusPacketEncoder {

    public void encode(RadiusServerContext ctx, IoBuffer buffer, RadiusPacket packet) {

        // do not use signed integer for packets !

        buffer.put((byte) packet.getCode()); // first byte is Radius packet code
        // The cast keeps the low eight bits, so an identifier of 200 is written as 0xC8 and reads
        // back as 200 unsigned.
        buffer.put((byte) packet.getIdentifier());
        buffer.putShort(packet.getLength());
        buffer.put(packet.getAuthenticator());

        byte[] attributes = packet.getAttributeArray();
        buffer.put(attributes);

        logger.debug("Finished packet encoding...");

    }

    private final Logger logger = Logger.getLogger(RadiusPacketEncoder.class);
}
