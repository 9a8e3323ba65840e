package com.yahoo.mobile.client.android.newsabu.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model of the old content API that fills itself from one JSON object of a response.
 */
public interface BaseModel {
    void fillFromJson(JSONObject json) throws JSONException;
}
