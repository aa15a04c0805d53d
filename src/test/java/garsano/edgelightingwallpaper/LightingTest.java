/*
 * Robolectric tests of the lighting feature. They check that LightingActivity opens with the
 * stored settings and the count of selected apps, and that a chosen colour is stored. Slider and
 * type changes are stored and sent to GalaxyLightingService only while the feature is enabled. A
 * posted notification goes from NotificationServices to GalaxyLightingService, which shows one
 * EdgeLightingView until its animation ends and then stops itself. The last test covers
 * DatabaseHelper's queries. setUp wraps each test's new Application in a fresh AppPrefrences, so
 * values set in one test do not reach another.
 */
package garsano.edgelightingwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LightingTest {
    private Application app;
    private AppPrefrences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPrefrences(app);
    }

    @Test
    public void opensWithTheStoredValuesAndTheCountOfSelectedApps() {
        prefs.set_key_edge_opacity(120);
        prefs.set_key_current_edge_duration(4000);
        prefs.set_key_current_edge_lighting_type(1);
        prefs.set_key_edge_mix_color(true);
        DatabaseHelper db = new DatabaseHelper(app);
        // Status 0 marks an app as selected, so the two status-0 rows give "(2 apps selected)" and
        // the status-1 row is left out.
        db.insertPackage(new PackagesModel(0, "A", "a.pkg", null, 0));
        db.insertPackage(new PackagesModel(0, "B", "b.pkg", null, 0));
        db.insertPackage(new PackagesModel(0, "C", "c.pkg", null, 1));

        LightingActivity activity = Robolectric.buildActivity(LightingActivity.class).setup().get();
        assertEquals("(2 apps selected)", ((TextView) activity.findViewById(R.id.selectedAppsCount)).getText().toString());
        // The slider holds the alpha less the minimum opacity of 20.
        assertEquals(100, seekBar(activity, R.id.seekBarLightingOpecity).getProgress());
        assertEquals(4000, seekBar(activity, R.id.seekBarDuration).getProgress());
        // Stored lighting type 1 checks the galaxy radio button, and stored mix colour true shows
        // the second colour row.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_galaxy)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_color2).getVisibility());
    }

    @Test
    public void pickedColourIsStoredAndShownOnItsCard() {
        LightingActivity activity = Robolectric.buildActivity(LightingActivity.class).setup().get();
        activity.findViewById(R.id.img_singleColorLighting).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button accepts the dialog's colour; idling the main looper runs the posted
        // callbacks before the preference and card colour are read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xff0000ff, prefs.key_edge_color1());
        assertEquals(0xff0000ff, ((CardView) activity.findViewById(R.id.img_singleColorLighting)).getCardBackgroundColor().getDefaultColor());
        assertEquals("ACTION_CHANGE_EDGE_TOOLS", lastStartedService().getAction());
    }

    @Test
    public void slidersStoreAndRestartTheLightOnlyWhileEnabled() {
        prefs.set_key_edge_opacity(120);
        LightingActivity activity = Robolectric.buildActivity(LightingActivity.class).setup().get();
        // With the feature off, the release is refused: the speed stays at 500, a toast asks to
        // enable the feature, and no service is started.
        release(activity, R.id.seekBarSpeed, 800);
        assertEquals(500, AppPrefrences.key_current_edge_speed(app));
        assertEquals("Enable Feature before ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        ((ToggleButton) activity.findViewById(R.id.switchEnableNotification)).setChecked(true);
        assertTrue(app.getSharedPreferences("enablen", 0).getBoolean("enablen", false));
        release(activity, R.id.seekBarSpeed, 800);
        assertEquals(800, AppPrefrences.key_current_edge_speed(app));
        Intent started = lastStartedService();
        assertEquals(GalaxyLightingService.class.getName(), started.getComponent().getClassName());
        assertEquals("ACTION_CHANGE_EDGE_TOOLS", started.getAction());

        release(activity, R.id.seekBarLightingOpecity, 150);
        // Progress 150 plus the minimum of 20 gives the stored alpha 170, the reverse of the
        // mapping on opening.
        assertEquals(170, prefs.key_current_edge_alpha_color());
        release(activity, R.id.seekBarThickness, 12);
        assertEquals(12, prefs.key_current_edge_thick());

        // Choosing the type sends ACTION_CHANGE_EDGE_TYPE, unlike slider and colour changes, which
        // send ACTION_CHANGE_EDGE_TOOLS.
        activity.findViewById(R.id.rb_galaxy).performClick();
        assertEquals(1, prefs.key_current_edge_lighting_type());
        assertEquals("ACTION_CHANGE_EDGE_TYPE", lastStartedService().getAction());
    }

    @Test
    public void postedNotificationShowsTheLightUntilItsAnimationEnds() {
        // Animation frames run only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        NotificationServices listener = Robolectric.setupService(NotificationServices.class);
        StatusBarNotification posted = new StatusBarNotification("a.pkg", "a.pkg", 1, null, Process.myUid(), 0, 0,
                new Notification(), Process.myUserHandle(), 0L);
        // The notification switch is still off, so this post starts no service.
        listener.onNotificationPosted(posted);
        assertNull(shadowOf(app).getNextStartedService());

        prefs.set_edge_switch_enableNotification(true);
        listener.onNotificationPosted(posted);
        Intent started = lastStartedService();
        assertEquals(GalaxyLightingService.class.getName(), started.getComponent().getClassName());
        assertEquals("ACTION_IN_COMING_NOTIFICATION", started.getAction());

        // Starts the service with the same intent the listener sent, so it goes to the foreground
        // and adds exactly one EdgeLightingView to its window manager.
        ServiceController<GalaxyLightingService> controller = Robolectric.buildService(GalaxyLightingService.class, started).create();
        GalaxyLightingService service = controller.startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        List<View> shown = windowViews(service);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof EdgeLightingView);

        // A second notification replaces the light still shown.
        controller.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windowViews(service).size());
        // The new view is another instance, so the old light was removed rather than kept.
        assertTrue(windowViews(service).get(0) != shown.get(0));
        assertTrue(!shadowOf(service).isStoppedBySelf());

        // 400 steps of 25 ms move the paused clock on by 10 seconds, long enough for the animation
        // to end, remove the view and stop the service.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(windowViews(service).isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void databaseHelperStoresFindsUpdatesCountsAndDeletesApps() {
        // Gives this app's own package an icon; "other.app" is not installed, which covers the
        // default-icon case.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.RED));
        DatabaseHelper db = new DatabaseHelper(app);
        long first = db.insertPackage(new PackagesModel(0, "Alpha", app.getPackageName(), null, 0));
        long second = db.insertPackage(new PackagesModel(0, "Able", "other.app", null, 1));
        // Row ids start above 0 and grow with each insert.
        assertTrue(first > 0 && second > first);

        PackagesModel found = db.findPackage(app.getPackageName());
        assertEquals("Alpha", found.appName);
        assertEquals(0, found.status);
        // findId gives the row id of a package and -1 when it is missing, while findPackage gives
        // null.
        assertEquals((int) first, db.findId(app.getPackageName()));
        assertEquals("other.app", db.findPackageName("other.app"));
        assertNull(db.findPackage("missing.pkg"));
        assertEquals(-1, db.findId("missing.pkg"));
        // Only "Alpha" has status 0, so the checked count is 1.
        assertEquals(1, db.findCheckedCount());

        // updatePackage returns the number of rows changed: 1 for an existing id and 0 for id 999.
        assertEquals(1, db.updatePackage(0, (int) second));
        assertEquals(2, db.findCheckedCount());
        assertEquals(0, db.updatePackage(0, 999));

        List<PackagesModel> listed = db.packagesModelList();
        // Sorted by name; an app that isn't installed is listed too, with the default icon.
        assertEquals(2, listed.size());
        assertEquals("Able", listed.get(0).appName);
        assertNotNull(listed.get(0).icon);
        assertEquals("Alpha", listed.get(1).appName);
        assertNotNull(listed.get(1).icon);
        assertEquals(2, db.packagesList().size());

        // A second delete of the same id changes no row and returns 0.
        assertEquals(1, db.deletePackage((int) first));
        assertEquals(0, db.deletePackage((int) first));
        assertNull(db.findPackageName(app.getPackageName()));
        db.deleteTable();
        assertEquals(0, db.packagesList().size());
        assertEquals(0, db.findCheckedCount());
    }

    private static SeekBar seekBar(LightingActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * setProgress alone does not store the value; the helper calls the listener's
     * onStopTrackingTouch as a finger lift would, and that is where the screen acts.
     */
    private static void release(LightingActivity activity, int id, int progress) {
        SeekBar bar = seekBar(activity, id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /**
     * Returns the last of all started services; it throws when none was started, so call it only
     * after a start is expected.
     */
    private Intent lastStartedService() {
        List<Intent> started = shadowOf(app).getAllStartedServices();
        return started.get(started.size() - 1);
    }

    /**
     * Reads the views added through the service's WindowManager from Robolectric's shadow of it.
     */
    private static List<View> windowViews(GalaxyLightingService service) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.getSystemService(WindowManager.class));
        return windowManager.getViews();
    }
}
