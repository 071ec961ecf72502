package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicPropertyCollection;
import kd.bos.entity.property.EntryProp;

/**
 * Stand-in for the host platform's entity metadata, built from the JSON schema by standin.Store.
 */
public class MainEntityType extends DynamicObjectType {

    public MainEntityType(String name, DynamicPropertyCollection properties) {
        super(name, properties);
    }

    /** Finds a field of the head or, failing that, of any entry or sub-entry. */
    public DynamicProperty findProperty(String name) {
        return find(this, name);
    }

    private static DynamicProperty find(DynamicObjectType type, String name) {
        DynamicProperty p = type.getProperty(name);
        for (int i = 0; p == null && i < type.getProperties().size(); i++) {
            if (type.getProperties().get(i) instanceof EntryProp) {
                p = find(((EntryProp) type.getProperties().get(i)).getDynamicCollectionItemPropertyType(), name);
            }
        }
        return p;
    }
}
