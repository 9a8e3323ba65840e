/*
 * Attaches a CG request to a tab widget whose url points at a CG host. In every other case it
 * returns the widget unchanged.
 */
package com.yahoo.mobile.client.android.newsabu.cg.request

import com.yahoo.mobile.client.android.abu.common.cg.CGRequestFactory
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTab

fun NewsTab.Widget.generateCGRequest(): NewsTab.Widget {
    val url = url
    // A null url counts the same as a non-CG host.
    val shouldCreateCGRequest = (url != null
        && CGRequestFactory.isCGHost(url))

    return when {
        // If there is no url
        // OR it is not a CG request:
        // * Return itself
        shouldCreateCGRequest.not() -> this

        // Create CG request
        else -> copy(
            cgRequest = CGRequestFactory.create(url!!)
        )
    }
}
