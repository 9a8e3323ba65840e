/*
 * Reads the article uuid from the intent and sends it as the only query parameter to the card news
 * endpoint through the base class's fetch helper. The callback it passes parses the response and
 * caches the cards in the content provider before converting them. The cache therefore holds the
 * raw cards, while the broadcast carries the converted copies.
 */
package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.common.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fetches the card news (the story cards) of one article (key_content_uuid) and caches them.
 * Sends ACTION_FETCH_CARD_NEWS_SUCCESS with the cards (key_content) or the _FAILURE action.
 * Server answer: {"card_news": {"result": [content, ...]}}.
 */
public class FetchCardNewsProcessor extends Processor {

    private static final String TAG = "FetchCardNewsProcessor";

    private static final String URI_CARD_NEWS = "/v1/card_news";

    @Override
    public void process(Context context, Intent intent) {
        String uuid = intent.getStringExtra(ProcessorService.KEY_CONTENT_UUID);

        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("uuid", uuid));
        // The uuid goes into the echo bundle under the same key the caller used, as well as into
        // the query.
        Bundle echo = new Bundle();
        echo.putString(ProcessorService.KEY_CONTENT_UUID, uuid);
        fetch(context, TAG, "card news " + uuid, URI_CARD_NEWS, params,
                ProcessorService.ACTION_FETCH_CARD_NEWS_SUCCESS,
                ProcessorService.ACTION_FETCH_CARD_NEWS_FAILURE, echo, (response, result) -> {
                    List<JSONObject> cards = results(response, "card_news");
                    ContentProviderFactory.getContentProvider().putArticles(cards);
                    result.putParcelableArrayListExtra(ProcessorService.KEY_CONTENT, toContents(cards));
                });
    }
}
