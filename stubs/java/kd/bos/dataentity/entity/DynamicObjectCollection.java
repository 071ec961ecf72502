package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import standin.Store;

/**
 * Stand-in for the host platform's list of records or entry rows; it knows its row type and the
 * record that owns it.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private final DynamicObjectType rowType;

    private final DynamicObject parent;

    public DynamicObjectCollection() {
        this(null, null);
    }

    public DynamicObjectCollection(DynamicObjectType rowType, DynamicObject parent) {
        this.rowType = rowType;
        this.parent = parent;
    }

    /** Appends an empty row with a new id. */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(rowType);
        row.setParent(parent);
        row.set("id", Store.newId());
        add(row);
        return row;
    }
}
