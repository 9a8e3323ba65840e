/*
 * Fetches a category's polls through the shared fetch helper, which handles the request, the
 * logging and the success or failure broadcast. Only the reading of the answer is specific to this
 * class.
 */
package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.common.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fetches the polls of a category (key_category_id). Sends ACTION_REFRESH_POLLS_SUCCESS with the
 * poll uuids (key_content_ids) and the polls' JSON (key_data), or the _FAILURE action.
 * Server answer: {"polls": {"result": [{"uuid", ...}, ...]}}.
 */
public class RefreshPollsProcessor extends Processor {

    private static final String TAG = "RefreshPollsProcessor";

    private static final String URI_POLLS = "/v1/polls";

    public RefreshPollsProcessor(Context context) {
    }

    @Override
    public void process(Context context, Intent intent) {
        String categoryId = intent.getStringExtra(ProcessorService.KEY_CATEGORY_ID);

        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("category", categoryId));
        // The category id goes back on both the success and the failure result, so listeners can
        // match the answer to their request.
        Bundle echo = new Bundle();
        echo.putString(ProcessorService.KEY_CATEGORY_ID, categoryId);
        fetch(context, TAG, "polls of " + categoryId, URI_POLLS, params,
                ProcessorService.ACTION_REFRESH_POLLS_SUCCESS,
                ProcessorService.ACTION_REFRESH_POLLS_FAILURE, echo, (response, result) -> {
                    ArrayList<String> uuids = new ArrayList<>();
                    for (JSONObject poll : results(response, "polls")) {
                        // Adds one entry per object in polls.result, in answer order; results()
                        // skips entries that are not objects.
                        uuids.add(poll.optString("uuid"));
                    }
                    result.putStringArrayListExtra(ProcessorService.KEY_CONTENT_IDS, uuids);
                    // Throws JSONException when the answer has no polls object, and fetch turns
                    // that into the failure broadcast.
                    result.putExtra(ProcessorService.KEY_DATA, response.getJSONObject("polls").toString());
                });
    }
}
