/*
 * Holds player views through weak references, so holding them here does not keep them alive, and
 * compares them by identity.
 */
package com.yahoo.mobile.client.android.abu.video.playerview

import com.dratemex.mobile.client.android.player.ui.PlayerView
import java.lang.ref.WeakReference

class PlayerViewWeakReferencePool {
    private val list: MutableList<WeakReference<PlayerView>> = mutableListOf()

    /**
     * Returns false if the same instance is already held; entries whose views have been collected
     * are never pruned.
     */
    internal fun add(playerView: PlayerView): Boolean {
        for (view in list) {
            if (view.get() === playerView) {
                return false
            }
        }

        list.add(WeakReference(playerView))
        return true
    }

    internal fun remove(playerView: PlayerView): Boolean {
        var removed = false

        // Removes every entry holding this instance and reports whether any was found.
        list.removeAll {
            val contained = it.get() === playerView
            if (contained) {
                removed = true
            }

            contained
        }

        return removed
    }

    internal fun iterator() = list.iterator()

    fun clear() {
        list.clear()
    }
}
