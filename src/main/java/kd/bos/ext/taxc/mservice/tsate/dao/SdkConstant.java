/*
 * Cloud, app and service names that the tsate payment helper uses to address its dispatched calls.
 */
package kd.bos.ext.taxc.mservice.tsate.dao;

public class SdkConstant {

    /**
     * 服务所属的云
     */
    public static final String CLOUD_ID = "taxc";

    /**
     * 服务所属的应用id
     */
    public static final String APP_ID = "tsate";

    public static final String BANKPAY_SERVICE_NAME = "BankPaymentService";

}
