/*
 * Lets the user tune how the background image appears on the locked and unlocked screens, and pick
 * a new image. Each of four seek bars is bound to one integer key in a shared preferences file. A
 * picked image goes to ImageProvider, and only then is the enableimage flag set.
 */
package garsano.edgelightingwallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

/**
 * Screen for the background image settings. Every slider writes straight to the
 * "garsano.edgelightingwallpaper" preferences file, so there is no save step and no way to
 * cancel.
 */
public class ImageSettingsActivity extends AppCompatActivity {
/**
 * Request code that links the chooser opened by ImageChooserClickListener to the check in
 * onActivityResult.
 */
public static final int PICK_IMAGE = 1;
ImageView closeimageSettings;
private SharedPreferences prefs;

@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);

setContentView(R.layout.activity_image_settings);

prefs = getSharedPreferences("garsano.edgelightingwallpaper", Context.MODE_PRIVATE);

bindSeekBarToPref(R.id.seekBarVisibilityLocked, "imagevisibilitylocked");
bindSeekBarToPref(R.id.seekBarVisibilityUnlocked, "imagevisibilityunlocked");
bindSeekBarToPref(R.id.seekBarDesaturationLocked, "imagedesaturationlocked");
bindSeekBarToPref(R.id.seekBarDesaturationUnlocked, "imagedesaturationunlocked");

TextView setBgImage = findViewById(R.id.setBgImage);
setBgImage.setOnClickListener(new ImageChooserClickListener());

getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

closeimageSettings = findViewById(R.id.closeNotchSettings);
closeimageSettings.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
finish();
}
});

}

/**
 * Opens the system chooser for any image type; the pick comes back through onActivityResult under
 * PICK_IMAGE.
 */
class ImageChooserClickListener implements View.OnClickListener {
@Override
public void onClick(View view) {
Intent intent = new Intent();
intent.setType("image/*");
intent.setAction(Intent.ACTION_GET_CONTENT);

startActivityForResult(Intent.createChooser(intent, "Select image"), PICK_IMAGE);
}
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
// A cancelled pick or a null result leaves all stored state untouched.
if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
if (data != null) {
try {
new ImageProvider().importFile(data.getData(), this);
// Reached only if importFile returned without an IOException, so a failed import never turns the
// image on.
prefs.edit().putBoolean("enableimage", true).apply();
} catch (IOException e) {
e.printStackTrace();
}
}
}
}

/**
 * The stored value, or 0 when the key is absent, is applied before the listener is attached, so
 * restoring it writes nothing back. After that, every progress change is saved at once, whether
 * the user made it or not.
 */
private void bindSeekBarToPref(int id, final String key) {
SeekBar seekBar = findViewById(id);
seekBar.setProgress(prefs.getInt(key, 0));
seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
@Override
public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
prefs.edit().putInt(key, progress).apply();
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
