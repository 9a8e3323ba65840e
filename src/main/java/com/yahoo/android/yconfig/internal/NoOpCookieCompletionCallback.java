/*
 * A completion callback that ignores both the status and the provider, for callers that need a
 * callback but handle no result.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.data.bcookieprovider.BCookieProvider;

/**
 * No OP listener.
 */
public final class NoOpCookieCompletionCallback implements BCookieProvider.CompletionCallback {
      @Override
      public final void onCompleted(final int status, final BCookieProvider bCookieProvider) {
            // noOp
      }
}
