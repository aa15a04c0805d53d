/*
 * A foreground service that puts a full-screen overlay holding an EdgeLightingView on screen for
 * each of three actions, and takes it down with itself when that view's animator ends. The
 * animator field marks the current run, and end callbacks from any other animator are ignored, so
 * replacing a shown light does not stop the service. Other actions stop the service only when no
 * light is showing. onDestroy clears the field before removing the view, so ends reported during
 * teardown are also ignored.
 */
package garsano.edgelightingwallpaper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;

/**
 * Shows EdgeLightingView over the whole screen for a posted notification
 * (ACTION_IN_COMING_NOTIFICATION) or a changed setting (ACTION_CHANGE_EDGE_TYPE,
 * ACTION_CHANGE_EDGE_TOOLS), and removes it when its animation ends.
 */
public class GalaxyLightingService extends Service {
    /**
     * The channel is created from O on, where a notification must name one.
     */
    private static final String CHANNEL_ID = "edge_lighting";

    private WindowManager windowManager;
    /**
     * Built only from O on and only used there, in the startForeground branch.
     */
    private Notification notification;
    private EdgeLightingView edgeLightingView;
    /**
     * The animator of the light now on screen; null after onDestroy.
     */
    private ValueAnimator animator;

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; it is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance keeps the ongoing notification silent.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(getString(R.string.app_name))
                    .build();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService from O on, so it goes into the foreground at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A fixed id, so each start reuses one notification instead of adding another.
            startForeground(1, notification);
        }
        // Guards against a null intent, which onStartCommand can receive.
        String action = intent == null ? null : intent.getAction();
        if ("ACTION_IN_COMING_NOTIFICATION".equals(action) || "ACTION_CHANGE_EDGE_TYPE".equals(action)
                || "ACTION_CHANGE_EDGE_TOOLS".equals(action)) {
            showEdgeLighting();
        } else if (edgeLightingView == null) {
            // When a light is showing, an unknown action leaves it running.
            finish();
        }
        // Not restarted by the system if killed, since there would be no notification to show.
        return START_NOT_STICKY;
    }

    /**
     * Replaces a light still shown by a new one read from the current settings.
     */
    private void showEdgeLighting() {
        // A fresh 0 to 1 animator for each light shown.
        final ValueAnimator next = ValueAnimator.ofFloat(0f, 1f);
        // Set before the old view goes, so the end that its cancelled animator reports is ignored.
        animator = next;
        // Takes down any light still showing before the new one is added.
        removeEdgeLighting();
        edgeLightingView = new EdgeLightingView(this, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Identity check, so only the end of the newest animator stops the service.
                if (animation == animator) {
                    removeEdgeLighting();
                    // Runs after the view is gone, so stopping never leaves an overlay behind.
                    finish();
                }
            }
        }, next, false);
        // Apps must use TYPE_APPLICATION_OVERLAY from O on; older versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Full screen, taking no focus or touches so input passes to what lies beneath;
        // LAYOUT_IN_SCREEN lets it cover the status bar area, and TRANSLUCENT keeps the uncovered
        // parts see-through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(edgeLightingView, params);
    }

    private void removeEdgeLighting() {
        if (edgeLightingView != null) {
            // The field is cleared before removeView, so a callback during removal finds no view
            // and nothing is removed twice.
            EdgeLightingView shown = edgeLightingView;
            edgeLightingView = null;
            windowManager.removeView(shown);
        }
    }

    private void finish() {
        // true also removes the ongoing notification.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Cleared first, so an end reported while the view is removed doesn't call finish again.
        animator = null;
        removeEdgeLighting();
        super.onDestroy();
    }
}
