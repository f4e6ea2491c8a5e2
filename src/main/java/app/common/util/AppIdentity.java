package app.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Identifies this installation: a random id made on first use and kept in the app's preferences.
 */
public final class AppIdentity {
    private static final String PREFS = "app_identity";
    private static final String KEY_ID = "installation_id";

    public static synchronized String getId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
