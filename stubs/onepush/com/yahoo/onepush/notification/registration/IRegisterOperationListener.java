// Stand-in for the OnePush notification SDK (com.yahoo.onepush.notification), not served by any registry.
package com.yahoo.onepush.notification.registration;

import com.yahoo.onepush.notification.OperationError;

/**
 * Told how a register call ended. Implement onComplete, or onSuccess and onError, which onComplete
 * calls by default.
 */
public interface IRegisterOperationListener {
    default void onComplete(RegisterOperationContext context, Registration registration) {
        if (context.getErrorCode() == OperationError.ERR_OK) {
            onSuccess();
        } else {
            onError(context.getErrorCode(), context.getErrorMessage());
        }
    }

    default void onSuccess() {
    }

    default void onError(int errorCode, String errorMessage) {
    }
}
