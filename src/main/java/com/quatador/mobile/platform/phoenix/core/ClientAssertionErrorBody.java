package com.quatador.mobile.platform.phoenix.core;

/**
 * Why client assertion parameters could not be given ({@link DcrClientAssertionException}).
 */
public enum ClientAssertionErrorBody {
    CLIENT_ASSERTION_NOT_ENABLED,
    CLIENT_ASSERTION_CLASS_MISSING,
    DCR_CLIENT_ID_EMPTY
}
