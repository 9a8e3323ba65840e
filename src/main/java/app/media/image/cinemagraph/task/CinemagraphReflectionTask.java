/*
 * Draws a reflection of one bitmap and shows it. run builds the image on the thread that runs it,
 * then posts the view changes to the main looper, where each weak reference is read again.
 */
package app.media.image.cinemagraph.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Builds the mirrored, fading reflection of a cinemagraph preview off the main thread, then shows it in the
 * reflection view and reveals the container. Views already released are skipped.
 */
public class CinemagraphReflectionTask implements Runnable {
    /**
     * Shared by all tasks; views may only be touched on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Bitmap bitmap;
    private final WeakReference<ImageView> previewRef;
    private final WeakReference<ImageView> reflectionRef;
    private final WeakReference<View> containerRef;

    public CinemagraphReflectionTask(Bitmap bitmap, WeakReference<ImageView> previewRef,
                                     WeakReference<ImageView> reflectionRef, WeakReference<View> containerRef) {
        this.bitmap = bitmap;
        this.previewRef = previewRef;
        this.reflectionRef = reflectionRef;
        this.containerRef = containerRef;
    }

    @Override
    public void run() {
        // Without a usable source or preview nothing is posted, and the container keeps its
        // visibility.
        if (bitmap == null || bitmap.isRecycled() || previewRef.get() == null) return;
        // Drawn only while the reflection view exists; the container is revealed either way.
        final Bitmap reflection = reflectionRef.get() == null ? null : createReflection(bitmap);
        MAIN.post(() -> {
            ImageView reflectionView = reflectionRef.get();
            if (reflectionView != null && reflection != null) reflectionView.setImageBitmap(reflection);
            View container = containerRef.get();
            if (container != null) container.setVisibility(View.VISIBLE);
        });
    }

    private static Bitmap createReflection(Bitmap src) {
        int w = src.getWidth();
        // At least one row: a 200x301 source gives h = 150, a one-row source gives h = 1.
        int h = Math.max(1, src.getHeight() / 2);
        Matrix flip = new Matrix();
        flip.preScale(1, -1);
        // The bottom h rows, flipped, then copied to a mutable bitmap that a Canvas can draw into.
        Bitmap out = Bitmap.createBitmap(src, 0, src.getHeight() - h, w, h, flip, false).copy(Bitmap.Config.ARGB_8888, true);
        Paint fade = new Paint();
        // Under DST_IN only alpha counts: row 0 keeps at most 0x70, fading to none at row h.
        fade.setShader(new LinearGradient(0, 0, 0, h, 0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(out).drawRect(0, 0, w, h, fade);
        return out;
    }
}
