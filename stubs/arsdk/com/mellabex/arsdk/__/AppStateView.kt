// Stand-in for the AR engine's base HUD view (com.mellabex.arsdk.__.AppStateView): binds to the store, follows the
// experience's objects, selection and display mode, and shows itself only in the modes it is available in.
package com.mellabex.arsdk.__

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class AppStateView(context: Context, attrs: AttributeSet?, defStyleAttrs: Int, defStyleRes: Int) :
    FrameLayout(context, attrs, defStyleAttrs, defStyleRes) {

    lateinit var serviceLocator: ServiceLocator
    lateinit var appStateStore: Store<AppState>
    var subscription = Subscription()
    var objectEntities: List<ExperienceObject> = emptyList()
    open var selectedObjectEntity: ExperienceObject? = null

    fun bindStore(serviceLocator: ServiceLocator) {
        subscription.cancel()
        this.serviceLocator = serviceLocator
        appStateStore = serviceLocator.get()
        objectEntities = appStateStore.state.experience?.currentSceneEntities.orEmpty()
        subscription = appStateStore.subscribe({ it.experience?.currentSceneEntities.orEmpty() }) { objectEntities = it }
            .plus(appStateStore.subscribe({ it.experience?.selectedObjectEntity }) { selectedObjectEntity = it })
            .plus(appStateStore.subscribe({ it.experience?.displayMode }) { mode -> mode?.let { onDisplayStateChanged(it) } })
        selectedObjectEntity = appStateStore.state.experience?.selectedObjectEntity
        updateVisibility()
    }

    open fun onDisplayStateChanged(displayState: DisplayMode) {
        updateVisibility()
    }

    open fun isAvailableInMode(): Boolean = appStateStore.state.experience != null

    private fun updateVisibility() {
        visibility = if (isAvailableInMode()) VISIBLE else GONE
    }
}
