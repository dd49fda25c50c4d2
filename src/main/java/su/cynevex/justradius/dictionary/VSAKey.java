package su.cynevex.justradius.dictionary;

/**
 * Key of a vendor-specific attribute type: vendor id plus the code within that vendor.
 */
public class VSAKey {
    private long vendorId;
    private int code;

    public VSAKey(long vendorId, int code) {
        this.vendorId = vendorId;
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VSAKey)) return false;
        VSAKey other = (VSAKey) o;
        return vendorId == other.vendorId && code == other.code;
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(vendorId) + code;
    }
}
