package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.common.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one page of a content provider's stories from key_offset. Sends
 * ACTION_FETCH_PROVIDER_CONTENTS_SUCCESS with the page (BatchedContents), the offset asked and the
 * next offset (key_next_offset, -1 when the server gives none), or the _FAILURE action.
 * Server answer: {"contents": {"result": [content, ...], "next_offset": n}}.
 */
public class FetchProviderContentProcessor extends Processor {

    private static final String TAG = "FetchProviderContent";

    private static final String URI_PROVIDER_CONTENTS = "/v1/provider/contents";

    private static final int PAGE_SIZE = 10;

    public FetchProviderContentProcessor(Context context) {
    }

    @Override
    public void process(Context context, Intent intent) {
        String providerUuid = intent.getStringExtra(ProcessorService.KEY_PROVIDER_UUID);
        int offset = intent.getIntExtra(ProcessorService.KEY_OFFSET, 0);

        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("provider", providerUuid));
        params.add(new NameValuePair("offset", String.valueOf(offset)));
        params.add(new NameValuePair("count", String.valueOf(PAGE_SIZE)));
        Bundle echo = new Bundle();
        echo.putString(ProcessorService.KEY_PROVIDER_UUID, providerUuid);
        echo.putInt(ProcessorService.KEY_OFFSET, offset);
        fetch(context, TAG, "provider " + providerUuid, URI_PROVIDER_CONTENTS, params,
                ProcessorService.ACTION_FETCH_PROVIDER_CONTENTS_SUCCESS,
                ProcessorService.ACTION_FETCH_PROVIDER_CONTENTS_FAILURE, echo, Processor::readContentPage);
    }
}
