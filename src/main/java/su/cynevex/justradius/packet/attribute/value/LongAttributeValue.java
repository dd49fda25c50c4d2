/*
 * Holds a 32-bit attribute field as an unsigned number in a Long, and reads and writes it as four
 * big-endian bytes.
 */
package su.cynevex.justradius.packet.attribute.value;

import java.nio.ByteBuffer;

import su.cynevex.justradius.packet.attribute.AttributeValue;

public class LongAttributeValue extends AttributeValue {

	public LongAttributeValue() {
		
	}
	
	public LongAttributeValue(Long value) {
		setValue(value);
	}

	public LongAttributeValue(byte[] value) {
		setByteValue(value);
	}

	@Override
	public void setByteValue(byte[] value) {
		// The mask keeps the value unsigned, so bytes FF FF FF FF give 4294967295, not -1.
		Long longValue = ByteBuffer.wrap(value).getInt() & 0xffffffffL;
		setValue(longValue);
	}

	@Override
	public byte[] getByteValue() {
		Long value = (Long) getValue();
		
		ByteBuffer buffer = ByteBuffer.allocate(4);
		// Only the low 32 bits are written, so 4294967295 goes back out as FF FF FF FF.
		buffer.putInt(value.intValue());
		return buffer.array();
    }

	@Override
	public String getFriendlyValue() {
		Long value = (Long) getValue();
		return Long.toString(value);
	}
}
