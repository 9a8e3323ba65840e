/*
 * Returns the cookies from CommonModule, fetched anew on every invoke, as a Kotlin no-argument
 * function.
 */
package app.config;

import com.yahoo.mobile.client.android.abu.common.CommonModule;

import kotlin.jvm.functions.Function0;

public final class CommonModuleProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return CommonModule.getCookies();
    }
}
