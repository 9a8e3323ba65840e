/*
 * Helpers for org.json: a lazy Sequence over a JSONArray and a nullable string read from a
 * JSONObject.
 */
package com.valsatec.mobile.vrm.redux.parsers

import org.json.JSONArray
import org.json.JSONObject

/**
 * Each new iterator starts at index 0 and rechecks length() on every hasNext; the chooser decides
 * how each element is read, e.g. getJSONObject.
 */
fun <T> JSONArray.asSequence(chooser: (JSONArray, Int) -> T): Sequence<T> {
    return object : Sequence<T> {
        override fun iterator(): Iterator<T> {
            return object : Iterator<T> {
                var index = 0
                override fun hasNext(): Boolean = index < this@asSequence.length()

                override fun next(): T {
                    return chooser(this@asSequence, index++)
                }
            }
        }
    }
}

/**
 * Returns null only for an absent key; a key present with a JSON null is handled by getString.
 */
fun JSONObject.nullString(key: String): String? = if (has(key)) getString(key) else null
