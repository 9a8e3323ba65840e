/*
 * Encodes the link, adds the base class's basic parameters, and lets HostedContentRequest fetch
 * the single story. That story is cached and broadcast as a one-item list. Any exception along the
 * way, including one from the cache write, becomes the failure broadcast, and the link is echoed
 * on both outcomes.
 */
package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;
import com.yahoo.mobile.client.android.newsabu.io.request.HostedContentRequest;
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.common.http.NameValuePair;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Fetches the story hosted at a link (key_content_link) and caches it. Sends
 * ACTION_FETCH_HOSTED_CONTENT_SUCCESS with it (key_content, a list of one) or the _FAILURE action.
 */
public class HostedContentProcessor extends Processor {

    private static final String TAG = "HostedContentProcessor";

    private static final String URI_HOSTED_CONTENT = "/v1/hosted_content";

    @Override
    public void process(Context context, Intent intent) {
        String link = intent.getStringExtra(ProcessorService.KEY_CONTENT_LINK);

        Intent result;
        try {
            List<NameValuePair> params = new ArrayList<>();
            // Uri.encode escapes the link's slashes, colons and query characters, so the whole
            // link travels as one parameter value.
            params.add(new NameValuePair("url", android.net.Uri.encode(link)));
            putBasicParams(params);
            JSONObject article = new HostedContentRequest(URI_HOSTED_CONTENT, params).responseData();
            // singletonList gives the one story the list shape that putArticles and toContents
            // take; the list cannot be modified.
            List<JSONObject> articles = Collections.singletonList(article);
            ContentProviderFactory.getContentProvider().putArticles(articles);
            result = new Intent(ProcessorService.ACTION_FETCH_HOSTED_CONTENT_SUCCESS);
            result.putParcelableArrayListExtra(ProcessorService.KEY_CONTENT, toContents(articles));
        } catch (Exception e) {
            NewsLog.w(TAG, "hosted content " + link + " failed: " + e);
            result = new Intent(ProcessorService.ACTION_FETCH_HOSTED_CONTENT_FAILURE);
        }
        result.putExtra(ProcessorService.KEY_CONTENT_LINK, link);
        broadcast(context, result);
    }
}
