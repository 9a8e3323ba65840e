/*
 * Gson-mapped response that can carry ad verifications in two shapes. Under extensions they are
 * nested in Extension and AdVerification wrappers, which the preplay helper reads. As a top-level
 * AdVerifications list they are read directly by the Omsdk helper.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dratemex.mobile.client.android.InternalApi;

import java.util.List;

@InternalApi
public class VastResponseWithAdVerifications {

    @SerializedName("extensions")
    @Expose
    public List<com.dratemex.mobile.client.android.mediaitemprovider.data.vast.Extension> extensions = null;
    @SerializedName("AdVerifications")
    @Expose
    public List<com.dratemex.mobile.client.android.mediaitemprovider.data.vast.AdVerification_> adVerifications = null;
    @SerializedName("creativeID")
    @Expose
    public String creativeId = null;
    @SerializedName("adID")
    @Expose
    public String ad_id;

}
