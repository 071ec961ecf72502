/*
 * Runs the query methods of TradingTaxcRuleDao and TradingTaxDao over the example data, edits
 * stored records, and runs them again to show which edit drops which row. Results become id lists
 * in query order, so a wrong order fails as well as a wrong set.
 */
package kd.bos.ext.taxc;

import static kd.bos.ext.taxc.ExampleData.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.taxc.trading.dao.TradingTaxDao;
import kd.bos.ext.taxc.trading.dao.TradingTaxcRuleDao;
import kd.bos.login.utils.DateUtils;
import standin.Store;

/**
 * The date, org-sharing and status rules of the TradingTaxcRuleDao and TradingTaxDao queries.
 */
public class TradingDaoTest {

    /**
     * The query date of every test; the edits below move dates to the day before or after it, or
     * exactly onto it.
     */
    private static final Date DAY = DateUtils.parseDate("2026-06-15");

    @Before
    public void open() {
        // Reopened before each test because the tests edit stored records in place and each test's
        // first assertions expect the file's values.
        Store.open("stubs/example.json");
    }

    /**
     * An empty result gives an empty list, which equals Arrays.asList().
     */
    private static List<Long> ids(Iterable<DynamicObject> rows) {
        List<Long> ids = new ArrayList<>();
        rows.forEach(r -> ids.add(r.getLong("id")));
        return ids;
    }

    private static List<Long> rules(long org, Date date) {
        return ids(Arrays.asList(TradingTaxcRuleDao.queryBdtaxrTaxRules("id,number", org, 1001, date)));
    }

    @Test
    public void taxRulesOfTheOrgOrSharedValidAtTheDate() {
        assertEquals(Arrays.asList(60001L, 60002L, 60003L, 60004L), rules(100, DAY));
        assertEquals(Arrays.asList(60003L), rules(200, DAY));
        assertEquals(Arrays.asList(), ids(Arrays.asList(TradingTaxcRuleDao.queryBdtaxrTaxRules("id", 100, 1002, DAY))));
        // 60001 gets status B, 60002 is disabled, 60003 starts the day after DAY and 60004 ends on
        // DAY. Only 60004 survives, so an end date equal to the query date still counts as valid.
        stored("ttc_tax_rules", 60001).set("status", "B");
        stored("ttc_tax_rules", 60002).set("enable", "0");
        stored("ttc_tax_rules", 60003).set("startdate", DateUtils.parseDate("2026-06-16"));
        stored("ttc_tax_rules", 60004).set("enddate", DAY);
        assertEquals(Arrays.asList(60004L), rules(100, DAY));
        // One second past DAY, 60004 drops out too, so the end date is compared as a full
        // timestamp, not as a calendar day.
        assertEquals(Arrays.asList(), rules(100, DateUtils.parseDate("2026-06-15 00:00:01")));
    }

    @Test
    public void taxCodesAndRatesValidForTheCountryAtTheDate() {
        List<Long> codes = Arrays.asList(10001L, 10002L, 10003L);
        assertEquals(codes, ids(Arrays.asList(TradingTaxcRuleDao.queryTaxCode(codes, 100, 1001, DAY))));
        assertEquals(Arrays.asList(10003L), ids(Arrays.asList(TradingTaxcRuleDao.queryTaxCode(codes, 200, 1001, DAY))));
        // 10001 ends the day before DAY and 10002 moves to country 1002, which leaves only 10003;
        // the 1001 argument is therefore matched against the code's country.
        stored("bastax_taxcode", 10001).set("enddate", DateUtils.parseDate("2026-06-14"));
        stored("bastax_taxcode", 10002).set("country", 1002L);
        assertEquals(Arrays.asList(10003L), ids(Arrays.asList(TradingTaxcRuleDao.queryTaxCode(codes, 100, 1001, DAY))));

        List<Long> rates = Arrays.asList(40001L, 40002L);
        // Tax rates take no org argument and come back as an iterable rather than an array.
        assertEquals(rates, ids(TradingTaxcRuleDao.queryBastaxTaxrate(rates, 1001, DAY)));
        stored("bd_taxrate", 40001).set("expdate", DateUtils.parseDate("2026-06-14"));
        stored("bd_taxrate", 40002).set("activedate", DateUtils.parseDate("2026-06-16"));
        // Two weeks before DAY, 40001 has not yet expired and 40002 is not yet active, so only
        // 40001 is found; at DAY neither is valid.
        assertEquals(Arrays.asList(40001L), ids(TradingTaxcRuleDao.queryBastaxTaxrate(rates, 1001, DateUtils.parseDate("2026-06-01"))));
        assertEquals(Arrays.asList(), ids(TradingTaxcRuleDao.queryBastaxTaxrate(rates, 1001, DAY)));
    }

    @Test
    public void scenariosInterfacesAndBillConfigsByOrgStatusAndEnable() {
        assertEquals(Arrays.asList(2001L, 2002L), ids(Arrays.asList(TradingTaxDao.queryBdtaxrBilltaxConfigs("ttc_salesbill", 100, 1001))));
        assertEquals(Arrays.asList(2002L), ids(Arrays.asList(TradingTaxDao.queryBdtaxrBilltaxConfigs("ttc_salesbill", 200, 1001))));
        assertEquals(Arrays.asList(2002L), ids(Arrays.asList(TradingTaxDao.queryBdtaxrBilltaxConfigsByField("ttc_salesbill", 100, 1001, "domestic"))));
        assertEquals(1, TradingTaxDao.queryBillInterface("ttc_salesbill", "billTaxLineService", "wholeService").length);
        assertEquals("saletype", TradingTaxDao.queryBillConfig("ttc_salesbill").getString("billfieldnumber"));
        // Every interface is disabled, and config 2001 and all bill configs are set to status A.
        // After that, queryBillInterface gives an empty array, 2001 drops out, and queryBillConfig
        // gives null.
        Store.records("bastax_bill_interface").forEach(r -> r.set("enable", "0"));
        stored("bdtaxr_billtax_configs", 2001).set("status", "A");
        Store.records("bdtaxr_bill_configs").forEach(r -> r.set("status", "A"));
        assertEquals(0, TradingTaxDao.queryBillInterface("ttc_salesbill", "billTaxLineService", "wholeService").length);
        assertEquals(Arrays.asList(2002L), ids(Arrays.asList(TradingTaxDao.queryBdtaxrBilltaxConfigs("ttc_salesbill", 100, 1001))));
        assertNull(TradingTaxDao.queryBillConfig("ttc_salesbill"));
    }
}
