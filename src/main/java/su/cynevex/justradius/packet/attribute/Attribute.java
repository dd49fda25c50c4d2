/*
 * Pairs a dictionary AttributeType with an AttributeValue: the type number, name, vendor data and
 * data type come from the type, and the payload comes from the value.
 */
package su.cynevex.justradius.packet.attribute;

public class Attribute {
    private AttributeType type;
    private AttributeValue value;

    public Attribute(AttributeType type, AttributeValue value) {
        this.type = type;
        this.value = value;
    }

    public Integer getType() {
        return type.getType();
    }

    public void setValue(AttributeValue value) {
        this.value = value;
    }

    public boolean isVendorSpecific() {
        return type.isVendorSpecific();
    }

    public String getName() {
        return type.getName();
    }

    public Long getVendorId() {
        return type.getVendorId();
    }

    public AttributeValue getValue() {
        return value;
    }

    public String getValueType() {
        return type.getDataType();
    }

    @Override
    public String toString() {
        // Gives the name = friendly value form that printAttributes logs; this needs a non-null
        // value.
        return getName() + " = " + value.getFriendlyValue();
    }
}
