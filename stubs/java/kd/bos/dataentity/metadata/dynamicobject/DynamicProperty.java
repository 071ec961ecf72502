package kd.bos.dataentity.metadata.dynamicobject;

/**
 * Stand-in for the host platform's field metadata: a field's name and the Java type of its value.
 */
public class DynamicProperty {

    private String name;

    private Class<?> propertyType;

    public DynamicProperty(String name, Class<?> propertyType) {
        this.name = name;
        this.propertyType = propertyType;
    }

    public String getName() {
        return name;
    }

    public Class<?> getPropertyType() {
        return propertyType;
    }
}
