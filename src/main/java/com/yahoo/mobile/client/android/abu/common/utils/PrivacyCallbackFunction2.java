package com.yahoo.mobile.client.android.abu.common.utils;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PrivacyCallbackFunction2 implements Function2 {
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object intent, Object addNewTaskFlag) {
        // The first argument must be an Intent and the second a Boolean, or the casts throw.
        return addNewTaskFlag((Intent) intent, (Boolean) addNewTaskFlag);
    }

    /**
     * The link is opened from the application context, so the intent needs a new task whether or
     * not it is the plain VIEW fallback (see PrivacyUtils.createCallback).
     */
    private static Unit addNewTaskFlag(Intent intent, Boolean isFallback) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Unit.INSTANCE;
    }
}
