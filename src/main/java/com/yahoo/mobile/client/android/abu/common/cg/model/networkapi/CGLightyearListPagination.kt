/*
 * Cursor-based pagination state that builds the next page's request variables from the previous
 * ones, or returns null once no further page exists.
 */
package com.yahoo.mobile.client.android.abu.common.cg.model.networkapi

import com.yahoo.mobile.client.android.abu.common.cg.model.CGPagination
import org.json.JSONObject

data class CGLightyearListPagination(
    val hasNextPage: Boolean,
    val endCursor: String?
) : CGPagination {

    override fun createNextRequestVariable(prevVariable: JSONObject): JSONObject? {

        if (!hasNextPage) {
            return null
        }
        // The string round-trip makes a copy, so the caller's object is never changed.
        val nextRequestVariables = JSONObject(prevVariable.toString())

        if (nextRequestVariables.has("count") && !nextRequestVariables.has("first")) {
            // carry the page size over from "count" to the cursor-based "first"
            nextRequestVariables.put("first", nextRequestVariables.optInt("count", 20))
        }
        // Offset keys are dropped so only cursor keys remain; e.g. {count:10,start:0} becomes
        // {first:10,after:endCursor}.
        nextRequestVariables.remove("count")
        nextRequestVariables.remove("start")

        endCursor?.let { nextRequestVariables.put("after", it) }

        return nextRequestVariables
    }
}
