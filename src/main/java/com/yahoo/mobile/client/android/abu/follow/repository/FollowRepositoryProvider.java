/*
 * Each invoke returns FollowRepository.provideLazyValue() and keeps no state of its own.
 */
package com.yahoo.mobile.client.android.abu.follow.repository;

import kotlin.jvm.functions.Function0;

public final class FollowRepositoryProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return FollowRepository.provideLazyValue();
    }
}
