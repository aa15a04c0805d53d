package garsano.edgelightingwallpaper.Splash;

/**
 * Static app constants; appId selects this app's entry in the exit list request.
 */
public class Glob {
    public static String app_name = "Edge Lighting Wallpaper";
    public static int appId = 19;
    /** Base address of the apps server that the exit screen's list comes from. */
    public static String api_url = "https://apps.example/";
    /** The video server's address for a category's online clips. */
    public static String video_url = "https://videos.example/getvideostatusfortest.php";
    public static String applink = "https://play.google.com/store/apps/details?id=garsano.edgelightingwallpaper";
    public static String acclink = "https://play.google.com/store/apps/developer?id=Example+Studio";
}
