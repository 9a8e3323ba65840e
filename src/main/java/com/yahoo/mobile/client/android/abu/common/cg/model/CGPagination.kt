package com.yahoo.mobile.client.android.abu.common.cg.model

import org.json.JSONObject

/**
 * Paging state of a list response.
 */
interface CGPagination {
    /**
     * The request variables for the next page, made from those of the previous request; null when
     * there is no next page.
     */
    fun createNextRequestVariable(prevVariable: JSONObject): JSONObject?
}
