/*
 * Gson-mapped single verification with two strings, read from the keys VerificationParameters and
 * JavaScriptResource; either is null when its key is absent.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dratemex.mobile.client.android.InternalApi;

@InternalApi
public class Verification {

    @SerializedName("VerificationParameters")
    @Expose
    public String verificationParameters;
    @SerializedName("JavaScriptResource")
    @Expose
    public String javaScriptResource;

}
