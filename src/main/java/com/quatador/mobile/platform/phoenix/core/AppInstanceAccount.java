/*
 * Holds the credentials of an app instance, which carry no user profile, as a JSON object
 * decrypted from shared preferences, and serves tokens, cookies and headers from it through the
 * account interfaces. getToken first checks the device_session_valid flag, then asks
 * isRefreshNeeded whether the stored credentials are close to expiry; if they are not, it answers
 * from stored values on a pool thread. refreshToken lets only one refresh run at a time: callers
 * queue callbacks in pendingCallbacks, the refreshing flag guards the single request, and
 * onRefreshSuccess clears the flag and drains the queue. Profile getters return null or empty
 * lists, and several account operations throw or do nothing.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.M)
public final class AppInstanceAccount implements IAccount, IAuthHelperInfo {
    /**
     * True while one refresh is in progress. refreshToken sets it with getAndSet and
     * onRefreshSuccess clears it, so callers that arrive meanwhile only queue their callback.
     */
    @VisibleForTesting
    public final AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Callbacks waiting for the refresh in progress. Access is guarded by synchronizing on the
     * list itself, and each callback is notified once and then removed.
     */
    @VisibleForTesting
    public final ArrayList<OnRefreshTokenResponse> pendingCallbacks = new ArrayList<>();
    public final Context context;
    /**
     * Every getter reads from this object through getStoredValue, so a missing key comes back as
     * an empty string rather than null.
     */
    public JSONObject instanceData;

    public AppInstanceAccount(@NonNull Context context) {
        this.context = context;
        // The "app_instance" preference is decrypted with the DCR key. An empty result, or text
        // that fails to parse, leaves an empty object, so the getters fall back to empty strings
        // or 0 instead of failing.
        try {
            String accountData = PhoenixUtils.PreferencesUtils.getStringPreference(context, "app_instance");
            accountData = EncryptionService.INSTANCE.decryptStringWithDCRKey(context, accountData);
            instanceData = !accountData.isEmpty() ? new JSONObject(accountData) : new JSONObject();
        } catch (JSONException e) {
            instanceData = new JSONObject();
        }
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final void refreshToken(@NonNull Context context, @Nullable OnRefreshTokenResponse callback) {
        // Error -21 is the same code used for an invalid device session, and it is posted to the
        // pool so the callback never runs on the caller's thread.
        if (!PhoenixRemoteConfigManager.getInstance(context).isFeatureEnabled(PhoenixRemoteConfigManager.Feature.DCR_CLIENT_ASSERTION)) {
            // Refresh token for app instance is supported only when DCR_CLIENT_ASSERTION is enabled
            if (callback != null) {
                ThreadPoolExecutorSingleton.getInstance().execute(() -> callback.onError(-21));
            }
            return;
        }

        String isValid = getStoredValue("device_session_valid");
        // A missing flag counts as valid; only a stored value that parses as false rejects the
        // refresh.
        if (TextUtils.isEmpty(isValid) || Boolean.parseBoolean(isValid)) {
            if (callback != null) {
                // The callback is queued before the refreshing flag is tested, so a refresh that
                // is already running will notify this caller when it succeeds.
                synchronized (pendingCallbacks) {
                    pendingCallbacks.add(callback);
                }
            }

            // getAndSet lets exactly one caller start the work; every other caller returns after
            // queuing.
            if (!refreshing.getAndSet(true)) {
                long timeSinceLastSuccessRefresh = System.currentTimeMillis() - getAppInstanceTokenLastSuccessRefreshInMillis();
                // Example: the last success was 1000 ms ago and the threshold is 2500 ms, so 1000
                // < 2500 and the stored token is reported as fresh without any network call.
                if (timeSinceLastSuccessRefresh < getRetryIntervalThresholdInMilliSeconds(context)) {
                    // This counts as a success, and onRefreshSuccess also resets the refreshing
                    // flag that was set just above.
                    onRefreshSuccess("refresh_token");
                    return;
                }

                AnalyticsLogger.getInstance().eventWithParams("phnx_app_inst_refresh_token", AnalyticsLogger.originParams("refresh_token"));
                // The result arrives through AppInstanceRefreshListener.
                AuthHelper.refreshAccessToken(context, this, new AuthConfig(context), getStoredValue("device_secret"), new AppInstanceRefreshListener(this));
            }
        } else {
            // Reached only when device_session_valid is explicitly false.
            if (callback != null) {
                ThreadPoolExecutorSingleton.getInstance().execute(() -> callback.onError(-21));
            }
        }
    }

    /**
     * Notifies and clears all pending refresh callbacks after a successful refresh
     *
     * @param origin origin of the caller
     */
    @VisibleForTesting
    public final void onRefreshSuccess(String origin) {
        // The flag is cleared before the callbacks run, so the next refreshToken call can start a
        // new refresh.
        refreshing.set(false);
        AnalyticsLogger.getInstance().eventWithParams("phnx_app_inst_refresh_token_success", AnalyticsLogger.originParams(origin));
        // Callbacks run on the thread that reported success while the list lock is held, so
        // concurrent refreshToken callers wait at their add until the list is cleared.
        synchronized (pendingCallbacks) {
            for (OnRefreshTokenResponse callback : pendingCallbacks) {
                callback.onSuccess();
            }

            pendingCallbacks.clear();
        }
    }

    /**
     * A missing or unparsable timestamp gives 0, so the elapsed time equals the current epoch
     * milliseconds and the retry window never short-circuits a refresh.
     */
    private long getAppInstanceTokenLastSuccessRefreshInMillis() {
        try {
            String timestamp = getStoredValue("token_last_success_refresh_timestamp");
            return Long.parseLong(timestamp);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Returns the refresh retry interval from remote config, or 2500 ms if no remote config is available.
     */
    private long getRetryIntervalThresholdInMilliSeconds(@NonNull Context context) {
        // A config that lacks the key, or holds a non-numeric value, also yields 2500.
        JSONObject remoteConfig = PhoenixRemoteConfigManager.getInstance(context).getRemoteConfig();
        long retryIntervalThresholdInMilliSeconds = remoteConfig != null
                ? remoteConfig.optInt("app_credentials_retry_interval_in_milliseconds", 2500) : 2500;
        return retryIntervalThresholdInMilliSeconds;
    }

    /*
     * getToken retrieves the access_token for this account.
     * If the remaining validity of the credentials is at or below the configured threshold,
     * the token is refreshed first. Otherwise the existing access_token is sent back in the
     * callback w/o going to server.
     */
    @Override
    public final void getToken(Context context, OnGetTokenResponse callback) {
        AnalyticsLogger.getInstance().eventWithParams("phnx_app_inst_get_token_async", null);

        String isValid = getStoredValue("device_session_valid");
        // Only an explicit false stops the call; a missing flag falls through to the refresh
        // check.
        if (!TextUtils.isEmpty(isValid) && !Boolean.parseBoolean(isValid)) {
            /* The device_session_valid is false indicating the device session is no longer valid. */
            ThreadPoolExecutorSingleton.getInstance().execute(() -> callback.onError(-21));
        } else {
            if (isRefreshNeeded(context)) {
                AnalyticsLogger.getInstance().eventWithParams("phnx_app_inst_get_token_async_refresh_token", null);
                // The token is read only after the refresh reports success, so the callback gets
                // whatever value the refresh stored.
                refreshToken(context, new OnRefreshTokenResponse() {
                    @Override
                    public void onSuccess() {
                        String token = getStoredValue("access_token");
                        callback.onTokenReceived(token);
                    }

                    @Override
                    public void onError(int errorCode) {
                        callback.onError(errorCode);
                    }
                });
            } else {
                // Even a token that needs no refresh is delivered on a pool thread, so callers
                // always get the result asynchronously.
                ThreadPoolExecutorSingleton.getInstance().execute(() -> callback.onTokenReceived(getStoredValue("access_token")));
            }
        }
    }

    /**
     * Example: a duration of 3600 s at the default 10 % gives a threshold of 360 s; if expiry
     * minus now is 300 s, then 300 <= 360 and a refresh is needed.
     */
    public final boolean isRefreshNeeded(Context context) {
        long currentEpochTime = System.currentTimeMillis() / 1000;
        long credentialsExpiryEpochTime = getCredentialsExpiryTimeInSeconds();
        long remainingValidTime = credentialsExpiryEpochTime - currentEpochTime;
        float percentageVal = 0.10f;

        PhoenixRemoteConfigManager pConfigManager = PhoenixRemoteConfigManager.getInstance(context);
        JSONObject oathConfig = pConfigManager.getRemoteConfig();
        if (oathConfig != null) {
            // The config holds a whole-number percentage. A config without the key also gives 10,
            // so the result is 0.10 either way.
            percentageVal = oathConfig.optInt("app_credentials_remaining_valid_percentage_for_refresh", 10) / 100f;
        }

        // Calculate the threshold for refresh
        String credentialsExpiryDuration = getStoredValue("credentials_expiry_time_duration");

        // If the duration is missing, it stays 0 and so does the threshold; a refresh then happens
        // only once remaining time is zero or negative.
        long timeDuration = 0;
        try {
            timeDuration = Long.parseLong(credentialsExpiryDuration);
        } catch (NumberFormatException e) {
            /* intentional */
        }
        // If the expiry is missing it reads as 0, so the remaining time is negative and every call
        // asks for a refresh.
        float refreshThreshold = timeDuration * percentageVal;

        // Refresh if the remaining valid time is less than or equal to the threshold
        return remainingValidTime <= refreshThreshold;
    }

    @Override
    public final void refreshCookies(@NonNull Context context, @Nullable OnRefreshCookiesResponse callback) {
        // not applicable
    }

    @Override
    public final void addRecoveryChannel(@NonNull Context context, @NonNull String channel, @Nullable String intentFlow, @NonNull OnAddRecoveryChannel callback) {
        // This throws instead of reporting through the callback, so callers must not invoke it on
        // this account type.
        throw new UnsupportedOperationException("This operation is not supported for App Instance account");
    }

    @Override
    public final void fetchIdTokenHintForClientId(@NonNull Context context, @NonNull String clientId, @NonNull OnFetchIdTokenHintResponse callback) {
        throw new UnsupportedOperationException("This operation is not supported for App Instance account");
    }

    @Nullable
    @Override
    public final String getPwToken() {
        // not applicable
        return null;
    }

    @Override
    public final void fetchTpaCrumb(Context context, OnFetchTpaCrumbResponse callback) {
        // not applicable
    }

    @Nullable
    @Override
    public final String getToken() {
        // An absent key gives an empty string through getStoredValue.
        return getStoredValue("access_token");
    }

    /**
     * This changes only the in-memory object; nothing in this method writes it back to
     * preferences.
     */
    public final void putValue(String key, String value) {
        try {
            instanceData.put(key, value);
        } catch (JSONException e) {
            /* intentional */
        }
    }

    public final String getStoredValue(String key) {
        // The empty-string fallback is what the empty checks in this class rely on.
        return instanceData.optString(key, "");
    }

    @NonNull
    @Override
    public final List<HttpCookie> getCookies() {
        String iacCookies = getStoredValue("app_cookies");
        // The cookie list stored under app_cookies is parsed into HttpCookie objects on each call.
        return PhoenixUtils.CookieUtils.parseCookieList(iacCookies);
    }

    @Nullable
    @Override
    public final String getIdToken() {
        return getStoredValue("id_token");
    }

    @Nullable
    @Override
    public final String getIssuer() {
        return getStoredValue("issuer");
    }

    @Override
    public final long getCredentialsExpiryTimeInSeconds() {
        // Any failure, including an empty value, gives 0, which isRefreshNeeded treats as already
        // expired.
        String expiry = getStoredValue("cred_expiry_epoch");
        try {
            return Long.parseLong(expiry);
        } catch (Exception e) {
            return 0;
        }
    }

    @NonNull
    @Override
    public final List<String> getVerifiedEmails() {
        return new ArrayList<>();
    }

    @NonNull
    @Override
    public final List<String> getVerifiedPhoneNumbers() {
        return new ArrayList<>();
    }

    @Nullable
    @Override
    public final String getRefreshToken() {
        return getStoredValue("refresh_token");
    }

    @Nullable
    @Override
    public final String getYid() {
        return null;
    }

    @Nullable
    @Override
    public final Long getRegistrationTimeInSeconds() {
        // An empty value throws NumberFormatException and yields 0L, so this never returns null.
        String registrationTym = getStoredValue("registration_time_epoch");
        try {
            return Long.valueOf(registrationTym);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    @Nullable
    @Override
    public final String getGUID() {
        return getStoredValue("guid");
    }

    @Nullable
    @Override
    public final String getElsid() {
        // not applicable
        return null;
    }

    @Nullable
    @Override
    public final String getEsid() {
        // not applicable
        return null;
    }

    @Nullable
    @Override
    public final String getBrand() {
        // not applicable
        return null;
    }

    @Nullable
    @Override
    public final String getEmail() {
        // not applicable
        return null;
    }

    @Nullable
    @Override
    public final String getImageUri() {
        // not applicable
        return null;
    }

    @Nullable
    @Override
    public final String getUserName() {
        // not applicable
        return null;
    }

    @Nullable
    @Override
    public final String getDisplayName() {
        // not applicable
        return null;
    }

    @Nullable
    @Override
    public final String getFirstName() {
        // not applicable
        return null;
    }

    @Nullable
    @Override
    public final String getLastName() {
        // not applicable
        return null;
    }

    @Nullable
    @Override
    public final String getNickname() {
        // not applicable
        return null;
    }

    @Nullable
    @Override
    public final Map<String, String> getAuthorizationHeaders() {
        // The header is built only when an identity access token is stored; a null result tells
        // the caller to send none.
        if (!TextUtils.isEmpty(getStoredValue("identity_access_token"))) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + getStoredValue("identity_access_token"));
            return headers;
        }

        return null;
    }
}
