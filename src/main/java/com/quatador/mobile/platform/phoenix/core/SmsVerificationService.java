/*
 * Queues SMS code requests and handles them on a JobIntentService worker thread. The static
 * starters put the username, account type and code into intent extras and enqueue them under job
 * id 1001. onHandleWork dispatches on the action, builds an https URL on the account provider's
 * host and a JSON body, then posts through AuthenticatedRequestHelper with a callback. The send
 * path starts SmsRetrieverState for the user before posting. The verify path consumes the
 * referenceId stored in phoenix_preferences, clearing it on use.
 */
package com.quatador.mobile.platform.phoenix.core;

import com.quatador.mobile.platform.phoenix.core.PhoenixUtils.PreferencesUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.JobIntentService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link JobIntentService} subclass for handling SMS verification code requests in a
 * background thread.
 */
public class SmsVerificationService extends JobIntentService {

    public static final String ACTION_SEND_CODE = "com.quatador.mobile.platform.phoenix.core.action.ACTION_SEND_CODE";
    public static final String ACTION_VERIFY_CODE = "com.quatador.mobile.platform.phoenix.core.SmsVerificationService.ACTION_VERIFY_CODE";

    public static final String EXTRA_USERNAME = "com.quatador.mobile.platform.phoenix.core.SmsVerificationService.userName";
    public static final String EXTRA_ACCOUNT_TYPE = "com.quatador.mobile.platform.phoenix.core.SmsVerificationService.accountType";
    public static final String EXTRA_CODE = "com.quatador.mobile.platform.phoenix.core.SmsVerificationService.code";

    public static String buildUrl(Context context, AuthConfig AuthConfig, String url) {
        android.net.Uri uri = android.net.Uri.parse(url);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
            .authority(AuthConfig.host)
            .appendEncodedPath(uri.getEncodedPath());

        BaseUri baseUri = new BaseUri(builder);
        return baseUri.Builder(context).build().toString();
    }

    /**
     * Queues a request to send a verification code to the given user.
     */
    public static void startActionSendCode(Context context, String userName, String accountType) {
        Intent intent = new Intent(context, SmsVerificationService.class);
        intent.setAction(ACTION_SEND_CODE);
        intent.putExtra(EXTRA_USERNAME, userName);
        intent.putExtra(EXTRA_ACCOUNT_TYPE, accountType);
        // Both starters use job id 1001, because JobIntentService requires one consistent id for
        // all work enqueued to the same service class.
        enqueueWork(context, SmsVerificationService.class, 1001, intent);
    }

    /**
     * Queues a request to verify the code entered by the given user.
     */
    public static void startActionVerifyCode(Context context, String userName, String code, String accountType) {
        Intent intent = new Intent(context, SmsVerificationService.class);
        intent.setAction(ACTION_VERIFY_CODE);
        intent.putExtra(EXTRA_USERNAME, userName);
        intent.putExtra(EXTRA_ACCOUNT_TYPE, accountType);
        intent.putExtra(EXTRA_CODE, code);
        enqueueWork(context, SmsVerificationService.class, 1001,  intent);
    }

    public final JSONObject buildSendCodeBody(String phoneNumber) throws JSONException {
        JSONObject phoneBody = new JSONObject();
        // The userName is sent as the phone number with "+" prefixed, so "12345" becomes "+12345";
        // a value that already starts with "+" would get a second one.
        phoneBody.put("phoneNumber", "+" + phoneNumber);
        phoneBody.put("email", "");
        phoneBody.put("appId", this.getApplicationContext().getPackageName());

        return phoneBody;
    }

    @VisibleForTesting
    public final JSONObject buildVerifyCodeBody(final String code) throws JSONException {

        JSONObject codeBody = new JSONObject();
        // code must be non-null; onHandleWork rejects an empty code before calling this.
        codeBody.put("code", code.trim());

        String referenceId = "";

        Context context = this.getApplicationContext();
        // The stored reference id is read and then overwritten with "", so a second verify without
        // a new send request sends an empty referenceId.
        if (context != null) {
            // read and clear the reference id of the most recent SMS request
            referenceId = context.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE)
                    .getString("com.quatador.mobile.platform.phoenix.core.referenceId", "");
            PreferencesUtils.putStringPreference(context,
                                "com.quatador.mobile.platform.phoenix.core.referenceId", "");
        }

        codeBody.put("referenceId", referenceId);

        return codeBody;
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        final Context context = this.getApplicationContext();

        if (context == null) {
            return;
        }

        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_SEND_CODE.equals(action)) {
                final String userName = intent.getStringExtra(EXTRA_USERNAME);

                // A send request without a username is logged and dropped before any state is
                // started.
                if (TextUtils.isEmpty(userName)) {
                    AnalyticsLogger.logEvent("phnx_sms_action_send_code_no_username", null);
                    return;
                }

                final String accountType = intent.getStringExtra(EXTRA_ACCOUNT_TYPE);

                final SmsRetrieverState mSmsRetrieverState = new SmsRetrieverState();
                mSmsRetrieverState.accountGuid = userName;
                mSmsRetrieverState.conditionVariable = new ConditionVariable();

                // The retriever state is started with the username as accountGuid and a fresh
                // ConditionVariable before the send request is posted.
                mSmsRetrieverState.start(this.getApplicationContext());

                AuthConfig AuthConfig =
                        AccountConnectors.INSTANCE
                                .obtainAccountProvider(this.getApplicationContext(), accountType);

                String url = buildUrl(context, AuthConfig, "api/v3/users/@me/services/send_code");
                JSONObject body;
                try {
                    // A JSON failure ends the work silently, with no request sent and no callback
                    // invoked.
                    body = buildSendCodeBody(userName);
                } catch (JSONException e) {
                    return;
                }

                SmsSendCodeCallback smsSendCodeCallback =
                        new SmsSendCodeCallback(this, context);
                new AuthenticatedRequestHelper().postAccountRequest(context, userName, url, body, smsSendCodeCallback);
            } else if (ACTION_VERIFY_CODE.equals(action)) {
                final String userName = intent.getStringExtra(EXTRA_USERNAME);
                final String code = intent.getStringExtra(EXTRA_CODE);
                // Both code and username are required; a missing one is logged and the work ends.
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(userName)) {
                    AnalyticsLogger.logEvent("phnx_sms_action_verify_code_missing_info", null);
                    return;
                }
                final String accountType = intent.getStringExtra(EXTRA_ACCOUNT_TYPE);

                AuthConfig AuthConfig =
                        AccountConnectors.INSTANCE
                                .obtainAccountProvider(this.getApplicationContext(), accountType);
                JSONObject body;
                try {
                    // The body is built before the URL, so the stored referenceId is already
                    // cleared when the request is posted.
                    body = buildVerifyCodeBody(code);
                } catch (JSONException e) {
                    return;
                }

                String url = buildUrl(context, AuthConfig, "api/v3/users/@me/services/verify_code");
                new AuthenticatedRequestHelper().postAccountRequest(context, userName, url, body, new SmsVerificationCallback());
            }
        }
    }
}
