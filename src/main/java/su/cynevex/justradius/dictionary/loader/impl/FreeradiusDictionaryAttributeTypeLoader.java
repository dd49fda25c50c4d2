/*
 * Loads attribute types by giving a fixed dictionary directory and main file name to a new
 * FreeradiusDictionaryParser, so each call reparses the dictionary from disk.
 */
package su.cynevex.justradius.dictionary.loader.impl;

import java.util.List;

import su.cynevex.justradius.dictionary.loader.AttributeTypeLoader;
import su.cynevex.justradius.packet.attribute.AttributeType;

public class FreeradiusDictionaryAttributeTypeLoader implements AttributeTypeLoader {

    /**
     * Both paths are relative, so they resolve against the working directory and the main file
     * read is dict/dictionary.
     */
    private String dictionaryDir = "dict";
    private String dictionaryMainFile = "dictionary";

    @Override
    public List<AttributeType> loadAttributeTypes() {
        FreeradiusDictionaryParser parser = new FreeradiusDictionaryParser();
        return parser.parse(dictionaryDir, dictionaryMainFile);
    }
}
