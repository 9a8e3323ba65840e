package com.yahoo.mobile.client.android.abu.notification

import com.quatador.mobile.shadowfax.Association
import com.quatador.mobile.shadowfax.IRequestCallback
import com.quatador.mobile.shadowfax.Subscription

/**
 * Hands the device's subscriptions (or the error code and message) to the two lambdas.
 */
internal class GetSubscriptionsCallback(
    private val callback: (topics: List<Subscription>) -> Unit,
    private val errorCallback: (Int, String?) -> Unit,
) : IRequestCallback.IGetSubscriptionCallback {
    override fun onSuccess(subscriptions: List<Subscription>) = callback(subscriptions)

    override fun onError(requestErrorCode: Int, errorMsg: String) = errorCallback(requestErrorCode, errorMsg)
}

/**
 * Hands one account's subscriptions (or the error code and message) to the two lambdas.
 */
internal class GetUserSubscriptionsCallback(
    private val callback: (topics: List<Subscription>) -> Unit,
    private val errorCallback: (Int, String?) -> Unit,
) : IRequestCallback.IGetSubscriptionCallback {
    override fun onSuccess(subscriptions: List<Subscription>) = callback(subscriptions)

    override fun onError(requestErrorCode: Int, errorMsg: String) = errorCallback(requestErrorCode, errorMsg)
}

/**
 * Hands the device's associations (or the error code and message) to the two lambdas.
 */
internal class GetAssociationsCallback(
    private val callback: (associations: List<Association>) -> Unit,
    private val errorCallback: (Int, String?) -> Unit,
) : IRequestCallback.GetAssociationCallback {
    override fun onSuccess(associations: List<Association>) = callback(associations)

    override fun onError(requestErrorCode: Int, errorMsg: String) = errorCallback(requestErrorCode, errorMsg)
}
