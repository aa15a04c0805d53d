/*
 * Robolectric tests of the video wallpapers. Video_List opens ThemeActivity for a category.
 * Tapping a bundled clip copies it to external storage and asks to set VideoLiveWallpaper with the
 * clip's path stored under "uri". Online clips listed by a server are downloaded before they can
 * be played. A download that is cut off leaves no file, and a recycled grid row shows its new
 * item's state. The wallpaper engine plays, loops, pauses and reloads the stored clip, and gives
 * up on errors. A path-routed MockWebServer stands in for the list endpoint, the clips and their
 * thumbnails. firstClip lets a test hold back the first clip's download.
 */
package garsano.edgelightingwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.os.HandlerCaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import garsano.edgelightingwallpaper.Splash.Glob;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperTest {
    private Application app;
    private MockWebServer server;
    /**
     * A latch at 0 lets the online1 download answer at once; a test swaps in a count-1 latch to
     * hold it. It is volatile because the dispatcher reads it on a server thread.
     */
    private volatile CountDownLatch firstClip = new CountDownLatch(0);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        // Answers by path, so requests can come in any order and any number of times, unlike
        // enqueued responses.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/getvideostatusfortest.php")) {
                    // clone() reads a copy of the form body, leaving it for takeRequest in the
                    // test. Only the borderedge package gets posts; any other form gets an empty
                    // list.
                    boolean border = request.getBody().clone().readUtf8().contains("package=borderedge");
                    StringBuilder posts = new StringBuilder();
                    for (int i = 1; border && i <= 6; i++) {
                        // Builds six posts, for example {"file_name":"<server>/clips/online1.mp4"}
                        // up to online6, with commas only between them.
                        posts.append(i > 1 ? "," : "").append("{\"file_name\":\"").append(server.url("/clips/online" + i + ".mp4")).append("\"}");
                    }
                    return new MockResponse().setBody("{\"data\":{\"posts\":[" + posts + "]}}");
                }
                if (path.equals("/clips/online2.mp4")) {
                    // The server drops the connection partway through this body, so the second
                    // online clip's download is cut off.
                    return new MockResponse().setBody("clip that is cut off").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
                }
                if (path.startsWith("/clips/online")) {
                    try {
                        if (path.equals("/clips/online1.mp4")) {
                            firstClip.await();
                        }
                    } catch (InterruptedException e) {
                        // Keeps the interrupt flag set, since the wait cannot be retried here.
                        Thread.currentThread().interrupt();
                    }
                    return new MockResponse().setBody("online clip");
                }
                if (path.startsWith("/clips/thumbs/")) {
                    // Thumbnails are a real, tiny PNG so that they decode as an image.
                    return new MockResponse().setBody(new Buffer().write(png()));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        Glob.video_url = server.url("/getvideostatusfortest.php").toString();
    }

    @After
    public void tearDown() throws Exception {
        // Frees a dispatcher thread still waiting on the latch, so shutdown does not hang.
        firstClip.countDown();
        server.shutdown();
    }

    @Test
    public void categoryOpensItsClipsAndBackReturnsToTheLauncher() {
        Video_List list = Robolectric.buildActivity(Video_List.class).setup().get();
        // Row 1 of the category list is "Fire", and it must open ThemeActivity with that title and
        // num 1.
        cell(list.findViewById(R.id.list), 1).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Fire", opened.getStringExtra("title"));
        assertEquals(1, opened.getIntExtra("num", -1));

        list.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bundledClipIsCopiedToStorageAndSetAsTheVideoWallpaper() {
        // The Fire category holds a single bundled clip; tapping it copies the clip and then
        // starts the chooser, which is waited for because the copy finishes after the click.
        ThemeActivity theme = openCategory("Fire", 1);
        RecyclerView grid = theme.findViewById(R.id.rcv_view_image1);
        assertEquals(1, grid.getAdapter().getItemCount());
        cell(grid, 0).findViewById(R.id.ivVideoThumb1).performClick();
        Wait.until(() -> shadowOf(theme).peekNextStartedActivity() != null);

        File copied = new File(Environment.getExternalStorageDirectory(), "Edge Lighting Wallpaper/.downloadvideo1/Fire/fire1.mp4");
        assertTrue(copied.length() > 0);
        assertSetAsWallpaper(theme, copied);
    }

    @Test
    public void onlineClipsFollowTheBundledOnesAndPlayOnceDownloaded() throws Exception {
        ThemeActivity theme = openCategory("Border", 0);
        RecyclerView grid = theme.findViewById(R.id.rcv_view_image1);
        // Border lists 8 clips: 2 bundled, then the 6 online posts; the form the screen sent is
        // then read from the recorded request.
        Wait.until(() -> grid.getAdapter().getItemCount() == 8);
        String form = server.takeRequest().getBody().readUtf8();
        assertTrue(form.contains("package=borderedge") && form.contains("password="));

        // Position 2 is the first online clip, online1, which shows only a download button until
        // its file exists.
        View online = cell(grid, 2);
        assertEquals(View.VISIBLE, online.findViewById(R.id.dwIV).getVisibility());
        assertEquals(View.GONE, online.findViewById(R.id.play_view1).getVisibility());
        online.findViewById(R.id.dwIV).performClick();
        File downloaded = new File(Environment.getExternalStorageDirectory(), "Edge Lighting Wallpaper/.downloadvideo1/Border/online1.mp4");
        Wait.until(() -> online.findViewById(R.id.play_view1).getVisibility() == View.VISIBLE);
        assertEquals("online clip", new String(Files.readAllBytes(downloaded.toPath())));
        assertEquals(View.GONE, online.findViewById(R.id.dwIV).getVisibility());

        online.findViewById(R.id.play_view1).performClick();
        assertSetAsWallpaper(theme, downloaded);
    }

    @Test
    public void aCutOffDownloadIsNotKeptAndARecycledRowKeepsItsOwnItem() {
        ThemeActivity theme = openCategory("Border", 0);
        RecyclerView grid = theme.findViewById(R.id.rcv_view_image1);
        Wait.until(() -> grid.getAdapter().getItemCount() == 8);
        // Position 3 is online2, whose response is cut off; the test waits on the static
        // ThemeActivity.down flag before checking.
        cell(grid, 3).findViewById(R.id.dwIV).performClick();
        Wait.until(() -> ThemeActivity.down);
        View cutOff = cell(grid, 3);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Edge Lighting Wallpaper/.downloadvideo1/Border/online2.mp4").exists());
        assertEquals(View.VISIBLE, cutOff.findViewById(R.id.dwIV).getVisibility());
        assertEquals(View.GONE, cutOff.findViewById(R.id.play_view1).getVisibility());
        // No partial file is kept, and the cell is back to its download state with no progress
        // shown.
        assertEquals(View.GONE, cutOff.findViewById(R.id.circularProgress).getVisibility());

        // Holds online1 at the server. A view cache of 0 sends rows that scroll away straight to
        // the recycled pool, so the holder can be rebound.
        firstClip = new CountDownLatch(1);
        grid.setItemViewCacheSize(0);
        RecyclerView.ViewHolder holder = row(grid, 2);
        holder.itemView.findViewById(R.id.dwIV).performClick();
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.circularProgress).getVisibility());
        // Scrolling on while the first clip downloads recycles its row for a later clip.
        row(grid, 6);
        row(grid, 4);
        // The held row now serves a later item, so it must not still show online1's progress.
        assertTrue(holder.getAdapterPosition() == 4 || holder.getAdapterPosition() == 5);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.circularProgress).getVisibility());
        // After online1 finishes, its file exists, but the row keeps showing its new item's
        // download button and not a play button.
        firstClip.countDown();
        Wait.until(() -> ThemeActivity.down);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Edge Lighting Wallpaper/.downloadvideo1/Border/online1.mp4").exists());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.dwIV).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.play_view1).getVisibility());
    }

    @Test
    public void wallpaperPlaysLoopsPausesAndReloadsTheStoredClip() throws Exception {
        // The engine reads the clip path from "uri" in the preferences named by CANONICAL_NAME.
        SharedPreferences prefs = app.getSharedPreferences(VideoLiveWallpaper.CANONICAL_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString("uri", "/clips/first.mp4").commit();
        // ShadowMediaPlayer needs media info for each data source before it can prepare one; here
        // the duration is 1000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/clips/first.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/clips/second.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoLiveWallpaper service = Robolectric.setupService(VideoLiveWallpaper.class);
        VideoLiveWallpaper.VideoEngine engine = (VideoLiveWallpaper.VideoEngine) service.onCreateEngine();
        // What attaching the engine to the system's wallpaper host would give it.
        Field caller = WallpaperService.Engine.class.getDeclaredField("mCaller");
        caller.setAccessible(true);
        // Gives the engine a caller on the main looper whose message handler does nothing.
        caller.set(engine, new HandlerCaller(service, Looper.getMainLooper(), message -> { }, true));

        engine.onSurfaceCreated(engine.getSurfaceHolder());
        MediaPlayer first = engine.mediaPlayer;
        // Preparation finishes on the main looper, so playback begins only after it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isPlaying());
        // A completion leaves the player playing, which shows that the clip loops.
        shadowOf(first).invokeCompletionListener();
        assertTrue(first.isPlaying());
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(first).getState());
        engine.onVisibilityChanged(true);
        assertTrue(first.isPlaying());

        // Changing "uri" replaces the player at once: the old one is released (END), and the new
        // one prepares the new path once the looper runs.
        prefs.edit().putString("uri", "/clips/second.mp4").commit();
        MediaPlayer second = engine.mediaPlayer;
        assertNotSame(first, second);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource("/clips/second.mp4"), shadowOf(second).getDataSource());
        assertTrue(second.isPlaying());

        // On an error the engine drops its player and shows a toast.
        shadowOf(second).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertNull(engine.mediaPlayer);
        assertEquals("Video format not supported", ShadowToast.getTextOfLatestToast());

        // After destroy, a changed "uri" creates no player, and no content observer is left on the
        // Settings.System URI.
        engine.onDestroy();
        prefs.edit().putString("uri", "/clips/first.mp4").commit();
        assertNull(engine.mediaPlayer);
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
    }

    private ThemeActivity openCategory(String title, int num) {
        Intent intent = new Intent(app, ThemeActivity.class).putExtra("title", title).putExtra("num", num);
        return Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
    }

    /**
     * Checks the live-wallpaper chooser intent and its component, and that the clip's absolute
     * path is stored under "uri".
     */
    private void assertSetAsWallpaper(ThemeActivity theme, File clip) {
        Intent chooser = shadowOf(theme).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName wallpaper = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(VideoLiveWallpaper.class.getName(), wallpaper.getClassName());
        assertEquals(clip.getAbsolutePath(), app.getSharedPreferences(VideoLiveWallpaper.CANONICAL_NAME, Context.MODE_PRIVATE).getString("uri", null));
    }

    /**
     * Lays the whole grid out, so that every cell has its view, and returns the cell's.
     */
    private static View cell(RecyclerView grid, int position) {
        // A 20000-pixel height is tall enough for every row at once; idling then runs the
        // main-looper work that binding queued. The lookup returns null, and this line throws,
        // when the position was not laid out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 20000);
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Scrolls to the position and lays out only its row, so that the rows left behind are recycled.
     */
    private static RecyclerView.ViewHolder row(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        // A height of 1 lays out only the row at the position, so the rows left behind go to the
        // recycled pool.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1);
        return grid.findViewHolderForAdapterPosition(position);
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank 4 by 4 ARGB bitmap as PNG bytes for the thumbnail responses.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
