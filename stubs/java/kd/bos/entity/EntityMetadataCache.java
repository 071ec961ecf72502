package kd.bos.entity;

import kd.bos.entity.botp.runtime.TableDefine;

/**
 * Stand-in for the host platform's entity metadata cache: one stable table id per entity and
 * head (the entity id itself) or entry key.
 */
public class EntityMetadataCache {

    /**
     * The table id here comes from hashing the names, not from the platform's metadata.
     */
    public static TableDefine loadTableDefine(String entity, String key) {
        return new TableDefine((entity + "." + key).hashCode() & 0x7fffffffL);
    }
}
