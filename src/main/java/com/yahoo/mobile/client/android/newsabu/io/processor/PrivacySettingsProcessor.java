/*
 * Fetches or saves a user's four community privacy flags on the youcard server's privacy endpoint.
 * The update action saves them, and any other action fetches them. Each extra key maps to its JSON
 * field by dropping the key_privacy_ prefix, and the result carries the flags back under the same
 * keys. Either way exactly one broadcast goes out, and it always carries the guid.
 */
package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.common.http.NameValuePair;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A user's privacy settings of the TV community (whether their followed channels, followed
 * youcard authors, youcard followers and check-in badges are hidden): fetches them, or saves the
 * ones given as key_privacy_* extras. The result broadcast carries the user's guid and the
 * settings (those saved, or all fetched).
 */
public class PrivacySettingsProcessor extends Processor {

    private static final String TAG = "PrivacySettingsProcessor";

    private static final String URI_PRIVACY = "/v1/privacy";

    /**
     * Both directions walk this list, so a flag missing here is neither sent nor read. Each key
     * must start with key_privacy_ for the prefix stripping to give the field name.
     */
    private static final String[] KEYS = {
            ProcessorService.KEY_PRIVACY_FOLLOWING_CHANNELS,
            ProcessorService.KEY_PRIVACY_FOLLOWING_YOUCARDRS,
            ProcessorService.KEY_PRIVACY_YOUCARD_FOLLOWERS,
            ProcessorService.KEY_PRIVACY_CHECKIN_BADGES,
    };

    @Override
    public void process(Context context, Intent intent) {
        boolean isUpdate = ProcessorService.ACTION_UPDATE_PRIVACY_SETTINGS.equals(intent.getAction());
        String guid = intent.getStringExtra(ProcessorService.KEY_PRIVACY_USER_GUID);

        Intent result;
        try {
            if (isUpdate) {
                JSONObject body = new JSONObject().put("guid", guid);
                result = new Intent(ProcessorService.ACTION_UPDATE_PRIVACY_SETTINGS_SUCCESS);
                for (String key : KEYS) {
                    if (intent.hasExtra(key)) {
                        boolean value = intent.getBooleanExtra(key, false);
                        // Only flags present in the intent go into the body and the result:
                        // key_privacy_x with true becomes field x: true. Absent flags are not sent
                        // as false.
                        body.put(key.substring("key_privacy_".length()), value);
                        result.putExtra(key, value);
                    }
                }
                // The response body is ignored, so only an exception makes this a failure. The new
                // failure intent then drops the flag extras already set on the success intent.
                post(JsonHttpClientFactory.TYPE_YOUCARD, URI_PRIVACY, body);
            } else {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new NameValuePair("guid", guid));
                JSONObject settings = get(JsonHttpClientFactory.TYPE_YOUCARD, URI_PRIVACY, params)
                        .getJSONObject("privacy");
                result = new Intent(ProcessorService.ACTION_FETCH_PRIVACY_SETTINGS_SUCCESS);
                for (String key : KEYS) {
                    String name = key.substring("key_privacy_".length());
                    // Fields the server leaves out are not put, so listeners see only the flags it
                    // returned.
                    if (settings.has(name)) {
                        result.putExtra(key, settings.getBoolean(name));
                    }
                }
            }
        } catch (Exception e) {
            NewsLog.w(TAG, "privacy settings failed: " + e);
            result = new Intent(isUpdate ? ProcessorService.ACTION_UPDATE_PRIVACY_SETTINGS_FAILURE
                    : ProcessorService.ACTION_FETCH_PRIVACY_SETTINGS_FAILURE);
        }
        result.putExtra(ProcessorService.KEY_PRIVACY_USER_GUID, guid);
        broadcast(context, result);
    }
}
