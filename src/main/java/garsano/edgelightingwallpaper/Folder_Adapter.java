/*
 * A RecyclerView adapter that shows one row per entry, with an image decoded from assets/categary
 * using the file name in folder_bg_list at the same position. The row count comes from the
 * constructor rather than from either list. Tapping a row stores its position in the static
 * rowindex, rebinds every row and calls popup on the hosting Video_List, so the context passed in
 * must be that activity. Each row's image is sized as a fixed fraction of the screen.
 */
package garsano.edgelightingwallpaper;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Folder_Adapter extends RecyclerView.Adapter<Folder_Adapter.MyViewHolder> {

    /**
     * Assigned in the constructor, but row views are inflated from the parent's context instead.
     */
    private static LayoutInflater inflater = null;
    private Context activity;
    int ScreenWidth, ScreenHeight, itemCount;
    String[] folderlist;
    List<String> folder_bg_list;
    /**
     * Static, so it is shared by every instance and keeps the last tapped position after the
     * adapter is gone.
     */
    public static int rowindex;

    /**
     * itemCount is the row count. It must not exceed the size of folder_bg_list, or
     * onBindViewHolder throws IndexOutOfBoundsException.
     */
    public Folder_Adapter(Context activity, String[] folderlist, int itemCount, List<String> folder_bg_list) {
        this.activity = activity;
        this.itemCount = itemCount;
        this.folderlist = folderlist;
        this.folder_bg_list = folder_bg_list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        ScreenHeight =displayMetrics.heightPixels;
        ScreenWidth = displayMetrics.widthPixels;
    }

    public void updateResults() {
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.folder_raw, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        View view = holder.itemView;
        try {
            // The bitmap is decoded from assets on the calling thread every time a row is bound.
            holder.img.setImageBitmap(getBitmapFromAsset("categary", folder_bg_list.get(position)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.lineartext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowindex = position;
                // Rebinds every row, not only the one that was tapped.
                notifyDataSetChanged();
                // Throws ClassCastException if the adapter was built with any context other than a
                // Video_List.
                Video_List app = (Video_List) activity;
                app.popup(position);

            }
        });
    }

    /**
     * A failure to open the asset is printed rather than thrown. Only the close step can pass an
     * IOException back to onBindViewHolder.
     */
    private Bitmap getBitmapFromAsset(String folderName, String fileName) throws IOException {
        AssetManager assetManager = activity.getAssets();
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

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        public ImageView img, confirmbtnid;
        public RelativeLayout confirmbtnlayout;
        public TextView label, texttime;
        RelativeLayout lineartext;

        public MyViewHolder(View v) {
            super(v);
            label = v.findViewById(R.id.textrawmusic);
            img = v.findViewById(R.id.ivmusic);
            confirmbtnlayout = v.findViewById(R.id.confirmbtnlayout);
            lineartext = v.findViewById(R.id.lineartext);
            confirmbtnid = v.findViewById(R.id.confirmbtnid);
            // Sets the image to 1044/1080 of the screen width and 614/1920 of its height, using
            // integer division. A 720×1280 screen gives 696×409.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels * 1044 / 1080
                    , activity.getResources().getDisplayMetrics().heightPixels * 614 / 1920);
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
           img.setLayoutParams(param);


        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Formats milliseconds as mm:ss with no hours field. For example, 125000 gives "02:05", and
     * 3700000 gives "61:40" because the minutes are not wrapped at 60.
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }
}
