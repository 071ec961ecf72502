package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * Stand-in for the host platform's text field.
 */
public class TextProp extends DynamicProperty {

    public TextProp() {
        super(null, String.class);
    }
}
