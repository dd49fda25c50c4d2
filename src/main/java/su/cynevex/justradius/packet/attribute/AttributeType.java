/*
 * Describes one dictionary attribute: its numeric type, its name, the name of its data type and,
 * for vendor-specific attributes, the vendor id. The constructor used decides the kind: three
 * arguments give a standard attribute with vendor id -1, and four give a vendor-specific one.
 * typeLength and lengthLength default to one octet each and have setters, while RadiusPacket's
 * encoders write a one-octet type and length without reading them.
 */
package su.cynevex.justradius.packet.attribute;

public class AttributeType {
    private Integer type;
    private Byte typeLength = 1;
    private Byte lengthLength = 1;
    private String name;
    private String dataType;
    private long vendorId = -1;
    // false by default
    private boolean isVendorSpecific;

    public AttributeType(Integer type, String name, String dataType) {
        this.type = type;
        this.name = name;
        this.dataType = dataType;
        this.isVendorSpecific = false;
    }

    /**
     * Assigning the Long to the primitive field unboxes it, so a null vendorId throws
     * NullPointerException.
     */
    public AttributeType(Integer type, String name, String dataType, Long vendorId) {
        this.type = type;
        this.name = name;
        this.dataType = dataType;
        this.vendorId = vendorId;
        this.isVendorSpecific = true;
    }

    public Integer getType() {
        return type;
    }

    public Byte getTypeLength() {
        return typeLength;
    }

    public void setTypeLength(Byte typeLength) {
        this.typeLength = typeLength;
    }

    public Byte getLengthLength() {
        return lengthLength;
    }

    public void setLengthLength(Byte lengthLength) {
        this.lengthLength = lengthLength;
    }

    public String getName() {
        return name;
    }

    public String getDataType() {
        return dataType;
    }

    /**
     * Returns -1 for standard attributes. AttributeBuilder compares this primitive with a received
     * Long using !=, which unboxes the Long, so the comparison is numeric.
     */
    public long getVendorId() {
        return vendorId;
    }

    public boolean isVendorSpecific() {
        return isVendorSpecific;
    }

    @Override
    public String toString() {
        return "AttributeType{" +
                "type=" + type +
                ", typeLength=" + typeLength +
                ", lengthLength=" + lengthLength +
                ", name='" + name + '\'' +
                ", dataType='" + dataType + '\'' +
                ", vendorId=" + vendorId +
                ", isVendorSpecific=" + isVendorSpecific +
                '}';
    }
}
