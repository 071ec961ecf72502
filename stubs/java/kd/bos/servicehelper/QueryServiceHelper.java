package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import standin.Store;

/**
 * Stand-in for the host platform's query service over the in-memory store: flat rows keyed by the
 * select strings, one per record or per matching row of the entries named in select or filters.
 */
public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters) {
        return query(entity, select, filters, null);
    }

    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters, String orderBy) {
        List<String> fields = new ArrayList<>();
        Arrays.stream(select.split(",")).map(String::trim).filter(s -> !s.isEmpty()).forEach(fields::add);
        List<String> paths = new ArrayList<>(fields);
        paths.addAll(properties(filters));
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject record : Store.records(entity)) {
            for (Map<String, DynamicObject> context : Store.contexts(record, paths)) {
                if (matches(record, context, filters)) {
                    DynamicObject row = new DynamicObject();
                    fields.forEach(f -> row.set(f, Store.resolve(record, context, f)));
                    rows.add(row);
                }
            }
        }
        if (orderBy != null) {
            String[] order = orderBy.trim().split("\\s+");
            @SuppressWarnings({"unchecked", "rawtypes"})
            Comparator<DynamicObject> c = Comparator.comparing(r -> (Comparable) r.get(order[0]), Comparator.nullsFirst(Comparator.naturalOrder()));
            rows.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? c.reversed() : c);
        }
        return rows;
    }

    /** Every property that the filters name. */
    public static List<String> properties(QFilter[] filters) {
        List<String> paths = new ArrayList<>();
        for (QFilter f : filters) {
            if (f != null) {
                Arrays.stream(f.recombine()).forEach(q -> paths.add(q.getProperty()));
            }
        }
        return paths;
    }

    /** True when all filters hold for the record with these entry rows. */
    public static boolean matches(DynamicObject record, Map<String, DynamicObject> context, QFilter[] filters) {
        for (QFilter f : filters) {
            if (f != null && !f.test(p -> Collections.singletonList(Store.resolve(record, context, p)), Collections.emptyMap())) {
                return false;
            }
        }
        return true;
    }
}
