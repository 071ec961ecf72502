package kd.bos.entity;

/**
 * Stand-in for the host platform's app metadata cache.
 */
public class AppMetadataCache {

    public static AppInfo getAppInfo(String appNumber) {
        return new AppInfo(appNumber);
    }
}
