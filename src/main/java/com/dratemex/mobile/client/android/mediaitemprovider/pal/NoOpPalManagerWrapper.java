package com.dratemex.mobile.client.android.mediaitemprovider.pal;

import com.dratemex.mobile.client.android.mediaitemprovider.data.NonceString;
import com.dratemex.mobile.client.android.mediaitemprovider.data.WrapperType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** The wrapper of a player without the PAL library: each nonce is empty, at once. */
public final class NoOpPalManagerWrapper implements PalManagerWrapper {
    @Override
    public void createNonceString(PalRequestBuilderParams params, Function1<NonceString, Unit> onNonce,
                                  Function2<Integer, String, Unit> onError) {
        NonceString.setPalManagerWrapperType(WrapperType.NO_OP);
        onNonce.invoke(new NonceString(""));
    }
}
