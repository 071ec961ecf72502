package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform's record of one field change: the row index, the parent entry's
 * row index (for a sub-entry field), the new value and the changed row.
 */
public class ChangeData {

    private final int rowIndex;

    private final int parentRowIndex;

    private final Object newValue;

    private final DynamicObject dataEntity;

    public ChangeData(int rowIndex, int parentRowIndex, Object newValue, DynamicObject dataEntity) {
        this.rowIndex = rowIndex;
        this.parentRowIndex = parentRowIndex;
        this.newValue = newValue;
        this.dataEntity = dataEntity;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getParentRowIndex() {
        return parentRowIndex;
    }

    public Object getNewValue() {
        return newValue;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }
}
