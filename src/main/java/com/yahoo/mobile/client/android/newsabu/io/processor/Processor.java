package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;
import com.yahoo.mobile.client.android.newsabu.io.request.HrGetRequest;
import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;
import com.yahoo.mobile.client.android.newsabu.io.request.UriBuilderKt;
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.client.android.newsabu.model.content.BatchedContents;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.common.http.JsonHttpClient;
import com.yahoo.mobile.common.http.JsonHttpClientUtilsKt;
import com.yahoo.mobile.common.http.NameValuePair;
import com.yahoo.mobile.common.util.NewsLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One piece of work ProcessorService runs for an intent action (on its worker threads): it reads
 * its input from the intent's extras and tells the app the outcome with a local broadcast of the
 * action's _SUCCESS or _FAILURE result. Also holds the pieces the server data processors share.
 */
public abstract class Processor {

    protected Processor() {
    }

    /** Runs the work for this intent; blocks until done. */
    public abstract void process(Context context, Intent intent);

    /** Sends a result broadcast inside the app. */
    protected static void broadcast(Context context, Intent result) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(result);
    }

    /**
     * Adds the parameters every news server request carries: language, region, device and API
     * version (the same as appendBasicParams for Uri builders).
     */
    public static void putBasicParams(List<NameValuePair> params) {
        params.add(new NameValuePair("lang", "zh-Hant-HK"));
        params.add(new NameValuePair("region", "HK"));
        params.add(new NameValuePair("device", "android"));
        params.add(new NameValuePair("version", UriBuilderKt.getApiVersionCodeForBasicParams()));
    }

    /** GET on the news (HR) server: the path with the basic parameters plus the given ones. */
    protected static JSONObject get(String path, List<NameValuePair> params) throws IOException, JSONException {
        List<NameValuePair> all = new ArrayList<>(params);
        putBasicParams(all);
        return new HrGetRequest(path, all, false).responseData();
    }

    /** The objects of response[key].result (empty when either is missing). */
    protected static List<JSONObject> results(JSONObject response, String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONObject wrapper = response != null ? response.optJSONObject(key) : null;
        JSONArray array = wrapper != null ? wrapper.optJSONArray("result") : null;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** Reads a news server answer into the extras of the result broadcast; what it throws makes the result a failure. */
    protected interface AnswerReader {
        void read(JSONObject answer, Intent result) throws Exception;
    }

    /**
     * The shape the fetch processors share: GET of path with params on the news server, the answer read into the
     * successAction broadcast, or the failureAction one when the request or the reading fails (logged under tag as
     * "what failed"). Both carry echo, the request's own inputs, so listeners can tell whose result it is.
     */
    protected static void fetch(Context context, String tag, String what, String path, List<NameValuePair> params,
            String successAction, String failureAction, Bundle echo, AnswerReader reader) {
        Intent result;
        try {
            JSONObject answer = get(path, params);
            result = new Intent(successAction);
            reader.read(answer, result);
        } catch (Exception e) {
            NewsLog.w(tag, what + " failed: " + e);
            result = new Intent(failureAction);
        }
        result.putExtras(echo);
        broadcast(context, result);
    }

    /**
     * Reads a page of stories, {"contents": {"result": [content, ...], "next_offset": n}}: caches them and puts them
     * (key_content, BatchedContents), the next offset (key_next_offset, -1 when the server gives none) and whether the
     * page is empty (key_is_end).
     */
    protected static void readContentPage(JSONObject answer, Intent result) throws JSONException {
        List<JSONObject> articles = results(answer, "contents");
        ContentProviderFactory.getContentProvider().putArticles(articles);
        result.putExtra(ProcessorService.KEY_CONTENT, new BatchedContents(toContents(articles)));
        result.putExtra(ProcessorService.KEY_NEXT_OFFSET, answer.getJSONObject("contents").optInt("next_offset", -1));
        result.putExtra(ProcessorService.KEY_IS_END, articles.isEmpty());
    }

    /** Reads content JSONs into contents; ones that do not read are left out. */
    protected static ArrayList<Content> toContents(List<JSONObject> jsons) {
        ArrayList<Content> contents = new ArrayList<>();
        for (JSONObject json : jsons) {
            try {
                Content content = new Content();
                content.fillFromJson(json);
                contents.add(content);
            } catch (JSONException e) {
                // skipped
            }
        }
        return contents;
    }

    /** Splits a comma-joined id list; null or empty gives an empty list. */
    protected static List<String> splitIds(String joined) {
        List<String> ids = new ArrayList<>();
        if (joined != null) {
            for (String id : joined.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    /**
     * GET on a client of JsonHttpClientFactory, with the user's cookies: the path with the basic
     * parameters plus the given ones.
     */
    protected static JSONObject get(int clientType, String path, List<NameValuePair> params)
            throws IOException, JSONException {
        JsonHttpClient client = JsonHttpClientFactory.get(clientType);
        JsonHttpClientUtilsKt.injectCookies(client);
        List<NameValuePair> all = new ArrayList<>(params);
        putBasicParams(all);
        return client.get(UriBuilderKt.buildUri(path, all).toString());
    }

    /**
     * POST of a JSON body on a client of JsonHttpClientFactory, with the user's cookies; the path
     * gets the basic parameters. Returns the response body.
     */
    protected static String post(int clientType, String path, JSONObject body) throws IOException {
        JsonHttpClient client = JsonHttpClientFactory.get(clientType);
        JsonHttpClientUtilsKt.injectCookies(client);
        List<NameValuePair> params = new ArrayList<>();
        putBasicParams(params);
        return client.postJson(UriBuilderKt.buildUri(path, params).toString(), body);
    }
}
