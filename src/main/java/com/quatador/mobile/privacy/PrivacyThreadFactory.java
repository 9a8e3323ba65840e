package com.quatador.mobile.privacy;

import app.helpers.GeneralHelpers;

import java.util.concurrent.ThreadFactory;

public final class PrivacyThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        // Each thread's name gets the current counter value before the counter is incremented.
        return new Thread(runnable, GeneralHelpers.appendIntSuffix(PrivacyThreadPoolUtil.instanceCount++, "PrivacyThreadPoolUtil-"));
    }
}
