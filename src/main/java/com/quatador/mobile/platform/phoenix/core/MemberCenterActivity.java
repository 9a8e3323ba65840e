/*
 * Opens a member-center page in a web view on the identity provider's domain, at the path in href,
 * carrying the current account's tcrumb. href and the optional clientAuth come from the launch
 * intent on first start and from saved state after the activity is recreated.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;
import android.os.Bundle;

public class MemberCenterActivity extends com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity {
    public String href;
    public String clientAuth;

    /**
     * Strips one leading slash from href so appendEncodedPath adds no empty segment; for example
     * "/a/b" becomes "a/b". The account found for mUserName must exist, because its tcrumb is read
     * without a check. clientAuth is appended only when present.
     */
    @Override
    public final String getUrl() {
        String h = href.startsWith("/") ? href.substring(1) : href;
        PhoenixAccount account = (PhoenixAccount) AuthManager
                .getInstance(this).getAccount(mUserName);
        Uri.Builder uriBuilder = new BaseUri(new Uri.Builder())
                .WebViewBuilder(this)
                .scheme("https")
                .authority(AuthConfig.getIdpDomain(this))
                .appendEncodedPath(h)
                .appendQueryParameter("aembed", "1")
                .appendQueryParameter("done", BaseWebViewActivity.getDismissUrl(this))
                .appendQueryParameter("tcrumb", account.getUserData("tcrumb"));
        if (clientAuth != null) {
            uriBuilder.appendQueryParameter("clientAuth", clientAuth);
        }
        return uriBuilder.build().toString();
    }

    @Override
    public final String getScreenName() {
        return "member_center";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate. getUrl dereferences href, so href must be
        // non-null by the time getUrl is called.
        if (savedInstanceState != null) {
            href = savedInstanceState.getString("saved_href");
            clientAuth = savedInstanceState.getString("saved_clientAuth");
        } else {
            href = getIntent().getStringExtra("href");
            clientAuth = getIntent().getStringExtra("clientAuth");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("saved_href", href);
        outState.putString("saved_clientAuth", clientAuth);
        super.onSaveInstanceState(outState);
    }
}
