/*
 * Kotlin extensions over org.json that read strings and map array elements while tolerating bad
 * entries. The mapping and iteration helpers walk indices 0 until length() and run each element's
 * read and callback inside a try. On an exception they print it and skip that element, so results
 * hold only elements that converted. The variants that pass an index give the original array
 * position, so after a skipped element those indices no longer match list positions.
 */
package com.yahoo.mobile.common.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * Returns null both for a missing key and for JSON null. Other values come back through toString,
 * so 5 becomes "5".
 */
fun JSONObject.optStringNullable(key: String): String? {
    if (!has(key)) {
        return null
    }

    val obj: Any? = opt(key)
    return if (JSONObject.NULL != obj) {
        if (obj is String) {
            obj
        } else obj.toString()
    } else {
        null
    }
}

fun JSONArray.toStringArray(): Array<String> {
    // Unlike the mapping helpers, these keep one entry per element, so the size always equals
    // length().
    return Array(length()) { i -> optString(i) }
}

fun JSONArray.toStringList(): List<String> {
    val list = mutableListOf<String>()
    for (i in 0 until length()) {
        list.add(optString(i))
    }
    return list
}

fun <R> JSONArray.mapStringItem(transform: (String) -> R): MutableList<R> {
    return mutableListOf<R>().apply {
        (0 until length()).forEach { index ->
            try {
                // A failure in getString or in transform is printed and only that element is
                // dropped.
                if (get(index) != null) {
                    val item = getString(index)
                    add(transform(item))
                }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }

        }

    }
}

fun <R> JSONArray.mapIndexStringItem(transform: (Int, String) -> R): MutableList<R> {
    return mutableListOf<R>().apply {
        (0 until length()).forEach { index ->
            try {
                val item = getString(index)
                add(transform(index, item))
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }

        }

    }
}

/**
 * The transform receives the array and the index, so it chooses the typed getter itself.
 */
fun <R> JSONArray.mapItem(transform: (JSONArray, Int) -> R): MutableList<R> {
    return mutableListOf<R>().apply {
        (0 until length()).forEach { index ->
            try {
                if (get(index) != null) {
                    add(transform(this@mapItem, index))
                }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }
        }
    }
}

fun <R> JSONArray.map(transform: (JSONObject) -> R): List<R> {
    return mutableListOf<R>().apply {
        (0 until length()).forEach { index ->
            try {
                if (get(index) != null) {
                    // getJSONObject throws for elements that are not objects, so they are left out
                    // of the result.
                    val jItem = getJSONObject(index)
                    add(transform(jItem))
                }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }

        }
    }
}

/**
 * Exceptions thrown by action are caught too, so one failing item does not stop the rest.
 */
fun JSONArray.forEach(action: (JSONObject) -> Unit) {
    (0 until length()).forEach { index ->
        try {
            val jItem = getJSONObject(index)
            action(jItem)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }
}

fun <R> JSONArray.mapIndex(transform: (Int, JSONObject) -> R): List<R> {
    return mutableListOf<R>().apply {
        (0 until length()).forEach { index ->
            try {
                if (get(index) != null) {
                    val jItem = getJSONObject(index)
                    add(transform(index, jItem))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}

fun <R> JSONArray.mapNonNull(transform: (JSONObject) -> R?): List<R> {
    return mutableListOf<R>().apply {
        (0 until length()).forEach { index ->
            try {
                if (get(index) != null) {
                    val jItem = getJSONObject(index)
                    // Null results are dropped, as are elements that throw.
                    transform(jItem)?.let {
                        add(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}

/**
 * Returns at the first true. A predicate exception counts as no match for that element, and an
 * empty array gives false.
 */
fun JSONArray.anyMatch(predicate: (Any) -> Boolean): Boolean {
    var matchedAny = false
    (0 until length()).forEach { i ->
        try {
            val jItem = get(i)
            val matched = predicate(jItem)
            if (matched) {
                return@anyMatch true
            }
            matchedAny = matched
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    return matchedAny
}
