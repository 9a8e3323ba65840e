/*
 * Queries the alias endpoint with the alias and an optional type, caches any matching stories and
 * broadcasts them, or else broadcasts failure. Every outcome goes through one try block. An empty
 * result is turned into an exception inside that block, so no match and a failed request reach
 * listeners the same way.
 */
package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.common.http.NameValuePair;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Finds the stories a deep link's alias names (of the link's content type). Sends
 * ACTION_FETCH_CONTENT_BY_ALIAS_SUCCESS with the stories (key_content, cached too) or the
 * _FAILURE action when the request fails or nothing matches.
 * Server answer: {"contents": {"result": [content, ...]}}.
 */
public class FetchContentByAliasProcessor extends Processor {

    private static final String TAG = "FetchContentByAlias";

    private static final String URI_CONTENT_BY_ALIAS = "/v1/content/alias";

    @Override
    public void process(Context context, Intent intent) {
        String alias = intent.getStringExtra(ProcessorService.KEY_ALIAS);
        String type = intent.getStringExtra(ProcessorService.KEY_TYPE);

        Intent result;
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new NameValuePair("alias", alias));
            // The type is sent only when present; the alias is always added, even when the intent
            // has none.
            if (type != null) {
                params.add(new NameValuePair("type", type));
            }
            List<JSONObject> articles = results(get(URI_CONTENT_BY_ALIAS, params), "contents");
            // Throwing here skips the cache write and the success intent; the catch below logs it
            // and swaps in the failure action.
            if (articles.isEmpty()) {
                throw new IllegalStateException("no content for alias " + alias);
            }
            ContentProviderFactory.getContentProvider().putArticles(articles);
            result = new Intent(ProcessorService.ACTION_FETCH_CONTENT_BY_ALIAS_SUCCESS);
            result.putParcelableArrayListExtra(ProcessorService.KEY_CONTENT, toContents(articles));
        } catch (Exception e) {
            NewsLog.w(TAG, "alias " + alias + " failed: " + e);
            result = new Intent(ProcessorService.ACTION_FETCH_CONTENT_BY_ALIAS_FAILURE);
        }
        // Added after the try, so success and failure both carry the alias they answer.
        result.putExtra(ProcessorService.KEY_ALIAS, alias);
        broadcast(context, result);
    }
}
