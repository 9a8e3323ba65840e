/*
 * Resolves a list of ids in two passes: first the content provider's cache, then one server
 * request for only the ids the cache lacked. Results from both sources are merged into a map keyed
 * by uuid. The final loop walks the requested ids in order, so the reply keeps the caller's order
 * whichever source answered.
 */
package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.provider.StreamProviderHelper;
import com.yahoo.mobile.common.http.NameValuePair;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Inflates stream ids into stories (the next page of a stream, or the pages of an article pager):
 * cached stories come from the provider, the others from the news server (and are cached). Sends
 * ACTION_INFLATE_CONTENTS_SUCCESS with the stories in the order asked and the ids the server did
 * not know (key_error_uuids); a failed request sends ACTION_INFLATE_CONTENTS_FAILURE.
 * Server answer: {"contents": {"result": [content, ...]}}.
 */
public class InflateContentProcessor extends Processor {

    private static final String TAG = "InflateContentProcessor";

    private static final String URI_CONTENTS = "/v1/contents";

    public InflateContentProcessor(Context context) {
    }

    @Override
    public void process(Context context, Intent intent) {
        // This value is not used for any lookup; it is only echoed on the reply.
        String requestId = intent.getStringExtra(ProcessorService.KEY_CATEGORY_ID);
        List<String> uuids = splitIds(intent.getStringExtra(ProcessorService.KEY_CONTENT_UUID));

        Intent result;
        try {
            StreamProviderHelper provider = ContentProviderFactory.getContentProvider();
            Map<String, Content> byId = new HashMap<>();
            // The map makes lookups by uuid independent of the order in which the provider returns
            // rows.
            for (Content content : provider.getContents(uuids.toArray(new String[0]))) {
                byId.put(content.getUuid(), content);
            }

            List<String> missing = new ArrayList<>();
            for (String uuid : uuids) {
                if (!byId.containsKey(uuid)) {
                    missing.add(uuid);
                }
            }
            // When every id is already cached, no network request is made.
            if (!missing.isEmpty()) {
                List<NameValuePair> params = new ArrayList<>();
                // Missing ids go out in one comma-joined parameter: with ids a,b,c asked and only
                // b cached, the query sends a,c.
                params.add(new NameValuePair("uuids", String.join(",", missing)));
                List<JSONObject> articles = results(get(URI_CONTENTS, params), "contents");
                provider.putArticles(articles);
                for (Content content : toContents(articles)) {
                    byId.put(content.getUuid(), content);
                }
            }

            ArrayList<Content> contents = new ArrayList<>();
            ArrayList<String> errors = new ArrayList<>();
            // An id the server also did not return goes to errors rather than failing the whole
            // call. With a,b,c asked and c unknown, contents holds a and b and errors holds c.
            for (String uuid : uuids) {
                Content content = byId.get(uuid);
                if (content != null) {
                    contents.add(content);
                } else {
                    errors.add(uuid);
                }
            }
            result = new Intent(ProcessorService.ACTION_INFLATE_CONTENTS_SUCCESS);
            result.putParcelableArrayListExtra(ProcessorService.KEY_CONTENT, contents);
            result.putStringArrayListExtra(ProcessorService.KEY_ERROR_UUIDS, errors);
        } catch (Exception e) {
            NewsLog.w(TAG, "inflate failed: " + e);
            result = new Intent(ProcessorService.ACTION_INFLATE_CONTENTS_FAILURE);
        }
        result.putExtra(ProcessorService.KEY_CATEGORY_ID, requestId);
        broadcast(context, result);
    }
}
