package com.quatador.mobile.platform.phoenix.core;

/**
 * Hands the selected legal link to TermsAndPrivacyActivity on the UI thread
 */
public final class LegalLinkRunnable implements Runnable {
    /**
     * Runs on the UI thread because it updates the activity. LegalLinksTask passes the presenter's
     * errorType here as responseCode.
     */
    public final LegalLinkPresenter presenter;
    public final int responseCode;
    public final LegalLinks links;

    public LegalLinkRunnable(LegalLinkPresenter presenter, int responseCode, LegalLinks links) {
        this.presenter = presenter;
        this.responseCode = responseCode;
        this.links = links;
    }

    @Override
    public final void run() {
        TermsAndPrivacyActivity view = presenter.activity;
        // 100 selects the terms of service link, anything else the privacy link
        if (responseCode == 100) {
            // A link missing from the response arrives here as an empty string and is passed on
            // unchanged.
            view.showLegalLink(links.utos);
        } else {
            view.showLegalLink(links.privacy);
        }
    }
}
