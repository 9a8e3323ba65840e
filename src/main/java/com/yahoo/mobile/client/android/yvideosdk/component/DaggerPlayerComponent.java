/*
 * Returns new, stateless PlayerComponent instances; the builder checks a given PlayerModule for
 * null and then discards it, and inject does nothing with its player.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;
import com.yahoo.mobile.client.android.yvideosdk.modules.PlayerModule;

import dagger.internal.Preconditions;

public final class DaggerPlayerComponent implements PlayerComponent {
    private DaggerPlayerComponent() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static PlayerComponent create() {
        return new Builder().build();
    }

    @Override
    public void inject(VDMSPlayerImpl vdmsPlayerImpl) {
    }

    public static final class Builder {
        private Builder() {
        }

        @Deprecated
        public Builder playerModule(PlayerModule playerModule) {
            // A null module throws NullPointerException; a non-null one is not kept, so build is
            // unaffected.
            Preconditions.checkNotNull(playerModule);
            return this;
        }

        public PlayerComponent build() {
            return new DaggerPlayerComponent();
        }
    }
}
