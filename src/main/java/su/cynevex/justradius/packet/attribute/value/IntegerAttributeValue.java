/*
 * Holds a signed 32-bit integer attribute and converts it to and from four big-endian bytes.
 */
package su.cynevex.justradius.packet.attribute.value;

import java.nio.ByteBuffer;

import su.cynevex.justradius.packet.attribute.AttributeValue;

public class IntegerAttributeValue extends AttributeValue {
	
	public IntegerAttributeValue() {
		
	}
	
	public IntegerAttributeValue(Integer value) {
		setValue(value);
	}

	public IntegerAttributeValue(byte[] value) {
		setByteValue(value);
	}


	@Override
	public void setByteValue(byte[] value) {
		// Reads the first four bytes big-endian, so 00 00 01 00 gives 256; fewer than four bytes
		// throw BufferUnderflowException, and extra bytes are ignored.
		Integer intValue =  ByteBuffer.wrap(value).getInt();
		setValue(intValue);
	}

	@Override
	public byte[] getByteValue() {
		int value = (Integer) getValue();
		return new byte[] {
	            (byte)(value >>> 24),
	            (byte)(value >>> 16),
	            (byte)(value >>> 8),
	            (byte)value};
	}

	@Override
	public String getFriendlyValue() {
		int value = (Integer) getValue();
		return Integer.toString(value);
	}
}
