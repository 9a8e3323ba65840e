package landaZo.core.android.ads

import android.content.Context
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

interface AdProvider {
    suspend fun getAdId(): String?
}

/** The device's advertising id from Google Play services, looked up once; null when unavailable or limited. */
class AppAdProvider @Inject constructor(private val context: Context) : AdProvider {
    @Volatile
    private var adId: String? = null

    override suspend fun getAdId(): String? = adId ?: withContext(Dispatchers.IO) {
        try {
            com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context)
                .takeUnless { it.isLimitAdTrackingEnabled }?.id
        } catch (e: Exception) {
            null
        }
    }?.also { adId = it }
}
