package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.common.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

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

        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("tag", tag));
        params.add(new NameValuePair("offset", String.valueOf(offset)));
        params.add(new NameValuePair("count", String.valueOf(PAGE_SIZE)));
        Bundle echo = new Bundle();
        echo.putString(ProcessorService.KEY_TAG, tag);
        echo.putInt(ProcessorService.KEY_OFFSET, offset);
        fetch(context, TAG, "tag " + tag, URI_TAG_CONTENTS, params,
                ProcessorService.ACTION_FETCH_TAG_CONTENTS_SUCCESS,
                ProcessorService.ACTION_FETCH_TAG_CONTENTS_FAILURE, echo, Processor::readContentPage);
    }
}
