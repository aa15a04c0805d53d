/*
 * With the stub.url property set, points both server URLs at that server first; then it draws the
 * launcher's decor view into a bitmap and prints the visible text of its view tree.
 */
package garsano.edgelightingwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import garsano.edgelightingwallpaper.Splash.Glob;

/**
 * Starts the app's launcher under Robolectric, saves its screen as target/launcher.png and prints
 * what it shows. Not part of the test run: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // When the property is absent, Glob keeps the URLs it already holds.
        String server = System.getProperty("stub.url");
        if (server != null) {
            Glob.api_url = server;
            Glob.video_url = server + "getvideostatusfortest.php";
        }
        // visible() attaches the window so the decor view is laid out; an unlaid view has width
        // and height 0, and createBitmap fails on those.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        screen.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher screen saved to " + png.getAbsolutePath() + "; it shows:");
        print(screen);
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so only on-screen text is
        // printed, in depth-first order.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
