/*
 * Decides in the background whether to show an account key notification and, if so, opens
 * AccountKeyNotificationActivity. doInBackground builds the status URL, fetches it through
 * AuthenticatedRequestHelper and blocks until YakStatusCallback fills a one-slot holder.
 * onPostExecute then checks the account again and starts the activity from the tracked current
 * activity. The channel field is read in both phases, so it has to be set before execute.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ConditionVariable;

import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.util.Util;

import java.lang.ref.WeakReference;

/**
 * Background task for AccountKeyNotification.
 */
@SuppressWarnings({"WeakerAccess"})
public final class AccountKeyNotificationTask extends AsyncTask<AuthNotificationInfo, Void, ResponseAction> {

    @VisibleForTesting
    public AuthNotificationInfo request;
    public final WeakReference<Context> contextRef;
    public String channel;

    public final AuthenticatedRequestHelper tokenRefresher = new AuthenticatedRequestHelper();

    public AccountKeyNotificationTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public ResponseAction doInBackground(AuthNotificationInfo[] params) {
        // Only the first argument is used; it is stored because onPostExecute needs its guid and
        // displayType.
        request = params[0];

        AuthConfig config = new AuthConfig(contextRef.get());
        Context context = contextRef.get();
        String host = config.host;
        Uri statusUrl = Uri.parse(request.statusPath);
        Uri.Builder builder = new Uri.Builder();
        // Path and query are copied already encoded from statusPath, so existing escapes are not
        // encoded twice. Scheme and host come from AuthConfig, not from statusPath.
        builder.
                scheme("https").
                authority(host).
                appendEncodedPath(statusUrl.getEncodedPath()).
                encodedQuery(statusUrl.getEncodedQuery()).
                appendQueryParameter("channel", this.channel);
        String url = new BaseUri(builder).Builder(context).toString();
        Context ctx = contextRef.get();

        AuthManager am = (AuthManager) AuthManager.getInstance(ctx);

        ConditionVariable condition = new ConditionVariable();
        PhoenixAccount account = am.getAccountByGuid(request.guid);

        final ResponseAction responseAction;
        if (account == null) {
            responseAction = null;
        } else {
            // The one-element array carries the callback's result back to this thread; block() has
            // no timeout and returns once the callback opens the condition.
            final ResponseAction[] statusHolder = new ResponseAction[1];
            YakStatusCallback callback = new YakStatusCallback(statusHolder, condition);
            tokenRefresher.fetchAccountRequest(ctx, account.getUserData("username"), url, callback);
            // wait until the callback has stored the status
            condition.block();
            responseAction = statusHolder[0];
        }
        return responseAction;
    }

    @Override
    public void onPostExecute(ResponseAction data) {
        if (data != null && contextRef.get() != null) {
            String action = data.action;
            String path = data.path;
            AuthManager am = (AuthManager) AuthManager.getInstance(contextRef.get());
            PhoenixAccount account = am.getAccountByGuid(request.guid);
            // The account is looked up again because it may have changed while the request ran.
            // Showing needs an access token, a valid session, the action "show" and a non-empty
            // path.
            if (account != null && account.hasAccessToken() && account.isSessionValid() && "show".equals(action) && !Util.isEmpty(path)) {
                if (AccountGuidTracker.isAppInForeground(contextRef.get()) ) {
                    final Context context = contextRef.get();
                    final Class<? extends Activity> activityClass = AccountKeyNotificationActivity.class;
                    final String userName = account.getUserData("username");
                    final String channel = this.channel;
                    // Any displayType other than exactly "fullScreen", including null, asks for a
                    // partial screen.
                    final boolean partiality = !"fullScreen".equals(request.displayType);
                    Intent intent = new Intent(context, activityClass);
                    intent.putExtra("userName", userName);
                    intent.putExtra("intent_extra_key_notification_show_partial_screen", partiality);
                    intent.putExtra("intent_extra_key_notification_auth_path", path);
                    intent.putExtra("intent_extra_key_notification_channel", channel);
                    Activity currentActivity = am.activityTracker.getActivity();
                    // With no tracked activity the intent is dropped rather than started.
                    if (currentActivity != null) {
                        currentActivity.startActivity(intent);
                    }
                }
            }
        }
    }
}
