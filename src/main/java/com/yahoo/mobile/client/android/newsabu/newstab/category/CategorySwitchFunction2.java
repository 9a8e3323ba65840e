package com.yahoo.mobile.client.android.newsabu.newstab.category;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CopyableThreadContextElement;

public final class CategorySwitchFunction2 implements Function2 {
    public final int kind;

    public CategorySwitchFunction2(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // The arguments come as view, then RecyclerView, the same order as the top-spacing
                // callback.
                return CategoryTabFragment.getBottomSpacing((View) obj, (RecyclerView) obj2);
            case 1: {
                // Copyable elements are copied for the child context, others are added as they are
                CoroutineContext context = (CoroutineContext) obj;
                CoroutineContext.Element element = (CoroutineContext.Element) obj2;
                return element instanceof CopyableThreadContextElement
                        ? context.plus(((CopyableThreadContextElement) element).copyForChild())
                        : context.plus(element);
            }
            default: {
                // Any kind other than 0 or 1 increments an Integer, for example 4 becomes 5.
                // Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
                int intValue = (Integer) obj;
                return intValue + 1;
            }
        }
    }
}
