package garsano.edgelightingwallpaper.Splash;

/**
 * Static app constants; appId selects this app's entry in the exit list request.
 */
public class Glob {
    public static String app_name = "Edge Lighting Wallpaper";
    public static int appId = 19;
    public static String applink = "https://play.google.com/store/apps/details?id=garsano.edgelightingwallpaper";
    public static String acclink = "https://play.google.com/store/apps/developer?id=Example+Studio";
}
