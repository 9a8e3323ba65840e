/*
 * Wraps Android SharedPreferences in a single process-wide key-value store. The getters, setters
 * and removers without a fileName use a default file opened in init. The overloads that take a
 * fileName open that file with MODE_PRIVATE through the saved application context. They return the
 * default, or do nothing, when the name is null or empty. Named setters keep each file they open
 * in a concurrent map, and named getters and the single-key named remove read that map but never
 * add to it. init must run before any other instance method, because store and context are
 * lateinit and reading them earlier throws UninitializedPropertyAccessException.
 */
package com.yahoo.mobile.client.android.abu.common.store

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap

/**
 * The private constructor means the companion's sharedStore is the only instance, so every caller
 * shares the same store and the same map of named files.
 */
class SharedStore private constructor() {

    private lateinit var store: SharedPreferences
    private lateinit var context: Context
    /**
     * Keyed by file name. Only the named setters put entries here. Named reads that miss open the
     * file again on each call instead of caching it.
     */
    private val mPreferencesMap: MutableMap<String, SharedPreferences> = ConcurrentHashMap()

    companion object {
        const val KEY_ARTICLE_SWIPE_ANIMATION_SHOWN = "key_article_swipe_animation_shown"
        const val KEY_INTERSTITIAL_AD_LAST_DISPLAY = "key_interstitial_ad_last_displayed"
        const val KEY_BANNER_AD_LAST_DISPLAY = "key_banner_ad_last_displayed"
        const val KEY_ENABLE_DIALOG_SUPERAPP_DOWNLOAD = "key_enable_dialog_superapp_download"
        const val KEY_ENABLE_EMBRACE = "key_enable_embrace"
        const val KEY_PREF_STREAM_LAYOUT = "key_stream_layout"
        const val KEY_NEWS_TAB_USER = "key_news_tab_user"
        const val STREAM_LAYOUT_LIST = "stream_layout_list"
        const val STREAM_LAYOUT_CARD = "stream_layout_card"
        const val KEY_VIDEO_AUTOPLAY_SETTING = "key_video_autoplay_setting"
        const val KEY_VIDEO_PLAY_DEFAULT_MUTE = "key_video_play_default_mute"
        private const val STORE_FILE_NAME = "newstw_global_settings"

        // The singleton holds a Context. init keeps only the application context in that field,
        // not the caller's context.
        @SuppressLint("StaticFieldLeak")
        private val sharedStore = SharedStore()

        @JvmStatic
        fun getInstance(): SharedStore {
            return sharedStore
        }
    }

    /**
     * store is opened from the context as passed, while the field keeps its applicationContext for
     * opening named files later. Calling init again replaces both.
     */
    fun init(context: Context) {
        store = context.getSharedPreferences(STORE_FILE_NAME, Context.MODE_PRIVATE)
        this.context = context.applicationContext
    }


    /**
     * Returns defValue when the key is absent. SharedPreferences throws ClassCastException if the
     * key holds a value of another type.
     */
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return store.getBoolean(key, defValue)
    }

    fun getFloat(key: String, defValue: Float): Float {
        return store.getFloat(key, defValue)
    }

    fun getInt(key: String, defValue: Int): Int {
        return store.getInt(key, defValue)
    }

    fun getLong(key: String, defValue: Long): Long {
        return store.getLong(key, defValue)
    }

    fun getString(key: String, defValue: String?): String? {
        return store.getString(key, defValue)
    }

    /**
     * apply writes to the in-memory map at once and to disk in the background, so a read right
     * after sees the removal.
     */
    fun remove(key: String) {
        store.edit().remove(key).apply()
    }

    fun setBoolean(key: String, value: Boolean) {
        store.edit().putBoolean(key, value).apply()
    }

    fun setFloat(key: String, value: Float) {
        store.edit().putFloat(key, value).apply()
    }

    fun setInt(key: String, value: Int) {
        store.edit().putInt(key, value).apply()
    }

    fun setLong(key: String, value: Long) {
        store.edit().putLong(key, value).apply()
    }

    /**
     * Under the SharedPreferences.Editor contract, putting a null string removes the key.
     */
    fun setString(key: String, value: String?) {
        store.edit().putString(key, value).apply()
    }

    /**
     * A null or empty fileName returns defValue without opening any file, so getBoolean("k", true,
     * "") gives true. A cache miss opens the file but does not store it in mPreferencesMap.
     */
    fun getBoolean(key: String, defValue: Boolean, fileName: String?): Boolean {
        if (fileName == null || fileName.isEmpty()) {
            return defValue
        }
        var preferences = mPreferencesMap[fileName]
        if (preferences == null) {
            preferences = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE)
        }
        return preferences.getBoolean(key, defValue)
    }

    fun getFloat(key: String, defValue: Float, fileName: String?): Float {
        if (fileName == null || fileName.isEmpty()) {
            return defValue
        }
        var preferences = mPreferencesMap[fileName]
        if (preferences == null) {
            preferences = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE)
        }
        return preferences.getFloat(key, defValue)
    }

    fun getInt(key: String, defValue: Int, fileName: String?): Int {
        if (fileName == null || fileName.isEmpty()) {
            return defValue
        }
        var preferences = mPreferencesMap[fileName]
        if (preferences == null) {
            preferences = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE)
        }
        return preferences.getInt(key, defValue)
    }

    fun getLong(key: String, defValue: Long, fileName: String?): Long {
        if (fileName == null || fileName.isEmpty()) {
            return defValue
        }
        var preferences = mPreferencesMap[fileName]
        if (preferences == null) {
            preferences = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE)
        }
        return preferences.getLong(key, defValue)
    }

    fun getString(key: String, defValue: String?, fileName: String?): String? {
        if (fileName == null || fileName.isEmpty()) {
            return defValue
        }
        var preferences = mPreferencesMap[fileName]
        if (preferences == null) {
            preferences = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE)
        }
        return preferences.getString(key, defValue)
    }

    /**
     * Acts only on the default file. All keys go into one editor and one apply, so they are
     * removed together. Passing no keys applies an empty edit.
     */
    fun remove(vararg keys: String) {
        val editor = store.edit()
        for (key in keys) {
            editor.remove(key)
        }
        editor.apply()
    }

    /**
     * A null or empty fileName is silently ignored. On a cache miss the opened file is added to
     * mPreferencesMap, so later named calls on the same name reuse it.
     */
    fun setBoolean(key: String, value: Boolean, fileName: String?) {
        if (fileName == null || fileName.isEmpty()) {
            return
        }
        var preferences = mPreferencesMap[fileName]
        if (preferences == null) {
            preferences = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE)
            mPreferencesMap[fileName] = preferences
        }
        preferences.edit().putBoolean(key, value).apply()
    }

    fun setFloat(key: String, value: Float, fileName: String?) {
        if (fileName == null || fileName.isEmpty()) {
            return
        }
        var preferences = mPreferencesMap[fileName]
        if (preferences == null) {
            preferences = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE)
            mPreferencesMap[fileName] = preferences
        }
        preferences.edit().putFloat(key, value).apply()
    }

    fun setInt(key: String, value: Int, fileName: String?) {
        if (fileName == null || fileName.isEmpty()) {
            return
        }
        var preferences = mPreferencesMap[fileName]
        if (preferences == null) {
            preferences = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE)
            mPreferencesMap[fileName] = preferences
        }
        preferences.edit().putInt(key, value).apply()
    }

    fun setLong(key: String, value: Long, fileName: String?) {
        if (fileName == null || fileName.isEmpty()) {
            return
        }
        var preferences = mPreferencesMap[fileName]
        if (preferences == null) {
            preferences = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE)
            mPreferencesMap[fileName] = preferences
        }
        preferences.edit().putLong(key, value).apply()
    }

    /**
     * Like the default setString, a null value removes the key from the named file.
     */
    fun setString(key: String, value: String?, fileName: String?) {
        if (fileName == null || fileName.isEmpty()) {
            return
        }
        var preferences = mPreferencesMap[fileName]
        if (preferences == null) {
            preferences = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE)
            mPreferencesMap[fileName] = preferences
        }
        preferences.edit().putString(key, value).apply()
    }

    /**
     * Unlike the named setters, this opens the file without caching it. A null or empty name does
     * nothing.
     */
    fun remove(key: String, fileName: String?) {
        if (fileName == null || fileName.isEmpty()) {
            return
        }
        var preferences = mPreferencesMap[fileName]
        if (preferences == null) {
            preferences = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE)
        }
        preferences.edit().remove(key).apply()
    }

    fun getStringSet(key: String, defValue: MutableSet<String>?, fileName: String?): MutableSet<String>? {
        if (fileName == null || fileName.isEmpty()) {
            return defValue
        }

        // Same lookup as the other named getters, written with the elvis operator. The cache is
        // read but not filled.
        val preferences = mPreferencesMap[fileName] ?: context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE)

        // Returns the stored set itself rather than a copy. Callers that change it should build a
        // new set before passing it to setStringSet.
        return preferences.getStringSet(key, defValue)

    }

    fun setStringSet(key: String, value: MutableSet<String>?, fileName: String?) {
        // isNullOrEmpty smart-casts fileName to non-null, so the map and getSharedPreferences
        // calls below accept it.
        if (fileName.isNullOrEmpty()) {
            return
        }

        var preferences = mPreferencesMap[fileName]

        if (preferences == null) {
            preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
            mPreferencesMap[fileName] = preferences
        }

        // A null value removes the key, the same as with putString.
        preferences.edit().putStringSet(key, value).apply()

    }
}
