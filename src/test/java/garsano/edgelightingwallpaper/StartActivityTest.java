/*
 * Robolectric test that each of StartActivity's three launcher buttons starts its screen, and that
 * back starts the exit screen.
 */
package garsano.edgelightingwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garsano.edgelightingwallpaper.Splash.Exit_Activity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherButtonsOpenTheirScreensAndBackOpensTheExitScreen() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        int[] buttons = {R.id.start_wallpaper, R.id.start_video, R.id.start_lighting};
        List<Class<? extends Activity>> screens = Arrays.asList(MainActivity.class, Video_List.class, LightingActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
            // Builds each started screen from its intent, so a screen that fails to create fails
            // this test.
            Robolectric.buildActivity(screens.get(i), started).setup();
        }
        activity.onBackPressed();
        // Back on the launcher must open Exit_Activity rather than just closing the app.
        assertEquals(Exit_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
