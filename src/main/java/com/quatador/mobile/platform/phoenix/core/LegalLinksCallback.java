/*
 * Receives the result of the authenticated legal-links request: a response body is passed to the
 * task for parsing, and a failure is turned into an error code for the presenter.
 */
package com.quatador.mobile.platform.phoenix.core;

public final class LegalLinksCallback implements AuthenticatedRequestHelper.RequestCallback {
    public final LegalLinksTask parent;

    public LegalLinksCallback(LegalLinksTask parent) {
        this.parent = parent;
    }

    @Override
    public final void onFailure(int status, HttpConnectionException exception) {
        LegalLinkPresenter presenter = parent.presenter;
        // Statuses 2300 and 2303 map to the no-network message (1); any other status maps to 3,
        // which shows the generic retry message.
        if (2303 != status && 2300 != status) {
            presenter.showLinkError(3);
        } else {
            presenter.showLinkError(1);
        }
    }

    @Override
    public final void onSuccess(String response) {
        parent.parseLegalLinks(response);
    }
}
