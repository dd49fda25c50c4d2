package su.cynevex.justradius.packet.attribute;

import su.cynevex.justradius.dictionary.Dictionary;
import su.cynevex.justradius.packet.attribute.value.AttributeValueBuilder;
import su.cynevex.justradius.packet.attribute.value.AttributeValueBuilderFactory;

/**
 * Builds of Attribute's using received attribute type and its value
 *
 */
public class AttributeBuilder {
    private Dictionary dictionary;
    private AttributeValueBuilderFactory attributeValueBuilderFactory;

    public AttributeBuilder(Dictionary dictionary, AttributeValueBuilderFactory attributeValueBuilderFactory) {
        this.dictionary = dictionary;
        this.attributeValueBuilderFactory = attributeValueBuilderFactory;
    }

    /**
     * The overload is picked by static type, so the name-based createAttribute always lands here,
     * even when the value is a byte array at runtime.
     */
    private AttributeValue createAttributeValue(String valueType, Object value) {
        AttributeValueBuilder attributeValueBuilder = attributeValueBuilderFactory.getAttributeValueBuilder(valueType);
        // A data type with no registered builder fails here instead of yielding a null value.
        if (attributeValueBuilder == null)
            throw new IllegalArgumentException("Unsupported value type " + valueType);
        return attributeValueBuilder.buildFrom(value);
    }

    /**
     * Takes raw bytes received from a client.
     */
    private AttributeValue createAttributeValue(String valueType, byte[] value) {
        AttributeValueBuilder attributeValueBuilder = attributeValueBuilderFactory.getAttributeValueBuilder(valueType);
        if (attributeValueBuilder == null)
            throw new IllegalArgumentException("Unsupported value type " + valueType);
        return attributeValueBuilder.buildFrom(value);
    }

    /**
     * Used for generating request attributes.
     *
     * @param name  name of attribute
     * @param value value as Object, must be already casted
     * @return built attribute
     * @throws IllegalArgumentException if the value to convert or attribute name not found in dictionary
     */
    public Attribute createAttribute(String name, Object value) throws IllegalArgumentException {
        // An unknown name fails here, before any value conversion.
        AttributeType type = dictionary.getAttributeType(name);
        if (type == null) {
            throw new IllegalArgumentException("Unknown attribute '" + name + "'");
        }
        AttributeValue attributeValue = createAttributeValue(type.getDataType(), value);
        return new Attribute(type, attributeValue);
    }

    /**
     * Used for getting basic types from raw data, received from client.
     *
     * @param code  attribute type
     * @param value attribute value
     * @return built attribute
     * @throws IllegalArgumentException when the value to convert of attribute name not found in dictionary
     */
    public Attribute createAttribute(Integer code, byte[] value) throws IllegalArgumentException {
        AttributeType type = dictionary.getAttributeType(code);
        if (type == null) {
            throw new IllegalArgumentException("Unknown attribute (code=" + code + ")");
        }
        AttributeValue attributeValue = createAttributeValue(type.getDataType(), value);
        return new Attribute(type, attributeValue);
    }

    /**
     * Used for getting vendor specific type from raw data, received from client
     *
     * @param code  attribute type
     * @param value attribute value
     * @return built attribute
     * @throws IllegalArgumentException when the value to convert of attribute name not found in dictionary
     */
    public Attribute createAttribute(Integer code, Long vendorId, byte[] value) throws IllegalArgumentException {
        // The lookup needs both the vendor id and the code. The check below compares the numbers,
        // because the long from the type is compared with the unboxed Long.
        AttributeType attributeType = dictionary.getVendorSpecificAttributeType(vendorId, code);
        if (attributeType == null) {
            throw new IllegalArgumentException("Unknown attribute (vendorId = '" + vendorId + "', code=" + code + ")");
        }

        // when creating received attribute, vendor id in AttributeType
        // must match giving vendorId
        if (attributeType.getVendorId() != vendorId) {
            throw new IllegalArgumentException("Received vendor id = " + vendorId + " " +
                    "doesn't match the one in dictionary [AttributeType = " + attributeType + "]");
        }
        AttributeValue attributeValue = createAttributeValue(attributeType.getDataType(), value);
        return new Attribute(attributeType, attributeValue);
    }
}
