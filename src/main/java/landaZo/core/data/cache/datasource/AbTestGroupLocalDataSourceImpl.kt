/*
 * Keeps A/B test groups and versions in memory and mirrors saved values to shared preferences as
 * Gson JSON. Reads return the in-memory collection when it has entries. When it is empty, reads
 * parse the stored JSON instead, but they do not refill memory. So an empty cache re-reads
 * preferences on every call.
 */
package landaZo.core.data.cache.datasource

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import landaZo.core.data.source.ads.AbTestGroupContract
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.AbTestData
import landaZo.core.domain.model.AbTestVersionData

internal class AbTestGroupLocalDataSourceImpl @Inject constructor(private val sharedPreferencesProvider: SharedPreferencesProvider) :
    AbTestGroupContract.Local {

    /**
     * Holds groups in insertion order; updateAbTestGroups moves a replaced entry to the end.
     */
    private val cachedAbTestGroups = arrayListOf<AbTestData>()
    private val cachedAbTestVersions = linkedSetOf<AbTestVersionData>()

    /**
     * Removes every entry equal to abTestData and appends it, so for example [A, B] updated with A
     * becomes [B, A]. This changes memory only; preferences keep the last saved list.
     */
    override suspend fun updateAbTestGroups(abTestData: AbTestData) {
        cachedAbTestGroups.removeAll { it == abTestData }
        cachedAbTestGroups.add(abTestData)
    }

    /**
     * Clears groups in memory and in preferences; cached and stored versions stay untouched.
     */
    override fun clearTestGroups() {
        cachedAbTestGroups.clear()
        sharedPreferencesProvider.removeAbTestGroups()
    }

    override suspend fun saveAbTestGroups(abTestGroups: List<AbTestData>) {
        cachedAbTestGroups.clear()
        cachedAbTestGroups.addAll(abTestGroups)
        val json = Gson().toJson(abTestGroups)
        sharedPreferencesProvider.saveAbTestGroups(json)
    }

    override suspend fun saveAbTestVersions(newAbTestVersions: Set<AbTestVersionData>) {
        cachedAbTestVersions.clear()
        cachedAbTestVersions.addAll(newAbTestVersions)
        val json = Gson().toJson(newAbTestVersions)
        sharedPreferencesProvider.saveAbTestVersions(json)
    }

    override suspend fun getAbTestGroups(): List<AbTestData> {
        // A non-empty cache is returned as the live list itself, not a copy; otherwise the stored
        // JSON is parsed, or an empty list is returned when nothing is stored.
        return cachedAbTestGroups.ifEmpty {
            sharedPreferencesProvider.getAbTestGroups()?.let { json ->
                abTestGroupsFromJson(json)
            } ?: arrayListOf()
        }
    }

    override suspend fun getAbTestVersions(): Set<AbTestVersionData> {
        return cachedAbTestVersions.ifEmpty {
            sharedPreferencesProvider.getAbTestVersions()?.let { json ->
                abTestVersionsFromJson(json)
            } ?: linkedSetOf()
        }
    }

    /**
     * The TypeToken keeps the generic element type, so Gson builds AbTestData objects rather than
     * untyped maps.
     */
    private fun abTestGroupsFromJson(value: String): List<AbTestData> {
        val type = object : TypeToken<List<AbTestData>>() {}.type
        return Gson().fromJson(value, type)
    }

    private fun abTestVersionsFromJson(value: String): Set<AbTestVersionData> {
        val type = object : TypeToken<Set<AbTestVersionData>>() {}.type
        return Gson().fromJson(value, type)
    }
}
