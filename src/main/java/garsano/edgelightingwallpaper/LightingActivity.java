/*
 * Edge lighting settings screen. It loads the stored lighting type, colors and slider values from
 * AppPrefrences into the controls, then writes each change back and sends GalaxyLightingService an
 * intent naming what changed. Type changes send ACTION_CHANGE_EDGE_TYPE, while color, mix and
 * slider changes send ACTION_CHANGE_EDGE_TOOLS after the new value is stored. Slider changes take
 * effect only while the notification switch, backed by the enablen preference file, is on. The
 * second color row is shown only when mix color is on and the galaxy type is selected, and both
 * onCreate and the listeners keep that rule.
 */
package garsano.edgelightingwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import yuku.ambilwarna.AmbilWarnaDialog;

public class LightingActivity extends Activity {
int REQUESTCODE = 101;
public LightingActivity colorContext;
public Context context;
private ImageView show_notification;

// Radio Buttons
private RadioGroup radioGroup;
private RadioGroup rg;
private RadioButton rb_galaxy, rb_flashing;

// Seek Bars
private SeekBar seekBarDuration, seekBarLightingOpecity, seekBarLightingRadious, seekBarSpeed, seekBarThickness;
private SeekBar.OnSeekBarChangeListener seekBarChangeListener;

/**
 * The opacity slider works in an offset range: its max is maxOpacity - minOpacity, so alpha
 * 20..255 maps to progress 0..235.
 */
private int maxOpacity = 255;
private int minOpacity = 20;

boolean isNotication=false;
// Toggle Button
public ToggleButton switchMixColor,switchEnableNotification;

private CardView img_singleColorLighting, img_MixColorLighting;
LinearLayout layout_color2,layout_notification;

AppPrefrences appPrefrences;

TextView selectedAppsCount;
@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
requestWindowFeature(Window.FEATURE_NO_TITLE);
getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
setContentView(R.layout.activity_lighting);
// The interstitial loads only while StartActivity.showFirstInterstitial is true, and onAdLoaded
// shows it the moment it arrives.
if (StartActivity.showFirstInterstitial)
{
final InterstitialAd interstitialAdFB1 = new InterstitialAd(LightingActivity.this, getResources().getString(R.string.fb_interstitial));
InterstitialAdListener interstitialAdListener=new InterstitialAdListener() {
@Override
public void onInterstitialDisplayed(Ad ad) {
// Interstitial ad displayed callback
Log.e("TAG", "Interstitial ad displayed.");
}

@Override
public void onInterstitialDismissed(Ad ad) {
// Interstitial dismissed callback
Log.e("TAG", "Interstitial ad dismissed.");
// The flag is cleared only on dismissal, so after a load error it stays true.
StartActivity.showFirstInterstitial =false;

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

interstitialAdFB1.loadAd(
interstitialAdFB1.buildLoadAdConfig()
.withAdListener(interstitialAdListener)
.build());
}

// context and colorContext both point at this activity; the listeners below use context to build
// service intents and toasts.
context = this;
colorContext = this;

appPrefrences = new AppPrefrences(context);

DatabaseHelper databaseHelper = new DatabaseHelper(LightingActivity.this);
rg = findViewById(R.id.rg);
rb_galaxy = findViewById(R.id.rb_galaxy);
rb_flashing = findViewById(R.id.rb_flashing);
selectedAppsCount=findViewById(R.id.selectedAppsCount);
bck=findViewById(R.id.bck);
// Shows the checked-app count from the database at creation; request 563 in onActivityResult
// updates it later.
selectedAppsCount.setText("("+databaseHelper.findCheckedCount() +" apps selected)");

// Seekbars
seekBarDuration = findViewById(R.id.seekBarDuration);
seekBarLightingOpecity = findViewById(R.id.seekBarLightingOpecity);
seekBarLightingRadious = findViewById(R.id.seekBarLightingRadious);
seekBarLightingRadious.setMax(20);
seekBarSpeed = findViewById(R.id.seekBarSpeed);
seekBarThickness = findViewById(R.id.seekBarThickness);

// Layouts
radioGroup = findViewById(R.id.rg);
switchMixColor = findViewById(R.id.switchMixEnable);
switchEnableNotification = findViewById(R.id.switchEnableNotification);
switchEnableNotification.setChecked(getSharedPreferences("enablen",MODE_PRIVATE).getBoolean("enablen",false));
layout_notification=findViewById(R.id.layout_notification);

rb_galaxy = findViewById(R.id.rb_galaxy);
rb_flashing = findViewById(R.id.rb_flashing);
layout_color2 = findViewById(R.id.layout_color2);

img_MixColorLighting = findViewById(R.id.img_MixColorLighting);
img_singleColorLighting = findViewById(R.id.img_singleColorLighting);

show_notification= findViewById(R.id.show_notification);
// Maxima are set before the stored values are applied because setProgress clamps to the current
// max. For example, a stored duration of 5000 would be cut to the default max of 100.
seekBarLightingOpecity.setMax(maxOpacity - minOpacity);
seekBarDuration.setMax(10000);
seekBarSpeed.setMax(2000);

layout_color2.setVisibility(View.GONE);

img_MixColorLighting.setCardBackgroundColor(appPrefrences.key_edge_color2());
img_singleColorLighting.setCardBackgroundColor(appPrefrences.key_edge_color1());

seekBarDuration.setProgress(appPrefrences.key_current_edge_duration());
// The stored alpha is shifted down by minOpacity: alpha 200 becomes progress 180, and
// onStopTrackingTouch adds the 20 back.
seekBarLightingOpecity.setProgress(appPrefrences.key_current_edge_alpha_color() - minOpacity);
seekBarLightingRadious.setProgress(appPrefrences.key_edge_radius_round());
seekBarSpeed.setProgress(AppPrefrences.key_current_edge_speed(context));
seekBarThickness.setProgress(appPrefrences.key_current_edge_thick());

switchMixColor.setChecked(appPrefrences.key_edge_mix_color());
getSharedPreferences("checkbox",MODE_PRIVATE).getBoolean("isLogin",false);
switchEnableNotification.setChecked(getSharedPreferences("enablen",MODE_PRIVATE).getBoolean("enablen",false));

popuplayout();

// Type 1 means galaxy, and any other stored value falls back to flashing. The mix check below then
// hides the second color row again if mixing is off.
if (appPrefrences.key_current_edge_lighting_type() == 1) {
rb_galaxy.setChecked(true);
layout_color2.setVisibility(View.VISIBLE);
} else {
rb_flashing.setChecked(true);
}

if (!appPrefrences.key_edge_mix_color()) {
layout_color2.setVisibility(View.GONE);
} else {
if (rb_galaxy.isChecked()) {
layout_color2.setVisibility(View.VISIBLE);
}
}
bck.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
onBackPressed();
}
});
// Each case saves the new type (2 for flashing, 1 for galaxy) before the intent is sent, so the
// value is already stored when the service is started.
radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
@Override
public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
Intent intent = new Intent(context, GalaxyLightingService.class);
intent.setAction("ACTION_CHANGE_EDGE_TYPE");
switch (checkedId) {
case R.id.rb_flashing:
if (layout_color2.getVisibility() == View.VISIBLE) {
layout_color2.setVisibility(View.GONE);
}
appPrefrences.set_key_current_edge_lighting_type(2);
// Only the flashing case uses startForegroundService on Android 8.0 and later; the galaxy case
// always goes through AppConstant.startServices.
if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
context.startForegroundService(intent);
} else {
AppConstant.startServices(intent, context);
}
break;
case R.id.rb_galaxy:
appPrefrences.set_key_current_edge_lighting_type(1);
if (switchMixColor.isChecked()) {
layout_color2.setVisibility(View.VISIBLE);
}
AppConstant.startServices(intent, context);
break;
}
}
});
// Saves the mix flag, applies the visibility rule for the second color row again, and sends the
// tools-changed intent.
switchMixColor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
@Override
public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
appPrefrences.set_key_edge_mix_color(isChecked);
if (!isChecked) {
layout_color2.setVisibility(View.GONE);
} else {
if (rb_galaxy.isChecked()) {
layout_color2.setVisibility(View.VISIBLE);
} else {
layout_color2.setVisibility(View.GONE);
}
}
changeToolService();
}
});

switchEnableNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
// commit writes synchronously; this flag gates every slider change handled further down.
SharedPreferences.Editor editor = getSharedPreferences("enablen", Context.MODE_PRIVATE).edit();
editor.putBoolean("enablen", isChecked);
editor.commit();
if (buttonView.getId() == R.id.switchEnableNotification) {
Log.i("onCheckedChanged", "onCheckedChanged: aaaaaa");
}
}
});
layout_notification.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {

}
});
img_singleColorLighting.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
// The picker always opens at blue, not at the current color. Cancelling changes nothing, while OK
// updates the card, stores the color and notifies the service.
AmbilWarnaDialog dialog = new AmbilWarnaDialog(LightingActivity.this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
@Override
public void onCancel(AmbilWarnaDialog dialog) {
}

@Override
public void onOk(AmbilWarnaDialog dialog, int color) {
img_singleColorLighting.setCardBackgroundColor(color);
appPrefrences.set_key_edge_color1(color);
changeToolService();
}
});
dialog.show();
}
});

img_MixColorLighting.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
// Same flow as the first color, for the second color used when mixing.
AmbilWarnaDialog dialog = new AmbilWarnaDialog(LightingActivity.this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
@Override
public void onCancel(AmbilWarnaDialog dialog) {
}

@Override
public void onOk(AmbilWarnaDialog dialog, int color) {
img_MixColorLighting.setCardBackgroundColor(color);
appPrefrences.set_key_edge_color2(color);
changeToolService();
}
});
dialog.show();
}
});
// One listener serves all five sliders. It keeps the latest progress in its own field and acts
// only when a drag ends, choosing the setting by slider id.
seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
int progress = 0;

@Override
public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
// The value is recorded even while the feature is off, but in that case each change shows a toast
// and nothing is saved.
progress = progressValue;
if (switchEnableNotification.isChecked())
progress = progressValue;
else
Toast.makeText(context,"Enable Feature before ",Toast.LENGTH_LONG).show();
}

@Override
public void onStartTrackingTouch(SeekBar seekBar) {
}

@Override
public void onStopTrackingTouch(SeekBar seekBar) {
Log.d("onStopTrackingTouch : ", "onStopTrackingTouch: " + progress);
if (switchEnableNotification.isChecked()) {
Intent serviceIntent = new Intent(context, GalaxyLightingService.class);
switch (seekBar.getId()) {
case R.id.seekBarLightingOpecity:
Log.d("seekBarLightingOpecit: ", "seekBarLightingOpecity: " + progress);
// Adds the offset back, so progress 180 is saved as alpha 200.
appPrefrences.set_key_edge_opacity(minOpacity + progress);
serviceIntent.setAction("ACTION_CHANGE_EDGE_TOOLS");
AppConstant.startServices(serviceIntent, context);
break;
case R.id.seekBarDuration:
appPrefrences.set_key_current_edge_duration(progress);
serviceIntent.setAction("ACTION_CHANGE_EDGE_TOOLS");
AppConstant.startServices(serviceIntent, context);
break;
case R.id.seekBarSpeed:
appPrefrences.set_key_current_edge_speed(progress);
serviceIntent.setAction("ACTION_CHANGE_EDGE_TOOLS");
AppConstant.startServices(serviceIntent, context);
break;
case R.id.seekBarLightingRadious:
appPrefrences.set_key_edge_radius_round(progress);
serviceIntent.setAction("ACTION_CHANGE_EDGE_TOOLS");
AppConstant.startServices(serviceIntent, context);
break;
case R.id.seekBarThickness:
serviceIntent.setAction("ACTION_CHANGE_EDGE_TOOLS");
AppConstant.startServices(serviceIntent, context);
appPrefrences.set_key_current_edge_thick(progress);
break;
}
}
else
{
Toast.makeText(context,"Enable Feature before ",Toast.LENGTH_LONG).show();

}
}
};

seekBarLightingOpecity.setOnSeekBarChangeListener(seekBarChangeListener);
seekBarLightingRadious.setOnSeekBarChangeListener(seekBarChangeListener);
seekBarDuration.setOnSeekBarChangeListener(seekBarChangeListener);
seekBarSpeed.setOnSeekBarChangeListener(seekBarChangeListener);
seekBarThickness.setOnSeekBarChangeListener(seekBarChangeListener);
}

/**
 * Handles three request codes. 505 turns the switch and its stored flag off when notification
 * access is missing. 501 matches the switch to the current access only while isNotication is true.
 * 563 shows the app count returned in the Count extra.
 */
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
super.onActivityResult(requestCode, resultCode, data);
if (requestCode == 505) {
if (!AppConstant.checkNotificationAccess(this)) {
// setChecked fires the switch listener, so the enablen preference is written false here as well.
switchEnableNotification.setChecked(false);
appPrefrences.set_edge_switch_enableNotification(false);
}
}
if (requestCode == 501 ) {
if (isNotication) {
if (AppConstant.checkNotificationAccess(this)) {
switchEnableNotification.setChecked(true);
} else {
switchEnableNotification.setChecked(false);
}
}
}
if (requestCode==563)
{
if (resultCode==RESULT_OK&&data!=null)
{
// A missing extra yields 0, which is shown as "(0 apps selected)".
int count=data.getIntExtra("Count",0);
selectedAppsCount.setText("("+count+" apps selected)");
}
}


}

/**
 * Sends ACTION_CHANGE_EDGE_TOOLS; every caller stores its change before calling this.
 */
private void changeToolService() {
Intent serviceIntent = new Intent(context, GalaxyLightingService.class);
serviceIntent.setAction("ACTION_CHANGE_EDGE_TOOLS");
AppConstant.startServices(serviceIntent, context);
}

ImageView bck;
/**
 * Back just closes the screen, and the bck image routes its clicks here too.
 */
@Override
public void onBackPressed() {
finish();
}

final CompoundButton.OnCheckedChangeListener onCheckedChangeListener =
new CompoundButton.OnCheckedChangeListener() {
@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
SharedPreferences.Editor editor = getSharedPreferences("enable", Context.MODE_PRIVATE).edit();
editor.putBoolean("enable", isChecked);
editor.commit();
switch (buttonView.getId()) {
case R.id.switchEnableNotification:
Log.i("onCheckedChanged", "onCheckedChanged: aaaaaa");
break;
}
}
};
/**
 * Sizes the back button in proportion to the screen, taking 90 px on a 1080x1920 display as the
 * reference. A 720x1280 screen gets 60x60, and the integer division rounds down.
 */
public void popuplayout() {
DisplayMetrics dm = getResources().getDisplayMetrics();
int width = dm.widthPixels;
int height = dm.heightPixels;
RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width * 90 / 1080, height * 90 / 1920);
params.addRule(RelativeLayout.CENTER_IN_PARENT);
bck.setLayoutParams(params);
}
}
