package garsano.edgelightingwallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Writes the wallpaper settings as one JSON array of {"key", "value"} entries and reads them back.
 */
public class SettingsSerializer {

    private final SharedPreferences prefs;

    public SettingsSerializer(Context context) {
        prefs = context.getSharedPreferences("garsano.edgelightingwallpaper", Context.MODE_PRIVATE);
    }

    /**
     * Every stored setting as JSON array text, or null when that fails.
     */
    public String serialize() {
        try {
            JSONArray settings = new JSONArray();
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                settings.put(new JSONObject().put("key", entry.getKey()).put("value", entry.getValue()));
            }
            return settings.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Stores each entry with its own type and returns the commit's result. Text that can't be read
     * returns false and changes nothing.
     */
    public boolean deserialize(String s) {
        try {
            JSONArray settings = new JSONArray(s);
            SharedPreferences.Editor editor = prefs.edit();
            for (int i = 0; i < settings.length(); i++) {
                JSONObject setting = settings.getJSONObject(i);
                String key = setting.getString("key");
                Object value = setting.get("value");
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else {
                    throw new JSONException("Unexpected value for " + key);
                }
            }
            return editor.commit();
        } catch (JSONException e) {
            return false;
        }
    }
}
