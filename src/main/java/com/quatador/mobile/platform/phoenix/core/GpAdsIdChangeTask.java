/*
 * Reconciles account state with the advertising ID tracked by the privacy traps manager, on a
 * background thread. If that ID has changed, each account with a valid session passes its access
 * token to onGpAdsIdChanged, followed by one more call with null. Otherwise, if the auth session
 * has not yet synced traps, a trap is fetched for each valid account and once more with null.
 * Afterwards, on the UI thread, the observer in callback is marked as synced, whichever branch
 * ran.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.AsyncTask;

import com.quatador.mobile.privacy.IPrivacyTrapsManager;
import com.quatador.mobile.privacy.PrivacyTrapsManager;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class GpAdsIdChangeTask extends AsyncTask<Context, Void, Void> {
    public AppLifecycleObserver callback;

    @Override
    public final Void doInBackground(Context... contexts) {
        Context context = contexts[0];
        IPrivacyTrapsManager privacyTrapsManager = PrivacyTrapsManager.with(context);
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        Set<IAccount> accounts = AuthManager.getInstance(context).getAllAccounts();
        if (privacyTrapsManager.isGpAdsIdChanged()) {
            AnalyticsLogger.getInstance().logEvent("phnx_gp_ads_id_is_changed", null);
            for (IAccount account : accounts) {
                PhoenixAccount phoenixAccount = (PhoenixAccount) account;
                if (phoenixAccount.isSessionValid()) {
                    // The access token is read right after this call, so waitIfExpiringWithin is
                    // first given a 60-second window for each account.
                    phoenixAccount.waitIfExpiringWithin(context, TimeUnit.MINUTES.toSeconds(1));
                    privacyTrapsManager.onGpAdsIdChanged(authManager.getTrapHelper().requireAccessToken(phoenixAccount));
                }
            }
            privacyTrapsManager.onGpAdsIdChanged(null);
            AnalyticsLogger.getInstance().logEvent("phnx_gp_ads_id_change_is_handled", null);
        } else if (!authManager.authSession.trapsSynced) {
            for (IAccount account : accounts) {
                PhoenixAccount phoenixAccount = (PhoenixAccount) account;
                if (phoenixAccount.isSessionValid()) {
                    phoenixAccount.waitIfExpiringWithin(context, TimeUnit.MINUTES.toSeconds(1));
                    authManager.getTrapHelper().fetchTrapForAccount(context, phoenixAccount);
                }
            }
            // The closing null fetch mirrors the null onGpAdsIdChanged call in the branch above.
            authManager.getTrapHelper().fetchTrapForAccount(context, null);
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void v) {
        final AppLifecycleObserver callback = this.callback;
        if (callback != null) {
            callback.trapsSynced = true;
        }
    }
}
