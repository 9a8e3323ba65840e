// Stand-in for Sceneform's (a renderer) com.google.ar.sceneform.ArSceneView. Nothing is drawn and there is no
// camera, so no frames: the view runs the ARCore session it is given and passes touches to the scene.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.sceneform.rendering.PlaneRenderer;
import java.util.concurrent.Executor;

public class ArSceneView extends SurfaceView {
    private final Scene scene = new Scene();
    private final PlaneRenderer planeRenderer = new PlaneRenderer();
    private Session session;
    private Frame arFrame;
    private boolean lightEstimationEnabled = true;
    private int cameraStreamRenderPriority = 4;
    private volatile boolean resumed;

    public ArSceneView(Context context) {
        this(context, null);
    }

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Scene getScene() {
        return scene;
    }

    public PlaneRenderer getPlaneRenderer() {
        return planeRenderer;
    }

    public Session getSession() {
        return session;
    }

    /** The latest camera frame; null, since there is no camera. */
    public Frame getArFrame() {
        return arFrame;
    }

    public boolean isLightEstimationEnabled() {
        return lightEstimationEnabled;
    }

    public void setLightEstimationEnabled(boolean enabled) {
        lightEstimationEnabled = enabled;
    }

    public void setupSession(Session session) {
        this.session = session;
    }

    public void setCameraStreamRenderPriority(int priority) {
        cameraStreamRenderPriority = priority;
    }

    public int getCameraStreamRenderPriority() {
        return cameraStreamRenderPriority;
    }

    /** Called before each frame; returning true skips the frame. */
    public boolean onBeginFrame(long frameTimeNanos) {
        return false;
    }

    public void resume() {
        if (session != null) {
            session.resume();
        }
        resumed = true;
    }

    public void pause() {
        resumed = false;
        if (session != null) {
            session.pause();
        }
    }

    public void resumeAsync(Executor executor) {
        executor.execute(this::resume);
    }

    public void pauseAsync(Executor executor) {
        executor.execute(this::pause);
    }

    public void destroy() {
        pause();
        session = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scene.dispatchTouchEvent(event);
        return true;
    }
}
