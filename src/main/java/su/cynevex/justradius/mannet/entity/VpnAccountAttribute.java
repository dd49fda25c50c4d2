package su.cynevex.justradius.mannet.entity;

/**
 * One reply attribute of a VPN account, by dictionary name; the value is null when none was given.
 */
public class VpnAccountAttribute {
    private String name;
    private String value;

    public VpnAccountAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
