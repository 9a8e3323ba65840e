package android.support.v4.media;

import java.util.HashMap;

/**
 * Shared helpers named by the sign-in code: three-part string joining and one-entry parameter maps.
 */
public final class SignInStringHelper {
    private SignInStringHelper() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static HashMap<String, String> singleEntryMap(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
