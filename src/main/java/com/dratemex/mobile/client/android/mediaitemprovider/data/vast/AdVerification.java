/*
 * Gson-mapped wrapper whose single exposed field takes the JSON array under the key
 * AdVerifications as a list of AdVerification_ entries. toString prints that list.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dratemex.mobile.client.android.InternalApi;

import java.util.List;

@InternalApi
public class AdVerification {

    @SerializedName("AdVerifications")
    @Expose
    public List<com.dratemex.mobile.client.android.mediaitemprovider.data.vast.AdVerification_> adVerifications = null;

    @Override
    public String toString() {
        return "AdVerification{" +
                "adVerifications=" + adVerifications +
                '}';
    }
}
