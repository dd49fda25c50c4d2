/*
 * Base of the RADIUS packet types: it holds the header fields (code, identifier, length,
 * authenticator) and an ordered attribute list, and turns that list into wire bytes.
 * getAttributeArray walks the attributes in insertion order, picks the plain type-length-value
 * layout or the Vendor-Specific wrapper for each one, and concatenates the results. Subclasses set
 * the code in their constructors and name themselves through getPacketTypeName. The length field
 * is only stored and is not derived from the attributes here.
 */
package su.cynevex.justradius.packet;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

import su.cynevex.justradius.packet.attribute.Attribute;

public abstract class RadiusPacket {

    // used to create Vendor-Specific radius attribute
    private final byte VENDOR_SPECIFIC_CODE = 26;

    // radius packet code
    private short code;

    // radius packet identifier
    private short identifier;

    // radius packet length
    private short length;

    // radius packet authenticator, 16 octets
    private byte[] authenticator;

    // radius packet attributes, including vendor-specific ones
    private List<Attribute> attributes = new ArrayList<Attribute>();

    /**
     * Each attribute makes a new buffer holding everything encoded so far plus the new bytes. An
     * empty list yields a zero-length array.
     */
    public byte[] getAttributeArray() {
        ByteBuffer attributesBuffer = ByteBuffer.allocate(0);
        for (Attribute attribute : attributes) {
            byte[] attributeArray;
            if (attribute.isVendorSpecific()) {
                attributeArray = encodeVendorSpecificAttribute(attribute);
            } else {
                attributeArray = encodeRadiusAttribute(attribute);
            }
            // array() returns the whole backing array, which is exactly full after the puts, so no
            // unused trailing bytes are carried over.
            byte[] tempArray = attributesBuffer.array();
            attributesBuffer = ByteBuffer.allocate(tempArray.length + attributeArray.length);
            attributesBuffer.put(tempArray);
            attributesBuffer.put(attributeArray);
        }
        return attributesBuffer.array();
    }

    public byte[] encodeRadiusAttribute(Attribute attribute) {
        // The length counts the type and length octets plus the value; for example, a 4-octet IPv4
        // value gives 6. The byte cast keeps only the low 8 bits, so the value must be at most 253
        // octets for the length octet to be right.
        short attributeLength = (short) (attribute.getValue().getByteValue().length + 2);
        IoBuffer buffer = IoBuffer.allocate(attributeLength);
        buffer.put(attribute.getType().byteValue());
        buffer.put((byte) attributeLength);
        buffer.put(attribute.getValue().getByteValue());
        return buffer.array();
    }

    public byte[] encodeVendorSpecificAttribute(Attribute attribute) {
        // The inner length covers the vendor type octet, the vendor length octet and the value.
        // The outer header adds 6 for the Vendor-Specific code, the outer length octet and the
        // 4-octet vendor id. For example, a 4-octet value gives an inner length of 6 and an outer
        // length of 12.
        short attributeLength = (short) (attribute.getValue().getByteValue().length + 2);
        IoBuffer buffer = IoBuffer.allocate(attributeLength + 6);
        buffer.put(VENDOR_SPECIFIC_CODE);
        buffer.put((byte) (attributeLength + 6));
        // intValue() keeps the low 32 bits of the vendor id, written as four octets.
        buffer.putInt(attribute.getVendorId().intValue());
        buffer.put(attribute.getType().byteValue());
        buffer.put((byte) attributeLength);
        buffer.put(attribute.getValue().getByteValue());
        return buffer.array();
    }

    public short getCode() {
        return code;
    }

    protected void setCode(short code) {
        this.code = code;
    }

    public short getIdentifier() {
        return identifier;
    }

    public void setIdentifier(short identifier) {
        this.identifier = identifier;
    }

    public short getLength() {
        return length;
    }

    public void setLength(short length) {
        this.length = length;
    }

    public byte[] getAuthenticator() {
        return authenticator;
    }

    public void setAuthenticator(byte[] authenticator) {
        this.authenticator = authenticator;
    }

    /**
     * Returns the live list, so changes made by callers alter what getAttributeArray encodes.
     */
    public List<Attribute> getAttributes() {
        return attributes;
    }

    /**
     * Keeps the given list by reference, so later addAttribute calls write into the caller's list.
     */
    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public void addAttribute(Attribute attribute) {
        attributes.add(attribute);
    }

    public void removeAttribute(Attribute attribute) {
        attributes.remove(attribute);
    }


    /**
     * A linear scan returns the first attribute whose dictionary name matches, or null; later
     * attributes with the same name are never reached.
     */
    public Attribute getAttribute(String name) {
        for (Attribute attribute : attributes) {
            if (attribute.getName().equals(name)) {
                return attribute;
            }
        }
        return null;
    }

    abstract public String getPacketTypeName();

    @Override
    public String toString() {
        return "RadiusPacket{" +
                "code=" + code +
                ", identifier=" + identifier +
                ", authenticator=" + Arrays.toString(authenticator) +
                ", attributes=" + attributes +
                '}';
    }
}
