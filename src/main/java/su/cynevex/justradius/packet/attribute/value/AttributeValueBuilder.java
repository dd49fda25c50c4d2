/*
 * Turns an attribute value, given as an object or as raw bytes, into an AttributeValue.
 */
package su.cynevex.justradius.packet.attribute.value;

import su.cynevex.justradius.packet.attribute.AttributeValue;

public interface AttributeValueBuilder {

	public AttributeValue buildFrom(Object value);

	public AttributeValue buildFrom(byte[] value);


}
