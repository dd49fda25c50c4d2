/*
 * Builds unsigned 32-bit values, and the factory uses it for "integer"; the object form is parsed
 * from its toString, so 5 and "5" both work, while non-numeric text throws NumberFormatException.
 */
package su.cynevex.justradius.packet.attribute.value.builder;

import su.cynevex.justradius.packet.attribute.AttributeValue;
import su.cynevex.justradius.packet.attribute.value.AttributeValueBuilder;
import su.cynevex.justradius.packet.attribute.value.LongAttributeValue;

public class LongAttributeValueBuilder implements AttributeValueBuilder {

	public AttributeValue buildFrom(Object value) {
		return new LongAttributeValue(Long.parseLong(value.toString()));
	}

	public AttributeValue buildFrom(byte[] value) {
		return new LongAttributeValue(value);
	}
}
