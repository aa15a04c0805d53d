/*
 * Serves as the app's home screen: it shows a banner ad and may load and show a one-off
 * interstitial. It then sends the user to the notification-access and overlay permission screens
 * when those are not granted. The two buttons either open the system live-wallpaper preview for
 * BorderlightWallpaperService or open MainSettingsActivity. A second interstitial is rebuilt in
 * every onResume and kept in the interstitialAdFB1 field; showFBInterstitial shows it on a
 * settings tap only if loading has finished by then.
 */
package garsano.edgelightingwallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    Button active_btn, setting_btn;
    /**
     * Only read in onWindowFocusChanged; bindview resets it to false on every creation of this
     * activity.
     */
    boolean m_setup;

    /**
     * Assigned anew by loadFBInterstitialAd on each onResume, so it is null until the first
     * resume, which showFBInterstitial checks for.
     */
    private InterstitialAd interstitialAdFB1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);

        AdView adView = new AdView(this, getResources().getString(R.string.banner_id), AdSize.BANNER_HEIGHT_90);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the banner ad to the ad container
        adContainer.addView(adView);

        // StartActivity.showFirstInterstitial is a static flag shared across activities; it is
        // cleared only when an ad loaded here is dismissed, so after an onError it stays true and
        // the next creation of this screen tries again.
        if (StartActivity.showFirstInterstitial) {

            // This local is separate from the interstitialAdFB1 field, so this ad is independent
            // of the one loadFBInterstitialAd builds and showFBInterstitial shows.
            InterstitialAd interstitialAdFB1 = new com.facebook.ads.InterstitialAd(MainActivity.this, getResources().getString(R.string.fb_interstitial));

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

                    // Cleared only after the ad was shown and closed, so later creations of this
                    // activity skip the whole block above.
                    StartActivity.showFirstInterstitial = false;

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
                    // Show the ad
                    interstitialAdFB1.show();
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
            interstitialAdFB1.loadAd(
                    interstitialAdFB1.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());

        }


        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.bindview();

    }

    /**
     * Wires both buttons to onClick, then checks two permissions in turn: notification access
     * through the enabled_notification_listeners secure setting, then overlay drawing through
     * addOverlay. It runs on every creation, so the permission screens reopen on each launch until
     * access is granted.
     */
    private void bindview() {
        this.active_btn = findViewById(R.id.active_btn);
        this.active_btn.setOnClickListener(this);
        this.setting_btn = findViewById(R.id.setting_btn);
        this.setting_btn.setOnClickListener(this);
        m_setup = false;
        // The secure setting is a string listing enabled listener components; it is null when none
        // are enabled, which the check below treats as not granted.
        String enabledNotificationListeners =
                Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        String packageName = getPackageName();

        // check to see if the enabledNotificationListeners String contains our package name
        if (enabledNotificationListeners == null || !enabledNotificationListeners.contains(packageName)) {
            // If no activity handles this action, startActivity throws and the catch swallows it,
            // so the home screen still opens.
            try {
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                startActivity(intent);
            } catch (Exception e) {
            }
        }
        addOverlay();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.active_btn:
                try {
                    // Passing EXTRA_LIVE_WALLPAPER_COMPONENT opens the system preview directly on
                    // BorderlightWallpaperService rather than the general wallpaper picker.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

                    ComponentName componentName = new ComponentName(MainActivity.this,
                            BorderlightWallpaperService.class);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
                    startActivity(intent);
                    // Must come right after startActivity to apply the fade animations to that
                    // transition.
                    overridePendingTransition(R.anim.introfadein, R.anim.introfadeout);

                } catch (Exception e) {
                }
                break;
            case R.id.setting_btn:
                try {
                    startActivity(new Intent(this, MainSettingsActivity.class));

                    // Runs after the settings screen is started; the interstitial appears only if
                    // the ad from the last onResume has finished loading, otherwise nothing
                    // happens.
                    showFBInterstitial();


                } catch (Exception e) {
                }
                break;
        }
    }


    /**
     * Settings.canDrawOverlays exists only from API 23 (M), so older devices skip the check;
     * request code 11 tags the result of the permission screen.
     */
    public void addOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                try {
                    String packageName = getPackageName();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + packageName));
                    startActivityForResult(intent, 11);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Acts only when m_setup is true; the WallpaperManager instance it fetches is not kept.
     */
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (m_setup) {
                WallpaperManager.getInstance(this);
            }
        }
    }


    /**
     * Builds a fresh interstitial on every call, replacing the field, and only loads it;
     * showFBInterstitial shows it later.
     */
    private void loadFBInterstitialAd() {
        this.interstitialAdFB1 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial));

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

                // Reloading the same object after dismissal keeps an ad ready for the next
                // settings tap without waiting for another onResume.
                interstitialAdFB1.loadAd();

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
        interstitialAdFB1.loadAd(
                interstitialAdFB1.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

    }

    private void showFBInterstitial() {
        // Show Interstitial Ad if an ad is loaded
        if (interstitialAdFB1 != null && interstitialAdFB1.isAdLoaded()) {
            interstitialAdFB1.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from the settings screen or the wallpaper preview
        // builds and loads a new interstitial.
        loadFBInterstitialAd();
    }
}
