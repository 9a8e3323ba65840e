/*
 * Opens the held ConditionVariable when a WebView value arrives, whatever the Boolean is (true,
 * false or null), so a thread blocked on that condition resumes.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.os.ConditionVariable;
import android.webkit.ValueCallback;

public final class ConditionOpenCallback implements ValueCallback<Boolean> {
    public final ConditionVariable condition;

    public ConditionOpenCallback(ConditionVariable conditionVariable) {
        this.condition = conditionVariable;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Boolean bool) {
        this.condition.open();
    }
}
