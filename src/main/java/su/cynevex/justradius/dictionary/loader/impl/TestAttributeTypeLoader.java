/*
 * Supplies a fixed, in-memory set of standard and vendor-specific attribute types without reading
 * any dictionary file. The constructor fills one list, and loadAttributeTypes hands out that same
 * list. The two add methods append to it, so additions made after loading show up in the list
 * already returned.
 */
package su.cynevex.justradius.dictionary.loader.impl;

import java.util.ArrayList;
import java.util.List;

import su.cynevex.justradius.dictionary.loader.AttributeTypeLoader;
import su.cynevex.justradius.packet.attribute.AttributeType;

public class TestAttributeTypeLoader implements AttributeTypeLoader {

    private List<AttributeType> attributeTypes = new ArrayList<AttributeType>();

    public TestAttributeTypeLoader() {
        attributeTypes.add(new AttributeType(1, "User-Name", "string"));
        attributeTypes.add(new AttributeType(2, "User-Password", "string"));
        attributeTypes.add(new AttributeType(3, "CHAP-Password", "octets"));
        attributeTypes.add(new AttributeType(4, "NAS-IP-Address", "ipaddr"));
        attributeTypes.add(new AttributeType(5, "NAS-Port", "integer"));
        attributeTypes.add(new AttributeType(8, "Framed-IP-Address", "ipaddr"));
        attributeTypes.add(new AttributeType(40, "Acct-Status-Type", "integer"));
        attributeTypes.add(new AttributeType(42, "Acct-Input-Octets", "integer"));
        attributeTypes.add(new AttributeType(43, "Acct-Output-Octets", "integer"));
        attributeTypes.add(new AttributeType(44, "Acct-Session-Id", "string"));
        attributeTypes.add(new AttributeType(60, "CHAP-Challenge", "octets"));
        attributeTypes.add(new AttributeType(55, "mpd-limit", "integer", 12341L));
        // Codes repeat across vendors: code 2 is User-Password with no vendor and MS-CHAP-Error
        // under vendor 311, so these entries differ only by vendor id.
        attributeTypes.add(new AttributeType(2, "MS-CHAP-Error", "integer", 311L));
        addVendorSpecificAttribute(1, "MS-CHAP-Response", "octets", 311L);
        addVendorSpecificAttribute(11, "MS-CHAP-Challenge", "string", 311L);
        addVendorSpecificAttribute(25, "MS-CHAP2-Response", "octets", 311L);
        addVendorSpecificAttribute(26, "MS-CHAP2-Success", "string", 311L);
    }

    @Override
    public List<AttributeType> loadAttributeTypes() {
        return attributeTypes;
    }

    /**
     * Adds an attribute with no vendor id, the same three-argument form the constructor uses for
     * standard attributes.
     */
    public void addAttribute(Integer code, String name, String dataType) {
        attributeTypes.add(new AttributeType(code, name, dataType));
    }

    public void addVendorSpecificAttribute(Integer code, String name, String dataType, Long vendorId) {
        attributeTypes.add(new AttributeType(code, name, dataType, vendorId));
    }

}
