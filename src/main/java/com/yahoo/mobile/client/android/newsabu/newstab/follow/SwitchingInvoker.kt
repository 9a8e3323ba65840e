package com.yahoo.mobile.client.android.newsabu.newstab.follow

import android.widget.Button
import com.yahoo.mobile.client.android.newsabu.notification.NotificationDebuggerActivity

class SwitchingInvoker(
    private val target: Any,
    private val kind: Int,
) : (Any?) -> Any? {
    @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> FollowTabFragment.indexOfArticle(target as FollowTabFragment, p1 as String)
        1 -> NotificationDebuggerActivity.setupShareButton(target as NotificationDebuggerActivity, p1 as Button)
        2 -> target.let {
            val key = (p1 as Map.Entry<*, *>).key
            val value = p1.value
            "${if (key === it) "(this Map)" else key}=${if (value === it) "(this Map)" else value}"
        }
        else -> (target as () -> Any?)()
    }
}
