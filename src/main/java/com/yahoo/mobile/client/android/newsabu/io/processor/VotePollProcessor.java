/*
 * Posts one poll vote to the news server and broadcasts the raw response body on success. The poll
 * uuid is put on both outcomes.
 */
package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.common.util.NewsLog;

import org.json.JSONObject;

/**
 * Sends the user's vote for one choice (key_content_ids, an int here) of a poll
 * (key_content_uuid). Sends ACTION_VOTE_POLL_CHOICE_SUCCESS with the server's answer (key_data)
 * or the _FAILURE action.
 */
public class VotePollProcessor extends Processor {

    private static final String TAG = "VotePollProcessor";

    private static final String URI_POLL_VOTE = "/v1/poll/vote";

    public VotePollProcessor(Context context) {
    }

    @Override
    public void process(Context context, Intent intent) {
        String pollUuid = intent.getStringExtra(ProcessorService.KEY_CONTENT_UUID);
        // The choice is read as an int from key_content_ids. Without the extra it is -1 and is
        // sent as -1.
        int choice = intent.getIntExtra(ProcessorService.KEY_CONTENT_IDS, -1);

        Intent result;
        try {
            JSONObject body = new JSONObject().put("uuid", pollUuid).put("choice", choice);
            // Processor.post adds the basic parameters to the path and the user's cookies. Any IO
            // or JSON error ends in the failure action.
            String answer = post(JsonHttpClientFactory.TYPE_HR, URI_POLL_VOTE, body);
            result = new Intent(ProcessorService.ACTION_VOTE_POLL_CHOICE_SUCCESS);
            // The body string is forwarded unparsed.
            result.putExtra(ProcessorService.KEY_DATA, answer);
        } catch (Exception e) {
            NewsLog.w(TAG, "vote on " + pollUuid + " failed: " + e);
            result = new Intent(ProcessorService.ACTION_VOTE_POLL_CHOICE_FAILURE);
        }
        result.putExtra(ProcessorService.KEY_CONTENT_UUID, pollUuid);
        broadcast(context, result);
    }
}
