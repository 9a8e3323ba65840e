// Stand-in for the AR engine's screen controllers (com.mellabex.arsdk.__.ActivityController, ArContainerController,
// ExperienceViewController, DebugOverlayController). The engine's HUD and overlays are not rebuilt: the controllers
// add nothing to the screen.
package com.mellabex.arsdk.__

import android.app.Activity
import android.view.ViewGroup

class ActivityController(val activity: Activity, val serviceLocator: ServiceLocator)

class ExperienceViewController(val serviceLocator: ServiceLocator, val container: ViewGroup)

class DebugOverlayController(val serviceLocator: ServiceLocator, val activity: Activity, val container: ViewGroup)

class ArContainerController(val serviceLocator: ServiceLocator, val container: ViewGroup) {
    var released = false
        private set

    fun release() {
        released = true
    }
}
