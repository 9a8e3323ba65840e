/*
 * Holds a page's total result count, offset and item count.
 */
package com.yahoo.mobile.client.android.newsabu.mysave.adapter

data class Pagination(val resultsTotal: Int, val offset: Int, val count: Int)
