/*
 * A process-wide singleton over the "exit_prefs" file. The first call builds it with the
 * application context, so holding it keeps no activity alive, and synchronized getInstance makes
 * racing first calls share one instance. getPrefString returns null for keys never stored.
 */
package garsano.edgelightingwallpaper.Splash.Constants;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The exit screen's stored strings, in one preferences file.
 */
public class PreferencesUtils {
    private static PreferencesUtils instance;
    private final SharedPreferences preferences;

    private PreferencesUtils(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("exit_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesUtils(context);
        }
        return instance;
    }

    public String getPrefString(String key) {
        return preferences.getString(key, null);
    }

    public void setPrefString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
