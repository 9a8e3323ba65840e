/*
 * Names each thread with a counter suffix, incremented under this class's lock so concurrent calls
 * get distinct numbers.
 */
package com.quatador.mobile.privacy;

import java.util.concurrent.ThreadFactory;

public final class PrivacyThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        synchronized (PrivacyThreadFactory.class) {
            return new Thread(runnable, "PrivacyThreadPoolUtil-" + PrivacyThreadPoolUtil.instanceCount++);
        }
    }
}
