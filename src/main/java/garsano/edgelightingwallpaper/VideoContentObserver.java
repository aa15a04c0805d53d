package garsano.edgelightingwallpaper;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Each change, self-triggered or not, calls methodClass on the second engine passed in. Callbacks
 * run on the given handler.
 */
class VideoContentObserver extends ContentObserver {

    final VideoLiveWallpaper.VideoEngine videocontentcc;
    final VideoLiveWallpaper.VideoEngine videocontentbb;
    final VideoLiveWallpaper videocontent1;

    public VideoContentObserver(VideoLiveWallpaper.VideoEngine videocontentc, VideoLiveWallpaper.VideoEngine videocontentb, Handler handler, VideoLiveWallpaper video_Live_Wallpaper) {
        super(handler);
        videocontentcc = videocontentc;
        videocontentbb = videocontentb;
        videocontent1 = video_Live_Wallpaper;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        videocontentbb.methodClass();
    }
}
