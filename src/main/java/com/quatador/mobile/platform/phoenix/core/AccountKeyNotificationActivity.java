/*
 * Opens account key web content from a notification, built on AccountKeyActivity. It reads the
 * notification extras (partial-screen flag, auth path, channel) before the base setup runs. It can
 * show the content in a partial-screen layout whose translucent area closes the screen when
 * tapped. It appends the channel as a query parameter to the loaded URL. A new notification intent
 * replaces the current one and reloads the page, and each resume cancels that account's
 * notification.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.quatador.mobile.platform.phoenix.accountkey.R;

public class AccountKeyNotificationActivity extends AccountKeyActivity {
    public boolean showPartialScreen;
    public String channel;

    public View topTranslucentView;

    /**
     * Partial-screen mode uses its own layout, where tapping the translucent top view finishes; in
     * either mode the window is then stretched to full size.
     */
    @Override
    public void setContentView() {
        if(showPartialScreen) {
            setContentViewOverridden(R.layout.phoenix_webview_partial_screen);
            topTranslucentView = findViewById(R.id.topTranslucentView);
            topTranslucentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }else {
            super.setContentView();
        }

        // make activity take full screen
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so that showPartialScreen, authPath and channel
        // are already set when the base class setup runs.
        readNotificationExtras();
        super.onCreate(savedInstanceState);
        if(showPartialScreen) {
            // show animation when launch an activity, and show animation after user clicks the mask layer or the back button
            overridePendingTransition(R.anim.phoenix_slide_up, 0);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, otherwise getIntent would still return the old intent.
        // String.valueOf turns a missing userName into the text "null".
        setIntent(intent);
        readNotificationExtras();
        mUserName = String.valueOf(getIntent().getStringExtra("userName"));
        clearNotification();
        loadUrl(getUrl());
    }

    @NonNull
    @Override
    public String getUrl() {
        String url = super.getUrl();
        Uri.Builder b = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(channel)){
            b.appendQueryParameter("channel", channel);
        }
        return b.build().toString();
    }

    @Override
    public String getScreenName(){
        return AccountKeyNotificationActivity.class.getSimpleName();
    }

    @Override
    public void onResume() {
        // A user name with no matching account skips the cancellation, and the base onResume still
        // runs.
        IAccount account = AuthManager.getInstance(this).getAccount(mUserName);
        if (account != null) {
            AccountGuidTracker.cancelNotification(this, account.getGUID());
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends with finish so the partial-screen exit animation in finish applies.
        this.finish();
    }

    public final void readNotificationExtras() {
        showPartialScreen = getIntent().getBooleanExtra("intent_extra_key_notification_show_partial_screen", false);
        authPath = getIntent().getStringExtra("intent_extra_key_notification_auth_path");
        channel = getIntent().getStringExtra("intent_extra_key_notification_channel");
    }


    @Override
    public void finish() {
        super.finish();
        if (showPartialScreen) {
            // The exit animation is set right after super.finish, which is when
            // overridePendingTransition takes effect for closing.
            overridePendingTransition(0, R.anim.phoenix_slide_down);
        }
    }
}
