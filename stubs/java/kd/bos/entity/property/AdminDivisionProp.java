package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * Stand-in for the host platform's admin division field: text holding a bd_admindivision id.
 */
public class AdminDivisionProp extends DynamicProperty {

    public AdminDivisionProp(String name) {
        super(name, String.class);
    }
}
