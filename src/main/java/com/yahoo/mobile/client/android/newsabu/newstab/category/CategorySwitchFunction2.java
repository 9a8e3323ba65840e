/*
 * Serves three two-argument operations through one Function2, chosen by kind. They are bottom
 * spacing for a view in a RecyclerView, adding a coroutine context element to a context, and
 * incrementing an int. Arguments are cast per kind, so the pair must match the kind.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.category;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CopyableThreadContextElement;

public final class CategorySwitchFunction2 implements Function2 {
    public final int kind;

    public CategorySwitchFunction2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0:
                return CategoryTabFragment.getBottomSpacing((View) first, (RecyclerView) second);
            case 1: {
                // Copyable elements are copied for the child context, others are added as they are
                CoroutineContext context = (CoroutineContext) first;
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                // plus returns a new context in which any element with the same key is replaced by
                // the added one.
                return element instanceof CopyableThreadContextElement
                        ? context.plus(((CopyableThreadContextElement) element).copyForChild())
                        : context.plus(element);
            }
            default: {
                // Only first is used, and it must be a non-null Integer; for example, 4 gives 5,
                // and second is ignored.
                int intValue = (Integer) first;
                return intValue + 1;
            }
        }
    }
}
