/*
 * Reads the offset, tag, resize flag and ordering from the intent and issues one GET to the card
 * news list endpoint. It caches the returned cards and broadcasts either a success intent with the
 * page and its paging extras or a failure intent. The reply is built by hand in one try block
 * rather than through the shared fetch helper. Any exception from the request, the JSON reading or
 * the cache write therefore ends in the failure broadcast.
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
 * Fetches one page of the card news list (the card stack) from key_offset, for a tag, ordered by
 * key_order_by_key, with resized images when key_resize is set. Sends
 * ACTION_FETCH_CARD_NEWS_LIST_SUCCESS with the page (key_content), the offset asked and the next
 * one, or the _FAILURE action.
 * Server answer: {"card_news": {"result": [content, ...], "next_offset": n}}.
 */
public class FetchCardStackListProcessor extends Processor {

    private static final String TAG = "FetchCardStackList";

    private static final String URI_CARD_NEWS_LIST = "/v1/card_news/list";

    @Override
    public void process(Context context, Intent intent) {
        int offset = intent.getIntExtra(ProcessorService.KEY_OFFSET, 0);
        String tag = intent.getStringExtra(ProcessorService.KEY_TAG);
        boolean resize = intent.getBooleanExtra(ProcessorService.KEY_RESIZE, false);
        String orderBy = intent.getStringExtra(ProcessorService.KEY_ORDER_BY_KEY);

        Intent result;
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new NameValuePair("offset", String.valueOf(offset)));
            // Tag and ordering are optional and are left out of the query when absent; offset and
            // resize are always sent, defaulting to 0 and false.
            if (tag != null) {
                params.add(new NameValuePair("tag", tag));
            }
            if (orderBy != null) {
                params.add(new NameValuePair("order_by", orderBy));
            }
            params.add(new NameValuePair("resize", String.valueOf(resize)));
            JSONObject response = get(URI_CARD_NEWS_LIST, params);
            List<JSONObject> cards = results(response, "card_news");
            ContentProviderFactory.getContentProvider().putArticles(cards);
            result = new Intent(ProcessorService.ACTION_FETCH_CARD_NEWS_LIST_SUCCESS);
            result.putParcelableArrayListExtra(ProcessorService.KEY_CONTENT, toContents(cards));
            // When the server omits next_offset, the next offset is derived from the page size:
            // offset 20 with 10 cards gives 30. An empty page also sets KEY_IS_END.
            result.putExtra(ProcessorService.KEY_NEXT_OFFSET,
                    response.getJSONObject("card_news").optInt("next_offset", offset + cards.size()));
            result.putExtra(ProcessorService.KEY_IS_END, cards.isEmpty());
        } catch (Exception e) {
            NewsLog.w(TAG, "card news list failed: " + e);
            result = new Intent(ProcessorService.ACTION_FETCH_CARD_NEWS_LIST_FAILURE);
        }
        // Offset and tag are added after the try block, so both the success and the failure
        // broadcast carry them.
        result.putExtra(ProcessorService.KEY_OFFSET, offset);
        result.putExtra(ProcessorService.KEY_TAG, tag);
        broadcast(context, result);
    }
}
