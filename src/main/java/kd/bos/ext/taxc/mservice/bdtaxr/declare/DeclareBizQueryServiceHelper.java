package kd.bos.ext.taxc.mservice.bdtaxr.declare;

import java.util.Map;

import kd.bos.login.utils.DateUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.sdk.annotation.SdkService;

/**
 * Description: 申报模型查询服务接口
 */
@SdkService(name = "申报模型查询服务接口")
public class DeclareBizQueryServiceHelper {

    /**
     * 根据申报模型单据ID查询多个申报信息。
     *
     * @param mainTable    申报模型主表ID
     * @param orgId        主申纳税人id
     * @param type         查询申报类型
     * @param startDate    申报开始日期
     * @param endDate      申报结束日期
     * @param extendFilter 扩展过滤条件，会追加按结束日期过滤
     * @return 返回申报信息
     * <pre>
     * <code>
     * {
     *  "datas"： [//数组，申报信息
     *          {
     *           "dataId":"",//申报id
     *           "number":"", //申报编号
     *           "subId":""，//子申报申报记录id
     *           "sblx":""，//申报类型，即参数中的type
     *          },
     *          ....
     *      ]
     * }
     * </code>
     * </pre>
     */
    public Map<String, Object> queryMultiDeclareMain(String mainTable, long orgId,
                                                     String type, String startDate, String endDate, QFilter extendFilter) {

        // The equality filter on "skssqz" against the parsed endDate is always applied. Only
        // records whose skssqz equals that exact instant match, so endDate must use the same form
        // as the stored value, such as "2021-08-31 23:59:59".
        if (extendFilter == null) {
            extendFilter = new QFilter("skssqz", "=", DateUtils.parseDate(endDate));
        } else {
            // A caller-supplied filter is extended through and() rather than replaced. The return
            // value of and() is not kept, so the condition relies on extendFilter itself.
            extendFilter.and("skssqz", "=", DateUtils.parseDate(endDate));
        }
        // startDate and endDate are still forwarded as strings next to the filter. The remote side
        // receives both the raw dates and the skssqz condition.
        return (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc",
                "tpo", "TpoYbnsrService", "queryMultiDeclareMain",
                new Object[]{mainTable, orgId, type, startDate, endDate, extendFilter});

    }

    /**
     * 根据申报数据源查询申报数据
     * <p>如需还需查询多纳税主体申报数据则调用{@link DeclareBizQueryServiceHelper#queryMultiDeclareData(Long, Long) }</p>
     *
     * @param orgId        主申组织
     * @param type         申报数据源标识
     * @param startDate    yyyy-MM-dd HH:mm:ss【企业所得税传yyyy-01-01 00:00:00】
     * @param endDate      yyyy-MM-dd HH:mm:ss
     * @param extendParams 扩展字段
     * @return {@link Map} key:状态码为success表示成功;message:消息，程序处理失败时，填写； datas数组，主申纳税人申报数据列表，数组元素为主申申报表内容
     * <pre>
     * <code>
     *  {
     * 		code:"success",//状态码为success表示成功
     * 		message:"",//消息，程序处理失败时，填写
     * 		datas：[//数组，主申纳税人申报数据列表
     * 		    {
     * 		     "taxNo":"",//成员税号
     * 		     "orgId"："",//组织id
     * 		     "kssj":"",//开始时间
     * 		     "jssj":"",//结束时间
     * 		     "dataId":"",//主申组织申报表id
     *          "success":"",//是否成功
     * 		    },
     * 		]
     *
     *   }
     * </code>
     * </pre>
     */
    public Map<String, Object> queryYbnsr(String orgId, String type,
                                          String startDate, String endDate, Map<String, Object> extendParams) {
        // The fixed 0 and true are sent as the fifth and sixth remote arguments. Callers cannot
        // change them through this method.
        return (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc",
                "tpo", "YbnsrService", "queryYbnsr",
                new Object[]{orgId, type, startDate, endDate, 0, true, extendParams});
    }

    /**
     * 多纳税主体申报查询
     * @param modelId 数据源modelId
     * @param sbbId 申报id
     * @return  返回结果
     * <pre>
     * <code>
     *  {
     *      code:"success",//状态码为success表示成功
     * 		message:"",//消息，程序处理失败时，填写
     * 		datas:[//数组，成功后返回申报主键id列表
     * 		],
     * 		mainBill:"",//主申申报表单
     * 		entryId:"",
     * 		modelId:"" //数据源模型id
     *  }
     * </code>
     * </pre>
     */
    public Map<String, Object> queryMultiDeclareData(Long modelId, Long sbbId) {
        // The remote method name is unitedQueryData, not queryMultiDeclareData. Rename only the
        // local method if needed.
        return (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc",
                "tpo", "DeclareDataService", "unitedQueryData",
                new Object[]{modelId, sbbId});
    }

}
