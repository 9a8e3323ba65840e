package com.yahoo.mobile.client.android.newsabu.newstab.category

import com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager
import com.yahoo.mobile.client.android.newsabu.notification.NotificationPayload
import java.lang.reflect.Constructor

/**
 * Single Function1 that dispatches to one of several callbacks, picked by [type].
 */
class DelegatingFunction1(
    @JvmField val receiver: Any?,
    @JvmField val type: Int
) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(argument: Any?): Any? {
        val receiver = this.receiver
        // The receiver must match the type. A mismatch throws ClassCastException.
        return when (type) {
            0 -> CategoryTabFragment.onStreamListChanged(receiver as CategoryTabFragment, argument as List<*>)
            1 -> MessageSubscribeManager.handleNotificationPayload(receiver as MessageSubscribeManager, argument as NotificationPayload)
            2 -> {
                (receiver as Function1<Any?, Any?>).invoke(argument)
                // Returns the argument itself and discards the callback's result.
                argument
            }
            else -> {
                // Builds a new exception through the constructor, keeping the original as its cause
                val e = argument as Throwable
                // The constructor must accept a single String. The message may be null.
                val copy = (receiver as Constructor<*>).newInstance(e.message) as Throwable
                copy.initCause(e)
                copy
            }
        }
    }
}
