/*
 * Holds static app-wide values together with a connectivity check that scans every network the
 * ConnectivityManager reports.
 */
package garsano.edgelightingwallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class Utils25 {

    public static String lastPackName="";
    public static ArrayList<String> packArr;
    public static String pathh;
    public static boolean isUpHoneycomb = false;
    public static boolean packageisLoad;
    public static boolean fromAssets;
    public static Bitmap bit;

    /**
     * Returns true as soon as any reported network is CONNECTED. It returns false when the service
     * or the network list is null, or when nothing is connected.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
            for (NetworkInfo state : info) {
                if (state.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
