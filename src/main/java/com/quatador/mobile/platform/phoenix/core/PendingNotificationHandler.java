/*
 * Handles the notification hook from ActivityLifecycleDetector and shows at most one stored
 * pending account-key notification per call. It returns at once if the tracked current activity is
 * already an AccountKeyNotificationActivity. Otherwise it takes the first active account holding
 * pending-notification data and parses that data. If the notification has expired, the data is
 * cleared; if not, it goes to an AccountKeyNotificationTask on the "push" channel.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class PendingNotificationHandler implements ActivityLifecycleDetector.NotificationHandler {

    @Override
    public void showPendingNotification(@NonNull Context applicationContext) {
        Activity currentActivity = ((AuthManager) AuthManager.getInstance(applicationContext)).activityTracker.getActivity();
        boolean canShowNotification = !(currentActivity instanceof AccountKeyNotificationActivity);
        if (!canShowNotification) {
            return;
        }

        // Which account is handled first depends on the set's iteration order.
        Set<IAccount> accounts = AuthManager.getInstance(applicationContext).getAllAccounts();
        for (IAccount account : accounts) {
            String userData = ((PhoenixAccount) account).getUserData("account_pending_notif");
            if (!account.isActive() || TextUtils.isEmpty(userData)) {
                continue;
            }

            PhoenixAccount phoenixAccount = (PhoenixAccount) account;
            String accountNotifInfo = phoenixAccount.getUserData("account_pending_notif");
            if (!TextUtils.isEmpty(accountNotifInfo)) {
                AuthNotificationInfo authNotificationInfo;
                try {
                    authNotificationInfo = AuthNotificationInfo.parseAuthInfo(accountNotifInfo);
                } catch (JSONException e) {
                    // A parse failure ends the scan without showing anything and without clearing
                    // the stored data.
                    break;
                }
                long expiry;
                if (authNotificationInfo.expiryTime == null) {
                    // no expiration time given: default timeout of 15 minutes
                    expiry = 900000L;
                } else {
                    // Example: an expiry two minutes ahead gives 120000 ms and the task runs. An
                    // expiry already passed gives a negative value, which is clamped to 0, and the
                    // stored data is cleared so it is not tried again. expiry is only compared
                    // with 0 and is not passed on.
                    long timeUntilExpiration = (authNotificationInfo.expiryTime.getTime() - new Date().getTime()); //expiry time - current time
                    expiry = (timeUntilExpiration > 0) ? timeUntilExpiration : 0; //if current time is past notif expiry, expiry = 0
                }
                if (expiry == 0) {
                    phoenixAccount.setUserData("account_pending_notif", null);
                } else {
                    AccountKeyNotificationTask task = new AccountKeyNotificationTask(applicationContext);
                    task.channel = "push";
                    task.execute(authNotificationInfo);
                }
            }
            // Returns after the first account that had data, so other accounts with pending data
            // wait for a later call.
            return;
        }
    }
}
