package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * Stand-in for the host platform's long field.
 */
public class LongProp extends DynamicProperty {

    public LongProp() {
        super(null, Long.class);
    }
}
