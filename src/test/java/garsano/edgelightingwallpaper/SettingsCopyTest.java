/*
 * Robolectric tests of copying and importing MainSettingsActivity's settings through the
 * clipboard. The copy button writes a JSON array, and the import button reads it back into the
 * "garsano.edgelightingwallpaper" preferences, then finishes and restarts the screen. An older
 * form is also accepted: "BORDERLIGHT_SET" followed by Base64 of Java-serialized maps, of which
 * the last map is applied. Text in neither form is refused, and a malformed array changes nothing.
 * The paste helper creates one activity per test and reuses it, unless the field is set back to
 * null.
 */
package garsano.edgelightingwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SettingsCopyTest {
    private SharedPreferences prefs;
    private ClipboardManager clipboard;
    private MainSettingsActivity activity;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // The preferences file the settings screen reads and writes.
        prefs = app.getSharedPreferences("garsano.edgelightingwallpaper", Context.MODE_PRIVATE);
        clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void copiedSettingsImportBackAndReopenTheScreenWithThem() {
        // commit writes at once, so the activity built next sees 30 and true.
        prefs.edit().putInt(Constants.PREF_BORDER_SIZE, 30).putBoolean(Constants.PREF_ENABLE_NOTCH, true).commit();
        activity = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        activity.findViewById(R.id.copySettings).performClick();
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.startsWith("[") && copied.endsWith("]"));

        // Overwrites both values, so only a working import can bring back 30 and true.
        prefs.edit().putInt(Constants.PREF_BORDER_SIZE, 5).putBoolean(Constants.PREF_ENABLE_NOTCH, false).commit();
        activity.findViewById(R.id.importSettings).performClick();
        assertEquals(30, prefs.getInt(Constants.PREF_BORDER_SIZE, 0));
        assertTrue(prefs.getBoolean(Constants.PREF_ENABLE_NOTCH, false));
        assertEquals("Settings successfully imported from clipboard", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        // Building a screen from the restart intent shows that the imported border size reaches
        // the slider.
        MainSettingsActivity again = Robolectric.buildActivity(MainSettingsActivity.class, reopened).setup().get();
        assertEquals(30, ((SeekBar) again.findViewById(R.id.seekBarBorderSize)).getProgress());
    }

    @Test
    public void oldFormImportsItsLastMap() throws Exception {
        HashMap<String, Object> settings = new HashMap<>();
        settings.put(Constants.PREF_RADIUS_TOP, 42);
        settings.put(Constants.PREF_ENABLE_IMAGE, true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The stream holds an empty map and then the real one; the import applies the last
            // map, so 42 and true are stored.
            out.writeObject(new HashMap<String, Object>());
            out.writeObject(settings);
        }
        paste("BORDERLIGHT_SET" + Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        assertEquals(42, prefs.getInt(Constants.PREF_RADIUS_TOP, 0));
        assertTrue(prefs.getBoolean(Constants.PREF_ENABLE_IMAGE, false));
        assertTrue(activity.isFinishing());

        settings.put(Constants.PREF_RADIUS_TOP, 7);
        // The second payload holds one map only, with radius 7, to show that a single map is read
        // as well.
        bytes.reset();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(settings);
        }
        // The first activity is finishing after its import, so paste must build a new one.
        activity = null;
        paste("BORDERLIGHT_SET" + Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        assertEquals(7, prefs.getInt(Constants.PREF_RADIUS_TOP, 0));
    }

    @Test
    public void otherClipboardTextIsRefusedAndMalformedSettingsFail() {
        prefs.edit().putInt(Constants.PREF_BORDER_SIZE, 8).commit();
        paste("hello");
        assertEquals("Clipboard does not contain Borderlight settings!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The first element is valid but the second is not; the import fails as a whole, so the
        // border size stays 8 and not 99.
        paste("[{\"key\":\"bordersize\",\"value\":99},oops]");
        assertEquals("Failed to import settings!", ShadowToast.getTextOfLatestToast());
        assertEquals(8, prefs.getInt(Constants.PREF_BORDER_SIZE, 0));
        assertFalse(activity.isFinishing());
    }

    /**
     * Puts the text on the clipboard and clicks import; the activity is built on the first call
     * only.
     */
    private void paste(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("settings", text));
        if (activity == null) {
            activity = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        }
        activity.findViewById(R.id.importSettings).performClick();
    }
}
