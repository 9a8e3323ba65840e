package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Web page of a trap (a consent or account page the user must pass), opened by
 * {@link AuthManager#createTrapIntent} and {@link TrapsHandler} with the page in "url", the account
 * in "userName" and the kind of trap in "trapType". It loads even without a stored account.
 */
public class TrapActivity extends BaseWebViewActivity {
    static final String EXTRA_URL = "url";
    static final String EXTRA_TRAP_TYPE = "trapType";
    private static final String SAVED_TRAP_TYPE = "saved_trap_type";

    @Nullable
    public String trapType;

    @Override
    public String getScreenName() {
        return "TrapActivity";
    }

    @Override
    public String getUrl() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        return url == null ? "" : url;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        trapType = savedInstanceState != null
                ? savedInstanceState.getString(SAVED_TRAP_TYPE)
                : getIntent().getStringExtra(EXTRA_TRAP_TYPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(SAVED_TRAP_TYPE, trapType);
        super.onSaveInstanceState(outState);
    }

    /** The trap page is done when it dismisses itself; the opener sees RESULT_OK. */
    @Override
    public void onMobileExchangeWithAction(final Context context, String action, HashMap<String, String> intentParams) {
        if ("dismiss".equals(action)) {
            setResult(Activity.RESULT_OK);
        }
        super.onMobileExchangeWithAction(context, action, intentParams);
    }
}
