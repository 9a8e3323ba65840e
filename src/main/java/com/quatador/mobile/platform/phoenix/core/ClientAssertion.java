package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Client assertion of a dynamically registered client (RFC 7523): the query parameters that
 * authenticate the client at the token endpoint. Callers reach it through reflection
 * ({@link AuthManager#getDcrClientAssertionParams}, {@link AuthHelper}).
 *
 * The sign-in service is a stand-in here: no registration key pair is ever issued to this device, so
 * no assertion can be signed and the call fails with {@link IllegalStateException}, which the
 * callers report as a client assertion failure.
 */
public class ClientAssertion {
    final Context context;
    final String clientId;

    public ClientAssertion(@NonNull Context context, @NonNull String clientId) {
        this.context = context;
        this.clientId = clientId;
    }

    @NonNull
    public Map<String, String> getClientAssertionQueryParamsMap(@NonNull Uri tokenUri) {
        throw new IllegalStateException("No client registration key pair for " + clientId + " to sign an assertion for " + tokenUri);
    }
}
