package su.cynevex.justradius.packet.attribute.value;

import java.net.Inet4Address;
import java.net.UnknownHostException;

import su.cynevex.justradius.packet.attribute.AttributeValue;

public class Inet4AddressAttributeValue extends AttributeValue {
	
	public Inet4AddressAttributeValue() {
		
	}
	
	/**
	 * устанавливает соответствующее значение 
	 */
	public Inet4AddressAttributeValue(Inet4Address value) {
		setByteValue(value.getAddress());
	}

	public Inet4AddressAttributeValue(byte[] value) {
		setByteValue(value);
	}

	@Override
	public void setByteValue(byte[] value) {
		// A length other than 4 or 16 makes getByAddress throw UnknownHostException, and 16 bytes
		// give an IPv6 address that fails the cast; both are rethrown as IllegalArgumentException.
		try {
			Inet4Address address = (Inet4Address) Inet4Address.getByAddress(value);
			setValue(address);
		} catch (UnknownHostException | ClassCastException e) {
			throw new IllegalArgumentException(e);
		}
		
	}

	@Override
	public byte[] getByteValue() {
		Inet4Address value = (Inet4Address) getValue();
		return value.getAddress();
	}

	@Override
	public String getFriendlyValue() {
		Inet4Address value = (Inet4Address) getValue();
		return value.getHostAddress();
	}
}
