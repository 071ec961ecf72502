package kd.bos.ext.taxc.mservice.bdtaxr.declare;

import java.util.Map;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.sdk.annotation.SdkService;

/**
 * Description: 申报模型操作服务接口
 */
@SdkService(name = "申报模型操作服务接口")
public class DeclareBizOperationServiceHelper {

    /**
     * 申报勾稽及上报
     *
     * @param requestModel 请求参数，结构如下：
     *                     <code>
     *                     {
     *                     "multiDeclareId":"",  //主申组织申报表记录ID
     *                     "declareId":"",    //申报ID【当多个申报基础时必传】
     *                     "calcString":false,     //【勾选了勾稽后上报时必传】勾稽后上报(传true按勾稽后上报)
     *                     "startDate":"2021-08-01 00:00:00",
     *                     "endDate":"2021-08-31 23:59:59",
     *                     "orgId":"",
     *                     "userId":"",
     *                     "userName":"",
     *                     "mainBillTable":"bdtaxr_vatdevc_main_rpt",  //申报主表对象类型,传表名称（多表时传到子表）
     *                     "modelId":"",
     *                     "billId":"",
     *                     "messageId": ""
     *                     }
     *                     </code>
     * @return 返回申报的申报ID信息
     *  * <code>
     *   * {
     *   *  "declareId":"",     //申报ID
     *   *  "taxNo":"",           //税务信用代码
     *   *  "startDate":"2021-08-01 00:00:00",   //申报开始日期
     *   *  "endDate":"2021-08-31 23:59:59",     //申报结束日期
     *   *  "messageId":"",   //消息ID
     *   *  "multiDeclareId":"",  //主申组织申报表记录ID
     *   *  "userName":"",                   //申报人姓名
     *   *  "userId":""          //申报人在系统中的用户ID
     *   *  "orgId":"",     //组织id
     *   *  "modelId":"",     //申报模型ID,新参数,可不传
     *   *  "mainBillTable":"bdtaxr_vatdevc_main_rpt",     //主表表名，用于变更本次申报批次
     *   *  "billId":"0"此处传multiDeclareId同名字段会替换modelId
     *   *  "declareBatch":"批次号",此时也会改变申报批次
     *   * }
     *   * </code>
     */
    public static Map<String, Object> createReport(String requestModel) {
        // This call goes to the "tpo" app's DeclareReportService.declareReport, not to bdtaxr.
        // requestModel is forwarded as one raw string, so nothing here checks the structure
        // described above. A reply that is not a Map fails at this cast.
        return (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc",
                "tpo", "DeclareReportService", "declareReport",
                new Object[]{requestModel});
    }

}
