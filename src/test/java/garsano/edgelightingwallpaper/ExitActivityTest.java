/*
 * Robolectric tests of the exit screen, with a local MockWebServer standing in for the app's API.
 * The first test checks that the screen fetches a list of other apps from /exit/<appId> and stores
 * the JSON and the fetch time in PreferencesUtils. It shows the list in a grid whose item click
 * opens the app's link, serves the stored list while it is fresh, and asks the server again once
 * the stored time is 13 hours old. The second test checks that the back dialog's home and exit
 * buttons both finish the screen.
 */
package garsano.edgelightingwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import garsano.edgelightingwallpaper.Splash.Constants.PreferencesUtils;
import garsano.edgelightingwallpaper.Splash.Exit_Activity;
import garsano.edgelightingwallpaper.Splash.Glob;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    /**
     * Two-entry body in the shape the screen parses: a "data" array whose items carry name, link
     * and icon.
     */
    private static final String TWO_APPS = "{\"data\":["
            + "{\"name\":\"Clock\",\"link\":\"https://apps.example/clock\",\"icon\":\"https://apps.example/clock.png\"},"
            + "{\"name\":\"Notes\",\"link\":\"https://apps.example/notes\",\"icon\":\"https://apps.example/notes.png\"}]}";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // The app has one Application for its whole life; each test here has a new one.
        Field instance = PreferencesUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so it is set with a null target; getInstance then builds a new
        // instance for this test's Application instead of keeping the last test's.
        instance.set(null, null);
        server = new MockWebServer();
        server.start();
        // Points every API request from the activity at this server, which answers from its
        // enqueue queue in order.
        Glob.api_url = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void listsOtherAppsFromTheServerCachedForTwelveHours() throws Exception {
        server.enqueue(new MockResponse().setBody(TWO_APPS));
        Exit_Activity exit = open(2);
        // takeRequest blocks until the activity's first request arrives, so the path is checked
        // only after the fetch really happened.
        assertEquals("/exit/" + Glob.appId, server.takeRequest().getPath());
        PreferencesUtils prefs = PreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(TWO_APPS, prefs.getPrefString("exit_json"));
        assertNotNull(prefs.getPrefString("time_of_get_app_EXIT"));
        GridView grid = exit.findViewById(R.id.gvAppList);
        assertEquals("Notes", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.app_name)).getText().toString());

        // Position 1 is the second entry, "Notes", so the started intent must be ACTION_VIEW on
        // its link.
        grid.performItemClick(null, 1, 1);
        Intent view = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://apps.example/notes", view.getDataString());

        // Within 12 hours the stored list is shown without a request.
        open(2);
        // The count is still 1 and no second response was queued, so the two apps shown by this
        // open came from the stored JSON.
        assertEquals(1, server.getRequestCount());

        // After 12 hours it asks again.
        String thirteenHoursAgo = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 13 * 3600 * 1000L));
        prefs.setPrefString("time_of_get_app_EXIT", thirteenHoursAgo);
        server.enqueue(new MockResponse().setBody("{\"data\":[{\"name\":\"Clock\",\"link\":\"l\",\"icon\":\"i\"}]}"));
        // Waiting for exactly one app proves that the grid now shows the new one-entry response
        // and not the stored two-entry list.
        open(1);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void backAsksHomeOrExit() {
        // Answers the fetch the screen makes on start; this test only uses the back dialog.
        server.enqueue(new MockResponse().setResponseCode(500));
        Exit_Activity exit = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        exit.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        // Home must both start MainActivity and finish the exit screen.
        assertTrue(exit.isFinishing());

        // A new activity, because the first one is already finishing.
        Exit_Activity again = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(again.isFinishing());
    }

    /**
     * Builds the screen through create, start and resume, then waits through Wait.until until the
     * grid's adapter holds the given count, since the list arrives after setup returns.
     */
    private static Exit_Activity open(int apps) {
        Exit_Activity exit = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        GridView grid = exit.findViewById(R.id.gvAppList);
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == apps);
        return exit;
    }
}
