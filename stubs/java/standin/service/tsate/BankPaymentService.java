package standin.service.tsate;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.ext.taxc.common.dao.TaxResult;
import kd.bos.ext.taxc.mservice.tsate.dao.QueryReq;

/**
 * Stand-in for the tsate app's bank payment server. It answers a plain JSON object keyed by declare
 * id (the ids as quoted keys): batchSendPaymentTask gives each declaration the task
 * id "PAY-" + declare id; batchGetTaskResult gives a task its status, "paid" when it is the task of
 * that declaration and "unknown" otherwise. With nothing to answer the reply is blank.
 */
public class BankPaymentService {

    public String batchSendPaymentTask(List<Long> declareIds) {
        if (declareIds.isEmpty()) {
            return "";
        }
        Map<Long, TaxResult<Map<String, Object>>> reply = new LinkedHashMap<>();
        for (Long declareId : declareIds) {
            reply.put(declareId, result("success", Map.of("taskId", "PAY-" + declareId)));
        }
        return JSON.toJSONString(reply, SerializerFeature.WriteNonStringKeyAsString);
    }

    public String batchGetTaskResult(Map<Long, String> requests) {
        Map<Long, TaxResult<Map<String, Object>>> reply = new LinkedHashMap<>();
        requests.forEach((declareId, json) -> {
            String taskId = JSON.parseObject(json, QueryReq.class).getTaskId();
            boolean known = ("PAY-" + declareId).equals(taskId);
            reply.put(declareId, result(known ? "success" : "fail", Map.of("taskId", String.valueOf(taskId), "status", known ? "paid" : "unknown")));
        });
        return JSON.toJSONString(reply, SerializerFeature.WriteNonStringKeyAsString);
    }

    private static TaxResult<Map<String, Object>> result(String code, Map<String, Object> data) {
        TaxResult<Map<String, Object>> result = new TaxResult<>();
        result.setCode(code);
        result.setMessage("");
        result.setData(data);
        return result;
    }
}
