/*
 * Fetches a signed-in account's authentication trap settings on a background thread and hands the
 * parsed result, or a failure code, to a TrapCheckScheduler. doInBackground checks the account and
 * calls checkTraps. checkTraps asks the FIDO API whether a user-verifying platform authenticator
 * exists, builds the traps URL with that flag, and issues the GET with the account's headers. A
 * 401 or 403 on a retrying call starts a credential exchange whose callback receives this task and
 * the same IDs. Other HTTP codes go to postFailure unchanged, bad JSON as 1, and an account that
 * is missing, logged out or without an identity access token as 2.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.fido.Fido;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import org.json.JSONException;

public final class TrapSettingsTask extends AsyncTask {
    /**
     * 60 seconds, passed as the expiry window to waitIfExpiringWithin before the first traps call.
     */
    public static final long timeoutSeconds = TimeUnit.MINUTES.toSeconds(1);
    public final TrapCheckScheduler callback;

    public TrapSettingsTask(@NonNull TrapCheckScheduler callback) {
        this.callback = callback;
    }

    @Override
    public final Object doInBackground(Object[] parameters) {
        // Parameters are expected as context, account ID and, optionally, a provider ID. A
        // non-string third value becomes "", and fewer than three parameters throw.
        final Context context = (Context) parameters[0];
        final String accountId = (String) parameters[1];
        final Object providerObject = parameters[2];
        final String providerId = (providerObject instanceof String) ? (String) providerObject : "";

        PhoenixAccount account = (PhoenixAccount) AuthManager.getInstance(context)
                .getAccount(accountId);
        boolean asyncCheckAvailable = null != account
                && account.isSessionValid()
                && !TextUtils.isEmpty(account.getUserData("identity_access_token"));
        // Only make the server call if the account is currently logged in.
        if (asyncCheckAvailable) {
            account.waitIfExpiringWithin(context, timeoutSeconds);
            checkTraps(context, accountId, providerId, true);

        } else {
            callback.postFailure(2);
        }
        return null;
    }

    @VisibleForTesting
    public final void checkTraps(Context context, String accountId, String providerId, boolean shouldRetry) {
        AuthConfig config = AccountConnectors.INSTANCE.obtainAccountProvider(context, providerId);
        PhoenixAccount account = (PhoenixAccount) AuthManager.getInstance(context).getAccount(accountId);
        final TrapCheckScheduler callback = this.callback;
        // checkTraps repeats the account checks so it stands on its own when called directly. The
        // same three conditions yield failure 2.
        if (null == account || !account.isSessionValid() || TextUtils.isEmpty(account.getUserData("identity_access_token"))) {
            callback.postFailure(2);
            return;
        }

        if (shouldRetry) {
            account.waitIfExpiringWithin(context, 0);
        }

        // The one-element array and the condition both go to the completion listener. block()
        // holds this background thread until the condition is opened, and only then is
        // isPaSupported[0] read. Without the FIDO method the flag stays false.
        boolean isPaSupported[] = {false};
        if (!FidoCredentialProvider.hasNecessaryFidoLibraryApi("isUserVerifyingPlatformAuthenticatorAvailable")) {
            isPaSupported[0] = false;
            androidx.compose.animation.b_2.h("phnx_fido_api_unavailable", "phnx_fido_api_unavailable_trap");
        } else {
            Task paAvailableTask = Fido.getFido2ApiClient(context).isUserVerifyingPlatformAuthenticatorAvailable();
            ConditionVariable fidoApiCalled = new ConditionVariable();
            paAvailableTask.addOnCompleteListener(new androidx.window.area.PlatformAuthenticatorCheckListener(isPaSupported, fidoApiCalled, 4));
            fidoApiCalled.block();
        }

        try {
            String apiUrl = buildTrapsUrl(context, isPaSupported[0], config);
            String response = AccountNetworkAPI.getInstance(context).get(
                    context,
                    apiUrl,
                    GlobalUtils.UriBuilderUtils.appendBucketHeader(context,
                    Headers.of(account.getRequestHeaders(context)).newBuilder()));
            final TrapsResponse trapsResponse = TrapsResponse.parseTrapsResponse(response);

            // The parsed response is posted to the scheduler's manager handler rather than
            // delivered on this background thread.
            callback.manager.handler.post(new com.google.firebase.database.ktx.AccountUpdateRunnable(callback,
                    2, callback.account, trapsResponse));

        } catch (HttpConnectionException httpException) {
            int respCode = httpException.getRespCode();
            // A call with shouldRetry false reports a 401 or 403 through postFailure instead of
            // exchanging credentials again.
            if (shouldRetry && (403 == respCode || 401 == respCode)) {
                // try to get an updated ID token and call again
                PhoenixAccount updatedAccount = (PhoenixAccount) AuthManager.getInstance(context).getAccount(accountId);
                if (null == updatedAccount || !updatedAccount.isSessionValid() || TextUtils.isEmpty(updatedAccount.getUserData("identity_access_token"))) {
                    callback.postFailure(2);
                } else {
                    updatedAccount.exchangeIdentityCredentials(context,
                            new RefreshTokenRetryCallback(this, context, accountId, providerId),
                            true);
                }

            } else {
                callback.postFailure(respCode);
            }

        } catch (JSONException jsonException) {
            callback.postFailure(1);
        }
    }

    public static String buildTrapsUrl(Context context, boolean isPaSupported, AuthConfig config) {
        Uri.Builder host = new Uri.Builder().scheme("https")
                .authority(config.host)
                .appendEncodedPath("api/v1/users/me/settings/authentication/traps")
                .appendQueryParameter("context", "mobile")
                .appendQueryParameter("isPaSupported", String.valueOf(isPaSupported));
        return new BaseUri(host).Builder(context).build().toString();
    }

}
