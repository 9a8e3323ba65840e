/*
 * Loads one page of a category's stream and caches both the story JSON and the full id order. It
 * then broadcasts them as a NewsFeed together with the category and the caller's timestamp. The
 * refresh flag only picks the success action; a failure uses the refresh failure action in both
 * modes. A missing category ends the call with no broadcast at all.
 */
package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.NewsFeed;
import com.yahoo.mobile.client.android.newsabu.provider.StreamProviderHelper;
import com.yahoo.mobile.common.http.NameValuePair;
import com.yahoo.mobile.common.util.MyFollowBucketHelper;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a category's stream from the news server: all its story ids and the first page of
 * stories (key_count). The stream is cached, then sent as a NewsFeed: a refresh (key_refresh) as
 * ACTION_REFRESH_STREAM_SUCCESS, a background poll as ACTION_FETCH_NEW_STORIES_SUCCESS, for the
 * stream to merge the new stories in. Any failure sends ACTION_REFRESH_STREAM_FAILURE.
 * Server answer: {"stream": {"result": [content, ...], "ids": ["uuid", ...]}}.
 */
public class RefreshStreamProcessor extends Processor {

    private static final String TAG = "RefreshStreamProcessor";

    private static final String URI_STREAM = "/v1/stream";

    public RefreshStreamProcessor(Context context) {
    }

    @Override
    public void process(Context context, Intent intent) {
        Category category = intent.getParcelableExtra(ProcessorService.KEY_CATEGORY_OBJ);
        // Without these extras the request asks for 20 stories and counts as a refresh.
        int count = intent.getIntExtra(ProcessorService.KEY_COUNT, 20);
        boolean isRefresh = intent.getBooleanExtra(ProcessorService.KEY_REFRESH, true);
        if (category == null) {
            return;
        }

        Intent result;
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new NameValuePair("category", category.getId()));
            params.add(new NameValuePair("count", String.valueOf(count)));
            params.add(new NameValuePair("params.json",
                    CategoryParamUtil.create(category.getParameters(), true, null)));
            // The My Follow category also gets bucket parameters, appended before the basic ones
            // that get() adds.
            if (Category.ID_MY_FOLLOW.equals(category.getId())) {
                MyFollowBucketHelper.putBucketParams(context, params);
            }
            JSONObject response = get(URI_STREAM, params);

            // results() skips non-object items and toContents() drops items that fail to parse, so
            // contents can be shorter than articles. All of articles is cached regardless.
            List<JSONObject> articles = results(response, "stream");
            List<Content> contents = toContents(articles);
            List<String> ids = new ArrayList<>();
            // The server's ids list can cover more stories than this page. Without it the order
            // falls back to the parsed contents: a page of 20 with 2 unreadable items yields 18
            // ids.
            JSONArray idArray = response.getJSONObject("stream").optJSONArray("ids");
            if (idArray != null) {
                for (int i = 0; i < idArray.length(); i++) {
                    ids.add(idArray.getString(i));
                }
            } else {
                for (Content content : contents) {
                    ids.add(content.getUuid());
                }
            }

            // The cache is written before the broadcast goes out.
            StreamProviderHelper provider = ContentProviderFactory.getContentProvider();
            provider.putArticles(articles);
            provider.putStream(category.getId(), ids);

            result = new Intent(isRefresh ? ProcessorService.ACTION_REFRESH_STREAM_SUCCESS
                    : ProcessorService.ACTION_FETCH_NEW_STORIES_SUCCESS);
            result.putExtra(ProcessorService.KEY_CONTENT, new NewsFeed(ids, contents));
        } catch (Exception e) {
            NewsLog.w(TAG, "refresh " + category.getId() + " failed: " + e);
            result = new Intent(ProcessorService.ACTION_REFRESH_STREAM_FAILURE);
        }
        // Both are put on success and failure alike; the timestamp passes through unchanged and is
        // null when the caller set none.
        result.putExtra(ProcessorService.KEY_CATEGORY_OBJ, category);
        result.putExtra(ProcessorService.KEY_TIMESTAMP, intent.getStringExtra(ProcessorService.KEY_TIMESTAMP));
        broadcast(context, result);
    }
}
