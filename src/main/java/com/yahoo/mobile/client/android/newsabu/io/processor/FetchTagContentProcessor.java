package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.client.android.newsabu.model.content.BatchedContents;
import com.yahoo.mobile.common.http.NameValuePair;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fetches one page of the stories of a tag (topic) from key_offset. Sends
 * ACTION_FETCH_TAG_CONTENTS_SUCCESS with the page (BatchedContents), the offset asked and the
 * next offset (key_next_offset, -1 when the server gives none), or the _FAILURE action.
 * Server answer: {"contents": {"result": [content, ...], "next_offset": n}}.
 */
public class FetchTagContentProcessor extends Processor {

    private static final String TAG = "FetchTagContent";

    private static final String URI_TAG_CONTENTS = "/v1/tag/contents";

    private static final int PAGE_SIZE = 10;

    public FetchTagContentProcessor(Context context) {
    }

    @Override
    public void process(Context context, Intent intent) {
        String tag = intent.getStringExtra(ProcessorService.KEY_TAG);
        int offset = intent.getIntExtra(ProcessorService.KEY_OFFSET, 0);

        Intent result;
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new NameValuePair("tag", tag));
            params.add(new NameValuePair("offset", String.valueOf(offset)));
            params.add(new NameValuePair("count", String.valueOf(PAGE_SIZE)));
            JSONObject response = get(URI_TAG_CONTENTS, params);
            List<JSONObject> articles = results(response, "contents");
            ContentProviderFactory.getContentProvider().putArticles(articles);

            result = new Intent(ProcessorService.ACTION_FETCH_TAG_CONTENTS_SUCCESS);
            result.putExtra(ProcessorService.KEY_CONTENT, new BatchedContents(toContents(articles)));
            result.putExtra(ProcessorService.KEY_NEXT_OFFSET,
                    response.getJSONObject("contents").optInt("next_offset", -1));
            result.putExtra(ProcessorService.KEY_IS_END, articles.isEmpty());
        } catch (Exception e) {
            NewsLog.w(TAG, "tag " + tag + " failed: " + e);
            result = new Intent(ProcessorService.ACTION_FETCH_TAG_CONTENTS_FAILURE);
        }
        result.putExtra(ProcessorService.KEY_TAG, tag);
        result.putExtra(ProcessorService.KEY_OFFSET, offset);
        broadcast(context, result);
    }
}
