// Stand-in for Sceneform's (a renderer) com.google.ar.sceneform.Scene: holds the touch and frame listeners.
package com.google.ar.sceneform;

import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.List;

public class Scene {
    public interface OnPeekTouchListener {
        void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    public interface OnUpdateListener {
        void onUpdate(FrameTime frameTime);
    }

    private final List<OnPeekTouchListener> peekTouchListeners = new ArrayList<>();
    private final List<OnUpdateListener> updateListeners = new ArrayList<>();

    public void addOnPeekTouchListener(OnPeekTouchListener listener) {
        peekTouchListeners.add(listener);
    }

    public void removeOnPeekTouchListener(OnPeekTouchListener listener) {
        peekTouchListeners.remove(listener);
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        updateListeners.add(listener);
    }

    public void removeOnUpdateListener(OnUpdateListener listener) {
        updateListeners.remove(listener);
    }

    void dispatchTouchEvent(MotionEvent motionEvent) {
        // The result's node stays null, unlike Sceneform, which hit-tests the scene's nodes before
        // calling the peek-touch listeners.
        HitTestResult result = new HitTestResult();
        for (OnPeekTouchListener listener : new ArrayList<>(peekTouchListeners)) {
            listener.onPeekTouch(result, motionEvent);
        }
    }

    void dispatchUpdate(FrameTime frameTime) {
        for (OnUpdateListener listener : new ArrayList<>(updateListeners)) {
            listener.onUpdate(frameTime);
        }
    }
}
