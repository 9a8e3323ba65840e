package com.quatador.mobile.platform.phoenix.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.DeadObjectException;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The implementation of an {@link IAccount}
 */
public final class PhoenixAccount implements IAccount, IAuthHelperInfo {

    // Keys of the account data
    public static String accessTokenKey;
    public static String refreshTokenKey;
    public static String cookiesKey;
    public static String credentialsExpiryTimeKey;
    public static String credentialsLifetimeKey;
    public static String revokedKey;
    public static String reauthorizeUserKey;
    public static String migrationFlagKey;
    public static String unusedKey; // Not used by this class
    public static String pushSupportedKey;
    public static String notificationsEnabledKey;
    public static String lastSuccessTimeKey;
    public static String lastSignInTimeKey;
    public static String appProtectedKey;
    public static String securityParameterBackedUpKey;
    public static String signInDoneKey;
    public static String verifiedEmailsKey;
    public static String verifiedPhoneNumbersKey;

    public static final long ONE_DAY_IN_SECONDS = TimeUnit.HOURS.toSeconds(24);

    public final Account account;
    public final AccountManager accountManager;
    @VisibleForTesting
    public final AtomicBoolean isRefreshing = new AtomicBoolean(false);
    @VisibleForTesting
    public final ArrayList<OnRefreshTokenResponse> refreshListeners = new ArrayList<>();
    @VisibleForTesting
    public final ArrayList<OnRefreshTokenResponse> signInListeners = new ArrayList<>();
    public final AtomicBoolean isExchangingCredentials = new AtomicBoolean(false);
    public final AtomicBoolean isSigningIn = new AtomicBoolean(false);
    public final ArrayList<OnRefreshTokenResponse> exchangeListeners = new ArrayList<>();

    /**
     * Constructs a {@link PhoenixAccount} with AccountManager and Account
     *
     * @param accountManager An {@link AccountManager}
     * @param account        An {@link Account}
     */
    public PhoenixAccount(AccountManager accountManager, Account account) {
        this.account = account;
        this.accountManager = accountManager;

        // Move tokens stored under the old keys
        final String accessToken = getUserData("access_token");
        final String refreshToken = getUserData("refresh_token");
        if(!TextUtils.isEmpty(accessToken)) {
            setAccessToken(accessToken);
            setUserData("access_token", null);
        }
        if(!TextUtils.isEmpty(refreshToken)) {
            setRefreshToken(refreshToken);
            setUserData("refresh_token", null);
        }

        if (getUserData(migrationFlagKey) == null) {
            setUserData(migrationFlagKey, String.valueOf(true));

            // Migration of reauthorizeUser key
            if(getUserData("reauthorize_user") != null ) {
                final String reauthorize_user = getUserData("reauthorize_user");
                setUserData(PhoenixAccount.reauthorizeUserKey, reauthorize_user);
                setUserData("reauthorize_user", null);
            }
        }
    }

    public boolean shouldRefreshToken(Context context) {
        // refresh the token if the remaining time is less than the % of lifetime configured in remote config
        final long remainingCredentialsValidTime = getCredentialsExpiryTimeInSeconds() - (System.currentTimeMillis() / 1000);

        final JSONObject phoenixRemoteConfig = PhoenixRemoteConfigManager.getInstance(context).getRemoteConfig();
        float refreshTokenPercentage = 0.1F;
        if (phoenixRemoteConfig != null) {
            refreshTokenPercentage =
                    phoenixRemoteConfig.optInt("app_credentials_remaining_valid_percentage_for_refresh", 10) / 100.0F;
        }
        final String lifetime = getUserData(credentialsLifetimeKey);
        long credentialsLifetime = 0;
        try {
            credentialsLifetime = Long.parseLong(lifetime);
        } catch (NumberFormatException ignored) {}
        return (remainingCredentialsValidTime <= (refreshTokenPercentage *
                credentialsLifetime)); // if the remaining time is smaller the %configured refresh the credentials
    }

    //calls the AsyncTask to add the recovery email
    @Override
    public void addRecoveryChannel(@NonNull Context context, @NonNull String channel, @Nullable String channelVal, @NonNull OnAddRecoveryChannel onAddRecoveryChannel) {
        AddRecoveryChannelListenerAdapter adapter = new AddRecoveryChannelListenerAdapter(onAddRecoveryChannel);
        new AddRecoveryChannelAsyncTask(adapter).execute(context, getUserData("username"), channelVal, channel, account.type);
    }

    public HashMap<String, String> getRequestHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<>();

        headers.put("Authorization", "Bearer " + getUserData("identity_access_token")); // Access token
        headers.putAll(GlobalUtils.CookieUtils.createRequestCookieHeader(context, getUserData("guid")));

        return headers;
    }

    public void revokeAccount(Context context, AccountRevokeListener listener, Boolean bypassPushUnregister) {
        // Nothing to do without a context
        if (context == null) {
            return;
        }

        final AuthConfig config = new AuthConfig(context);
        String refreshToken = getUserData(refreshTokenKey);
        AuthHelper.revokeToken(context, config, new AuthHelper.RevokeTokenResponseListener() {
            @Override
            public void onError(RevokeTokenError revokeTokenError) {
                if(revokeTokenError == RevokeTokenError.PRECONDITION_REQUIRED && listener!=null){
                    listener.onUserConfirmationRequired(()-> revokeAccount(context, listener, true));
                }else{
                    setAccessToken(null);
                    setUserData(revokedKey, Boolean.toString(false));
                    ((AuthManager) AuthManager.getInstance(context)).cacheAccounts();
                    if (listener!=null){
                        listener.onComplete();
                    }
                }
            }

            @Override
            public void onSuccess() {
                setAccessToken(null);
                setUserData(revokedKey, Boolean.toString(false));
                ((AuthManager) AuthManager.getInstance(context)).cacheAccounts();
                if (listener!=null){
                    listener.onComplete();
                }
            }
        }, bypassPushUnregister, true, refreshToken, null);
    }

    public void disassociate(@NonNull Context context, @Nullable OnDisassociateCompleteListener listener) {
        new DisassociateNotificationAsyncTask(listener).execute(context, getUserData("username"), account.type);
    }

    /**
     * This method blocks until credentials are fresh enough or
     * can be refreshed.
     *
     * @param context The application context
     * @param freshLifetimeSeconds How long the credentials
     *     must be good for in order to not call exchangeIdentityCredentials
     */
    public void waitIfExpiringWithin(final Context context, final long freshLifetimeSeconds) {
        // Wait for credentials if they will be expired
        final String expiryTimeString = getUserData("identity_credentials_expiry_time_epoch");
        long expiryTime = 0;
        try {
            expiryTime = Long.parseLong(expiryTimeString);
        } catch (NumberFormatException ignored) {}

        final long remaining = expiryTime - (System.currentTimeMillis() / 1000);

        ConditionVariable block = new ConditionVariable();

        if (remaining <= freshLifetimeSeconds) {
            // wait for credentials
            exchangeIdentityCredentials(context, new BlockingRefreshResponse(block), true);
            block.block();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj != null) {
            if (obj.getClass() == PhoenixAccount.class) {
                final PhoenixAccount other = (PhoenixAccount) obj;
                String currentGuid = getUserData("guid");
                String otherGuid = other.getUserData("guid");
                return currentGuid != null && currentGuid.equals(otherGuid);
            }
        }
        return false;
    }

    /**
     * Update credentials for identity data.
     *
     * @param context the current context
     * @param listener Listener called when updating credentials succeeds or fails
     * @param suppressUpdate Whether to supress the update if an update is in progress
     */
    public void exchangeIdentityCredentials(@NonNull Context context,
                                     @Nullable final OnRefreshTokenResponse listener,
                                     boolean suppressUpdate) {
        if (!isSessionValid()) {
            isExchangingCredentials.set(false);
            if (listener != null) {
                ThreadPoolExecutorSingleton.getInstance().execute(() -> listener.onError(-21));
            }
            return;
        }
        if (listener != null){
            synchronized (exchangeListeners) {
                exchangeListeners.add(listener);
            }
        }
        if(suppressUpdate) {
            if(isExchangingCredentials.getAndSet(true)) {
                return;
            }
        }
        final AnalyticsLogger analytics = AnalyticsLogger.getInstance();
        analytics.logEvent("phnx_exchange_identity_credentials", null);

        // Inbox Update Credentials
        final String deviceSecret = getDeviceSecret();
        final ExchangeTokenListener callback = new ExchangeTokenListener(this, context, analytics, suppressUpdate);
        AuthHelper.exchangeRefreshToken(context, getUserData(refreshTokenKey), deviceSecret, this, new AuthConfig(context), callback);
    }

    /**
     * Fetch the id token hint for the specified client.
     * @param context The application context
     * @param accountPageClientId The client id used as audience
     * @param response Listeners called when fetching succeeds or fails
     */
    @Override
    public void fetchIdTokenHintForClientId(@NonNull Context context, @NonNull final String accountPageClientId,
                            @NonNull final OnFetchIdTokenHintResponse response) {

        if (!isSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> response.onError(-21));
            return;
        }

        final AnalyticsLogger analytics =
                AnalyticsLogger.getInstance();
        analytics.logEvent("phnx_fetch_id_token_hint", null);

        final AuthConfig config = new AuthConfig(context);
        final IdTokenHintListener listener = new IdTokenHintListener(analytics, response);


        // Form body
        String refreshToken = getUserData(refreshTokenKey);

        if (TextUtils.isEmpty(refreshToken)) {
            // abort
            listener.onFailure(-21);
            return;
        }

        final HashMap<String, String> reqHeaders = AuthHelper.createHeaders(context, this);
        String selectedClientId = config.clientId;
        Map<String, String> clientHttpHeaders = new HashMap<>();
        if (AuthHelper.isDcrClientAssertionEnabled(context)){
            final String preferencesName = PhoenixUtils.PreferencesUtils.sharedPreferencesName;
            selectedClientId = context.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE).getString("dcr_client_id", "");
            clientHttpHeaders = AuthHelper.getClientAssertionParams(context, config, selectedClientId);
            if(clientHttpHeaders.isEmpty()){
                selectedClientId = config.clientId;
            }
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("client_id", selectedClientId);
        params.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
        params.put("audience", accountPageClientId);
        params.put("requested_token_type", "urn:ietf:params:oauth:token-type:id_token_hint");
        params.put("response_token_type", "urn:ietf:params:oauth:token-type:id_token");

        params.put("actor_token_type", "urn:ietf:params:oauth:token-type:refresh_token");
        params.put("actor_token", refreshToken);

        params.put("subject_token_type", "urn:ietf:params:oauth:token-type:id_token");
        params.put("subject_token", getUserData("id_token"));

        params.putAll(clientHttpHeaders);
        AuthHelper.addDeviceInfo(context, params);
        String body = BaseUri.getFormUrlEncodedRequestBody(context, params);

        AccountNetworkAPI.getInstance(context).postForm(context, config.getTokenUri().toString(), reqHeaders, body, new TokenResponseCallback(listener));
    }

    /**
     * Requests a TPA crumb.
     * @param context The application context
     * @param response Listeners called when fetching succeeds or fails
     */
    @Override
    public void fetchTpaCrumb(@NonNull Context context, @NonNull final OnFetchTpaCrumbResponse response) {
        if (!isSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> response.onError(-21));
            return;
        }

        final AnalyticsLogger analytics =
                AnalyticsLogger.getInstance();
        analytics.logEvent("phnx_fetch_tpa_crumb", null);

        final String userName = getUserData("username");
        AuthConfig config = new AuthConfig(context);
        final TpaCrumbListener listener = new TpaCrumbListener(analytics, response);
        IAccount iAccount = AuthManager.getInstance(context).getAccount(userName);
        PhoenixAccount phoenixAccount = (PhoenixAccount) iAccount;
        if (phoenixAccount != null && TextUtils.isEmpty(phoenixAccount.getUserData(accessTokenKey))) {
            listener.reportFailure(-21);
            return;
        }

        // Request the crumb
        HashMap<String, String> params = androidx.compose.foundation.u_2.f("type", "tpacrumb");
        CrumbFetchCallback callback = new CrumbFetchCallback(listener);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("sdk-device-secret", phoenixAccount == null ? null : phoenixAccount.getDeviceSecret());
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(config.host).appendEncodedPath("tpa/crumb");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        String url = new BaseUri(builder).Builder(context).toString();
        PhoenixAccount requestAccount = (PhoenixAccount) AuthManager.getInstance(context).getAccount(userName);
        if (requestAccount == null) {
            callback.onFailure(1, null);
        } else if (requestAccount.shouldRefreshToken(context)) {
            requestAccount.refreshToken(context, new RefreshTokenCallback(context, requestAccount, callback, url, headers));
        } else {
            AuthenticatedRequestHelper.getWithAuth(context, requestAccount, callback, url, headers);
        }
    }

    /**
     * Fetches the profile info of the user.
     */
    public void fetchUserProfile(@NonNull final Context context, final ActionCompletionListener actionCompletionListener) {

        final UserProfileCallback userProfileCallback = new UserProfileCallback() {
            @Override
            public void onSuccess(@NonNull UserProfile userProfile) {
                long currentTimeInSeconds = System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS;
                setUserData("fetch_user_profile_time_epoch", String.valueOf(currentTimeInSeconds));
                setUserData("full_name", Html.fromHtml(userProfile.getName(), Html.FROM_HTML_MODE_LEGACY).toString());
                setUserData("first_name", Html.fromHtml(userProfile.getGivenName(), Html.FROM_HTML_MODE_LEGACY).toString());
                setUserData("last_name", Html.fromHtml(userProfile.getFamilyName(), Html.FROM_HTML_MODE_LEGACY).toString());
                if (!TextUtils.isEmpty(userProfile.getNickname())) {
                    setUserData("nickname", Html.fromHtml(userProfile.getNickname(), Html.FROM_HTML_MODE_LEGACY).toString());
                }
                if (userProfile.getBrand() != null) {
                    setUserData("brand", userProfile.getBrand());
                }
                setUserData("email", userProfile.getEmail());
                setUserData("image_uri", userProfile.getProfileImageUri());

                String verifiedEmails = PhoenixUtils.StringListUtils.joinWithSeparator(userProfile.getVerifiedEmails());
                setUserData(verifiedEmailsKey, verifiedEmails);
                String verifiedPhoneNumbers = PhoenixUtils.StringListUtils.joinWithSeparator(userProfile.getVerifiedPhoneNumbers());
                setUserData(verifiedPhoneNumbersKey, verifiedPhoneNumbers);

                if (actionCompletionListener != null) {
                    actionCompletionListener.onSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (actionCompletionListener != null) {
                    actionCompletionListener.onError();
                }
            }
        };

        // fetch the userProfile using the current user name
        UserInfoFetchTask userInfoFetchTask = new UserInfoFetchTask();
        userInfoFetchTask.callback = userProfileCallback;
        userInfoFetchTask.execute(context, getUserData("username"), account.type);
    }

    @Override
    public Map<String, String> getAuthorizationHeaders() {
        if (!TextUtils.isEmpty(getUserData("identity_access_token"))) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + getUserData("identity_access_token"));
            return headers;
        }

        return null;
    }

    @Override
    public String getBrand() {
        return getUserData("brand");
    }

    @NonNull
    @Override
    public List<HttpCookie> getCookies() {
        final String json = getUserData(cookiesKey);
        return PhoenixUtils.CookieUtils.parseCookieList(json);
    }

    @Override
    public long getCredentialsExpiryTimeInSeconds() {
        final String expiry = getUserData(credentialsExpiryTimeKey);
        try {
            return Long.parseLong(expiry);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getDisplayName() {
        return getUserData("full_name");
    }

    @Override
    public String getElsid() {
        return getUserData("elsid");
    }

    @Override
    public String getEmail() {
        return getUserData("email");
    }

    @Override
    public String getEsid() {
        return getUserData("esid");
    }

    @Override
    public String getFirstName() {
        return getUserData("first_name");
    }

    @Override
    public String getGUID() {
        return getUserData("guid");
    }

    @Override
    public String getIdToken() {
        return getUserData("id_token");
    }

    @Override
    public String getImageUri() {
        return getUserData("image_uri");
    }

    @Override
    public String getIssuer() {
        return getUserData("issuer");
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
    public String getPwToken() {
        return getUserData("v2_t");
    }

    @Override
    public String getRefreshToken() {
        return getUserData(refreshTokenKey);
    }

    @Override
    public Long getRegistrationTimeInSeconds() {
        final String time = getUserData("registration_time_epoch");
        try {
            return Long.valueOf(time);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String getUserName() {
        return getUserData("username");
    }

    @NonNull
    @Override
    public List<String> getVerifiedEmails() {
        final String emails = getUserData(verifiedEmailsKey);
        final ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(emails)) {
            list.addAll(Arrays.asList(emails.split("\u0002")));
        }
        return list;
    }

    @NonNull
    @Override
    public List<String> getVerifiedPhoneNumbers() {
        final String phoneNumbers = getUserData(verifiedPhoneNumbersKey);
        final ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(phoneNumbers)) {
            list.addAll(Arrays.asList(phoneNumbers.split("\u0002")));
        }
        return list;
    }

    @Override
    public String getYid() {
        return getUserData("yid");
    }

    @Override
    public String getToken() {
        return getUserData(accessTokenKey);
    }

    @Override
    public void getToken(@NonNull Context context, @NonNull final OnGetTokenResponse callback) {
        AnalyticsLogger.getInstance().logEvent("phnx_get_token_async", null);
        if (!isSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> callback.onError(-21));
            return;
        }
        if (shouldRefreshToken(context)) {
            AnalyticsLogger.getInstance().logEvent("phnx_get_token_async_refresh_token", null);
            refreshToken(context, new OnRefreshTokenResponse() {
                @Override
                public void onError(int errorCode) {
                    callback.onError(errorCode);
                }

                @Override
                public void onSuccess() {
                    callback.onTokenReceived(getUserData(accessTokenKey));
                }
            });
        } else {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> callback.onTokenReceived(getUserData(accessTokenKey)));
        }
    }

    public String getDeviceSecret() {
        synchronized (PhoenixAccount.class) {
            return getUserData("device_secret");
        }
    }

    @Override
    public int hashCode() {
        String guid = getUserData("guid");
        if (guid == null) {
            AnalyticsLogger.logEvent("phnx_empty_guid", null);
            return 0;
        }
        return guid.hashCode();
    }

    public String getUserData(String key) {
        return accountManager.getUserData(account, key);
    }

    @Override
    public boolean isActive() {
        return isSessionValid();
    }

    /**
     * Callback that is invoked when the exchange failed
     *
     * @param errorCode the reason why the exchange failed
     */
    public void onIdentityExchangeFailure(int errorCode) {
        isExchangingCredentials.set(false);
        AnalyticsLogger.logEvent("phnx_exchange_identity_credentials_failure", ErrorCodeMapper.buildErrorMap(null, errorCode));
        synchronized (exchangeListeners) {
            for (OnRefreshTokenResponse listener : exchangeListeners) {
                // notify listeners of failure
                listener.onError(errorCode);
            }
            exchangeListeners.clear();
        }
    }

    @VisibleForTesting
    public void notifyRefreshFailure(int errorCode, OnRefreshTokenResponse listener, boolean updateSessionValidity) {
        // Error codes -24 and -25 leave the session validity unchanged.
        if (updateSessionValidity && errorCode != -24 && errorCode != -25) {
            setDeviceSessionValid(false);
        }
        listener.onError(errorCode);
    }

    @VisibleForTesting
    public void onRefreshFailure(int errorCode, String origin, boolean updateSessionValidity) {
        isRefreshing.set(false);
        final Map<String, Object> errorMap = ErrorCodeMapper.buildErrorMap(null, errorCode);
        errorMap.put("p_e_origin", origin);
        AnalyticsLogger.getInstance().logEvent("phnx_refresh_token_failure", errorMap);
        synchronized (refreshListeners) {
            for (OnRefreshTokenResponse listener : refreshListeners) {
                // notify listeners of failure
                notifyRefreshFailure(errorCode, listener, updateSessionValidity);
            }
            refreshListeners.clear();
        }
    }

    @VisibleForTesting
    public void onRefreshSuccess(String origin) {
        isRefreshing.set(false);
        // notify listeners of success
        AnalyticsLogger.getInstance().logEvent("phnx_refresh_token_success", AnalyticsLogger.originParams(origin));
        synchronized (refreshListeners) {
            for (OnRefreshTokenResponse listener : refreshListeners) {
                listener.onSuccess();
            }
            refreshListeners.clear();
        }
    }

    // Specify whether the current session is valid or not.
    public boolean isSessionValid() {
        String isDeviceSessionValid = getUserData("device_session_valid");
        return TextUtils.isEmpty(isDeviceSessionValid) || Boolean.parseBoolean(isDeviceSessionValid);
    }

    /**
     * True while the account still holds only the ASDK v2_t token, with no refresh token of its
     * own: SSO then has to exchange that token for Phoenix tokens.
     */
    public boolean isCurrentConfigRequireTokenExchange() {
        return !TextUtils.isEmpty(getUserData("v2_t")) && TextUtils.isEmpty(getUserData(refreshTokenKey));
    }

    public boolean hasAccessToken() {
        return getUserData(accessTokenKey) != null;
    }

    /**
     * Callback which is invoked when sign in with shared credentials is successful.
     *
     * @param context the current context
     */
    @VisibleForTesting
    public void onSignInSuccess(Context context, TokenResponse2 response) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        setDeviceSessionValid(true);
        applyAuthResponse(response);

        // Store the device secret if the response carries one
        if (!TextUtils.isEmpty(response.deviceSecret)) {
            authManager.setDeviceSecret(response.deviceSecret);
        }

        // Log when no push token is available
        if (TextUtils.isEmpty(authManager.getPushToken())) {
            AnalyticsLogger.getInstance().logEventMessage("phnx_push_token_get_with_null_or_empty_Account_onSuccessfulSignInWithSharedCredentials", authManager.getPushToken());
        }
        authManager.executeAccountTask(this, true);
        INotificationManager notificationManager = authManager.notificationManager;
        if (notificationManager != null) {
            notificationManager.subscribe(this);
        }

        // Copy the device settings once, on the first sign in of this user
        if (!Boolean.parseBoolean(getUserData(signInDoneKey))) {
            Context applicationContext = context;

            boolean isPushSupported = AppLockHelper.getInstance().isAccountLockEnabled(applicationContext);
            setUserData(pushSupportedKey, String.valueOf(isPushSupported));

            boolean isAppLockEnabled = AppLockHelper.isAppLockEnabled(applicationContext);
            setUserData(notificationsEnabledKey, String.valueOf(isAppLockEnabled));

            long appLockInterval = ((AuthManager) AuthManager.getInstance(context)).getAppLockInterval(applicationContext);
            setUserData(lastSuccessTimeKey, String.valueOf(appLockInterval));

            long appBackgroundTime = ((AuthManager) AuthManager.getInstance(context)).getAppBackgroundTime(applicationContext);
            setUserData(lastSignInTimeKey, String.valueOf(appBackgroundTime));

            // set this flag so settings are saved only once per user
            setUserData(PhoenixAccount.signInDoneKey, String.valueOf(true));
        }
    }

    // Used to refresh either cookies or tokens.
    public void refreshCredentials(@NonNull Context context, @Nullable final OnRefreshTokenResponse listener,
                            String fromAPI) {
        if (!isSessionValid()) {
            if (listener != null) {
                ThreadPoolExecutorSingleton.getInstance().execute(() -> listener.onError(-21));
            }
            return;
        }

        if (listener != null) {
            synchronized (refreshListeners) {
                refreshListeners.add(listener);
            }
        }

        if (isRefreshing.getAndSet(true)) {
            // if already refreshing don't start another request till the refresh is complete.
            return;
        }

        final long currentTimeInMillis = System.currentTimeMillis();
        final String refreshAppCredentialsTimestamp = getUserData("account_app_token_last_success_refresh_timestamp");
        long lastSuccessfulRefreshAppCredentialsTime = 0;
        try {
            lastSuccessfulRefreshAppCredentialsTime = Long.parseLong(refreshAppCredentialsTimestamp);
        } catch (NumberFormatException ignored) {
        }
        final long timeSinceLastAppCredentialsRefresh = currentTimeInMillis - lastSuccessfulRefreshAppCredentialsTime;

        final JSONObject phoenixRemoteConfig = PhoenixRemoteConfigManager.getInstance(context).getRemoteConfig();
        long refreshAppCredentialsRetryInterval = 2500;
        if (phoenixRemoteConfig != null) {
            refreshAppCredentialsRetryInterval =
                    phoenixRemoteConfig.optInt("app_credentials_retry_interval_in_milliseconds", 2500);
        }

        if (timeSinceLastAppCredentialsRefresh < refreshAppCredentialsRetryInterval) {
            // Return if the time since last app credentials refresh is not greater than the retry interval
            onRefreshSuccess(fromAPI);
            return;
        }

        AnalyticsLogger.getInstance().logEvent("phnx_refresh_token", AnalyticsLogger.originParams(fromAPI));
        AuthHelper.refreshAccessToken(context, this, new AuthConfig(context), getDeviceSecret(), new RefreshTokenListener(context, this, fromAPI));
    }

    public void setAccessToken(String accessToken) {
        setUserData(accessTokenKey, accessToken);
    }

    @Override
    /**
     * Public API to refresh unified cookies for the user
     */
    public void refreshCookies(@NonNull Context context, @Nullable final OnRefreshCookiesResponse listener) {
        refreshCredentials(context, listener, "refresh_cookies");
    }

    @Override
    public void refreshToken(@NonNull Context context, @Nullable final OnRefreshTokenResponse listener) {
        refreshCredentials(context, listener, "refresh_token");
    }

    public void setCredentialsExpiryTime(String expirySeconds) {
        setUserData(credentialsExpiryTimeKey, AccountUtils.computeExpiryTime(expirySeconds));
        setUserData(credentialsLifetimeKey, expirySeconds);
    }

    public void setDeviceSessionValid(boolean status) {
        setUserData("device_session_valid", Boolean.toString(status));
    }

    public void setRefreshToken(String refreshToken) {
        setUserData(refreshTokenKey, refreshToken);
    }

    /**
     * Stores a String value for a specific account
     *
     * @param key   on which value is saved
     * @param value to be stored
     */
    public void setUserData(String key, String value) {
        final AccountManager am = accountManager;
        try {
            am.setUserData(account, key, value);
        } catch (SecurityException e) {
            throw new AuthenticatorSecurityException(e, am);
        } catch (RuntimeException exception) {
            if (UiUtils.hasCause(exception, DeadObjectException.class)) {
                // Ignore DeadObjectException and only log it.
                AnalyticsLogger.getInstance().logEventMessage("phnx_dead_object_exception", "DeadObjectException in setUserData for key:" + key);
            } else {
                throw exception;
            }
        }
    }

    // Exchanges the device secret and the ID token for an ASDK token and stores the FS cookie.
    public void signInToAsdkSso(@NonNull Context context, @NonNull final OnRefreshTokenResponse listener) {
        if (!isSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> listener.onError(-21));
            return;
        }

        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);

        final AnalyticsLogger analytics =
                AnalyticsLogger.getInstance();

        analytics.logEvent("phnx_to_asdk_sso_start", null);

        final AuthConfig config = new AuthConfig(context);
        final String deviceSecret = getDeviceSecret();

        AuthHelper.GetTokenAPIResponseListener callback = new AuthHelper.GetTokenAPIResponseListener() {
            @Override
            public void onSuccess(@NonNull TokenResponse2 response) {
                AnalyticsLogger.logEvent("phnx_to_asdk_sso_success", null);

                setUserData("v2_t", response.accessToken);

                // search the response body cookies for FS
                String fsValue = "";
                String cookies = response.cookies;
                try {
                    JSONArray cookieArray = new JSONArray(cookies);
                    for (int i = 0; i < cookieArray.length(); i++) {
                        JSONObject cookieObject = cookieArray.getJSONObject(i);
                        final String cookieName = cookieObject.getString("name");
                        final String cookieValue = cookieObject.getString("value");
                        if ("FS".equals(cookieName)) {
                            fsValue = cookieName + "=" + cookieValue;
                            break;
                        }
                    }
                } catch (Exception e) {
                    GlobalUtils.Log.e("Utils", "findCookieStringFromJsonByName: There is exception when parsing cookies");
                }

                authManager.storeFscCookie(fsValue, true);
                listener.onSuccess();
            }

            @Override
            public void onFailure(int errorCode) {
                AnalyticsLogger.logErrorEvent(errorCode, "phnx_to_asdk_sso_failure", null);
                listener.onError(errorCode);
            }
        };

        final String idToken = getUserData("id_token");
        if (!TextUtils.isEmpty(deviceSecret) && !TextUtils.isEmpty(idToken)) {
            final HashMap<String, String> reqHeaders = AuthHelper.createHeaders(context, this);
            String selectedClientId = config.clientId;
            Map<String, String> clientHttpHeaders = new HashMap<>();
            if (AuthHelper.isDcrClientAssertionEnabled(context)) {
                selectedClientId = PhoenixUtils.PreferencesUtils.getPhoenixPreferences(context).getString("dcr_client_id", null);
                clientHttpHeaders = AuthHelper.getClientAssertionParams(context, config, selectedClientId);
                if(clientHttpHeaders.isEmpty()){
                    selectedClientId = config.clientId;
                }
            }

            HashMap<String, String> bodyMap = new HashMap<>();
            bodyMap.put("client_id", selectedClientId);
            bodyMap.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
            bodyMap.put("requested_token_type", "urn:x-oath:params:oauth:token-type:asdk_token");
            bodyMap.put("audience", "androidasdk");

            bodyMap.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
            bodyMap.put("actor_token", deviceSecret);

            bodyMap.put("subject_token_type", "urn:ietf:params:oauth:token-type:id_token");
            bodyMap.put("subject_token", idToken);

            bodyMap.putAll(clientHttpHeaders);
            AuthHelper.addDeviceInfo(context, bodyMap);
            final String body = BaseUri.getFormUrlEncodedRequestBody(context, bodyMap);

            AccountNetworkAPI.getInstance(context).postForm(context, config.getTokenUri().toString(), reqHeaders, body, new TokenResponseCallback(callback));
        } else {
            callback.onFailure(-20);
        }
    }

    @VisibleForTesting
    public void exchangeSharedCredentials(
            @NonNull final Context context,
            @NonNull OnRefreshTokenResponse listener,
            boolean updateSessionValidity) {
        if (!isSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> listener.onError(-21));
            return;
        }

        // you can have listeners from multiple apps to try to intentionally sign-in at one time.
        synchronized (signInListeners) {
            signInListeners.add(listener);
        }

        if (isSigningIn.getAndSet(true)) {
            // if already signing in don't start another request.
            return;
        }

        AuthHelper.exchangeIdToken(context, this, new AuthConfig(context), getDeviceSecret(), new AuthHelper.GetTokenAPIResponseListener() {
            @Override
            public void onSuccess(@NonNull TokenResponse2 tokenResponse) {
                PhoenixAccount.this.onSignInSuccess(context, tokenResponse);
                isSigningIn.set(false);

                // notify listeners of success
                synchronized (signInListeners) {
                    for (OnRefreshTokenResponse l : signInListeners) {
                        l.onSuccess();
                    }
                    signInListeners.clear();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                isSigningIn.set(false);
                // notify listeners of failure
                synchronized (signInListeners) {
                    for (OnRefreshTokenResponse l : signInListeners) {
                        notifyRefreshFailure(errorCode, l, updateSessionValidity);
                    }
                    signInListeners.clear();
                }
            }
        });
    }

    // Stores the token response data in the account
    public void applyAuthResponse(@NonNull TokenResponse2 response) {
        setCredentialsExpiryTime(response.expiresIn);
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

    public void storeIdentityCredentials(@NonNull TokenResponse2 response) {
        setUserData("identity_credentials_expiry_time_epoch",
                AccountUtils.computeExpiryTime(response.expiresIn));

        // set identity session valid
        setDeviceSessionValid(true);

        // Store access_token and cookies
        setUserData("identity_access_token", response.accessToken);
        setUserData("identity_cookies", response.cookies);

        // Store tcrumb for later use
        setUserData("tcrumb", response.tcrumb);
    }
}
