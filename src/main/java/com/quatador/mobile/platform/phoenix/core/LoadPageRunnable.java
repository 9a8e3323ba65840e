package com.quatador.mobile.platform.phoenix.core;

import org.json.JSONObject;

/**
 * Sets the cookies and loads the page. Unless the user is signing in, the identity credentials
 * are exchanged first when they are missing or about to expire.
 */
public final class LoadPageRunnable implements Runnable {
    public final BaseWebViewActivity mActivity;
    public final String mUrl;
    public final PhoenixAccount mAccount;

    public LoadPageRunnable(final PhoenixAccount account, final BaseWebViewActivity activity, final String url) {
        this.mActivity = activity;
        this.mUrl = url;
        this.mAccount = account;
    }

    @Override
    public final void run() {
        // Runs off the main thread. Closing the gate first makes URL overrides and startPageLoad
        // wait until cookies are in place.
        BaseWebViewActivity.mLoadGate.close();
        mActivity.runCookieSyncBlocking();
        mActivity.setWVCookieToCookieManager();
        mActivity.setAcookieCookies(mUrl);

        final JSONObject remoteConfig = PhoenixRemoteConfigManager.getInstance(mActivity).getRemoteConfig();
        // Defaults to 300 seconds. A remote config value replaces it when present.
        int credentialsRefreshThresholdInSeconds = 5 * 60; // 5 minutes
        if (remoteConfig != null) {
            credentialsRefreshThresholdInSeconds = remoteConfig.
                    optInt("identity_credentials_refresh_threshold_in_seconds", 5 * 60);
        }

        // Do not exchange when the user is making a sign in
        if (!"phoenix_sign_in".equals(mActivity.getIntent().getAction())) {
            PhoenixUtils.CookieUtils.parseCookieList(mAccount.getUserData("identity_cookies"));

            // Keep the identity cookies only when they exist and do not expire within the threshold
            if (!PhoenixUtils.CookieUtils.parseCookieList(mAccount.getUserData("identity_cookies")).isEmpty()) {
                String expiryTime = mAccount.getUserData("identity_credentials_expiry_time_epoch");
                long expiryTimeEpochInSeconds = 0L;
                try {
                    expiryTimeEpochInSeconds = Long.parseLong(expiryTime);
                } catch (NumberFormatException e) {
                    // an unparsable expiry time counts as expired
                }
                // With a 300-second threshold, cookies expiring in 900 seconds are reused. Those
                // expiring in 200 seconds, or with an unparsable expiry read as 0, are exchanged.
                if (expiryTimeEpochInSeconds - (System.currentTimeMillis() / 1000) >= credentialsRefreshThresholdInSeconds) {
                    mActivity.setIdentityCookies(mAccount);
                    BaseWebViewActivity.mLoadGate.open();
                    mActivity.startPageLoad(mUrl);
                    return;
                }
            }
            // The gate is left closed on this path; this method does not reopen it.
            mAccount.exchangeIdentityCredentials(mActivity, new WebViewRefreshCallback(mAccount, mActivity, mUrl), true);
            return;
        }

        // Sign-in uses the stored identity cookies without exchanging them.
        mActivity.setIdentityCookies(mAccount);
        BaseWebViewActivity.mLoadGate.open();
        mActivity.startPageLoad(mUrl);
    }
}
