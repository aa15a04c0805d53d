/*
 * Shows one category of edge-lighting videos in a two-column grid and sets a chosen video as the
 * live wallpaper. onCreate reads the category title and index from the launching intent and fills
 * two parallel static lists (videos and thumbnails) from bundled assets. LoadVideoTask then posts
 * to a server and appends the online entries. popup, given an item's position and path, checks
 * whether the video is already cached on external storage, and otherwise copies it from assets
 * (CopyFromAssets) or downloads it (VideoDownloader). Once the file exists, openPopup or
 * openPopupOnline stores its path in shared preferences and opens the system live-wallpaper
 * preview for VideoLiveWallpaper.
 */
package garsano.edgelightingwallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import garsano.edgelightingwallpaper.Splash.Glob;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeActivity extends Activity {
    /**
     * Position of the item most recently handled by setPic, popup or popup_asset. It is static, so
     * CopyFromAssets opens the preview with whatever value is current when its copy finishes.
     */
    public static int mainpos;
    /**
     * Category name from the intent. It selects the asset folders video/<title> and
     * thumbs/<title>, and also the cache subfolder under .downloadvideo1 where chosen videos are
     * stored.
     */
    public static String title;
    /**
     * Cache file path of the item chosen last, set by popup and popup_asset.
     */
    public static String path;
    public static ArrayList<String> arr_lst1 = new ArrayList<String>();
    Button gallery;
    public static File[] arr_files;
    ThemeAdpater adapter1;

    ImageView img_btn_back;

    public RecyclerView rcv;
    TextView textmaincat;
    int num;
    int pixel;
    GridLayoutManager grid;
    int screenWidth, screenHeight;
    public static Bitmap bitmap = null;
    public static Uri data1 = null;

    GridView grid_mywork;
String folder;
    String[] videoAssetData;
    String[] thumbAssetData;
    /**
     * Static flag that is false while a VideoDownloader is running and true again once it posts
     * its result.
     */
    public static boolean down = true;
    /**
     * Static copy of the boolean passed to the handlers. In popup, true means the item is fetched
     * over the network and false means it comes from assets.
     */
    public static boolean flagofline = false;

    private boolean isPause = false;

    private InterstitialAd interstitialAdFB;
    /**
     * Parallel lists: index i of the video list pairs with index i of the thumbnail list. Asset
     * entries come first and online entries are appended after them.
     */
    public static ArrayList<Model_online> selectedItemmthumb = new ArrayList<>();
    public static ArrayList<Model_online> selectedItemmvideo = new ArrayList<>();
    /**
     * Sent as the password form field with each list request in LoadVideoTask.
     */
    private String pass = "YOUR_SERVER_PASSWORD";
    /**
     * Pieces of the last handled path split on "/"; only the last piece, the file name, is used to
     * build the cache path.
     */
    String[] bits = null;
    private VideoDownloader videoDownloader;
    ProgressDialog pd = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        // Both lists are static and outlive the activity, so without clearing them a second visit
        // would append every item again.
        selectedItemmvideo.clear();
        selectedItemmthumb.clear();
        bits = null;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        rcv = findViewById(R.id.rcv_view_image1);
        img_btn_back = findViewById(R.id.img_back1);
        textmaincat = findViewById(R.id.textmaincat);
        // Category index; a missing extra gives 0, which LoadVideoTask maps to the border edge
        // list.
        num = getIntent().getIntExtra("num", 0);

        title = getIntent().getStringExtra("title");

        textmaincat.setText(title);

        // Must run after img_btn_back is looked up, because popuplayout replaces that view's
        // layout params.
        popuplayout();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics displaymetrics1 = getResources().getDisplayMetrics();
        screenWidth = displaymetrics1.widthPixels;
        screenHeight = displaymetrics1.heightPixels;

        // App folder at the root of external storage; the .downloadvideo1 cache lives below it.
        String fullPath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name);
        File f = new File(fullPath);
        f.mkdirs();

        // Any exception while listing assets is swallowed, so the grid starts with whatever pairs
        // were added before the failure.
        try {
            getAssetVideoNames(title);
        } catch (Exception e) {
        }

        grid = new GridLayoutManager(ThemeActivity.this, 2);

        rcv.setHasFixedSize(true);

        rcv.setLayoutManager(grid);

        // The adapter holds the same list objects, so entries added later become visible once the
        // adapter is rebuilt or notified.
        adapter1 = new ThemeAdpater(ThemeActivity.this, selectedItemmvideo, selectedItemmthumb);

        rcv.setAdapter(adapter1);
        // Started after the adapter is set, so the asset items show first and the server items are
        // appended when the request completes.
        new LoadVideoTask().execute();

        img_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });


    }


    /**
     * Opens the preview straight away for the cache path derived from path, without copying or
     * downloading anything first.
     */
    public void setPic(int position, String path, boolean flagofline) {
        mainpos = position;
        // if image download from url
        openPopupOnline(path,flagofline);

    }

    /**
     * Asset-only variant of popup: a missing cache file is always copied from assets, whatever
     * flagofline says.
     */
    public void popup_asset(final int position, final String picpath, boolean flagofline) {
        this.flagofline = flagofline;//ofline work is true
        bits = picpath.split("/");
        mainpos = position; // Main position
        String fullpath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/.downloadvideo1";
        new File(fullpath).mkdirs(); // Create all the intermediate directories
        final File file = new File(fullpath + "/" + title);
        file.mkdirs();

        path = null;
        // Example: picpath "video/Fire/a.mp4" with title "Fire" gives
        // <external>/<app_name>/.downloadvideo1/Fire/a.mp4. Only the last path piece is kept, so
        // two sources with the same file name share one cache file.
        path = file.getAbsolutePath() + File.separator + bits[bits.length - 1];
        File fileforcheck = new File(path);
        if (fileforcheck.exists()) {
            //  if image already downloaded in folder
            openPopup(mainpos, path);
        } else {
            //  if image not exits in folder than copy it to that path
            new CopyFromAssets().execute(new String[]{picpath, path});
        }


    }

    /**
     * Stores path as the wallpaper's video and opens the live-wallpaper preview; any exception,
     * such as no activity handling the intent, is ignored.
     */
    public void openPopup(int position, String path) {

        videoPathLast = path;
        try {
            Intent i = new Intent();
            if (videoPathLast != null) {
                SharedPreferences sharedPref = getSharedPreferences(
                        VideoLiveWallpaper.CANONICAL_NAME, MODE_PRIVATE);
                // commit writes synchronously, so the new path is saved before the preview
                // activity is started.
                sharedPref.edit().putString(getString(R.string.uri), videoPathLast)
                        .commit();
            }

            // From API 16 the intent names VideoLiveWallpaper directly so its preview opens; older
            // versions only get the generic live-wallpaper chooser.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                i.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                String pkg = VideoLiveWallpaper.class.getPackage().getName();
                String cls = VideoLiveWallpaper.class.getCanonicalName();
                i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));


            } else {
                i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }

            // The video path is also passed as an intent extra under the key "musicpath".
            i.putExtra("musicpath", videoPathLast);
            startActivity(i);
        } catch (Exception e) {
        }
    }

    String videoPathLast;

    String videoPathFinal;

    /**
     * Entry point for a tapped item. It computes the cache path as popup_asset does, then opens
     * the preview if the file is already there, copies it from assets when flagofline is false,
     * and downloads it when flagofline is true.
     */
    public void popup(final int position, final String picpath, boolean flagofline) {

        this.flagofline = flagofline;//ofline work is true
        bits = picpath.split("/");
        mainpos = position; // Main position
        String fullpath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/.downloadvideo1";
        new File(fullpath).mkdirs(); // Create all the intermediate directories
        final File file = new File(fullpath + "/" + title);
        file.mkdirs();
        path = file.getAbsolutePath() + File.separator + bits[bits.length - 1];


        videoPathLast = path;
        videoDownloader = new VideoDownloader();
        // if image already download in folder than only call to open
        File fileforcheck = new File(path);
        if (fileforcheck.exists()) {
            ThemeActivity.flagofline = true;
            openPopupOnline(picpath, flagofline);
        } else {
            // When the file must be downloaded and no network is available, nothing is started and
            // no message is shown.
            if (!flagofline) {
                // if image not exits in folder than copy it to that path
                new CopyFromAssets().execute(new String[]{picpath, path});
            } else {
                // if image not exits in folder than download it to that path
                if (Utils25.isNetworkAvailable(this)) {
                    if (videoDownloader.getStatus() != AsyncTask.Status.RUNNING) {
                        videoDownloader.execute(new String[]{picpath, path});
                    }
                }
            }
        }

    }

    /**
     * Copies until read returns -1 using a 1 KB buffer. It does not close either stream; the
     * caller closes both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Lists the files in the category's video and thumbs asset folders, prefixes each name with
     * its folder path and adds them as asset (false) entries.
     */
    public void getAssetVideoNames(String name) {

        try {
            videoAssetData = getAssets().list("video/" + name);
            thumbAssetData = getAssets().list("thumbs/" + name);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Thumbnails are paired with videos by index, so the thumbs folder must hold at least as
        // many entries as the video folder, listed in matching order. If listing throws,
        // videoAssetData stays null and this loop throws; onCreate catches that.
        for (int i = 0; i < videoAssetData.length; i++) {
            videoAssetData[i] = "video/" + name + "/" + videoAssetData[i];
            thumbAssetData[i] = "thumbs/" + name + "/" + thumbAssetData[i];

            selectedItemmvideo.add(new Model_online(videoAssetData[i], false));
            selectedItemmthumb.add(new Model_online(thumbAssetData[i], false));

        }
    }

    /**
     * File-to-file copy with a 1 KB buffer. Errors are only logged, and the streams are closed
     * only on the success path.
     */
    private void copyFile(String inputPath, String outputPath) {

        InputStream in = null;
        OutputStream out = null;


        try {
            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;

        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }

    /**
     * Fetches the online video list for the current category and appends it to the static lists.
     */
    private class LoadVideoTask extends AsyncTask<Object, Void, String> {
        String on_name;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Maps the category index 0 to 7 to the server's package names. Any other value leaves
            // on_name null.
            switch (num) {

                case 0:
                    on_name = getString(R.string.borderedge);
                    break;
                case 1:
                    on_name = getString(R.string.fireedge);
                    break;
                case 2:
                    on_name = getString(R.string.floweredge);
                    break;
                case 3:
                    on_name = getString(R.string.glitteredge);
                    break;
                case 4:
                    on_name = getString(R.string.heartedge);
                    break;
                case 5:
                    on_name = getString(R.string.loveedge);
                    break;
                case 6:
                    on_name = getString(R.string.magicaledge);
                    break;
                case 7:
                    on_name = getString(R.string.smokeedge);
                    break;
                default:
                    break;
            }
        }

        @Override
        public String doInBackground(Object... params) {
            // Posts the package name and password as a form to Glob.video_url and returns the body
            // text. A non-2xx status or an I/O failure returns null.
            String url = Glob.video_url;
            Response response;
            OkHttpClient client = new OkHttpClient();

            RequestBody formBody = new FormBody.Builder()
                    .add("package", on_name)
                    .add("password", pass)

                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();

            try {
                response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                return response.body().string();
            } catch (IOException exception) {
                exception.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);

            // null means the request failed; error does nothing, so only the asset items stay in
            // the grid.
            if (str != null) {
                Log.d("RESPONE_RESPONE",str);

                // Both lists are parsed from the same response in the same order, so video i still
                // pairs with thumbnail i after appending.
                selectedItemmvideo.addAll(getVideoList(str));


                selectedItemmthumb.addAll(getThumbsList(str));

                if (selectedItemmvideo != null) {

                    // A new adapter is set rather than notifying the old one, so the grid redraws
                    // with the combined lists.
                    adapter1 = new ThemeAdpater(ThemeActivity.this, selectedItemmvideo, selectedItemmthumb);

                    rcv.setAdapter(adapter1);
                }
            } else {
                error("Network Error");
            }
        }

        /**
         * Expects {"data":{"posts":[{"file_name":...},...]}} and returns one online entry per
         * post, using its file_name URL.
         */
        private ArrayList<Model_online> getVideoList(String str) {

            ArrayList<Model_online> local_videoList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONObject data = jsonObject.getJSONObject("data");

                if (data != null) {
                    local_videoList.clear();
                    JSONArray jsonArray = data.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject post = jsonArray.getJSONObject(i);

                        String file_name = post. getString ("file_name");
                        local_videoList.add(new Model_online(file_name, true));
                        Log.d("helloq",file_name);
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                // On a JSON error, entries parsed before the failing post are still returned.
                error("Network Error");
            }
            return local_videoList;
        }


        /**
         * Builds each thumbnail URL from the video URL by moving the file name into a thumbs
         * folder and swapping .mp4 for .png.
         */
        private ArrayList<Model_online> getThumbsList(String str) {

            ArrayList<Model_online> local_videoList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONObject data = jsonObject.getJSONObject("data");


                if (data != null) {
                    local_videoList.clear();
                    JSONArray jsonArray = data.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject post = jsonArray.getJSONObject(i);

                        String file_name = post. getString ("file_name");

                        /* file_name=http://host.example/name.mp4*/
                        String check=file_name.substring(file_name.lastIndexOf("/") + 1); /*check name.mp4*/
                        String final_str=file_name.replace(check,"");
                        String img_str=check.replace(".mp4",".png");
                        String real_path=final_str+"thumbs/"+img_str;
                        Log.d("final_str",final_str+"thumbs/"+img_str);
                        Log.d("check",check);
                        local_videoList.add(new Model_online(real_path, true));
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return local_videoList;
        }

    }

        /**
         * args[0] is the asset path and args[1] the destination file. Copying runs in the
         * background, and the preview opens afterwards only if the copy succeeded.
         */
        class CopyFromAssets extends AsyncTask<String, Long, Boolean> {

            OutputStream out = null;
            /**
             * Set only after the output file has been opened, so onPostExecute deletes or opens
             * only a file this task created.
             */
            String outPath = "";

            @Override
            public void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            public Boolean doInBackground(String... args) {
                try {
                    InputStream in = getAssets().open(args[0]);

                    out = new FileOutputStream(args[1]);
                    outPath = args[1];

                    copyFile(in, out);
                    in.close();
                    // write the output file
                    out.flush();
                    out.close();
                    out = null;
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                File image = new File(outPath);
                // A copy that failed is removed, so a later tap copies it again.
                if (!result) {
                    image.delete();
                }

                // mainpos is read here at completion, not when the copy started.
                if (image.exists()) {
                    openPopup(mainpos, outPath);
                }

            }
        }


        /**
         * Derives the cache path from the last piece of path, creates the cache folders and opens
         * the preview as openPopup does. It assumes the file is already present.
         */
        public void openPopupOnline(String path, boolean flagofline) {
            this.flagofline = flagofline;//online work is true
            bits = path.split("/");
            String fullpath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/.downloadvideo1";
            File file = new File(fullpath);
            file.mkdirs(); // Create all the intermediate directories

            File file1 = new File(fullpath + "/" + title);
            file1.mkdirs();

            if (!file.exists()) {
                file.mkdirs();
            }
            if (!file1.exists()) {
                file1.mkdirs();
            }
            videoPathLast = file1.getAbsolutePath() + File.separator + bits[bits.length - 1];

            try {
                Intent i = new Intent();
                if (videoPathLast != null) {
                    SharedPreferences sharedPref = getSharedPreferences(
                            VideoLiveWallpaper.CANONICAL_NAME, MODE_PRIVATE);
                    sharedPref.edit().putString(getString(R.string.uri), videoPathLast)
                            .commit();
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    i.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    String pkg = VideoLiveWallpaper.class.getPackage().getName();
                    String cls = VideoLiveWallpaper.class.getCanonicalName();
                    i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));
                } else {
                    i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                }
                i.putExtra("musicpath", videoPathLast);
                startActivity(i);
            } catch (Exception e) {
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // A fresh interstitial is requested each time the activity returns to the foreground.
            loadFBInterstitialAd();
        }

        @Override
        public void onBackPressed() {
            // Finishes this activity after the default back handling.
            super.onBackPressed();
            finish();
        }

        public void popuplayout() {
            // for back
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            // Scales a 90 px icon from a 1080x1920 reference screen: on 720x1280 both sides are
            // 720*90/1080 = 60 and 1280*90/1920 = 60, giving 60x60 px centred in the parent.
            float screenWidthback = (float) ((displaymetrics.widthPixels * 90) / 1080.0);
            float screenHeightback = (float) ((displaymetrics.heightPixels * 90) / 1920.0);
            RelativeLayout.LayoutParams layout_icon1;
            layout_icon1 = new RelativeLayout.LayoutParams((int) screenWidthback,
                    (int) screenHeightback);
            layout_icon1.addRule(
                    RelativeLayout.CENTER_IN_PARENT);

            img_btn_back.setLayoutParams(layout_icon1);

        }

        /**
         * Has no body, so every "Network Error" path leaves the screen unchanged.
         */
        private void error(String message) {
        }

        /**
         * Replaces interstitialAdFB with a new ad object for the fb_interstitial placement and
         * starts loading it with the listener below.
         */
        private void loadFBInterstitialAd() {
            this.interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
            // Set listeners for the Interstitial Ad
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e("TAG", "Interstitial ad dismissed.");
                    // Requests another ad after one is dismissed, so one can be ready for the next
                    // show.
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

            this.interstitialAdFB.loadAd(
                    this.interstitialAdFB.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
        }

        /**
         * Returns without doing anything unless an ad has finished loading.
         */
        private void showFBInterstitial() {
            // Check if interstitialAd has been loaded successfully
            if (this.interstitialAdFB == null || !this.interstitialAdFB.isAdLoaded()) {
                return;
            }
            // Show the ad
            this.interstitialAdFB.show();
        }


        /**
         * Downloads args[0] to args[1] on a background thread. Success requires a 200 or 201 reply
         * and a complete copy of the body.
         */
        class VideoDownloader extends AsyncTask<String, Long, Boolean> {

            private File fileframe;
            private File filemask;
            private File mediaFile;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Marks a download as running.
                down = false;
            }

            @Override
            public Boolean doInBackground(String... args) {

                boolean status = false;
                Response response;
                InputStream is = null;

                OkHttpClient client = new OkHttpClient();

                Request request = new Request.Builder()
                        .url(args[0])
                        .get()
                        .build();


                try {
                    response = client.newCall(request).execute();
                    // Any other status closes the response and fails without creating the target
                    // file.
                    if (response.code() == 200 || response.code() == 201) {

                        for (int l = 0; l < response.headers().size(); l++) {

                        }
                        is = response.body().byteStream();
                    } else {
                        response.close();
                        return status;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return status;
                }

                byte[] buffer = new byte[4096];
                int n = 0;
                long total = 0L, lengthOfFile = 0L;
                FileOutputStream os = null;

                try {
                    // contentLength is -1 when the server sends no length; it is only passed to
                    // publishProgress.
                    lengthOfFile = response.body().contentLength();
                    mediaFile = new File(args[1]);

                    os = new FileOutputStream(mediaFile);
                    // Progress is published once, before any bytes are copied.
                    publishProgress(total, lengthOfFile);
                    while (-1 != (n = is.read(buffer))) {
                        os.write(buffer, 0, n);

                        total += n;
                        // A cancelled task returns false after the finally block has closed both
                        // streams.
                        if (isCancelled()) {
                            return false;
                        }

                    }
                    status = true;
                } catch (IOException e) {
                    status = false;
                } finally {
                    // A failure while closing either stream also turns the result into false, even
                    // after a complete copy.
                    try {
                        if (is != null)
                            is.close();
                        if (os != null)
                            os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }

                }

                return status;
            }

            /**
             * Runs on the UI thread. down returns to true whatever the outcome. A file cut short by
             * an error is deleted and its item offers the download again; the adapter is told to
             * show play only if a file exists at the target.
             */
            @Override
            public void onPostExecute(Boolean flag) {
                super.onPostExecute(flag);

                down = true;
                if (!flag && mediaFile != null) {
                    mediaFile.delete();
                    adapter1.notifyItemChanged(adapter1.currentPosition);
                }
                // mediaFile is null when the request failed before the target file was created, so
                // neither branch runs in that case.
                if ((mediaFile != null) && (mediaFile.exists())) {
                    videoPathFinal = mediaFile.getAbsolutePath();
                    adapter1.setVisible();
                }

            }
        }
    }
