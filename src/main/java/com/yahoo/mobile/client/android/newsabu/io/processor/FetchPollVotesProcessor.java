/*
 * Sends the poll uuid to the votes endpoint through the base class's fetch helper. The vote object
 * is passed back as a JSON string rather than parsed into a model. Nothing is cached.
 */
package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.common.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the vote counts of one poll (key_content_uuid). Sends ACTION_FETCH_POLL_VOTES_SUCCESS
 * with the votes' JSON (key_data) or the _FAILURE action.
 * Server answer: {"votes": {...}}.
 */
public class FetchPollVotesProcessor extends Processor {

    private static final String TAG = "FetchPollVotesProcessor";

    private static final String URI_POLL_VOTES = "/v1/poll/votes";

    public FetchPollVotesProcessor(Context context) {
    }

    @Override
    public void process(Context context, Intent intent) {
        String pollUuid = intent.getStringExtra(ProcessorService.KEY_CONTENT_UUID);

        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("uuid", pollUuid));
        // The poll uuid is echoed under the same key it arrived with.
        Bundle echo = new Bundle();
        echo.putString(ProcessorService.KEY_CONTENT_UUID, pollUuid);
        // getJSONObject throws JSONException when the votes key is absent, so the callback never
        // adds a partial KEY_DATA.
        fetch(context, TAG, "votes of " + pollUuid, URI_POLL_VOTES, params,
                ProcessorService.ACTION_FETCH_POLL_VOTES_SUCCESS,
                ProcessorService.ACTION_FETCH_POLL_VOTES_FAILURE, echo,
                (response, result) -> result.putExtra(ProcessorService.KEY_DATA,
                        response.getJSONObject("votes").toString()));
    }
}
