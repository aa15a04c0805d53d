/*
 * Lists wallpaper categories in a two-column grid and opens ThemeActivity for the one the user
 * picks. onCreate takes names from the folderlist string array and image file names from the
 * categary assets folder and hands both to Folder_Adapter. It also creates an app folder on
 * external storage and sizes the back button to the screen. Interstitials come from two paths: a
 * one-time ad shown as soon as it loads while StartActivity.showFirstInterstitial is set, and an
 * ad reloaded on each onResume and shown by popup. Back returns to StartActivity.
 */
package garsano.edgelightingwallpaper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Video_List extends AppCompatActivity {
    String folder;
    ImageView img_back;
    RecyclerView list;
    File[] arr_files;
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    int len;
    public static ArrayList<String> arr_lst1 = new ArrayList<>();
    public static final int GALLERY_VIDEO = 777;
    GridLayoutManager grid;
    /**
     * Category titles from R.array.folderlist; popup uses its num argument as an index here, so
     * num must be below its length.
     */
    public static String[] folderlist;
    Bitmap bit;
    Folder_Adapter adapter;
    String downloadFileName;
    ProgressDialog pd;
    String downloadUrl;
    File appFolder;
    File download_video, default_video;
    RecyclerView rcv_video;
    String[] files1 = null;
    /**
     * Asset file names in categary, in the order AssetManager.list returns them, passed to the
     * adapter alongside folderlist.
     */
    List<String> folder_bg_list;
    private String pass = "YOUR_PASSWORD";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        // The opening interstitial is requested only while StartActivity.showFirstInterstitial is
        // true. Dismissing it clears the flag, so later visits skip it.
        if (StartActivity.showFirstInterstitial) {
            // The listener below captures this ad and shows it the moment loading completes, with
            // no user action needed.
            InterstitialAd interstitialAd =
                    new InterstitialAd(
                            Video_List.this,
                            getResources().getString(R.string.fb_interstitial));
            // Create listeners for the Interstitial Ad
            InterstitialAdListener interstitialAdFBListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e("TAG", "Interstitial ad dismissed.");
                    // Only dismissal clears the flag; if loading fails it stays set and the next
                    // onCreate requests the opening ad again.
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
                    interstitialAd.show();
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
            interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig()
                            .withAdListener(interstitialAdFBListener)
                            .build());

        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        folder = getResources().getString(R.string.app_name);

        img_back = findViewById(R.id.img_back);

        list = findViewById(R.id.list);

        if (folder_bg_list != null) {
            folder_bg_list.clear();
        }
        try {
            files1 = getAssets().list("categary");
        } catch (IOException e) {
            e.printStackTrace();
        }
        folder_bg_list = Arrays.asList(files1);

        try {
            // Reading element 0 requires the categary folder to hold at least one file.
            bit = getBitmapFromAsset("categary", folder_bg_list.get(0));
        } catch (IOException e) {
            e.printStackTrace();
        }
        folderlist = getResources().getStringArray(R.array.folderlist);

        // The folder is named after app_name at the root of external storage; it is created below
        // only if missing, with mkdir, which does not create parent folders.
        appFolder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));

        grid = new GridLayoutManager(this, 2);
        list.setHasFixedSize(true);
        list.setLayoutManager(grid);

        // The count passed in is the number of names, so folderlist decides how many cells appear.
        adapter = new Folder_Adapter(this, folderlist, folderlist.length, folder_bg_list);

        list.setAdapter(adapter);

        if (!appFolder.exists()) {
            appFolder.mkdir();
        }
        // The cast requires img_back's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams relativeParams = (LinearLayout.LayoutParams) img_back
                .getLayoutParams();

        // Scales a 90-pixel button from a 1080x1920 reference: on 720x1280 this gives 90*720/1080
        // = 60 wide and 90*1280/1920 = 60 high; multiplying first keeps integer division from
        // losing precision.
        relativeParams.width = (90 * screenwidth / 1080);
        relativeParams.height = (90 * screenheight / 1920);

        img_back.setLayoutParams(relativeParams);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Starts ThemeActivity with the chosen title, its index and fromStart set, then shows the ad
     * loaded in onResume if it is ready; otherwise no ad appears and nothing waits for one.
     */
    public void popup(int num) {
        Intent in = new Intent(Video_List.this, ThemeActivity.class);
        in.putExtra("title", folderlist[num]);
        in.putExtra("num", num);
        in.putExtra("fromStart", true);
        startActivity(in);
        showFBInterstitial();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; StartActivity is then started with CLEAR_TOP
        // and NEW_TASK, so an existing StartActivity in the task comes forward with the activities
        // above it closed.
        super.onBackPressed();
        Intent intent = new Intent(Video_List.this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * An open failure is only logged, so the caller gets no exception for it; the IOException the
     * caller can see comes from closing the stream, which happens only when it was opened.
     */
    private Bitmap getBitmapFromAsset(String folderName, String fileName) throws IOException {
        AssetManager assetManager = getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(folderName + "/" + fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        if (istr != null) {
            istr.close();
        }
        return bitmap;

    }

    private InterstitialAd interstitialAdFB;

    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(Video_List.this, getResources().getString(R.string.fb_interstitial));
// Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdFBListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("TAG", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("TAG", "Interstitial ad dismissed.");
                // After dismissal the same ad object loads again, so a later popup during this
                // visit can show another.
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
        interstitialAdFB.loadAd(
                interstitialAdFB.buildLoadAdConfig()
                        .withAdListener(interstitialAdFBListener)
                        .build());
    }

    private void showFBInterstitial() {
        // Only a fully loaded ad is shown, so a call before the ad has loaded does nothing.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh ad is requested each time the screen returns, for example from ThemeActivity, so
        // the next pick has one ready.
        loadFBInterstitialAd();
    }

    public class CheckForSDCard {
        //Check If SD Card is present or not method
        public boolean isSDCardPresent() {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }
    }

}
