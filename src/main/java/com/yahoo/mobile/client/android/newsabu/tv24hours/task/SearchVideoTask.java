package com.yahoo.mobile.client.android.newsabu.tv24hours.task;

import com.yahoo.mobile.common.callbacktask.SearchTask;

/**
 * Searches the TV videos (HK region): GET /v1/tv/search?q=KEY&start=S&count=N, whose results sit
 * under "tv_search" → "result", one content object each.
 */
public class SearchVideoTask extends SearchTask {

    private static final String TAG = "SearchVideoTask";

    @Override
    public String getJSONDataKey() {
        return "tv_search";
    }

    @Override
    public String getApiPath() {
        return "/v1/tv/search";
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
