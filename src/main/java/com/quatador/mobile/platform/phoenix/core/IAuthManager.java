/*
 * Declares the account manager's operations. Accounts are looked up by user name or yid, or all of
 * them at once. The app instance account is fetched or deleted asynchronously, with the outcome
 * handed to a listener. Other calls cover GDPR status, app lock and the push manager.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;

/**
 * The account manager of the sign-in core, as handed out by {@link AuthManager#getInstance(Context)}.
 */
public interface IAuthManager {
    @Nullable
    IAccount getAccount(@NonNull String userName);

    @Nullable
    IAccount getAccountByYid(@NonNull String yid);

    @NonNull
    Set<IAccount> getAllAccounts();

    /**
     * The account, or an error code and message, arrives through the listener rather than being
     * returned.
     */
    void getAppInstanceAccount(@NonNull Context context, @NonNull GetAppInstanceAccountResponseListener listener);

    void deleteAppInstanceAccount(@NonNull Context context, @NonNull DeleteAppInstanceAccountResponseListener listener);

    void killMyApp();

    @Nullable
    Intent getTrapIntent(@NonNull Context context, @Nullable IAccount account);

    void startAppLockIfRequired();

    INotificationManager getPhoenixCustomPushNotificationManager();

    /**
     * The account may be null, and the yes-or-no answer or the failure comes back through the
     * callback.
     */
    void isGDPR(@Nullable IAccount account, @NonNull AccountGDPRStatusCallback accountGDPRStatusCallback);

    boolean isAppInstanceAccountPresent(@NonNull Context context);

    /**
     * Failure is reported by throwing DcrClientAssertionException, not by returning an empty map.
     */
    Map<String, String> getDcrClientAssertionParams(@NonNull Context context) throws DcrClientAssertionException;
}
