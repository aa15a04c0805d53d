package garsano.edgelightingwallpaper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Passes every SurfaceHolder call to the wrapped holder, except setKeepScreenOn, which is dropped.
 */
public class SurfaceHolderWrapper implements SurfaceHolder {

    final String className = SurfaceHolderWrapper.class.getCanonicalName();
    private SurfaceHolder scholder;

    public SurfaceHolderWrapper(SurfaceHolder sholder) {
        this.scholder = sholder;
        // The wrapped holder is switched to push buffers as soon as it is wrapped.
        scholder.setType(SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void addCallback(Callback callback) {

        scholder.addCallback(callback);
    }

    @Override
    public Surface getSurface() {
        return scholder.getSurface();
    }

    @Override
    public Rect getSurfaceFrame() {
        return scholder.getSurfaceFrame();
    }

    @Override
    public boolean isCreating() {
        return scholder.isCreating();
    }

    @Override
    public Canvas lockCanvas() {
        return scholder.lockCanvas();
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return scholder.lockCanvas(dirty);
    }

    @Override
    public void removeCallback(Callback callback) {
        scholder.removeCallback(callback);
    }

    @Override
    public void setFixedSize(int width, int height) {
        scholder.setFixedSize(width, height);
    }

    @Override
    public void setFormat(int format) {
        scholder.setFormat(format);
    }

    /**
     * Does nothing, so keep-screen-on requests never reach the wrapped holder.
     */
    @Override
    public void setKeepScreenOn(boolean screenOn) {

    }

    @Override
    public void setSizeFromLayout() {
        scholder.setSizeFromLayout();
    }

    @Override
    public void setType(int type) {
        scholder.setType(type);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        scholder.unlockCanvasAndPost(canvas);
    }
}
