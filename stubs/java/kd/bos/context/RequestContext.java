package kd.bos.context;

import standin.Store;

/**
 * Stand-in for the host platform's request context: the org id comes from the data file.
 */
public class RequestContext {

    /**
     * Builds a new context on every call, while the platform's RequestContext.get returns the
     * current thread's context.
     */
    public static RequestContext get() {
        return new RequestContext();
    }

    public long getOrgId() {
        return Store.data().getLongValue("orgId");
    }
}
