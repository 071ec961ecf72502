package kd.bos.entity.param;

/**
 * Stand-in for the host platform's app parameter key: app and org.
 */
public class AppParam {

    private String appId;

    private long orgId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }
}
