package com.quatador.mobile.platform.phoenix.core;

/**
 * An account's sign-in state as kept in the "phnx_cached_accounts_list" preference, from which
 * {@link SSOManager} restores accounts that vanished from AccountManager.
 */
public final class CachedAccount {
    private final String guid;
    private final String idToken;
    private final String deviceSecret;
    private final boolean deviceSessionValidState;
    private final boolean autoLoggedIn;

    public CachedAccount(String guid, String idToken, String deviceSecret, boolean deviceSessionValidState, boolean autoLoggedIn) {
        this.guid = guid;
        this.idToken = idToken;
        this.deviceSecret = deviceSecret;
        this.deviceSessionValidState = deviceSessionValidState;
        this.autoLoggedIn = autoLoggedIn;
    }

    public String getGuid() {
        return guid;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDeviceSecret() {
        return deviceSecret;
    }

    public boolean getDeviceSessionValidState() {
        return deviceSessionValidState;
    }

    public boolean getAutoLoggedIn() {
        return autoLoggedIn;
    }
}
