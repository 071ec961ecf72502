package kd.bos.entity;

/**
 * Stand-in for the host platform's app metadata; an app's id is its number.
 */
public class AppInfo {

    private final String id;

    public AppInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
