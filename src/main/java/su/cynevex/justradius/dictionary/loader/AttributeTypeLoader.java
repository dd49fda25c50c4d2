package su.cynevex.justradius.dictionary.loader;

import java.util.List;

import su.cynevex.justradius.packet.attribute.AttributeType;

/**
 * Интерфейс для загрузки типов аттрибутов.
 */
public interface AttributeTypeLoader {
    /**
     * Returns the attribute types this source provides; each implementation decides where from.
     */
    List<AttributeType> loadAttributeTypes();
}
