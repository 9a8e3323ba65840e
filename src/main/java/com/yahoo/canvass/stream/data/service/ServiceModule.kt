package com.yahoo.canvass.stream.data.service

import android.content.Context
import com.vzm.mobile.acookieprovider.ACookieProvider
import com.yahoo.canvass.api.AuthenticationProvider
import com.yahoo.canvass.api.Canvass
import com.yahoo.canvass.api.CookieProvider
import com.yahoo.canvass.api.CustomTheme
import com.yahoo.canvass.common.network.ConnectionInterceptor
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer
import se.akerfeldt.okhttp.signpost.SigningInterceptor

/**
 * Builds the comments SDK's network objects from the app's Canvass.Config; its generated
 * factories (ServiceModule_Provide…) call these methods by their release names.
 */
class ServiceModule(private val config: Canvass.Config?) {

    @JvmName("provideContext\$canvass_apiRelease")
    fun provideContext(): Context =
        checkNotNull(config?.context) { "Canvass.Config has no context" }.applicationContext

    /** The app's cookie source; null when the app gave none. */
    @JvmName("provideCookieProvider\$canvass_apiRelease")
    fun provideCookieProvider(): CookieProvider? = config?.cookieProvider

    @JvmName("provideACookieProvider\$canvass_apiRelease")
    fun provideACookieProvider(context: Context): ACookieProvider = ACookieProvider.getInstance(context)

    /** The app's theme, or the default one when the app gave none. */
    @JvmName("provideCustomTheme\$canvass_apiRelease")
    fun provideCustomTheme(): CustomTheme = config?.customTheme ?: CustomTheme.Builder().build()

    /** The comments server named by the system property canvass.base.url. */
    @JvmName("provideBaseUrl\$canvass_apiRelease")
    fun provideBaseUrl(): HttpUrl {
        val base = System.getProperty(Canvass.BASE_URL_PROPERTY)
            ?: throw IllegalStateException("no comments server: set ${Canvass.BASE_URL_PROPERTY}")
        return (if (base.endsWith("/")) base else "$base/").toHttpUrl()
    }

    @JvmName("provideConnectionInterceptor\$canvass_apiRelease")
    fun provideConnectionInterceptor(): ConnectionInterceptor = ConnectionInterceptor()

    @JvmName("provideCookieInterceptor\$canvass_apiRelease")
    fun provideCookieInterceptor(cookieProvider: CookieProvider?, aCookieProvider: ACookieProvider): CookieInterceptor =
        CookieInterceptor(cookieProvider, aCookieProvider, AC_VERSION)

    @JvmName("provideAuthenticationInterceptor\$canvass_apiRelease")
    fun provideAuthenticationInterceptor(
        authenticationProvider: AuthenticationProvider,
        aCookieProvider: ACookieProvider
    ): AuthenticationInterceptor = AuthenticationInterceptor(authenticationProvider, aCookieProvider)

    /** Signs calls with the app's OAuth key and secret. */
    @JvmName("provideOkHttpOAuthConsumer\$canvass_apiRelease")
    fun provideOkHttpOAuthConsumer(): OkHttpOAuthConsumer =
        OkHttpOAuthConsumer(config?.oAuthApiKey, config?.oAuthApiSecret)

    @JvmName("provideOAuthSigningInterceptor\$canvass_apiRelease")
    fun provideOAuthSigningInterceptor(consumer: OkHttpOAuthConsumer): SigningInterceptor = SigningInterceptor(consumer)

    @JvmName("provideRetrofit\$canvass_apiRelease")
    fun provideRetrofit(url: HttpUrl, client: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    @JvmName("provideCanvassApi\$canvass_apiRelease")
    fun provideCanvassApi(retrofit: Retrofit): CanvassApi = retrofit.create(CanvassApi::class.java)

    private companion object {
        /** The A-cookie form this SDK sends (A1/A3 pair). */
        const val AC_VERSION = "1"
    }
}
