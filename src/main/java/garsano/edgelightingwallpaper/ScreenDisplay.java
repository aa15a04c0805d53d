/*
 * Returns the full physical display size, system bar areas included, via getRealMetrics, not the
 * app window's size.
 */
package garsano.edgelightingwallpaper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenDisplay {

    /**
     * {width, height} of the whole screen in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
