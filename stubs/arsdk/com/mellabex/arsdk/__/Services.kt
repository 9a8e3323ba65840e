// Stand-in for the AR engine's services (com.mellabex.arsdk.__.DeviceValidationManager, AudioService, Logger,
// UserDefaultsManager, ImageLoader) and its small helpers (Assertion, Assertions, BooleanExtensions, FutureExtensions).
package com.mellabex.arsdk.__

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import android.util.LruCache
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future

/** Checks the device can run an experience. ARCore (a device) is not rebuilt: its stand-in is always installed. */
class DeviceValidationManager {
    fun validate(
        activity: Activity,
        doInstall: Boolean,
        onReady: () -> Unit,
        onInstallRequested: () -> Unit,
        onNullStatus: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        onReady()
    }

    companion object {
        fun isAndroidVersionSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

        /** ARCore needs OpenGL ES 3.0. */
        fun isOpenGlVersionSupported(context: Context): Boolean {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            return activityManager.deviceConfigurationInfo.reqGlEsVersion >= 0x30000
        }
    }
}

/** The experience's audio; nothing plays here, so its state only changes when told to. */
class AudioService {
    interface Listener {
        fun onAudioStateChanged(from: Int, to: Int)
    }

    private val listeners = mutableListOf<Listener>()
    var state = 0
        private set

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun setState(newState: Int) {
        val old = state
        state = newState
        if (old != newState) listeners.toList().forEach { it.onAudioStateChanged(old, newState) }
    }
}

class Logger {
    fun warning(message: String) {
        Log.w(TAG, message)
    }

    fun error(error: Throwable) {
        Log.e(TAG, error.message ?: error.toString(), error)
    }

    private companion object {
        const val TAG = "ARSDK"
    }
}

/** The engine's own preferences. */
class UserDefaultsManager(context: Context) {
    val preferences: SharedPreferences =
        context.getSharedPreferences("com.mellabex.arsdk.user_defaults", Context.MODE_PRIVATE)

    fun hasAskedForAudioPermission(): Boolean =
        preferences.getBoolean("USER_HAS_BEEN_ASKED_FOR_AUDIO_PERMISSIONS_ONCE", false)
}

/** Decodes images from disk, keeping them in memory when asked to. */
class ImageLoader {
    private val cache = LruCache<String, Bitmap>(16)

    fun load(path: String, useCache: Boolean, onLoaded: (Bitmap) -> Unit) {
        val bitmap = (if (useCache) cache.get(path) else null) ?: BitmapFactory.decodeFile(path) ?: return
        if (useCache) cache.put(path, bitmap)
        onLoaded(bitmap)
    }
}

object Assertion {
    fun check(condition: Boolean, message: String) {
        if (!condition) throw AssertionError(message)
    }
}

object Assertions {
    fun assertTrue(condition: Boolean, message: String) = Assertion.check(condition, message)
}

object BooleanExtensions {
    fun isTrue(value: Boolean?): Boolean = value == true
}

object FutureExtensions {
    /** Done without failure or cancellation. */
    fun isCompleted(future: Future<*>): Boolean =
        future.isDone && !future.isCancelled && !(future is CompletableFuture<*> && future.isCompletedExceptionally)
}
