/*
 * Reruns config manager setup whenever the cookie provider reports a change. The provider and
 * cookie data passed in are ignored, so every change triggers a full setup call.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.CookieData;

/**
 * The cookie setup listener.
 */
public final class CookieChangeSetupObserver implements BCookieProvider.OnCookieChangeObserver {
      public final ConfigManagerImpl configManager;

      public CookieChangeSetupObserver(final ConfigManagerImpl configManager) {
            this.configManager = configManager;
      }

      @Override
      public final void onCookieChanged(final BCookieProvider provider, final CookieData cookieData) {
            configManager.setup();
      }
}
