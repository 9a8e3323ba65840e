/*
 * Adds suspending DELETE, GET, POST and PUT calls to JsonHttpClient: each builds a request with
 * the client's builders and awaits it on httpClient through awaitResult, and all but suspendRawGet
 * parse the body into a JSONObject. Non-2xx responses throw HttpError and network failures throw
 * IOException. injectCookies copies the account cookie manager's cookies onto the client, and none
 * of the request helpers call it.
 */
package com.yahoo.mobile.common.http

import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager
import org.json.JSONArray
import org.json.JSONObject

fun JsonHttpClient.injectCookies() {
    val cookieManager = HomerunAccountManager.getInstance().cookieManager
    cookieManager.ensureCookiesValidate()
    this.setCookies(cookieManager.cookies)
}

suspend fun JsonHttpClient.suspendDelete(path: String): JSONObject {
    val request = createRequestBuilder(path, JsonHttpClient.RequestType.DELETE, null)
        .build()

    val response = httpClient.newCall(request).awaitResult()

    // A body that is not a JSON object, such as a JSON array or empty text, makes JSONObject throw
    // JSONException.
    return JSONObject(response)
}

suspend fun JsonHttpClient.suspendGet(path: String): JSONObject {
    val request = createRequestBuilder(path, JsonHttpClient.RequestType.GET, null)
        .build()

    val response = httpClient.newCall(request).awaitResult()

    return JSONObject(response)
}

suspend fun JsonHttpClient.suspendPost(path: String, jsonObject: JSONObject): JSONObject {
    val request = createRequestBuilderForPost(path, jsonObject.toString())
        .build()

    val response = httpClient.newCall(request).awaitResult()

    return JSONObject(response)
}

suspend fun JsonHttpClient.suspendPut(path: String, jsonObject: JSONObject): JSONObject {
    val request = createRequestBuilderForPut(path, jsonObject.toString())
        .build()

    val response = httpClient.newCall(request).awaitResult()

    return JSONObject(response)
}

// suspends and returns a string, and throws if response is not success
suspend fun JsonHttpClient.suspendRawGet(path: String): String {
    val request = createRequestBuilder(path, JsonHttpClient.RequestType.GET, null).build()

    // Unlike suspendGet, the body is returned as text without JSON parsing.
    return httpClient.newCall(request).awaitResult()
}

// suspends and returns a JSON object, and throws if response is not success
suspend fun JsonHttpClient.suspendPost(path: String, jsonArray: JSONArray): JSONObject {
    // The array is serialized as the POST body, yet the response must still parse as a JSONObject.
    val request = createRequestBuilderForPost(path, jsonArray.toString())
            .build()

    val response = httpClient.newCall(request).awaitResult()

    return JSONObject(response)
}
