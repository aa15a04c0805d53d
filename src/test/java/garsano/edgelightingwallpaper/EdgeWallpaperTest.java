/*
 * Robolectric tests that drive MainActivity, the three settings screens and the wallpaper engine,
 * checking what lands in the shared "garsano.edgelightingwallpaper" preferences and what the
 * engine draws. Frames are drawn into a 200 x 300 bitmap and checked by pixel: black outside the
 * border, a coloured stroke along it, corner and notch shapes, colour change between frames, and
 * the background image's visibility and desaturation. Each engine() call builds a new service and
 * engine, so image loading in the constructor runs again with the preferences set just before.
 */
package garsano.edgelightingwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics mode makes Canvas produce real pixels, which getPixel then reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeWallpaperTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same file the engine, ImageProvider and SettingsSerializer use, so values written
        // here reach the code under test.
        prefs = app.getSharedPreferences("garsano.edgelightingwallpaper", Context.MODE_PRIVATE);
    }

    @Test
    public void mainActivityAsksForAccessThenActivatesTheWallpaperAndOpensSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The two permission screens may start in either order, so both actions are collected and
        // checked by membership.
        List<String> asked = Arrays.asList(shadowOf(activity).getNextStartedActivity().getAction(),
                shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(asked.contains(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        assertTrue(asked.contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));

        activity.findViewById(R.id.active_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // The chooser must preselect this app's wallpaper service.
        ComponentName wallpaper = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(BorderlightWallpaperService.class.getName(), wallpaper.getClassName());

        activity.findViewById(R.id.setting_btn).performClick();
        assertEquals(MainSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsScreensStoreTheirSlidersAndToggles() {
        MainSettingsActivity settings = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        assertSlideStores(settings, R.id.seekBarSpeed, Constants.PREF_CYCLE_SPEED, 7);
        assertSlideStores(settings, R.id.seekBarBorderSize, Constants.PREF_BORDER_SIZE, 12);
        assertSlideStores(settings, R.id.seekBarBorderSizeLockscreen, Constants.PREF_BORDER_SIZE_LOCKSCREEN, 4);
        assertSlideStores(settings, R.id.seekBarRadiusTop, Constants.PREF_RADIUS_TOP, 30);
        assertSlideStores(settings, R.id.seekBarRadiusBottom, Constants.PREF_RADIUS_BOTTOM, 20);
        ((ToggleButton) settings.findViewById(R.id.switchNotch)).setChecked(true);
        // Toggling the switch from code fires its listener, which must store the flag.
        assertTrue(prefs.getBoolean(Constants.PREF_ENABLE_NOTCH, false));

        settings.findViewById(R.id.showNotchSettings).performClick();
        assertEquals(NotchSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.showImageSettings).performClick();
        assertEquals(ImageSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.onBackPressed();
        // Back from the main settings returns to the hub screen.
        assertEquals(StartActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        NotchSettingsActivity notch = Robolectric.buildActivity(NotchSettingsActivity.class).setup().get();
        assertSlideStores(notch, R.id.seekBarNotchWidth, Constants.PREF_NOTCH_WIDTH, 80);
        assertSlideStores(notch, R.id.seekBarNotchHeight, Constants.PREF_NOTCH_HEIGHT, 25);
        assertSlideStores(notch, R.id.seekBarNotchRadiusTop, Constants.PREF_NOTCH_RADIUS_TOP, 5);
        assertSlideStores(notch, R.id.seekBarNotchRadiusBottom, Constants.PREF_NOTCH_RADIUS_BOTTOM, 10);
        assertSlideStores(notch, R.id.seekBarNotchFullness, Constants.PREF_NOTCH_FULLNESS_BOTTOM, 50);

        ImageSettingsActivity image = Robolectric.buildActivity(ImageSettingsActivity.class).setup().get();
        assertSlideStores(image, R.id.seekBarVisibilityUnlocked, Constants.PREF_IMAGE_VISIBILITY_UNLOCKED, 90);
        assertSlideStores(image, R.id.seekBarVisibilityLocked, Constants.PREF_IMAGE_VISIBILITY_LOCKED, 40);
        assertSlideStores(image, R.id.seekBarDesaturationUnlocked, Constants.PREF_IMAGE_DESATURATION_UNLOCKED, 10);
        assertSlideStores(image, R.id.seekBarDesaturationLocked, Constants.PREF_IMAGE_DESATURATION_LOCKED, 60);

        // Reopened, the sliders start from the stored values.
        NotchSettingsActivity reopened = Robolectric.buildActivity(NotchSettingsActivity.class).setup().get();
        // A new NotchSettingsActivity starts its slider from the stored 25, not from 0.
        assertEquals(25, ((SeekBar) reopened.findViewById(R.id.seekBarNotchHeight)).getProgress());
    }

    @Test
    public void pickedImageIsImportedAndSwitchedOnAndACancelledPickLeavesItOff() throws Exception {
        Uri picked = Uri.parse("content://media/picked/1");
        // The content resolver hands these red PNG bytes to whoever opens the URI.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(Color.RED)));
        ImageSettingsActivity image = Robolectric.buildActivity(ImageSettingsActivity.class).setup().get();
        image.findViewById(R.id.setBgImage).performClick();
        Intent chooser = shadowOf(image).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A successful pick imports the file and sets both the enable and new-image flags.
        shadowOf(image).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(new File(app.getFilesDir(), Constants.BACKGROUND_IMAGE_FILENAME).exists());
        assertTrue(prefs.getBoolean(Constants.PREF_ENABLE_IMAGE, false));
        assertTrue(prefs.getBoolean(Constants.PREF_HAS_NEW_IMAGE, false));

        new File(app.getFilesDir(), Constants.BACKGROUND_IMAGE_FILENAME).delete();
        // commit, not apply, so the flag is stored before the next activity reads it.
        prefs.edit().putBoolean(Constants.PREF_ENABLE_IMAGE, false).commit();
        MainSettingsActivity settings = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        ((ToggleButton) settings.findViewById(R.id.switchImage)).setChecked(true);
        // With no stored image, switching the image on opens the picker first, and the flag stays
        // off until a pick succeeds.
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        assertFalse(prefs.getBoolean(Constants.PREF_ENABLE_IMAGE, false));
        shadowOf(settings).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick leaves the image off.
        assertFalse(prefs.getBoolean(Constants.PREF_ENABLE_IMAGE, false));
    }

    @Test
    public void frameHasAColouredBorderOverBlackThatWidensWithItsSizeAndFollowsTheKeyguard() {
        prefs.edit().putInt(Constants.PREF_BORDER_SIZE, 10).putInt(Constants.PREF_BORDER_SIZE_LOCKSCREEN, 30).commit();
        // Size 10 gives inset 5 and a stroke covering 0 to 10 from each edge, so pixels 2 or 3
        // from an edge are coloured and x = 20 is black; the centre is black because no image is
        // enabled.
        Bitmap frame = drawFrame(engine());
        assertTrue(coloured(frame.getPixel(100, 2)));
        assertTrue(coloured(frame.getPixel(2, 150)));
        assertTrue(coloured(frame.getPixel(197, 150)));
        assertTrue(coloured(frame.getPixel(100, 297)));
        assertEquals(Color.BLACK, frame.getPixel(20, 150));
        assertEquals(Color.BLACK, frame.getPixel(100, 150));

        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // Locked, the lock-screen size of 30 applies, so the stroke reaches 30 from the edge and
        // covers x = 20.
        Bitmap locked = drawFrame(engine());
        assertTrue(coloured(locked.getPixel(20, 150)));
        assertEquals(Color.BLACK, locked.getPixel(100, 150));
    }

    @Test
    public void frameRoundsItsCornersAndRunsRoundTheNotch() {
        prefs.edit().putInt(Constants.PREF_BORDER_SIZE, 10).putInt(Constants.PREF_RADIUS_TOP, 60).commit();
        // Top radius 60 with inset 5 curves the top-left corner from (5, 65) to (65, 5), leaving
        // (1, 1) outside the path and masked black. The bottom radius stays 0, so the bottom-left
        // corner is square and (1, 299) lies inside the stroke.
        Bitmap rounded = drawFrame(engine());
        assertEquals(Color.BLACK, rounded.getPixel(1, 1));
        assertTrue(coloured(rounded.getPixel(1, 299)));

        prefs.edit().putBoolean(Constants.PREF_ENABLE_NOTCH, true).putInt(Constants.PREF_NOTCH_WIDTH, 80)
                .putInt(Constants.PREF_NOTCH_HEIGHT, 40).commit();
        // Notch 80 wide and 40 high gives sides at x = 60 and 140 and a bottom line at y = 45. So
        // (100, 2) is outside the path and black, while (100, 45), (64, 25) on the left side and
        // (140, 2) at the right junction are all on the stroke.
        Bitmap notched = drawFrame(engine());
        assertEquals(Color.BLACK, notched.getPixel(100, 2));
        assertTrue(coloured(notched.getPixel(100, 45)));
        assertTrue(coloured(notched.getPixel(64, 25)));
        assertTrue(coloured(notched.getPixel(140, 2)));
    }

    @Test
    public void colourCyclesByTheCycleSpeedFromFrameToFrame() {
        prefs.edit().putInt(Constants.PREF_BORDER_SIZE, 10).putInt(Constants.PREF_CYCLE_SPEED, 100).commit();
        BorderlightWallpaperService.BorderlightEngine engine = engine();
        // Speed 100 turns the gradient 10 degrees per frame, so the same pixel changes colour on
        // the engine's next frame.
        int first = drawFrame(engine).getPixel(100, 2);
        assertNotEquals(first, drawFrame(engine).getPixel(100, 2));

        prefs.edit().putInt(Constants.PREF_CYCLE_SPEED, 0).commit();
        // Speed 0 adds nothing to the angle, so two frames match.
        int still = drawFrame(engine).getPixel(100, 2);
        assertEquals(still, drawFrame(engine).getPixel(100, 2));
    }

    @Test
    public void backgroundImageShowsWithItsVisibilityAndDesaturation() throws Exception {
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("content://picked/red"), new ByteArrayInputStream(png(Color.RED)));
        new ImageProvider().importFile(Uri.parse("content://picked/red"), app);
        // Visibility 100 gives alpha 255; desaturation stays at its default 0, so the colours are
        // untouched.
        prefs.edit().putBoolean(Constants.PREF_ENABLE_IMAGE, true).putInt(Constants.PREF_IMAGE_VISIBILITY_UNLOCKED, 100).commit();
        BorderlightWallpaperService.BorderlightEngine engine = engine();
        // The new engine's constructor read the imported image and cleared the flag importFile
        // set.
        assertFalse(prefs.getBoolean(Constants.PREF_HAS_NEW_IMAGE, true));
        // Border size is 0 here, so the path is the canvas rectangle and nothing covers the
        // stretched red image at the centre.
        assertEquals(Color.RED, drawFrame(engine).getPixel(100, 150));

        prefs.edit().putInt(Constants.PREF_IMAGE_DESATURATION_UNLOCKED, 100).commit();
        // Desaturation 100 sets saturation 0, turning red into a grey with equal, non-zero
        // channels.
        int grey = drawFrame(engine).getPixel(100, 150);
        assertEquals(Color.red(grey), Color.green(grey));
        assertTrue(Color.red(grey) > 0);

        prefs.edit().putInt(Constants.PREF_IMAGE_VISIBILITY_UNLOCKED, 0).commit();
        // Visibility 0 gives alpha 0, so the black base shows through.
        assertEquals(Color.BLACK, drawFrame(engine).getPixel(100, 150));

        // A newly imported image replaces the one drawn.
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("content://picked/blue"), new ByteArrayInputStream(png(Color.BLUE)));
        new ImageProvider().importFile(Uri.parse("content://picked/blue"), app);
        // This change reaches the engine's listener, which sees the flag importFile set, reloads
        // the blue image and clears the flag.
        prefs.edit().putInt(Constants.PREF_IMAGE_VISIBILITY_UNLOCKED, 100).putInt(Constants.PREF_IMAGE_DESATURATION_UNLOCKED, 0).commit();
        assertEquals(Color.BLUE, drawFrame(engine).getPixel(100, 150));
        assertFalse(prefs.getBoolean(Constants.PREF_HAS_NEW_IMAGE, true));
    }

    private void assertSlideStores(Activity activity, int id, String key, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
        assertEquals(progress, prefs.getInt(key, 0));
    }

    private static boolean coloured(int pixel) {
        // Each border hue has a channel at 255 and black has none, so a threshold of 100 separates
        // them even at the stroke's anti-aliased edges.
        return Math.max(Color.red(pixel), Math.max(Color.green(pixel), Color.blue(pixel))) > 100;
    }

    private BorderlightWallpaperService.BorderlightEngine engine() {
        // setupService runs the service's onCreate; each call yields an engine starting at hue
        // angle 0.
        return (BorderlightWallpaperService.BorderlightEngine) Robolectric.setupService(BorderlightWallpaperService.class).onCreateEngine();
    }

    private static Bitmap drawFrame(BorderlightWallpaperService.BorderlightEngine engine) {
        // draw takes its size from the canvas, so this bitmap stands in for the wallpaper surface.
        Bitmap frame = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        engine.draw(new Canvas(frame));
        return frame;
    }

    private static byte[] png(int color) {
        // A 20 x 20 solid image, which draw stretches over the whole 200 x 300 frame.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
