/*
 * Runs a startup pass over the stored accounts. It keeps the ones holding an access token, starts
 * a refresh for any whose token needs it, and fetches profiles for valid sessions. It then
 * compares current device facts with values saved in the phoenix_preferences store. Each changed
 * fact is written back so it triggers only once, and any change sends every kept account through
 * the AuthManager account task.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class AccountStartupRefresher implements Runnable {
    public final AuthManager authManager;
    public final Application context;

    public AccountStartupRefresher(AuthManager authManager, Application application) {
        this.authManager = authManager;
        this.context = application;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List list;
        AuthManager authManager = this.authManager;
        // Only accounts with an access token and a non-empty identity access token are kept. With
        // no accounts the list is empty, so every later loop is skipped.
        Account[] authAccounts = authManager.getAuthAccounts();
        if (!Util.isEmpty(authAccounts)) {
            ArrayList arrayList = new ArrayList();
            for (Account account : authAccounts) {
                PhoenixAccount phoenixAccount = new PhoenixAccount(authManager.accountManager, account);
                if (phoenixAccount.hasAccessToken() && !TextUtils.isEmpty(phoenixAccount.getUserData("identity_access_token"))) {
                    arrayList.add(phoenixAccount);
                }
            }
            list = arrayList;
        } else {
            list = Collections.emptyList();
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            PhoenixAccount phoenixAccount2 = (PhoenixAccount) ((IAccount) it.next());
            // The refresh is started without a callback, so its outcome is not observed here.
            if (phoenixAccount2.shouldRefreshToken(this.context)) {
                phoenixAccount2.refreshToken(this.context, null);
            }
        }
        Iterator it2 = list.iterator();
        while (it2.hasNext()) {
            PhoenixAccount phoenixAccount3 = (PhoenixAccount) ((IAccount) it2.next());
            if (phoenixAccount3.isSessionValid()) {
                AuthManager authManager2 = (AuthManager) AuthManager.getInstance(this.context);
                INotificationManager iNotificationManager = authManager2.notificationManager;
                // The notification manager type is matched by class name, and only with that
                // manager is the profile fetch rate-limited.
                boolean isShadowfax = iNotificationManager != null && iNotificationManager.getClass().getName().equals("com.quatador.mobile.platform.phoenix.core.NotificationManagerShadowfax");
                long currentTimeSeconds = System.currentTimeMillis() / 1000;
                long lastFetchTime = 0;
                String userData = phoenixAccount3.getUserData("fetch_user_profile_time_epoch");
                try {
                    // A missing or non-numeric timestamp throws NumberFormatException (parseLong
                    // rejects null too) and leaves lastFetchTime at 0. The elapsed time then
                    // equals the whole current epoch in seconds, so the fetch normally goes ahead.
                    lastFetchTime = Long.parseLong(userData);
                } catch (NumberFormatException unused) {
                }
                // Example with the rate-limited manager: at 1,000,000 s with a last fetch at
                // 990,000 s, 10,000 s have elapsed, and the fetch runs only if that exceeds
                // ONE_DAY_IN_SECONDS. With any other manager, or none, every valid session is
                // fetched.
                if (!isShadowfax || currentTimeSeconds - lastFetchTime > PhoenixAccount.ONE_DAY_IN_SECONDS) {
                    phoenixAccount3.fetchUserProfile(this.context, null);
                }
            }
        }
        long sdkVersion = Build.VERSION.SDK_INT;
        Application application = this.context;
        long savedSystemVersion = PhoenixUtils.PreferencesUtils.getLongPreference(application, "android_system_version", 0L);
        String phoenixVersion = application.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE).getString("phoenix_version", "");
        String deviceName = GlobalUtils.DeviceInfoUtils.getDeviceName(application);
        String savedDeviceName = application.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE).getString("device_name", "");
        boolean areNotificationsEnabled = NotificationManagerCompat.from(application).areNotificationsEnabled();
        boolean savedPushEnabled = application.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE).getBoolean("push_enabled", false);
        boolean cameraPermissionGranted = ContextCompat.checkSelfPermission(application, "android.permission.CAMERA") == 0;
        boolean savedCameraPermissionGranted = application.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE).getBoolean("camera_permission_granted", false);
        boolean needsRegistration = false;
        if (areNotificationsEnabled != savedPushEnabled) {
            PhoenixUtils.PreferencesUtils.putBooleanPreference(application, "push_enabled", areNotificationsEnabled);
            needsRegistration = true;
        }
        // The saved SDK level starts at 0, so the first run records whatever SDK is present. Once
        // a level of 23 or more is saved, this branch never fires again, even if the SDK changes.
        if (sdkVersion != savedSystemVersion && savedSystemVersion < 23) {
            PhoenixUtils.PreferencesUtils.putLongPreference(application, "android_system_version", sdkVersion);
            needsRegistration = true;
        }
        // Camera permission changes only count when the SDK is 23 or above.
        if (cameraPermissionGranted != savedCameraPermissionGranted && sdkVersion >= 23) {
            PhoenixUtils.PreferencesUtils.putBooleanPreference(application, "camera_permission_granted", cameraPermissionGranted);
            needsRegistration = true;
        }
        // The saved device name defaults to empty, so the first run with a non-empty name records
        // it and requests registration.
        if (!deviceName.equals(savedDeviceName)) {
            PhoenixUtils.PreferencesUtils.putStringPreference(application, "device_name", deviceName);
            needsRegistration = true;
        }
        // When the saved phoenix version compares below 8.11.0, the stored value becomes 8.41.0,
        // and later runs compare against that.
        if (GlobalUtils.DeviceInfoUtils.compareVersion(phoenixVersion, "8.11.0") < 0) {
            PhoenixUtils.PreferencesUtils.putStringPreference(application, "phoenix_version", "8.41.0");
            needsRegistration = true;
        }
        // Registration covers only the filtered accounts. If none were kept, the changed facts are
        // still saved but no account task runs.
        if (needsRegistration) {
            for (IAccount iAccount : (List<IAccount>) list) {
                PhoenixAccount phoenixAccount4 = (PhoenixAccount) iAccount;
                // An empty push token is only logged, and the account task is still executed.
                if (TextUtils.isEmpty(authManager.getPushToken())) {
                    AnalyticsLogger analyticsLogger = AnalyticsLogger.getInstance();
                    analyticsLogger.logEvent("phnx_push_token_get_with_null_or_empty_AuthManager_registerDeviceForAccountsIfRequired", authManager.getPushToken());
                }
                authManager.executeAccountTask(phoenixAccount4, false);
            }
        }
    }
}
