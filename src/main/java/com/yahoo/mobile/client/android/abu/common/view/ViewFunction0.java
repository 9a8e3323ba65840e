/*
 * Calls one of three no-argument operations on the stored target, chosen by type.
 */
package com.yahoo.mobile.client.android.abu.common.view;

import com.yahoo.mobile.client.android.newsabu.HomerunApplication;
import com.yahoo.mobile.client.android.newsabu.newstab.category.CategoryTabFragment;

import kotlin.jvm.functions.Function0;

public final class ViewFunction0 implements Function0 {
    public final int type;
    public final Object target;

    public ViewFunction0(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.type;
        Object receiver = this.target;
        // Type 0 needs a SearchBarView target and type 1 a HomerunApplication. Every other value,
        // including negatives, treats the target as a CategoryTabFragment. A mismatch throws
        // ClassCastException only at invoke time.
        switch (i) {
            case 0:
                return SearchBarView.findSearchInput((SearchBarView) receiver);
            case 1:
                return HomerunApplication.runInitEmbrace((HomerunApplication) receiver);
            default:
                return CategoryTabFragment.getTabIdArgument((CategoryTabFragment) receiver);
        }
    }
}
