/*
 * Finishes an SSO token refresh or authenticator recovery for one account. Each outcome logs its
 * own analytics event and sets ssoManager.needsRetry before opening the shared ConditionVariable
 * that releases the waiting caller. On success the account's revoked flag decides the path: a
 * missing or true value asks for a retry, while any other value revokes the account and opens the
 * condition only once revocation completes or its confirmation step has run. Errors never ask for
 * a retry.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;

public final class SsoRefreshCallback implements OnRefreshTokenResponse {

    public final SSOManager ssoManager;

    public final boolean isRecovery;
    public final IAccount account;
    public final Context context;
    public final ConditionVariable condition;

    public SsoRefreshCallback(SSOManager ssoManager, boolean isRecovery, AnalyticsLogger logger,
                       IAccount account, Context context, ConditionVariable condition) {
        this.ssoManager = ssoManager;
        this.isRecovery = isRecovery;
        this.account = account;
        this.context = context;
        this.condition = condition;
    }

    @Override
    public void onSuccess() {
        if (isRecovery) {
            AnalyticsLogger.logEventWithParams("phnx_authenticator_recovery_success", null);
        } else {
            AnalyticsLogger.logEventWithParams("phnx_to_phnx_sso_success", null);
        }

        PhoenixAccount phoenixAccount = (PhoenixAccount) account;
        String revoked = phoenixAccount.getUserData(PhoenixAccount.revokedKey);

        // Boolean.parseBoolean reads anything but "true" (ignoring case) as false, so for example
        // "yes" takes the revoke branch.
        if (TextUtils.isEmpty(revoked) || Boolean.parseBoolean(revoked)) {
            ssoManager.needsRetry = true;
            condition.open();
        } else {
            AnalyticsLogger.logEventWithParams("phnx_to_phnx_sso_disable", null);

            AccountRevokeListener listener = new AccountRevokeListener() {
                @Override
                public void onUserConfirmationRequired(Runnable userConfirmationCompleteRunnable) {
                    // The confirmation runnable runs right here, before needsRetry is written, so
                    // no user prompt is awaited.
                    userConfirmationCompleteRunnable.run();

                    ssoManager.needsRetry = false;
                    condition.open();
                }

                @Override
                public void onComplete() {
                    ssoManager.needsRetry = false;
                    condition.open();
                }
            };
            phoenixAccount.revokeAccount(context, listener, true);
        }
    }

    @Override
    public void onError(int errorCode) {
        if (isRecovery) {
            AnalyticsLogger.logErrorEvent(errorCode, "phnx_authenticator_recovery_fail", null);
        } else {
            AnalyticsLogger.logErrorEvent(errorCode, "phnx_to_phnx_sso_failure", null);
        }

        ssoManager.needsRetry = false;
        condition.open();
    }
}
