/*
 * Builds IPv4 values from an Inet4Address or from its four bytes; any other object fails the cast,
 * and a wrong byte count throws IllegalArgumentException.
 */
package su.cynevex.justradius.packet.attribute.value.builder;

import java.net.Inet4Address;

import su.cynevex.justradius.packet.attribute.AttributeValue;
import su.cynevex.justradius.packet.attribute.value.AttributeValueBuilder;
import su.cynevex.justradius.packet.attribute.value.Inet4AddressAttributeValue;

public class Inet4AddressAttributeValueBuilder implements AttributeValueBuilder {

	public AttributeValue buildFrom(Object value) {
		return new Inet4AddressAttributeValue((Inet4Address) value);
	}

	public AttributeValue buildFrom(byte[] value) {
		return new Inet4AddressAttributeValue(value);
	}
}
