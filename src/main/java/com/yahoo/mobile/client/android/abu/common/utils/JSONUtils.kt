/*
 * Extension helpers for org.json that turn a JSONArray into Kotlin arrays or lists, run an action
 * on each element, or test elements with a predicate. Most loops walk indices 0 until length() and
 * wrap each element in its own try/catch. A bad element is printed via printStackTrace and skipped
 * instead of ending the pass, so a result list can be shorter than the array.
 */
package com.yahoo.mobile.client.android.abu.common.utils

import org.json.JSONArray
import org.json.JSONObject

/**
 * optString does not throw, so every index yields an entry and non-string values arrive as text.
 */
fun JSONArray.toStringArray(): Array<String> =
    Array(this.length()) { i -> this.optString(i) }

fun JSONArray.toStringList(): List<String> =
    mutableListOf<String>().apply {
        for (x in 0 until this@toStringList.length()) {
            add(this@toStringList.optString(x))
        }
    }

/**
 * An element that is not a JSON object makes getJSONObject throw. Exceptions from action are
 * caught the same way, and the loop goes on.
 */
fun JSONArray.forEach(action: (JSONObject) -> Unit) {
    for (idx in 0 until length()) {
        try {
            action(getJSONObject(idx))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun <R> JSONArray.mapItem(transform: (JSONArray, Int) -> R): List<R> {
    val result = mutableListOf<R>()
    for (idx in 0 until this.length()) {
        try {
            if (this.get(idx) != null) {
                result.add(transform(this, idx))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return result
}

/**
 * An element is dropped when it is not an object, when transform throws, or when transform returns
 * null. For [{a}, 5, {b}] with {b} mapped to null, the result holds one item.
 */
fun <R> JSONArray.mapNonNull(transform: (JSONObject) -> R?): List<R> {
    val result = mutableListOf<R>()
    for (idx in 0 until this.length()) {
        try {
            if (this.get(idx) != null) {
                val transformedVal = transform(this.getJSONObject(idx))
                if (transformedVal != null) {
                    result.add(transformedVal)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return result
}

fun <R> JSONArray.map(transform: (JSONObject) -> R): List<R> {
    val result = mutableListOf<R>()
    for (idx in 0 until this.length()) {
        try {
            if (this.get(idx) != null) {
                result.add(transform(this.getJSONObject(idx)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return result
}

/**
 * idx is the array position, not the list position. For [{x}, 5, {y}] the two results are built
 * with indices 0 and 2.
 */
fun <R> JSONArray.mapIndex(transform: (Int, JSONObject) -> R): List<R> {
    val result = mutableListOf<R>()
    for (idx in 0 until this.length()) {
        try {
            if (this.get(idx) != null) {
                transform(idx, this.getJSONObject(idx)).run { result.add(this) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return result
}

fun <R> JSONArray.mapIndexStringItem(transform: (Int, String) -> R): List<R> {
    val result = mutableListOf<R>()
    for (idx in 0 until this.length()) {
        try {
            getString(idx).run { result.add(transform(idx, this)) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return result
}

fun <R> JSONArray.mapStringItem(transform: (String) -> R): List<R> {
    val result = mutableListOf<R>()
    for (idx in 0 until this.length()) {
        try {
            if (this.get(idx) != null) {
                transform(this.getString(idx)).run { result.add(this) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return result
}

/**
 * Yields null for an absent key or an explicit JSON null. Any other value comes back as its string
 * form, so the number 5 becomes "5".
 */
fun JSONObject.optStringNullable(key: String): String? =
    when {
        !this.has(key) -> null
        JSONObject.NULL == this.opt(key) -> null
        else -> opt(key).let { if (it is String) it else it.toString() }
    }

/**
 * Returns true at the first match. An element whose read or predicate throws counts as no match,
 * so an empty array returns false.
 */
fun JSONArray.anyMatch(predicate: (Any) -> Boolean): Boolean {
    var result = false
    for (i in 0 until length()) {
        try {
            val jsonVal = get(i)
            result = predicate(jsonVal)
            if (result) {
                return result
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return result
}
