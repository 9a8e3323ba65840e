/*
 * Returns the ads-enable flag, computed anew by ConfigCenter on every invoke, as a Kotlin
 * no-argument function.
 */
package app.config;

import com.yahoo.mobile.client.android.abu.common.ConfigCenter;

import kotlin.jvm.functions.Function0;

public final class ConfigCenterProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ConfigCenter.computeTaboolaAdsEnable();
    }
}
