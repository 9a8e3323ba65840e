/*
 * Constructs two unrelated platform objects on demand: an empty builder for a request to leave a
 * custom audience, and a create-credential exception from a type string and an error message.
 */
package androidx.compose.foundation.text.input.internal;

import android.adservices.customaudience.LeaveCustomAudienceRequest;
import android.credentials.CreateCredentialException;

public final class CustomAudienceLeaveHelper {

    public static LeaveCustomAudienceRequest.Builder createLeaveCustomAudienceRequestBuilder() {
        return new LeaveCustomAudienceRequest.Builder();
    }

    public static CreateCredentialException createCreateCredentialException(String type, String errorMessage) {
        return new CreateCredentialException(type, errorMessage);
    }

    public static void performNoOp() {
    }
}
