/*
 * Calls the tsate bank payment service remotely, both to start payment tasks for declarations and
 * to poll the results of those tasks. Each method sends its input through the dispatch call and
 * receives a JSON string keyed by declaration ID. It converts each value of that string into a
 * TaxResult. A blank reply yields an empty map, never null. Before polling, each query object is
 * turned into JSON text, so the remote side receives a map from ID to string.
 */
package kd.bos.ext.taxc.mservice.tsate.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.ext.taxc.common.dao.TaxResult;
import kd.bos.ext.taxc.mservice.tsate.dao.QueryReq;
import kd.bos.ext.taxc.mservice.tsate.dao.SdkConstant;
import kd.bos.servicehelper.DispatchServiceHelper;

public class BankPaymentServiceHelper {


    /**
     * 批量缴款
     *
     * @param declareIds 申报id
     * @return 发起成功的申报id和接入平台对应的任务id
     * @see kd.bos.ext.taxc.common.dao.TaxResult
     */
    public static Map<Long, TaxResult<JSONObject>> batchSendPaymentTask(List<Long> declareIds) {

        // The reply comes back as raw JSON text, not as typed objects, so it is parsed locally.
        String resp = (String) DispatchServiceHelper.invokeBizService(SdkConstant.CLOUD_ID,
                SdkConstant.APP_ID,
                SdkConstant.BANKPAY_SERVICE_NAME,
                "batchSendPaymentTask", new Object[]{declareIds});

        if (StringUtils.isBlank(resp)) {
            return new HashMap<>();
        }

        // The declare id keys are read as Long, whether the reply writes them quoted or not.
        Map<Long, JSONObject> map = JSON.parseObject(resp, new TypeReference<Map<Long, JSONObject>>() {});

        Map<Long, TaxResult<JSONObject>> respData = new HashMap<>(map.size());
        for (Map.Entry<Long, JSONObject> objectEntry : map.entrySet()) {
            // The raw TaxResult class is passed, so fastjson has no generic argument to use when
            // it maps the result payload.
            respData.put(objectEntry.getKey(), objectEntry.getValue().toJavaObject(TaxResult.class));
        }
        return respData;
    }


    /**
     * 批量获取任务结果
     *
     * @param requestData query对象
     * @return 任务状态结果
     * @see kd.bos.ext.taxc.common.dao.TaxResult
     */
    public static Map<Long, TaxResult<JSONObject>> batchGetTaskResult(Map<Long, QueryReq> requestData) {

        // The capacity of 16 is the HashMap default.
        Map<Long, String> reqMap = new HashMap<>(16);

        // A null or empty request returns an empty map without making any remote call.
        if (requestData == null || requestData.isEmpty()) {
            return new HashMap<>();
        }
        for (Map.Entry<Long, QueryReq> entry : requestData.entrySet()) {
            // For example, ID 101 maps to its QueryReq written as a JSON string, so the service
            // receives a Map<Long, String>.
            reqMap.put(entry.getKey(), JSON.toJSONString(entry.getValue()));

        }


        String resp = (String) DispatchServiceHelper.invokeBizService(SdkConstant.CLOUD_ID,
                SdkConstant.APP_ID,
                SdkConstant.BANKPAY_SERVICE_NAME,
                "batchGetTaskResult", new Object[]{reqMap});

        if (StringUtils.isBlank(resp)) {
            return new HashMap<>();
        }

        Map<Long, JSONObject> map = JSON.parseObject(resp, new TypeReference<Map<Long, JSONObject>>() {});

        Map<Long, TaxResult<JSONObject>> respData = new HashMap<>(map.size());
        for (Map.Entry<Long, JSONObject> objectEntry : map.entrySet()) {
            respData.put(objectEntry.getKey(), objectEntry.getValue().toJavaObject(TaxResult.class));
        }


        return respData;
    }


}
