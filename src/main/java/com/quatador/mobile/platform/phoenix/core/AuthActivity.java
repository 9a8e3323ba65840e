/*
 * Drives one sign-in attempt. On a fresh start it merges custom query params from the launching
 * intent, a saved app authenticator deeplink and a spec ID from resources into an AuthHelper, then
 * opens AuthWebViewActivity with the built authorization URL and waits for its outcome. The
 * outcome arrives through onActivityResult or onNewIntent and passes through handleAuthResponse or
 * reportSignInResult, which log analytics events; most paths then end in setResultAndFinish, and
 * the 9001 failure path first goes through AuthErrorRunnable. Fields set in onCreate, such as
 * originData, xphxAttr, flowType and regType, tag each later analytics event. onSaveInstanceState
 * and the restore branch of onCreate carry the authorization request, originData, xphxAttr,
 * regType and the redirected and activityStopped flags across recreation. The AuthorizationService
 * created in onCreate is disposed in onDestroy.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Map;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;

import org.json.JSONException;

/**
 * Hosts the sign-in flow: launches the auth web view and handles the authorization response it returns.
 * The custom query params are a map of key-value pairs such as "prompt", "login_hint" and "specId".
 */
public class AuthActivity extends BasePhoenixActivity {

    /**
     * Request code used to launch AuthWebViewActivity; onActivityResult branches only on
     * resultCode and data, not on this value.
     */
    public static final int AUTH_WEBVIEW_REQUEST_CODE = 3333;
    private static final String TAG = "AuthActivity";
    /**
     * Bundle key under which onSaveInstanceState stores the JSON form of the AuthorizationRequest,
     * read back by the restore branch of onCreate.
     */
    private static final String SAVED_AUTH_REQUEST_KEY = "SAVED_AUTH_REQUEST_KEY";

    /**
     * Raw origin string from the launching intent; AnalyticsLogger.originParams turns it into the
     * starting event map for every sign-in event, and it survives recreation through the saved
     * state.
     */
    @VisibleForTesting
    public String originData;
    /**
     * Read from the response intent in handleAuthResponse and copied into the result intent by
     * setResultAndFinish, so the caller sees which kind of identity provider completed the flow.
     */
    public boolean federatedIdp = false;
    /**
     * Becomes true once handleAuthResponse runs, and is saved and restored with the instance
     * state.
     */
    @VisibleForTesting
    public boolean redirected;
    /**
     * Set to true in both onPause and onStop, not reset to false anywhere in this class, and
     * carried through the saved state.
     */
    @VisibleForTesting
    public boolean activityStopped;

    /**
     * Holds the authorization request and its AuthorizationService; it stays null when restoring
     * the saved request fails, and handleAuthResponse then reports result 9001 with code 14
     * instead of proceeding.
     */
    public AuthHelper authHelper;
    public AuthManager authManager;
    /**
     * desktopSessionId and username come from the saved deeplink in onCreate; if they are empty,
     * reportSignInResult parses the deeplink again. Recreation does not restore them, and a
     * missing query key leaves them null.
     */
    public String desktopSessionId = "";
    public String username = "";

    private static final String PHNX_SPEC_ID = "specId"; //app-specified spec ID
    /**
     * Intent extra expected to hold a serializable Map<String, String> of custom query params from
     * the calling app.
     */
    private static final String PHNX_CUSTOM_URI_PARAMS = "com.quatador.mobile.platform.phoenix.core_CustomQueryParams";

    /**
     * Copied from the prompt custom param, but only on a fresh start; after recreation it is null,
     * so later events omit p_flow_type.
     */
    public String flowType;
    /**
     * Stamped when handleAuthResponse hands the response to AuthHelper; reportSignInResult
     * subtracts it to get p_dur. For example, a stamp of 10000 and success at 12500 logs p_dur
     * 2500.
     */
    public long startTimeMillis;
    @VisibleForTesting
    public String xphxAttr;
    /**
     * Holds the resolved spec ID; it is sent to the web view as the regType extra and added to
     * every result event.
     */
    @VisibleForTesting
    public String regType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.auth_activity);

        // Used later to count existing accounts, which decides whether the deeplink preferences
        // are marked shown in onCreate or cleared in reportSignInResult.
        authManager = (AuthManager) AuthManager.getInstance(this);

        // When restored (i.e. restart session/screen rotation) read from the saved state, otherwise parse the
        // custom query params to create the AuthorizationRequest and launch the auth web view
        if (savedInstanceState != null) {
            originData = savedInstanceState.getString("com.quatador.mobile.platform.phoenix.core.OriginData");
            xphxAttr = savedInstanceState.getString("com.quatador.mobile.platform.phoenix.core.AuthActivity.xphxattr");
            redirected = savedInstanceState.getBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.Redirected");
            regType = savedInstanceState.getString("com.quatador.mobile.platform.phoenix.core.AuthActivity.RegType");
            activityStopped = savedInstanceState.getBoolean(
                    "com.quatador.mobile.platform.phoenix.core.AuthActivity.AuthActivityStopped");

            try {
                String authRequestJsonStr = savedInstanceState.getString(SAVED_AUTH_REQUEST_KEY);
                AuthHelper restoredHelper = new AuthHelper();
                restoredHelper.request = AuthorizationRequest.jsonDeserialize(authRequestJsonStr);
                // authHelper is assigned only after deserialization succeeds, so a JSON failure
                // leaves it null and any later redirect takes the code 14 error branch.
                this.authHelper = restoredHelper;
                restoredHelper.initAuthorizationService(this);
            } catch (JSONException jsonException) {
                GlobalUtils.Log.e(TAG, "Exception while parsing auth request as a json string:" + jsonException);
                // The failure goes through the normal result path with result 9001, so it is
                // logged as phnx_sign_in_failure and the finish step is handed to
                // AuthErrorRunnable.
                reportSignInResult(9001, null,
                        new SignInException(15,
                                "AuthHelper init failed because of JSON Exception", false));
            }
        } else {
            Intent launchIntent = getIntent();

            //Read custom query params if passed in the original intent from upstream application
            String originDataStr = launchIntent.getStringExtra("com.quatador.mobile.platform.phoenix.core.OriginData");
            // The extra may be absent, so every later read of this map sits behind a Util.isEmpty
            // check.
            @SuppressWarnings("unchecked")
            Map<String, String> customQueryParams =
                    (Map<String, String>) launchIntent.getSerializableExtra(PHNX_CUSTOM_URI_PARAMS);
            // Base analytics map built from the origin string; xphxattr, p_flow_type, pl1 and pl2
            // are added before phnx_sign_in_start is logged.
            Map<String, Object> eventData = AnalyticsLogger.originParams(originDataStr);

            originData = originDataStr;
            if (!Util.isEmpty(customQueryParams)) {
                if (customQueryParams.containsKey("xphxattr")) {
                    xphxAttr = customQueryParams.get("xphxattr");
                }
            }
            if (!TextUtils.isEmpty(xphxAttr)) {
                eventData.put("xphxattr", xphxAttr);
            }

            Map<String, String> customQueryAuthHelperParams = new HashMap<>();

            // Only logs a signal; the sign-in continues either way.
            if (AppAuthenticatorStatusManager.isDynamicLinkProcessing()) {
                AnalyticsLogger.getInstance().logEvent("phnx_dynamic_link_not_processed_before_login", null);
            }

            // a saved app authenticator deeplink passes its query params on to the auth helper
            if (PhoenixUtils.PreferencesUtils.getPhoenixPreferences(getApplicationContext()).contains("app_authenticator_deeplink")) {
                // With at least one existing account, the pending deeplink is marked as shown.
                if (authManager.getAllAccounts().size() > 0) {
                    PhoenixUtils.PreferencesUtils.putBooleanPreference(getApplicationContext(), "app_authenticator_deeplink_shown", true);
                }

                String deeplink = PhoenixUtils.PreferencesUtils.getPhoenixPreferences(getApplicationContext()).getString("app_authenticator_deeplink", "");
                Uri incomingDeeplink = Uri.parse(deeplink);
                Map<String,String> queryParams = GlobalUtils.getQueryParamsFromUri(incomingDeeplink);
                desktopSessionId = queryParams.get("desktopSessionID");
                username = queryParams.get("username");
                // The deeplink params go in first, so any custom query param with the same key,
                // put in afterwards, overwrites them.
                customQueryAuthHelperParams.putAll(queryParams);
            }

            //If custom query params are available, read the prompt (flow type) and the spec id from them
            final String specId;
            if (!Util.isEmpty(customQueryParams)) {
                String prompt = customQueryParams.get("prompt");
                if (!TextUtils.isEmpty(prompt)) {
                    flowType = prompt;
                    eventData.put("p_flow_type", prompt);
                }
                // Null when the caller passed no specId; the resources fallback below may then
                // supply one.
                specId = customQueryParams.get("specId");
                customQueryAuthHelperParams.putAll(customQueryParams);
            } else {
                specId = null;
            }

            //If there is spec-id string found as part of strings.xml file and if there is no such
            //spec-id already found in custom query params then include app defined spec-id along
            //with other custom params
            String resolvedSpecId = specId;
            // The resources spec ID is added only when neither the deeplink nor the custom params
            // already put a specId key into the merged map. Example: custom specId a with resource
            // b keeps a, so regType is a; with no specId anywhere, regType becomes b.
            if (!TextUtils.isEmpty(getString(R.string.spec_id)) && !customQueryAuthHelperParams.containsKey(PHNX_SPEC_ID)) {
                resolvedSpecId = getString(R.string.spec_id);
                customQueryAuthHelperParams.put(PHNX_SPEC_ID, resolvedSpecId);
            }

            if (PhoenixUtils.hasTopLevelDomainMetadata(this)) {
                eventData.put("pl1", "useAppLink");
            }

            CookieManager cookieManager = CookieManager.getInstance();
            // The cookie setting is recorded as pl2 before it is forced on, so the event shows the
            // state the app had before sign-in; cookies stay accepted afterwards.
            if (cookieManager.acceptCookie()) {
                eventData.put("pl2", "acceptCookie");
            } else {
                eventData.put("pl2", "notAcceptCookie");
            }
            cookieManager.setAcceptCookie(true);

            AnalyticsLogger.getInstance().logEvent("phnx_sign_in_start", eventData);

            // The helper receives the merged params: deeplink params, then custom params, then the
            // resources spec ID if no specId key was present.
            this.authHelper = new AuthHelper(this, customQueryAuthHelperParams);
            this.authHelper.initAuthorizationService(this);
            // Set before the web view intent is built, because the regType extra below is read
            // from this field.
            regType = resolvedSpecId;

            Intent intent = new Intent(this, AuthWebViewActivity.class);
            String loginHint = null;
            // The login hint is taken only from the custom params, never from the deeplink, and is
            // passed to the web view as userName.
            if (!Util.isEmpty(customQueryParams)) {
                loginHint = customQueryParams.get("login_hint");
            }
            if (!TextUtils.isEmpty(regType)) {
                intent.putExtra("regType", regType);
            }

            if (!TextUtils.isEmpty(loginHint)) {
                intent.putExtra("userName", loginHint);
            }

            // The phone number hint is forwarded unchanged, including when the launching intent
            // has none.
            intent.putExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint",
                    launchIntent.getStringExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint"));

            // The web view loads the authorization URL serialized from the request AuthHelper
            // built.
            intent.putExtra("url", authHelper.requestBuilder.build().toUri().toString());
            intent.setAction("phoenix_sign_in");
            // The web view's outcome comes back through onActivityResult.
            startActivityForResult(intent, AUTH_WEBVIEW_REQUEST_CODE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade transition on every finish, including the one in setResultAndFinish.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //should store auth-request to facilitate auth-flow on rotation/app restart
        //WARNING: should not put secured data, only put meta data/info(e.g. specid)
        if (authHelper != null) {
            // Only the request JSON is stored; without it a recreated activity could not rebuild
            // authHelper and would report code 15 or, on redirect, code 14.
            outState.putString(SAVED_AUTH_REQUEST_KEY, authHelper.request.jsonSerializeString());
        }
        outState.putString("com.quatador.mobile.platform.phoenix.core.OriginData", originData);
        outState.putString("com.quatador.mobile.platform.phoenix.core.AuthActivity.xphxattr", xphxAttr);
        outState.putBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.Redirected", redirected);
        outState.putBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.AuthActivityStopped", activityStopped);
        outState.putString("com.quatador.mobile.platform.phoenix.core.AuthActivity.RegType", regType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // RESULT_OK with null data is neither this case nor RESULT_CANCELED, so it reaches the
        // unknown-result branch and is returned with no data.
        if (resultCode == Activity.RESULT_OK && data != null) {
            handleAuthResponse(data);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            reportSignInResult(Activity.RESULT_CANCELED, null, null);
        } else {
            Map<String, Object> eventData = new HashMap<>();
            if (!TextUtils.isEmpty(xphxAttr)) {
                eventData.put("xphxattr", xphxAttr);
            }
            AnalyticsLogger.getInstance().logEvent("phnx_sign_in_unknown_result_error", eventData);
            // Unknown result codes are passed straight back to the caller, with no
            // reportSignInResult analytics.
            setResultAndFinish(resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Both null checks matter, because a failed restore leaves authHelper null.
        if (authHelper != null) {
            AuthorizationService authorizationService = authHelper.authorizationService;
            if (authorizationService != null) {
                authorizationService.dispose();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A redirect delivered to the running instance is handled the same way as a result from
        // the web view.
        handleAuthResponse(intent);
        super.onNewIntent(intent);
    }

    public final void handleAuthResponse(final Intent intent) {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        redirected = true;

        // The data URI can be null; it is passed to AuthHelper unchanged.
        final Uri authResponseUrl = intent.getData();
        federatedIdp = intent.getBooleanExtra("com.quatador.mobile.platform.phoenix.core.AuthActivity.federatedIdp", false);
        if (authHelper != null) {
            startTimeMillis = System.currentTimeMillis();
            Map<String, Object> eventData = AnalyticsLogger.originParams(originData);
            if (!TextUtils.isEmpty(flowType)) {
                eventData.put("p_flow_type", flowType);
            }
            if (PhoenixUtils.hasTopLevelDomainMetadata(this)) {
                eventData.put("pl1", "useAppLink");
            }

            if (!TextUtils.isEmpty(xphxAttr)) {
                eventData.put("xphxattr", xphxAttr);
            }
            AnalyticsLogger.getInstance().logEvent("phnx_sign_in_redirect", eventData);
            // The outcome returns through the callback adapter bound to this activity.
            authHelper.handleAuthResponse(this, authResponseUrl,
                    new AuthResultCallbackAdapter(this));
        } else {
            reportSignInResult(9001, null,
                    new SignInException(14,
                            "AuthHelper empty error: AuthHelper is null", false));
        }
    }
    /*--------------------------------------------------------------------------------------------*/
    /*-----------------------------Handle Token Response from Auth----------------------------------*/
    public final void reportSignInResult(int resultCode, Intent data, SignInException exception) {
        //fire analytic event based on error and result type
        Map<String, Object> eventData = AnalyticsLogger.originParams(originData);
        if (PhoenixUtils.hasTopLevelDomainMetadata(this)) {
            eventData.put("pl1", "useAppLink");
        }
        if (!TextUtils.isEmpty(flowType)) {
            eventData.put("p_flow_type", flowType);
        }
        if (!TextUtils.isEmpty(regType)) {
            eventData.put("regType", regType);
        }
        if (!TextUtils.isEmpty(xphxAttr)) {
            eventData.put("xphxattr", xphxAttr);
        }

        if (resultCode == Activity.RESULT_OK) {

            // Finishes a login that began from an app authenticator deeplink, taking the user and
            // session from the fields set in onCreate or, when those are empty, from the stored
            // deeplink.
            String loggedInUser = this.username;

            final Context context = getApplicationContext();
            String deeplink =
                    PhoenixUtils.PreferencesUtils.getPhoenixPreferences(context).getString("app_authenticator_deeplink", "");

            // fall back to the query params of the saved deeplink
            Map<String, String> deeplinkParams = new HashMap<>();
            if (TextUtils.isEmpty(loggedInUser) && !TextUtils.isEmpty(deeplink)) {
                Uri deeplinkUri = Uri.parse(deeplink);
                deeplinkParams = GlobalUtils.getQueryParamsFromUri(deeplinkUri);
                loggedInUser = deeplinkParams.get("username");
            }

            String desktopSessionId = this.desktopSessionId;
            // deeplinkParams is non-empty only when the username fallback above parsed the
            // deeplink, so the session ID is never re-read on its own.
            if (TextUtils.isEmpty(desktopSessionId) && !deeplinkParams.isEmpty()) {
                desktopSessionId = deeplinkParams.get("desktopSessionID");
            }

            // The device callback worker is scheduled only when a session ID exists and the
            // result's username matches the deeplink user. Example: deeplink user u1 with result
            // user u1 schedules it; result user u2 does not.
            if (!TextUtils.isEmpty(loggedInUser) &&
                    loggedInUser != null &&
                    !TextUtils.isEmpty(desktopSessionId) &&
                    desktopSessionId != null &&
                    loggedInUser.equals(data.getStringExtra("username"))) {

                AnalyticsLogger.getInstance().logEvent("phnx_completed_login_after_dynamic_link_download", null);
                AppAuthenticatorDeviceCallbackWorker.scheduleAndExecuteOneTimeWorkRequest(context, loggedInUser, desktopSessionId);
            }
        }

        // The stored deeplink is removed only once some account exists, whatever the result code,
        // so a failed first sign-in keeps it for the next attempt.
        if (authManager.getAllAccounts().size() > 0) {
            if (PhoenixUtils.PreferencesUtils.getPhoenixPreferences(getApplicationContext()).contains("app_authenticator_deeplink")) {
                // remove the deeplink after sign-in
                PhoenixUtils.PreferencesUtils.getPhoenixPreferences(getApplicationContext())
                        .edit()
                        .remove("app_authenticator_deeplink")
                        .remove("app_authenticator_deeplink_shown")
                        .apply();
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            String expn = data.getStringExtra("expn");
            if (!TextUtils.isEmpty(expn)) {
                eventData.put("expn", expn);
            }
            // The success event is logged before p_dur is added, so only the sampled timing event
            // carries the duration.
            AnalyticsLogger.getInstance().logEvent("phnx_sign_in_success", eventData);
            long elapsedTimeMillis = System.currentTimeMillis() - startTimeMillis;
            eventData.put("p_dur", elapsedTimeMillis);
            AnalyticsLogger.getInstance().logSampledEvent("phnx_exchange_code_for_token_time", eventData);
            setResultAndFinish(resultCode, data);
        } else if (resultCode == 9001) {
            if (exception != null) {
                int errorCode;
                String errorMessage;

                if (exception.isAppAuthError()) {
                    if (AuthorizationException.AuthorizationRequestErrors.INVALID_REQUEST
                            .code == exception.getErrorCode()) {
                        errorCode = 1;
                        errorMessage = "Invalid request";
                    } else if (AuthorizationException.AuthorizationRequestErrors.UNAUTHORIZED_CLIENT
                            .code == exception.getErrorCode()) {
                        errorCode = 2;
                        errorMessage = "Unauthorized client";
                    } else if (AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED
                            .code == exception.getErrorCode()) {
                        errorCode = 3;
                        errorMessage = "Access denied";
                    } else if (AuthorizationException.AuthorizationRequestErrors.UNSUPPORTED_RESPONSE_TYPE
                            .code == exception.getErrorCode()) {
                        errorCode = 4;
                        errorMessage = "Unsupported response type";
                    } else if (AuthorizationException.AuthorizationRequestErrors.INVALID_SCOPE
                            .code == exception.getErrorCode()) {
                        errorCode = 5;
                        errorMessage = "Invalid scope";
                    } else if (AuthorizationException.AuthorizationRequestErrors.SERVER_ERROR
                            .code == exception.getErrorCode()) {
                        errorCode = 6;
                        errorMessage = "Server error";
                    } else if (AuthorizationException.AuthorizationRequestErrors.TEMPORARILY_UNAVAILABLE
                            .code == exception.getErrorCode()) {
                        errorCode = 7;
                        errorMessage = "Temporarily unavailable";
                    } else if (AuthorizationException.AuthorizationRequestErrors.CLIENT_ERROR
                            .code == exception.getErrorCode()) {
                        errorCode = 8;
                        errorMessage = "Client error";
                    } else {
                        errorCode = 9;
                        errorMessage = "code: " + exception.getErrorCode() + ", desc: " + exception.getErrorMsg();
                    }
                } else {
                    errorCode = exception.getErrorCode();
                    errorMessage = exception.getErrorMsg();
                }
                eventData.put("error_code", errorCode);
                eventData.put("p_e_msg", errorMessage);
            }

            if (PhoenixUtils.hasTopLevelDomainMetadata(this)) {
                eventData.put("pl1", "useAppLink");
            }

            AnalyticsLogger.getInstance().logEvent("phnx_sign_in_failure", eventData);
            // Finishing is deferred: AuthErrorRunnable receives the exception and a listener that
            // returns 9001 to the caller, and it runs on the UI thread.
            Runnable listener = () -> setResultAndFinish(9001, data);
            AuthActivity.this.runOnUiThread(new AuthErrorRunnable(AuthActivity.this, exception, listener));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            AnalyticsLogger.getInstance().logEvent("phnx_sign_in_user_canceled", eventData);
            setResultAndFinish(resultCode, data);
        } else {
            AnalyticsLogger.getInstance().logEvent("phnx_sign_in_failure", eventData);
            setResultAndFinish(resultCode, data);
        }
    }

    /**
     * Builds a one-button dialog whose button runs the listener through DialogButtonClickListener;
     * if the activity is already finishing, the dialog is not shown, so it cannot trigger the
     * listener.
     */
    public static void showErrorDialog(AuthActivity activity, String errMsg, Runnable listener) {
        Dialog dialog = new Dialog(activity);
        //set click listener for positive button: OK
        String dialogButton = activity.getString(R.string.phoenix_ok);
        CustomDialogHelper.generateOneButtonDialog(dialog, errMsg, dialogButton,
                new DialogButtonClickListener(dialog, listener, 0));

        // Back presses and outside taps cannot dismiss it, so the OK button is the only way to
        // close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        activityStopped = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        activityStopped = true;
    }

    /**
     * When the result carries a username, the account stored as current is looked up and
     * disassociated before the new username is made current. The federatedIdp extra is added
     * whenever data is present.
     */
    public final void setResultAndFinish(int result, Intent data) {
        // make the signed-in user the current account
        if (data != null) {
            String username = data.getStringExtra("username");
            if (!TextUtils.isEmpty(username)) {
                // The stored current-account value serves as the lookup key passed to getAccount.
                String token = AccountUtils.getCurrentAccount(getApplicationContext());
                if (!TextUtils.isEmpty(token)) {
                    final PhoenixAccount account = (PhoenixAccount) AuthManager.getInstance(getApplicationContext())
                            .getAccount(token);
                    if (account != null) {
                        account.disassociate(getApplicationContext(), null);
                    }
                }
                AccountUtils.setCurrentAccount(getApplicationContext(), username);
            }
            data.putExtra("federatedIdp", federatedIdp);
        }
        setResult(result, data);
        finish();
    }
}
