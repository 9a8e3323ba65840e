/*
 * Completion callback with two outcomes, onSuccess or onError, neither carrying any data.
 */
package com.quatador.mobile.platform.phoenix.core;

public interface ActionCompletionListener {
    void onError();

    void onSuccess();
}
