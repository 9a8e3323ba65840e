// Stand-in for the AR engine's scene pieces (com.mellabex.arsdk.__.ArFrameSource, PlaceModelRenderer, FaceModelRenderer,
// GhostObjectRenderer, SceneObjectManager, NodeRegistry, ModelLoader, CaptureEngine, CaptureHudManager, FrameListener,
// TouchListener). The renderer is not rebuilt: these draw, load and capture nothing.
package com.mellabex.arsdk.__

import android.content.Context
import android.view.MotionEvent
import com.google.ar.core.Frame
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.HitTestResult
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.Scene

interface FrameListener {
    fun onFrame(frame: Frame?)
}

interface TouchListener {
    fun onPeekTouch(hitTestResult: HitTestResult, motionEvent: MotionEvent)
}

/** The latest camera frame of the session. */
class ArFrameSource(val serviceLocator: ServiceLocator) {
    var frame: Frame? = null
}

class PlaceModelRenderer(val serviceLocator: ServiceLocator, val sceneView: ArSceneView, val frameSource: ArFrameSource) :
    FrameListener, TouchListener {
    override fun onFrame(frame: Frame?) {
        frameSource.frame = frame
    }

    override fun onPeekTouch(hitTestResult: HitTestResult, motionEvent: MotionEvent) {
    }
}

class FaceModelRenderer(val serviceLocator: ServiceLocator, val sceneView: ArSceneView, val frameSource: ArFrameSource) :
    FrameListener {
    override fun onFrame(frame: Frame?) {
        frameSource.frame = frame
    }
}

class GhostObjectRenderer(val serviceLocator: ServiceLocator, val sceneView: ArSceneView, val frameSource: ArFrameSource)

/** The scene's nodes by object id. */
class NodeRegistry {
    val nodes = HashMap<String, Node>()
}

class ModelLoader(val serviceLocator: ServiceLocator)

class SceneObjectManager(
    val serviceLocator: ServiceLocator,
    val nodeRegistry: NodeRegistry,
    val modelLoader: ModelLoader,
    val scene: Scene
) : FrameListener {
    override fun onFrame(frame: Frame?) {
    }
}

class CaptureEngine(val serviceLocator: ServiceLocator, val context: Context, val sceneView: ArSceneView) {
    fun release() {
    }
}

class CaptureHudManager(val serviceLocator: ServiceLocator, val context: Context, val sceneView: ArSceneView) {
    fun release() {
    }
}
