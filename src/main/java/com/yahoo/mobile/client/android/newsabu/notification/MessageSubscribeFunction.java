/*
 * Puts two three-argument callbacks behind one Function3 type, chosen by kind, with target as the
 * object each branch works on. Kind 0 forwards an activity-create event, with the callbacks, the
 * Activity and the saved Bundle, to MessageSubscribeManager.onActivityCreated on the target
 * manager. Any other kind treats target as a one-argument function, hands it the Throwable from
 * the first argument and returns Unit.
 */
package com.yahoo.mobile.client.android.newsabu.notification;

import android.app.Activity;
import android.os.Bundle;

import com.yahoo.mobile.client.android.abu.common.activitylifecyclecallbacks.ActivityLifecycleCallbacks;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class MessageSubscribeFunction implements Function3 {
    // Selects which of the merged functions this instance runs.
    public final int kind;
    /**
     * The target is a MessageSubscribeManager for kind 0 and a Function1 taking a Throwable for
     * any other kind. A mismatch throws ClassCastException inside invoke.
     */
    public final Object target;

    public MessageSubscribeFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    ActivityLifecycleCallbacks callbacks = (ActivityLifecycleCallbacks) first;
                    Activity activity = (Activity) second;
                    Bundle bundle = (Bundle) third;
                    return MessageSubscribeManager.onActivityCreated((MessageSubscribeManager) target, callbacks,
                            activity, bundle);
                }
            default:
                {
                    Throwable cause = (Throwable) first;
                    CoroutineContext context = (CoroutineContext) third;
                    AtomicIntegerFieldUpdater fieldUpdater = CancellableContinuationImpl.c;
                    ((Function1) target).invoke(cause);
                    return Unit.INSTANCE;
                }
        }
    }
}
