/*
 * Supplies a value without arguments, chosen by kind. Kind 0 returns
 * MigrationSurveyHelper.provide() and any other kind returns ConfigCenter.provide(). Each call
 * delegates again, because nothing is cached here.
 */
package com.yahoo.mobile.client.android.newsabu.survey;

import com.yahoo.mobile.client.android.abu.common.ConfigCenter;

import kotlin.jvm.functions.Function0;

public final class SurveySupplier implements Function0 {
    // Selects which of the merged functions this instance runs.
    public final int kind;

    public SurveySupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return MigrationSurveyHelper.provide();
            default:
                return ConfigCenter.provide();
        }
    }
}
