package com.yahoo.mobile.client.android.abu.common.environment

import android.content.Context
import com.yahoo.mobile.client.android.abu.common.store.SharedStore

/**
 * The server environment chosen in the debug settings. The choice is kept in its own preferences
 * file and read again by the next process; nothing chosen means PRODUCTION.
 */
object EnvironmentSwitchUtils {
    private const val FILE_NAME = "abu_environment"
    private const val KEY_ENV_HOST = "key_env_host"

    enum class Environment {
        PRODUCTION,
        STAGING,
    }

    fun getEnvHostKey(): Environment {
        val name = SharedStore.getInstance().getString(KEY_ENV_HOST, null, FILE_NAME)
        return Environment.values().firstOrNull { it.name == name } ?: Environment.PRODUCTION
    }

    val envHostKey: Environment
        @JvmName("envHostKey")
        get() = getEnvHostKey()

    /**
     * Written at once (commit), since the caller restarts the process right after.
     */
    fun setStaging(context: Context, env: Environment) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_ENV_HOST, env.name)
            .commit()
    }
}
