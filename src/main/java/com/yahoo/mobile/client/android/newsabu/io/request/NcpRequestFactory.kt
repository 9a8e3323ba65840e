/*
 * Builds the breaking-news stream request, asking for 10 items and 10 snippets on top of the
 * default NCP fields.
 */
package com.yahoo.mobile.client.android.newsabu.io.request

object NcpRequestFactory {
  fun createForBreakingNews(): NcpRequest {
    return NcpRequest.createNcpRequest(
      path = "/api/v1/gql/stream_view",
      id = "breakingnews",
      site = "news",
      subsite = "exclusives",
      params = mapOf(
        "count" to "10",
        "snippetCount" to "10"
      )
    )
  }
}
