package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.Nullable;

/**
 * The credentials {@link AuthHelper} reads from an account when it builds token requests.
 */
public interface IAuthHelperInfo {
    @Nullable
    String getGUID();

    @Nullable
    String getIdToken();

    @Nullable
    String getPwToken();

    @Nullable
    String getRefreshToken();
}
