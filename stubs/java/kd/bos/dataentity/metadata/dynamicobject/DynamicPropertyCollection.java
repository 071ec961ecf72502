package kd.bos.dataentity.metadata.dynamicobject;

import java.util.ArrayList;

/**
 * Stand-in for the host platform's property list of an entity or entry type, looked up by name.
 */
public class DynamicPropertyCollection extends ArrayList<DynamicProperty> {

    public DynamicProperty get(String name) {
        for (DynamicProperty p : this) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }
}
