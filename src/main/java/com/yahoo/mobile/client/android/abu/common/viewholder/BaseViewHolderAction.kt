package com.yahoo.mobile.client.android.abu.common.viewholder

interface BaseViewHolderAction<T> {
    fun bind(data: T)

    /**
     * Override this method if [bind(data: T)] can support partial-bind
     */
    fun partialBind(payloads: List<Any>) {
        // no-op
    }
}
