/*
 * Builds and carries the OAuth endpoint settings for authorization requests. The Context
 * constructor derives host, paths, client ID, redirect URI and scopes from application meta-data,
 * resources and default shared preferences. The Parcelable methods move those six fields between
 * components in a fixed order. The static helpers turn the configured top-level domain into the
 * identity provider domain or host, and return an empty string when no domain is configured.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.share.util.Util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Contains information about the delegated client, authorization server, and the scopes to be included
 * when making an authorization request.
 */
public final class AuthConfig implements Parcelable {

    /**
     * Used by CREATOR, which fills the fields afterwards; otherwise every field stays null.
     */
    public AuthConfig() {
    }

    public AuthConfig(Context context) {
        this.host = getIdpHost(context);
        this.requestAuthPath = "/oauth2/request_auth";
        this.tokenPath = "/oauth2/get_token";

        //try to resolve client-id from application meta-data first, if failed then try strings.xml file
        BaseBundle appMeta = GlobalUtils.ApplicationInfoUtils.getApplicationMetaData(context);
        // The meta-data client ID takes priority; a missing bundle or an empty value falls back to
        // the client_id resource. The assignment inside the condition stores the meta-data value.
        if (appMeta == null || TextUtils.isEmpty(clientId = appMeta.getString("phoenix_client_id"))) {
            clientId = context.getString(R.string.client_id);
        }

        if (appMeta != null && !TextUtils.isEmpty(appMeta.getString("phoenix_oath_idp_top_level_domain"))) {
            this.redirectUri = new Uri.Builder()
                    .scheme("https")
                    .authority(host)
                    .appendEncodedPath(clientId)
                    .appendEncodedPath("callback/auth")
                    .toString();
        } else {
            // otherwise read the redirect uri from strings.xml
            this.redirectUri = context.getString(R.string.redirect_uri);
        }

        //load scopes from resources into string array and convert it to list object
        Resources res = context.getResources();
        String[] scopeArray = res.getStringArray(R.array.scopes);
        // Arrays.asList returns a fixed-size list backed by the resource array; after a parcel
        // round trip the list is an ArrayList instead.
        this.scopes = Arrays.asList(scopeArray);
    }

    /**
     * Example: domain example.com yields login.example.com; with no configured domain the result
     * is empty.
     */
    public static String getIdpDomain(Context context) {
        String configuredTopLevelDomain = GlobalUtils.ApplicationInfoUtils.getConfiguredTopLevelDomain(context, "phoenix_oath_idp_top_level_domain", GlobalUtils.ApplicationInfoUtils.RESOURCE_KEY_TOP_LEVEL_DOMAIN);
        String finalDomain = "";
        if (!Util.isEmpty(configuredTopLevelDomain)) {
            finalDomain = "login." + configuredTopLevelDomain;
        }
        return finalDomain;
    }

    /**
     * The host prefix is read from default shared preferences under a key whose name comes from a
     * resource, and defaults to api. Example: no stored prefix and domain example.com give
     * api.login.example.com.
     */
    public static String getIdpHost(Context context) {
        String idpServerPrefixKey;
        try {
            idpServerPrefixKey = context.getString(R.string.phx_oath_idp_server_prefix_key);
        } catch (IndexOutOfBoundsException | Resources.NotFoundException ex) {
            // A missing resource is logged and replaced by a placeholder key, so the preference
            // lookup still runs and returns api unless something is stored under that key.
            AnalyticsLogger.getInstance().logEventMessage("phnx_resource_not_found", "phx_oath_idp_server_prefix_key not found with id: " + R.string.phx_oath_idp_server_prefix_key);
            idpServerPrefixKey = "Prefix key not exists";
        }
        String finalHost = "";
        String configuredTopLevelDomain = GlobalUtils.ApplicationInfoUtils.getConfiguredTopLevelDomain(context, "phoenix_oath_idp_top_level_domain", GlobalUtils.ApplicationInfoUtils.RESOURCE_KEY_TOP_LEVEL_DOMAIN);
        String objectKey = PreferenceManager.getDefaultSharedPreferences(context).getString(idpServerPrefixKey, "api");
        // Without a configured domain the host stays empty, even when a prefix is stored.
        if (!Util.isEmpty(configuredTopLevelDomain)) {
            finalHost = String.format(Locale.US, objectKey + ".login.%s", configuredTopLevelDomain);
        }
        return finalHost;
    }

    public final Uri getTokenUri() {
        return new Uri.Builder()
                    .scheme("https")
                    .authority(host)
                    .path(tokenPath)
                    .build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: host, requestAuthPath,
        // tokenPath, clientId, redirectUri, scopes.
        dest.writeString(this.host);
        dest.writeString(this.requestAuthPath);
        dest.writeString(this.tokenPath);
        dest.writeString(this.clientId);
        dest.writeString(this.redirectUri);
        dest.writeStringList(this.scopes);
    }

    public static final Creator<AuthConfig> CREATOR = new Creator<AuthConfig>() {
        @Override
        public AuthConfig createFromParcel(Parcel source) {
            AuthConfig config = new AuthConfig();
            config.host = source.readString();
            config.requestAuthPath = source.readString();
            config.tokenPath = source.readString();
            config.clientId = source.readString();
            config.redirectUri = source.readString();
            config.scopes = source.createStringArrayList();
            return config;
        }

        @Override
        public AuthConfig[] newArray(int size) {
            return new AuthConfig[size];
        }
    };

    public String host;
    public String requestAuthPath;
    public String tokenPath;
    public String clientId;
    public String redirectUri;
    public List<String> scopes;

    static {
        TimeUnit.DAYS.toMillis(7L);
    }

    public interface RetrieveConfigurationListener {
        /**
         * Per its annotations, the host is always supplied while the client ID, redirect URI and
         * error may each be null.
         */
        void onFetchConfigurationCompleted(@NonNull String host, @Nullable String clientId,
                                           @Nullable String redirectUri, @Nullable Exception error);
    }
}
