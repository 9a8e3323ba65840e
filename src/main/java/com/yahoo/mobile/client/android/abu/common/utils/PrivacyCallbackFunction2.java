package com.yahoo.mobile.client.android.abu.common.utils;

import android.content.Intent;

import kotlin.jvm.functions.Function2;

public final class PrivacyCallbackFunction2 implements Function2 {
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object intent, Object addNewTaskFlag) {
        // The first argument must be an Intent and the second a Boolean, or the casts throw.
        return PrivacyUtils$createCallback$1.addNewTaskFlag((Intent) intent, (Boolean) addNewTaskFlag);
    }
}
