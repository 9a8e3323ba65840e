/*
 * Serves two unrelated roles. As a Prebid completion listener it reads its fields as an ad loader,
 * request and view, and as a property delegate provider it reads them as a SavedStateHandle, Saver
 * and initializer. Each method casts the fields, so the constructor values must fit the role that
 * is used.
 */
package androidx.lifecycle.viewmodel.compose

import androidx.compose.foundation.layout.u_2
import androidx.compose.runtime.saveable.Saver
import androidx.compose.ui.graphics.colorspace.k
import androidx.lifecycle.SavedStateHandle
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.GAMAdsLoader
import kotlin.properties.PropertyDelegateProvider
import kotlin.reflect.KProperty
import org.prebid.mobile.OnCompleteListener
import org.prebid.mobile.ResultCode

class a_2(
    val loader: Any,
    val request: Any,
    val adView: Any
) : OnCompleteListener, PropertyDelegateProvider<Any?, Any> {

    override fun onComplete(code: ResultCode?) {
        val ldr = loader as GAMAdsLoader
        val req = request as AdManagerAdRequest
        val av = adView as AdManagerAdView
        // Targeting is applied to the request and the start time stamped before loadAd, so the
        // request that loads carries both.
        ldr.recordBidTargeting(req)
        ldr.applyResponsiveTargeting(req)
        ldr.logPrebidResponse(code!!)
        ldr.requestStartTime = System.currentTimeMillis()
        av.loadAd(req)
    }

    override fun provideDelegate(thisRef: Any?, property: KProperty<*>): Any {
        val handle = loader as SavedStateHandle
        val saver = request as Saver<Any, out Any>
        val init = adView as () -> Any
        // thisRef's qualified class name and a dot come before the property name, or nothing does
        // when thisRef is null.
        val key = u_2.c(if (thisRef != null) thisRef::class.qualifiedName + "." else "")
            .append(property.name)
            .toString()
        return k(handle.saveable(key, saver, init))
    }
}
