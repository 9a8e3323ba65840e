package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.Module;

/** The module of the player component; the player needs nothing provided from it. */
@Module
public class PlayerModule {
}
