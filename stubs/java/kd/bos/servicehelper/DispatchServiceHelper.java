package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for the host platform's remote service dispatch: a call to service S of app A runs the
 * stand-in class standin.service.A.S of stubs/, made with its no-argument constructor.
 */
public class DispatchServiceHelper {

    /**
     * cloud is ignored here; the platform uses it along with app to find the service.
     */
    public static Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
        try {
            Class<?> type = Class.forName("standin.service." + app + "." + service);
            for (Method m : type.getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    return m.invoke(type.getConstructor().newInstance(), args);
                }
            }
            throw new IllegalArgumentException("no method " + method + " in " + app + "." + service);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no service " + app + "." + service, e);
        }
    }
}
