/*
 * Calls the value rules service and the declaration and bank-payment helpers against the data
 * opened before each test, then checks what each one returns. MAIN and MEMBER are two declare ids
 * used across the tests, and the multi-declare lookup finds MEMBER through MAIN. The payment test
 * chains two calls: the task id that batchSendPaymentTask returns for a declare id goes into the
 * QueryReq given to batchGetTaskResult for the same id.
 */
package kd.bos.ext.taxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.ext.taxc.common.dao.TaxResult;
import kd.bos.ext.taxc.mservice.bdtaxr.declare.DeclareBizExtendServiceHelper;
import kd.bos.ext.taxc.mservice.bdtaxr.declare.DeclareBizOperationServiceHelper;
import kd.bos.ext.taxc.mservice.bdtaxr.declare.DeclareBizQueryServiceHelper;
import kd.bos.ext.taxc.mservice.bdtaxr.declare.DeclareExportDataServiceHelper;
import kd.bos.ext.taxc.mservice.tsate.dao.QueryReq;
import kd.bos.ext.taxc.mservice.tsate.pay.BankPaymentServiceHelper;
import kd.bos.ext.taxc.trading.service.impl.ValueRulesMserviceImpl;
import kd.bos.orm.query.QFilter;
import standin.Store;

/**
 * The value rules lookup and the declaration and bank-payment helpers on the stand-in servers.
 */
public class ServiceHelpersTest {

    /**
     * Replies carry ids as text, so they are compared against String.valueOf of these constants.
     */
    private static final long MAIN = 1392905598462371841L;

    private static final long MEMBER = 1392905598462371842L;

    @Before
    public void open() {
        Store.open("stubs/example.json");
    }

    @Test
    public void valueRulesMapSourceValuesToTargetsOfTheOrg() {
        // The reply nests source value, then value type, then target entity or text key, then the
        // target values; a source value with no rule, such as 9999, is absent, hence a size of 2.
        Map<String, Map<String, Map<String, List<String>>>> map = new ValueRulesMserviceImpl()
                .queryTargetValuesBySourceValue(100L, 8201L, 8101L, Arrays.asList("5001", "M-BOOK", "9999"));
        assertEquals(Collections.singletonMap("basedata", Collections.singletonMap("bastax_taxproduct", Arrays.asList("6001"))), map.get("5001"));
        // A text target files its values under the key text at both levels.
        assertEquals(Collections.singletonMap("text", Collections.singletonMap("text", Arrays.asList("Printed matter"))), map.get("M-BOOK"));
        assertEquals(2, map.size());
        // org 200 sees the shared rule and its own
        assertEquals(Arrays.asList("6001", "6002"), new ValueRulesMserviceImpl()
                .queryTargetValuesBySourceValue(200L, 8201L, 8101L, Arrays.asList("5001")).get("5001").get("basedata").get("bastax_taxproduct"));
        // With 8102 as the third argument no rule applies, and the map is empty.
        assertTrue(new ValueRulesMserviceImpl().queryTargetValuesBySourceValue(100L, 8201L, 8102L, Arrays.asList("5001")).isEmpty());
    }

    @Test
    public void declarationHelpersForwardToTheirServices() {
        Map<String, Object> pay = new HashMap<>();
        pay.put("declareId", String.valueOf(MAIN));
        pay.put("taxNo", "DE123456789");
        // Only MAIN comes back; the second entry, declare id 1 with no taxNo, is not in the
        // result.
        assertEquals(Arrays.asList(MAIN), DeclareBizExtendServiceHelper.batchPay(Arrays.asList(pay, Collections.singletonMap("declareId", "1"))));

        Map<String, Object> report = DeclareBizOperationServiceHelper.createReport(
                "{\"multiDeclareId\":\"" + MAIN + "\",\"startDate\":\"2026-06-01 00:00:00\",\"mainBillTable\":\"tpo_declare_main\"}");
        assertEquals(String.valueOf(MAIN), report.get("billId"));
        // declareBatch joins the main table with the year and month taken from startDate.
        assertEquals("tpo_declare_main-2026-06", report.get("declareBatch"));

        DeclareBizQueryServiceHelper query = new DeclareBizQueryServiceHelper();
        // Both declarations of org 100 in the period come back, MAIN first.
        assertEquals(Arrays.asList(String.valueOf(MAIN), String.valueOf(MEMBER)),
                ids(query.queryYbnsr("100", "zzsybnsr", "2026-06-01 00:00:00", "2026-06-30 23:59:59", new HashMap<>()), "dataId"));
        assertEquals(Arrays.asList(String.valueOf(MEMBER)), query.queryMultiDeclareData(11L, MAIN).get("datas"));
        // The export path is built from the template id and the declare id.
        assertEquals("/bdtaxr/export/11/" + MAIN + ".xlsx", DeclareExportDataServiceHelper.getExcelDataURLForImpTemplate(11L, MAIN));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> ids(Map<String, Object> reply, String key) {
        return Arrays.asList(((List<Map<String, Object>>) reply.get("datas")).stream().map(d -> d.get(key)).toArray());
    }

    @Test
    public void multiDeclareMainFiltersByPeriodEndAndTheExtendFilter() {
        DeclareBizQueryServiceHelper query = new DeclareBizQueryServiceHelper();
        assertEquals(Arrays.asList(String.valueOf(MAIN), String.valueOf(MEMBER)),
                ids(query.queryMultiDeclareMain("tpo_declare_main", 100, "zzsybnsr", "2026-06-01 00:00:00", "2026-06-30 23:59:59", null), "dataId"));
        // The extra filter on taxno keeps only MEMBER.
        assertEquals(Arrays.asList(String.valueOf(MEMBER)), ids(query.queryMultiDeclareMain("tpo_declare_main", 100, "zzsybnsr",
                "2026-06-01 00:00:00", "2026-06-30 23:59:59", new QFilter("taxno", "=", "DE987654321")), "dataId"));
        // When the period end has no time part, nothing comes back.
        assertEquals(Arrays.asList(), ids(query.queryMultiDeclareMain("tpo_declare_main", 100, "zzsybnsr",
                "2026-06-01 00:00:00", "2026-06-30", null), "dataId"));
    }

    @Test
    public void bankPaymentTasksAndResultsByDeclareId() {
        // Results are keyed by declare id, and each task id is PAY- followed by that id.
        Map<Long, TaxResult<JSONObject>> tasks = BankPaymentServiceHelper.batchSendPaymentTask(Arrays.asList(MAIN, MEMBER));
        assertEquals("PAY-" + MAIN, ((JSONObject) tasks.get(MAIN).getData()).getString("taskId"));
        assertEquals("success", tasks.get(MEMBER).getCode());

        Map<Long, QueryReq> requests = new LinkedHashMap<>();
        for (long id : new long[]{MAIN, MEMBER}) {
            QueryReq req = new QueryReq();
            // MAIN queries the task id it was given, while MEMBER gets PAY-1, an id no send
            // returned, so its code is fail.
            req.setTaskId(id == MAIN ? ((JSONObject) tasks.get(MAIN).getData()).getString("taskId") : "PAY-1");
            requests.put(id, req);
        }
        Map<Long, TaxResult<JSONObject>> results = BankPaymentServiceHelper.batchGetTaskResult(requests);
        assertEquals("paid", ((JSONObject) results.get(MAIN).getData()).getString("status"));
        assertEquals("fail", results.get(MEMBER).getCode());

        // a blank reply, and an empty or missing request that reaches no server
        assertTrue(BankPaymentServiceHelper.batchSendPaymentTask(Collections.emptyList()).isEmpty());
        assertTrue(BankPaymentServiceHelper.batchGetTaskResult(new HashMap<>()).isEmpty());
        assertTrue(BankPaymentServiceHelper.batchGetTaskResult(null).isEmpty());
    }
}
