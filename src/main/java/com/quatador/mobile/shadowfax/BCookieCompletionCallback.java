/*
 * Receives the bcookie completion callback and passes its status and provider straight to
 * Shadowfax.onBCookieCompleted.
 */
package com.quatador.mobile.shadowfax;

import com.yahoo.data.bcookieprovider.BCookieProvider;

public final class BCookieCompletionCallback implements BCookieProvider.CompletionCallback {
  @Override
  public final void onCompleted(int status, BCookieProvider bCookieProvider) {
    Shadowfax.onBCookieCompleted(status, bCookieProvider);
  }
}
