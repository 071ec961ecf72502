package kd.bos.logging;

/**
 * Stand-in for the host platform's log factory: every logger writes to standard error.
 */
public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new Log() {
            @Override
            public void info(String msg) {
                System.err.println("INFO  " + type.getSimpleName() + " " + msg);
            }

            @Override
            public void error(String msg, Throwable t) {
                System.err.println("ERROR " + type.getSimpleName() + " " + msg + " " + t);
            }
        };
    }
}
