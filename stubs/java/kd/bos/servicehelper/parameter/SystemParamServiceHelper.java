package kd.bos.servicehelper.parameter;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.param.AppParam;
import standin.Store;

/**
 * Stand-in for the host platform's app parameter service: values from the data file's "params"
 * by app, null when absent.
 */
public class SystemParamServiceHelper {

    /**
     * Only the app id is read here, so every org gets the same value, unlike the platform, which
     * keeps parameters per org.
     */
    public static Object loadAppParameterFromCache(AppParam param, String key) {
        JSONObject params = Store.data().getJSONObject("params");
        JSONObject app = params == null ? null : params.getJSONObject(param.getAppId());
        return app == null ? null : app.get(key);
    }
}
