// cancelConsumed is internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.yahoo.mobile.client.android.abu.tv.provider

import androidx.appcompat.widget.StringAndLogHelpers
import com.yahoo.mobile.client.android.abu.tv.tvstream.VideoStreamAdapter
import com.yahoo.mobile.client.android.newsabu.mysave.MySaveListFragment
import com.yahoo.mobile.client.android.newsabu.mysave.UiState
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed

/**
 * Runs one of several one-argument actions chosen by kind; the type receiver must hold depends on
 * kind, and a receiver or argument of the wrong type fails with ClassCastException in the casts
 * below.
 */
class ProviderDispatchFunction2(
    val receiver: Any?,
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        // Any kind other than 0 to 3 cancels every channel in the receiver array,
                        // passing the argument (which may be null) as the cause.
                        val cause: Throwable? = p1 as Throwable?
                        var exception: Throwable? = null
                        for (channel in receiver as Array<ReceiveChannel<*>>) {
                            try {
                                channel.cancelConsumed(cause)
                            } catch (e: Throwable) {
                                // The first failure is kept and later ones are attached as
                                // suppressed, so the remaining channels are still cancelled after
                                // one throws; the combined exception is raised only once the loop
                                // ends.
                                if (exception == null) {
                                    exception = e
                                } else {
                                    exception.addSuppressed(e)
                                }
                            }
                        }
                        if (exception != null) {
                            throw exception
                        }
                        return Unit
                    } else {
                        val receiver2: String = receiver as String
                        val it: String = p1 as String
                        // A blank argument is not joined; the longer string wins and ties go to
                        // the argument, e.g. receiver "ab" with "   " returns "   ", and receiver
                        // "abc" with " " returns "abc".
                        return if (it.isBlank()) {
                            if (it.length < receiver2.length) receiver2 else it
                        } else {
                            StringAndLogHelpers.concat(receiver2, it)
                        }
                    }
                } else {
                    return MySaveListFragment.onUiStateChanged(receiver as MySaveListFragment, p1 as UiState)
                }
            } else {
                return VideoStreamAdapter.notifyItemChangedAt(receiver as VideoStreamAdapter, p1 as Int)
            }
        } else {
            // Kind 0 passes the argument to the view model's refresh, cast as a list.
            return ProviderStreamViewModel.refreshStreamsIfNonEmpty(receiver as ProviderStreamViewModel, p1 as List<*>)
        }
    }
}
