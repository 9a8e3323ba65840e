/*
 * Extension functions that let callers read and write SharedPreferences by a
 * SharedPreferencesKey's keyName and edit through a lambda. The edit, set and remove paths use
 * apply, which updates memory at once and writes to disk in the background. The editAndCommit and
 * setAndCommit paths commit, so the write is on disk before the call returns.
 */
package landaZo.core.android.preferences

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.util.Base64

/**
 * The lambda only stages changes on one shared editor; apply runs once after it, so the lambda
 * need not apply.
 */
fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
    val editor = edit()
    operation(editor)
    editor.apply()
}

/**
 * commit blocks until written and returns a success flag, which is dropped here.
 */
@SuppressLint("ApplySharedPref")
fun SharedPreferences.editAndCommit(operation: (SharedPreferences.Editor) -> Unit) {
    val editor = edit()
    operation(editor)
    editor.commit()
}

fun SharedPreferences.clear() {
    edit {
        it.clear().apply()
    }
}

fun SharedPreferences.getString(sharedPreferencesKey: SharedPreferencesKey, default: String?): String? {
    return getString(sharedPreferencesKey.keyName, default)
}

fun SharedPreferences.getInt(sharedPreferencesKey: SharedPreferencesKey, default: Int): Int {
    return getInt(sharedPreferencesKey.keyName, default)
}

fun SharedPreferences.getLong(sharedPreferencesKey: SharedPreferencesKey, default: Long): Long {
    return getLong(sharedPreferencesKey.keyName, default)
}

fun SharedPreferences.getBoolean(
    sharedPreferencesKey: SharedPreferencesKey,
    default: Boolean
): Boolean {
    return getBoolean(sharedPreferencesKey.keyName, default)
}

fun SharedPreferences.getFloat(sharedPreferencesKey: SharedPreferencesKey, default: Float): Float {
    return getFloat(sharedPreferencesKey.keyName, default)
}

fun SharedPreferences.remove(sharedPreferencesKey: SharedPreferencesKey) {
    edit { it.remove(sharedPreferencesKey.keyName).apply() }
}

/**
 * Picks the typed put by the value's runtime type. Null or any other type matches no branch and
 * writes nothing, so null does not remove the key. A ByteArray is stored as a Base64 string and
 * must be read back with getString and decoded.
 */
operator fun SharedPreferences.set(sharedPreferencesKey: SharedPreferencesKey, value: Any?) {
    val keyName = sharedPreferencesKey.keyName
    when (value) {
        is String -> edit { it.putString(keyName, value) }
        is Int -> edit { it.putInt(keyName, value) }
        is Boolean -> edit { it.putBoolean(keyName, value) }
        is Float -> edit { it.putFloat(keyName, value) }
        is Long -> edit { it.putLong(keyName, value) }
        is ByteArray -> edit { it.putString(keyName, Base64.encodeToString(value, Base64.DEFAULT)) }
    }
}

/**
 * Same type dispatch as set, but each write commits synchronously.
 */
fun SharedPreferences.setAndCommit(sharedPreferencesKey: SharedPreferencesKey, value: Any?) {
    val keyName = sharedPreferencesKey.keyName
    when (value) {
        is String -> editAndCommit { it.putString(keyName, value) }
        is Int -> editAndCommit { it.putInt(keyName, value) }
        is Boolean -> editAndCommit { it.putBoolean(keyName, value) }
        is Float -> editAndCommit { it.putFloat(keyName, value) }
        is Long -> editAndCommit { it.putLong(keyName, value) }
        is ByteArray -> editAndCommit { it.putString(keyName, Base64.encodeToString(value, Base64.DEFAULT)) }
    }
}
