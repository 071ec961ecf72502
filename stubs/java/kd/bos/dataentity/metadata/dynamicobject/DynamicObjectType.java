package kd.bos.dataentity.metadata.dynamicobject;

/**
 * Stand-in for the host platform's type of a record or entry row: its name (the entity id, or the
 * entry key for a row) and its properties.
 */
public class DynamicObjectType {

    private final String name;

    private final DynamicPropertyCollection properties;

    public DynamicObjectType(String name, DynamicPropertyCollection properties) {
        this.name = name;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public DynamicPropertyCollection getProperties() {
        return properties;
    }

    public DynamicProperty getProperty(String name) {
        return properties.get(name);
    }
}
