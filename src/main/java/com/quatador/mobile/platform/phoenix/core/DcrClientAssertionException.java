package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.Nullable;

/**
 * Thrown by {@link IAuthManager#getDcrClientAssertionParams} when no client assertion can be made.
 */
public class DcrClientAssertionException extends Exception {
    public final ClientAssertionErrorBody errorBody;

    public DcrClientAssertionException(ClientAssertionErrorBody errorBody, @Nullable String detail) {
        super(errorBody.name() + (detail == null ? "" : ": " + detail));
        this.errorBody = errorBody;
    }
}
