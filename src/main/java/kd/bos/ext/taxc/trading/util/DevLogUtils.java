/*
 * Writes info messages through the supplied logger only while a switch parameter of the bdtaxr
 * application allows it. The parameter is read for the current request's organization. Each write
 * method checks its own parameter key on every call.
 */
package kd.bos.ext.taxc.trading.util;

import kd.bos.context.RequestContext;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.logging.Log;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class DevLogUtils {
    private Log logger;

    public DevLogUtils(Log logger) {
        this.logger = logger;
    }

    public boolean writeTaxcCodeInfoLog(String msg) {
        if(isTaxcLog("uselog") ){
            logger.info(msg);
        }
        // Always reports true, whether or not anything was logged.
        return true;
    }

    public boolean writeTaxcLineInfoLog(String msg) {
        if(isTaxcLog("taxlinelog") ){
            logger.info(msg);
        }
        return true;
    }
    private boolean isTaxcLog(String key){
        // Logging stays on for a missing or non-Boolean value and is turned off only when the
        // parameter is Boolean.TRUE.
        boolean isOpen = true;
        Object uselog = getAppParameter("bdtaxr", key);
        if (uselog instanceof Boolean) {
            if (Boolean.TRUE.equals(uselog)) {
                isOpen = false;
            }
        }
        return isOpen;
    }
    private Object getAppParameter(String appNumber, String paramKey) {
        long orgId = RequestContext.get().getOrgId();
        return getAppParameter(appNumber, paramKey, orgId);
    }
    private Object getAppParameter(String appNumber, String paramKey, long orgId) {
        // Resolves the application's id from its number, then reads the parameter from the cached
        // app settings for that app and organization.
        AppInfo appInfo = AppMetadataCache.getAppInfo(appNumber);
        String appId = appInfo.getId();
        AppParam apm = new AppParam();
        apm.setAppId(appId);
        apm.setOrgId(orgId);
        return SystemParamServiceHelper.loadAppParameterFromCache(apm, paramKey);
    }
}
