package spark.util;

import com.google.gson.Gson;

/**
 * The one Gson that writes the app's JSON.
 */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson get() {
        return GSON;
    }
}
