package com.dratemex.mobile.client.android.mediaitemprovider.pal;

import com.dratemex.mobile.client.android.mediaitemprovider.data.NonceString;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Holds a player's programmatic-access-library session. */
public interface PalManagerWrapper {
    /** Makes the ad nonce of a request: onNonce gets it, or onError the PAL init state and error. */
    void createNonceString(PalRequestBuilderParams params, Function1<NonceString, Unit> onNonce,
                           Function2<Integer, String, Unit> onError);
}
