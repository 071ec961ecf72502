package kd.bos.dataentity.resource;

/**
 * Stand-in for the host platform's localized text service: it gives the text as written.
 */
public class ResManager {

    /**
     * Key, project and args are ignored, while the platform's ResManager looks the text up by key
     * and project.
     */
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
