/*
 * Gson-mapped group of three string parameters read from the JSON keys moat, creativeName and
 * campaignName. Each stays null when its key is missing, and toString then prints 'null' in
 * quotes.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dratemex.mobile.client.android.InternalApi;

@InternalApi
public class Fw_parameters {

    @SerializedName("moat")
    @Expose
    public String moat;
    @SerializedName("creativeName")
    @Expose
    public String creativeName;
    @SerializedName("campaignName")
    @Expose
    public String campaignName;

    @Override
    public String toString() {
        return "Fw_parameters{" +
                "moat='" + moat + '\'' +
                ", creativeName='" + creativeName + '\'' +
                ", campaignName='" + campaignName + '\'' +
                '}';
    }
}
