/*
 * Puts two two-argument callbacks behind one Function2 type, where kind selects the branch and
 * target is the receiver handed to it. Kind 0 forwards an activity-resume event, with its
 * lifecycle callbacks and Activity, to MessageSubscribeManager.onActivityResumed for the target
 * manager. Any other kind runs the cookie helper's runCookieTask with the target as the helper,
 * passing along the coroutine scope and continuation it receives.
 */
package com.yahoo.mobile.client.android.newsabu.notification;

import android.app.Activity;

import com.yahoo.mobile.client.android.abu.common.activitylifecyclecallbacks.ActivityLifecycleCallbacks;
import com.yahoo.mobile.client.android.abu.common.cookies.OathCookieManager;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class MessageSubscribeActivityHandler implements Function2 {
    // Selects which of the merged functions this instance runs.
    public final int kind;
    /**
     * The target must match kind: a MessageSubscribeManager for kind 0 and a WebCookiesHelper for
     * any other kind. Otherwise the cast inside invoke throws.
     */
    public final Object target;

    public MessageSubscribeActivityHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 0:
                {
                    ActivityLifecycleCallbacks callbacks = (ActivityLifecycleCallbacks) first;
                    Activity activity = (Activity) second;
                    return MessageSubscribeManager.onActivityResumed((MessageSubscribeManager) target, callbacks,
                            activity);
                }
            default:
                {
                    CoroutineScope scope = (CoroutineScope) first;
                    Continuation continuation = (Continuation) second;
                    return OathCookieManager.WebCookiesHelper.runCookieTask(
                            (OathCookieManager.WebCookiesHelper) target, scope, continuation);
                }
        }
    }
}
