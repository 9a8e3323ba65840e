package landaZo.core.data.remote.di

import landaZo.core.BuildConfig

/**
 * The comment server's base url, read in this one place: the landazo.env.url setting (pointed at
 * this machine), else the SDK's built-in one. Retrofit needs it to end with a slash.
 */
internal object EnvUrl {
    const val PROPERTY = "landazo.env.url"

    val value: String
        get() = System.getProperty(PROPERTY) ?: BuildConfig.ENV_URL
}
