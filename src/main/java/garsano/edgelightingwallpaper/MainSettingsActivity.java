/*
 * Settings screen whose seek bars and toggles take their start values from the
 * garsano.edgelightingwallpaper preferences file and write every change back at once with apply.
 * The image toggle starts an image picker when no image exists yet; onActivityResult and onResume
 * then settle enableimage and the toggle state. Copying to the clipboard uses SettingsSerializer.
 * Importing accepts either a BORDERLIGHT_SET-prefixed Base64 object stream, handled by
 * deserializePrefsOld, or a bracketed string passed to SettingsSerializer, and a successful import
 * restarts the activity. An interstitial is rebuilt on every onResume and shown when a sub-screen
 * opens.
 */
package garsano.edgelightingwallpaper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MainSettingsActivity extends AppCompatActivity {


    /**
     * Request code for the image chooser; onActivityResult imports only when a result comes back
     * with this code.
     */
    public static final int PICK_IMAGE = 1;

    /**
     * Exact class names the ObjectInputStream in deserializePrefsOld may resolve; any other name
     * aborts the read with InvalidClassException. java.lang.Number is listed because the
     * serialized descriptors of Integer, Float and Long name it as their superclass, and that
     * superclass is resolved too.
     */
    private static final Set<String> PREFS_STREAM_CLASSES = new HashSet<>(Arrays.asList(
            "java.util.HashMap",
            "java.util.LinkedHashMap",
            "java.util.TreeMap",
            "java.util.HashSet",
            "java.util.LinkedHashSet",
            "java.util.TreeSet",
            "java.lang.String",
            "java.lang.Boolean",
            "java.lang.Number",
            "java.lang.Integer",
            "java.lang.Float",
            "java.lang.Long"));

    ImageView bck_setting;

    private SharedPreferences prefs;


    /**
     * Replaced on each onResume by loadFBInterstitialAd; showFBInterstitial checks it for null and
     * loaded state.
     */
    private InterstitialAd interstitialAdFB;

    @Override
    public void onResume() {
        super.onResume();

        loadFBInterstitialAd();

        // Re-reads enableimage on each resume because onActivityResult, which runs before onResume
        // once the picker closes, may have changed it.
        final ToggleButton switchImage = findViewById(R.id.switchImage);
        switchImage.setChecked(prefs.getBoolean("enableimage", false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // The same file name the notch screen opens, so both screens read and write one preference
        // store.
        this.prefs = getSharedPreferences("garsano.edgelightingwallpaper", MODE_PRIVATE);


        bindSeekBarToPref(R.id.seekBarSpeed, "cyclespeed");
        bindSeekBarToPref(R.id.seekBarBorderSize, "bordersize");
        bindSeekBarToPref(R.id.seekBarBorderSizeLockscreen, "bordersizelockscreen");
        bindSeekBarToPref(R.id.seekBarRadiusBottom, "radiusbottom");
        bindSeekBarToPref(R.id.seekBarRadiusTop, "radiustop");

        final ToggleButton switchNotch = findViewById(R.id.switchNotch);
        // setChecked runs before the listener is attached, so restoring the saved state writes
        // nothing back.
        switchNotch.setChecked(prefs.getBoolean("enablenotch", false));
        switchNotch.setOnCheckedChangeListener(new NotchToggleListener());

        final ToggleButton switchImage = findViewById(R.id.switchImage);
        // Attaching the listener after setChecked also keeps a saved true value from launching the
        // image picker during creation.
        switchImage.setChecked(prefs.getBoolean("enableimage", false));
        switchImage.setOnCheckedChangeListener(new ImageToggleListener());

        bck_setting = findViewById(R.id.bck_setting);

        final TextView showNotchSettings = findViewById(R.id.showNotchSettings);
        showNotchSettings.setOnClickListener(new ShowNotchSettingsListener());

        final TextView showImageSettings = findViewById(R.id.showImageSettings);
        showImageSettings.setOnClickListener(new ShowImageSettingsListener());

        final TextView copySettings = findViewById(R.id.copySettings);
        copySettings.setOnClickListener(new CopySettingsListener());

        final TextView importSettings = findViewById(R.id.importSettings);
        importSettings.setOnClickListener(new ImportSettingsListener());
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        bck_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Every outcome except an OK picker result with data and a successful import clears
     * enableimage, including other request codes; onResume then shows that state on the toggle.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == PICK_IMAGE) && (resultCode == Activity.RESULT_OK)) {
            if (data != null) {
                try {
                    // An IOException from ImageProvider.importFile lands in the catch, which turns
                    // the image feature off.
                    new ImageProvider().importFile(data.getData(), this);
                    prefs.edit().putBoolean("enableimage", true).apply();
                } catch (IOException e) {
                    e.printStackTrace();
                    prefs.edit().putBoolean("enableimage", false).apply();
                }
            } else prefs.edit().putBoolean("enableimage", false).apply();
        } else prefs.edit().putBoolean("enableimage", false).apply();
    }

    /**
     * Sets the bar from the int stored under pref, or 0 if the key is absent, then saves every
     * progress change under the same key. The listener is attached after setProgress, so the
     * initial value is not written back.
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

    /**
     * Reads the legacy export as a serialized map limited to PREFS_STREAM_CLASSES and writes each
     * entry with the editor method matching its value type. Keys missing from the map keep their
     * current values. It returns commit's result, or false when reading fails or any value is
     * unsupported; commit is then never reached, so nothing is saved.
     */
    public boolean deserializePrefsOld(String s) {

        boolean r = false;
        final SharedPreferences prefs = getSharedPreferences("garsano.edgelightingwallpaper", MODE_PRIVATE);
        Map<String, Object> prefsMap;

        // Invalid Base64 makes Base64.decode throw IllegalArgumentException here, outside the try,
        // so the failure reaches the catch in ImportSettingsListener.
        byte[] data = Base64.decode(s, Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);

        try {
            ObjectInputStream ois = new ObjectInputStream(bais) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!PREFS_STREAM_CLASSES.contains(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in settings data");
                    }
                    return super.resolveClass(desc);
                }
            };

            // The cast is unchecked; a stream holding a non-map object fails with
            // ClassCastException, which the outer catch turns into false.
            prefsMap = (Map<String, Object>) ois.readObject();
            try {
                // The first map is replaced by a second object when one follows.
                prefsMap = (Map<String, Object>) ois.readObject();
                ois.close();
                bais.close();
            } catch (IOException e) {
                // Nothing more to read: the single map's values are written below
            } catch (Throwable throwable) {
            }

            final SharedPreferences.Editor editor = prefs.edit();
            // Values are matched in the order Boolean, String, Integer, Float, Long, Set. A null
            // value reaches the else branch and throws NullPointerException on getClass, which
            // also ends the import with false.
            for (Map.Entry<String, Object> entry : prefsMap.entrySet()) {
                if (entry.getValue() instanceof Boolean)
                    editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                else if (entry.getValue() instanceof String)
                    editor.putString(entry.getKey(), (String) entry.getValue());
                else if (entry.getValue() instanceof Integer)
                    editor.putInt(entry.getKey(), (Integer) entry.getValue());
                else if (entry.getValue() instanceof Float)
                    editor.putFloat(entry.getKey(), (Float) entry.getValue());
                else if (entry.getValue() instanceof Long)
                    editor.putLong(entry.getKey(), (Long) entry.getValue());
                else if (entry.getValue() instanceof Set<?>)
                    editor.putStringSet(entry.getKey(), (Set<String>) entry.getValue());
                else {
                    // Throwing here abandons the editor before commit, so one unsupported value
                    // discards the whole import.
                    throw new IllegalArgumentException("Type " + entry.getValue().getClass().getName() + " is unknown");
                }
            }
            // commit writes synchronously, and its boolean success becomes the method's return
            // value.
            r = editor.commit();
            editor.apply();

        } catch (Throwable throwable) {
            r = false;
        }

        return r;
    }

    /**
     * super.onBackPressed finishes this activity, and StartActivity is then started explicitly, so
     * Back leads there rather than to the screen that opened settings.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(MainSettingsActivity.this, StartActivity.class));
        finish();
    }

    /**
     * Opens NotchSettingsActivity, then shows the interstitial over it if one has loaded;
     * ShowImageSettingsListener does the same for ImageSettingsActivity.
     */
    class ShowNotchSettingsListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(MainSettingsActivity.this, NotchSettingsActivity.class));

            showFBInterstitial();

        }
    }

    class ShowImageSettingsListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(MainSettingsActivity.this, ImageSettingsActivity.class));

            showFBInterstitial();

        }
    }

    /**
     * A null result from SettingsSerializer counts as failure, and nothing is placed on the
     * clipboard.
     */
    class CopySettingsListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final String s = new SettingsSerializer(MainSettingsActivity.this).serialize();
            if (s != null) {
                final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("Borderlight settings", s));
                Toast.makeText(MainSettingsActivity.this, "Settings copied to clipboard!", Toast.LENGTH_LONG).show();
            } else Toast.makeText(MainSettingsActivity.this, "Failed to export settings!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Reads the text of the clipboard's first item and chooses the import path by its shape. An
     * empty clipboard or a non-text item makes this call chain throw, which the catch turns into
     * the failure toast.
     */
    class ImportSettingsListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                final String s = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                if (s.startsWith("BORDERLIGHT_SET")) {
                    // BORDERLIGHT_SET is 15 characters long, so substring(15) passes only the
                    // encoded body; for a clip of BORDERLIGHT_SETabc the method receives abc.
                    if (deserializePrefsOld(s.substring(15))) {
                        Toast.makeText(MainSettingsActivity.this, "Settings successfully imported from clipboard", Toast.LENGTH_LONG).show();
                        // On success the activity finishes and restarts with its own intent, so
                        // onCreate runs again and every control re-reads the imported values.
                        final Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    } else
                        Toast.makeText(MainSettingsActivity.this, "Failed to import settings!", Toast.LENGTH_LONG).show();
                } else if (s.startsWith("[") && s.endsWith("]")) {
                    if (new SettingsSerializer(MainSettingsActivity.this).deserialize(s)) {
                        Toast.makeText(MainSettingsActivity.this, "Settings successfully imported from clipboard", Toast.LENGTH_LONG).show();
                        final Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    } else
                        Toast.makeText(MainSettingsActivity.this, "Failed to import settings!", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(MainSettingsActivity.this, "Clipboard does not contain Borderlight settings!", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(MainSettingsActivity.this, "Failed to import settings!", Toast.LENGTH_LONG).show();
            }
        }
    }

    class NotchToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            prefs.edit().putBoolean("enablenotch", checked).apply();
        }
    }

    class ImageToggleListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Turning the toggle on with no stored image starts the picker and writes nothing
            // here, leaving onActivityResult to set enableimage. Turning it off, or on when an
            // image already exists, is saved directly.
            if ((checked) && (!new ImageProvider().hasImage(MainSettingsActivity.this))) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select image"), PICK_IMAGE);
                Toast.makeText(MainSettingsActivity.this, "Please select an image first.", Toast.LENGTH_LONG).show();
            } else prefs.edit().putBoolean("enableimage", checked).apply();
        }

    }


    /**
     * Creates a new interstitial on every call, replacing the field, and only loads it. Dismissal
     * reloads the same object, so a later show can find an ad ready.
     */
    private void loadFBInterstitialAd() {
        this.interstitialAdFB = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial));

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("TAG", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("TAG", "Interstitial ad dismissed.");

                interstitialAdFB.loadAd();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("TAG", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("TAG", "Interstitial ad impression logged!");
            }
        };

        // load the ad
        interstitialAdFB.loadAd(
                interstitialAdFB.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

    }

    /**
     * Shows only an ad that has finished loading; while loading is still running, or after it
     * failed, nothing appears and the click carries on as normal.
     */
    private void showFBInterstitial() {
        // Show Interstitial Ad if an ad is loaded
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }
}
