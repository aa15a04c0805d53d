/*
 * Shares one static MediaPlayer slot, filled by the wallpaper engine when it loads video.
 */
package garsano.edgelightingwallpaper;

import android.media.MediaPlayer;

public class Util {
    public static MediaPlayer media_player=null;
}
