/*
 * Saves and clears act on memory and preferences together, so after either call the two agree. The
 * first read with an empty field parses the stored JSON once and keeps the result.
 */
package landaZo.core.data.cache.datasource

import com.google.gson.Gson
import javax.inject.Inject
import landaZo.core.data.source.config.ConfigDataSourceContract
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.config.Config

/** The config held in memory and as JSON in preferences; reads fall back to preferences. */
class ConfigLocalDataSourceImpl @Inject constructor(private val sharedPreferencesProvider: SharedPreferencesProvider) :
    ConfigDataSourceContract.Local {

    private var config: Config? = null

    /**
     * Returns null when nothing is stored. A parsed config is cached through also, so later reads
     * skip Gson.
     */
    override fun getConfig(): Config? =
        config ?: sharedPreferencesProvider.getConfig()?.let { Gson().fromJson(it, Config::class.java) }?.also { config = it }

    override fun saveConfig(config: Config) {
        this.config = config
        sharedPreferencesProvider.saveConfig(Gson().toJson(config))
    }

    override fun clearConfig() {
        config = null
        sharedPreferencesProvider.removeConfig()
    }
}
