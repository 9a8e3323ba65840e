/*
 * Runs one of several fixed single-argument operations on `target`, chosen by `kind`. Kind 0
 * indexes an article in a FollowTabFragment, 1 sets up a share button, and 2 formats a map entry.
 * Any other kind calls `target` as a no-argument function.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.follow

import android.widget.Button
import com.yahoo.mobile.client.android.newsabu.notification.NotificationDebuggerActivity

class SwitchingInvoker(
    private val target: Any,
    private val kind: Int,
) : (Any?) -> Any? {
    @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
    override fun invoke(argument: Any?): Any? = when (kind) {
        0 -> FollowTabFragment.indexOfArticle(target as FollowTabFragment, argument as String)
        1 -> NotificationDebuggerActivity.setupShareButton(target as NotificationDebuggerActivity, argument as Button)
        // The entry is formatted as key=value, and "(this Map)" replaces any key or value that is
        // the same object as `target`.
        2 -> target.let {
            val key = (argument as Map.Entry<*, *>).key
            val value = argument.value
            "${if (key === it) "(this Map)" else key}=${if (value === it) "(this Map)" else value}"
        }
        else -> (target as () -> Any?)()
    }
}
