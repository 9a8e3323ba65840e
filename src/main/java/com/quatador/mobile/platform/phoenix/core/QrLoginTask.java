/*
 * Fetches, in the background, the status of a QR sign-in notification for one account, and shows
 * an in-app dialog when the server says to. doInBackground builds the status URL on the configured
 * host and requests it for the account named by the notification's GUID. onPostExecute shows or
 * updates a QRInAppNotificationDialogFragment only when the action is "show", the account still
 * has a token and a valid session, the app is in the foreground and the current activity is not
 * the QR scanner. contextRef and requestHelper must be set before the task runs.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;

public final class QrLoginTask extends AsyncTask<Object, Void, ResponseAction> {
    public WeakReference<Context> contextRef;
    @VisibleForTesting
    public AuthNotificationInfo notificationInfo;
    public AuthenticatedRequestHelper requestHelper;

    public QrLoginTask() {
    }

    @Override
    public final ResponseAction doInBackground(Object... params) {
        final WeakReference<Context> contextRef = this.contextRef;
        final AuthNotificationInfo notificationInfo = (AuthNotificationInfo) params[0];
        this.notificationInfo = notificationInfo;
        final AuthConfig config = new AuthConfig(contextRef.get());

        final Context context = contextRef.get();
        final String host = config.host;
        final String statusPath = notificationInfo.statusPath;
        // Only the encoded path and query of statusPath are used; https and the configured host
        // replace any scheme or host it carries.
        final Uri statusUri = Uri.parse(statusPath);

        final Uri.Builder uriBuilder = (new Uri.Builder()).scheme("https").authority(host);
        uriBuilder.appendEncodedPath(statusUri.getEncodedPath());
        uriBuilder.encodedQuery(statusUri.getEncodedQuery());
        final String requestUrl = (new BaseUri(uriBuilder).Builder(context)).toString();

        Context context2 = contextRef.get();
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context2);
        final ResponseAction[] results = new ResponseAction[1];

        final PhoenixAccount account = (PhoenixAccount) authManager.getAccountByGuid(notificationInfo.guid);
        if (account == null) {
            return null;
        }

        account.waitIfExpiringWithin(context2, 0L);
        SingleResponseCallback callback = new SingleResponseCallback(results);
        // results[0] is read right after this call, so it holds an action only if
        // fetchAccountRequest invokes the callback before returning; otherwise the task returns
        // null and nothing is shown.
        requestHelper.fetchAccountRequest(context2, account.getUserData("username"), requestUrl, callback);
        return results[0];
    }

    @Override
    public final void onPostExecute(ResponseAction responseAction) {
        if (responseAction == null) {
            return;
        }
        // The context is held weakly and may be gone by the time the task finishes.
        if (this.contextRef.get() == null) {
            return;
        }

        final String actionType = responseAction.action;

        final AuthManager authManager = (AuthManager) AuthManager.getInstance(this.contextRef.get());

        final PhoenixAccount account = (PhoenixAccount) authManager.getAccountByGuid(notificationInfo.guid);
        // The account is looked up again because it may have been removed or signed out while the
        // request ran.
        if (account == null || !account.hasAccessToken() || !account.isSessionValid() || !"show".equals(actionType)) {
            return;
        }

        if (AccountGuidTracker.isAppInForeground(contextRef.get())) {
            final WeakActivityHolder trackerInstance = authManager.activityTracker;
            final FragmentActivity activity = (FragmentActivity) trackerInstance.getActivity();
            if (activity != null) {
                final boolean isQrScannerActivity;
                isQrScannerActivity = (activity instanceof QrScannerActivity);
                if (!isQrScannerActivity) {
                    Bundle data = new Bundle();
                    data.putString("bundle_key_notification_alert_message", notificationInfo.alert);
                    data.putString("bundle_key_notification_alert_subtitle", notificationInfo.alertSubtitle);
                    data.putString("bundle_key_notification_reject_url", notificationInfo.noV3Path);
                    data.putString("bundle_key_guid", notificationInfo.guid);

                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                    // An existing dialog with this tag is reused, and only its reject URL and GUID
                    // are updated, so its alert texts stay from the earlier notification.
                    // Otherwise a new dialog is added with the full bundle.
                    QRInAppNotificationDialogFragment dialogFragment = (QRInAppNotificationDialogFragment) fragmentManager.findFragmentByTag("QRInAppNotificationDialogFragment");
                    if (dialogFragment != null) {
                        dialogFragment.setRejectSignInUrl(data.getString("bundle_key_notification_reject_url"));
                        dialogFragment.setGuid(data.getString("bundle_key_guid"));
                    } else {
                        dialogFragment = new QRInAppNotificationDialogFragment();
                        dialogFragment.setArguments(data);
                        transaction.add(dialogFragment,"QRInAppNotificationDialogFragment").commit();
                    }

                    AnalyticsLogger.logEvent("phnx_qr_comet_notification_shown", null);
                }
            }
        }
    }
}
