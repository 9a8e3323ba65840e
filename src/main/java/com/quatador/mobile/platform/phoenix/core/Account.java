/*
 * Wraps one Android platform account and keeps every per-user value (tokens, expiry, cookies,
 * profile fields, session flags) as AccountManager user data strings, which getUserData and
 * setUserData read and write. Getters parse these strings on each call. There are three token
 * flows: app-credential refresh, shared-credential exchange and identity-credential exchange. Each
 * queues its callers' callbacks in a list, uses an AtomicBoolean so that one request runs for many
 * waiting callers, and drains the list when the request ends. Token responses are written back
 * through storeTokenResponse or storeIdentityCredentials. Most network flows first check the
 * stored device_session_valid flag, which dispatchError can set to false.
 */
package com.quatador.mobile.platform.phoenix.core;

import a0.r_2;

import android.accounts.AccountManager;
import android.content.Context;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.DeadObjectException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * An instance holds only the AccountManager and the platform account, so two Account objects for
 * the same platform account share all their data; equals and hashCode compare by the stored guid.
 */
public class Account implements IAccount, IAuthHelperInfo {
    /* Field keys */
    public static String credentialsExpiryEpochKey;
    /**
     * The key names are static and non-final. The constructor already reads migratedKey and
     * reauthorizeUserKey, so these names need their values before the first Account is built. This
     * key holds the credential lifetime in seconds exactly as received, and
     * credentialsExpiryEpochKey holds the absolute expiry computed from it; shouldRefreshToken
     * uses both.
     */
    public static String credentialsExpiryRawKey;
    /**
     * Marks that the one-time move of the legacy reauthorize_user entry in the constructor has
     * run.
     */
    public static String migratedKey;
    public static String reauthorizeUserKey;
    public static String refreshTokenKey;
    public static String accessTokenKey;
    public static String cookiesKey;
    public static String reservedKey;
    /**
     * 24 hours expressed in seconds, that is 86400.
     */
    public static final long ONE_DAY_IN_SECONDS = TimeUnit.HOURS.toSeconds(24L);
    public static String signedInKey;
    public static String sessionFlag1Key;
    public static String sessionFlag2Key;
    public static String sessionTimestamp1Key;
    public static String sessionTimestamp2Key;
    public static String sessionInitializedKey; // set once the session values above have been stored
    public static String verifiedEmailsKey;
    public static String verifiedPhoneNumbersKey;

    /**
     * Together with refreshCallbacks, this flag merges concurrent refreshes. Every caller's
     * callback is queued, only the caller that flips the flag from false to true sends a request,
     * and onRefreshTokenSuccess or onRefreshTokenFailure clears the flag and drains the list.
     */
    @VisibleForTesting
    public final AtomicBoolean refreshInProgress = new AtomicBoolean(false);
    @VisibleForTesting
    public final ArrayList<OnRefreshTokenResponse> refreshCallbacks = new ArrayList<>();

    /**
     * Paired with exchangeInProgress for requestIdentityCredentials; the list is drained under its
     * own lock inside that method's response listener.
     */
    @VisibleForTesting
    public final ArrayList<OnRefreshTokenResponse> exchangeCallbacks = new ArrayList<>();
    /**
     * Paired with identityCallbacks for exchangeIdentityCredentials; the flag is cleared by
     * onRefreshIdentityCredentialsFailure and when that method finds the session invalid.
     */
    public final AtomicBoolean identityExchangeInProgress = new AtomicBoolean(false);
    public final AtomicBoolean exchangeInProgress = new AtomicBoolean(false);


    public final ArrayList<OnRefreshTokenResponse> identityCallbacks = new ArrayList<>();

    public final AccountManager accountManager;
    public final android.accounts.Account account;

    /**
     * Each construction runs the storage migrations. Non-empty legacy access_token and
     * refresh_token values are copied to the current keys and the old entries are nulled, so a
     * later construction finds them empty and skips the copy. The reauthorize_user move is guarded
     * separately by migratedKey.
     */
    public Account(@NonNull final AccountManager accountManager, @NonNull final android.accounts.Account account) {
        this.account = account;
        this.accountManager = accountManager;
        // Move legacy 'access_token' and 'refresh_token' values to the current keys.
        // The old entries are not removed, but set to null instead.
        String oldAccessToken = getUserData("access_token");
        String oldRefreshToken = getUserData("refresh_token");
        // TextUtils.isEmpty treats null and "" alike, so an empty legacy value is neither copied
        // nor cleared.
        if(!TextUtils.isEmpty(oldAccessToken)) {
            setAccessToken(oldAccessToken);
            setUserData("access_token", null);
        }
        if(!TextUtils.isEmpty(oldRefreshToken)) {
            setRefreshToken(oldRefreshToken);
            setUserData("refresh_token", null);
        }

        // move userdata format to new fields.
        if(getUserData(migratedKey) == null) {
            // The marker is written before the move. A later construction sees a non-null marker
            // and skips this block, and an account that never had reauthorize_user is still
            // marked.
            setUserData(migratedKey, "true");
            if (getUserData("reauthorize_user") != null) {
                String shouldForceReauthorize = getUserData("reauthorize_user");
                setUserData(reauthorizeUserKey, shouldForceReauthorize);
                setUserData("reauthorize_user", null);
            }
        }
    }

    /**
     * Refreshes the app credentials of this user.
     *
     * @param context  Android context
     * @param callback AsyncTokenResponse callback
     */
    @Override
    public void refreshToken(@NonNull final Context context, @Nullable final OnRefreshTokenResponse callback) {
        // refreshToken and refreshCookies share refreshAppCredentials. The third argument only
        // labels the origin in analytics events and is passed on to RefreshTokenListener.
        refreshAppCredentials(context, callback, "refresh_token");
    }

    /**
     * Refreshes the app credentials of this user, reported as a cookie refresh.
     *
     * @param context  Android context
     * @param callback AsyncTokenResponse callback
     */
    @Override
    public void refreshCookies(@NonNull final Context context, @Nullable final OnRefreshCookiesResponse callback) {
        // The call compiles only because OnRefreshCookiesResponse can be assigned to
        // OnRefreshTokenResponse, so cookie callers receive the same onSuccess and onError calls
        // as token callers.
        refreshAppCredentials(context, callback, "refresh_cookies");
    }

    @Override
    public boolean isActive() {
        // Active depends on the device session flag alone; an account with no stored tokens still
        // counts as active while that flag is missing or "true".
        return isSessionValid();
    }

    @Override
    @NonNull
    public List<HttpCookie> getCookies() {
        // Cookies are stored as one JSON string. When none are stored, an empty list is returned,
        // not null.
        String serialized = getUserData(cookiesKey);
        if (serialized == null) {
            return Collections.emptyList();
        } else {
            return Utils.CookieUtils.parseJsonToCookieList(serialized);
        }
    }

    @Override
    public Map<String, String> getAuthorizationHeaders() {
        // Headers exist only once storeIdentityCredentials has saved a non-empty identity access
        // token. Otherwise the result is null, not an empty map, so callers must check for null.
        String identityExchangeToken = getUserData("identity_access_token");
        if (!TextUtils.isEmpty(identityExchangeToken)) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + getUserData("identity_access_token"));
            return headers;
        } else {
            return null;
        }
    }

    /**
     * Utility method for getting last success refresh time for account app token
     * @return last success refresh time in millisecond
     */
    public long getAppTokenLastSuccessRefreshTimestampInMilliSec() {
        // Long.parseLong(null) throws NumberFormatException, so a missing timestamp yields 0.
        // refreshAppCredentials then computes now minus 0, which is far above any retry interval,
        // so the network refresh always runs.
        try {
            return Long.parseLong(getUserData("account_app_token_last_success_refresh_timestamp"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns the stored access token.
     */
    @Override
    public String getToken() {
        // Synchronous read of the stored access token with no expiry check or refresh; it can be
        // stale or null.
        return getUserData(accessTokenKey);
    }

    @Override
    public void getToken(@NonNull final Context context, @NonNull final OnGetTokenResponse callback) {
        // If the session is invalid, the error is posted to the shared thread pool. If the token
        // is close to expiry, it is refreshed first. Otherwise the stored token is delivered
        // through the thread pool. In the first and last cases the callback is never invoked
        // inline on the caller's thread.
        AnalyticsLogger.getInstance().logEvent("phnx_get_token_async", null);
        if (!isSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(new androidx.fragment.app.GetTokenSessionErrorRunnable(callback, 4));
            return;
        }
        if (shouldRefreshToken(context)) {
            AnalyticsLogger.getInstance().logEvent("phnx_get_token_async_refresh_token", null);
            // onSuccess carries no token, so the token is read back from storage. When the retry
            // window in refreshAppCredentials skips the request, this is simply the token already
            // stored.
            refreshToken(context, new OnRefreshTokenResponse() {
                @Override
                public void onError(int error) {
                    callback.onError(error);
                }

                @Override
                public void onSuccess() {
                    String token = Account.this.getToken();
                    callback.onTokenReceived(token);
                }
            });
        } else {
            ThreadPoolExecutorSingleton.getInstance().execute(new y2(this, callback, 1));
        }
    }

    public final boolean hasAccessToken() {
        return getToken() != null;
    }

    public final boolean shouldRefreshToken(Context context) {
        // check remaining token time to decide whether or not to refresh token
        final long remainingValidSeconds = getCredentialsExpiryTimeInSeconds() - System.currentTimeMillis() / 1000L;
        final JSONObject remoteConfig = PhoenixRemoteConfigManager.getInstance(context).getConfig();
        // The remote config gives a whole percentage, and optInt falls back to 10. For example, 25
        // gives a fraction of 0.25, and no config at all gives 0.1.
        final float percentage = remoteConfig == null
                ? 0.1F
                : remoteConfig.optInt("app_credentials_remaining_valid_percentage_for_refresh", 10) / 100.0F;
        // If the raw lifetime is missing or not numeric, validSeconds stays 0, so a refresh is
        // requested only once the remaining time is zero or less.
        final String validSecondsString = getUserData(credentialsExpiryRawKey);
        long validSeconds = 0L;
        try {
            validSeconds = Long.parseLong(validSecondsString);
        } catch (NumberFormatException ignored) {
        }
        // Example: lifetime "3600" with the default 10 percent gives a threshold of 360 seconds,
        // so a refresh is requested once 360 or fewer seconds remain.
        return remainingValidSeconds <= validSeconds * percentage;
    }

    @Override
    public void fetchTpaCrumb(@NonNull final Context context, @NonNull final OnFetchTpaCrumbResponse callback) {
        // Crumb flow: an invalid session is reported through the thread pool. The account is then
        // looked up again by username and the crumb URL is built. The token is refreshed first if
        // it is close to expiry, and then TpaCrumbRequester sends the request.
        if (!isSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(new androidx.room.j(callback, 2));
            return;
        }
        AnalyticsLogger tracker = AnalyticsLogger.getInstance();
        tracker.logEvent("phnx_fetch_tpa_crumb", null);
        final String username = getUserName();
        final AuthConfig authConfig = new AuthConfig(context);
        TpaCrumbListener listener = new TpaCrumbListener(tracker, callback);
        // The account is re-read through AuthManager by username. A missing account or an empty
        // stored token fails with -21 before any request is built.
        Account currentAccount = (Account) AuthManager.getInstance(context).getAccount(username);
        if (currentAccount == null || TextUtils.isEmpty(currentAccount.getToken())) {
            listener.reportFailure(-21);
        } else {
            // The query holds the single pair type=tpacrumb. The loop below copies it onto the URI
            // builder.
            HashMap queryParams = android.support.v4.media.SignInStringHelper.singleEntryMap("type", "tpacrumb");
            TpaCrumbResponseHandler responseHandler = new TpaCrumbResponseHandler(listener);
            HashMap<String, String> headers = new HashMap<>();
            // The device secret comes from the account as looked up through AuthManager, not from
            // this instance.
            headers.put("sdk-device-secret", currentAccount.getDeviceSecret());
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("https").authority(authConfig.getIdpAuthority()).appendEncodedPath("tpa/crumb");
            for (Map.Entry entry : (Set<Map.Entry>) queryParams.entrySet()) {
                builder.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
            }
            String url = new BaseUri(builder).Builder(context).toString();
            // The account is looked up a second time. If it is gone by now, the response handler
            // receives failure 1 instead of the listener's -21 path.
            Account targetAccount = (Account) AuthManager.getInstance(context).getAccount(username);
            if (targetAccount == null) {
                responseHandler.onFailure(1, null);
            } else if (targetAccount.shouldRefreshToken(context)) {
                targetAccount.refreshToken(context,
                        new CrumbRefreshCallback(context, targetAccount, responseHandler, url, headers));
            } else {
                TpaCrumbRequester.request(context, targetAccount, responseHandler, url, headers);
            }
        }
    }

    @Override
    public void fetchIdTokenHintForClientId(
            @NonNull final Context context,
            @NonNull final String clientId,
            @NonNull final OnFetchIdTokenHintResponse callback) {
        // Token-exchange request for an ID token hint. The stored refresh token is the actor and
        // the stored ID token is the subject. The clientId argument is the audience, while the
        // client_id form field carries this app's own client id. A missing refresh token fails
        // with -21 before any request.
        if (!isSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(new androidx.activity.IdTokenHintSessionErrorRunnable(callback, 2));
            return;
        }
        AnalyticsLogger tracker = AnalyticsLogger.getInstance();
        tracker.logEvent("phnx_fetch_id_token_hint", null);
        final AuthConfig authConfig = new AuthConfig(context);
        IdTokenHintListener listener = new IdTokenHintListener(tracker, callback);
        String refreshToken = getRefreshToken();
        if (TextUtils.isEmpty(refreshToken)) {
            listener.onFailure(-21);
        } else {
            HashMap headers = AuthHelper.getRequestHeaders(context, this);
            // clientID with a capital D is this app's identifier, sent as client_id. The method
            // parameter clientId is sent only as audience, so the two must not be swapped.
            String clientID = authConfig.getClientID();
            Map<String, String> dcrParams = new HashMap<>();
            // The stored dcr_client_id replaces client_id only when client-assertion parameters
            // come back non-empty. An empty result keeps the configured id and adds nothing.
            if (AuthHelper.isDcrClientAssertionEnabled(context)) {
                String dcrClientId = Utils.SharedPreferenceUtils.getPhoenixSharedPreference(context)
                        .getString("dcr_client_id", "");
                dcrParams = AuthHelper.getClientAssertionParams(context, authConfig, dcrClientId);
                if (!dcrParams.isEmpty()) {
                    clientID = dcrClientId;
                }
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("client_id", clientID);
            params.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
            params.put("audience", clientId);
            params.put("requested_token_type", "urn:ietf:params:oauth:token-type:id_token_hint");
            params.put("response_token_type", "urn:ietf:params:oauth:token-type:id_token");
            params.put("actor_token_type", "urn:ietf:params:oauth:token-type:refresh_token");
            params.put("actor_token", refreshToken);
            params.put("subject_token_type", "urn:ietf:params:oauth:token-type:id_token");
            params.put("subject_token", getIdToken());
            // These are added after the fixed entries, so any key they share with the fixed
            // entries replaces it; addCommonParams runs last on the same map.
            params.putAll(dcrParams);
            AuthHelper.addCommonParams(context, params);
            String formUrlEncodedRequestBody = BaseUri.getFormUrlEncodedRequestBody(context, params);
            AccountNetworkAPI.getInstance(context)
                    .postFormRequest(context, authConfig.getTokenUri().toString(), headers, formUrlEncodedRequestBody,
                            new IdTokenHintResponseHandler(listener));
        }
    }


    public final void revokeToken(final Context context, final @Nullable AccountRevokeListener revokeListener, final Boolean isAppRevokingToken) {
        // A null context returns without calling the listener. The refresh token is captured
        // before the request. Success and every error except PRECONDITION_REQUIRED with a listener
        // both clear the local access token and signed-in flag and notify AuthManager, so the
        // local sign-out happens even when the server call fails.
        if (context == null) return;
        AuthConfig authConfig = new AuthConfig(context);
        final String refreshToken = getRefreshToken();
        AuthHelper.revokeToken(context, authConfig,
                new AuthHelper.RevokeTokenResponseListener() {
                    @Override
                    public void onSuccess() {
                        Account.this.setAccessToken(null);
                        Account.this.setUserData(signedInKey, Boolean.toString(false));
                        ((AuthManager) AuthManager.getInstance(context)).onAccountRevoked();
                        if (revokeListener != null) {
                            revokeListener.onComplete();
                        }
                    }

                    @Override
                    public void onError(RevokeTokenError error) {
                        // Only with a listener present is the user asked to confirm, and in that
                        // case local credentials stay in place. With a null listener this error
                        // falls through to the local sign-out below.
                        if (error == RevokeTokenError.PRECONDITION_REQUIRED && revokeListener != null) {
                            revokeListener.onUserConfirmationRequired(new r_2(this, context, 7));
                        } else {
                            Account.this.setAccessToken(null);
                            Account.this.setUserData(signedInKey, Boolean.toString(false));
                            ((AuthManager) AuthManager.getInstance(context)).onAccountRevoked();
                            if (revokeListener != null) {
                                revokeListener.onComplete();
                            }
                        }
                    }
                }, isAppRevokingToken, Boolean.TRUE, refreshToken, null);
    }

    public final void disassociate(
            @NonNull final Context authenticatorContext,
            @Nullable final OnDisassociateCompleteListener listener) {
        // A null listener leaves the callback null, and the task is still run. The task receives
        // the context, the username and the account type, in that order.
        DisassociateCallback callback = null;
        if (listener != null) {
            callback = new DisassociateCallback(listener);
        }
        DisassociateNotificationAsyncTask task = new DisassociateNotificationAsyncTask(callback);
        task.execute(authenticatorContext, getUserName(), account.type);
    }

    @Override
    public String getFirstName() {
        // This and the other profile getters read keys that fetchUserProfile writes; each returns
        // null while its key is absent.
        return getUserData("first_name");
    }

    @Override
    public String getLastName() {
        return getUserData("last_name");
    }

    @Override
    public String getNickname() {
        return getUserData("nickname");
    }


    @Override
    public String getDisplayName() {
        return getUserData("full_name");
    }

    @Override
    public String getBrand() {
        return getUserData("brand");
    }

    @Override
    public String getImageUri() {
        return getUserData("image_uri");
    }

    @Override
    public String getEmail() {
        return getUserData("email");
    }

    @Override
    @NonNull
    public List<String> getVerifiedEmails() {
        // Reads the string that fetchUserProfile stored with Utils.SerializeUtils.serialize; the
        // method is annotated to return non-null.
        String serialized = getUserData(verifiedEmailsKey);
        return Utils.SerializeUtils.deserialize(serialized);
    }

    @Override
    @NonNull
    public List<String> getVerifiedPhoneNumbers() {
        String serialized = getUserData(verifiedPhoneNumbersKey);
        return Utils.SerializeUtils.deserialize(serialized);
    }

    @Override
    public String getYid() {
        return getUserData("yid");
    }

    @Override
    public String getUserName() {
        // The stored username is the lookup key for AuthManager.getAccount in fetchTpaCrumb and is
        // sent with the disassociate, recovery-channel and profile tasks.
        return getUserData("username");
    }

    @Override
    public String getGUID() {
        return getUserData("guid");
    }

    @Override
    public long getCredentialsExpiryTimeInSeconds() {
        // A missing or non-numeric value returns 0, the epoch start, which shouldRefreshToken
        // treats as already expired.
        String expiryTime = getUserData(credentialsExpiryEpochKey);
        try {
            return Long.parseLong(expiryTime);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Check whether there is an active session on this device. Return true if there's active session.
     */
    public final boolean isSessionValid() {
        String deviceSessionValidString = getUserData("device_session_valid");
        // A missing or empty flag counts as valid. Otherwise Boolean.parseBoolean applies, so only
        // "true" in any letter case keeps the session valid, and "false" or any other text ends
        // it.
        return TextUtils.isEmpty(deviceSessionValidString) || Boolean.parseBoolean(deviceSessionValidString);
    }

    @Override
    public int hashCode() {
        // Accounts without a guid all hash to 0 and log an event each time. That is consistent
        // with equals, which never matches them to another instance.
        String guid = getGUID();
        if (guid == null) {
            androidx.appcompat.widget.StringAndEventHelpers.logEvent("phnx_empty_guid", null);
            return 0;
        }
        return guid.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        Account otherAccount = (Account) obj;
        // The guid is read from storage on each call, so the result follows later writes. Two
        // distinct instances that both lack a guid are not equal.
        return getGUID() != null && getGUID().equals(otherAccount.getGUID());
    }


    @Override
    public String getIdToken() {
        return getUserData("id_token");
    }

    @Override
    public Long getRegistrationTimeInSeconds() {
        // Long.valueOf(null) also throws NumberFormatException, so a missing registration time
        // gives null here, not the 0 that the other time getters return.
        String registrationTimeEpochString = getUserData("registration_time_epoch");
        try {
            return Long.valueOf(registrationTimeEpochString);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String getIssuer() {
        return getUserData("issuer");
    }


    @Override
    public String getEsid() {
        return getUserData("esid");
    }

    @Override
    public String getElsid() {
        return getUserData("elsid");
    }

    @Override
    public String getPwToken() {
        // v2_t is written by exchangeForAsdkToken's success handler.
        return getUserData("v2_t");
    }

    @Override
    public String getRefreshToken() {
        return getUserData(refreshTokenKey);
    }

    public final void setRefreshToken(String value) {
        setUserData(refreshTokenKey, value);
    }

    public final void setAccessToken(String value) {
        setUserData(accessTokenKey, value);
    }

    @VisibleForTesting
    public final void onRefreshTokenFailure(int error, String methodName, boolean withExchange) {
        // The flag is cleared before the queued callbacks are drained. Each callback gets the
        // error through dispatchError, so withExchange decides whether the device session is
        // marked invalid.
        refreshInProgress.set(false);
        AnalyticsLogger tracker = AnalyticsLogger.getInstance();
        final Map<String, Object> errorParams = ErrorMetricsParams.build(null, error);
        errorParams.put("p_e_origin", methodName);
        tracker.logEvent("phnx_refresh_token_failure", errorParams);
        synchronized (refreshCallbacks) {
            for (OnRefreshTokenResponse callback : refreshCallbacks) {
                dispatchError(error, callback, withExchange);
            }
            refreshCallbacks.clear();
        }
    }

    @VisibleForTesting
    public final void onRefreshTokenSuccess(final String methodName) {
        // Also reached through the retry-window shortcut in refreshAppCredentials, where no
        // request was sent.
        refreshInProgress.set(false);
        AnalyticsLogger tracker = AnalyticsLogger.getInstance();
        Map originParams = AnalyticsLogger.originParams(methodName);
        tracker.logEvent("phnx_refresh_token_success", originParams);
        synchronized (refreshCallbacks) {
            for (OnRefreshTokenResponse callback : refreshCallbacks) {
                callback.onSuccess();
            }
            refreshCallbacks.clear();
        }
    }

    public final void onRefreshIdentityCredentialsFailure(final int error) {
        // Unlike the refresh failure path, callbacks are called directly and not through
        // dispatchError, so the device session flag is left unchanged.
        identityExchangeInProgress.set(false);
        AnalyticsLogger.logEvent("phnx_exchange_identity_credentials_failure", ErrorMetricsParams.build(null, error));

        synchronized (identityCallbacks) {
            for (OnRefreshTokenResponse callback : identityCallbacks) {
                callback.onError(error);
            }

            identityCallbacks.clear();
        }
    }

    public final void setDeviceSessionValid(final boolean valid) {
        // Stored as the string "true" or "false", which isSessionValid reads back.
        setUserData("device_session_valid", Boolean.toString(valid));
    }

    @VisibleForTesting
    public final void dispatchError(int error, @NonNull OnRefreshTokenResponse callback, boolean withExchange) {
        // With withExchange set, any error other than -24 or -25 writes "false" to the session
        // flag. For example, -21 invalidates the session, after which getToken and the other
        // guarded flows fail at once until the flag is set to true again.
        if (withExchange) {
            if (error != -24
                    && error != -25) {
                // Unset the valid session flag
                setDeviceSessionValid(false);
            }
        }
        callback.onError(error);
    }


    @VisibleForTesting
    public final void onSharedCredentialsSignIn(@NonNull final Context context, @NonNull final TokenResponse tokenResponse) {
        final AuthManager authenticator = (AuthManager) AuthManager.getInstance(context);
        this.setDeviceSessionValid(true);
        storeTokenResponse(tokenResponse);
        if (!TextUtils.isEmpty(tokenResponse.deviceSecret)) {
            authenticator.setDeviceSecret(tokenResponse.deviceSecret);
        }
        // Logs only when the push token is null or empty; the logged value is that empty value.
        if (TextUtils.isEmpty(authenticator.getPushToken())) {
            AnalyticsLogger tracker = AnalyticsLogger.getInstance();
            String pushToken = authenticator.getPushToken();
            tracker.logEventMessage(
                    "phnx_push_token_get_with_null_or_empty_Account_onSuccessfulSignInWithSharedCredentials", pushToken);
        }
        authenticator.onAccountSignedIn(this, true);
        INotificationManager notificationManager = authenticator.notificationManager;
        if (notificationManager != null) {
            notificationManager.subscribe(this);
        }
        // Boolean.parseBoolean(null) is false, so the first sign-in stores the two flags and two
        // timestamps and then the marker. Later sign-ins keep that first snapshot.
        if (!Boolean.parseBoolean(getUserData(sessionInitializedKey))) {
            AppForegroundChecker foregroundChecker = AppForegroundChecker.getInstance();
            boolean flag1 = foregroundChecker.getFirstSessionFlag(context);
            setUserData(sessionFlag1Key, String.valueOf(flag1));
            boolean flag2 = foregroundChecker.getSecondSessionFlag(context);
            setUserData(sessionFlag2Key, String.valueOf(flag2));
            long timestamp1 = ((AuthManager) AuthManager.getInstance(context)).getFirstSessionTimestamp(context);
            setUserData(sessionTimestamp1Key, String.valueOf(timestamp1));
            long timestamp2 = ((AuthManager) AuthManager.getInstance(context)).getSecondSessionTimestamp(context);
            setUserData(sessionTimestamp2Key, String.valueOf(timestamp2));
            setUserData(sessionInitializedKey, String.valueOf(true));
        }
    }

    public final void refreshAppCredentials(@NonNull final Context context,
                                       @Nullable final OnRefreshTokenResponse callback,
                                       final String methodName) {
        // With an invalid session the callback, if any, receives the error through the thread pool
        // and is not queued, and no request starts.
        if (!isSessionValid()) {
            if (callback != null) {
                ThreadPoolExecutorSingleton.getInstance().execute(new androidx.lifecycle.RefreshCredentialsSessionErrorRunnable(callback, 4));
            }
            return;
        }

        // The callback is queued before the in-progress check, so a caller arriving during an
        // in-flight refresh is answered by that refresh. A null callback can still start a
        // refresh.
        if (callback != null) {
            synchronized (refreshCallbacks) {
                refreshCallbacks.add(callback);
            }
        }

        // getAndSet returns the previous value, so only the caller that found false goes on to the
        // retry check and the request.
        if (refreshInProgress.getAndSet(true)) {
            return;
        }

        final long now = System.currentTimeMillis();
        final long lastSuccessRefreshTimestamp = getAppTokenLastSuccessRefreshTimestampInMilliSec();
        final JSONObject remoteConfig = PhoenixRemoteConfigManager.getInstance(context).getConfig();
        // Default 2500 ms. Example: with the last success at time T, a call at T+1000 gives 1000 <
        // 2500 and succeeds without a request, while a call at T+3000 sends one.
        final int configRetryInterval = remoteConfig == null
                ? 2500
                : remoteConfig.optInt("app_credentials_retry_interval_in_milliseconds", 2500);

        // Skip the network refresh while the last successful refresh is within the retry interval.
        if ((now - lastSuccessRefreshTimestamp) < configRetryInterval) {
            onRefreshTokenSuccess(methodName);
            return;
        }

        AnalyticsLogger tracker = AnalyticsLogger.getInstance();
        Map originParams = AnalyticsLogger.originParams(methodName);
        tracker.logEvent("phnx_refresh_token", originParams);

        final AuthConfig authConfig = new AuthConfig(context);
        final String digest = getDeviceSecret();
        // refreshInProgress stays true until onRefreshTokenSuccess or onRefreshTokenFailure runs,
        // so the outcome must reach one of them through RefreshTokenListener.
        AuthHelper.GetTokenAPIResponseListener listener = new RefreshTokenListener(context, this, methodName);
        AuthHelper.refreshAccessToken(context, this, authConfig, digest, listener);
    }

    /**
     * Requests credentials through the shared credentials exchange.
     */
    @VisibleForTesting
    public final void requestIdentityCredentials(@NonNull final Context context, @NonNull final OnRefreshTokenResponse callback, final boolean refreshOnError) {
        // The callback is required here, so every valid call is queued in exchangeCallbacks, and
        // exchangeInProgress lets only the first concurrent caller send the exchange.
        if (!isSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(new androidx.activity.l_2(callback, 6));
            return;
        }

        synchronized (exchangeCallbacks) {
            exchangeCallbacks.add(callback);
        }

        if (exchangeInProgress.getAndSet(true)) {
            return;
        }

        final AuthConfig authConfig = new AuthConfig(context);
        final String digest = getDeviceSecret();
        AuthHelper.exchangeSharedCredentials(context, this, authConfig, digest, new AuthHelper.GetTokenAPIResponseListener() {
            @Override
            public void onSuccess(@NonNull final TokenResponse tokenResponse) {
                // The response is stored and the sign-in is processed before the flag is cleared
                // and the callbacks run, so the callbacks read the new tokens.
                onSharedCredentialsSignIn(context, tokenResponse);
                exchangeInProgress.set(false);

                synchronized (exchangeCallbacks) {
                    for (OnRefreshTokenResponse callback : exchangeCallbacks) {
                        callback.onSuccess();
                    }

                    exchangeCallbacks.clear();
                }
            }

            @Override
            public void onFailure(final int error) {
                // refreshOnError is passed as withExchange, so it decides whether a failed
                // exchange marks the device session invalid.
                exchangeInProgress.set(false);

                synchronized (exchangeCallbacks) {
                    for (OnRefreshTokenResponse callback : exchangeCallbacks) {
                        dispatchError(error, callback, refreshOnError);
                    }

                    exchangeCallbacks.clear();
                }
            }
        });
    }

    public final void exchangeIdentityCredentials(@NonNull final Context context, @Nullable final OnRefreshTokenResponse callback, final boolean refreshOnError) {
        if (!isSessionValid()) {
            // The flag is reset here even though no request is sent. Callbacks already waiting in
            // identityCallbacks are not notified on this path.
            identityExchangeInProgress.set(false);

            if (callback != null) {
                ThreadPoolExecutorSingleton.getInstance().execute(new androidx.fragment.app.IdentityExchangeSessionErrorRunnable(callback, 2));
            }

            return;
        }

        if (callback != null) {
            synchronized (identityCallbacks) {
                identityCallbacks.add(callback);
            }
        }

        // Only guarded against concurrent exchanges when refreshOnError is set.
        if (refreshOnError) {
            // With refreshOnError false, each call sends its own request, although its callback is
            // still added to identityCallbacks.
            if (identityExchangeInProgress.getAndSet(true)) {
                return;
            }
        }

        AnalyticsLogger tracker = AnalyticsLogger.getInstance();
        tracker.logEvent("phnx_exchange_identity_credentials", null);

        final String digest = getDeviceSecret();
        // The outcome is handled by IdentityCredentialsCallback, built with this account, the
        // context, the tracker and refreshOnError.
        IdentityCredentialsCallback credentialsCallback = new IdentityCredentialsCallback(this, context, tracker, refreshOnError);

        AuthHelper.exchangeIdentityCredentials(context, getRefreshToken(), digest, this, new AuthConfig(context), credentialsCallback);
    }

    public final void storeTokenResponse(@NonNull final TokenResponse response) {
        // The expiry is always rewritten from the response. Tokens and cookies are replaced only
        // when non-empty, so a response without a new refresh token keeps the old one.
        setCredentialsExpiry(response.expiresIn);
        if (!TextUtils.isEmpty(response.accessToken)) {
            setAccessToken(response.accessToken);
        }
        if (!TextUtils.isEmpty(response.refreshToken)) {
            setRefreshToken(response.refreshToken);
        }
        if (!TextUtils.isEmpty(response.cookies)) {
            String cookies = response.cookies;
            setUserData(cookiesKey, cookies);
        }
    }

    /**
     * Store the identity exchange flow's exchange token, cookies and crumb.
     */
    public final void storeIdentityCredentials(@NonNull final TokenResponse response) {
        // Unlike storeTokenResponse, every field is written unconditionally, so a null field in
        // the response overwrites the stored value with null. The session is also marked valid.
        setUserData("identity_credentials_expiry_time_epoch", AccountUtils.getExpiryTimeInEpoch(response.expiresIn));
        setDeviceSessionValid(true);
        setUserData("identity_access_token", response.accessToken);
        setUserData("identity_cookies", response.cookies);

        setUserData("tcrumb", response.tcrumb);
    }

    public final void setCredentialsExpiry(String expiryTimeInSecondString) {
        // Example: "3600" is stored unchanged under the raw key and as the computed absolute
        // expiry under the epoch key.
        setUserData(credentialsExpiryEpochKey, AccountUtils.getExpiryTimeInEpoch(expiryTimeInSecondString));
        setUserData(credentialsExpiryRawKey, expiryTimeInSecondString);
    }

    public final void setUserData(final String key, final String value) {
        // A SecurityException is rethrown wrapped together with the AccountManager. A
        // RuntimeException caused by DeadObjectException is only logged, and the caller carries on
        // without the write. Any other RuntimeException is rethrown.
        try {
            accountManager.setUserData(account, key, value);
        } catch (SecurityException e) {
            throw new AuthenticatorSecurityException(e, accountManager);
        } catch (RuntimeException rte) {
            if (UIUtils.containsExceptionCause(rte, DeadObjectException.class)) {
                AnalyticsLogger tracker = AnalyticsLogger.getInstance();
                String message = "DeadObjectException in setUserData for key:" + key;
                tracker.logEventMessage("phnx_dead_object_exception", message);
            } else {
                throw rte;
            }
        }
    }

    public final String getUserData(final String key) {
        // Reads have no exception handling, so failures from AccountManager reach the caller.
        return accountManager.getUserData(account, key);
    }

    @Override
    public void addRecoveryChannel(@NonNull Context context, @NonNull String address, @Nullable String verifyUrl, @NonNull OnAddRecoveryChannel listener) {
        // The task receives the context, username, verify URL, address and account type, in that
        // order; verifyUrl may be null.
        final AddRecoveryChannelCallback callback = new AddRecoveryChannelCallback(listener);
        AddRecoveryChannelAsyncTask task = new AddRecoveryChannelAsyncTask(callback);
        task.execute(context, getUserName(), verifyUrl, address, account.type);
    }

    public final void fetchUserProfile(@NonNull final Context context, @Nullable final OnUserProfileListener callback) {
        // Alias to this account, used inside the anonymous handler below.
        final Account account = this;
        UserProfileHandler handler = new UserProfileHandler() {
            @Override
            public void reportProfile(@NonNull final UserProfile userProfile) {
                // Seconds since the epoch, matching the other epoch values stored on the account.
                long now = System.currentTimeMillis() / 1000L;
                account.setUserData("fetch_user_profile_time_epoch", String.valueOf(now));

                // Name, email and image fields are always overwritten, possibly with null.
                // Nickname and brand are written only when present, so earlier values survive a
                // profile that lacks them.
                account.setUserData("full_name", UIUtils.getDecodedName(userProfile.getName()));
                account.setUserData("first_name", UIUtils.getDecodedName(userProfile.getGivenName()));
                account.setUserData("last_name", UIUtils.getDecodedName(userProfile.getFamilyName()));

                if (!TextUtils.isEmpty(userProfile.getNickname())) {
                    account.setUserData("nickname", UIUtils.getDecodedName(userProfile.getNickname()));
                }
                if (userProfile.getBrand() != null) {
                    account.setUserData("brand", userProfile.getBrand());
                }

                account.setUserData("email", userProfile.getEmail());
                account.setUserData("image_uri", userProfile.getProfileImageUri());

                String serializedEmails = Utils.SerializeUtils.serialize(userProfile.getVerifiedEmails());
                account.setUserData(verifiedEmailsKey, serializedEmails);

                String serializedPhones = Utils.SerializeUtils.serialize(userProfile.getVerifiedPhoneNumbers());
                account.setUserData(verifiedPhoneNumbersKey, serializedPhones);

                // The callback runs only after every field has been written.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void reportError(int errorCode, String description) {
                if (callback != null) {
                    callback.onError(errorCode, description);
                }
            }
        };
        FetchUserProfileAsyncTask task = new FetchUserProfileAsyncTask();
        // The handler must be set before execute, because it is the only route for results back to
        // this account.
        task.handler = handler;
        task.execute(context, getUserName(), this.account.type);
    }

    public final void exchangeForAsdkToken(@NonNull final Context authenticatorContext,
                                     @NonNull final OnRefreshTokenResponse callback) {
        // Exchanges the device secret and the ID token for a token stored as v2_t and an FS cookie
        // handed to AuthManager. A missing secret or ID token fails with -20 on the calling
        // thread, while an invalid session is reported through the thread pool.
        if (!isSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(new androidx.room.k(callback, 1));
            return;
        }

        final Account account = this;
        final AuthManager authenticator = (AuthManager) AuthManager.getInstance(authenticatorContext);

        AnalyticsLogger.getInstance().logEvent("phnx_to_asdk_sso_start", null);

        final AuthConfig authConfig = new AuthConfig(authenticatorContext);
        final String deviceSecret = getDeviceSecret();
        AuthHelper.GetTokenAPIResponseListener responseListener = new AuthHelper.GetTokenAPIResponseListener() {
            @Override
            public void onSuccess(@NonNull final TokenResponse tokenResponse) {
                AnalyticsLogger.logEvent("phnx_to_asdk_sso_success", null);
                String userSignInToken = tokenResponse.accessToken;
                account.setUserData("v2_t", userSignInToken);
                // Picks the cookie named FS out of the JSON cookie string in the response.
                String fsCookie = Utils.CookieUtils.findCookieStringFromJsonByName(tokenResponse.cookies, "FS");
                authenticator.updateFsCookie(fsCookie, true);
                callback.onSuccess();
            }

            @Override
            public void onFailure(int error) {
                AnalyticsLogger.logErrorEvent(error, "phnx_to_asdk_sso_failure", null);
                callback.onError(error);
            }
        };

        String idToken = getIdToken();
        if (TextUtils.isEmpty(deviceSecret) || TextUtils.isEmpty(idToken)) {
            responseListener.onFailure(-20);
        } else {
            HashMap headers = AuthHelper.getRequestHeaders(authenticatorContext, this);
            String clientID = authConfig.getClientID();
            Map<String, String> dcrParams = new HashMap<>();
            if (AuthHelper.isDcrClientAssertionEnabled(authenticatorContext)) {
                // The DCR id comes from AuthHelper here, not straight from shared preferences as
                // in fetchIdTokenHintForClientId.
                String dcrClientId = AuthHelper.getDcrClientId(authenticatorContext);
                dcrParams = AuthHelper.getClientAssertionParams(authenticatorContext, authConfig, dcrClientId);
                if (!dcrParams.isEmpty()) {
                    clientID = dcrClientId;
                }
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("client_id", clientID);
            params.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
            params.put("requested_token_type", "urn:x-oath:params:oauth:token-type:asdk_token");
            params.put("audience", "androidasdk");
            params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
            params.put("actor_token", deviceSecret);
            params.put("subject_token_type", "urn:ietf:params:oauth:token-type:id_token");
            params.put("subject_token", idToken);
            params.putAll(dcrParams);
            AuthHelper.addCommonParams(authenticatorContext, params);
            String formUrlEncodedRequestBody = BaseUri.getFormUrlEncodedRequestBody(authenticatorContext, params);
            AccountNetworkAPI.getInstance(authenticatorContext)
                    .postFormRequest(authenticatorContext, authConfig.getTokenUri().toString(), headers,
                            formUrlEncodedRequestBody, new AsdkTokenResponseHandler(responseListener));
        }
    }

    public final void ensureIdentityCredentials(
            @NonNull final Context authenticatorContext,
            final long thresholdSeconds) {
        // A missing or non-numeric expiry leaves 0, so the interval is negative and an exchange
        // always runs.
        long expiryTime = 0;
        final String expiryString = getUserData("identity_credentials_expiry_time_epoch");
        try {
            expiryTime = Long.parseLong(expiryString);
        } catch (NumberFormatException ignored) {
            // noop
        }
        final long now = System.currentTimeMillis() / 1000L;
        long interval = expiryTime - now;
        final ConditionVariable var = new ConditionVariable();
        // Example: with a threshold of 300, an expiry 1000 seconds ahead returns at once, while
        // 200 seconds ahead exchanges and waits. block() has no timeout, so the thread waits until
        // BlockingRefreshListener opens the variable and should not be one that must stay
        // responsive.
        if (interval <= thresholdSeconds) {
            final BlockingRefreshListener listener = new BlockingRefreshListener(var);
            // refreshOnError true makes concurrent callers share one exchange through
            // identityExchangeInProgress, and a failure can invalidate the device session.
            exchangeIdentityCredentials(authenticatorContext, listener, true);
            var.block();
        }
    }

    public final HashMap buildAuthHeaders(final Context authenticatorContext) {
        HashMap headers = new HashMap<String, String>();
        // The Authorization entry comes first, and the cookie header entries for this guid are
        // added afterwards, so a same-named key from them would replace it.
        headers.put("Authorization", "Bearer " + this.getUserData("identity_access_token"));
        headers.putAll(GlobalUtils.CookieUtils.createRequestCookieHeader(authenticatorContext, this.getGUID()));
        return headers;
    }

    public final String getDeviceSecret() {
        // The lock is class-wide, so reads of the device secret are serialized across every
        // Account instance.
        synchronized (Account.class) {
            return getUserData("device_secret");
        }
    }
}
