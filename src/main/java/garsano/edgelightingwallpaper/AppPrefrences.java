/*
 * Stores the edge-lighting and music-lighting settings as ints and booleans in the private
 * "edge_lighting" preferences file. Each getter returns a fixed default when its key is absent.
 * Each setter writes with apply(), so the disk write happens later, while readers of the same
 * SharedPreferences see the new value at once. Instance methods go through the preferences fetched
 * in the constructor. The static ones fetch the same file from a Context, so code without an
 * instance can read the edge speed and the music colours.
 */
package garsano.edgelightingwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Settings of the notification edge lighting. The enable flag lives in its own "enablen" file,
 * which NotificationServices reads.
 */
public class AppPrefrences {
    /**
     * Holds every key of this class except the notification enable flag, which
     * set_edge_switch_enableNotification writes to a file of its own.
     */
    private static final String PREFS_NAME = "edge_lighting";

    /**
     * Public, so callers can read or edit keys of this file directly, past the typed accessors.
     */
    public SharedPreferences preferences;
    /**
     * Kept only to reach the separate "enablen" file.
     */
    private final Context context;

    public AppPrefrences(Context context) {
        this.context = context;
        this.preferences = prefs(context);
    }

    /**
     * The same name always yields the same file, so static readers and instances see the same
     * values.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    // Edge lighting

    public int key_edge_color1() {
        return preferences.getInt("key_edge_color1", Color.CYAN);
    }

    public void set_key_edge_color1(int color) {
        putInt("key_edge_color1", color);
    }

    public int key_edge_color2() {
        return preferences.getInt("key_edge_color2", Color.MAGENTA);
    }

    public void set_key_edge_color2(int color) {
        putInt("key_edge_color2", color);
    }

    public int key_current_edge_alpha_color() {
        // Reads the "key_edge_opacity" key that set_key_edge_opacity writes, whatever the getter's
        // name. The default of 255 is a fully opaque 8-bit alpha.
        return preferences.getInt("key_edge_opacity", 255);
    }

    public void set_key_edge_opacity(int alpha) {
        putInt("key_edge_opacity", alpha);
    }

    /**
     * Static, so it can be read without building an instance; it reads the key that
     * set_key_current_edge_speed writes.
     */
    public static int key_current_edge_speed(Context context) {
        return prefs(context).getInt("key_current_edge_speed", 500);
    }

    public void set_key_current_edge_speed(int speed) {
        putInt("key_current_edge_speed", speed);
    }

    public int key_current_edge_duration() {
        return preferences.getInt("key_current_edge_duration", 3000);
    }

    public void set_key_current_edge_duration(int duration) {
        putInt("key_current_edge_duration", duration);
    }

    public boolean key_edge_mix_color() {
        return preferences.getBoolean("key_edge_mix_color", false);
    }

    public void set_key_edge_mix_color(boolean mix) {
        preferences.edit().putBoolean("key_edge_mix_color", mix).apply();
    }

    public int key_edge_radius_round() {
        return preferences.getInt("key_edge_radius_round", 5);
    }

    public void set_key_edge_radius_round(int radius) {
        putInt("key_edge_radius_round", radius);
    }

    /**
     * 1 is galaxy; the default, 2, is flashing.
     */
    public int key_current_edge_lighting_type() {
        return preferences.getInt("key_current_edge_lighting_type", 2);
    }

    public void set_key_current_edge_lighting_type(int type) {
        putInt("key_current_edge_lighting_type", type);
    }

    public int key_current_edge_thick() {
        return preferences.getInt("key_current_edge_thick", 10);
    }

    public void set_key_current_edge_thick(int thickness) {
        putInt("key_current_edge_thick", thickness);
    }

    /**
     * Goes to the "enablen" file under the key "enablen", not to PREFS_NAME, so key readers of the
     * main file never see this flag.
     */
    public void set_edge_switch_enableNotification(boolean enable) {
        context.getSharedPreferences("enablen", Context.MODE_PRIVATE).edit().putBoolean("enablen", enable).apply();
    }

    // Music lighting

    public static int key_current_music_color(Context context) {
        // The music colours default to the same cyan and magenta as the edge colours.
        return prefs(context).getInt("key_current_music_color", Color.CYAN);
    }

    public static int key_current_music_color_2(Context context) {
        return prefs(context).getInt("key_current_music_color_2", Color.MAGENTA);
    }

    /**
     * The music keys are only read in this class, and each default mirrors its edge counterpart.
     */
    public int key_current_music_opacity() {
        return preferences.getInt("key_current_music_opacity", 255);
    }

    public int key_current_music_speed() {
        return preferences.getInt("key_current_music_speed", 500);
    }

    public boolean key_music_mix_color() {
        return preferences.getBoolean("key_music_mix_color", false);
    }

    public int key_music_radius_round() {
        return preferences.getInt("key_music_radius_round", 5);
    }

    public int key_current_music_lighting_type() {
        return preferences.getInt("key_current_music_lighting_type", 2);
    }

    public int key_current_music_thick() {
        return preferences.getInt("key_current_music_thick", 10);
    }
}
