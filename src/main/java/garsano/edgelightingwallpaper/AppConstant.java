package garsano.edgelightingwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class AppConstant {

    /**
     * From Android O on the service is started in the foreground, so it must call startForeground.
     */
    public static void startServices(Intent intent, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Whether this package is among the enabled notification listeners.
     */
    public static boolean checkNotificationAccess(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return listeners != null && listeners.contains(context.getPackageName());
    }
}
