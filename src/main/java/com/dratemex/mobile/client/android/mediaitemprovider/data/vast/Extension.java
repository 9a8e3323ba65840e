/*
 * Gson-mapped entry of a response's extensions list. Its AdVerifications key maps to a list of
 * AdVerification wrappers, which the preplay helper unpacks one level further.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dratemex.mobile.client.android.InternalApi;

import java.util.List;

@InternalApi
public class Extension {

    @SerializedName("AdVerifications")
    @Expose
    public List<com.dratemex.mobile.client.android.mediaitemprovider.data.vast.AdVerification> adVerifications = null;

    @Override
    public String toString() {
        return "Extension{" +
                "adVerifications=" + adVerifications +
                '}';
    }
}
