/*
 * Checks FilterUtils.buildFilter in two ways on the same condition rows. The first applies it as a
 * query filter against stored records. The second uses user-parameter mode, where getFilterParams
 * supplies the values and the filter runs against a one-row data set built by FilterConditionUtils
 * for each tax rate. Both ways must select the same ids, so a change to either mode shows up as a
 * mismatch. The row helper writes one condition row of the JSON format, and the last test walks
 * field paths through MetadataUtil.queryProperty.
 */
package kd.bos.ext.taxc;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Input;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.taxc.trading.util.FilterConditionUtils;
import kd.bos.ext.taxc.trading.util.FilterUtils;
import kd.bos.ext.taxc.trading.util.MetadataUtil;
import kd.bos.ext.taxc.trading.vo.FieldsAndDataTypeVo;
import kd.bos.ext.taxc.trading.vo.FiledsPropertyVo;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import standin.Store;

/**
 * Condition JSON turned into a filter by FilterUtils and applied by a query and by a data set, and
 * the field paths those conditions name.
 */
public class FilterUtilsTest {

    @Before
    public void open() {
        Store.open("stubs/example.json");
    }

    /**
     * Puts the value inside a one-element array, so a caller passing 7\",\"19 gets two values, and
     * replacing [\"\"] with [] gives none.
     */
    private static String row(String left, String field, String compare, String type, String value, String right, String logic) {
        return "{\"leftBracket\":\"" + left + "\",\"fieldNumber\":\"" + field + "\",\"conditonNumber\":\"" + compare + "\",\"fieldType\":\""
                + type + "\",\"value\":[\"" + value + "\"],\"rightBracket\":\"" + right + "\",\"logic\":\"" + logic + "\"}";
    }

    private static List<Long> query(String entity, String... rows) {
        List<Long> ids = new ArrayList<>();
        // false builds the filter without user parameters, so it can go straight into the query.
        QFilter filter = FilterUtils.buildFilter("[" + String.join(",", rows) + "]", false);
        QueryServiceHelper.query(entity, "id", new QFilter[]{filter}).forEach(r -> ids.add(r.getLong("id")));
        return ids;
    }

    /** The rates whose one-row data set, in user-parameter mode, passes the condition. */
    private static List<Long> dataSet(String... rows) {
        String json = "[" + String.join(",", rows) + "]";
        // In this mode the filter text names parameters, and getFilterParams builds the matching
        // map from the same JSON, so both calls must get the same string.
        QFilter filter = FilterUtils.buildFilter(json, true);
        Map<String, Object> params = FilterUtils.getFilterParams(json);
        List<Long> ids = new ArrayList<>();
        for (DynamicObject rate : Store.records("bd_taxrate")) {
            // Only taxrate, number and country go into the row, so conditions checked in this mode
            // can name only these three fields.
            List<FieldsAndDataTypeVo> values = Arrays.asList(new FieldsAndDataTypeVo(DataType.BigDecimalType, "taxrate", rate.getBigDecimal("taxrate")),
                    new FieldsAndDataTypeVo(DataType.StringType, "number", rate.getString("number")),
                    new FieldsAndDataTypeVo(DataType.LongType, "country", rate.getLong("country")));
            // Both data sets are closed for each rate; the filtered set is non-empty exactly when
            // that rate's single row passes.
            try (DataSet set = Algo.create("test").createDataSet(new Input[]{FilterConditionUtils.service(values)});
                 DataSet kept = set.filter(filter.toString(), params)) {
                if (!kept.isEmpty()) {
                    ids.add(rate.getLong("id"));
                }
            }
        }
        return ids;
    }

    @Test
    public void bracketsAndLogicGroupTheConditions() {
        String low = row("", "taxrate", "<", "BigDecimal", "10", "", "1");
        String r19 = row("", "number", "=", "String", "R19", "", "0");
        String otherCountry = row("", "country", "=", "Long", "9", "", "0");
        // each row's logic joins it to the rest: rate < 10 or (R19 and country 9)
        assertEquals(Arrays.asList(40002L), query("bd_taxrate", low, r19, otherCountry));
        assertEquals(Arrays.asList(40002L), dataSet(low, r19, otherCountry));
        // (rate < 10 or R19) and country 9
        String[] bracketed = {row("(", "taxrate", "<", "BigDecimal", "10", "", "1"), row("", "number", "=", "String", "R19", ")", "0"), otherCountry};
        // Brackets make it (rate < 10 or R19) and country 9, and no rate is left.
        assertEquals(Arrays.asList(), query("bd_taxrate", bracketed));
        assertEquals(Arrays.asList(), dataSet(bracketed));
        // ((rate < 10) or R19) and country 1001
        String[] nested = {row("((", "taxrate", "<", "BigDecimal", "10", ")", "1"), row("", "number", "=", "String", "R19", ")", "0"),
                row("", "country", "=", "Long", "1001", "", "0")};
        // The doubled bracket opens two groups; the first row closes the inner one and the second
        // row the outer one.
        assertEquals(Arrays.asList(40001L, 40002L), query("bd_taxrate", nested));
        assertEquals(Arrays.asList(40001L, 40002L), dataSet(nested));
    }

    @Test
    public void eachCompareTypeSelectsItsRecords() {
        String m = "ttc_material";
        assertEquals(Arrays.asList(5002L), query(m, row("", "number", "=", "String", "M-BOOK", "", "0")));
        assertEquals(Arrays.asList(5001L), query(m, row("", "number", "!=", "String", "M-BOOK", "", "0")));
        assertEquals(Arrays.asList(), query("bd_taxrate", row("", "taxrate", "<", "BigDecimal", "7", "", "0")));
        assertEquals(Arrays.asList(40002L), query("bd_taxrate", row("", "taxrate", "<=", "BigDecimal", "7", "", "0")));
        assertEquals(Arrays.asList(40001L), query("bd_taxrate", row("", "taxrate", ">", "BigDecimal", "7", "", "0")));
        assertEquals(Arrays.asList(40001L, 40002L), query("bd_taxrate", row("", "taxrate", ">=", "BigDecimal", "7", "", "0")));
        assertEquals(Arrays.asList(5002L), query(m, row("", "id", "in", "Long", "5002", "", "0")));
        assertEquals(Arrays.asList(5001L), query(m, row("", "id", "not in", "Long", "5002", "", "0")));
        // like matches the text anywhere in the name; getFilterParams shows the value wrapped in %
        // signs.
        assertEquals(Arrays.asList(5002L), query(m, row("", "name", "like", "String", "oo", "", "0")));
        assertEquals(Arrays.asList(5001L), query(m, row("", "name", "not like", "String", "oo", "", "0")));
        // start with and end with compare the start and the end of the number.
        assertEquals(Arrays.asList(5001L), query(m, row("", "number", "start with", "String", "M-L", "", "0")));
        assertEquals(Arrays.asList(5002L), query(m, row("", "number", "end with", "String", "BOOK", "", "0")));
        // is null takes no value, so the value array is emptied with replace.
        assertEquals(Arrays.asList(40001L, 40002L), query("bd_taxrate", row("", "expdate", "is null", "Date", "", "", "0").replace("[\"\"]", "[]")));
        assertEquals(Arrays.asList(), query("bd_taxrate", row("", "expdate", "is not null", "Date", "", "", "0").replace("[\"\"]", "[]")));
        // Two rows with logic 0 are joined by and, and a Double value still compares against the
        // decimal rate.
        assertEquals(Arrays.asList(40001L), query("bd_taxrate", row("", "activedate", "<", "Date", "2020-01-02", "", "0"),
                row("", "taxrate", ">", "Double", "10", "", "0")));
    }

    @Test
    public void userParameterModeKeysValuesByFieldAndRow() {
        String isNull = row("", "expdate", "is null", "Date", "", "", "0").replace("[\"\"]", "[]");
        // The second row's value splices into two values, 7 and 19, which the Long type turns into
        // a list of longs.
        String json = "[" + row("", "taxrate", ">", "BigDecimal", "12.50", "", "0") + "," + row("", "taxrate", "in", "Long", "7\",\"19", "", "0") + ","
                + row("", "number", "like", "String", "R1", "", "0") + "," + isNull + ","
                + row("", "number", "=", "String", "R19", "", "0") + "]";
        Map<String, Object> params = FilterUtils.getFilterParams(json);
        // Keys are the field name followed by the row index; assertEquals on BigDecimal also
        // compares scale, so the stored value must have come back as 12.5, not 12.50.
        assertEquals(new BigDecimal("12.5"), params.get("taxrate0"));
        assertEquals(Arrays.asList(7L, 19L), params.get("taxrate1"));
        // like values get a % sign on each side.
        assertEquals("%R1%", params.get("number2"));
        // the unsupported "is null" row drops out of the filter and its parameters, but keeps its
        // row number, so the row after it still gets its own
        assertEquals("R19", params.get("number4"));
        // Five rows give four parameters and four filter parts, one for each supported row.
        assertEquals(4, params.size());
        assertEquals(4, FilterUtils.buildFilter(json, true).recombine().length);
        // With the is null row dropped, only the R19 row decides.
        assertEquals(Arrays.asList(40001L), dataSet(isNull, row("", "number", "=", "String", "R19", "", "0")));
        assertEquals(Arrays.asList(40001L, 40002L), dataSet(row("", "taxrate", "in", "Long", "7\",\"19", "", "0")));
        // No rate is both above 12.5 and equal to 7, so nothing passes.
        assertEquals(Arrays.asList(), dataSet(row("", "taxrate", ">", "BigDecimal", "12.50", "", "0"), row("", "taxrate", "in", "Long", "7", "", "0")));
        // Logic 1 on the first row joins with or: rate above 12.5, or (rate 7 and number like R1).
        assertEquals(Arrays.asList(40001L), dataSet(row("", "taxrate", ">", "BigDecimal", "12.50", "", "1"), row("", "taxrate", "in", "Long", "7", "", "0"),
                row("", "number", "like", "String", "R1", "", "0")));
    }

    @Test
    public void fieldPathsThroughEntriesAndSubEntries() {
        String[] keys = new String[3];
        // the key columns of a basedata in an entry belong to the basedata entity
        List<FiledsPropertyVo> material = MetadataUtil.queryProperty("ttc_salesbill", "entryentity.material", keys, true).get(1);
        // The entity of each step: the bill for the entry and for the field, then the material
        // entity for the key column number.
        assertEquals(Arrays.asList("ttc_salesbill", "ttc_salesbill", "ttc_material"), material.stream().map(FiledsPropertyVo::getBaseEntityId).collect(Collectors.toList()));
        assertEquals("number", material.get(2).getFiled());
        // a field of a sub-entry is looked up among the sub-entry's fields
        List<FiledsPropertyVo> taxcode = MetadataUtil.queryProperty("ttc_salesbill", "entryentity.taxentry.taxcode", keys, false).get(0);
        // A sub-entry path lists each step, and a basedata field ends in its id column, which
        // belongs to bastax_taxcode.
        assertEquals(Arrays.asList("entryentity", "taxentry", "taxcode", "id"), taxcode.stream().map(FiledsPropertyVo::getFiled).collect(Collectors.toList()));
        assertEquals("bastax_taxcode", taxcode.get(3).getBaseEntityId());
    }
}
