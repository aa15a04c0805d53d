/*
 * A live wallpaper whose engine redraws about every FRAME_DELAY_MS while visible. Each frame fills
 * black, may lay the background image over it, masks everything outside the border path in black,
 * then strokes that path with a rotating sweep of hues. Every setting is read from the preferences
 * on each frame, so changes show on the next frame; the change listener only handles reloading the
 * image. drawFrame schedules itself through the Handler, and visibility loss, surface destruction
 * and onDestroy remove the pending run to stop the loop. The hue angle carries over from frame to
 * frame.
 */
package garsano.edgelightingwallpaper;

import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The edge-light live wallpaper: a border of cycling hues along the screen's edges, optionally
 * around a notch, over black or the background image, drawn from the settings that
 * MainSettingsActivity, NotchSettingsActivity and ImageSettingsActivity store.
 */
public class BorderlightWallpaperService extends WallpaperService {

    /**
     * 40 ms between frames gives about 25 frames per second.
     */
    private static final int FRAME_DELAY_MS = 40;

    @Override
    public Engine onCreateEngine() {
        return new BorderlightEngine();
    }

    public class BorderlightEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * drawRunner runs on the thread whose looper this Handler is bound to, the thread that
         * builds the engine.
         */
        private final Handler handler = new Handler();
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        private final SharedPreferences prefs;
        /**
         * Can be null, which draw treats as unlocked.
         */
        private final KeyguardManager keyguard = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Default fill style, so the inverse path paints solid black outside the border.
         */
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Filtering smooths the image when it is stretched to the canvas.
         */
        private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        /**
         * Seven stops around the sweep gradient.
         */
        private final int[] hues = new int[7];
        private boolean visible;
        /**
         * Rotation in degrees of the gradient, kept below 360 by draw.
         */
        private float cycle;
        /**
         * Null when no image file exists or it can't be decoded.
         */
        private Bitmap image;

        BorderlightEngine() {
            prefs = getSharedPreferences("garsano.edgelightingwallpaper", MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
            borderPaint.setStyle(Paint.Style.STROKE);
            maskPaint.setColor(Color.BLACK);
            for (int i = 0; i < hues.length; i++) {
                // i * 360 / 6 gives 0, 60, 120, 180, 240, 300 and 360 degrees; the first and last
                // are both red, so the sweep closes without a seam. For example i = 3 gives 180,
                // full cyan.
                hues[i] = Color.HSVToColor(new float[]{i * 360f / (hues.length - 1), 1f, 1f});
            }
            // Loads any stored image before the first frame.
            loadImage();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Any key change lands here; with the flag clear and an image held, loadImage does
            // nothing. Clearing the flag itself fires this again, but that second call finds the
            // flag false and stops.
            loadImage();
        }

        /**
         * Reads the image when there is none yet, or a new one was imported; then clears the flag.
         */
        private void loadImage() {
            boolean hasNewImage = prefs.getBoolean(Constants.PREF_HAS_NEW_IMAGE, false);
            // A null image is retried on each change, so a later import is picked up even if the
            // flag was missed.
            if (hasNewImage || image == null) {
                image = new ImageProvider().readImage(BorderlightWallpaperService.this);
            }
            // Cleared after reading so the next change doesn't reload the same file.
            if (hasNewImage) {
                prefs.edit().putBoolean(Constants.PREF_HAS_NEW_IMAGE, false).apply();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Stored first, as drawFrame checks it to decide whether to schedule the next frame.
            this.visible = visible;
            if (visible) {
                drawFrame();
            } else {
                // Drops the queued frame so nothing is drawn while hidden.
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Without a surface no frame can be drawn, so the loop must stop before it posts
            // again.
            visible = false;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            visible = false;
            handler.removeCallbacks(drawRunner);
            // Paired with the registration in the constructor.
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null when the surface isn't ready; the frame is then
                // skipped but the loop still reschedules.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    draw(canvas);
                }
            } finally {
                if (canvas != null) {
                    // In finally, so the canvas is released and posted even when draw throws.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Removing before posting keeps at most one frame queued, even when
            // onVisibilityChanged calls in while one is already pending.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, FRAME_DELAY_MS);
            }
        }

        /**
         * Draws one frame from the stored settings and moves the hue cycle on by the cycle speed.
         */
        public void draw(Canvas canvas) {
            // Size comes from the canvas, so draw works on any canvas, such as a bitmap's.
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // Lock state picks between the locked and unlocked keys for the image and the border
            // size.
            boolean locked = keyguard != null && keyguard.isKeyguardLocked();

            // Base colour, which shows wherever the image is off, transparent or absent.
            canvas.drawColor(Color.BLACK);
            if (prefs.getBoolean(Constants.PREF_ENABLE_IMAGE, false) && image != null) {
                // Both values are percentages; with the defaults of 0 the image is invisible and
                // fully coloured.
                int visibility = prefs.getInt(locked ? Constants.PREF_IMAGE_VISIBILITY_LOCKED : Constants.PREF_IMAGE_VISIBILITY_UNLOCKED, 0);
                int desaturation = prefs.getInt(locked ? Constants.PREF_IMAGE_DESATURATION_LOCKED : Constants.PREF_IMAGE_DESATURATION_UNLOCKED, 0);
                ColorMatrix matrix = new ColorMatrix();
                // Desaturation 0 gives saturation 1, the original colours; 100 gives 0, grey; 60
                // gives 0.4.
                matrix.setSaturation(1f - desaturation / 100f);
                imagePaint.setColorFilter(new ColorMatrixColorFilter(matrix));
                // Integer maths: visibility 40 gives 40 * 255 / 100 = 102, and 100 gives 255.
                imagePaint.setAlpha(visibility * 255 / 100);
                // A null source rectangle takes the whole bitmap, stretched over the full canvas.
                canvas.drawBitmap(image, null, new Rect(0, 0, width, height), imagePaint);
            }

            // A size of 0 draws no stroke, but the mask below still applies.
            float size = prefs.getInt(locked ? Constants.PREF_BORDER_SIZE_LOCKSCREEN : Constants.PREF_BORDER_SIZE, 0);
            // Inset by half the stroke so the stroke's outer edge meets the screen edge: size 10
            // gives inset 5 and a stroke covering 0 to 10.
            Path border = borderPath(width, height, size / 2f);
            // Black outside the border's line: the rounded corners and the notch.
            Path outside = new Path(border);
            // Inverse fill paints everything outside the path; drawn before the stroke, so the
            // stroke's outer half covers the mask.
            outside.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(outside, maskPaint);
            // Skipped at size 0, where a stroke would have no width.
            if (size > 0) {
                // Centred on the canvas, with null positions spacing the seven hues evenly round
                // the circle.
                SweepGradient gradient = new SweepGradient(width / 2f, height / 2f, hues, null);
                Matrix rotation = new Matrix();
                // Rotating the shader by cycle degrees moves the hues along the border.
                rotation.setRotate(cycle, width / 2f, height / 2f);
                gradient.setLocalMatrix(rotation);
                borderPaint.setShader(gradient);
                borderPaint.setStrokeWidth(size);
                canvas.drawPath(border, borderPaint);
            }
            // Adds speed / 10 degrees per frame: speed 100 gives 10 degrees, one full turn in 36
            // frames, about 1.44 s at 40 ms a frame. Speed 0 leaves the colours still.
            cycle = (cycle + prefs.getInt(Constants.PREF_CYCLE_SPEED, 0) / 10f) % 360f;
        }

        /**
         * The line along the middle of the border, inset from the edges, with rounded corners and,
         * when enabled, running round a notch at the top centre.
         */
        private Path borderPath(int width, int height, float inset) {
            // Edges of the centre line of the stroke, inset from the canvas.
            float left = inset, top = inset, right = width - inset, bottom = height - inset;
            // Top corners use radiusTop and bottom corners radiusBottom; 0 gives square corners.
            float radiusTop = prefs.getInt(Constants.PREF_RADIUS_TOP, 0);
            float radiusBottom = prefs.getInt(Constants.PREF_RADIUS_BOTTOM, 0);
            Path path = new Path();
            // The path starts just past the top-left curve and runs clockwise: top edge, notch,
            // right side, bottom, left side, then back through the top-left curve.
            path.moveTo(left + radiusTop, top);
            if (prefs.getBoolean(Constants.PREF_ENABLE_NOTCH, false)) {
                // Centred notch: width 200 and notch width 80 give notchLeft 60 and notchRight
                // 140.
                float notchLeft = (width - prefs.getInt(Constants.PREF_NOTCH_WIDTH, 0)) / 2f;
                float notchRight = width - notchLeft;
                // Measured down from the inset top: top 5 and height 40 give 45.
                float notchBottom = top + prefs.getInt(Constants.PREF_NOTCH_HEIGHT, 0);
                // Radius of the flare where the notch's sides meet the top edge, each curve
                // bending round (notchLeft, top) or (notchRight, top).
                float notchTop = prefs.getInt(Constants.PREF_NOTCH_RADIUS_TOP, 0);
                float notchRadius = prefs.getInt(Constants.PREF_NOTCH_RADIUS_BOTTOM, 0);
                // Fullness pulls the bottom corners' control points from the chord to the corner.
                float fullness = prefs.getInt(Constants.PREF_NOTCH_FULLNESS_BOTTOM, 0) / 100f;
                // Radius 10 and fullness 0.5 give pull 7.5. With fullness 0 the pull is r / 2,
                // which puts the control point at the chord's midpoint and makes the corner a
                // straight bevel; with fullness 1 it equals r, putting the control point on the
                // square corner.
                float pull = notchRadius / 2f * (1f + fullness);
                path.lineTo(notchLeft - notchTop, top);
                path.quadTo(notchLeft, top, notchLeft, top + notchTop);
                path.lineTo(notchLeft, notchBottom - notchRadius);
                // Bottom-left notch corner, from the left side onto the notch's bottom line.
                path.quadTo(notchLeft + notchRadius - pull, notchBottom - notchRadius + pull, notchLeft + notchRadius, notchBottom);
                path.lineTo(notchRight - notchRadius, notchBottom);
                // Mirror of the left corner: pull moves the control point right and down, towards
                // (notchRight, notchBottom).
                path.quadTo(notchRight - notchRadius + pull, notchBottom - notchRadius + pull, notchRight, notchBottom - notchRadius);
                path.lineTo(notchRight, top + notchTop);
                // Flares back out onto the top edge past the notch.
                path.quadTo(notchRight, top, notchRight + notchTop, top);
            }
            // The top edge continues to where the top-right curve starts, with or without a notch
            // before it.
            path.lineTo(right - radiusTop, top);
            path.quadTo(right, top, right, top + radiusTop);
            path.lineTo(right, bottom - radiusBottom);
            path.quadTo(right, bottom, right - radiusBottom, bottom);
            path.lineTo(left + radiusBottom, bottom);
            path.quadTo(left, bottom, left, bottom - radiusBottom);
            path.lineTo(left, top + radiusTop);
            // Ends exactly at the start point, so close() adds no visible segment.
            path.quadTo(left, top, left + radiusTop, top);
            path.close();
            return path;
        }
    }
}
