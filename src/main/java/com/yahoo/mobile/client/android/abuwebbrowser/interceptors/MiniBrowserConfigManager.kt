/*
 * Answers whether a URL fully matches one of three regex lists (login, allow-list, short URL)
 * loaded from the app config's "url_whitelist" object. init only stores the raw JSON, and the next
 * checkPattern compiles it into the lists and then drops it. New patterns therefore take effect at
 * the first check after setPatterns. Until then, or if a list is absent in the config, matching
 * against that list returns false.
 */
package com.yahoo.mobile.client.android.abuwebbrowser.interceptors

import android.content.Context

import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.share.logging.Log

import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Simple class that manages this module's configs
 */
object MiniBrowserConfigManager {

    /**
     * One instance, shared by every caller of this object.
     */
    private var allowListConfigs = AllowListConfigs()

    fun checkPattern(url: String, patternType: PatternType): Boolean {
        return allowListConfigs.checkPattern(url, patternType.type)
    }

    fun init(context: Context) {
        // Until this runs, every check returns false because all pattern lists are empty.
        allowListConfigs.setPatterns(ConfigManager.getInstance(context).appConfig.getJSONObject("url_whitelist"))
    }

    class AllowListConfigs {
        companion object {
            private const val TAG = "MiniBrowserUrlInterceptor"
            const val LOGIN = 0
            const val ALLOWLIST = 1
            const val SHORTURL = 2
        }

        private val logInPatterns = ArrayList<Pattern>()
        private val allowListPatterns = ArrayList<Pattern>()
        private val shortUrlPatterns = ArrayList<Pattern>()

        /**
         * When non-null, this holds config that has not yet been compiled into the lists.
         */
        private var patternsObject : JSONObject? = null

        private fun checkUpdate() {
            if (patternsObject != null) {
                // The lists are cleared first so a new config replaces the old patterns instead of
                // adding to them.
                logInPatterns.clear()
                allowListPatterns.clear()
                shortUrlPatterns.clear()
                updatePatterns(patternsObject!!.optJSONArray("loginPage"), logInPatterns)
                updatePatterns(patternsObject!!.optJSONArray("shorturl"), shortUrlPatterns)
                updatePatterns(patternsObject!!.optJSONArray("whitelist"), allowListPatterns)
                // Clearing the raw object means later checks skip recompiling until setPatterns
                // runs again.
                patternsObject = null
            }
        }

        private fun updatePatterns(jsonArray: JSONArray?, targetPatterns: MutableList<Pattern>) {
            // A null or empty array leaves the target list empty.
            if (jsonArray != null && jsonArray.length() > 0) {
                val length = jsonArray.length()
                for (i in 0 until length) {
                    // An entry that throws JSONException or PatternSyntaxException is skipped and
                    // the remaining entries still load.
                    try {
                        Log.d(TAG, "updatePatterns - " + jsonArray.getString(i))
                        val pattern = Pattern.compile(jsonArray.getString(i))
                        targetPatterns.add(pattern)
                    } catch (e : JSONException) {
                        e.printStackTrace()
                    } catch (e : PatternSyntaxException) {
                        e.printStackTrace()
                    }

                }
            }
        }

        fun checkPattern(url: String, patternType: Int): Boolean {
            checkUpdate()
            // The codes follow the LOGIN, ALLOWLIST and SHORTURL constants, and an unknown code
            // returns false without logging.
            val patterns: List<Pattern> = when(patternType) {
                0 -> logInPatterns
                1 -> allowListPatterns
                2 -> shortUrlPatterns
                else -> return false
            }

            for (pattern in patterns) {
                if (pattern.matcher(url).matches()) {
                    Log.d(TAG, "checkPattern $patternType return true url = $url")
                    return true
                }
            }
            Log.d(TAG, "checkPattern $patternType return false url = $url")
            return false
        }

        fun setPatterns(patternsObject: JSONObject?) {
            // Passing null changes nothing, because checkUpdate then keeps the lists already
            // compiled.
            this.patternsObject = patternsObject
        }
    }

    enum class PatternType(val type: Int) {
        LOGIN(AllowListConfigs.LOGIN), ALLOW_LIST(AllowListConfigs.ALLOWLIST), SHORT_URL(AllowListConfigs.SHORTURL)
    }
}
