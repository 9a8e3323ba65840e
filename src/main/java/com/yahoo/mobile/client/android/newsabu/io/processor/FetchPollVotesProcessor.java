package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.common.http.NameValuePair;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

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

        Intent result;
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new NameValuePair("uuid", pollUuid));
            JSONObject response = get(URI_POLL_VOTES, params);
            result = new Intent(ProcessorService.ACTION_FETCH_POLL_VOTES_SUCCESS);
            result.putExtra(ProcessorService.KEY_DATA, response.getJSONObject("votes").toString());
        } catch (Exception e) {
            NewsLog.w(TAG, "votes of " + pollUuid + " failed: " + e);
            result = new Intent(ProcessorService.ACTION_FETCH_POLL_VOTES_FAILURE);
        }
        result.putExtra(ProcessorService.KEY_CONTENT_UUID, pollUuid);
        broadcast(context, result);
    }
}
