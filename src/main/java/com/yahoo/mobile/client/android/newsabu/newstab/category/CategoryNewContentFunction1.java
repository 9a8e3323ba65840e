/*
 * Casts each argument to NewsTab.Widget and returns whatever isNtkWidget reports for it. This lets
 * the check be passed wherever a Function1 is expected.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.category;

import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTab;

import kotlin.jvm.functions.Function1;

public final class CategoryNewContentFunction1 implements Function1 {
    @Override
    public final Object invoke(Object widget) {
        return CategoryTabViewModel$scheduleUpdateHintContentCheck$1$newContent$1.isNtkWidget((NewsTab.Widget) widget);
    }
}
