/*
 * Fetches the legal links from the auth host's api/v1/legal/links endpoint in the background and
 * hands the result to LegalLinkPresenter. If an account exists for the guid and the app is not an
 * instant app, the request goes through AuthenticatedRequestHelper and comes back via
 * LegalLinksCallback. Otherwise it is a plain GET with cookie headers, parsed inline. presenter
 * must be set before execute, and so must linkService when an account is found.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.common.wrappers.InstantApps;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public final class LegalLinksTask extends AsyncTask<Object, Void, Void> {
    public LegalLinkPresenter presenter;
    public AuthenticatedRequestHelper linkService;

    /**
     * The response must have the shape {"response":{"links":{...}}}. A missing utos or privacy key
     * gives an empty string, while a null response becomes "" and fails to parse, which leads to
     * showLinkError(2).
     */
    public final void parseLegalLinks(String response) {
        LegalLinkPresenter presenter = this.presenter;
        LegalLinks links;
        try {
            JSONObject object = new JSONObject(response == null ? "" : response);
            JSONObject linkObject = object.getJSONObject("response");
            JSONObject linkValues = linkObject.getJSONObject("links");
            links = new LegalLinks();
            links.utos = linkValues.optString("utos");
            links.privacy = linkValues.optString("privacy");

            // The presenter's errorType acts as the link selector here: 100 shows the terms link
            // and any other value shows the privacy link.
            Runnable ui = new LegalLinkRunnable(presenter,
                    presenter.errorType, links);
            presenter.activity.runOnUiThread(ui);

        } catch (JSONException ex) {
            presenter.showLinkError(2);
        }
    }

    @Override
    public final Void doInBackground(Object... params) {
        // params[0] is the Context and params[1] is the account guid.
        Context context = (Context) params[0];
        String guid = (String) params[1];
        // In an instant app no account is looked up, so the unauthenticated path is always taken.
        PhoenixAccount account = !InstantApps.isInstantApp(context) ?
                (PhoenixAccount) AuthManager.getInstance(context).getAccount(guid) : null;
        final String host = new AuthConfig(context).host;

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").encodedAuthority(host)
                .appendEncodedPath("api/v1/legal/links");

        BaseUri baseUri = new BaseUri(builder);
        Uri legalLinkUri = baseUri.Builder(context).build();
        String url = legalLinkUri.toString();

        if (account != null) {
            LegalLinksCallback callback = new LegalLinksCallback(this);
            this.linkService.fetchAccountRequest(context, guid, url, callback);
        } else {
            try {
                Headers headers = Headers.of(GlobalUtils.CookieUtils.createRequestCookieHeader(context, null));
                String response = AccountNetworkAPI.getInstance(context).get(context, url, headers);
                parseLegalLinks(response);
            } catch (HttpConnectionException ex) {
                int status = ex.getRespCode();
                // This uses the same status mapping as LegalLinksCallback.onFailure: 2300 or 2303
                // means no network, and anything else is the generic error.
                if (2303 != status && 2300 != status) {
                    presenter.showLinkError(3);
                } else {
                    presenter.showLinkError(1);
                }
            }
        }
        return null;
    }
}
