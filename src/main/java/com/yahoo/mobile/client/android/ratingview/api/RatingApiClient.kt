/*
 * Sends rating requests as JSON to saved-query paths in the utility namespace and turns the
 * replies into ids or RatingState objects. One JsonHttpClient for the API host is created on first
 * use and shared by every call. Each call runs inside withContext on a dispatcher, IO by default.
 * Replies are read from a nested data object when one exists, otherwise from the top level.
 */
package com.yahoo.mobile.client.android.ratingview.api

import com.yahoo.mobile.client.android.abu.common.network.BasicUriBuilder
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClient
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClientFactory
import com.yahoo.mobile.client.android.abu.common.network.NewsAppHostProvider
import com.yahoo.mobile.client.android.ratingview.model.AppId
import com.yahoo.mobile.client.android.ratingview.model.RatingState
import com.yahoo.mobile.client.android.ratingview.model.RatingType
import com.yahoo.mobile.client.android.ratingview.model.TargetType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The rating service of the API host ("utility" saved queries rating-post, rating-query and
 * rating-delete): the signed-in user's likes of targets (videos, articles) and their counts.
 */
object RatingApiClient {

    private val client: JsonHttpClient by lazy { JsonHttpClientFactory.createClient(NewsAppHostProvider.getApiHost()) }

    /**
     * Rates [targetId] with [ratingType]; returns the new rating's id. A null [dispatcher] runs
     * the request on the IO dispatcher.
     */
    suspend fun postRating(
        targetId: String,
        targetType: TargetType,
        ratingType: RatingType,
        targetOwnerId: String?,
        customFiled1: String?,
        dispatcher: CoroutineDispatcher?
    ): String = withContext(dispatcher ?: Dispatchers.IO) {
        // JSONObject.put with a null value removes the key, so a null owner id or custom field is
        // left out of the body instead of being sent as null.
        val body = JSONObject()
            .put("targetId", targetId)
            .put("targetType", targetType.id)
            .put("ratingType", ratingType.id)
            .put("targetOwnerId", targetOwnerId)
            .put("customField1", customFiled1)
        // The id is read from data when the reply has that object, else from the top level.
        // getString throws JSONException when ratingId is missing, so the function fails instead
        // of returning an id.
        val response = client.suspendPost(uri("rating-post"), body)
        (response.optJSONObject("data") ?: response).getString("ratingId")
    }

    /**
     * The rating states of [targets] (target id to target type id); targets the service does not
     * know are left out.
     */
    suspend fun queryRatingState(targets: Map<String, Int>): List<RatingState> = withContext(Dispatchers.IO) {
        // One entry is built per map key, so each target id is asked about once; an empty map
        // sends an empty array.
        val body = JSONArray().apply {
            targets.forEach { (id, type) -> put(JSONObject().put("targetId", id).put("targetType", type)) }
        }
        val response = client.suspendPostArray(uri("rating-query"), body)
        // A missing ratings array gives an empty list. Entries that are not objects, or that have
        // no targetId, are dropped by mapNotNull.
        val items = (response.optJSONObject("data") ?: response).optJSONArray("ratings") ?: JSONArray()
        (0 until items.length()).mapNotNull { items.optJSONObject(it)?.toRatingState() }
    }

    /** Deletes the rating [ratingId]; returns its id. */
    suspend fun deleteRating(ratingId: String): String = withContext(Dispatchers.IO) {
        // The id travels in the query string with no body, the reply is not read, and the given id
        // is returned as it was passed in.
        client.suspendDelete(
            BasicUriBuilder.createUri("rating-delete", namespace = "utility")
                .appendQueryParameter("ratingId", ratingId)
                .toString()
        )
        ratingId
    }

    /**
     * All three requests use the utility namespace; deleteRating builds its own URI because it
     * adds a query parameter.
     */
    private fun uri(id: String): String = BasicUriBuilder.createUri(id, namespace = "utility").toString()

    private fun JSONObject.toRatingState(): RatingState? {
        // An empty or absent targetId makes the entry unusable, so null is returned and the list
        // skips it.
        val targetId = optString("targetId").takeIf { it.isNotEmpty() } ?: return null
        // Missing or unmatched type ids fall back to UNKNOW; for example, a targetType of 99 that
        // matches no entry becomes TargetType.UNKNOW.
        val typeId = optInt("targetType", TargetType.UNKNOW.id)
        val ratingTypeId = optInt("ratingType", RatingType.UNKNOW.id)
        // The isNull checks matter because optString turns a JSON null into the text "null", and
        // this way a null field stays null. cacheCountUpdateTs is stamped from the local clock at
        // parse time.
        return RatingState(
            applicationId = AppId.toAppId(optInt("appId", AppId.LIKE.id)),
            targetId = targetId,
            targetType = TargetType.values().firstOrNull { it.id == typeId } ?: TargetType.UNKNOW,
            ratingId = if (isNull("ratingId")) null else optString("ratingId"),
            ratingType = RatingType.values().firstOrNull { it.id == ratingTypeId } ?: RatingType.UNKNOW,
            count = optInt("count"),
            targetOwnerId = if (isNull("targetOwnerId")) null else optString("targetOwnerId"),
            authorId = if (isNull("authorId")) null else optString("authorId"),
            createTs = if (isNull("createTs")) null else optString("createTs"),
            updateTs = if (isNull("updateTs")) null else optString("updateTs"),
            customFiled1 = if (isNull("customField1")) null else optString("customField1"),
            cacheCountUpdateTs = System.currentTimeMillis()
        )
    }
}
