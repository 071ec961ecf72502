package kd.bos.util;

/**
 * Stand-in for the host platform's text helpers.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
