/*
 * Handles the result of a token refresh during SSO by setting ssoManager.needsRetry and then
 * opening the ConditionVariable, so the waiting thread can decide whether to try again. After
 * success, an empty or "true" revokedKey value sets needsRetry. Any other value revokes the
 * account and clears needsRetry once the revoke completes or asks for user confirmation. An error
 * clears needsRetry at once.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;

public final class SsoSuccessResponse implements OnRefreshTokenResponse {
    public final SSOManager ssoManager;
    public final IAccount account;
    public final Context context;
    public final ConditionVariable condition;

    public SsoSuccessResponse(SSOManager ssoManager, AnalyticsLogger phoenixAnalytics, IAccount account, Context context, ConditionVariable condition) {
        this.ssoManager = ssoManager;
        this.account = account;
        this.context = context;
        this.condition = condition;
    }

    @Override
    public void onSuccess() {
        AnalyticsLogger.logEventWithParams("asdk_to_phnx_sso_success", null);
        PhoenixAccount acct = (PhoenixAccount) account;

        String value = acct.getUserData(PhoenixAccount.revokedKey);
        if (TextUtils.isEmpty(value) || Boolean.parseBoolean(value)) {
            ssoManager.needsRetry = true;
            condition.open();
            return;
        }

        AnalyticsLogger.logEventWithParams("asdk_to_phnx_sso_disable", null);
        acct.revokeAccount(context, new AccountRevokeListener() {
            @Override
            public void onComplete() {
                ssoManager.needsRetry = false;
                condition.open();
            }

            @Override
            public void onUserConfirmationRequired(Runnable userAction) {
                // The confirmation action runs right away, without prompting, before the flag is
                // cleared and the condition is opened.
                userAction.run();
                ssoManager.needsRetry = false;
                condition.open();
            }
        }, true);
    }

    @Override
    public void onError(final int error) {
        AnalyticsLogger.logErrorEvent(error, "asdk_to_phnx_sso_failure", null);
        ssoManager.needsRetry = false;
        condition.open();
    }
}
