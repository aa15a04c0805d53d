/*
 * Defines string constants for other code to use by name. Most of them carry the PREF_ prefix and
 * fall into image, notch and border or radius settings. One of them is an image file name. The
 * class holds no state and no logic.
 */
package garsano.edgelightingwallpaper;

public class Constants {

    public static final String PREF_HAS_NEW_IMAGE = "hasnewimage";
    public static final String PREF_ENABLE_IMAGE = "enableimage";

    public static final String PREF_ENABLE_NOTCH = "enablenotch";
    public static final String PREF_NOTCH_WIDTH = "notchwidth";
    public static final String PREF_NOTCH_HEIGHT = "notchheight";
    public static final String PREF_NOTCH_RADIUS_TOP = "notchradiustop";
    public static final String PREF_NOTCH_RADIUS_BOTTOM = "notchradiusbottom";
    public static final String PREF_NOTCH_FULLNESS_BOTTOM = "notchfullnessbottom";

    public static final String BACKGROUND_IMAGE_FILENAME = "bg.png";

    public static final String PREF_CYCLE_SPEED = "cyclespeed";
    public static final String PREF_BORDER_SIZE = "bordersize";
    public static final String PREF_IMAGE_VISIBILITY_UNLOCKED = "imagevisibilityunlocked";
    public static final String PREF_IMAGE_VISIBILITY_LOCKED = "imagevisibilitylocked";
    public static final String PREF_IMAGE_DESATURATION_UNLOCKED = "imagedesaturationunlocked";
    public static final String PREF_IMAGE_DESATURATION_LOCKED = "imagedesaturationlocked";
    public static final String PREF_BORDER_SIZE_LOCKSCREEN = "bordersizelockscreen";
    public static final String PREF_RADIUS_BOTTOM = "radiusbottom";
    public static final String PREF_RADIUS_TOP = "radiustop";
}
