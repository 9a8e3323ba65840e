package com.yahoo.mobile.client.android.newsabu.notification

import android.content.Context
import com.vzm.mobile.acookieprovider.ACookieProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpCookie

/**
 * Supplies the A cookies (A1, A3) of an account, or of the device when the guid is null.
 */
interface ACookiesGetter {
    suspend fun getACookies(guid: String?): List<HttpCookie>
}

/**
 * Reads the A cookies from the A-cookie provider, off the main thread. Cookies the provider does
 * not have are left out.
 */
class ACookiesGetterImpl(context: Context) : ACookiesGetter {
    private val provider = ACookieProvider.getInstance(context)

    override suspend fun getACookies(guid: String?): List<HttpCookie> = withContext(Dispatchers.IO) {
        val data = provider.getACookieForAccount(guid)
        listOfNotNull(data?.a1CookieHttpCookie, data?.a3CookieHttpCookie)
    }
}
