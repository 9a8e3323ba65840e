/*
 * Creates the objects the manager depends on, each through a method on a replaceable companion
 * instance, so a subclass can hand out substitutes. Global reads Factory.instance while its own
 * fields initialize, so a replacement must be assigned before the Global class is first used.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import android.content.Context
import behaviorgraph.Graph
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.vzm.mobile.acookieprovider.ACookieProvider

/**
 * Factory for obtaining instances.
 */
open class Factory {

    companion object {
        var instance = Factory()
    }

    open fun aCookieProvider(context: Context): ACookieProvider {
        return ACookieProvider.getInstance(context)
    }

    open fun analytics(): Analytics {
        return Analytics()
    }

    /**
     * Unlike the other creators this one is not open, so a subclass cannot swap the global extent.
     */
    fun globalExtent(graph: Graph) = GlobalExtent(graph)

    open fun liveIntentExtent(graph: Graph, globalExtent: GlobalExtent) =
        LiveIntentExtent(graph, globalExtent)

    open fun liveIntentRequest(config: LiveIntentRequest.Config): LiveIntentRequest =
        LiveIntentRequest(config)

    open fun liveRampExtent(graph: Graph, globalExtent: GlobalExtent) =
        LiveRampExtent(graph, globalExtent)

    open fun liveRampRequest(config: LiveRampRequest.Config): LiveRampRequest =
        LiveRampRequest(config)

    open fun privacy(context: Context): IPrivacy {
        return Privacy(PrivacyTrapsManager.with(context))
    }

}
