package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Stand-in for the host platform's form data model over a bill; standin.BillModel implements it.
 */
public interface IDataModel {

    void beginInit();

    void endInit();

    DynamicObject getDataEntity(boolean includeEntry);

    DynamicObjectCollection getEntryEntity(String entryKey);

    int getEntryCurrentRowIndex(String entryKey);

    void setEntryCurrentRowIndex(String entryKey, int row);

    void deleteEntryData(String entryKey);

    int[] batchCreateNewEntryRow(String entryKey, int count);

    /**
     * The platform's IDataModel also declares getValue and many other members; this stub declares
     * only these.
     */
    void setValue(String key, Object value, int row);
}
