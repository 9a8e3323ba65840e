package com.quatador.mobile.platform.phoenix.core

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Tells the registered listeners when the current account ([CurrentAccount]) changes or is cleared.
 */
object CurrentAccountTracker {

    fun interface Listener {
        fun onCurrentAccountChanged(info: CurrentAccountUpdatedUserInfo)
    }

    private val listeners = CopyOnWriteArraySet<Listener>()

    @JvmStatic
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** Called on the thread that changed the account. */
    @JvmStatic
    fun notifyAccountChanged(info: CurrentAccountUpdatedUserInfo) {
        for (listener in listeners) {
            listener.onCurrentAccountChanged(info)
        }
    }
}
