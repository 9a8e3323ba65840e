package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * Web page of a multi-factor challenge or an account upgrade, opened by
 * {@link MultiFactorAuthActivity} with the page address in "extra_url". When the page dismisses
 * itself, the server's result code (query parameter "result" of the dismiss link) goes back under
 * {@link #RESULT_KEY}; a dismiss without one returns no result code.
 */
public class MultiFactorAuthWebActivity extends BaseWebViewActivity {
    public static final String RESULT_KEY =
            "com.quatador.mobile.platform.phoenix.core.MultiFactorAuthWebActivity.ResultKey";
    static final String EXTRA_URL = "extra_url";

    @Override
    public String getScreenName() {
        return "MultiFactorAuthWebActivity";
    }

    @Override
    public String getUrl() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        return url == null ? "" : url;
    }

    @Override
    public void onMobileExchangeWithAction(final Context context, String action, HashMap<String, String> intentParams) {
        if ("dismiss".equals(action)) {
            Intent resultIntent = new Intent();
            String result = intentParams == null ? null : intentParams.get("result");
            if (result != null) {
                try {
                    resultIntent.putExtra(RESULT_KEY, Integer.parseInt(result));
                } catch (NumberFormatException e) {
                    GlobalUtils.Log.e("MultiFactorAuthWebActivity", "Unreadable result: " + result);
                }
            }
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }
}
