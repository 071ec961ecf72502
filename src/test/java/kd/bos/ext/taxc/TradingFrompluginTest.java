/*
 * Drives sales bill 70001 through BillView. change sets a field at an entry row and a tax row,
 * with -1 when the field is not on a tax row, and click presses a toolbar item. The plugin then
 * rebuilds or recomputes the taxentry rows under each entryentity row. A tax row's pk tells a
 * rebuilt row, which gets a new id, apart from one that was updated or kept.
 */
package kd.bos.ext.taxc;

import static kd.bos.ext.taxc.ExampleData.taxRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.BillView;
import standin.Store;

/**
 * Field changes and button clicks on the bill form, through the TradingFromplugin that the example's
 * form runs.
 */
public class TradingFrompluginTest {

    private static final List<String> ROW0 = Arrays.asList("10001 1 40001 19 190 114 76", "10003 2 null null 10.45 null null");

    private BillView view;

    private DynamicObject bill;

    @Before
    public void open() throws Exception {
        Store.open("stubs/example.json");
        bill = Store.load("ttc_salesbill", 70001L);
        view = new BillView(bill);
    }

    private Object taxRowId(int row) {
        return bill.getDynamicObjectCollection("entryentity").get(row).getDynamicObjectCollection("taxentry").get(0).getPkValue();
    }

    @Test
    public void headElementChangeRebuildsEveryRow() {
        Object before = taxRowId(1);
        view.change("bizdate", 0, -1, "2026-07-01");
        assertEquals(ROW0, taxRows(bill, 0));
        assertEquals(Collections.singletonList("10002 1 40002 7 14 null null"), taxRows(bill, 1));
        // The head change replaces row 1's tax rows with new ids, and the view is updated once for
        // the whole rebuild.
        assertNotEquals(before, taxRowId(1));
        assertEquals(1, view.getUpdates());

        // a tax row changed by hand keeps the bill as it is
        bill.getDynamicObjectCollection("entryentity").get(1).getDynamicObjectCollection("taxentry").get(0).set("changed", "是");
        // The mark sits on row 1, yet row 0 keeps its id as well, so one hand-changed tax row
        // holds back the rebuild of every entry row.
        Object kept = taxRowId(0);
        view.change("bizdate", 0, -1, "2026-08-01");
        assertEquals(kept, taxRowId(0));
    }

    @Test
    public void entryElementChangeRebuildsItsRowOrClearsIt() {
        Object row0 = taxRowId(0);
        view.change("material", 1, -1, "5001");
        // Only row 1 is rebuilt, with amounts a fifth of row 0's (38 against 190, 2.09 against
        // 10.45), and row 0 keeps its tax row id.
        assertEquals(Arrays.asList("10001 1 40001 19 38 22.8 15.2", "10003 2 null null 2.09 null null"), taxRows(bill, 1));
        assertEquals(row0, taxRowId(0));

        view.change("material", 1, -1, "null");
        // An empty material clears the row's tax rows instead of rebuilding them.
        assertTrue(taxRows(bill, 1).isEmpty());

        bill.getDynamicObjectCollection("entryentity").get(0).getDynamicObjectCollection("taxentry").get(1).set("changed", "是");
        // With row 0's second tax row marked as changed, a material change on row 0 leaves both of
        // its tax rows in place.
        view.change("material", 0, -1, "5002");
        assertEquals(row0, taxRowId(0));
        assertEquals(2, taxRows(bill, 0).size());
    }

    @Test
    public void taxBaseChangeRecomputesTheRowsAmounts() {
        Object row0 = taxRowId(0);
        view.change("amount", 0, -1, "2000.00");
        // Setting the amount to 2000.00 doubles row 0's amounts in place (190 to 380, 10.45 to
        // 20.9), and the row keeps its id.
        assertEquals(Arrays.asList("10001 1 40001 19 380 228 152", "10003 2 null 0 20.9 null null"), taxRows(bill, 0));
        assertEquals(row0, taxRowId(0));
        assertEquals(Collections.singletonList("10002 1 40002 7 14 0 0"), taxRows(bill, 1));
    }

    @Test
    public void taxCodeChangeRecomputesTheRowsAmounts() {
        // A new code keeps 40002, 7 and 14 and fills in 8.4 and 5.6, which add up to 14; clearing
        // the code leaves those amounts as they are.
        view.change("taxcode", 1, 0, "10001");
        assertEquals(Collections.singletonList("10001 1 40002 7 14 8.4 5.6"), taxRows(bill, 1));
        view.change("taxcode", 1, 0, "null");
        assertEquals(Collections.singletonList("null 1 40002 7 14 8.4 5.6"), taxRows(bill, 1));
    }

    @Test
    public void calculateButtonRebuildsEveryRowAndOtherKeysDoNothing() {
        bill.getDynamicObjectCollection("entryentity").forEach(r -> r.getDynamicObjectCollection("taxentry").clear());
        // The save item leaves the emptied tax rows empty, while caltax rebuilds them as a head
        // change does.
        view.click("bar_save", "save");
        assertTrue(taxRows(bill, 0).isEmpty());
        view.click("bar_caltax", "caltax");
        assertEquals(ROW0, taxRows(bill, 0));
        assertEquals(Collections.singletonList("10002 1 40002 7 14 null null"), taxRows(bill, 1));
    }

    @Test
    public void otherFieldsAndBillsWithoutConfigChangeNothing() throws Exception {
        String before = bill.toString();
        view.change("qty", 0, -1, "5");
        // toString serializes the whole bill, so the only difference a qty change may cause is its
        // own value.
        assertEquals(before.replace("\"qty\":2", "\"qty\":5"), bill.toString());

        // With no enabled bill interface, neither a head change nor caltax touches the tax rows.
        Store.records("bastax_bill_interface").forEach(r -> r.set("enable", "0"));
        view.change("bizdate", 0, -1, "2026-07-01");
        view.click("bar_caltax", "caltax");
        assertEquals(before.replace("\"qty\":2", "\"qty\":5").replace("2026-06-15", "2026-07-01"), bill.toString());
    }
}
