/*
 * Dagger component that fills a player implementation's injected members from PlayerModule, which
 * provides nothing; it carries no scope.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;
import com.yahoo.mobile.client.android.yvideosdk.modules.PlayerModule;

import dagger.Component;

/** Injects a player's dependencies. */
@Component(modules = {PlayerModule.class})
public interface PlayerComponent {
    void inject(VDMSPlayerImpl vdmsPlayerImpl);
}
