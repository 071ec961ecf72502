/*
 * Reads stubs/example.json either straight into the store or as a fastjson tree that tests edit
 * and then open. record edits the tree before open, stored edits the loaded records after it, and
 * taxRows flattens a bill's tax entry into strings that can be compared. open writes the edited
 * tree to a temporary file, hands that file to Store.open and then deletes it.
 */
package kd.bos.ext.taxc;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

/**
 * The example data file of stubs/, opened as it is or changed first, and readers of its records.
 */
public class ExampleData {

    public static JSONObject json() throws Exception {
        // OrderedField keeps the file's key order, so the copy written by open lists keys and
        // records in the same order.
        return JSON.parseObject(Files.readString(Path.of("stubs/example.json")), Feature.OrderedField);
    }

    public static void open(JSONObject json) throws Exception {
        Path file = Files.createTempFile("taxc", ".json");
        Files.writeString(file, json.toJSONString());
        Store.open(file.toString());
        // The file is deleted right after Store.open, so the store must have read it in full by
        // then.
        Files.delete(file);
    }

    /** The first record of the entity in the data file, to change before it is opened. */
    public static JSONObject record(JSONObject json, String entity, long id) {
        for (Object r : json.getJSONObject("records").getJSONArray(entity)) {
            // getLongValue gives 0 for a record without an id.
            if (((JSONObject) r).getLongValue("id") == id) {
                return (JSONObject) r;
            }
        }
        // An id that is not in the array throws, so a test that names a wrong record fails during
        // setup.
        throw new IllegalArgumentException(entity + " " + id);
    }

    /** The stored record itself, to change in place. */
    public static DynamicObject stored(String entity, long id) {
        // orElseThrow makes a missing record fail with NoSuchElementException.
        return Store.records(entity).stream().filter(r -> r.getLong("id") == id).findFirst().orElseThrow();
    }

    /** Each tax row of an entry row: "code order rate percent amount deductible non-deductible". */
    public static List<String> taxRows(DynamicObject bill, int row) {
        List<String> rows = new ArrayList<>();
        for (DynamicObject t : bill.getDynamicObjectCollection("entryentity").get(row).getDynamicObjectCollection("taxentry")) {
            StringBuilder r = new StringBuilder();
            for (String f : new String[]{"taxcode", "taxorder", "taxrate", "taxratevalue", "taxamount", "deductamount", "nondeductamount"}) {
                // Basedata references print as their primary key, so rows are compared by ids.
                Object v = t.get(f) instanceof DynamicObject ? ((DynamicObject) t.get(f)).getPkValue() : t.get(f);
                // BigDecimals lose trailing zeros and print without an exponent, so 190.00 becomes
                // 190 and 10.4500 becomes 10.45; unset fields print as null.
                r.append(r.length() > 0 ? " " : "").append(v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString() : v);
            }
            rows.add(r.toString());
        }
        return rows;
    }
}
