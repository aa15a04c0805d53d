/*
 * Feeds a RecyclerView of theme cards from two parallel lists: arr supplies each item's path and
 * flag, and arrthumb supplies the thumbnail at the same position. A flagged item shows a download
 * button until a file with the same name exists under the app's .downloadvideo1 folder for
 * ThemeActivity.title; after that it shows a play button. An unflagged item loads its thumbnail
 * from assets and shows play. Taps are forwarded to ThemeActivity, so the Context must be a
 * ThemeActivity. A download tap records its holder and position so that setVisible can later swap
 * the spinner for the play button.
 */
package garsano.edgelightingwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ThemeAdpater extends RecyclerView.Adapter<ThemeAdpater.MyViewHolder> {
    /**
     * arrthumb is indexed with the same positions as arr, so it needs at least arr.size() entries.
     */
    ArrayList<Model_online> arr=new ArrayList<>();
    ArrayList<Model_online> arrthumb=new ArrayList<>();
    Context context;
    Display display;
    WindowManager wm;
    DisplayMetrics metrics;
    Bitmap myBitmap;
    int width,height;
    /**
     * Holder and position of the last download tap, written in the download listener and read back
     * by setVisible.
     */
    MyViewHolder currentHolder;
    int currentPosition;

    File file;

    public ThemeAdpater(Context ctx, ArrayList<Model_online> arr, ArrayList<Model_online> arrthumb) {
        this.context = ctx;
        this.arr = arr;
        this.arrthumb = arrthumb;

        wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Each card is half the screen minus a margin; for example, a 1080x1920 screen gives
        // 540-30 = 510 wide and 960-80 = 880 high.
        width = (metrics.widthPixels / 2) - 30;
        height = (metrics.heightPixels / 2) - 80;


    }

    @Override
    public int getItemCount() {
        // Only arr decides the item count; arrthumb is just read at matching positions.
        return arr.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_theme, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
        try {
            // These centred params go to the play thumb and the main image, while the card
            // container gets plain width-by-height params without the centre rule.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            myViewHolder.rl_imagethumb.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            myViewHolder.imageViewPlayThumb.setLayoutParams(params);
            myViewHolder.img_border.setLayoutParams(params);

            final View itemView = myViewHolder.itemView;
            // The file name is the last '/' segment of the path, so a/b/theme1.mp4 gives
            // theme1.mp4, and a path without '/' gives itself.
            final String fileName = arr.get(position).getStrpath().split("/")[arr.get(position).getStrpath().split("/").length - 1];
            String strthumb = arrthumb.get(position).getStrpath();
            // A recycled holder may still show the spinner of another item's download.
            myViewHolder.circularProgressBar1.setVisibility(View.GONE);

            // For flagged items, whether the local copy exists decides which of download and play
            // is shown.
            if (arr.get(position).getflag()) {
                myViewHolder.download.setVisibility(View.VISIBLE);
                myViewHolder.play_view.setVisibility(View.GONE);
                // The local copy is looked for at external
                // storage/<app_name>/.downloadvideo1/<ThemeActivity.title>/<fileName>, and each
                // tap listener checks the same path again at tap time.
                if (new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + ThemeActivity.title + "/" + fileName).exists()) {
                    myViewHolder.play_view.setVisibility(View.VISIBLE);
                    myViewHolder.download.setVisibility(View.GONE);
                } else {
                    myViewHolder.download.setVisibility(View.VISIBLE);
                }

                // Flagged thumbnails are loaded by Glide straight from the arrthumb string.
                Glide.with(context)
                        .load(strthumb)
                        .into(myViewHolder.img_border);
            } else {
                myViewHolder.play_view.setVisibility(View.VISIBLE);
                myViewHolder.download.setVisibility(View.GONE);
                Glide.with(context).load(Uri.parse("file:///android_asset/" + strthumb)).into(myViewHolder.img_border);

            }
            // For a flagged item, an image tap calls setPic only once the file is on disk and is
            // otherwise ignored; an unflagged item opens popup_asset.
            myViewHolder.img_border.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (arr.get(position).getflag()) {
                        if (new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + ThemeActivity.title + "/" + fileName).exists()) {
                            ((ThemeActivity) context).setPic(position, arr.get(position).getStrpath(), arr.get(position).getflag());

                        }
                    } else {
                        ((ThemeActivity) context).popup_asset(position, arr.get(position).getStrpath(), arr.get(position).getflag());
                    }



                }
            });

            // A play tap follows the same rules as an image tap.
            myViewHolder.play_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (arr.get(position).getflag()) {
                        if (new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + ThemeActivity.title + "/" + fileName).exists()) {
                            ((ThemeActivity) context).setPic(position, arr.get(position).getStrpath(), arr.get(position).getflag());
                        }
                    } else {
                        ((ThemeActivity) context).popup_asset(position, arr.get(position).getStrpath(), arr.get(position).getflag());
                    }


                }
            });
            // Tints the spinner's indeterminate drawable with the circleborder colour.
            myViewHolder.circularProgressBar1.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.circleborder), android.graphics.PorterDuff.Mode.SRC_IN);
            myViewHolder.download.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unflagged items, which normally have the download button hidden, are sent to
                    // popup_asset here as well.
                    if (!arr.get(position).getflag()) {
                        ((ThemeActivity) context).popup_asset(position, arr.get(position).getStrpath(), arr.get(position).getflag());

                    } else {
                        // ThemeActivity.down must be true before a new download can begin. The
                        // card hides both buttons, shows the spinner and stores its holder and
                        // position before popup is called; otherwise only a toast appears.
                        if (ThemeActivity.down) {
                            myViewHolder.download.setVisibility(View.GONE);
                            myViewHolder.play_view.setVisibility(View.GONE);
                            myViewHolder.circularProgressBar1.setVisibility(View.VISIBLE);
                            currentHolder = myViewHolder;
                            currentPosition = position;
                            ((ThemeActivity) context).popup(position, arr.get(position).getStrpath(), arr.get(position).getflag());
                        } else {
                            Toast.makeText(context, "Status downloading already in progress..", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });

        } catch (Exception e) {

        }

    }

    /**
     * Decodes the frame closest to 1 microsecond into the video (getFrameAtTime takes
     * microseconds). Any exception is printed and rethrown as a Throwable carrying its message,
     * and the retriever is released either way. The result is null when no frame can be decoded.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath) throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // The overload that takes a header map, here empty, is used from API 14 on; older
            // versions take only the path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);

            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);


        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.getMessage());

        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;

    }

    /**
     * Precondition: a download tap must already have set currentHolder. Replaces the spinner and
     * download button with play, or rebinds the downloaded item if the holder now shows another.
     */
    public boolean setVisible() {
        // A recycled holder may now show another position, and a detached one reports -1. In both
        // cases the downloaded item is rebound, and onBindViewHolder then picks its buttons from
        // the file on disk.
        if (currentHolder.getAdapterPosition() != currentPosition) {
            notifyItemChanged(currentPosition);
            return true;
        }
        currentHolder.circularProgressBar1.setVisibility(View.GONE);
        currentHolder.download.setVisibility(View.GONE);
        currentHolder.play_view.setVisibility(View.VISIBLE);

        return true;
    }

    private void deleteImage() {

    }

    /**
     * Caches the card's child views from cardview_theme and sizes the play and download icons
     * once, when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img_border,play_view, img_borderthumb,download,imageViewPlayThumb;
        RelativeLayout rl_imagethumb;
        TextView tvVideoTitle;
        ProgressBar circularProgressBar1;
        FrameLayout  frame1;
        LinearLayout  relativelayout,layout;

        public MyViewHolder(View view) {
            super(view);
            rl_imagethumb=view.findViewById(R.id.rl_imagethumb1);
            img_border	=view.findViewById(R.id.ivVideoThumb1);
            imageViewPlayThumb=view.findViewById(R.id.imageViewPlayThumb);
            play_view=view.findViewById(R.id.play_view1);
            download=view.findViewById(R.id.dwIV);
            circularProgressBar1=view.findViewById(R.id.circularProgress);
            popuplayout();

        }

        public void popuplayout() {

            // Icon sizes scale against a 1080x1920 reference, where play is 125 px and download
            // 140 px; for example, a 720x1280 screen gives a play icon of 720*125/1080 = 83 by
            // 1280*125/1920 = 83.
            RelativeLayout.LayoutParams layoutparams=new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels*125/1080, context.getResources().getDisplayMetrics().heightPixels*125/1920 );
            layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            play_view.setLayoutParams(layoutparams);

            RelativeLayout.LayoutParams relativeparams=new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels*140/1080, context.getResources().getDisplayMetrics().heightPixels*140/1920 );
            relativeparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            download.setLayoutParams(relativeparams);

        }

    }
}
