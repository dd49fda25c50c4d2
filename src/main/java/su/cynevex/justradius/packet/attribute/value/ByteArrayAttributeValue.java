/*
 * Holds an attribute's bytes as they arrive, with no decoding; the byte form is the array passed
 * in, and the friendly form shows only its length, for example BYTE_ARR[16].
 */
package su.cynevex.justradius.packet.attribute.value;

import su.cynevex.justradius.packet.attribute.AttributeValue;

public class ByteArrayAttributeValue extends AttributeValue {

	private byte[] byteValue;

	public ByteArrayAttributeValue(byte[] byteValue) {
		setByteValue(byteValue);
	}

	public ByteArrayAttributeValue(Object value) {
		setByteValue((byte[]) value);
	}

	@Override
	public void setByteValue(byte[] value) {
		byteValue = value;
		setValue(value);
	}
	
	@Override
	public byte[] getByteValue() {
		return byteValue;
	}

	@Override
	public String getFriendlyValue() {
		return "BYTE_ARR["+byteValue.length+"]";
	}
}
