package standin.service.tpo;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import standin.Store;

/**
 * Stand-in for the tpo app's declaration report server: declareReport files the declaration the
 * request describes and answers with its declare id (the request's, or a new one), the request's
 * fields, billId set to the multiDeclareId and the declaration batch (the main table and start
 * month).
 */
public class DeclareReportService {

    public Map<String, Object> declareReport(String requestModel) {
        JSONObject request = JSON.parseObject(requestModel);
        Map<String, Object> reply = new LinkedHashMap<>();
        String declareId = request.getString("declareId");
        reply.put("declareId", declareId == null || declareId.isEmpty() ? String.valueOf(Store.newId()) : declareId);
        for (String key : new String[]{"taxNo", "startDate", "endDate", "messageId", "multiDeclareId", "userName", "userId", "orgId", "modelId", "mainBillTable"}) {
            reply.put(key, request.getString(key));
        }
        reply.put("billId", request.getString("multiDeclareId"));
        String start = request.getString("startDate");
        reply.put("declareBatch", request.getString("mainBillTable") + "-" + (start == null ? "" : start.substring(0, Math.min(7, start.length()))));
        return reply;
    }
}
