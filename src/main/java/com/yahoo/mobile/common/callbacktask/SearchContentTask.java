package com.yahoo.mobile.common.callbacktask;

/**
 * Searches the news stories (HK region): GET /v1/content/search?q=KEY&start=S&count=N, whose
 * results sit under "content_search" → "result", one content object each.
 */
public class SearchContentTask extends SearchTask {

    private static final String TAG = "SearchContentTask";

    @Override
    public String getJSONDataKey() {
        return "content_search";
    }

    @Override
    public String getApiPath() {
        return "/v1/content/search";
    }

    @Override
    public String getSearchParamKey() {
        return "q";
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
