package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * Stand-in for the host platform's basedata field: it refers to a record of baseEntityId, or, when
 * entityField is set, of the entity that the row's entityField names.
 */
public class BasedataProp extends DynamicProperty {

    private final String baseEntityId;

    private final String entityField;

    public BasedataProp(String name, String baseEntityId, String entityField) {
        super(name, DynamicObject.class);
        this.baseEntityId = baseEntityId;
        this.entityField = entityField;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    /** The entity a row's value refers to. */
    public String getBaseEntityId(DynamicObject row) {
        return entityField == null ? baseEntityId : row.getString(entityField);
    }
}
