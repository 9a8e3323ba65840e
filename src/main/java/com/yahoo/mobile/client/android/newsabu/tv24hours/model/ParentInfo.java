package com.yahoo.mobile.client.android.newsabu.tv24hours.model;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.client.android.newsabu.model.content.ImageResolution;
import com.yahoo.mobile.common.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The brand of a channel category's parent, shown at the top of its channel list.
 */
public class ParentInfo implements BaseModel {
    private ImageResolution brandLogo;

    /**
     * Reads "brand_logo" (an image resolution); null when missing.
     */
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        JSONObject logoJson = JsonUtils.getJSONObject(json, "brand_logo");
        if (logoJson != null) {
            brandLogo = new ImageResolution();
            brandLogo.fillFromJson(logoJson);
        } else {
            brandLogo = null;
        }
    }

    public ImageResolution getBrandLogo() {
        return brandLogo;
    }
}
