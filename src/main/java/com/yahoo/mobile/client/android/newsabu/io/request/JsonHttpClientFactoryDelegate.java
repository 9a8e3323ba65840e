/*
 * Maps an integer id to a newly built JsonHttpClient for one of several hosts, creating a new
 * client on every call.
 */
package com.yahoo.mobile.client.android.newsabu.io.request;

import com.yahoo.mobile.common.http.JsonHttpClient;

public class JsonHttpClientFactoryDelegate {
    public static JsonHttpClient get(int id) {
        // Ids 5 and 8 share a case, ids 0 and 7 build identical clients, and any unlisted id (such
        // as 1 or 4) returns null, so callers must check.
        switch (id) {
            case 0:
                return new JsonHttpClient("service-a.example");
            case 9:
                return new JsonHttpClient("service-b.example");
            case 3:
                return new JsonHttpClient("service-a.example", -1, true);
            case 2:
                return new JsonHttpClient("service-c.example", 4080, false);
            case 5:
            case 8:
                return new JsonHttpClient("service-d.example");
            case 6:
                return new JsonHttpClient("service-e.example", 4080, false);
            case 7:
                return new JsonHttpClient("service-a.example");
            default:
                return null;
        }
    }
}
