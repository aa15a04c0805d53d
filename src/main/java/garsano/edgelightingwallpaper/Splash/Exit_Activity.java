/*
 * Shows a grid of other apps on the exit screen from a JSON list kept in preferences, refreshed
 * from the apps server once the cache is 12 hours old or more. setAppInList compares the saved
 * fetch time with now. It then either renders the cached JSON through showMoreApps, or fetches a
 * new list on a worker thread when the cache is stale and a network is available. A successful
 * fetch stores the JSON and a new timestamp, then reruns setAppInList, which now finds a fresh
 * cache. Back opens a dialog that either closes the app or returns to MainActivity.
 */
package garsano.edgelightingwallpaper.Splash;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import garsano.edgelightingwallpaper.MainActivity;
import garsano.edgelightingwallpaper.R;
import garsano.edgelightingwallpaper.Splash.Constants.Adapter.AppList_Adapter;
import garsano.edgelightingwallpaper.Splash.Constants.CallAPI;
import garsano.edgelightingwallpaper.Splash.Constants.PreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Exit_Activity extends AppCompatActivity {
    GridView list;
    /**
     * Parallel lists filled by showMoreApps: index i of listIcon, listName and listUrl describes
     * the same app, and both the adapter and the click handler rely on that alignment.
     */
    public ArrayList<String> listIcon = new ArrayList<>();
    public ArrayList<String> listName = new ArrayList<>();
    public ArrayList<String> listUrl = new ArrayList<>();
    private Dialog dialog;
    private PreferencesUtils pref;
    /**
     * Whole hours since the last successful fetch, truncated toward zero, or 0 when the stored
     * time cannot be parsed.
     */
    private int totalHours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pref = PreferencesUtils.getInstance(this);

        listIcon.clear();
        listName.clear();
        listUrl.clear();

        list = findViewById(R.id.gvAppList);
        setAppInList();
    }

    private void setAppInList() {
        Calendar c = Calendar.getInstance();
        // The pattern keeps whole seconds only, and setTimeForApp writes the stored string with
        // the same pattern, so both dates parse back at the same precision.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());

        String storedTime = pref.getPrefString("time_of_get_app_EXIT");
        try {
            Date now = df.parse(formattedDate);
            Date stored = df.parse(storedTime);
            long diff = now.getTime() - stored.getTime();

            // Integer division drops the remainder: a gap of 13.5 hours (48,600,000 ms) gives 13,
            // which triggers a refresh, while 11 h 59 m gives 11 and keeps the cache.
            totalHours = (int) (diff / (60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            totalHours = 0;
        }
        // A count of -1 or less, as when the clock was set back by an hour or more, falls to the
        // refresh branch like a stale cache.
        if (totalHours >= 0 && totalHours < 12) {
            showMoreApps();
        } else {
            if (isOnline())
                callApiForApplist();
            else
                showMoreApps();
        }

    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void callApiForApplist() {
        new Thread(new Runnable() {
            public void run() {
                CallAPI.callGet("", "exit/" + Glob.appId, false, new CallAPI.ResultCallBack() {
                    @Override
                    public void onSuccess(int code, String response) {
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);
                        // The response is stored before the timestamp and before the rerun, so
                        // setAppInList sees a fresh time and renders this JSON from preferences.
                        pref.setPrefString("exit_json", response);
                        setTimeForApp();
                        setAppInList();
                    }

                    @Override
                    public void onFailure(int code, String response) {
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
            }
        }).start();
    }

    void setTimeForApp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        pref.setPrefString("time_of_get_app_EXIT", formattedDate);
    }

    /**
     * Expects an object whose data array holds items with string name, link and icon. A missing
     * key or wrong type throws JSONException, which is logged and leaves the lists partly filled
     * and no new adapter set.
     */
    private void showMoreApps() {
        String moreApps = pref.getPrefString("exit_json");
        JSONObject jsonObj = null;
        if (!TextUtils.isEmpty(moreApps)) {
            try {
                jsonObj = new JSONObject(moreApps);
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                // Clearing before refilling makes a rerun after a fetch replace the old entries
                // rather than append to them.
                listIcon.clear();
                listName.clear();
                listUrl.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject child = jsonArray.getJSONObject(i);
                    String name = child.getString("name");
                    String link = child.getString("link");
                    String icon = child.getString("icon");
                    System.out.println("photo_url -" + name);
                    System.out.println("photo_url -" + link);
                    System.out.println("photo_url -" + icon);
                    listIcon.add(icon);
                    listName.add(name);
                    listUrl.add(link);
                }
                final AppList_Adapter adapterApp = new AppList_Adapter(Exit_Activity.this, listUrl, listIcon, listName);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.setAdapter(adapterApp);
                    }
                });

                // Each run posts itself back onto the grid's queue, so after this first call it
                // repeats every 4000 ms for as long as the view handles messages.
                final Runnable r = new Runnable() {
                    int updateInterval = 4000;
                    public void run() {
                        list.postDelayed(this, updateInterval);
                    }
                };
                r.run();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            callApiForApplist();
        }

        // The listener is attached in every case, including when parsing failed, and looks up the
        // URL by grid position in listUrl.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Uri uri = Uri.parse(listUrl.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles ACTION_VIEW for this link, so a toast is shown
                    // instead of the exception propagating.
                    Toast.makeText(Exit_Activity.this, "You don't have Google Play installed",
                            Toast.LENGTH_LONG).show();

                }
            }

        });
    }


    @Override
    public void onBackPressed() {
        dialog = new Dialog(Exit_Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exitdialog);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button home = dialog.findViewById(R.id.home);
        dialog.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // finishAffinity, on API 16 and later, also finishes the activities below this one
                // in the task, so the app closes instead of returning to an earlier screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                }
                dialog.dismiss();
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Exit_Activity.this, MainActivity.class));
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
