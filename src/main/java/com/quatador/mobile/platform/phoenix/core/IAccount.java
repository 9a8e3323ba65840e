package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatador.mobile.privacy.IPrivacyAccount;

import java.net.HttpCookie;
import java.util.List;

/**
 * Interface that defines methods for the Account object
 */
public interface IAccount extends IPrivacyAccount {

    /**
     * Get the access token. Depending on whether or not the token needs
     * to be refreshed, querying from AccountManager might take time as it might be a long running
     * operation to refresh. Its recommended to use this method with {@link OnGetTokenResponse},
     * and in case the call fails, the cause of the error can be retrieved using the listener.
     *
     * @param context  Context for the account flow
     * @param callback {@link OnGetTokenResponse} to call onResult when the response is available
     *                 from Account Manager
     */
    void getToken(Context context, OnGetTokenResponse callback);

    /**
     * Get the access token. Depending on whether or not the token needs
     * to be refreshed, the operation might be a long running operation.
     *
     * @return token string or null if it needs to be refreshed
     */
    @Nullable
    String getToken();

    /**
     * Gets the id token hint for the specific client.
     *
     * @param context         Context that is used by AccountManager
     * @param cid             Client Id that the app requests the ID token hint for
     * @param responseHandler {@link OnFetchIdTokenHintResponse} to call onResult when the response is
     *                        available from Account Manager
     */
    void fetchIdTokenHintForClientId(@NonNull Context context, @NonNull String cid,
                                     @NonNull OnFetchIdTokenHintResponse responseHandler);

    /**
     * Gets the TPA crumb.
     *
     * @param context         Context that is used by AccountManager
     * @param responseHandler {@link OnFetchTpaCrumbResponse} to call onResult when the response is
     *                        available from Account Manager
     */
    void fetchTpaCrumb(@NonNull Context context, @NonNull OnFetchTpaCrumbResponse responseHandler);

    /**
     * @return the guid of this account
     */
    @Override
    @Nullable
    String getGUID();

    /**
     * @deprecated in favor of {@link IAccount#getGUID}
     */
    @Deprecated
    @Nullable
    String getYid();

    /**
     * @return the esid of this account
     */
    @Nullable
    String getEsid();

    /**
     * @return The extended SID associated with this account.
     */
    @Nullable
    String getElsid();

    /**
     * @return The UserName associated with this account
     */
    @Nullable
    String getUserName();

    /**
     * @return The email associated with this account
     */
    @Nullable
    String getEmail();

    /**
     * @return List of verified emails associated with this account
     */
    @NonNull
    List<String> getVerifiedEmails();

    /**
     * @return List  of  verified  phone  numbers  associated with this account.
     * Phone numbers are in E.164 format.
     */
    @NonNull
    List<String> getVerifiedPhoneNumbers();

    /**
     * @return The last name associated with this account
     */
    @Nullable
    String getLastName();

    /**
     * @return The first name associated with this account
     */
    @Nullable
    String getFirstName();

    /**
     * @return The display name associated with this account
     */
    @Nullable
    String getDisplayName();

    /**
     * @return The nickname associated with this account
     */
    @Nullable
    String getNickname();

    /**
     * getImageUri
     *
     * @return Image Uri stored in preferred image. Typically this is either a profile or an avatar.
     */
    @Nullable
    String getImageUri();

    /**
     * @return list of cookies added by authenticator
     */
    @NonNull
    List<HttpCookie> getCookies();

    /**
     * Refresh the cookies in AccountManager. Its recommended to use this method with
     * {@link OnRefreshCookiesResponse} which can be passed as a listener, and in case the call
     * fails, the cause of the error can be retrieved using the listener.
     *
     * @param context  Context that is used by AccountManager
     * @param callback {@link OnRefreshCookiesResponse} to call onResult when the response is available
     *                 from Account Manager
     * @deprecated in favor of {@link IAccount#refreshToken(Context, OnRefreshTokenResponse)}
     */
    @SuppressWarnings("squid:S1133")
    @Deprecated
    void refreshCookies(@NonNull Context context, @Nullable final OnRefreshCookiesResponse callback);

    /**
     * Refresh the token stored in AccountManager. Its recommended to use this method with
     * {@link OnRefreshTokenResponse} which can be passed as a listener, and in case the call
     * fails, the cause of the error can be retrieved using the listener.
     *
     * @param context  Context that is used by AccountManager
     * @param callback {@link OnRefreshTokenResponse} to call onResult when the response is available
     *                 from Account Manager
     */
    void refreshToken(@NonNull Context context, @Nullable final OnRefreshTokenResponse callback);

    /**
     * Adds a "recovery channel" to the associated account in AccountManager.
     *
     * @param context The context used by AccountManager.
     * @param recoveryType The recovery channel type.
     * @param idToken The idToken with scopes necessary to update the given channel.
     * @param responseHandler Listener called when addRecoveryChannel finishes.
     */
    void addRecoveryChannel(@NonNull Context context, @NonNull String recoveryType,
                            @Nullable String idToken, @NonNull OnAddRecoveryChannel responseHandler);

    /**
     * Narrows the inherited declaration to nullable, so callers must handle a missing brand.
     */
    @Override
    @Nullable
    String getBrand();
    boolean isActive();
    /**
     * A primitive long, so there is no null for "unknown". The unit is seconds, so compare it with
     * System.currentTimeMillis() / 1000, not with raw milliseconds.
     */
    long getCredentialsExpiryTimeInSeconds();
    /**
     * A boxed Long, unlike the expiry, so an absent registration time is reported as null rather
     * than 0. The unit is seconds.
     */
    @Nullable
    Long getRegistrationTimeInSeconds();
    /**
     * Nullable; callers must handle an account without an issuer.
     */
    @Nullable
    String getIssuer();
}
