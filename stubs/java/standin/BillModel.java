/*
 * Works directly on the one bill object it is given, without copying it. Field keys are placed by
 * searching the schema in locate, and entry rows are reached through per-entry current row indexes
 * that default to 0. setValue loads a basedata id as a record before storing it, then notifies
 * every plug-in only while no beginInit call is left without its matching endInit.
 */
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;

/**
 * Stand-in for the host platform's form data model over a loaded bill: a current row per entry,
 * sub-entry rows under the parent's current row, and propertyChanged raised on the form's
 * plug-ins by setValue outside beginInit/endInit.
 */
public class BillModel implements IDataModel {

    private final DynamicObject bill;

    private final List<AbstractBillPlugIn> plugIns;

    private final Map<String, Integer> currentRows = new HashMap<>();

    private int init;

    public BillModel(DynamicObject bill, List<AbstractBillPlugIn> plugIns) {
        this.bill = bill;
        this.plugIns = plugIns;
    }

    @Override
    public void beginInit() {
        init++;
    }

    @Override
    public void endInit() {
        init--;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return bill;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        String[] path = locate(entryKey);
        if (path.length == 1) {
            return bill.getDynamicObjectCollection(entryKey);
        }
        DynamicObjectCollection parents = bill.getDynamicObjectCollection(path[0]);
        int row = getEntryCurrentRowIndex(path[0]);
        return row >= 0 && row < parents.size() ? parents.get(row).getDynamicObjectCollection(entryKey) : new DynamicObjectCollection();
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int[] indexes = new int[count];
        for (int i = 0; i < count; i++) {
            rows.addNew();
            indexes[i] = rows.size() - 1;
        }
        return indexes;
    }

    @Override
    public void setValue(String key, Object value, int row) {
        String[] path = locate(key);
        DynamicObject target = path.length == 1 ? bill : getEntryEntity(path[path.length - 2]).get(row);
        DynamicProperty p = target.getDataEntityType().getProperty(key);
        if (p instanceof BasedataProp && value != null && !(value instanceof DynamicObject)) {
            value = Store.load(((BasedataProp) p).getBaseEntityId(target), value);
        }
        target.set(key, value);
        if (init == 0) {
            int parentRow = path.length == 3 ? getEntryCurrentRowIndex(path[0]) : -1;
            PropertyChangedArgs args = new PropertyChangedArgs(p, new ChangeData[]{new ChangeData(row, parentRow, value, target)});
            plugIns.forEach(plugIn -> plugIn.propertyChanged(args));
        }
    }

    /** The field's property, wherever it is in the bill. */
    public DynamicProperty property(String key) {
        String[] path = locate(key);
        DynamicObjectType type = bill.getDataEntityType();
        for (int i = 0; i < path.length - 1; i++) {
            type = ((EntryProp) type.getProperty(path[i])).getDynamicCollectionItemPropertyType();
        }
        return type.getProperty(key);
    }

    /** The entries holding the key, outermost first, then the key: [key], [entry, key] or [entry, subentry, key]. */
    public String[] locate(String key) {
        if (bill.getDataEntityType().getProperty(key) != null) {
            return new String[]{key};
        }
        for (DynamicProperty e : bill.getDataEntityType().getProperties()) {
            if (e instanceof EntryProp) {
                DynamicObjectType rowType = ((EntryProp) e).getDynamicCollectionItemPropertyType();
                if (rowType.getProperty(key) != null) {
                    return new String[]{e.getName(), key};
                }
                for (DynamicProperty s : rowType.getProperties()) {
                    if (s instanceof EntryProp && ((EntryProp) s).getDynamicCollectionItemPropertyType().getProperty(key) != null) {
                        return new String[]{e.getName(), s.getName(), key};
                    }
                }
            }
        }
        throw new IllegalArgumentException("no field " + key + " in " + bill.getDataEntityType().getName());
    }
}
