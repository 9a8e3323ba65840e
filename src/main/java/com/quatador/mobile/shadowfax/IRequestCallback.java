/*
 * Three callback shapes share one error form, an int code and a message. They are a plain success,
 * a success with the associations list, and a success with the subscriptions list.
 */
package com.quatador.mobile.shadowfax;

import java.util.List;

/** Outcome of one push-channel request. */
public interface IRequestCallback {
    void onSuccess();

    void onError(int requestErrorCode, String errorMsg);

    interface GetAssociationCallback {
        void onSuccess(List<Association> associations);

        void onError(int requestErrorCode, String errorMsg);
    }

    interface IGetSubscriptionCallback {
        void onSuccess(List<Subscription> subscriptions);

        void onError(int requestErrorCode, String errorMsg);
    }
}
