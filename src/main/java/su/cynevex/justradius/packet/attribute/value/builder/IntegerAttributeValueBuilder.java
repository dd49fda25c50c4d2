/*
 * Builds signed integer values from an Integer or from four big-endian bytes; any other object
 * type throws ClassCastException.
 */
package su.cynevex.justradius.packet.attribute.value.builder;

import su.cynevex.justradius.packet.attribute.AttributeValue;
import su.cynevex.justradius.packet.attribute.value.AttributeValueBuilder;
import su.cynevex.justradius.packet.attribute.value.IntegerAttributeValue;

public class IntegerAttributeValueBuilder implements AttributeValueBuilder {

	public AttributeValue buildFrom(Object value) {
		return new IntegerAttributeValue((Integer) value);
	}

	public AttributeValue buildFrom(byte[] value) {
		return new IntegerAttributeValue(value);
	}
}
