/*
 * Wraps another SurfaceHolder and forwards most calls to it unchanged, so code that expects a
 * SurfaceHolder can be given this object in place of the original. Callbacks, canvas locking and
 * size or format settings all reach the wrapped holder.
 */
package garsano.edgelightingwallpaper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

public class SurfaceHolderWrapper implements SurfaceHolder {

    final String className = SurfaceHolderWrapper.class.getCanonicalName();
    private SurfaceHolder holder;

    public SurfaceHolderWrapper(SurfaceHolder holder) {
        this.holder = holder;
        // The wrapped holder is set to push-buffer type as soon as the wrapper exists, before any
        // callback or canvas call goes through it.
        holder.setType(SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void addCallback(Callback callback) {

        holder.addCallback(callback);
    }

    @Override
    public Surface getSurface() {
        return holder.getSurface();
    }

    @Override
    public Rect getSurfaceFrame() {
        return holder.getSurfaceFrame();
    }

    @Override
    public boolean isCreating() {
        return holder.isCreating();
    }

    @Override
    public Canvas lockCanvas() {
        return holder.lockCanvas();
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return holder.lockCanvas(dirty);
    }

    @Override
    public void removeCallback(Callback callback) {
        holder.removeCallback(callback);
    }

    @Override
    public void setFixedSize(int width, int height) {
        holder.setFixedSize(width, height);
    }

    @Override
    public void setFormat(int format) {
        holder.setFormat(format);
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {

    }

    @Override
    public void setSizeFromLayout() {
        holder.setSizeFromLayout();
    }

    @Override
    public void setType(int type) {
        holder.setType(type);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        holder.unlockCanvasAndPost(canvas);
    }
}
