/*
 * Runs TradingServiceHelper.billTaxService end to end on the example data file and checks the tax
 * rows it rebuilds for the two entry rows of sales bill 70001. Each test first opens the store,
 * either from the file as it is or from a copy edited through ExampleData, or it edits loaded
 * records in place. It then recalculates the bill through calc and compares the rows. Store.open
 * has to come before stored and calc, because both read the records it loaded. The last test calls
 * TaxRuleServiceImpl directly to check single condition comparisons and the choice of the fullest
 * matching rule.
 */
package kd.bos.ext.taxc;

import static kd.bos.ext.taxc.ExampleData.record;
import static kd.bos.ext.taxc.ExampleData.stored;
import static kd.bos.ext.taxc.ExampleData.taxRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.taxc.trading.service.impl.TaxRuleServiceImpl;
import kd.bos.ext.taxc.trading.servicehelper.TradingServiceHelper;
import kd.bos.ext.taxc.trading.vo.FourPVo;
import kd.bos.ext.taxc.trading.vo.FourVsRuleVo;
import kd.bos.ext.taxc.vo.TaxLineVo;
import kd.bos.login.utils.DateUtils;
import standin.Store;

/**
 * The batch tax calculation of a bill through TradingServiceHelper.billTaxService.
 */
public class BillTaxServiceTest {

    /**
     * Loads the bill from the store at each call, so it sees every change made to the store before
     * the call, and returns it after the calculation.
     */
    private static DynamicObject calc() {
        DynamicObject bill = Store.load("ttc_salesbill", 70001L);
        // Empties every row's tax entry first, so the rows checked afterwards are the ones the
        // calculation writes and not rows stored with the bill.
        bill.getDynamicObjectCollection("entryentity").forEach(r -> r.getDynamicObjectCollection("taxentry").clear());
        // One bill goes in and one element must come back; any other length fails the test before
        // any row is read.
        assertEquals(1, TradingServiceHelper.billTaxService(new DynamicObject[]{bill}).length);
        return bill;
    }

    /**
     * Compares only the tax codes, which are the first space-separated field of each string from
     * taxRows, joined by commas; an empty string means the row got no tax lines.
     */
    private static void assertCodes(DynamicObject bill, String row0, String row1) {
        assertEquals(row0, String.join(",", taxRows(bill, 0).stream().map(r -> r.split(" ")[0]).toArray(String[]::new)));
        assertEquals(row1, String.join(",", taxRows(bill, 1).stream().map(r -> r.split(" ")[0]).toArray(String[]::new)));
    }

    /** Adds the rule 60009 for every org, with its condition rows, that gives the tax code 10003. */
    private static void addRule(JSONObject json, String number, String conditions) {
        // Appends the rule to the ttc_tax_rules array of the parsed tree, so it exists only once
        // that tree is opened; conditions is spliced in as raw text and must itself be a JSON
        // array.
        json.getJSONObject("records").getJSONArray("ttc_tax_rules").add(JSON.parseObject("{\"id\":60009,\"number\":\"" + number + "\","
                + "\"ctrlstrategy\":\"5\",\"country\":1001,\"enable\":\"1\",\"status\":\"C\",\"startdate\":\"2020-01-01\","
                + "\"entryentity\":" + conditions + ",\"entryentity1\":[{\"taxcodenumber\":10003,\"order\":1}]}"));
    }

    @Test
    public void rebuildsTaxRowsWithCodesRatesAndAmounts() throws Exception {
        Store.open("stubs/example.json");
        DynamicObject bill = calc();
        // row 0: standard goods delivered in Bavaria to a registered customer, the fuller rule with
        // the surcharge on the VAT total; row 1: reduced goods
        assertEquals(Arrays.asList("10001 1 40001 19 190 114 76", "10003 2 null null 10.45 null null"), taxRows(bill, 0));
        assertEquals(Arrays.asList("10002 1 40002 7 14 null null"), taxRows(bill, 1));
    }

    @Test
    public void billWithoutInterfaceConfigIsLeftAsItWas() throws Exception {
        Store.open("stubs/example.json");
        // Disables every interface config record in place so that billTaxService skips the bill.
        Store.records("bastax_bill_interface").forEach(r -> r.set("enable", "0"));
        // Loaded directly rather than through calc, so the stored tax rows stay, and comparing
        // toString before and after would show any change to them or to any other field.
        DynamicObject bill = Store.load("ttc_salesbill", 70001L);
        String before = bill.toString();
        TradingServiceHelper.billTaxService(new DynamicObject[]{bill});
        assertEquals(before, bill.toString());
    }

    @Test
    public void scenarioIsChosenByItsCondition() throws Exception {
        JSONObject json = ExampleData.json();
        // The rule's only condition is tax product 6002, so it holds for any row whose product is
        // 6002.
        addRule(json, "R-EXPORT", "[{\"entryclass\":\"bastax_taxproduct\",\"condition\":\"=\",\"valueid\":\"6002\"}]");
        // Changes the bill's saletype so that the export scenario's condition holds instead of the
        // domestic one.
        record(json, "ttc_salesbill", 70001).put("saletype", "export");
        // Must come after every edit to json, because the store reads the written copy once and
        // the file is then deleted.
        ExampleData.open(json);
        // the export scenario gives every row its fixed product 6002 and has no other engines
        assertCodes(calc(), "10003", "10003");
    }

    @Test
    public void scenarioConditionReadsTheMatchingRowOfAnEntry() throws Exception {
        JSONObject json = ExampleData.json();
        // Redeclares bd_customer with an entry_tax entry, so that the path
        // customer.entry_tax.taxno can be resolved.
        json.getJSONObject("entities").put("bd_customer", JSON.parseObject("{\"number\":\"text\",\"name\":\"text\",\"entry_tax\":{\"taxcertificate\":"
                + "\"basedata:bd_taxcertificate\",\"effectivedate\":\"date\",\"expirydate\":\"date\",\"taxno\":\"text\"}}"));
        // Gives the first tax row of customer 3001 the number that the condition below asks for.
        record(json, "bd_customer", 3001).getJSONArray("entry_tax").getJSONObject(0).put("taxno", "DE123");
        // Puts the entry path next to saletype in the config's comma-separated field list, so its
        // value is read when scenario conditions are checked.
        json.getJSONObject("records").getJSONArray("bdtaxr_bill_configs").getJSONObject(0).put("billfieldnumber", "saletype,customer.entry_tax.taxno");
        // Both condition rows have logic 0 and so are joined by and: the domestic saletype and the
        // customer's tax number must hold together.
        record(json, "bdtaxr_billtax_configs", 2001).put("callconditionjson", "[{\"fieldNumber\":\"saletype\",\"conditonNumber\":\"=\","
                + "\"value\":[\"domestic\"],\"fieldType\":\"String\",\"logic\":\"0\"},{\"fieldNumber\":\"customer.entry_tax.taxno\","
                + "\"conditonNumber\":\"=\",\"value\":[\"DE123\"],\"fieldType\":\"String\",\"logic\":\"0\"}]");
        ExampleData.open(json);
        // the export scenario also asks for the tax number of a row of the customer, so it is the
        // fuller match; it gives both rows product 6002, which no rule of the example takes alone
        assertCodes(calc(), "", "");
    }

    @Test
    public void taxProductComesThroughValueRules() throws Exception {
        Store.open("stubs/example.json");
        // Changes the stored value rule in place, so the product mapped for row 0's material
        // becomes 6002 and row 0 gets the single 7 percent line, with 70 instead of 190.
        stored("ttc_valuerules", 8001).getDynamicObjectCollection("valuerules_entry").get(0).set("targetvalue", "6002");
        DynamicObject bill = calc();
        assertEquals(Collections.singletonList("10002 1 40002 7 70 null null"), taxRows(bill, 0));
    }

    @Test
    public void partyValuesAreTheCustomersTaxCertificates() throws Exception {
        Store.open("stubs/example.json");
        stored("bd_customer", 3001).getDynamicObjectCollection("entry_tax").clear();
        // without the certificate the registered-customer rule fails for row 0, and the
        // unregistered one holds for row 1
        assertCodes(calc(), "10001", "10001");
    }

    @Test
    public void addressMatchesTheDivisionAndItsAncestors() throws Exception {
        Store.open("stubs/example.json");
        // The second condition row of rule 60002; its valueid is changed in place, and the same
        // bill is recalculated after each change.
        DynamicObject condition = stored("ttc_tax_rules", 60002).getDynamicObjectCollection("entryentity").get(1);
        condition.set("valueid", "7001");
        // With 7001 the rule holds again and row 0 gets 10003 as well.
        assertCodes(calc(), "10001,10003", "10002");
        condition.set("valueid", "7004");
        // With 7004 the condition fails, and row 0 keeps only 10001.
        assertCodes(calc(), "10001", "10002");
    }

    @Test
    public void codesAndRatesOutsideTheirDatesAreLeftOut() throws Exception {
        Store.open("stubs/example.json");
        // The code's end date falls one day before the bill's day and the rate's active date one
        // day after it, so on the bill's day neither is valid.
        stored("bastax_taxcode", 10003).set("enddate", DateUtils.parseDate("2026-06-14"));
        stored("bd_taxrate", 40002).set("activedate", DateUtils.parseDate("2026-06-16"));
        DynamicObject bill = calc();
        assertEquals("10001", taxRows(bill, 0).get(0).split(" ")[0]);
        assertEquals(1, taxRows(bill, 0).size());
        // The code that has ended drops out of row 0 altogether, while row 1 keeps its code but
        // gets no rate id, no percent and a zero amount.
        assertEquals("10002 1 null null 0 null null", taxRows(bill, 1).get(0));
    }

    @Test
    public void productIsReadFromTheUpstreamBillThroughLinks() throws Exception {
        JSONObject json = ExampleData.json();
        // Declares the order entity with an entry whose rows carry a material, for the product
        // lookup to read.
        json.getJSONObject("entities").put("ttc_salesorder", JSON.parseObject("{\"billno\":\"text\",\"entryentity\":{\"material\":\"basedata:ttc_material\"}}"));
        json.getJSONObject("records").put("ttc_salesorder", JSON.parseArray("[{\"id\":80001,\"billno\":\"PO-1\","
                + "\"entryentity\":[{\"id\":81000,\"material\":5001},{\"id\":81001,\"material\":5002}]}]"));
        // Links order row 81001, which has material 5002, to bill row 71001, the bill's first
        // entry row.
        json.put("links", JSON.parseArray("[{\"source\":\"ttc_salesorder\",\"sourceEntry\":\"entryentity\",\"sourceBill\":80001,"
                + "\"sourceRow\":81001,\"target\":\"ttc_salesbill\",\"targetEntry\":\"entryentity\",\"targetBill\":70001,\"targetRow\":71001}]"));
        // Points config 2002's product source at the order, so the product is read from the linked
        // order row instead of from the bill.
        record(json, "bdtaxr_billtax_configs", 2002).getJSONArray("product_entity").getJSONObject(0).put("productsourcekey", "ttc_salesorder");
        ExampleData.open(json);
        // row 0 takes the book of its linked order row; row 1 has no linked row and no product
        assertCodes(calc(), "10002", "");
        // the same through a link down to an order made from the bill
        json.put("links", JSON.parseArray("[{\"source\":\"ttc_salesbill\",\"sourceEntry\":\"entryentity\",\"sourceBill\":70001,"
                + "\"sourceRow\":71001,\"target\":\"ttc_salesorder\",\"targetEntry\":\"entryentity\",\"targetBill\":80001,\"targetRow\":81001}]"));
        // Reopens with the link reversed, from bill row to order row; the same codes show that the
        // link is followed in either direction.
        ExampleData.open(json);
        assertCodes(calc(), "10002", "");
    }

    @Test
    public void euSpecificProductOnItsLastDayAndThroughAnotherBill() throws Exception {
        JSONObject json = ExampleData.json();
        // for reduced goods that are an EU specific product, a rule fuller than R-RED
        addRule(json, "R-EU", "[{\"entryclass\":\"bastax_taxproduct\",\"condition\":\"=\",\"valueid\":\"9701\"},{\"entryclass\":"
                + "\"bastax_taxproduct\",\"condition\":\"=\",\"valueid\":\"6002\"},{\"entryclass\":\"bastax_process_type\",\"entrytype\":9501,"
                + "\"condition\":\"<>\",\"valueid\":\"9602\"}]");
        // eu is the object inside json itself, so the edits below reach the data when json is
        // opened.
        JSONObject eu = record(json, "bastax_euproduct", 9801);
        // Adds the M-LAPTOP number to the compared values, so both materials count as EU products.
        eu.getJSONArray("bastax_euproductbase").add(JSON.parseObject("{\"comparevalue\":\"M-LAPTOP\"}"));
        // The end date equals the bill's day, so the check has to treat the last day as still
        // inside.
        eu.put("enddate", "2026-06-15");
        ExampleData.open(json);
        // both materials are EU products on the bill's day, the record's last
        assertCodes(calc(), "10001,10003", "10003");

        // the tax product ids of the materials of a linked order
        json.getJSONObject("entities").put("ttc_material", JSON.parseObject("{\"number\":\"text\",\"name\":\"text\",\"category\":\"basedata:bastax_taxproduct\"}"));
        json.getJSONObject("entities").put("ttc_salesorder", JSON.parseObject("{\"billno\":\"text\",\"entryentity\":{\"material\":\"basedata:ttc_material\"}}"));
        // Gives material 5002 the tax product 6002 through the category field that the redeclared
        // entity now has.
        record(json, "ttc_material", 5002).put("category", 6002);
        json.getJSONObject("records").put("ttc_salesorder", JSON.parseArray("[{\"id\":80001,\"billno\":\"PO-1\",\"entryentity\":[{\"id\":81001,\"material\":5002}]}]"));
        json.put("links", JSON.parseArray("[{\"source\":\"ttc_salesorder\",\"sourceEntry\":\"entryentity\",\"sourceBill\":80001,"
                + "\"sourceRow\":81001,\"target\":\"ttc_salesbill\",\"targetEntry\":\"entryentity\",\"targetBill\":70001,\"targetRow\":71001}]"));
        // The first specific-product row of config 2002, edited in place in the tree.
        JSONObject rule = record(json, "bdtaxr_billtax_configs", 2002).getJSONArray("specific_entity").getJSONObject(0);
        rule.put("specificsourcekey", "ttc_salesorder");
        // The path runs from the order entry through the material and its category to the id, so
        // the compared value is a tax product id and not a material number.
        rule.put("specificfieldkey", "entryentity.material.category.id");
        // set(0) and remove(1) leave 6002 in place of the first two compared values.
        eu.getJSONArray("bastax_euproductbase").set(0, JSON.parseObject("{\"comparevalue\":\"6002\"}"));
        eu.getJSONArray("bastax_euproductbase").remove(1);
        ExampleData.open(json);
        assertCodes(calc(), "10001,10003", "10003");
    }

    @Test
    public void ruleConditionsAndTheFullestMatchingRule() throws Exception {
        Store.open("stubs/example.json");
        // Called directly, outside billTaxService, with hand-built values for three condition
        // classes.
        TaxRuleServiceImpl rules = new TaxRuleServiceImpl();
        // Each FourPVo gives an entry class, an entry type id, a value type and a value whose Java
        // type matches that value type: a Long, a BigDecimal for Double, or a list of ids.
        List<FourPVo> fourP = Arrays.asList(new FourPVo("bastax_taxproduct", 0, "Long", null, 6001L),
                new FourPVo("bastax_process_type", 9502, "Double", null, new BigDecimal("10")),
                new FourPVo("bastax_addresstype", 9001, "List<Long>", null, Arrays.asList(7003L, 7002L)));
        // Keys the values so that filterFourVsRuleVo can find one by class and type; each later
        // call compares that value with a rule's value text under one operator.
        Map<String, FourVsRuleVo> map = rules.handlerFourVsRuleVo(fourP);
        // With the value 10 and the rule value 10, the inclusive operators hold and the strict
        // ones fail.
        assertTrue(rules.filterFourVsRuleVo(map, "bastax_process_type", 9502, "10", ">="));
        assertFalse(rules.filterFourVsRuleVo(map, "bastax_process_type", 9502, "10", ">"));
        assertTrue(rules.filterFourVsRuleVo(map, "bastax_process_type", 9502, "10", "<="));
        assertFalse(rules.filterFourVsRuleVo(map, "bastax_process_type", 9502, "10", "<"));
        // With the list 20,5 the comparison holds, since 10 is above 5 though not above 20.
        assertTrue(rules.filterFourVsRuleVo(map, "bastax_process_type", 9502, "20,5", ">"));
        // in holds when the lists share an id, here 7002.
        assertTrue(rules.filterFourVsRuleVo(map, "bastax_addresstype", 9001, "7001,7002", "in"));
        // not in fails as soon as one of the value's ids, 7003 or 7002, is listed, and holds only
        // when neither is.
        assertFalse(rules.filterFourVsRuleVo(map, "bastax_addresstype", 9001, "7002", "not in"));
        assertFalse(rules.filterFourVsRuleVo(map, "bastax_addresstype", 9001, "7001,7002", "not in"));
        assertTrue(rules.filterFourVsRuleVo(map, "bastax_addresstype", 9001, "7001,7004", "not in"));
        // <> against a list holds when 7004 is none of its ids.
        assertTrue(rules.filterFourVsRuleVo(map, "bastax_addresstype", 9001, "7004", "<>"));
        // A class with no entry in the map gives false, even for <>.
        assertFalse(rules.filterFourVsRuleVo(map, "ttc_quality_type", 1392905598462371840L, "4001", "<>"));

        // R-STD-BY-REG fails on the party, so the one-condition R-STD is the fullest that holds
        List<TaxLineVo> lines = rules.service("SO", 100, 1001, DateUtils.parseDate("2026-06-15"), "VAT", fourP);
        assertEquals(1, lines.size());
        assertEquals(Long.valueOf(10001), lines.get(0).getTaxCode());
        assertEquals(Long.valueOf(20001), lines.get(0).getTaxType());
        assertEquals(0, new BigDecimal("19").compareTo(lines.get(0).getTaxRatePercent()));
        assertEquals(1, lines.get(0).getDefaultTaxCode());
        // The same values under the SUR category give a line whose default flag is 0.
        assertEquals(0, rules.service("SO", 100, 1001, DateUtils.parseDate("2026-06-15"), "SUR", fourP).get(0).getDefaultTaxCode());
    }
}
