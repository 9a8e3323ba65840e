/*
 * Hosts the authorization web page and answers three kinds of in-page requests natively. An OTP
 * request is answered from an SMS retriever, while a Google-account request and a phone-number
 * request each go to a handler that is created on first use and kept in a field. Any other request
 * falls through to the base class. The page URL and registration type come from the launching
 * intent, or from saved state after recreation, and a missing URL finishes the activity at once.
 * Activity results are routed back to the matching handler by request code.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Authorization WebView Activity
 */
public class AuthWebViewActivity extends BaseWebViewActivity {
    /**
     * Request codes that onActivityResult compares against to route a result to the Google sign-in
     * handler or to the phone-number handler.
     */
    private final static int GET_HINT_REQUEST_CODE = 2777;
    private final static int GET_GSIGN_IN_TOKEN_REQUEST_CODE = 4778;

    public String url;
    public String regType;
    /**
     * Created lazily by the first getOTP request and then shared with getXhrResponse and onStop.
     */
    public SmsRetrieverState smsRetriever;
    /**
     * Set when the Google-account handler is first created and cleared when the phone-number
     * handler is created; it is saved with instance state so onCreate can rebuild that handler.
     */
    public boolean siwgXhrTriggered = false;
    @VisibleForTesting
    public SignInWithGoogleXHRRequestHandler siwgXhrHandler;
    public PhoneRegXHRRequestHandler phoneRegXhrHandler;

    @Override
    public Map<String, String> getAdditionalHeaders() {
        // Only these three registration types get device headers, and for them the returned map
        // replaces the base headers instead of adding to them.
        if ((!"usernameregpst".equals(regType)) && (!"phonereg".equals(regType)) && (!"phoneregwithnodata".equals(regType))) {
            return super.getAdditionalHeaders();
        }

        Map<String, String> headers = new HashMap<>();
        AuthManager authManager = (AuthManager) AuthManager.getInstance(this);
        // The device id is Base64-encoded, and the secret comes from the auth manager's
        // getFirstNonEmptyAccountToken.
        headers.put("sdk-device-id",
                GlobalUtils.base64EncodeString(
                        GlobalUtils.DeviceInfoUtils.getDeviceId(getApplicationContext())));
        headers.put("sdk-device-secret", authManager.getFirstNonEmptyAccountToken());
        return headers;
    }

    @Override
    public final String getScreenName() {
        return "auth_webview";
    }

    @Override
    public final String getUrl() {
        if (url != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon()
                    .appendQueryParameter("webview", "1");

            String vzToken = new VerizonAuthManager(getApplication()).queryVerizonIdentityDirect();
            if (vzToken != null) {
                builder.appendQueryParameter("vzAppToken", vzToken);
            }
            return builder.build().toString();
        }
        return null;
    }

    @SuppressWarnings("squid:S2583")
    public WebResourceResponse getXhrResponse() {
        SmsRetrieverState retriever = this.smsRetriever;
        // Waits up to 15 seconds for the retriever to signal, then polls once a second for up to
        // 20 more while it still reports listening, so the calling thread can block for about 35
        // seconds; an interrupt ends the polling early.
        retriever.conditionVariable.block(15 * 1000);

        int remainingLoopCount = 20;
        while (retriever.status.message.equals("listening") && remainingLoopCount > 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
            remainingLoopCount--;
        }
        SmsRetrieverState.RetrieverStatus status = this.smsRetriever.status;
        JSONObject json = new JSONObject();
        String response;
        try {
            // The body is a one-key JSON object such as {"status":"not listening"}, or empty if
            // building the JSON fails.
            json.put(status.kind, status.message);
            response = json.toString();
        } catch (JSONException e) {
            Log.e("AccountSmsRetriever", e);
            response = "";
        }
        return XHRRequestBaseHandler.getXHRResponseFromJsonString(response);
    }

    /**
     * @return extra GET params that phoenix will add to the url, or null if there is no reg type
     */
    @Override
    public final Map<String, Object> getExtraParams() {
        Map<String, Object> extraParams = null;
        if (!TextUtils.isEmpty(regType)) {
            extraParams = new HashMap<>();
            extraParams.put("regType", regType);
        }
        return extraParams;
    }

    /**
     * Username registration and phone registration close the activity on back press;
     * otherwise the WebView navigates back while it can.
     */
    @Override
    public void onBackPressed() {
        // Once the phone-number handler exists, back always finishes the activity regardless of
        // WebView history.
        if ("usernameregpst".equals(regType) || phoneRegXhrHandler != null) {
            finish();
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Saved state takes precedence over the intent, so a recreated activity keeps its page and
        // registration type; a triggered Google handler is rebuilt with false instead of true.
        if (savedInstanceState != null) {
            this.url = savedInstanceState.getString("saved_url");
            this.regType = savedInstanceState.getString("saved_regType");
            this.siwgXhrTriggered = savedInstanceState.getBoolean("saved_is_siwg_XHR_triggered", false);
            // restore siwg obj if it exists
            if (this.siwgXhrTriggered && this.siwgXhrHandler == null) {
                this.siwgXhrHandler = new SignInWithGoogleXHRRequestHandler(this, false);
            }
        } else {
            this.url = getIntent().getStringExtra("url");
            this.regType = getIntent().getStringExtra("regType");
        }
        // super.onCreate runs in both branches because Android requires it before an activity
        // finishes; a null url then closes the activity immediately.
        if (this.url == null) {
            super.onCreate(savedInstanceState);
            finish();
        } else {
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("saved_url", this.url);
        outState.putString("saved_regType", this.regType);
        outState.putBoolean("saved_is_siwg_XHR_triggered", this.siwgXhrTriggered);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        if (smsRetriever != null) {
            if (smsRetriever.receiver != null) {
                try {
                    this.unregisterReceiver(smsRetriever.receiver);
                } catch (IllegalArgumentException e) {
                    // Ignore if its already unregistered
                    AnalyticsLogger.logEvent("phnx_sms_retriever_stop", null);
                }
            }
            // Replacing the status ends any getXhrResponse poll loop at its next check, since that
            // loop waits only while the message is "listening".
            smsRetriever.status = new SmsRetrieverState.RetrieverStatus("status", "not listening");
        }
        super.onStop();
    }

    @Override
    public WebResourceResponse onWebResourceRequest(String url) {
        // The retriever is created and started only on the first OTP request; later requests reuse
        // it and block in getXhrResponse on this call's thread.
        if (url.startsWith("https://" + AuthConfig.getIdpDomain(this) + "/phoenix/v1/getOTP")) {
            if (smsRetriever == null) {
                smsRetriever = new SmsRetrieverState();
                smsRetriever.conditionVariable = new ConditionVariable();
                smsRetriever.start(this);
            }
            return getXhrResponse();
        } else if (url.startsWith(XHRRequestBaseHandler.getXHRRequestUrl(this, "/phoenix/getgoogleaccount"))) {
            if (siwgXhrHandler == null) {
                siwgXhrHandler = new SignInWithGoogleXHRRequestHandler(this, true);
                siwgXhrTriggered = true;
            }
            return siwgXhrHandler.handleXHRRequestAndReturnResponse(this, url);
        } else if (url.startsWith(XHRRequestBaseHandler.getXHRRequestUrl(this, "/phoenix/v1/getphonenumber"))) {
            // The phone hint comes from the launching intent, and clearing the Google flag here
            // means a later recreation will not rebuild that handler.
            if (phoneRegXhrHandler == null) {
                String phoneNumberHint = getIntent().getStringExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint");
                phoneRegXhrHandler = new PhoneRegXHRRequestHandler(phoneNumberHint);
                siwgXhrTriggered = false;
            }
            return phoneRegXhrHandler.handleXHRRequestAndReturnResponse(this, url);
        } else {
            return super.onWebResourceRequest(url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // The Google result is handled only when data is non-null, while the phone-number result
        // is passed on even with null data; super runs for every result.
        if (requestCode == GET_GSIGN_IN_TOKEN_REQUEST_CODE && data != null) {
            if (siwgXhrHandler != null) {
                siwgXhrHandler.handleActivityResult(requestCode, resultCode, data, this);
            } else {
                androidx.compose.animation.b_2.h("xhr_request_handler_is_null", "SIWG handler is null");
            }
        } else if (requestCode == GET_HINT_REQUEST_CODE) {
            if (phoneRegXhrHandler != null) {
                phoneRegXhrHandler.handleActivityResult(requestCode, resultCode, data, this);
            } else {
                androidx.compose.animation.b_2.h("xhr_request_handler_is_null", "Phone reg handler is null");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
