/*
 * Builds the HTTP stack for the remote API: shared interceptors, a Gson converter and a coroutine
 * call adapter feed two OkHttp clients, and each client gets its own Retrofit instance. They come
 * in qualified pairs, "HttpClient" with "Retrofit" and "HttpClientCheckSdkAvailable" with
 * "RetrofitCheckSdkAvailable". The second client differs only in running LimitInterceptor first.
 * Every provider is @Singleton, so both clients share the same interceptor, converter and adapter
 * instances.
 */
package landaZo.core.data.remote.di

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import landaZo.core.BuildConfig
import landaZo.core.data.api.di.CoreServiceModule
import landaZo.core.data.api.interceptor.AuthenticationInterceptor
import landaZo.core.data.api.interceptor.ErrorHandlingInterceptor
import landaZo.core.data.api.interceptor.HeaderInterceptor
import landaZo.core.data.api.interceptor.LimitInterceptor
import landaZo.core.data.remote.GlobalNetworkErrorHandler
import landaZo.core.data.remote.NetworkErrorHandler

/**
 * Any component that installs this module also gets CoreServiceModule's bindings, without listing
 * that module separately.
 */
@Module(
    includes = [
        CoreServiceModule::class
    ]
)
class NetworkModule {
    @Provides
    @Singleton
    fun provideLoggingInterceptor() =
        HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }

    @Provides
    @Singleton
    fun provideCoroutineCallAdapterFactory() = CoroutineCallAdapterFactory()

    @SuppressWarnings("VisibleForTests")
    @Provides
    @Singleton
    fun provideNetworkErrorHandler(): NetworkErrorHandler {
        return GlobalNetworkErrorHandler()
    }

    /**
     * Both clients share this one ErrorHandlingInterceptor, which is built around the singleton
     * handler above.
     */
    @Provides
    @Singleton
    fun provideErrorHandlingInterceptor(errorHandler: NetworkErrorHandler): ErrorHandlingInterceptor =
        ErrorHandlingInterceptor(errorHandler)

    @Provides
    @Singleton
    fun provideGsonConverterFactory(): GsonConverterFactory =
        GsonConverterFactory.create(Gson())

    /**
     * Connect, write and read each get a 30 second timeout; a call that exceeds any of them fails
     * with an IOException from OkHttp.
     */
    @SuppressWarnings("LongParameterList")
    @Provides
    @Singleton
    @Named("HttpClientCheckSdkAvailable")
    fun provideLimitHttpClient(
        loggingInterceptor: HttpLoggingInterceptor,
        headerInterceptor: HeaderInterceptor,
        errorHandlingInterceptor: ErrorHandlingInterceptor,
        authenticationInterceptor: AuthenticationInterceptor,
        limitInterceptor: LimitInterceptor
    ): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .apply {
                // OkHttp runs application interceptors in the order they are added. So
                // LimitInterceptor sees each request before headers and authentication are
                // applied, and ErrorHandlingInterceptor, added last, is the first to see each
                // response on the way back.
                addInterceptor(limitInterceptor)
                addInterceptor(headerInterceptor)
                addInterceptor(authenticationInterceptor)
                addInterceptor(errorHandlingInterceptor)
            }.build()

    @Provides
    @Singleton
    @Named("HttpClient")
    fun provideHttpClient(
        loggingInterceptor: HttpLoggingInterceptor,
        errorHandlingInterceptor: ErrorHandlingInterceptor,
        headerInterceptor: HeaderInterceptor,
        authenticationInterceptor: AuthenticationInterceptor
    ): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .apply {
                addInterceptor(headerInterceptor)
                addInterceptor(authenticationInterceptor)
                addInterceptor(errorHandlingInterceptor)
            }.build()

    /**
     * Retrofit's baseUrl throws IllegalArgumentException when the URL has a path that does not end
     * in a slash, and EnvUrl.value is read only once, when this singleton is first created.
     */
    @Provides
    @Singleton
    @Named("Retrofit")
    fun provideRetrofit(
        @Named("HttpClient") okHttpClient: OkHttpClient,
        gsonConverterFactory: GsonConverterFactory,
        coroutineCallAdapterFactory: CoroutineCallAdapterFactory
    ): Retrofit =
        Retrofit.Builder()
            .baseUrl(EnvUrl.value)
            .addCallAdapterFactory(coroutineCallAdapterFactory)
            .addConverterFactory(gsonConverterFactory)
            .client(okHttpClient)
            .build()

    /**
     * Same setup as the "Retrofit" provider, but bound to the limited client, so services created
     * from it also pass through LimitInterceptor.
     */
    @Provides
    @Singleton
    @Named("RetrofitCheckSdkAvailable")
    fun provideRetrofitWithLimit(
        @Named("HttpClientCheckSdkAvailable") okHttpClient: OkHttpClient,
        gsonConverterFactory: GsonConverterFactory,
        coroutineCallAdapterFactory: CoroutineCallAdapterFactory
    ): Retrofit =
        Retrofit.Builder()
            .baseUrl(EnvUrl.value)
            .addCallAdapterFactory(coroutineCallAdapterFactory)
            .addConverterFactory(gsonConverterFactory)
            .client(okHttpClient)
            .build()
}
