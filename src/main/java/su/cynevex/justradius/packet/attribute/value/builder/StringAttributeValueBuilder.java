/*
 * Builds text values from a String or from raw bytes; a non-String object throws
 * ClassCastException.
 */
package su.cynevex.justradius.packet.attribute.value.builder;

import su.cynevex.justradius.packet.attribute.AttributeValue;
import su.cynevex.justradius.packet.attribute.value.AttributeValueBuilder;
import su.cynevex.justradius.packet.attribute.value.StringAttributeValue;

public class StringAttributeValueBuilder implements AttributeValueBuilder {

	public AttributeValue buildFrom(Object value) {
		return new StringAttributeValue((String) value);
	}

	public AttributeValue buildFrom(byte[] value) {
		return new StringAttributeValue(value);
	}
}
