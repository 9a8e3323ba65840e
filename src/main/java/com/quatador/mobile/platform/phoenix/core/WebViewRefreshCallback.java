/*
 * Finishes a token refresh started from a web view activity. Both outcomes open the shared static
 * load gate so that waiting page loads can continue.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;

public final class WebViewRefreshCallback implements OnRefreshTokenResponse {
    public final BaseWebViewActivity activity;
    public final PhoenixAccount account;
    public final String redirectUrl;

    public WebViewRefreshCallback(PhoenixAccount phoenixAccount, BaseWebViewActivity baseWebViewActivity, String redirectUrl) {
        this.activity = baseWebViewActivity;
        this.account = phoenixAccount;
        this.redirectUrl = redirectUrl;
    }

    @Override // com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
    public final void onError(int errorCode) {
        BaseWebViewActivity.mLoadGate.open();
        // Error -24 shows the no-network dialog and any other code shows the generic try-again
        // error, both on the UI thread.
        this.activity.runOnUiThread(() -> { if (errorCode == -24) activity.showNoNetworkDialog(null); else activity.showTryAgainError(); });
    }

    @Override // com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
    public final void onSuccess() {
        // Identity cookies are set before the gate opens and the page loads. The redirect URL's
        // tcrumb parameter is replaced with the account's stored tcrumb.
        this.activity.setIdentityCookies(this.account);
        BaseWebViewActivity.mLoadGate.open();
        this.activity.startPageLoad(GlobalUtils.UriBuilderUtils.replaceUriParameter(Uri.parse(this.redirectUrl), "tcrumb", this.account.getUserData("tcrumb")).build().toString());
    }
}
