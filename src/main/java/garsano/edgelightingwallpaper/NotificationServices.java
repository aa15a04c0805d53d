/*
 * Notification listener that mirrors the device's notifications in the static
 * statusBarNotifications list. For each posted notification it also starts GalaxyLightingService
 * with the ACTION_IN_COMING_NOTIFICATION action when the enablen flag is on. onListenerConnected
 * resets the list from getActiveNotifications; after that, posts add entries and removals delete
 * them. The static notificationServices field holds the most recently created instance.
 */
package garsano.edgelightingwallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationServices extends NotificationListenerService {
    public static NotificationServices notificationServices;
    public static String appp;
    public  static  String pkg_name;

    public static String msg = "";
    /**
     * Static, so it outlives any single service instance and is shared with every reader in the
     * process.
     */
    public static ArrayList<StatusBarNotification> statusBarNotifications
            = new ArrayList<>();
    Context context;
    SharedPreferences sharedPreferences;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Every posted notification is appended; onNotificationRemoved drops the entries with its key.
        statusBarNotifications.add(sbn);

        context = this;

        // The flag lives in its own preferences file named enablen, separate from the settings
        // file, and defaults to off when unset.
        SharedPreferences preferences = getSharedPreferences("enablen", MODE_PRIVATE);
        boolean isEnabled = preferences.getBoolean("enablen", false);


        if (isEnabled) {
            Intent intent;
            intent = new Intent(context, GalaxyLightingService.class);
            intent.setAction("ACTION_IN_COMING_NOTIFICATION");
            intent.putExtra("ACTION_IN_COMING_NOTIFICATION", true);
            AppConstant.startServices(intent, context);
        }



    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Walks backward so that removing index i does not shift entries still to be checked; a
        // key posted twice, for example by an update, leaves two entries, and both are removed.
        for (int i = statusBarNotifications.size() - 1; i >= 0; i--) {
            if (statusBarNotifications.get(i).getKey().equals(sbn.getKey())) {
                statusBarNotifications.remove(i);
            }
        }

    }

    @Override
    public IBinder onBind(Intent intent) {


        return super.onBind(intent);
    }

    @Override
    public void onListenerConnected() {


        // Each connect replaces the list with the current active notifications.
        statusBarNotifications.clear();
        statusBarNotifications.addAll(Arrays.asList(getActiveNotifications()));

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        super.onListenerConnected();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        context = this;

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onListenerDisconnected() {


        super.onListenerDisconnected();
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate, so the static reference exists as soon as the service is
        // created.
        notificationServices = this;
        super.onCreate();
    }

}
