/*
 * Indexes attribute types for lookup by name, by standard code, or by vendor id plus code. init()
 * takes the types from each loader in order and files each one through addAttributeType. That
 * method records every type by name and then puts it in exactly one of the two code maps,
 * depending on whether it is vendor specific. A later entry with the same key replaces the earlier
 * one.
 */
package su.cynevex.justradius.dictionary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import su.cynevex.justradius.dictionary.loader.AttributeTypeLoader;
import su.cynevex.justradius.packet.attribute.AttributeType;

public class Dictionary {

    private List<AttributeTypeLoader> loaders = new ArrayList<AttributeTypeLoader>();
    private Map<String, AttributeType> attributeTypes = new HashMap<String, AttributeType>();
    private Map<Integer, AttributeType> attributeCodes = new HashMap<Integer, AttributeType>();
    private Map<VSAKey, AttributeType> vendorSpecificAttributeCodes = new HashMap<VSAKey, AttributeType>();


    public Dictionary() {}
    public Dictionary(List<AttributeTypeLoader> loaders) {
        // Copies the list into its own, so later changes to the caller's list have no effect here.
        this.loaders.addAll(loaders);
    }

    /**
     * Calling init again reloads from all loaders and overwrites entries that have equal keys.
     */
    public void init() {
        for (AttributeTypeLoader loader : loaders) {
            for (AttributeType attributeType : loader.loadAttributeTypes()) {
                addAttributeType(attributeType);
            }
        }
    }

    public void addLoader(AttributeTypeLoader loader) {
        loaders.add(loader);
    }

    public void addAttributeType(AttributeType attributeType) {
        attributeTypes.put(attributeType.getName(), attributeType);
        // For example, a vendor-specific type with vendor 9 and code 1 goes only into the vendor
        // map, so getAttributeType(1) will not find it and getVendorSpecificAttributeType(9L, 1)
        // is needed.
        if (attributeType.isVendorSpecific())
            vendorSpecificAttributeCodes.put(new VSAKey(attributeType.getVendorId(), attributeType.getType()), attributeType);
        else
            attributeCodes.put(attributeType.getType(), attributeType);
    }

    public void addAttributeType(Integer type, String name, String dataType) {
        addAttributeType(new AttributeType(type, name, dataType));
    }

    public void addVendorSpecificAttributeType(Integer type, String name, String dataType, long vendorId) {
        addAttributeType(new AttributeType(type, name, dataType, vendorId));
    }

    public AttributeType getAttributeType(String attributeName) {
        return attributeTypes.get(attributeName);
    }

    /**
     * Finds only types that are not vendor specific, and returns null when the code is absent.
     */
    public AttributeType getAttributeType(Integer code) {
        return attributeCodes.get(code);
    }

    public AttributeType getVendorSpecificAttributeType(Long vendorId, Integer code) {
        return vendorSpecificAttributeCodes.get(new VSAKey(vendorId, code));
    }
}
