/*
 * Builds the Intent that starts sign-in or sign-up, choosing either AuthActivity with the
 * request's query parameters or the account picker. AuthBuilder holds the shared fields and does
 * both steps. build picks the target from the stored accounts, a login hint and a saved
 * authenticator deep link, and createIntent checks the AuthConfig and packs the extras. SignIn
 * presets the "login" prompt and SignUp the "create" prompt, and SignUp always goes straight to
 * AuthActivity. SignUpOrAccountPicker may return no Intent at all when exactly one account is
 * stored.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.util.Util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This class haves all Authentication builders to Auth functions
 */
@SuppressWarnings("unused")
public class Auth {

    public static class AuthBuilder {

        public String specId;
        public String loginHint;
        public String phoneNumberHint;
        public String prompt;
        public boolean signInFromSettings;
        public Map<String, String> customQueryParams;
        /**
         * When true, build goes to AuthActivity even if stored accounts exist; build may also set
         * it itself after the deep link check.
         */
        public boolean skipAccountPicker = false;

        @NonNull
        public final Intent createIntent(@NonNull Context context) {
            AuthConfig config = new AuthConfig(context);
            if (Util.isEmpty(config.host)) {
                throw new IllegalArgumentException("Identity provider is missing");
            }
            if (Util.isEmpty(config.clientId)) {
                throw new IllegalArgumentException("Client Id is missing");
            }
            if (Util.isEmpty(Uri.parse(config.redirectUri))) {
                throw new IllegalArgumentException("Redirect Uri is missing");
            }
            Intent intent = new Intent(context.getApplicationContext(), AuthActivity.class);
            intent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "app");
            // A null or empty map is replaced with a new one. A map given through
            // setCustomQueryParams is the same object, so it receives the entries added below.
            if (Util.isEmpty(customQueryParams)) {
                customQueryParams = new HashMap<>();
            }
            if (!TextUtils.isEmpty(loginHint)) {
                customQueryParams.put("login_hint", loginHint);
            }
            if (!TextUtils.isEmpty(specId)) {
                customQueryParams.put("specId", specId);
            }
            // Always added, even when prompt is null; SignIn sets "login" and both sign-up
            // builders set "create".
            customQueryParams.put("prompt", prompt);
            intent.putExtra("com.quatador.mobile.platform.phoenix.core_CustomQueryParams", (Serializable) customQueryParams);
            intent.putExtra("com.quatador.mobile.platform.phoenix.corelaunched_sign_in_from_setting", signInFromSettings);
            if (phoneNumberHint != null && !phoneNumberHint.isEmpty()) {
                intent.putExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint", phoneNumberHint);
            }
            return intent;
        }

        public Intent build(@NonNull Context context) {
            final AuthManager authManager = (AuthManager) AuthManager.getInstance((context));
            if (!TextUtils.isEmpty(loginHint)) {
                // A login hint that names a stored but inactive account skips every later step and
                // goes straight to sign-in.
                final IAccount account = authManager.getAccount(loginHint);
                if (account != null && !account.isActive()) {
                    return createIntent(context);
                }
            }

            // The stored authenticator deep link must carry both a username and a desktop session
            // id, or this block has no effect.
            if (PhoenixUtils.PreferencesUtils.getPhoenixPreferences(context).contains("app_authenticator_deeplink")) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE);
                String appAuthenticatorDeepLink = sharedPreferences.getString("app_authenticator_deeplink", "");
                Uri uri = Uri.parse(appAuthenticatorDeepLink);
                Map<String, String> params = GlobalUtils.getQueryParamsFromUri(uri);
                String username = params.get("username");
                String desktopSessionId = params.get("desktopSessionID");

                if (username != null && desktopSessionId != null) {
                    final PhoenixAccount account = authManager.getAccountByUsername(username);
                    // With a valid session for that user, the device callback work is scheduled
                    // and the flow continues as usual. Otherwise the picker is skipped, so the
                    // user goes straight to sign-in.
                    if (account != null && account.isSessionValid()) {
                        AppAuthenticatorDeviceCallbackWorker.scheduleAndExecuteOneTimeWorkRequest(context, username, desktopSessionId);
                    } else {
                        skipAccountPicker = true;
                    }
                }
            }
            // Show account picker
            if (skipAccountPicker || authManager.getAccountList().isEmpty()) {
                // For example, no stored accounts gives AuthActivity, while two stored accounts
                // and no skip flag give the picker below.
                return createIntent(context);
            } else {
                // Only the spec id is forwarded here; hints and custom query parameters are not
                // put on this Intent.
                Intent intent = new Intent(context, AccountPickerActivity.class);
                if (!TextUtils.isEmpty(specId)) {
                    intent.putExtra("specIdPassThrough", specId);
                }
                return intent;
            }
        }
    }

    /**
     * Sign In Builder Class.
     */
    @SuppressWarnings("WeakerAccess")
    public static class SignIn extends AuthBuilder {

        public static final String QUERY_PARAM_KEY_EXTRA_PHOENIX_ATTRIBUTE = "xphxattr";


        public SignIn() {
            this.prompt = "login";
        }

        @NonNull
        public SignIn setLoginHint(@NonNull String loginHint) {

            this.loginHint = loginHint;
            return this;
        }

        /**
         * @param specId the spec id sent with the sign-in request.
         * @return The builder
         */
        @NonNull
        public SignIn setSpecId(@NonNull String specId) {
            this.specId = specId;
            return this;
        }

        /**
         * @param queryParams the custom query
         * @return the builder
         */
        @NonNull
        public SignIn setCustomQueryParams(Map<String, String> queryParams) {
            this.customQueryParams = queryParams;
            return this;
        }

        @NonNull
        public SignIn skipAccountPicker(boolean isTest) {
            // Sets the flag read by build; true sends sign-in straight to AuthActivity.
            this.skipAccountPicker = isTest;
            return this;
        }

        @Override
        @NonNull
        public Intent build(@NonNull Context context) {
            return super.build(context);
        }
    }

    /**
     * Sign Up Builder Class.
     */
    public static class SignUp extends AuthBuilder {

        public static final String SPEC_ID_GPST = "usernameregpst";
        public static final String SPEC_ID_PHONE_REG = "phonereg";
        public static final String SPEC_ID_PROG_REG_WITH_PHONE = "phoneregwithnodata";

        public SignUp() {
            this.prompt = "create";
        }

        @NonNull
        public SignUp setSpecId(@NonNull String specId) {
            this.specId = specId;
            return this;
        }

        @NonNull
        public SignUp setPhoneNumberHint(@NonNull String phoneNumberHint) {
            this.phoneNumberHint = phoneNumberHint;
            return this;
        }

        @Override
        @NonNull
        public Intent build(@NonNull Context context) {
            // Skips the login hint check, the deep link handling and the account picker.
            return createIntent(context);
        }

    }

    public static class SignUpOrAccountPicker extends AuthBuilder {

        public SignUpOrAccountPicker() {
            this.prompt = "create";
        }

        /**
         * When set, build returns null instead of an Intent if exactly one account is stored.
         */
        public boolean skipSingleAccount = false;

        public SignUpOrAccountPicker setSpecId(@NonNull String specId) {
            this.specId = specId;
            return this;
        }

        public SignUpOrAccountPicker shouldSkipSingleAccount() {
            this.skipSingleAccount = true;
            return this;
        }

        @Override
        public Intent build(@NonNull Context context) {
            final AuthManager authManager = (AuthManager) AuthManager.getInstance((context));
            // Both account lists must hold exactly one entry. Callers must handle the null result,
            // which means there is nothing to launch.
            if (skipSingleAccount && authManager.getAllAccounts().size() == 1 && authManager.getAccountList().size() == 1) {
                return null;
            }

            return super.build(context);
        }

    }

}
