/*
 * Wraps two one-argument callbacks behind one Function1, chosen by id. The meaning of first and
 * second depends on id, so callers must pair them with the matching id or the casts in invoke
 * throw.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.category;

import android.view.View;

import com.quatador.mobile.ads.midemex.ui.SMAdPlacement;
import com.yahoo.mobile.client.android.abu.common.tabpreference.TabEditorItem;
import com.yahoo.mobile.client.android.newsabu.tabpreference.TabPreferenceSegmentFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CategoryPlacementFunction1 implements Function1 {
    public final Object second;
    public final Object first;
    public final int id;

    public CategoryPlacementFunction1(Object first, Object second, int id) {
        this.id = id;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object argument) {
        // Id 0 expects an ad provider and a Function0 and takes a placed SMAdPlacement. Every
        // other id expects a View and a fragment and takes a tab whose deep link is opened.
        switch (this.id) {
            case 0:
                SMAdPlacement sMAdPlacement = (SMAdPlacement) argument;
                return CategoryStreamSingleAdProvider.handleSmAdPlaced((CategoryStreamSingleAdProvider) this.first, (Function0) this.second, sMAdPlacement);
            default:
                TabEditorItem.Tab tab = (TabEditorItem.Tab) argument;
                return TabPreferenceSegmentFragment.openTabDeepLink((View) this.first, (TabPreferenceSegmentFragment) this.second, tab);
        }
    }
}
