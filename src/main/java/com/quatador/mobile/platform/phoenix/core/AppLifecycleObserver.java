/*
 * Process-wide lifecycle observer that keeps account and app-lock state in step with the app
 * moving to and from the background. registerObserver attaches it to ProcessLifecycleOwner.
 * context, ssoManager and privacyConsentRefreshJobManager must be set first, since the handlers
 * use them unchecked. On pause it writes one elapsedRealtime stamp to every account and to two
 * preferences, then clears resumed. On resume it checks the authenticator, starts SSO, sets
 * resumed, re-enables app lock for accounts when the lock is enabled and expired, and starts an
 * ads-id change check; on start it schedules a consent refresh.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.List;


public final class AppLifecycleObserver implements LifecycleObserver {
    public Context context;
    public PrivacyConsentRefreshJobManager privacyConsentRefreshJobManager;
    public boolean observerAdded;
    public boolean resumed;
    public boolean trapsSynced;
    /** Whether the auto sign-in message may be shown; on unless the app turns it off. */
    public boolean isSignInPromptEnabled = true;
    public SSOManager ssoManager;

    public final void registerObserver() {
        // adding the observer is retried once if it fails with IndexOutOfBoundsException
        try {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        } catch (IndexOutOfBoundsException unused) {
            // A second IndexOutOfBoundsException from this retry is not caught and propagates to
            // the caller.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        } catch (NoSuchFieldError e) {
            // NoSuchFieldError is logged and swallowed, leaving the observer unattached, so none
            // of the handlers below run.
            AnalyticsLogger phoenixAnalytics = AnalyticsLogger.getInstance();
            String localizedMessage = e.getLocalizedMessage();
            phoenixAnalytics.getClass();
            AnalyticsLogger.logErrorEvent("phnx_app_lifecycle_add_observer_failure", localizedMessage);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        AppLockHelper appLockHelper = AppLockHelper.getInstance();
        Context context = this.context;
        appLockHelper.getClass();
        // remember when the app went to the background, per account and globally
        long elapsedRealtime = SystemClock.elapsedRealtime();
        List<IAccount> accountList = ((AuthManager) AuthManager.getInstance(context)).getAccountList();
        // Locking PhoenixAccount.class serializes these writes with any other code that locks the
        // same class.
        synchronized (PhoenixAccount.class) {
            for (IAccount account : accountList) {
                PhoenixAccount phoenixAccount = (PhoenixAccount) account;
                phoenixAccount.getClass();
                // elapsedRealtime counts from boot, so these stamps are only comparable with later
                // readings taken before a reboot.
                phoenixAccount.setUserData(PhoenixAccount.lastSignInTimeKey, String.valueOf(elapsedRealtime));
            }
        }
        PhoenixUtils.PreferencesUtils.putLongPreference(context, "app_background_time", elapsedRealtime);
        PhoenixUtils.PreferencesUtils.getPackagePreferences(context).edit().putLong("allts", elapsedRealtime).apply();
        this.resumed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Context context = this.context;
        AccountRecoveryManager.checkAuthenticator(context);
        this.ssoManager.initSSO(context);
        this.resumed = true;
        AppLockHelper.getInstance().getClass();
        if (AppLockHelper.isAppLockEnabled(context) && AppLockHelper.isAppLockExpired(context)) {
            AppLockHelper.resetProtectedApp(context);
            AppLockHelper.setAppLockEnabledForAccounts(context, true);
        }

        GpAdsIdChangeTask resumeCheckTask = new GpAdsIdChangeTask();
        // The task receives this observer as its callback, so it reports its result back here.
        resumeCheckTask.callback = this;
        resumeCheckTask.execute(context);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        this.privacyConsentRefreshJobManager.scheduleConsentRefreshIfEnabled(this.context);
    }
}
