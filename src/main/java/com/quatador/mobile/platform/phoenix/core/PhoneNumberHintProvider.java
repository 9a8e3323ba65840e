/*
 * Prepares the Google Play services phone-number hint picker for an activity and reads its result.
 * The constructor builds a credentials client tied to the activity and stores a PendingIntent that
 * the activity can launch. extractCredentialId pulls the chosen number's id out of the returned
 * intent. Connection failures are only logged.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class PhoneNumberHintProvider implements GoogleApiClient.OnConnectionFailedListener {
    public final BasePhoenixActivity activity;
    public final PendingIntent hintIntent;

    public PhoneNumberHintProvider(BasePhoenixActivity basePhoenixActivity) {
        this.activity = basePhoenixActivity;
        // enableAutoManage ties connect and disconnect to the activity's lifecycle and routes
        // connection failures to this object's onConnectionFailed.
        GoogleApiClient apiClient = new GoogleApiClient.Builder(basePhoenixActivity).enableAutoManage(basePhoenixActivity, this).addApi(com.google.android.gms.auth.api.Auth.CREDENTIALS_API).build();
        HintRequest hintRequest = new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build();
        this.hintIntent = com.google.android.gms.auth.api.Auth.CredentialsApi.getHintPickerIntent(apiClient, hintRequest);
    }

    /**
     * Returns the credential id only when the result code is 2777 and the intent carries a
     * Credential extra. Every other case, including a null intent, yields an empty string.
     */
    public static String extractCredentialId(int resultCode, Intent intent) {
        if (intent != null && resultCode == 2777 && intent.getParcelableExtra("com.google.android.gms.credentials.Credential") != null && (intent.getParcelableExtra("com.google.android.gms.credentials.Credential") instanceof Credential)) {
            return ((Credential) intent.getParcelableExtra("com.google.android.gms.credentials.Credential")).getId();
        }
        return "";
    }

    @Override // com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
    public final void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        GlobalUtils.Log.e("PhoneNumberProvider", "onConnectionFailed:" + connectionResult);
    }
}
