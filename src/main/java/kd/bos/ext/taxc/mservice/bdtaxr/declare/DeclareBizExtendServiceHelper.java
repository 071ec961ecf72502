/*
 * Forwards a batch payment request for declarations to the remote DeclareBizExtendApiService of
 * the taxc cloud's bdtaxr app through the platform dispatch call, passing the whole parameter list
 * as the single argument and returning the reply as a list of record IDs.
 */
package kd.bos.ext.taxc.mservice.bdtaxr.declare;

import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.sdk.annotation.SdkService;

/**
 * Description: 申报模型扩展服务接口
 */
@SdkService(name = "申报模型扩展服务接口")
public class DeclareBizExtendServiceHelper {

    private final static Log logger = LogFactory.getLog(DeclareBizExtendServiceHelper.class);

    /**
     * 批量缴款
     *
     * @param paramList 多个参数，单个参数结构为：
     *                  <code>
     *                  {
     *                  "declareId":"",        //申报ID
     *                  "taxNo":"",            //税务信用代码
     *                  "multiDeclareId":"",   //主申组织申报表记录ID
     *                  "messageId":""         //消息ID
     *                  }
     *                  </code>
     * @return 批量发起成功的记录ID
     */
    public static List<Long> batchPay(List<Map<String, Object>> paramList) {
        // The cast to List is checked at runtime, but the Long element type is erased, so a reply
        // holding other element types only fails when an element is read as Long.
        return (List<Long>) DispatchServiceHelper.invokeBizService("taxc",
                "bdtaxr", "DeclareBizExtendApiService", "batchPay",
                new Object[]{paramList});
    }


}
