/*
 * Asks the remote bdtaxr DeclareExportDataService for the Excel data address of an import
 * template, identified by a declaration model ID and a bill ID.
 */
package kd.bos.ext.taxc.mservice.bdtaxr.declare;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.sdk.annotation.SdkService;

/**
 * Description:申报模型导出数据服务接口
 */
@SdkService(name = "申报模型导出数据服务接口")
public class DeclareExportDataServiceHelper {

    /**
     * 获取导入模板的Excel数据地址
     *
     * @param modelId 申报模型ID
     * @param billId  单据ID
     * @return Excel数据地址
     */
    public static String getExcelDataURLForImpTemplate(Long modelId, Long billId) {
        // The IDs are passed by position, with the model ID first.
        return (String) DispatchServiceHelper.invokeBizService("taxc",
                "bdtaxr", "DeclareExportDataService", "getExcelDataURLForImpTemplate",
                new Object[]{modelId, billId});
    }

}
