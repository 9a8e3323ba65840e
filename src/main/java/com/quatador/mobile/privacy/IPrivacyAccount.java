/*
 * An account exposes its GUID, authorization headers (directly or through a callback), and an
 * optional brand, which defaults to null.
 */
package com.quatador.mobile.privacy;

import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import java.util.Map;

public interface IPrivacyAccount {

    String getGUID();

    Map<String, String> getAuthorizationHeaders();

    default void getAuthorizationHeaders(Consumer<Map<String, String>> consumer) {
        consumer.accept(getAuthorizationHeaders());
    }

    @Nullable
    default String getBrand() {
        return null;
    }
}
