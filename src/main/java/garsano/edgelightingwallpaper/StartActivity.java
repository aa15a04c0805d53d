package garsano.edgelightingwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import garsano.edgelightingwallpaper.Splash.Exit_Activity;

/**
 * Launcher hub: opens the edge-light wallpaper, the video wallpapers and the edge lighting
 * settings. Back opens the exit screen.
 */
public class StartActivity extends AppCompatActivity {

    /**
     * First-visit interstitial flag: true until an interstitial is dismissed.
     */
    public static boolean showFirstInterstitial = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        open(R.id.start_wallpaper, MainActivity.class);
        open(R.id.start_video, Video_List.class);
        open(R.id.start_lighting, LightingActivity.class);
    }

    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StartActivity.this, screen));
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Exit_Activity.class));
    }
}
