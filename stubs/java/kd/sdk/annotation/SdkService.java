package kd.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the host platform's marker of a public SDK service.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SdkService {

    String name();
}
