package su.cynevex.justradius.packet.attribute.value;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import su.cynevex.justradius.packet.attribute.value.builder.ByteArrayAttributeValueBuilder;
import su.cynevex.justradius.packet.attribute.value.builder.Inet4AddressAttributeValueBuilder;
import su.cynevex.justradius.packet.attribute.value.builder.LongAttributeValueBuilder;
import su.cynevex.justradius.packet.attribute.value.builder.StringAttributeValueBuilder;

/**
 * для нового типа атрибута необходимо создать новый билдер для этого типа 
 * и положить его в конструкторе созданной фабрики,
 * потом создали новый тип значения, скорей всего создали новый конструктор в типе, который принимает
 * byte[] и новый сеттер, который принимает байтовое значение
 */
public class AttributeValueBuilderFactory {

	/**
	 * Used only to warn when a type has no builder.
	 */
	private Logger logger = Logger.getLogger(AttributeValueBuilderFactory.class);
	
	private Map<String, AttributeValueBuilder> attributeValueBuilders = new HashMap<String, AttributeValueBuilder>();

	/**
	 * Keys are the type names looked up in getAttributeValueBuilder. "integer" maps to the Long
	 * builder, so integer attributes are read as unsigned 32-bit values.
	 */
	public  AttributeValueBuilderFactory() {
		attributeValueBuilders.put("octets", new ByteArrayAttributeValueBuilder());
		attributeValueBuilders.put("string", new StringAttributeValueBuilder());
		attributeValueBuilders.put("integer", new LongAttributeValueBuilder());
		attributeValueBuilders.put("ipaddr", new Inet4AddressAttributeValueBuilder());
	}

	/**
	 * возвращает билдер для типа, либо билдер "octets", если тип неизвестен
	 */
	public AttributeValueBuilder getAttributeValueBuilder(String type) {
		// Fetched on every call so the fallback always matches the current "octets" entry.
		AttributeValueBuilder defaultAttributeValueBuilder = attributeValueBuilders.get("octets");
		AttributeValueBuilder requestedAttributeValueBuilder = attributeValueBuilders.get(type);
		// A null type also lands here, because HashMap.get(null) returns null when no null key was
		// put.
		if (requestedAttributeValueBuilder == null) {
			// Logged on every lookup of an unknown type, not once per type.
			logger.warn("cannot find attribute builder for type '"+type+"', default: "+defaultAttributeValueBuilder.getClass().getName());
			return defaultAttributeValueBuilder;
		} 
		return requestedAttributeValueBuilder;
	}
	
}
