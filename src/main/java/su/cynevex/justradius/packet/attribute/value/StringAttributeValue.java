/*
 * Keeps a text attribute both as a String and as bytes; each setter updates both forms and
 * converts with the platform default charset.
 */
package su.cynevex.justradius.packet.attribute.value;

import su.cynevex.justradius.packet.attribute.AttributeValue;

public class StringAttributeValue extends AttributeValue {
	
	public StringAttributeValue() {
		
	}
	
	public StringAttributeValue(String value) {
		setStringValue(value);
	}

	/**
	 * устанавливает строковое значение
	 * 
	 * @param value
	 */
	public void setStringValue(String value) {
		setValue(value);
		byteValue = value.getBytes();
	}

	private byte[] byteValue;

	public StringAttributeValue(byte[] value) {
		setByteValue(value);
	}

	@Override
	public void setByteValue(byte[] value) {
		// The received bytes are kept as given, so getByteValue returns them rather than a
		// re-encoding of the string.
		byteValue = value;
		setValue(new String(value));
	}
	
	@Override
	public byte[] getByteValue() {
		return byteValue;
	}

	@Override
	public String getFriendlyValue() {
		return (String) getValue();
	}
}
