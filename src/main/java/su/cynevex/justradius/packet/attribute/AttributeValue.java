/*
 * Base for typed attribute payloads: subclasses convert between wire bytes and the value and give
 * a readable form, while the Object value and commonName, which is "default" unless set, are kept
 * here.
 */
package su.cynevex.justradius.packet.attribute;

public abstract class AttributeValue {
    private Object value;
    private String commonName = "default";

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    abstract public void setByteValue(byte[] bytes);

    abstract public byte[] getByteValue();

    abstract public String getFriendlyValue();
}
