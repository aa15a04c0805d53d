/*
 * Plays a chosen video as a live wallpaper. Each engine reads the video URI from a private
 * preferences file named after this service and plays it through a MediaPlayer onto the wallpaper
 * surface. The player is created when the surface appears and released when the surface goes away
 * or an error occurs. Any change in that file rebuilds the player with loop, audio and off-screen
 * flags read from a second file, "abc". Visibility changes pause or resume playback once the
 * player is prepared.
 */
package garsano.edgelightingwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.widget.Toast;

public class VideoLiveWallpaper extends WallpaperService{

	/**
	 * Also used as the name of the preferences file that holds the video URI.
	 */
	public static final String CANONICAL_NAME = VideoLiveWallpaper.class.getCanonicalName();
	@Override
	public void onCreate() {
		super.onCreate();
		
	}

	@Override
	public Engine onCreateEngine(){
		// The same service instance fills all three constructor roles.
		return new VideoEngine(this, this, this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public class VideoEngine extends Engine implements 
		SharedPreferences.OnSharedPreferenceChangeListener,
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener {
		
		

		SharedPreferences defaultPrefs,preferences;
		Handler handler = null;
		Paint paint = null;
		/**
		 * prepared is set only in onPrepared and guards every start, pause and restart of the
		 * player.
		 */
		Boolean prepared = false,loop_flag,audio_flag,screen_onoff_flag=false,offscreen_flag;
		final VideoLiveWallpaper wallpaperContext,serviceRef,serviceSelf;
		Uri videoUri = null;
		public MediaPlayer mediaPlayer=null;
		private boolean rotationLocked=false;
		VideoContentObserver contentObserver;
		
		public VideoEngine(VideoLiveWallpaper wallpaperContext,
				VideoLiveWallpaper serviceRef, VideoLiveWallpaper serviceSelf) {
			super();
			this.serviceSelf = serviceSelf;
			this.serviceRef = serviceRef;
			this.wallpaperContext = wallpaperContext;
			defaultPrefs = this.serviceSelf.getSharedPreferences(CANONICAL_NAME,
	                Context.MODE_PRIVATE);
			// Registering here means any write to this file, such as a new URI, runs
			// onSharedPreferenceChanged and rebuilds the player.
			defaultPrefs.registerOnSharedPreferenceChangeListener(this);
			preferences=getApplicationContext().getSharedPreferences("abc",Context.MODE_PRIVATE);
			loop_flag=preferences.getBoolean("loopvideo", true);
			audio_flag=preferences.getBoolean("playaudio", true);
			offscreen_flag=preferences.getBoolean("offscreen", false);
			defaultPrefs.getBoolean(serviceSelf.getString(R.string.offscreen), false);
			handler = new Handler();
			paint = new Paint();
			paint.setTextSize(42);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(Color.parseColor("#A6000000"));
			paint.setStyle(Paint.Style.STROKE);
			contentObserver = new VideoContentObserver(this, this, null, this.serviceRef);
			// The observer watches all system settings, including descendants, and is unregistered
			// in onDestroy.
			this.serviceSelf.getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true,
					contentObserver);
			
		}
		
		/**
		 * ACCELEROMETER_ROTATION of 0 means auto-rotate is off; if the setting is missing, the
		 * default of 1 counts as unlocked.
		 */
		private boolean isRotationLocked() {
	        android.content.ContentResolver resolver = serviceSelf.getContentResolver();   
	        int rotation = 1;
	        try {
	            rotation = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION);
	        } catch (Settings.SettingNotFoundException e) {
	        }
	        return rotation == 0;
	    }

		/**
		 * Does nothing when no URI is stored. prepareAsync returns at once, and playback begins
		 * only in onPrepared.
		 */
		public void loadVideo() { 
			String str= defaultPrefs.getString(serviceSelf.getString(R.string.uri), null); 

			if(str!=null){
                try {
                    SurfaceHolderWrapper surfaceWrapper = new SurfaceHolderWrapper(getSurfaceHolder());
                    videoUri = Uri.parse(str);

                    // The new player is also stored in the shared Util.media_player slot.
                    Util.media_player= mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(serviceSelf.getApplicationContext(), videoUri);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnErrorListener(this);
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setDisplay(surfaceWrapper);
                    mediaPlayer.prepareAsync();
                    // Setting both channels to 0 makes the video play silent when audio is turned
                    // off.
                    if(!audio_flag)
                        mediaPlayer.setVolume(0,0);

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
		} 
		/**
		 * Stops the player only if it is playing, then releases it and drops it. Clearing prepared
		 * keeps the visibility and completion callbacks off the player, and calling this again is
		 * harmless.
		 */
		public void releasePlayer(){
			if(mediaPlayer!=null){
				if(mediaPlayer.isPlaying())
					mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer=null;
				screen_onoff_flag=false;
			}
			prepared=false;
		}
		public void updateRotationLocked()
		{
			boolean locked = isRotationLocked();
			if (locked!=rotationLocked) {
				rotationLocked=locked;
	        }
		}
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Restarts from the beginning only while looping is on and the player is still
			// prepared.
			if(prepared && loop_flag){
				mp.start();
			}
		}
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		}
		@Override
		public void onDestroy() {
			super.onDestroy();
			defaultPrefs.unregisterOnSharedPreferenceChangeListener(this);
			serviceSelf.getApplicationContext().getContentResolver().unregisterContentObserver(contentObserver);
		}
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
	        // Any playback error clears prepared, resets and releases the player, and shows a
	        // toast.
	        prepared=false;
	        mp.reset();
	        releasePlayer();
	        Toast.makeText(serviceSelf.getApplicationContext(), "Video format not supported", Toast.LENGTH_SHORT).show();
	        return false;
		}

		@Override
		public void onPrepared(MediaPlayer mediaplayer) {
			prepared=true;
			mediaplayer.start();
		}

		@Override
		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {
			// Flags are always reread from the "abc" file, whichever key changed, and then the
			// player is rebuilt from the stored URI.
			loop_flag=preferences.getBoolean("loopvideo", true);
			audio_flag=preferences.getBoolean("playaudio", true);
			offscreen_flag=preferences.getBoolean("offscreen", false);
			releasePlayer();
			loadVideo();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			super.onSurfaceChanged(holder, format, width, height);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {

			super.onSurfaceCreated(holder);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			// Loading waits for the surface because setDisplay needs the holder's surface.
			loadVideo();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			releasePlayer();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);

			// When shown, a prepared player resumes. When hidden, it pauses unless offscreen_flag
			// is set, in which case it keeps playing.
			if(prepared){
				if(visible){
					if(!mediaPlayer.isPlaying()){
						
							mediaPlayer.start();
						
					}
				}else {
					if(!offscreen_flag){
						if(mediaPlayer.isPlaying()){
							mediaPlayer.pause();
						}
					}
				}
			}
		}

		@Override
		public void onBufferingUpdate(MediaPlayer player, int percent) {
			
		}
	}
}
