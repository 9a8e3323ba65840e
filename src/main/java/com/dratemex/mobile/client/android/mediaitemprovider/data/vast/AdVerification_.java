package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dratemex.mobile.client.android.InternalApi;

import java.util.List;

/**
 * Gson model of one vendor's entry in an "AdVerifications" array: the vendor and its
 * verifications. Both stay null when absent.
 */
@InternalApi
public class AdVerification_ {

    @SerializedName("vendor")
    @Expose
    public String vendor;
    @SerializedName("Verification")
    @Expose
    public List<com.dratemex.mobile.client.android.mediaitemprovider.data.vast.Verification> verification = null;

    @Override
    public String toString() {
        return "AdVerification_{vendor=" + vendor + ", verification=" + verification + '}';
    }
}
