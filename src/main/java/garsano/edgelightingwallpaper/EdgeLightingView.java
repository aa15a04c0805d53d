/*
 * Draws an animated glowing border around the view's bounds, driven by a ValueAnimator passed in
 * from outside. applySettings reads colour, alpha, speed, width and corner radius from
 * AppPrefrences: the music group when testMusic or playMusic is set, otherwise the edge group. It
 * then sizes the animator in refreshAnimator and starts it. On each animator frame
 * onAnimationUpdate does one of two things. For lighting type 1 it rebuilds a diagonal
 * LinearGradient that onDraw strokes around a rounded rectangle. For other types it re-strokes a
 * GradientDrawable background in a colour that either cycles hue or fades toward black75. The
 * constructor clears every mode flag before its own applySettings call, so the first call always
 * reads edge settings and the setters only matter for later calls.
 */
package garsano.edgelightingwallpaper;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public class EdgeLightingView extends View implements ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = "EdgeLightingView";

    /**
     * Scratch array for the HSV conversion, shared by every instance and refilled on each use.
     */
    private static final float[] HSV_VALUES = new float[3];

    private int[] gradientColors;
    /**
     * mutate() gives this view its own drawable state, so changing the stroke does not affect
     * other users of the same resource.
     */
    private final GradientDrawable borderDrawable;

    private int[] defaultColors;
    /**
     * Four stops, one for each of the four colours the gradient builders return. LinearGradient
     * needs the two arrays to be the same length.
     */
    private float[] gradientPositions;

    private boolean playMusic;
    private boolean testMusic;
    private boolean isComming;

    private boolean isContact = true;

    private int lightingColor;
    private int lightingColor2;
    private AnimatorListenerAdapter animatorListener;
    private ValueAnimator animator;
    /**
     * Alpha from 0 to 255. Values outside that range make withAlpha leave the colour's own alpha
     * in place.
     */
    private int alpha;
    private int speed;
    private int duration;
    private int lightingType;
    private boolean mixedColor;
    private int strokeThickness;
    private float cornerRadius;
    float strokeWidth;
    Paint paint;
    int orientation;

    DisplayMetrics displayMetrics;
    SharedPreferences preferences;
    LinearGradient gradient;
    AppPrefrences appPrefrences;

    Handler handler;
    private Context context;


    public void setIsCommingContact(boolean isContact) {
        this.isContact = isContact;
    }


    public void setIsComming(boolean isComming) {
        this.isComming = isComming;
    }

    public void setPlayMusic(boolean playMusic) {
        this.playMusic = playMusic;
    }

    public void setTestMusic(boolean testMusic) {
        this.testMusic = testMusic;
    }

    /**
     * Only invalidates the view. The new alpha takes effect when onAnimationUpdate builds the next
     * frame.
     */
    public void setAlphaColor(int alpha) {
        this.alpha = alpha;
        invalidate();
    }

    /**
     * Changing the speed changes the cycle length, so the animator's duration and repeat count are
     * worked out again.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
        refreshAnimator();
    }

    public void setTime(int duration) {
        this.duration = duration;
        refreshAnimator();
    }

    public void setMixedColor(boolean mixedColor) {
        this.mixedColor = mixedColor;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setLightingColor(int lightingColor) {
        this.lightingColor = lightingColor;
        invalidate();
    }

    /**
     * Returns the main colour at stops 0, 0.4 and 1.0 and the second colour at 0.8 with fixed
     * alpha 160. The second colour therefore shows as a band near the end of each gradient period.
     */
    private int[] buildAlphaGradient(int alpha) {
        int[] colors;
        try {
            colors = new int[]{
                    withAlpha(lightingColor, alpha),
                    withAlpha(lightingColor, alpha),
                    withAlpha(lightingColor2, 160),
                    withAlpha(lightingColor, alpha)};
        } catch (IllegalArgumentException e) {
            colors = defaultColors;
        }
        return colors;
    }

    /**
     * Same layout as buildAlphaGradient, but the 0.8 stop is black at alpha 66, which gives a dark
     * band in place of a second colour.
     */
    private int[] buildDarkGradient(int alpha) {
        int[] colors;
        try {
            colors = new int[]{
                    withAlpha(lightingColor, alpha),
                    withAlpha(lightingColor, alpha),
                    withAlpha(Color.BLACK, 66),
                    withAlpha(lightingColor, alpha)};
        } catch (IllegalArgumentException e) {
            colors = defaultColors;
        }
        return colors;
    }

    public EdgeLightingView(Context context, AnimatorListenerAdapter animatorListenerAdapter, ValueAnimator valueAnimator, boolean isLudacris) {
        this(context, null, animatorListenerAdapter, valueAnimator, isLudacris);
    }

    public EdgeLightingView(Context context, AttributeSet set, AnimatorListenerAdapter animatorListenerAdapter, ValueAnimator valueAnimator, boolean isLudacris) {
        super(context, set);
        this.context = context;
        this.appPrefrences = new AppPrefrences(this.context);
        this.defaultColors = new int[]{Color.YELLOW, Color.GREEN, Color.BLUE, Color.WHITE};
        this.gradientPositions = new float[]{0.0f, 0.4f, 0.8f, 1.0f};
        this.playMusic = false;
        this.testMusic = false;
        this.isComming = false;
        this.isContact = false;
        this.animator = valueAnimator;
        this.animatorListener = animatorListenerAdapter;
        this.paint = new Paint();
        this.orientation = 0;
        this.handler = new Handler();
        // The border drawable is taken from a resource and mutated before any stroke is set on it.
        this.borderDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.background_border).mutate();
        int[] screenSize = ScreenDisplay.getScreenSize(getContext());
        this.displayMetrics = getResources().getDisplayMetrics();
        this.orientation = getResources().getConfiguration().orientation;
        setMeasuredDimension(screenSize[0], screenSize[1]);
        // Registering this view makes every animator frame call onAnimationUpdate. The listener
        // passed in receives the start, end and repeat events.
        this.animator.addUpdateListener(this);
        this.animator.addListener(this.animatorListener);
        this.paint.setColor(Color.BLACK);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        applySettings(isLudacris);
    }

    public final void applySettings(boolean isLudacris) {
        setVisibility(View.VISIBLE);
        if (testMusic || playMusic) {
            lightingColor = AppPrefrences.key_current_music_color(context);
            lightingColor2 = AppPrefrences.key_current_music_color_2(context);
            alpha = appPrefrences.key_current_music_opacity();
            speed = appPrefrences.key_current_music_speed();
            mixedColor = appPrefrences.key_music_mix_color();
            cornerRadius = appPrefrences.key_music_radius_round();
            lightingType = appPrefrences.key_current_music_lighting_type();
            if (lightingType == 1) {

                strokeWidth = appPrefrences.key_current_music_thick();
            } else {
                // Other lighting types use a width of 1, which onDraw still uses to space its
                // outer rings.
                strokeWidth = 1.0f;
            }
        } else {
            lightingColor = isContact
                    ? appPrefrences.preferences.getInt("key_current_edge_contact_color", Color.BLUE)
                    : appPrefrences.key_edge_color1();
            lightingColor2 = appPrefrences.key_edge_color2();
            alpha = appPrefrences.key_current_edge_alpha_color();
            speed = AppPrefrences.key_current_edge_speed(context);
            duration = appPrefrences.key_current_edge_duration();
            mixedColor = appPrefrences.key_edge_mix_color();
            cornerRadius = appPrefrences.key_edge_radius_round();
            lightingType = appPrefrences.key_current_edge_lighting_type();
            if (lightingType == 1) {
                strokeWidth = appPrefrences.key_current_edge_thick();
            } else {
                strokeWidth = 1.0f;
            }
        }
        // Scales the stored radius to pixels. For example, a stored value of 5 gives a 30 px
        // corner radius.
        cornerRadius = cornerRadius * 6.0f;
        // This mode fixes the total time at 60000 ms before refreshAnimator runs, which gives a
        // longer repeat count.
        if (isLudacris) {
            setTime(60000);
        } else {
            refreshAnimator();
        }
        // The animator starts even when refreshAnimator skipped its update. In that case it runs
        // with whatever duration and repeat count it already had.
        this.animator.start();
    }

    private void refreshAnimator() {
        Log.i("onDraw", "onDraw: qqbb" + duration);
        // Cycle length in ms is |2000 - speed| for type 1 and |1000 - speed| otherwise. For
        // example, type 1 with speed 500 and duration 6000 gives 1500 ms cycles and a repeat count
        // of 6000 / 1500 = 4.
        int currentDuration = Math.abs(lightingType == 1 ? 2000 - speed : 1000 - speed);
        Log.i("onDraw", "onDraw: absss" + currentDuration);
        // Skips the update when speed is 0, when speed equals the base (2000 or 1000), which would
        // give a zero-length cycle, or when the stroke width is 0.
        if (speed != 0 && currentDuration != 0 && strokeWidth != 0) {
            int repeatCount = duration / currentDuration;
            if (repeatCount <= 0) {
                repeatCount = 1;
            }
            animator.setDuration(currentDuration);
            // Music and incoming events repeat forever, a music test five times
            repeatCount = this.playMusic || this.isComming ? -1 : this.testMusic ? 5 : repeatCount;
            animator.setRepeatCount(repeatCount);
            Log.i("onDraw", "onDraw: bb" + repeatCount);
            invalidate();
        }

    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (lightingType == 1) {
            float width = getWidth();
            float height = getHeight();
            // Truncates the animated value to three decimals, so 0.12345 becomes 0.123. The cast
            // assumes the animator produces Float values.
            float animatedValue = (int) (1000.0f * (Float) valueAnimator.getAnimatedValue()) / 1000.0f;
            // Both ends of the gradient shift diagonally by a fraction of the view's size. Because
            // TileMode.REPEAT wraps the pattern, going from 0 to 1 moves it by exactly one period.
            float offsetX = animatedValue * width;
            float offsetY = animatedValue * height;
            if (mixedColor) {
                gradientColors = buildAlphaGradient(alpha);
            } else {
                Log.i("onDraw", "onDraw: onAnimationUpdate  " + alpha);
                gradientColors = buildDarkGradient(alpha);
            }
            this.gradient = new LinearGradient(offsetX, offsetY, width + offsetX, height + offsetY, gradientColors, gradientPositions, Shader.TileMode.REPEAT);

        } else {
            int color;
            if (!testMusic && !playMusic) {
                // The thickness is read from preferences again on every frame, so a changed
                // preference shows without calling applySettings.
                strokeThickness = appPrefrences.key_current_edge_thick();
            } else {
                strokeThickness = appPrefrences.key_current_music_thick();
            }
            if (mixedColor) {
                // Sweeps the hue from 0 to 300 degrees over each cycle at full saturation and
                // brightness. For example, fraction 0.5 gives hue 150.
                HSV_VALUES[0] = 300.0f * valueAnimator.getAnimatedFraction();
                HSV_VALUES[1] = 1.0f;
                HSV_VALUES[2] = 1.0f;
                color = Color.HSVToColor(HSV_VALUES);
            } else {
                int black75 = ContextCompat.getColor(context, R.color.black75);
                float animatedFraction = valueAnimator.getAnimatedFraction();
                float remaining = 1.0f - animatedFraction;
                // Blends each RGB channel linearly from lightingColor to black75. Fraction 0 gives
                // lightingColor and fraction 1 gives black75. Alpha is applied separately on the
                // next step.
                color = Color.rgb((int) (Color.red(lightingColor) * remaining + animatedFraction * Color.red(black75)), (int) (Color.green(lightingColor) * remaining + Color.green(black75) * animatedFraction), (int) (remaining * Color.blue(lightingColor) + animatedFraction * Color.blue(black75)));
            }

            borderDrawable.setStroke(strokeThickness, withAlpha(color, alpha));
            borderDrawable.setShape(GradientDrawable.RECTANGLE);
            setBackground(borderDrawable);
        }
        invalidate();
    }

    /**
     * ColorUtils.setAlphaComponent throws IllegalArgumentException when alpha is outside 0 to 255.
     * In that case the colour is returned unchanged.
     */
    private static int withAlpha(int color, int alpha) {
        try {
            return ColorUtils.setAlphaComponent(color, alpha);
        } catch (IllegalArgumentException e) {
            return color;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the shared animator so it no longer calls back into a detached view.
        if (this.animator != null) {
            animator.cancel();
            setVisibility(View.GONE);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("onDraw", "onDraw: edge");
        // For type 1, the first rounded rectangle is stroked with the moving gradient at 1.5 times
        // the width. The shader is then removed, so the rings below use the plain black paint.
        if (lightingType == 1) {
            paint.setStrokeWidth(strokeWidth * 1.5f);
            paint.setShader(gradient);
        }
        RectF rectF = new RectF();
        rectF.set(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        if (lightingType == 1) {
            paint.setStrokeWidth(strokeWidth);
            paint.setShader(null);
        }

        float halfStroke = strokeWidth / 2.0f;

        // Draws black rounded outlines that step outward by half a stroke each time, covering the
        // view's corners outside the rounded border. A corner radius of 30 gives loop values 1 to
        // 19, the last one 19 half-strokes out.
        for (int i = 1; i < ((int) (cornerRadius / 1.5f)); i++) {
            rectF.set(-i * halfStroke, -i * halfStroke, getMeasuredWidth() + i * halfStroke, getMeasuredHeight() + i * halfStroke);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        }

    }
}
