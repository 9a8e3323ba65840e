/*
 * Shows a web page on the identity domain at a path taken from the launching intent, for the
 * account named by mUserName, and lets back presses walk the WebView history before the activity
 * closes.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public class CommChannelActivity extends BaseWebViewActivity {

    /** The path to go to once we redirect */
    @VisibleForTesting
    public String commChannelPath;

    @Override
    public final String getScreenName() {
        return "comm_channel_webview";
    }

    @Override
    public final String getUrl() {
        PhoenixAccount account = (PhoenixAccount) AuthManager.getInstance(this).getAccount(mUserName);
        // Stays empty when no account matches mUserName; otherwise the path is appended already
        // encoded, with done set to the dismiss URL and tcrumb taken from the account's user data.
        String url = "";
        if (account != null) {
            url =  new BaseUri(new Uri.Builder())
                    .WebViewBuilder(this)
                    .scheme("https")
                    .authority(AuthConfig.getIdpDomain(this))
                    .appendEncodedPath(commChannelPath)
                    .appendQueryParameter("done", BaseWebViewActivity.getDismissUrl(this))
                    .appendQueryParameter("tcrumb", account.getUserData("tcrumb"))
                    .build().toString();
        }
        return url;
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Read before super.onCreate so the path is already set for anything the base class does
        // during creation.
        commChannelPath = intent.getStringExtra("comm_channel_path");
        super.onCreate(savedInstanceState);
    }
}
