/*
 * Tests the parsing of FreeRADIUS-format dictionaries. One test writes small dictionary files into
 * a temporary folder and parses them; the other loads the dictionary shipped with the loader. Both
 * check which attribute names come back, which of them are vendor-specific, and their vendor ids
 * and types.
 */
package su.cynevex.justradius.dictionary.loader.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import su.cynevex.justradius.dictionary.Dictionary;
import su.cynevex.justradius.packet.attribute.AttributeType;

public class FreeradiusDictionaryParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void followsIncludesTagsVendorBlocksAndDropsOtherFormats() throws Exception {
        // The root file defines one standard attribute and pulls in the other two files by
        // $INCLUDE.
        write("dictionary", "ATTRIBUTE\tUser-Name\t1\tstring\n$INCLUDE dictionary.acme\n$INCLUDE dictionary.wide\n");
        // After-Block follows END-VENDOR, so it must come back without a vendor. Acme-Id's code is
        // written in hex.
        write("dictionary.acme", "VENDOR Acme 9\nBEGIN-VENDOR Acme\nATTRIBUTE Acme-Id 0x1A integer\n"
                + "END-VENDOR Acme\nATTRIBUTE After-Block 2 string\n"
                + "VENDOR Other 12\nBEGIN-VENDOR Other\nATTRIBUTE Other-Id 1 string\nEND-VENDOR Other\n");
        // The Wide vendor has format=2,1 and no END-VENDOR; its attribute is not expected among
        // the results.
        write("dictionary.wide", "VENDOR Wide 10 format=2,1\nBEGIN-VENDOR Wide\nATTRIBUTE Wide-Attr 1 string\n");

        Map<String, AttributeType> types = new HashMap<String, AttributeType>();
        for (AttributeType type : new FreeradiusDictionaryParser().parse(folder.getRoot().getPath(), "dictionary")) {
            types.put(type.getName(), type);
        }

        // 4 means User-Name, Acme-Id, After-Block and Other-Id; Wide-Attr is left out.
        assertEquals(4, types.size());
        assertFalse(types.get("User-Name").isVendorSpecific());
        assertTrue(types.get("Acme-Id").isVendorSpecific());
        assertEquals(9, types.get("Acme-Id").getVendorId());
        // 0x1A is 26 in decimal, which is the type reported here.
        assertEquals(Integer.valueOf(26), types.get("Acme-Id").getType());
        assertFalse(types.get("After-Block").isVendorSpecific());
        assertEquals(12, types.get("Other-Id").getVendorId());
    }

    @Test
    public void shippedDictionaryGivesMicrosoftAttributesWithVendor311() {
        Dictionary dictionary = new Dictionary(Arrays.asList(new FreeradiusDictionaryAttributeTypeLoader()));
        dictionary.init();
        // Looks up by vendor 311 and sub-type 26, then by name, then by plain type 9.
        assertEquals("MS-CHAP2-Success", dictionary.getVendorSpecificAttributeType(311L, 26).getName());
        assertEquals(311, dictionary.getAttributeType("MS-CHAP-Challenge").getVendorId());
        assertFalse(dictionary.getAttributeType("User-Name").isVendorSpecific());
        assertEquals("Framed-IP-Netmask", dictionary.getAttributeType(9).getName());
    }

    private void write(String name, String text) throws Exception {
        // The TemporaryFolder rule deletes these files after each test.
        Files.writeString(new File(folder.getRoot(), name).toPath(), text);
    }
}
