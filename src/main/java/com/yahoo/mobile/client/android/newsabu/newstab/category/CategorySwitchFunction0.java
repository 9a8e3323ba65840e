/*
 * A zero-argument callback whose single int field, fixed at construction, decides what invoke
 * returns; it holds no other state.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.category;

import com.yahoo.mobile.client.android.newsabu.survey.MigrationSurveyHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CategorySwitchFunction0 implements Function0 {
    /**
     * This field is read on every call and never changed, so switching behaviour means creating
     * another instance.
     */
    public final int kind;

    public CategorySwitchFunction0(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        // kind 0 is the no-op action: Unit. Every other value creates the MigrationSurveyHelper
        // default.
        switch (this.kind) {
            case 0:
                return Unit.INSTANCE;
            default:
                return MigrationSurveyHelper.createDefault();
        }
    }
}
