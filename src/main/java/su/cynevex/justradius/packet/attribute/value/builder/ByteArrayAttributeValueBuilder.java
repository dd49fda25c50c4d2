/*
 * Builds byte-array values; the object form must already be a byte array, or the cast in the
 * value's constructor throws ClassCastException.
 */
package su.cynevex.justradius.packet.attribute.value.builder;

import su.cynevex.justradius.packet.attribute.AttributeValue;
import su.cynevex.justradius.packet.attribute.value.AttributeValueBuilder;
import su.cynevex.justradius.packet.attribute.value.ByteArrayAttributeValue;

public class ByteArrayAttributeValueBuilder implements AttributeValueBuilder {

	public AttributeValue buildFrom(Object value) {
		return new ByteArrayAttributeValue(value);
	}

	public AttributeValue buildFrom(byte[] value) {
		return new ByteArrayAttributeValue(value);
	}
}
