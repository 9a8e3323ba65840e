/*
 * Runs one of six smart content server calls, chosen by an integer request type, and returns the
 * server's answer as a raw string. Types 0 to 4 are GETs built by getSmart with query parameters,
 * and type 5 posts a JSON body. Every outcome, an unknown type included, sends one broadcast
 * carrying the request id, type and questionnaire id.
 */
package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.common.http.JsonHttpClient;
import com.yahoo.mobile.common.http.JsonHttpClientUtilsKt;
import com.yahoo.mobile.common.http.NameValuePair;
import com.yahoo.mobile.client.android.newsabu.io.request.UriBuilderKt;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The questionnaire (poll and survey) requests of the smart content server, told apart by
 * key_request_type: 0 category list, 1 questionnaire list, 2 one questionnaire, 3 its stats,
 * 4 validate a poll, 5 answer. Sends ACTION_REQUEST_SMART_CONTENT_SUCCESS with the request id and
 * type and the server's answer (key_data), or the _FAILURE action with the id and type.
 */
public class SmartContentProcessor extends Processor {

    private static final String TAG = "SmartContentProcessor";

    private static final String URI_CATEGORIES = "/v1/questionnaire/categories";
    private static final String URI_LIST = "/v1/questionnaires";
    private static final String URI_QUESTIONNAIRE = "/v1/questionnaire";
    private static final String URI_STATS = "/v1/questionnaire/stats";
    private static final String URI_VALIDATE = "/v1/questionnaire/validate";
    private static final String URI_ANSWER = "/v1/questionnaire/answer";

    @Override
    public void process(Context context, Intent intent) {
        int requestId = intent.getIntExtra(ProcessorService.KEY_REQUEST_ID, 0);
        // Without a type extra this is -1, which reaches the default case and sends a failure.
        int requestType = intent.getIntExtra(ProcessorService.KEY_REQUEST_TYPE, -1);
        String questionnaireId = intent.getStringExtra(ProcessorService.KEY_QUESTIONNAIRE_ID);

        Intent result;
        try {
            String answer;
            List<NameValuePair> params = new ArrayList<>();
            switch (requestType) {
                case 0:
                    // The category list pages with a start parameter, while the questionnaire list
                    // below uses offset. Both are read from key_offset, defaulting to 0.
                    params.add(new NameValuePair("start",
                            String.valueOf(intent.getIntExtra(ProcessorService.KEY_OFFSET, 0))));
                    answer = getSmart(URI_CATEGORIES, params);
                    break;
                case 1:
                    int[] types = intent.getIntArrayExtra(ProcessorService.KEY_QUESTIONNAIRE_TYPE);
                    if (types != null) {
                        // Turns the int array into a comma list with no brackets or spaces: {1, 3}
                        // gives "[1, 3]" and then "1,3". With no array the filter is left off.
                        params.add(new NameValuePair("types", Arrays.toString(types).replaceAll("[\\[\\] ]", "")));
                    }
                    String categoryId = intent.getStringExtra(ProcessorService.KEY_CATEGORY_ID);
                    if (categoryId != null) {
                        params.add(new NameValuePair("category", categoryId));
                    }
                    params.add(new NameValuePair("offset",
                            String.valueOf(intent.getIntExtra(ProcessorService.KEY_OFFSET, 0))));
                    // Sent as the string true or false; a missing extra counts as false.
                    params.add(new NameValuePair("active_only",
                            String.valueOf(intent.getBooleanExtra(ProcessorService.KEY_IS_ACTIVE_ONLY, false))));
                    answer = getSmart(URI_LIST, params);
                    break;
                case 2:
                    // Types 2 to 4 send only the questionnaire id and differ just in path.
                    params.add(new NameValuePair("id", questionnaireId));
                    answer = getSmart(URI_QUESTIONNAIRE, params);
                    break;
                case 3:
                    params.add(new NameValuePair("id", questionnaireId));
                    answer = getSmart(URI_STATS, params);
                    break;
                case 4:
                    params.add(new NameValuePair("id", questionnaireId));
                    answer = getSmart(URI_VALIDATE, params);
                    break;
                case 5:
                    // JSONObject.put with a null value removes the key, so a missing result id or
                    // sheet extra leaves that field out. The sheet goes as a JSON string, not as a
                    // nested object.
                    JSONObject body = new JSONObject()
                            .put("id", questionnaireId)
                            .put("result_id", intent.getStringExtra(ProcessorService.KEY_RESULT_ID))
                            .put("sheet", intent.getStringExtra(ProcessorService.KEY_SHEET_JSON))
                            .put("status", intent.getIntExtra(ProcessorService.KEY_TYPE, 0))
                            .put("multiple_vote", intent.getIntExtra(ProcessorService.KEY_ENABLE_MULTIPLE_VOTE, 0));
                    // Unlike the GETs, this goes through Processor.post, which adds the basic
                    // parameters to the path itself.
                    answer = post(JsonHttpClientFactory.TYPE_SMART_CONTENT, URI_ANSWER, body);
                    break;
                default:
                    throw new IllegalArgumentException("unknown request type " + requestType);
            }
            result = new Intent(ProcessorService.ACTION_REQUEST_SMART_CONTENT_SUCCESS);
            // The body string is put unparsed, so its shape depends on the request type.
            result.putExtra(ProcessorService.KEY_DATA, answer);
        } catch (Exception e) {
            NewsLog.w(TAG, "smart content request " + requestType + " failed: " + e);
            result = new Intent(ProcessorService.ACTION_REQUEST_SMART_CONTENT_FAILURE);
        }
        // These are set after the try so that both success and failure results carry them. The
        // questionnaire id can be null for types 0 and 1.
        result.putExtra(ProcessorService.KEY_REQUEST_ID, requestId);
        result.putExtra(ProcessorService.KEY_REQUEST_TYPE, requestType);
        result.putExtra(ProcessorService.KEY_QUESTIONNAIRE_ID, questionnaireId);
        broadcast(context, result);
    }

    /**
     * Appends the basic parameters to the caller's own list, adds the user's cookies and returns
     * the raw body from getRaw. Processor.get, by contrast, copies the list and returns parsed
     * JSON.
     */
    private static String getSmart(String path, List<NameValuePair> params) throws Exception {
        putBasicParams(params);
        JsonHttpClient client = JsonHttpClientFactory.get(JsonHttpClientFactory.TYPE_SMART_CONTENT);
        JsonHttpClientUtilsKt.injectCookies(client);
        return client.getRaw(UriBuilderKt.buildUri(path, params).toString());
    }
}
