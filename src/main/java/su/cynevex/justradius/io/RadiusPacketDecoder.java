/*
 * Turns a received RADIUS datagram into an AccessRequest or AccountingRequest packet. decode reads
 * the 20-byte header, then walks the attributes, handing each one to decodeRadiusAttribute or, for
 * type 26, decodeVendorSpecificAttribute, both of which build it through the context's
 * AttributeBuilder. decode stores that builder in a field, so the two public helpers work only
 * after decode has run. An attribute whose decoding throws IllegalArgumentException is logged and
 * skipped, while a bad attribute header ends the walk with the attributes read so far.
 */
package su.cynevex.justradius.io;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.mina.core.buffer.IoBuffer;

import su.cynevex.justradius.RadiusServerContext;
import su.cynevex.justradius.packet.AccessRequest;
import su.cynevex.justradius.packet.AccountingRequest;
import su.cynevex.justradius.packet.RadiusPacket;
import su.cynevex.justradius.packet.attribute.Attribute;
import su.cynevex.justradius.packet.attribute.AttributeBuilder;

public class RadiusPacketDecoder {

    private final byte VENDOR_SPECIFIC_CODE = 26;

    private AttributeBuilder attributeBuilder;

    public RadiusPacket decode(RadiusServerContext ctx, IoBuffer buffer) {

        attributeBuilder = ctx.getAttributeBuilder();

        RadiusPacket packet = null;

        short code = buffer.getUnsigned();

        short identifier = buffer.getUnsigned();

        // The length field is read only to move past it; the walk below stops at the buffer's
        // limit instead.
        buffer.getUnsignedShort();

        switch (code) {
            case AccessRequest.CODE:
                packet = new AccessRequest();
                break;
            case AccountingRequest.CODE:
                packet = new AccountingRequest();
                break;
            default:
                logger.warn("Received unknown RADIUS packet type (code=" + code + ")");
                // Any other code yields null rather than a packet, so callers must handle null.
                return null;
        }

        packet.setIdentifier(identifier);

        // 16-byte request authenticator
        byte[] authenticator = new byte[16];
        buffer.get(authenticator);
        packet.setAuthenticator(authenticator);

        List<Attribute> attributeList = new ArrayList<Attribute>();

        while (buffer.remaining() > 0) {

            if (buffer.remaining() < 2) {
                logger.warn("Truncated RADIUS attribute header (remaining=" + buffer.remaining() + ")");
                break;
            }

            Short attributeType = buffer.getUnsigned();

            Short attributeLength = buffer.getUnsigned();

            if (attributeLength < 2 || attributeLength - 2 > buffer.remaining()) {
                logger.warn("Invalid RADIUS attribute length (type=" + attributeType + ", length=" + attributeLength + ")");
                break;
            }

            // Length counts the two header bytes: a value starting at position 22 with length 7
            // gives attributeEnd 27, five value bytes.
            int attributeEnd = buffer.position() + attributeLength - 2;

            try {

                Attribute attribute;

                if (VENDOR_SPECIFIC_CODE == attributeType) {

                    // Vendor specific attribute

                    attribute = decodeVendorSpecificAttribute(attributeLength, buffer);

                } else {

                    // Standard radius attribute

                    attribute = decodeRadiusAttribute(Integer.valueOf(attributeType), attributeLength, buffer);

                }

                attributeList.add(attribute);

            } catch (IllegalArgumentException ex) {
                // The attribute is dropped but the walk continues, since attributeEnd was fixed
                // before decoding.
                logger.error(ex.getMessage());
            }

            // the next attribute starts where this one's length says, whatever its value held
            buffer.position(attributeEnd);

        }

        packet.setAttributes(attributeList);

        logger.debug("Decoding RADIUS packet (Access-Request)");

        return packet;
    }


    public Attribute decodeRadiusAttribute(Integer type, short length, IoBuffer buffer) throws IllegalArgumentException {

        if (length < 2 || length - 2 > buffer.remaining()) {
            throw new IllegalArgumentException("Invalid attribute length: " + length);
        }

        byte[] attributeValue = new byte[length - 2];


        buffer.get(attributeValue);

        return attributeBuilder.createAttribute(type, attributeValue);

    }

    public Attribute decodeVendorSpecificAttribute(short length, IoBuffer buffer) throws IllegalArgumentException {

        // Eight bytes is the least a vendor attribute can hold: two header bytes, a four-byte
        // vendor id, and one byte each for vendor type and vendor length.
        if (length < 8) {
            throw new IllegalArgumentException("Invalid vendor specific attribute length: " + length);
        }

        Integer vendorId = buffer.getInt();

        Short vendorType = buffer.getUnsigned();

        short vendorLength = buffer.getUnsigned();

        // The sub-attribute must fit in what the outer length leaves after those eight bytes: with
        // length 12, vendorLength 6 gives four value bytes and passes, while 7 would need five and
        // is rejected. Bytes past this one sub-attribute are skipped by the caller's reposition.
        if (vendorLength < 2 || vendorLength - 2 > length - 8) {
            throw new IllegalArgumentException("Invalid vendor attribute length: " + vendorLength);
        }

        byte[] vendorAttributeValue = new byte[vendorLength - 2];

        buffer.get(vendorAttributeValue);

        return attributeBuilder.createAttribute(Integer.valueOf(vendorType.intValue()), (long) vendorId, vendorAttributeValue);
    }

    private static final Logger logger = Logger.getLogger(RadiusPacketDecoder.class);

}
