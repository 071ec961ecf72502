package kd.bos.fs.util;

/**
 * Stand-in for the host platform's file service text helpers.
 */
public class StringUtils {

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
