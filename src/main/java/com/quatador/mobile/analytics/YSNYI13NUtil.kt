/*
 * Holds one process-wide YI13N instance in the companion object. initYI13NInstance creates it once
 * from the given properties and starts an async refresh. getYI13NInstance returns the instance, or
 * throws IllegalStateException before it exists.
 */
package com.quatador.mobile.analytics

import android.app.Application

import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.uda.yi13n.YI13N
import com.yahoo.uda.yi13n.YI13NFactory

import java.util.Properties

/**
 * Singleton YI13N instansiator util class
 */
class YSNYI13NUtil {

    companion object {

        private var yi13nInstance: YI13N? = null

        @JvmStatic
        fun getYI13NInstance(): YI13N {
            return yi13nInstance
                    ?: throw IllegalStateException("YI13n is not initialized. Make sure Snoopy is initialized")
        }

        /**
         * Init YI13N Singleton.
         * @param application    Application instance.
         * @param yi13nProperties   Properties instance used to configure YI13N
         */
        @JvmStatic
        @Throws(Exception::class)
        fun initYI13NInstance(application: Application, yi13nProperties: Properties) {
            // Later calls only log a debug line, so properties passed after the first successful
            // init have no effect.
            if (yi13nInstance == null) {
                // If the factory throws, the field stays null and the exception reaches the
                // caller.
                this.yi13nInstance = YI13NFactory.getConfiguredDefault(application, yi13nProperties)
                this.yi13nInstance?.forceRefreshAsync(ForceRefreshCallback())
            } else {
                Log.d("YSNYI13NUtil", "YI13N instance is already initialized")
            }
        }
    }
}
