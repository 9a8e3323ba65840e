/*
 * Takes no receiver: type 0 calls PrivacyUtils.markConsentLaunched, and every other type value
 * returns the result of CharDirectionality.a().
 */
package com.yahoo.mobile.client.android.abu.common.utils;

import kotlin.jvm.functions.Function0;
import kotlin.text.CharDirectionality;

public final class UtilityFunction0 implements Function0 {
    public final int type;

    public UtilityFunction0(int type) {
        this.type = type;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.type;
        if (i == 0) {
            return PrivacyUtils.markConsentLaunched();
        }
        return CharDirectionality.a();
    }
}
