/*
 * Function1 carrying one string. Mode 0 combines that string with a JSONObject argument in a
 * search-hint parser. Any other mode acts as a Compose semantics block that sets the string as the
 * content description and gives the node the image role.
 */
package com.yahoo.mobile.client.android.abu.tv.search.searchhint;

import androidx.compose.ui.semantics.Role;
import androidx.compose.ui.semantics.SemanticsPropertiesKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import coil3.compose.internal.UtilsKt;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * Single-argument callback whose body is selected by {@code mode}.
 */
public final class SearchHintFunction implements Function1 {

    public final int mode;
    public final String value;

    /**
     * The same string serves both branches: as parser input in mode 0 and as accessibility text
     * otherwise.
     */
    public SearchHintFunction(String value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final Object invoke(Object p) {
        switch (mode) {
            case 0:
                return SearchHintDataKt.parseSearchHint(value, (JSONObject) p);
            default: {
                SemanticsPropertyReceiver semantics = (SemanticsPropertyReceiver) p;
                CoroutineContext context = UtilsKt.a;
                // Content description and role are separate semantics properties on the receiver
                // that Compose passes in, so the order of these two setters does not change the
                // result.
                SemanticsPropertiesKt.setContentDescription(semantics, value);
                SemanticsPropertiesKt.setRole_kuIjeqM(semantics, Role.Companion.getImage_o7Vup1c());
                // Semantics blocks return Unit, which keeps this branch within the Function1
                // contract.
                return Unit.INSTANCE;
            }
        }
    }

}
