/*
 * Builds a query from the content uuid plus an optional type and category, and runs it through the
 * base class's fetch helper. The callback fills the success intent from three sections of one
 * response. Relevant news and related videos are both cached and wrapped in BatchedContents. Cap
 * terms are optional and are attached only when the response has them.
 */
package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.client.android.newsabu.model.content.BatchedContents;
import com.yahoo.mobile.client.android.newsabu.model.content.CapTerms;
import com.yahoo.mobile.common.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fetches what a video or story page shows below it (key_content_uuid, of key_type in
 * key_category_id): the relevant news, the related videos and the story's cap terms (topics).
 * Sends ACTION_FETCH_RELEVANT_NEWS_SUCCESS with them (key_content, key_relative_video,
 * key_cap_terms) or the _FAILURE action, each with the uuid.
 * Server answer: {"relevant": {"result": [...]}, "related_videos": {"result": [...]},
 *                 "cap_terms": {"result": [{"id", "term", "type", "follower_count"}]}}.
 */
public class FetchRelevantProcessor extends Processor {

    private static final String TAG = "FetchRelevantProcessor";

    private static final String URI_RELEVANT = "/v1/relevant";

    @Override
    public void process(Context context, Intent intent) {
        String uuid = intent.getStringExtra(ProcessorService.KEY_CONTENT_UUID);

        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("uuid", uuid));
        String type = intent.getStringExtra(ProcessorService.KEY_TYPE);
        // Type and category are left out of the query when the intent lacks them, while the uuid
        // is always sent.
        if (type != null) {
            params.add(new NameValuePair("type", type));
        }
        String categoryId = intent.getStringExtra(ProcessorService.KEY_CATEGORY_ID);
        if (categoryId != null) {
            params.add(new NameValuePair("category", categoryId));
        }
        Bundle echo = new Bundle();
        echo.putString(ProcessorService.KEY_CONTENT_UUID, uuid);
        // The caller's timestamp is only echoed back unchanged; it is never sent to the server.
        echo.putString(ProcessorService.KEY_TIMESTAMP, intent.getStringExtra(ProcessorService.KEY_TIMESTAMP));
        fetch(context, TAG, "relevant of " + uuid, URI_RELEVANT, params,
                ProcessorService.ACTION_FETCH_RELEVANT_NEWS_SUCCESS,
                ProcessorService.ACTION_FETCH_RELEVANT_NEWS_FAILURE, echo, (response, result) -> {
                    // Both lists are read before any cache write, so the cache is touched only
                    // after both sections have been read.
                    List<JSONObject> relevant = results(response, "relevant");
                    List<JSONObject> videos = results(response, "related_videos");
                    ContentProviderFactory.getContentProvider().putArticles(relevant);
                    ContentProviderFactory.getContentProvider().putArticles(videos);

                    // Here KEY_CONTENT holds a BatchedContents, not the parcelable list that the
                    // other processors put under the same key.
                    result.putExtra(ProcessorService.KEY_CONTENT, new BatchedContents(toContents(relevant)));
                    result.putExtra(ProcessorService.KEY_RELATIVE_VIDEOS, new BatchedContents(toContents(videos)));
                    // optJSONObject returns null when cap_terms is missing, so a response without
                    // topics still succeeds and simply lacks KEY_CAP_TERMS.
                    JSONObject capTerms = response.optJSONObject("cap_terms");
                    if (capTerms != null) {
                        result.putExtra(ProcessorService.KEY_CAP_TERMS, new CapTerms(capTerms));
                    }
                });
    }
}
