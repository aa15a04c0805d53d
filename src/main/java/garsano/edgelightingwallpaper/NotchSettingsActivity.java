/*
 * Full-screen notch settings screen that keeps the display awake and binds five seek bars to int
 * preferences in the garsano.edgelightingwallpaper file shared with MainSettingsActivity. Each
 * change is saved immediately, and the close icon finishes the activity to return to the previous
 * screen.
 */
package garsano.edgelightingwallpaper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

public class NotchSettingsActivity extends AppCompatActivity {

    private SharedPreferences prefs;
    ImageView closeNotchSettings;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // FLAG_KEEP_SCREEN_ON holds the display on only while this window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notch_settings);
        this.prefs = getSharedPreferences("garsano.edgelightingwallpaper", MODE_PRIVATE);

        bindSeekBarToPref(R.id.seekBarNotchWidth, "notchwidth");
        bindSeekBarToPref(R.id.seekBarNotchHeight, "notchheight");
        bindSeekBarToPref(R.id.seekBarNotchRadiusTop, "notchradiustop");
        bindSeekBarToPref(R.id.seekBarNotchRadiusBottom, "notchradiusbottom");
        bindSeekBarToPref(R.id.seekBarNotchFullness, "notchfullnessbottom");

        closeNotchSettings = findViewById(R.id.closeNotchSettings);
        closeNotchSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Loads the stored value, 0 when the key is missing, before attaching the listener, so the
     * start value is not written back. After that, every progress change, including each step of a
     * drag, is applied under pref.
     */
    private void bindSeekBarToPref(int seekBarId, String pref) {
        final SeekBar seekBar = findViewById(seekBarId);
        seekBar.setProgress(prefs.getInt(pref, 0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                prefs.edit().putInt(pref, progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
