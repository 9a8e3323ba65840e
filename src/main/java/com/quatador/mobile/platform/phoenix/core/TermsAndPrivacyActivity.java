package com.quatador.mobile.platform.phoenix.core;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Shows the terms of service or the privacy policy (see {@link LegalInformation}). The link is
 * fetched by {@link LegalLinksTask}; {@link LegalLinkRunnable} hands it to {@link #showLegalLink}, and
 * {@link LegalLinkPresenter} reports a failed fetch through {@link #showLegalLinkError}.
 */
public class TermsAndPrivacyActivity extends BasePhoenixActivity {

    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);

        // 100 (terms of service) unless the intent names another type.
        int linkType = getIntent().getIntExtra(LegalInformation.EXTRA_LINK_TYPE, 100);
        LegalLinksTask task = new LegalLinksTask();
        task.presenter = new LegalLinkPresenter(this, linkType);
        task.linkService = new AuthenticatedRequestHelper();
        // No account is named, so the links are fetched without one.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getApplicationContext(), null);
    }

    /** A link missing from the response arrives as an empty string and is reported as an error. */
    public void showLegalLink(String url) {
        if (TextUtils.isEmpty(url)) {
            showLegalLinkError(getString(R.string.phoenix_try_again_error));
            return;
        }
        webView.loadUrl(url);
    }

    /** Shows the message; dismissing it closes the screen. */
    public void showLegalLinkError(String message) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
