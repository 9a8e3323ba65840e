/*
 * Builds and sends OAuth requests for sign-in and token upkeep. It uses AppAuth for the browser
 * authorization-code flow, and AccountNetworkAPI form posts for refresh, token-exchange and revoke
 * calls. An instance built with a Context and an extras map prepares the authorization request.
 * initAuthorizationService must then run before handleAuthResponse or
 * exchangeAuthorizationResponse, because both read the request and authorizationService fields.
 * Most calls start from the configured client id and switch to the stored DCR client id only when
 * the remote-config flag is on and getClientAssertionParams returns a non-empty map, whose entries
 * are then added to the parameters. handleRefreshError maps HTTP failures of the refresh call to
 * negative error codes.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.util.Util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.browser.BrowserDenyList;
import net.openid.appauth.browser.BrowserMatcher;
import net.openid.appauth.browser.VersionRange;
import net.openid.appauth.browser.VersionedBrowserMatcher;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A instance of <code>AuthHelper</code> handles the interaction with {@link AuthorizationService}
 */
public final class AuthHelper {
    /**
     * Set only by initAuthorizationService; handleAuthResponse and exchangeAuthorizationResponse
     * use it for the token request, so it must be set before either is called.
     */
    public AuthorizationService authorizationService;
    /**
     * Built once by the Context constructor and left null by the no-arg constructor; the
     * authorization responses built in handleAuthResponse and exchangeAuthorizationResponse are
     * tied to this request.
     */
    public AuthorizationRequest request;
    /**
     * Kept after build() so the same settings (client id, scopes, prompt, extra parameters) stay
     * reachable; also null when the no-arg constructor is used.
     */
    public AuthorizationRequest.Builder requestBuilder;

    /**
     * Contains the needed interface to update an Phoenix account using device secret.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public interface GetTokenAPIResponseListener {

        /**
         * For successful GET token API call
         */
        void onSuccess(@NonNull TokenResponse2 tokenResponse);

        /**
         * If the calls to GET token API fails
         *
         * @param errorCode An integer representing some predefined errors.
         */
        void onFailure(int errorCode);

    }

    /**
     * Contains the needed interface to consume the result of Authentication login UI.
     */
    public interface AuthResultCallback {
        /**
         * Callback when {@link AuthHelper#handleAuthResponse} is done
         *
         * @param resultCode      An integer representing some predefined result of login UI interaction
         * @param data            An Intent carrying the raw Authorization Code exchange result
         * @param signInException A SignInException if there has been one.
         */
        void onResult(int resultCode, Intent data, SignInException signInException);
    }

    /**
     * Contains the callback for the revoke refresh token response.
     */
    public interface RevokeTokenResponseListener {
        /**
         * For successful POST revoke call
         */
        void onSuccess();

        /**
         * If the calls to POST revoke API fails
         *
         * @param errorCode The error that occurred.
         */
        void onError(RevokeTokenError errorCode);

        /**
         * Possible Errors for the callback
         */
        enum RevokeTokenError {
            NETWORK_ERROR,
            GENERAL_ERROR,
            PRECONDITION_REQUIRED
        }
    }

    /**
     * Client authentication for AppAuth token requests that sends client_id as a form parameter
     * and sends cookie headers instead of a client secret.
     */
    public static final class HeaderClientAuthentication implements ClientAuthentication {

        /**
         * Computed once at construction with a null GUID, so every request through one instance
         * reuses the same header map.
         */
        public final Map<String, String> headers;

        public HeaderClientAuthentication(@NonNull Context context) {
            headers = GlobalUtils.CookieUtils.createRequestCookieHeader(context, null);
        }

        @Override
        public final Map<String, String> getRequestParameters(@NonNull String s) {
            // AppAuth passes the client id in, so the token request body carries exactly one extra
            // parameter, client_id.
            return Collections.singletonMap("client_id", s);
        }

        @Override
        public final Map<String, String> getRequestHeaders(@NonNull String s) {
            // Returns the map captured in the constructor rather than rebuilding it for each
            // request.
            return headers;
        }

    }

    /**
     * The extras map is changed in place: "prompt" and "login_hint" are read and removed, and the
     * remaining entries become extra authorization parameters. Values are cast to String, so
     * non-string values fail with a ClassCastException.
     */
    public AuthHelper(@NonNull Context context, @NonNull Map extras) {
        // Defaults to "login" when extras has no "prompt" key; a "prompt" key with a null value
        // leaves promptValue null.
        String promptValue = "login";

        if (extras.containsKey("prompt")) {
            promptValue = (String)extras.get("prompt");
            extras.remove("prompt");
        }

        String loginHint = null;
        if (extras.containsKey("login_hint")) {
            loginHint = (String)extras.get("login_hint");
            extras.remove("login_hint");
        }

        AuthConfig authConfig = new AuthConfig(context);
        // The authorization endpoint is https plus the configured host and request path, passed
        // through BaseUri's WebViewBuilder before it is built.
        Uri authUri = new BaseUri(
                new Uri.Builder()
                        .scheme("https")
                        .authority(authConfig.host)
                        .path(authConfig.requestAuthPath))
                .WebViewBuilder(context)
                .build();

        // Pairs the authorization URI with the configured token URI; the registration endpoint is
        // left null.
        AuthorizationServiceConfiguration serviceConfig =
                new AuthorizationServiceConfiguration(authUri,
                        authConfig.getTokenUri(), null);

        // clientId is updated below
        String clientId = authConfig.clientId;

        Map<String, String> dcrAssertionMap = new HashMap<>();
        // The stored id defaults to "" here, and getClientAssertionParams returns an empty map for
        // it, so the configured client id is kept whenever no DCR id is registered or the
        // assertion cannot be built.
        if (isDcrClientAssertionEnabled(context)) {
            String dcrClientId = context.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE)
                    .getString("dcr_client_id", "");
            dcrAssertionMap = getClientAssertionParams(context, authConfig, dcrClientId);
            if (!dcrAssertionMap.isEmpty()) {
                clientId = dcrClientId;
            }
        }
        // Uses response type "code" and the configured redirect URI; handleAuthResponse later
        // turns the returned code into a token request.
        requestBuilder = new AuthorizationRequest.Builder(
                serviceConfig,
                clientId,
                "code",
                Uri.parse(authConfig.redirectUri));

        // handle the scopes from the config
        List<String> scopes = new ArrayList<>(authConfig.scopes);
        // openid and device_sso are added after the configured scopes, so they are always
        // requested; a configured duplicate is passed through as is.
        scopes.add("openid");
        scopes.add("device_sso");
        requestBuilder.setScopes(scopes);

        // The nonce is also stored on the AuthManager singleton, so it outlives this helper and
        // the same value is sent as the "nonce" parameter.
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        HashMap<String, String> additionalParametersMap = new HashMap<>();
        // Nonce of 32 random characters
        char[] nonceChars = new char[32];
        SecureRandom random = new SecureRandom();
        // Each of the 32 characters is drawn independently from AuthManager.ALPHANUMERIC using
        // SecureRandom; for example, with a 62-character table each draw picks an index from 0 to
        // 61.
        for (int i = 0; i < 32; i++) {
            char[] nonceCharacters = AuthManager.ALPHANUMERIC;
            nonceChars[i] = nonceCharacters[random.nextInt(nonceCharacters.length)];
        }
        String nonce = new String(nonceChars);
        authManager.nonce = nonce;
        additionalParametersMap.put("nonce", nonce);

        // Puts run in order: nonce first, then assertion entries, then extras, so an extras entry
        // whose key matches an earlier one replaces that value.
        additionalParametersMap.putAll(dcrAssertionMap);

        if (!extras.isEmpty()) {
            for (Map.Entry<String, String> keyValuePair : ((Map<String, String>)extras).entrySet()) {
                // Only entries whose key and value are both non-empty are forwarded; the others
                // are skipped and reported.
                if (!Util.isEmpty(keyValuePair.getKey()) && !Util.isEmpty(keyValuePair.getValue())) {
                    additionalParametersMap.put(keyValuePair.getKey(), keyValuePair.getValue());
                } else {
                    // The key and value checks are separate, so an entry with both empty produces
                    // both reports.
                    if (Util.isEmpty(keyValuePair.getKey())) {
                        androidx.compose.animation.b_2.h("phnx_sign_in_empty_custom_param_key_error",
                                "Empty key in key value pair");
                    }
                    if (Util.isEmpty(keyValuePair.getValue())) {
                        AnalyticsLogger.getInstance().logEvent(
                                "phnx_sign_in_empty_custom_param_value_error",
                                "Empty value for key: " + keyValuePair.getKey());
                    }
                }
            }
        }
        requestBuilder.setAdditionalParameters(additionalParametersMap);
        // An empty or null hint is not set, so the request carries no login_hint.
        if (!TextUtils.isEmpty(loginHint)) {
            requestBuilder.setLoginHint(loginHint);
        }
        requestBuilder.setPrompt(promptValue);
        // Builds the final AuthorizationRequest and stores it in the request field.
        request = requestBuilder.build();
    }

    /**
     * Leaves request, requestBuilder and authorizationService null, so only the static helpers are
     * usable without further setup.
     */
    public AuthHelper() {}

    /**
     * Adds device_id, device_name and device_type to the given map, overwriting any entries with
     * those keys.
     */
    public static void addDeviceInfo(Context context, @NonNull HashMap params) {
        params.put("device_id", GlobalUtils.DeviceInfoUtils.getDeviceId(context));
        params.put("device_name", GlobalUtils.DeviceInfoUtils.getDeviceName(context));
        params.put("device_type", GlobalUtils.DeviceInfoUtils.getDeviceType());
    }

    /**
     * Returns Accept and form Content-Type headers plus cookie headers for the account's GUID; a
     * null account gives a null GUID to the cookie helper.
     */
    public static HashMap createHeaders(Context context, IAuthHelperInfo accountInfo) {
        HashMap headers = new HashMap();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        String guid = accountInfo != null ? accountInfo.getGUID() : null;
        headers.putAll(GlobalUtils.CookieUtils.createRequestCookieHeader(context, guid));
        return headers;
    }

    /**
     * Posts a refresh-token revocation to /oauth2/revoke on the configured host. The result goes
     * to RevokeTokenRetryListener, which receives the original arguments along with shouldRetry.
     */
    public static void revokeToken(@NonNull final Context context,
                            @NonNull final AuthConfig authConfig,
                            @NonNull final RevokeTokenResponseListener responseCB,
                            @NonNull final Boolean forceRevoke,
                            @NonNull final Boolean shouldRetry,
                            @NonNull final String refreshToken,
                            @Nullable final String actorToken) {
        // The revoke endpoint is built from the host alone and does not use the token URI from
        // authConfig.
        Uri uri = new Uri.Builder()
                .scheme("https")
                .authority(authConfig.host)
                .path("/oauth2/revoke")
                .build();

        // Needed for converting parameters to a urlencoded form.
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> dcrAssertionMap = new HashMap<>();

        String clientId = authConfig.clientId;
        if (isDcrClientAssertionEnabled(context)) {
            String dcrClientId = getDcrClientId(context);
            dcrAssertionMap = getClientAssertionParams(context, authConfig, dcrClientId);
            if (!dcrAssertionMap.isEmpty()) {
                clientId = dcrClientId;
            }
        }
        params.put("token", refreshToken);
        params.put("token_type_hint", "urn:ietf:params:oauth:token-type:refresh_token");
        params.put("client_id", clientId);
        // The actor token and its device_secret type are sent only when an actor token is given;
        // without it the form has only token, hint, client id, forceRevoke and any assertion
        // entries.
        if (actorToken != null) {
            params.put("actor_token", actorToken);
            params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
        }
        // Sent as the string "true" or "false".
        params.put("forceRevoke", forceRevoke.toString());
        params.putAll(dcrAssertionMap);

        String formBody = BaseUri.getFormUrlEncodedRequestBody(context, params);
        // Posted with null headers, so unlike the token calls no cookie headers are built here.
        AccountNetworkAPI.getInstance(context).postForm(context,
                uri.toString(), null, formBody,
                new RevokeTokenRetryListener(context, authConfig, responseCB,
                        shouldRetry, forceRevoke, refreshToken, actorToken));
    }

    /**
     * Performs a get token API call with given refresh token and device secret to get current
     * account's access_token and cookies.
     *
     * @param context      A context needed for retrieving stored tokens
     * @param refreshToken refresh token
     * @param deviceSecret device secret
     * @param account      A {@link PhoenixAccount} representing the account that needs to be refreshed
     * @param authConfig   the auth configuration containing the host and other info needed
     * @param listener     callback method via a {@link GetTokenAPIResponseListener} to send back the
     *                     result of this method call. {@link GetTokenAPIResponseListener#onSuccess} or
     *                     {@link GetTokenAPIResponseListener#onFailure} will be called here in the end.
     */
    @VisibleForTesting
    public static void exchangeRefreshToken(@NonNull Context context,
                                     String refreshToken,
                                     String deviceSecret,
                                     PhoenixAccount account,
                                     @NonNull AuthConfig authConfig,
                                     GetTokenAPIResponseListener listener) {
        // Both tokens must be non-empty; otherwise onFailure(-21) is called at once and no request
        // is made.
        if (TextUtils.isEmpty(refreshToken) || TextUtils.isEmpty(deviceSecret)) {
            listener.onFailure(-21);
            return;
        }
        HashMap headers = createHeaders(context, account);

        String clientId = authConfig.clientId;
        Map<String, String> clientAssertionMap = new HashMap<>();
        if (isDcrClientAssertionEnabled(context)) {
            String dcrClientId = getDcrClientId(context);
            clientAssertionMap = getClientAssertionParams(context, authConfig, dcrClientId);
            if (!clientAssertionMap.isEmpty()) {
                clientId = dcrClientId;
            }
        }

        // Needed for converting parameters to a urlencoded form.
        HashMap<String, String> params = new HashMap<>();
        // A token exchange in which the refresh token is the subject and the device secret is the
        // actor.
        params.put("client_id", clientId);
        params.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
        params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
        params.put("actor_token", deviceSecret);
        params.put("subject_token_type", "urn:ietf:params:oauth:token-type:refresh_token");
        params.put("subject_token", refreshToken);
        params.putAll(clientAssertionMap);
        addDeviceInfo(context, params);
        String formBody = BaseUri.getFormUrlEncodedRequestBody(context, params);

        // The reply is handled by TokenResponseCallback, which receives the caller's listener.
        AccountNetworkAPI.getInstance(context).postForm(context,
                authConfig.getTokenUri().toString(), headers, formBody
                , new TokenResponseCallback(listener));
    }

    /**
     * Returns an empty map when dcrClientId is empty or when the reflective call throws one of the
     * caught exceptions, so callers can treat a non-empty result as "assertion available".
     */
    public static Map<String, String> getClientAssertionParams(Context context,
                                                                AuthConfig authConfig,
                                                                String dcrClientId) {
        Map<String, String> dcrAssertionMap = new HashMap<>();
        if (TextUtils.isEmpty(dcrClientId)) {
            return dcrAssertionMap;
        }

        // ClientAssertion is created and queried through reflection
        try {
            // Builds ClientAssertion with (Context, String) and calls
            // getClientAssertionQueryParamsMap with the token URI, so the assertion is tied to the
            // token endpoint.
            Object clientAssertion = ClientAssertion.class.getConstructor(Context.class,
                    String.class).newInstance(context, dcrClientId);
            Method method = ClientAssertion.class.getMethod("getClientAssertionQueryParamsMap",
                    Uri.class);
            dcrAssertionMap = (Map<String, String>) method.invoke(clientAssertion,
                    authConfig.getTokenUri());

        } catch (IllegalStateException | NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException e) {
            // The failure is logged at info level and dcrAssertionMap stays the empty map from
            // above.
            Log.i("AuthHelper", "Exception while fetching client assertion parameters" + e.getMessage());
        }
        return dcrAssertionMap;
    }

    /**
     * Perform a id token exchange request for foreign OAuth 2.0 Client
     */
    public static void exchangeIdToken(@NonNull Context context,
                                @NonNull PhoenixAccount account,
                                @NonNull AuthConfig authConfig,
                                String deviceSecret,
                                GetTokenAPIResponseListener listener) {
        // The id token is read from the account's stored user data; if it or the device secret is
        // empty, onFailure(-21) is called at once and nothing is sent.
        String idToken = account.getUserData("id_token");
        if (TextUtils.isEmpty(deviceSecret) || TextUtils.isEmpty(idToken)) {
            listener.onFailure(-21);
            return;
        }
        HashMap headers = createHeaders(context, account);

        String clientId = authConfig.clientId;

        Map<String, String> clientAssertionMap = new HashMap<>();
        if (isDcrClientAssertionEnabled(context)) {
            String dcrClientId = getDcrClientId(context);
            clientAssertionMap = getClientAssertionParams(context, authConfig, dcrClientId);
            if (!clientAssertionMap.isEmpty()) {
                clientId = dcrClientId;
            }
        }

        // Needed for converting parameters to a urlencoded form.
        HashMap<String, String> params = new HashMap<>();

        // audience is the Uri of the IdP host
        Uri idpHostUri = new Uri.Builder()
                .scheme("https")
                .authority(AuthConfig.getIdpHost(context))
                .build();
        
        params.put("client_id", clientId);
        params.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
        // The id token is the subject and the device secret is the actor; the requested type and
        // audience make this exchange differ from exchangeRefreshToken.
        params.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
        params.put("audience", idpHostUri.toString());
        params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
        params.put("actor_token", deviceSecret);
        params.put("subject_token_type", "urn:ietf:params:oauth:token-type:id_token");
        params.put("subject_token", idToken);
        params.putAll(clientAssertionMap);
        addDeviceInfo(context, params);
        String formBody = BaseUri.getFormUrlEncodedRequestBody(context, params);
        // The reply goes to PhoenixTokenResponseHandler, a different handler from the one
        // exchangeRefreshToken uses.
        AccountNetworkAPI.getInstance(context).postForm(context,
                authConfig.getTokenUri().toString(),
                headers,
                formBody,
                new PhoenixTokenResponseHandler(listener));
    }

    /**
     * Needs the request field from the Context constructor and a prior initAuthorizationService
     * call. Builds an authorization response from a JSON object of tokens, then sends a
     * client_credentials token request through AppAuth.
     */
    public final void exchangeAuthorizationResponse(@NonNull Context context,
                                                    AppInstanceAccount account,
                                                    JSONObject tokens,
                                                    @NonNull AuthResultCallback cb) {
        // Each field is read with optJsonValue and cast to String, so a missing key becomes null;
        // a present non-string value makes the cast fail.
        AuthorizationResponse response = new AuthorizationResponse.Builder(request)
                .setState((String) optJsonValue("state", tokens))
                .setTokenType((String) optJsonValue("token_type", tokens))
                .setAccessToken((String) optJsonValue("access_token", tokens))
                .setIdToken((String) optJsonValue("id_token", tokens))
                .setScope((String) optJsonValue("scope", tokens)).build();

        AuthConfig authConfig = new AuthConfig(context);
        String primaryClientId = authConfig.clientId;

        Map<String, String> clientAssertionMap = new HashMap<>();

        // Needed for converting parameters to a urlencoded form.
        HashMap<String, String> params = new HashMap<>();

        // クライアントIDを動的に変更 (Update client ID dynamically)
        String finalClientId = primaryClientId;
        if (isDcrClientAssertionEnabled(context)) {
            // The default here is null instead of "", and getClientAssertionParams treats both as
            // empty.
            String dcrClientId = context.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE)
                    .getString("dcr_client_id", null);
            clientAssertionMap = getClientAssertionParams(context, authConfig, dcrClientId);
            if (!clientAssertionMap.isEmpty()) {
                finalClientId = dcrClientId;
            }
        }
        params.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
        params.putAll(clientAssertionMap);

        // The parameters pass through BaseUri.appendQueryParameters before device info is added,
        // so device_id, device_name and device_type come last and overwrite same-named keys.
        BaseUri.appendQueryParameters(context, params);
        addDeviceInfo(context, params);
        // This local request shadows the request field; configuration, redirect URI and code
        // verifier all come from the field through response.request.
        TokenRequest request = new TokenRequest.Builder(response.request.configuration, finalClientId)
                .setGrantType("client_credentials")
                .setRedirectUri(response.request.redirectUri)
                .setCodeVerifier(response.request.codeVerifier)
                .setAdditionalParameters(params)
                .build();

        // Cookie headers go with the token call, and the client id is sent as a form parameter.
        HeaderClientAuthentication clientAuthentication = new HeaderClientAuthentication(context);
        authorizationService.performTokenRequest(request, clientAuthentication,
                new AppInstanceTokenCallback(cb, account));
    }

    /**
     * Needs the request field and authorizationService to be set. Exactly one of three paths runs:
     * a null URI, an error redirect, or a code exchange.
     */
    public final void handleAuthResponse(@NonNull Context context, Uri uri, @NonNull AuthResultCallback callback) {
        if (uri == null) {
            GlobalUtils.Log.e("AuthHelper", "AuthHelper handleAuthResponse error: Uri is null");
            // A null URI reports result 9001 with SignInException code 12 and false as its last
            // argument; the error path below passes true.
            callback.onResult(9001, null,
                    new SignInException(12, "AuthHelper handleAuthResponse error: Uri is null", false));
        } else if (uri.getQueryParameterNames().contains("error")) {
            String error = uri.getQueryParameter("error");
            // The error string is looked up among AppAuth's authorization-request error templates,
            // and the SignInException takes its code and description from the resulting
            // AuthorizationException.
            AuthorizationException errorTemplate = AuthorizationException.AuthorizationRequestErrors.byString(error);
            String errorDescription = uri.getQueryParameter("error_description");
            String errorUri = uri.getQueryParameter("error_uri");
            AuthorizationException authorizationException = AuthorizationException.fromOAuthTemplate(errorTemplate,
                    error, errorDescription, errorUri == null ? null : Uri.parse(errorUri));
            GlobalUtils.Log.e("AuthHelper",
                    "handleAuthResponse: Error code: " + authorizationException.code + " Error message: "
                            + authorizationException.errorDescription);
            callback.onResult(9001, null, new SignInException(authorizationException.code,
                    authorizationException.errorDescription, true));
        } else {
            AuthorizationResponse response = new AuthorizationResponse.Builder(request).fromUri(uri).build();
            if (response.authorizationCode == null) {
                // A redirect with no error and no code is not passed to the callback; it throws
                // from this method instead.
                throw new IllegalStateException("authorizationCode not available for exchange request");
            }
            AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
            HashMap<String, String> params = new HashMap<>();
            if (isDcrClientAssertionEnabled(context)) {
                String dcrClientId = getDcrClientId(context);
                // Client assertion only applies when the request was made with the DCR client id
                if (response.request.clientId.equals(dcrClientId)) {
                    params.putAll(getClientAssertionParams(context, new AuthConfig(context), dcrClientId));
                }
            }
            params.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
            // The device secret comes from AuthManager's first non-empty account token at the time
            // of the exchange.
            params.put("device_secret", authManager.getFirstNonEmptyAccountToken());
            BaseUri.appendQueryParameters(context, params);
            addDeviceInfo(context, params);
            // AppAuth builds the exchange from the response, reusing the request's client id,
            // redirect URI and code verifier, with params as additional parameters.
            TokenRequest tokenRequest = response.createTokenExchangeRequest(params);
            HeaderClientAuthentication clientAuthentication = new HeaderClientAuthentication(context);
            // AuthCodeExchangeCallback receives this helper, the caller's callback and the
            // context.
            authorizationService.performTokenRequest(tokenRequest, clientAuthentication,
                    new AuthCodeExchangeCallback(this, callback, context));
        }
    }

    public final void initAuthorizationService(@NonNull Context context) {
        AppAuthConfiguration.Builder builder = new AppAuthConfiguration.Builder();
        // A deny list with one matcher, for one browser package and signature hash across all
        // versions, so AppAuth will not choose that browser for the authorization flow.
        BrowserMatcher[] matchers = {new VersionedBrowserMatcher("com.UCMobile.intl",
                "qKZyscMGGsrgs9NlOC9kvsNrYysxJc0i1qIiYZ76uORW67l3sJmKzidQD_fR3VUDhPqMc9pbgDsZEw6lLNdJiA==", false,
                VersionRange.ANY_VERSION)};
        AppAuthConfiguration configuration = builder.setBrowserMatcher(new BrowserDenyList(matchers))
                .setConnectionBuilder(DefaultConnectionBuilder.INSTANCE).build();
        // Replaces any earlier service without disposing of it; a new instance is created on each
        // call.
        authorizationService = new AuthorizationService(context, configuration);
    }

    public static String getDcrClientId(Context context) {
        SharedPreferences preferences = PhoenixUtils.PreferencesUtils.getPhoenixPreferences(context);
        // Returns null when no DCR client id has been stored.
        return preferences.getString("dcr_client_id", null);
    }

    public static Object optJsonValue(String key, JSONObject jsonObject) {
        // Returns null for an absent key, without calling opt.
        return jsonObject.has(key) ? jsonObject.opt(key) : null;
    }

    /**
     * Refreshes with the refresh_token grant. Only the refresh token is checked before sending: an
     * empty one gives onFailure(-21) without a request.
     */
    public static void refreshAccessToken(@NonNull Context context, @NonNull IAuthHelperInfo helperInfo,
                                     @NonNull AuthConfig authConfig,
                                     String deviceSecret,
                                     final GetTokenAPIResponseListener listener) {
        String refreshToken = helperInfo.getRefreshToken();
        if (TextUtils.isEmpty(refreshToken)) {
            listener.onFailure(-21);
            return;
        }

        HashMap headers = createHeaders(context, helperInfo);

        String clientId = authConfig.clientId;

        Map<String, String> clientAssertionMap = new HashMap<>();
        if (isDcrClientAssertionEnabled(context)) {
            String dcrClientId = PhoenixUtils.PreferencesUtils.getPhoenixPreferences(context).getString("dcr_client_id", "");
            clientAssertionMap = getClientAssertionParams(context, authConfig, dcrClientId);
            if (!clientAssertionMap.isEmpty()) {
                clientId = dcrClientId;
            }
        }

        // Needed for converting parameters to a urlencoded form.
        HashMap<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("grant_type", "refresh_token");
        params.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
        params.put("refresh_token", refreshToken);
        // The device secret is sent as given, with no emptiness check.
        params.put("device_secret", deviceSecret);
        params.putAll(clientAssertionMap);
        addDeviceInfo(context, params);
        String formBody = BaseUri.getFormUrlEncodedRequestBody(context, params);

        AccountNetworkAPI.getInstance(context).postForm(context,
                authConfig.getTokenUri().toString(), headers, formBody,
                new AccountNetworkAPI.ResultCallback() {
                    @Override
                    public final void onSuccess(String data) {
                        AnalyticsLogger analytics = AnalyticsLogger.getInstance();
                        try {
                            TokenResponse2 tokenResponse = TokenResponse2.fromJson(data);

                            String infoDesc = "";
                            long atCookiesInfoCode = 0L;
                            // A 200 reply missing the access token or the cookies is still passed
                            // to onSuccess; the gap is only logged.
                            boolean isAccessTokenEmpty = TextUtils.isEmpty(tokenResponse.accessToken);
                            boolean isCookiesEmpty = TextUtils.isEmpty(tokenResponse.cookies);
                            if (isAccessTokenEmpty) {
                                // The code encodes the gaps: 1 for a missing access token and 1000
                                // for missing cookies. For example, both missing gives 1001 and
                                // the message "access_tokencookies".
                                atCookiesInfoCode += 1L;
                                infoDesc += "access_token";
                            }
                            if (isCookiesEmpty) {
                                atCookiesInfoCode += 1000L;
                                infoDesc += "cookies";
                            }
                            
                            // Send parameter errors to telemetry
                            if (isAccessTokenEmpty || isCookiesEmpty) {
                                String errorEvent = "phnx_refresh_token_server_error";
                                HashMap<String, Object> errorParams = new HashMap<>();
                                errorParams.put("error_code", String.valueOf(atCookiesInfoCode));
                                errorParams.put("p_e_msg", infoDesc);
                                analytics.logEventWithParams(errorEvent, errorParams);
                            }
                            listener.onSuccess(tokenResponse);
                        } catch (JSONException e) {
                            String errorEvent = "phnx_refresh_token_server_error";
                            String errDetails = "response_parse_failure: " + e.getMessage();
                            analytics.logErrorEvent(2, errorEvent,
                                    errDetails);
                            // A body that is not parseable JSON is reported as failure -21 after
                            // the parse error is logged.
                            listener.onFailure(-21);
                        }
                    }

                    @Override
                    public final void onFailure(int code, HttpConnectionException e) {
                        // Network and HTTP failures are mapped in handleRefreshError.
                        handleRefreshError(code, e, listener);
                    }
                });
    }

    @VisibleForTesting
    public static void handleRefreshError(int code, HttpConnectionException e, GetTokenAPIResponseListener listener) {
        AnalyticsLogger analytics = AnalyticsLogger.getInstance();
        if (-40 != code) {
            listener.onFailure(code);
            return;
        }

        if (e == null) {
            String msg = "An error from the server was encountered but no exception information was captured";
            analytics.logErrorEvent(4,
                    "phnx_refresh_token_client_error", msg);
            // A -40 with no exception gives -50.
            listener.onFailure(-50);
            return;
        }

        String respBody = e.getRespBody();
        if (respBody != null) {
            // Cut to at most 1000 characters for log messages only; JSON parsing below reads the
            // full body from the exception.
            respBody = respBody.substring(0, Math.min(respBody.length(), 1000));
        }
        if (e.getRespCode() == 400) {
            try {
                final String ERROR = "error";
                if (e.getRespBody() == null) {
                    throw new JSONException("Empty response body");
                }
                JSONObject json = new JSONObject(e.getRespBody());
                // getString throws JSONException when "error" is missing, which leads to the catch
                // and onFailure(-50).
                String errCode = json.getString(ERROR);
                // Worked mapping: invalid_grant and INVALID_DEVICE_SECRET give -21,
                // invalid_request gives -20, unauthorized_client gives -22, invalid_scope gives
                // -23, and invalid_client or unsupported_grant_type give -50. An unknown code also
                // gives -21.
                if ("invalid_request".equals(errCode)) {
                    analytics.logErrorEvent(7, "phnx_refresh_token_server_error",
                            "Invalid request error");
                    listener.onFailure(-20);
                } else if ("invalid_client".equals(errCode)) {
                    analytics.logErrorEvent(5,
                            "phnx_refresh_token_client_error", "Invalid client error");
                    listener.onFailure(-50);
                } else if ("invalid_grant".equals(errCode)) {
                    analytics.logErrorEvent(8, "phnx_refresh_token_server_error",
                            "Invalid grant error");
                    listener.onFailure(-21);
                } else if ("unauthorized_client".equals(errCode)) {
                    analytics.logErrorEvent(9, "phnx_refresh_token_server_error",
                            "Unauthorized client error");
                    listener.onFailure(-22);
                } else if ("unsupported_grant_type".equals(errCode)) {
                    analytics.logErrorEvent(6,
                            "phnx_refresh_token_client_error",
                            "Unsupported grant type error");
                    listener.onFailure(-50);
                } else if ("invalid_scope".equals(errCode)) {
                    analytics.logErrorEvent(10,
                            "phnx_refresh_token_server_error", "Invalid scope error");
                    listener.onFailure(-23);
                } else if ("INVALID_DEVICE_SECRET".equals(errCode)) {
                    analytics.logErrorEvent(12,
                            "phnx_refresh_token_server_error", "Invalid device secret");
                    listener.onFailure(-21);
                } else {
                    String developerMessage = "Unrecognized error. Http status: " + e.getRespCode() + " Response Body: " + respBody;
                    analytics.logErrorEvent(4, "phnx_refresh_token_server_error",
                            developerMessage);
                    listener.onFailure(-21);
                }
                // Returns so that a recognised or unknown 400 error does not also reach
                // onFailure(-50) below.
                return;
            } catch (JSONException je) {
                String msg = "No error field. Http status: " + e.getRespCode() + " Response Body: " + respBody;
                analytics.logErrorEvent(5, "phnx_refresh_token_server_error", msg);
            }
            listener.onFailure(-50);
        } else {
            // For example, HTTP 503 gives -25 and HTTP 404 gives -50.
            if (e.getRespCode() >= 500 && e.getRespCode() < 600) {
                String msg = "Http 5xx code (retry later) encountered. Http status: " + e.getRespCode() + " Response Body: " + respBody;
                analytics.logErrorEvent(11,
                        "phnx_refresh_token_server_error", msg);
                listener.onFailure(-25);
            } else {
                String msg = "Unrecognized http status code. Http status: " + e.getRespCode() + " Response Body: " + respBody;
                analytics.logErrorEvent(6, "phnx_refresh_token_server_error", msg);
                listener.onFailure(-50);
            }
        }
    }

    public static boolean isDcrClientAssertionEnabled(Context context){
        // The remote-config flag is read on each call, so one flow can see different values if the
        // config changes between calls.
        return PhoenixRemoteConfigManager.getInstance(context).isFeatureEnabled(PhoenixRemoteConfigManager.Feature.DCR_CLIENT_ASSERTION);
    }

    /** Why client assertions can't be used, for the error reported to the caller. */
    public static String getDcrFailureReason(Context context) {
        // Checked in order: a disabled flag is reported first, then a missing stored client id;
        // otherwise assertions are reported as available.
        if (!isDcrClientAssertionEnabled(context)) {
            return "DCR client assertion is not enabled in the remote config";
        }
        if (TextUtils.isEmpty(context.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE).getString("dcr_client_id", null))) {
            return "No DCR client id is registered";
        }
        return "DCR client assertion is available";
    }
}
