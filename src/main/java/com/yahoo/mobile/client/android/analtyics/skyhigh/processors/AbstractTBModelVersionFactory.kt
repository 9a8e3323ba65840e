/*
 * Chooses which factory builds the SkyhighI and AdResolver pair, and builds ClientConfig and
 * ThunderballConfig from SkyhighFactoryImpl.skyhighFactoryParms. Subclasses supply only the two
 * abstract creators, and the config builders reread the parameters on each call.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

import com.dratemex.mobile.ad.client.SkyhighI
import com.dratemex.mobile.ad.client.model.ClientConfig
import com.dratemex.mobile.ad.client.resolver.AdResolver
import com.dratemex.mobile.ad.client.resolver_thunderball.ThunderballConfig
import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup

abstract class AbstractTBModelVersionFactory {

    companion object {
        /**
         * Set when the companion is first accessed, reading skyhighFactoryParms at that moment: a
         * pbckt equal to the CONTROL_BCKT value selects SkyhighWithTBModelV2Factory, and any other
         * value selects V1. As a var it can be reassigned.
         */
        var current: AbstractTBModelVersionFactory =
            if (SkyhighFactoryImpl.skyhighFactoryParms.pbckt == BucketGroup.CONTROL_BCKT.value)
                SkyhighWithTBModelV2Factory() else SkyhighWithTBModelV1Factory()
    }

    abstract fun createSkyHigh(): SkyhighI
    abstract fun createAdResolver(): AdResolver

    fun createClientConfig(): ClientConfig {
        val skyhighFactoryParms =
            SkyhighFactoryImpl.skyhighFactoryParms
        return ClientConfig(
            skyhighFactoryParms.networkHeaders,
            skyhighFactoryParms.vsdkVersion,
            skyhighFactoryParms.asdkVer, skyhighFactoryParms.appName,
            skyhighFactoryParms.os, skyhighFactoryParms.region,
            skyhighFactoryParms.devType, skyhighFactoryParms.pbckt, skyhighFactoryParms.site
        )
    }

    fun createTBConfig(): ThunderballConfig {
        val skyhighFactoryParms = SkyhighFactoryImpl.skyhighFactoryParms
        return ThunderballConfig(
            skyhighFactoryParms.thunderballAdsEndpoint,
            skyhighFactoryParms.thunderballAdbreaksEndpoint
        )
    }
}
