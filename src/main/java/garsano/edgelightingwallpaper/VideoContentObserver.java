package garsano.edgelightingwallpaper;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Each change, self-triggered or not, calls updateRotationLocked on the second engine passed in.
 * Callbacks run on the given handler.
 */
class VideoContentObserver extends ContentObserver {

    final VideoLiveWallpaper.VideoEngine ownerEngine;
    final VideoLiveWallpaper.VideoEngine engine;
    final VideoLiveWallpaper wallpaper;

    public VideoContentObserver(VideoLiveWallpaper.VideoEngine ownerEngine, VideoLiveWallpaper.VideoEngine engine, Handler handler, VideoLiveWallpaper wallpaper) {
        super(handler);
        this.ownerEngine = ownerEngine;
        this.engine = engine;
        this.wallpaper = wallpaper;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        engine.updateRotationLocked();
    }
}
