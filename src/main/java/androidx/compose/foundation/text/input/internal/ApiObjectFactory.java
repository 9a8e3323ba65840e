/*
 * Static factories that construct three platform objects directly: new, empty builders for a
 * topics request and for a begin-get-credential response, and a calling-app info assembled from a
 * package name, signing info and origin; callers fill in and build the builders themselves.
 */
package androidx.compose.foundation.text.input.internal;

import android.adservices.topics.GetTopicsRequest;
import android.content.pm.SigningInfo;
import android.service.credentials.BeginGetCredentialResponse;
import android.service.credentials.CallingAppInfo;

public final class ApiObjectFactory {

    public static GetTopicsRequest.Builder createGetTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    public static BeginGetCredentialResponse.Builder createBeginGetCredentialResponseBuilder() {
        return new BeginGetCredentialResponse.Builder();
    }

    public static CallingAppInfo createCallingAppInfo(String packageName, SigningInfo signingInfo, String origin) {
        return new CallingAppInfo(packageName, signingInfo, origin);
    }
}
