package cn.vr.hubbloplayer;

/**
 * Builds keys (intent extras, preferences) in the app's own namespace.
 */
public class KeyHelper {
    /**
     * E.g. build("title") gives "cn.vr.hubbloplayer.title", prefixed with this class's package.
     */
    public static String build(String name) {
        return KeyHelper.class.getPackage().getName() + "." + name;
    }
}
