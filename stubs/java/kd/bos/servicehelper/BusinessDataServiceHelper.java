package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import standin.Store;

/**
 * Stand-in for the host platform's business data service: whole records from the in-memory store;
 * a record matches when one of its entry rows meets the entry conditions.
 */
public class BusinessDataServiceHelper {

    /**
     * select is ignored here and every field of the record is copied, while the platform loads
     * only the fields listed.
     */
    public static DynamicObject[] load(String entity, String select, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject record : Store.records(entity)) {
            if (Store.contexts(record, QueryServiceHelper.properties(filters)).stream()
                    .anyMatch(c -> QueryServiceHelper.matches(record, c, filters))) {
                result.add(Store.copy(record));
            }
        }
        return result.toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(Object[] ids, DynamicObjectType type) {
        return load(type.getName(), "id", new QFilter[]{new QFilter("id", "in", Arrays.asList(ids))});
    }

    public static DynamicObject loadSingle(Object id, String entity) {
        DynamicObject[] found = load(entity, "id", new QFilter[]{new QFilter("id", "=", id)});
        return found.length > 0 ? found[0] : null;
    }
}
